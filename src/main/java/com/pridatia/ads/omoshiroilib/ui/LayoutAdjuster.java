/*
 * Places the camera screen's views from the screen size, the chosen picture or video aspect ratio,
 * and the current measured heights of the bars and buttons. adjustPreviewLayout reads the ratio
 * from preferences, decides whether both bars fit outside a 4:3 preview, and then sets top margins
 * and heights for the preview, sticker overlay, bottom bar, buttons and panels. It also sets the
 * bar and list backgrounds and gives the canvas view its aspect ratio. Because it uses getHeight()
 * of views, results depend on those views having been laid out; before that, their heights read as
 * 0. updateFloatingButton re-runs the layout and then shows or hides the floating shutter, and
 * rotateView animates icons the short way round.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.util.DisplayUtil;

public final class LayoutAdjuster {
    public final CameraNewActivity activity;
    int pendingOffset = 0;
    SharedPreferences preferences;
    public int layoutOffset;

    LayoutAdjuster(CameraNewActivity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * The layout is recomputed before the floating button's visibility is applied; when the
     * preference is unset, the default false hides the button.
     */
    public final void updateFloatingButton() {
        adjustPreviewLayout();
        boolean isFloatingButtonEnabled = preferences.getBoolean("preference_floating_camera_button", false);
        View floatingButton = activity.findViewById(R.id.floating_camera_button);
        if (isFloatingButtonEnabled) {
            floatingButton.setVisibility(View.VISIBLE);
        } else {
            floatingButton.setVisibility(View.GONE);
        }
    }

    public final void adjustPreviewLayout() {
        String resolution;
        // Here the ratio comes from the video size. selfieMode true selects the front keys.
        // Devices with at most 2048 MB default to VGA, others to HD on the front camera or FHD on
        // the rear.
        if (activity.videoMode) {
            resolution = CameraNewActivity.videoSizeToRatio(activity.glRender.selfieMode ?
                    MyGalaxyxApplication.getTotalMemoryMb() <= 2048 ? preferences.getString("front_camera_video_size", "video_size_vga")
                            : preferences.getString("front_camera_video_size", "video_size_hd")
                    :
                    MyGalaxyxApplication.getTotalMemoryMb() <= 2048 ? preferences.getString("rear_camera_video_size", "video_size_vga")
                            : preferences.getString("rear_camera_video_size", "video_size_fhd"));
        } else {
            String key = activity.glRender.selfieMode ? "front_camera_resolution" : "rear_camera_resolution";
            // A space is used as the default, so an unset photo resolution is told apart from a
            // stored value and falls back to full screen.
            String value = preferences.getString(key, " ");
            if (value.equals(" ")) {
                resolution = "fs";
            } else {
                resolution = CameraNewActivity.resolutionToRatio(value);
            }
        }

        final View previewFrame = activity.findViewById(R.id.preview);
        final View mGalleryButton = activity.findViewById(R.id.civ_gallery);
        final View mSwitchVideoButton = activity.findViewById(R.id.ib_switch_video);
        final View topBar = activity.findViewById(R.id.top_bar);
        final View bottomBar = activity.findViewById(R.id.bottom_bar);
        final View effect_switch_panel = activity.findViewById(R.id.ib_beauty);
        final View stickerView = activity.findViewById(R.id.sticker_view);
        final View mTakePictureButton = activity.findViewById(R.id.tpb);
        Resources r = activity.getResources();
        // Each view is assumed to sit in a RelativeLayout; these casts throw if a parent changes
        // type.
        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) previewFrame.getLayoutParams();
        RelativeLayout.LayoutParams bottomBarLayoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        RelativeLayout.LayoutParams stickerLayoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        RelativeLayout.LayoutParams shutterLayoutParams = (RelativeLayout.LayoutParams) mTakePictureButton.getLayoutParams();
        RelativeLayout.LayoutParams galleryLayoutParams = (RelativeLayout.LayoutParams) mGalleryButton.getLayoutParams();
        RelativeLayout.LayoutParams switchVideoLayoutParams = (RelativeLayout.LayoutParams) mSwitchVideoButton.getLayoutParams();

        final int width = DisplayUtil.getScreenWidth(activity);
        final int height = DisplayUtil.getScreenHeight(activity);

        // The test asks whether twice the effect button's height plus half the gallery button's
        // height fits below a 4:3 preview that starts under the top bar. For example, width 1080,
        // height 2160 and a top bar of 100 leave 2160 − 1440 − 100 = 620; a 150 effect button and
        // a 120 gallery button need (150 + 60) × 2 = 420, which fits, so the bottom bar starts at
        // 100 + 1440 = 1540.
        if ((effect_switch_panel.getHeight() + mGalleryButton.getHeight()/2)*2 < height - width * 4 / 3 - topBar.getHeight()) {
            //Top Bar and Bottom Bar separated
            bottomBarLayoutParams.topMargin = topBar.getHeight() + width * 4 / 3;
            switch (resolution) {
                case "4x3":
                    previewLayoutParams.topMargin = topBar.getHeight();
                    stickerLayoutParams.height = width * 4 / 3;
                    topBar.setBackgroundColor(r.getColor(R.color.primary_background));
                    bottomBar.setBackgroundColor(r.getColor(R.color.primary_background));
                    break;
                case "1x1":
                    // The square is centred inside the 4:3 area: with width 1080 it starts (1440 −
                    // 1080) / 2 = 180 below the top bar.
                    previewLayoutParams.topMargin = topBar.getHeight() + (width * 4 / 3 - width) / 2;
                    stickerLayoutParams.height = width;
                    topBar.setBackgroundColor(r.getColor(R.color.primary_background));
                    bottomBar.setBackgroundColor(r.getColor(R.color.primary_background));
                    break;
                case "fs":
                    // Full screen and any unrecognised ratio start the preview at the top and let
                    // translucent bars lie over it.
                    previewLayoutParams.topMargin = 0;
                    stickerLayoutParams.height = height;
                    topBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
                    bottomBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
                    break;
                default:
                    previewLayoutParams.topMargin = 0;
                    stickerLayoutParams.height = height;
                    topBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
                    bottomBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
            }
        } else {
            //Top Bar and Bottom Bar on top of preview
            if ((effect_switch_panel.getHeight() + mGalleryButton.getHeight()/2)*2 < height - width * 4 / 3) {
                bottomBarLayoutParams.topMargin = DisplayUtil.getScreenWidth(activity) * 4 / 3;
            } else {
                bottomBarLayoutParams.topMargin = height - (effect_switch_panel.getHeight() + mGalleryButton.getHeight()/2)*2;
            }
            switch (resolution) {
                case "4x3":
                    // Here the 4:3 preview starts at the top under a translucent top bar, while
                    // the bottom bar stays opaque.
                    previewLayoutParams.topMargin = 0;
                    stickerLayoutParams.height = width * 4 / 3;
                    topBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
                    bottomBar.setBackgroundColor(r.getColor(R.color.primary_background));
                    break;
                case "1x1":
                    previewLayoutParams.topMargin = (width * 4 / 3 - width) / 2;
                    stickerLayoutParams.height = width;
                    topBar.setBackgroundColor(r.getColor(R.color.primary_background));
                    bottomBar.setBackgroundColor(r.getColor(R.color.primary_background));
                    break;
                case "fs":
                    previewLayoutParams.topMargin = 0;
                    stickerLayoutParams.height = height;
                    topBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
                    bottomBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
                    break;
                default:
                    previewLayoutParams.topMargin = 0;
                    stickerLayoutParams.height = height;
                    topBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
                    bottomBar.setBackgroundColor(r.getColor(R.color.translucent_bar_background));
            }
        }

        // The sticker overlay always starts at the same height as the preview, so stickers line up
        // with the picture.
        stickerLayoutParams.topMargin = previewLayoutParams.topMargin;
        previewFrame.setLayoutParams(previewLayoutParams);
        stickerView.setLayoutParams(stickerLayoutParams);
        // The preview box takes the camera frame's shape as the portrait screen shows it (the
        // frame's height over its width); full screen fills the area.
        Camera.Size frame = activity.cameraController.controller.previewSize;
        CanvasView canvasView = activity.canvasView;
        boolean boxed = frame != null && !resolution.equals("fs");
        canvasView.ratioWidth = boxed ? frame.height : 0;
        canvasView.ratioHeight = boxed ? frame.width : 0;
        canvasView.aspectRatio = boxed ? (double) frame.height / frame.width : 0;
        canvasView.requestLayout();

        //Button Layout Params Adjustment
        shutterLayoutParams.topMargin = bottomBarLayoutParams.topMargin + (height - bottomBarLayoutParams.topMargin - mTakePictureButton.getHeight()) / 2;
        galleryLayoutParams.topMargin = bottomBarLayoutParams.topMargin + (height - bottomBarLayoutParams.topMargin - mGalleryButton.getHeight()) / 2;
        switchVideoLayoutParams.topMargin = bottomBarLayoutParams.topMargin + (height - bottomBarLayoutParams.topMargin - mSwitchVideoButton.getHeight()) / 2;
        bottomBar.setLayoutParams(bottomBarLayoutParams);
        mTakePictureButton.setLayoutParams(shutterLayoutParams);
        mGalleryButton.setLayoutParams(galleryLayoutParams);
        mSwitchVideoButton.setLayoutParams(switchVideoLayoutParams);

        //Effect Panel
        RecyclerView effectList = (RecyclerView) activity.findViewById(R.id.effect_list);
        RecyclerView filterList = (RecyclerView) activity.findViewById(R.id.filter_list);
        RecyclerView onlineEffectList = (RecyclerView) activity.findViewById(R.id.online_effect_list);
        RecyclerView stickerList = (RecyclerView) activity.findViewById(R.id.sticker_list);
        // Only the square layout gets opaque effect lists; every other ratio keeps them
        // translucent so the preview shows through.
        if(resolution.equals("1x1")){
            effectList.setBackgroundColor(r.getColor(R.color.effect_background));
            onlineEffectList.setBackgroundColor(r.getColor(R.color.effect_background));
            filterList.setBackgroundColor(r.getColor(R.color.effect_background));
            stickerList.setBackgroundColor(r.getColor(R.color.effect_background));
        } else {
            effectList.setBackgroundColor(r.getColor(R.color.translucent_effect_background));
            onlineEffectList.setBackgroundColor(r.getColor(R.color.translucent_effect_background));
            filterList.setBackgroundColor(r.getColor(R.color.translucent_effect_background));
            stickerList.setBackgroundColor(r.getColor(R.color.translucent_effect_background));
        }

        //Pro Mode Panel Layout Params Adjustment
        RelativeLayout proModeLayout = (RelativeLayout) activity.findViewById(R.id.pro_mode);
        RelativeLayout.LayoutParams proModeLayoutParams = (RelativeLayout.LayoutParams) proModeLayout.getLayoutParams();
        // The pro mode panel sits directly on top of the bottom bar, while the beauty and exposure
        // panels below keep a 20-pixel gap above it.
        proModeLayoutParams.topMargin = bottomBarLayoutParams.topMargin - proModeLayout.getHeight();
        proModeLayout.setLayoutParams(proModeLayoutParams);

        //Beauty Panel Layout Params Adjustment
        View beauty_panel = activity.findViewById(R.id.rl_beauty);
        RelativeLayout.LayoutParams beatury_params = (RelativeLayout.LayoutParams) beauty_panel.getLayoutParams();
        beatury_params.topMargin = bottomBarLayoutParams.topMargin - beauty_panel.getHeight() - 20;
        beauty_panel.setLayoutParams(beatury_params);

        //Exposure Panel Layout Params Adjustment
        View exposurePanel = activity.findViewById(R.id.rl_exposure);
        RelativeLayout.LayoutParams exposureLayoutParams = (RelativeLayout.LayoutParams) exposurePanel.getLayoutParams();
        exposureLayoutParams.topMargin = bottomBarLayoutParams.topMargin - exposurePanel.getHeight() - 20;
        exposurePanel.setLayoutParams(exposureLayoutParams);
    }

    /**
     * Turns the view the short way round. A difference beyond ±181 degrees is wrapped by 360 until
     * it is within them, so 270 to 0 becomes +90 instead of -270. Exactly 180 is not wrapped.
     * getRotation() is not normalised, so the rotation may grow past 360.
     */
    static void rotateView(View view, float angle) {
        float animFrom = view.getRotation();
        float animTo = angle;
        // Example: going from 0 to 270 gives a difference of 270, above 181, so the target becomes
        // −90 and the view turns 90 degrees back instead of 270 forward.
        while (animTo - animFrom > 181)
            animTo -= 360;
        while (animTo - animFrom < -181)
            animTo += 360;
        // rotationBy adds to the current rotation, so the animation turns by the computed
        // difference over 100 ms, easing in and out.
        view.animate().rotationBy(animTo - animFrom).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
