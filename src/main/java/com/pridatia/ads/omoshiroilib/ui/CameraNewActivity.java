/*
 * Runs the camera screen. onCreate joins CameraPreview, CameraController and GLRender into one
 * loop: the renderer's SurfaceTexture reports each frame to the controller, and the controller's
 * picture, burst, frame and surface callbacks all point back at the renderer. Listeners, pro-mode
 * rows and the effect panel are attached after that. onResume restores the beauty level of the
 * current side and reopens the camera, and onPause cancels the self-timer and releases the camera
 * before the GL view pauses. Capture runs from capturePhotoClicked through the self-timer to
 * takePicture, and long-press bursts repeat through burstTick.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imagesingleselector.ImageProductionActivity;
import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.pridatia.ads.omoshiroilib.camera.TakePictureAfterFocus;
import com.pridatia.ads.omoshiroilib.debug.state.DebugState;
import com.pridatia.ads.omoshiroilib.download.EffectAdapter;
import com.pridatia.ads.omoshiroilib.download.FileCache;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterType;
import com.pridatia.ads.omoshiroilib.glessential.CameraPreview;
import com.pridatia.ads.omoshiroilib.glessential.GLRender;
import com.pridatia.ads.omoshiroilib.glessential.GLRootView;
import com.pridatia.ads.omoshiroilib.service.NotificationService;
import com.pridatia.ads.omoshiroilib.sticker.StickerView;
import com.pridatia.ads.omoshiroilib.ui.adapter.ColorAdapter;
import com.pridatia.ads.omoshiroilib.ui.adapter.FocusModeAdapter;
import com.pridatia.ads.omoshiroilib.ui.adapter.IsoAdapter;
import com.pridatia.ads.omoshiroilib.ui.adapter.SceneAdapter;
import com.pridatia.ads.omoshiroilib.ui.adapter.WhiteBalanceAdapter;
import com.pridatia.ads.omoshiroilib.ui.module.Roll3DView;
import com.pridatia.ads.omoshiroilib.ui.module.TakePhotoButton;
import com.pridatia.ads.omoshiroilib.ui.module.TimedTickHandler;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;
import com.pridatia.ads.omoshiroilib.util.LocationHelper;
import com.quarerio.ads.custom.utils.AppUtilsO;
import com.quarerio.camerax.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The camera screen: the GL preview with its overlays, the shutter (photo, self-timer, burst,
 * HDR, video) and the panels over the preview (pro mode, beauty, filters, stickers, face effects).
 */
public class CameraNewActivity extends AppCompatActivity {
    /**
     * Maps each flash mode key to its icon; Map.of gives an unmodifiable map, and its keys are the
     * same strings flashMode holds.
     */
    static final Map<String, Integer> flashIcons = Map.of("flash_off", R.drawable.ic_flash_off,
            "flash_auto", R.drawable.ic_flash_auto, "flash_on", R.drawable.ic_flash_on);
    /** Time between two shots while the shutter is held down. */
    static final long BURST_INTERVAL = 500;

    /**
     * The preview object; it also holds the CameraController in its controller field and is the
     * same instance as faceDetector.
     */
    public CameraPreview cameraController;
    /**
     * Renderer set on glRootView in onCreate; its selfieMode field decides which camera side opens
     * and which beauty key is read.
     */
    GLRender glRender;
    public GLRootView glRootView;
    public LayoutAdjuster resetModeButtons;
    public StickerView stickerView;
    CanvasView canvasView;
    CaptureAnimation captureAnimation;
    Roll3DView roll3DView;
    SharedPreferences prefs;
    /**
     * Main-thread handler for the self-timer shot and posted UI tasks; it is built during
     * construction, on the main thread, so it binds to the main looper.
     */
    final Handler handler = new Handler();
    /**
     * Registered in onCreate and unregistered in onDestroy, so this one instance must live as long
     * as the activity.
     */
    final ScreenReceiver receiver = new ScreenReceiver();

    public ImageView proModeButton;
    View proModeLayout;
    TextView proModeNameText;
    View sceneLayout, whiteBalanceLayout, colorLayout, isoLayout, exposureLayout, focusLayout;
    ImageView sceneButton, whiteBalanceButton, colorButton, isoButton, exposureButton, focusButton;
    RecyclerView sceneList, whiteBalanceList, colorList, isoList, focusList;
    TextView sceneText, whiteBalanceText, colorText, isoText, focusText, exposureText;
    /**
     * Option names for the pro mode lists; the adapters in setupProMode keep these same list
     * objects and updateProModeButtons clears them in place, so the fields are final and never
     * replaced.
     */
    final List<String> sceneNames = new ArrayList<>();
    final List<String> whiteBalanceNames = new ArrayList<>();
    final List<String> isoNames = new ArrayList<>();
    final List<String> focusNames = new ArrayList<>();
    final List<String> colorNames = new ArrayList<>();
    SceneAdapter sceneAdapter;
    WhiteBalanceAdapter whiteBalanceAdapter;
    ColorAdapter colorAdapter;
    FocusModeAdapter focusAdapter;
    IsoAdapter isoAdapter;
    ExposureSeekBar exposureSeekBar;
    View exposurePanel;

    ImageView flashButton;
    /**
     * Current flash mode key; onCameraOpened applies it only when the open camera supports it.
     */
    String flashMode = "flash_off";
    ImageView hdrButton;
    /**
     * Set by updateCameraControls from exposure compensation support; both the HDR and LED buttons
     * depend on it.
     */
    boolean hdrAvailable;
    ImageView ledButton;
    ImageView beautyButton;
    View beautyPanel;
    SeekBar beautySeekBar;
    View filterButton, stickerButton, faceButton;
    TakePhotoButton takePhotoButton;
    FloatingCameraButton floatingCameraButton;
    ImageView switchVideoButton;
    View galleryButton, bottomBar, topBar;
    PreviewMask previewMask;
    View recordingIndicator, removeEffectText;
    View effectPanel, filterTab, stickerTab;
    RecyclerView effectList, onlineEffectList, filterList, stickerTabList;
    /** The sticker list of the chosen set. */
    RecyclerView stickerList;
    FilterAdapter filterAdapter;
    final StickerListAdapter stickerListAdapter = new StickerListAdapter();
    public View shutterTop, shutterBottom;

    /** True in video mode. */
    public boolean videoMode;
    boolean recording;
    /**
     * True while a colour filter other than NONE is chosen; it keeps the remove-effect text
     * visible, and BeautyLevelChangeListener leaves the beauty icon alone while it is set.
     */
    boolean filterActive;
    /** True while the beauty level is above 0. */
    boolean beautyActive;
    /** False while the screen itself moves the beauty bar, so the level is not saved. */
    boolean saveBeautyLevel = true;
    /**
     * True while faceEffectBitmap holds a loaded picture; while it is set, beauty level changes
     * are not saved.
     */
    boolean faceEffectActive;
    public Bitmap faceEffectBitmap;
    /**
     * Set true by onCameraOpened.
     */
    boolean previewReady;
    boolean effectPanelOpen;
    /** True while the shutter is held down for a burst. */
    boolean burstActive;
    /** End of the self-timer, 0 when no timer runs. */
    long countdownEndTime;
    /**
     * Repeats burstTick on the main looper; built in onCreate.
     */
    TimedTickHandler burstTickHandler;
    boolean faceDetectEnabled;
    CameraPreview faceDetector;
    /**
     * Guards the first global layout, so updateFloatingButton runs once, after the preview has its
     * size.
     */
    boolean laidOut;
    OrientationListener orientationListener;

    /**
     * The delayed self-timer shot. It clears countdownEndTime before shooting, so isTimerCounting
     * is false during the capture and the next tap starts a new timer instead of cancelling one.
     */
    private final Runnable timerShot = () -> {
        countdownEndTime = 0;
        takePicture();
    };

    /**
     * The ratio key of a "W H" size in either order: "4x3", "1x1", else "fs" (full screen).
     */
    public static String resolutionToRatio(String size) {
        // Example: "1280 960" gives 1.333, within 0.05 of 4/3, so "4x3"; "1920 1080" gives 1.778,
        // so "fs"; "720 720" gives 1.0, so "1x1". A string without a space or with a non-number
        // throws. A zero side gives an infinite or NaN ratio, which fails both tests and ends as
        // "fs".
        String[] parts = size.split(" ");
        double a = Double.parseDouble(parts[0]);
        double b = Double.parseDouble(parts[1]);
        double ratio = Math.max(a, b) / Math.min(a, b);
        if (Math.abs(ratio - 4.0 / 3.0) < 0.05) {
            return "4x3";
        }
        return Math.abs(ratio - 1) < 0.05 ? "1x1" : "fs";
    }

    /**
     * The ratio key of a video size preference: VGA is 4x3, 1:1 is 1x1, HD and FHD fill the screen.
     */
    static String videoSizeToRatio(String videoSize) {
        // Any key not listed here, not only HD and FHD, falls to "fs".
        switch (videoSize) {
            case "video_size_vga":
                return "4x3";
            case "video_size_1_1":
                return "1x1";
            default:
                return "fs";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // DebugState keeps a static reference to this activity.
        DebugState.context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViews();

        // The preview object is also the face detector; both fields point to the same instance.
        cameraController = new CameraPreview(this);
        faceDetector = cameraController;
        cameraController.faceSmileOverlay = new FaceSmileOverlay(this);
        cameraController.tapFocusListener = new TapFocusListener(this);
        cameraController.focusCallback = new FocusSliderCallback(this);
        // The renderer must exist before readDefaultCamera, which writes glRender.selfieMode, and
        // before setRenderer and the controller wiring below.
        glRender = new GLRender(this);
        cameraController.glRender = glRender;
        // The saved default side is read before the camera is ever opened, so the first open uses
        // it.
        readDefaultCamera();
        glRootView.setRenderer(glRender);
        // The controller reads glRender.surfaceTexture, so the renderer has to be built before
        // this wiring.
        CameraController controller = new CameraController(this);
        cameraController.controller = controller;
        controller.pictureCallback = glRender;
        controller.burstListener = glRender;
        controller.frameListener = glRender;
        controller.surfaceRenderer = glRender;
        controller.glRender = glRender;
        controller.surfaceTexture = glRender.surfaceTexture;
        // Each new camera frame on the texture notifies the controller, which closes the loop
        // between camera and renderer.
        glRender.surfaceTexture.setOnFrameAvailableListener(controller);

        ViewGroup preview = findViewById(R.id.preview);
        // canvasView is added last to the preview, so it draws on top and gets touches before the
        // views under it.
        canvasView = new CanvasView(this, cameraController);
        // gl_root_view takes the box that canvasView measures
        canvasView.setId(R.id.canvas_view);
        preview.addView(canvasView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Touches on canvasView go to DismissPanelsTouchListener; the preview's own listener below
        // sees only touches that no child consumed.
        canvasView.setOnTouchListener(new DismissPanelsTouchListener(this));
        CloseProModeTouchListener closeOnTouch = new CloseProModeTouchListener(this);
        // On finger lift the preview asks for a tap focus at that point, then
        // CloseProModeTouchListener decides whether the touch is consumed; a consumed touch also
        // stops the click listener from firing.
        preview.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                cameraController.tapFocusListener.onTouchFocus(event);
            }
            return closeOnTouch.onTouch(v, event);
        });
        preview.setOnClickListener(new PreviewClickListener(this));
        resetModeButtons = new LayoutAdjuster(this);
        // This listener stays registered and fires on every layout pass; laidOut makes the
        // floating button placement happen only the first time.
        preview.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!laidOut) {
                laidOut = true;
                resetModeButtons.updateFloatingButton();
            }
        });
        // Runs showLabels before every frame, and its true result lets the frame draw.
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(() -> showLabels(findViewById(R.id.camera_root)));
        // Each tick of the handler calls burstTick on the main thread.
        burstTickHandler = new TimedTickHandler(getMainLooper(), this::burstTick);
        roll3DView.callback = new RollViewHideCallback(this, roll3DView);
        orientationListener = new OrientationListener();

        setupListeners();
        setupProMode();
        setupPanels();

        // One filter carries both actions; ScreenReceiver tells them apart by action.
        IntentFilter filter = new IntentFilter("restart_main_activity");
        filter.addAction("show_online_sticker");
        // From API 33 a receiver for these broadcasts must state whether it is exported;
        // RECEIVER_NOT_EXPORTED takes only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        AppUtilsO.ActivityCameraAudio(this);
        // Loads the effect file cache on its own thread so startup is not blocked.
        new Thread(new LoadFileCacheTask(this)).start();
        showNotificationDialog();
    }

    /** Shows each button's word (a TextView with labelFor) only while its button shows. */
    private boolean showLabels(ViewGroup group) {
        // Walks the view tree recursively; a label's own children are not searched, because the
        // labelFor branch is taken first. Example: a TextView labelling ib_flash turns INVISIBLE
        // whenever the flash button does.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getLabelFor() != View.NO_ID) {
                child.setVisibility(findViewById(child.getLabelFor()).getVisibility());
            } else if (child instanceof ViewGroup) {
                showLabels((ViewGroup) child);
            }
        }
        // Always true, so drawing is never cancelled.
        return true;
    }

    /**
     * Must run before any code that uses a view field; onCreate calls it right after
     * setContentView.
     */
    private void findViews() {
        glRootView = findViewById(R.id.gl_root_view);
        stickerView = findViewById(R.id.sticker_view);
        captureAnimation = findViewById(R.id.capture_animation);
        roll3DView = findViewById(R.id.roll_3d_view);
        shutterTop = findViewById(R.id.shutter_top);
        shutterBottom = findViewById(R.id.shutter_bottom);
        previewMask = new PreviewMask(findViewById(R.id.preview_mask));
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        flashButton = findViewById(R.id.ib_flash);
        hdrButton = findViewById(R.id.ib_hdr);
        ledButton = findViewById(R.id.ib_led);
        proModeButton = findViewById(R.id.ib_pro);
        beautyButton = findViewById(R.id.ib_beauty);
        filterButton = findViewById(R.id.ib_filter);
        stickerButton = findViewById(R.id.ib_sticker);
        faceButton = findViewById(R.id.ib_face);
        galleryButton = findViewById(R.id.civ_gallery);
        takePhotoButton = findViewById(R.id.tpb);
        switchVideoButton = findViewById(R.id.ib_switch_video);
        floatingCameraButton = findViewById(R.id.floating_camera_button);
        recordingIndicator = findViewById(R.id.recording_indicator);
        removeEffectText = findViewById(R.id.tv_remove_effect);
        beautyPanel = findViewById(R.id.rl_beauty);
        beautySeekBar = findViewById(R.id.beauty_seek_bar);
        exposurePanel = findViewById(R.id.rl_exposure);
        exposureSeekBar = findViewById(R.id.exposure_seek_bar);
        effectPanel = findViewById(R.id.effect_panel);
        filterTab = findViewById(R.id.tv_tab_filter);
        stickerTab = findViewById(R.id.tv_tab_sticker);
        effectList = findViewById(R.id.effect_list);
        onlineEffectList = findViewById(R.id.online_effect_list);
        filterList = findViewById(R.id.filter_list);
        stickerList = findViewById(R.id.sticker_list);
        stickerTabList = findViewById(R.id.sticker_tab_list);
        proModeLayout = findViewById(R.id.pro_mode);
        proModeNameText = findViewById(R.id.tv_pro_mode_name);
        sceneLayout = findViewById(R.id.ll_scene);
        whiteBalanceLayout = findViewById(R.id.ll_white_balance);
        colorLayout = findViewById(R.id.ll_color);
        isoLayout = findViewById(R.id.ll_iso);
        exposureLayout = findViewById(R.id.ll_exposure);
        focusLayout = findViewById(R.id.ll_focus);
        sceneButton = findViewById(R.id.iv_scene);
        whiteBalanceButton = findViewById(R.id.iv_white_balance);
        colorButton = findViewById(R.id.iv_color);
        isoButton = findViewById(R.id.iv_iso);
        exposureButton = findViewById(R.id.iv_exposure);
        focusButton = findViewById(R.id.iv_focus);
        sceneList = findViewById(R.id.scene_list);
        whiteBalanceList = findViewById(R.id.white_balance_list);
        colorList = findViewById(R.id.color_list);
        isoList = findViewById(R.id.iso_list);
        focusList = findViewById(R.id.focus_list);
        sceneText = findViewById(R.id.tv_scene);
        whiteBalanceText = findViewById(R.id.tv_white_balance);
        colorText = findViewById(R.id.tv_color);
        isoText = findViewById(R.id.tv_iso);
        focusText = findViewById(R.id.tv_focus);
        exposureText = findViewById(R.id.tv_exposure);
    }

    /**
     * Each listener gets the activity and works on its fields; the shutter gets three of them, for
     * tap, scroll and long press.
     */
    private void setupListeners() {
        takePhotoButton.setOnClickListener(new ShutterClickListener(this));
        takePhotoButton.setScrollListener(new ShutterZoomListener(this));
        takePhotoButton.setOnLongClickListener(new BurstLongPressListener(this));
        floatingCameraButton.setOnFloatingCBClickListener(new FloatingShutterClickListener(this));
        flashButton.setOnClickListener(new FlashClickListener(this));
        ledButton.setOnClickListener(new LedClickListener(this));
        hdrButton.setOnClickListener(new HdrClickListener(this));
        proModeButton.setOnClickListener(new ProModeClickListener(this));
        findViewById(R.id.iv_pro_close).setOnClickListener(new ProModeCloseClickListener(this));
        switchVideoButton.setOnClickListener(new SwitchVideoClickListener(this));
        removeEffectText.setOnClickListener(new RemoveEffectClickListener(this));
        findViewById(R.id.ib_exposure).setOnClickListener(new ShowFocusSliderClickListener(this));
        findViewById(R.id.iv_exposure_close).setOnClickListener(new HideFocusSliderClickListener(this));
        findViewById(R.id.ib_switch_camera).setOnClickListener(v -> switchCamera());
        // Request code 1; onActivityResult rereads the default camera whatever the code or result.
        findViewById(R.id.ib_settings).setOnClickListener(v -> startActivityForResult(new Intent(this, SettingsActivity.class), 1));
        galleryButton.setOnClickListener(v -> startActivity(new Intent(this, ImageProductionActivity.class)));
        // The panel toggles between VISIBLE and INVISIBLE, so it keeps its space in the layout
        // while hidden.
        beautyButton.setOnClickListener(v -> beautyPanel.setVisibility(beautyPanel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
        beautySeekBar.setOnSeekBarChangeListener(new BeautyLevelChangeListener(this));
        // The pro panel and beauty panel consume their touches so they never reach the preview.
        proModeLayout.setOnTouchListener(new ProModeConsumeTouchListener(this));
        beautyPanel.setOnTouchListener(new BeautyPanelConsumeTouchListener(this));
    }

    private void setupProMode() {
        // One editor is shared by the five select listeners, so edits from different rows go
        // through the same object.
        SharedPreferences.Editor editor = prefs.edit();
        sceneAdapter = new SceneAdapter(this, sceneNames, new ProSceneSelectListener(this, editor));
        whiteBalanceAdapter = new WhiteBalanceAdapter(this, whiteBalanceNames, new ProWhiteBalanceSelectListener(this, editor));
        colorAdapter = new ColorAdapter(this, colorNames, new ProColorSelectListener(this, editor));
        isoAdapter = new IsoAdapter(this, isoNames, new ProIsoSelectListener(this, editor));
        focusAdapter = new FocusModeAdapter(this, focusNames, new ProFocusModeSelectListener(this, editor));
        // The RecyclerViews take each wrapper's baseAdapter field, not the wrapper itself.
        sceneList.setAdapter(sceneAdapter.baseAdapter);
        whiteBalanceList.setAdapter(whiteBalanceAdapter.baseAdapter);
        colorList.setAdapter(colorAdapter.baseAdapter);
        isoList.setAdapter(isoAdapter.baseAdapter);
        focusList.setAdapter(focusAdapter.baseAdapter);
        sceneLayout.setOnClickListener(new ProSceneClickListener(this, prefs));
        whiteBalanceLayout.setOnClickListener(new ProWhiteBalanceClickListener(this, prefs));
        colorLayout.setOnClickListener(new ProColorClickListener(this, prefs));
        isoLayout.setOnClickListener(new ProIsoClickListener(this, prefs));
        // The exposure row gets no prefs, since ExposureModeTask reads its value from the bar.
        exposureLayout.setOnClickListener(new ProExposureClickListener(this));
        focusLayout.setOnClickListener(new ProFocusModeClickListener(this, prefs));
    }

    private void setupPanels() {
        // Every FilterType value is listed in declaration order; resetFilter marks position 0
        // while selecting NONE, so NONE is expected to come first.
        filterAdapter = new FilterAdapter(this, Arrays.asList(FilterType.values()));
        filterAdapter.setOnFilterChangeListener(new FilterSelectedListener());
        filterList.setAdapter(filterAdapter);
        effectList.setAdapter(new EffectAdapter(this, this::onEffectSelected));
        stickerList.setAdapter(stickerListAdapter);
        StickerTabAdapter tabAdapter = new StickerTabAdapter(this);
        tabAdapter.setOnItemClickListener(new StickerTabClickListener());
        stickerTabList.setAdapter(tabAdapter);
        // Deleting a sticker re-checks whether the remove-effect text should stay.
        stickerView.setOnDeleteSticker(this::updateRemoveEffectText);
        View.OnClickListener filterTabClick = new ShowFiltersClickListener(this);
        View.OnClickListener stickerTabClick = new ShowStickersClickListener(this);
        filterTab.setOnClickListener(filterTabClick);
        stickerTab.setOnClickListener(stickerTabClick);
        // The filter and sticker buttons open the panel and then reuse the tab listeners, so they
        // end in the same state as tapping the tab.
        filterButton.setOnClickListener(v -> {
            openEffectPanel();
            filterTabClick.onClick(v);
        });
        stickerButton.setOnClickListener(v -> {
            openEffectPanel();
            stickerTabClick.onClick(v);
        });
        // Face effects hide the filter, sticker and sticker-tab lists and show only the effect
        // list.
        faceButton.setOnClickListener(v -> {
            openEffectPanel();
            filterList.setVisibility(View.INVISIBLE);
            stickerList.setVisibility(View.INVISIBLE);
            stickerTabList.setVisibility(View.INVISIBLE);
            effectList.setVisibility(View.VISIBLE);
        });
    }

    /** The notification opt-in, asked once. */
    private void showNotificationDialog() {
        // Until the key exists the dialog is shown on every launch; once it holds true, the
        // service starts instead, and false does nothing.
        if (!prefs.contains("preference_notification_push")) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_notification);
            dialog.findViewById(R.id.notification_no).setOnClickListener(new NotificationDeclineClickListener(this, this, dialog));
            dialog.findViewById(R.id.notification_yes).setOnClickListener(new NotificationAcceptClickListener(this, this, dialog));
            dialog.show();
        } else if (prefs.getBoolean("preference_notification_push", false)) {
            NotificationService.start(this);
        }
    }

    private void readDefaultCamera() {
        // A missing key gives null, which equals no value, so the rear camera is the default.
        glRender.selfieMode = "default_front_camera".equals(prefs.getString("preference_default_camera", null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a default camera changed in settings is
        // already in glRender.selfieMode when the beauty level and camera are restored below.
        glRootView.onResume();
        orientationListener.enable();
        restoreBeautyLevel();
        new SafeReopenCameraTask(this).run();
        glRootView.queueEvent(new RefreshControlsTask(this));
        // Starts canvasView's invalidate loop; onPause removes the same runnable.
        canvasView.handler.post(canvasView.invalidateTask);
        initLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending self-timer shot is removed first, so it cannot fire after the camera is
        // released.
        cancelTimer();
        // The preview stops before the camera is released, and both happen before
        // glRootView.onPause.
        cameraController.controller.stopPreview();
        cameraController.controller.releaseCamera();
        glRootView.onPause();
        orientationListener.disable();
        canvasView.handler.removeCallbacks(canvasView.invalidateTask);
        LocationHelper.getInstance(getApplication()).stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate and runs before super.onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Back from settings: the default camera may have changed; onResume reopens with the rest. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        readDefaultCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With any of the three known settings the key is consumed even when nothing happens, e.g.
        // a press in video mode with volume_take_pictures; an unknown value falls through to
        // normal volume handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            switch (prefs.getString("preference_volume", "volume_take_pictures")) {
                case "volume_take_pictures":
                    if (!videoMode) {
                        capturePhotoClicked();
                    }
                    return true;
                case "volume_record_video":
                    if (videoMode) {
                        capturePhotoClicked();
                    }
                    return true;
                case "volume_zoom":
                    // Each press moves zoom by 0.1 up or down through adjustZoom.
                    cameraController.controller.adjustZoom(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 0.1 : -0.1);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Called by CameraPreview when openCamera has configured the camera. */
    public void onCameraOpened() {
        // The view updates go through handler, so they run on the main thread whatever thread
        // calls this.
        faceDetectEnabled = cameraController.faceDetectionEnabled;
        previewReady = true;
        if (cameraController.supportsFlashMode(flashMode)) {
            cameraController.controller.setFlashMode(flashMode);
        }
        handler.post(new ShowCameraControlsTask(this));
    }

    /** Shows the buttons that depend on what the open camera can do. */
    public void updateCameraControls() {
        // HDR here is exposure bracketing, so it needs exposure compensation; without it the HDR
        // choice is cleared, and takePicture, which reads hdrButton.isSelected, never starts a
        // bracket.
        hdrAvailable = cameraController.exposureCompensationSupported;
        if (!hdrAvailable) {
            hdrButton.setSelected(false);
            hdrButton.setImageResource(R.drawable.ic_hdr_off);
        }
        hdrButton.setVisibility(hdrAvailable && !videoMode ? View.VISIBLE : View.INVISIBLE);
        // The LED button shows only on the rear camera, and only when hdrAvailable is true.
        ledButton.setVisibility(hdrAvailable && !glRender.selfieMode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Posts the toast to the UI thread, so it may be called from any thread.
     */
    public void showMessage(int type, String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /** Shows the new photo on the gallery button. */
    public void onPhotoSaved(File file) {
        // inSampleSize 8 decodes one pixel in eight per side, e.g. a 4000x3000 photo gives a
        // 500x375 thumbnail; decoding runs on the calling thread and only setting the image is
        // posted.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap thumbnail = BitmapFactory.decodeFile(file.getPath(), options);
        runOnUiThread(() -> ((ImageView) galleryButton).setImageBitmap(thumbnail));
    }

    void reopenCamera() {
        cameraController.controller.reopenCamera();
        glRootView.queueEvent(new RefreshControlsTask(this));
    }

    /** Turns to the other camera side behind the roll cover. */
    void switchCamera() {
        // selfieMode flips first, so the reopen opens the other side and restoreBeautyLevel reads
        // that side's key.
        glRender.selfieMode = !glRender.selfieMode;
        roll3DView.roll();
        new ReopenCameraTask(this).run();
        glRootView.queueEvent(new RefreshControlsTask(this));
        restoreBeautyLevel();
    }

    // ---- capture ----

    /**
     * Video mode starts or stops recording. Photo mode takes a photo, after the self-timer of
     * preference_timer seconds when set; a tap while the timer runs cancels it.
     */
    void capturePhotoClicked() {
        if (videoMode) {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (isTimerCounting()) {
            cancelTimer();
        } else {
            // preference_timer holds whole seconds as a string; "3" sets countdownEndTime 3000 ms
            // ahead and posts timerShot with the same delay, and "0" shoots at once.
            int seconds = Integer.parseInt(prefs.getString("preference_timer", "0"));
            if (seconds > 0) {
                countdownEndTime = System.currentTimeMillis() + seconds * 1000L;
                handler.postDelayed(timerShot, seconds * 1000L);
            } else {
                takePicture();
            }
        }
    }

    /**
     * One shot, or with HDR on a burst of three at exposure 0, half the minimum and half the
     * maximum; focuses first when the camera is in an auto-focus mode.
     */
    void takePicture() {
        CameraController controller = cameraController.controller;
        // HDR is read on every shot, so toggling it takes effect on the next one.
        controller.burstEnabled = hdrButton.isSelected();
        if (controller.burstEnabled) {
            controller.burstCount = 3;
            // Example: a compensation range of -12 to 12 gives the steps 0, -6 and 6.
            controller.exposureSteps = Arrays.asList(0, cameraController.minExposureCompensation / 2, cameraController.maxExposureCompensation / 2);
            controller.setExposureCompensation(0);
        } else if (!MyGalaxyxApplication.enabled) {
            captureAnimation.start();
        }
        if (controller.isAutoFocusSupported() && !MyGalaxyxApplication.enabled) {
            // TakePictureAfterFocus takes the picture once focusing ends.
            controller.autoFocus(new TakePictureAfterFocus(controller));
        } else {
            controller.takePicture();
        }
    }

    /** One tick of the long-press burst: shoot while the shutter is held, else stop. */
    void burstTick() {
        // Each tick re-arms the handler for BURST_INTERVAL before shooting, so shots come every
        // 500 ms while the shutter is held. After release the next tick stops the handler and
        // clears MyGalaxyxApplication.enabled, so single shots animate and focus again.
        if (burstActive) {
            burstTickHandler.start(BURST_INTERVAL);
            takePicture();
        } else {
            burstTickHandler.stop();
            MyGalaxyxApplication.enabled = false;
        }
    }

    boolean isTimerCounting() {
        // Zero marks "no timer"; timerShot and cancelTimer both reset to it.
        return countdownEndTime != 0;
    }

    void cancelTimer() {
        // Does nothing visible when no timer is pending, so onPause calls it unconditionally.
        handler.removeCallbacks(timerShot);
        countdownEndTime = 0;
    }

    public void startRecording() {
        recording = true;
        cameraController.recordStartTime = System.currentTimeMillis();
        glRender.startRecording();
        takePhotoButton.setImageResource(R.drawable.ic_record_end);
        floatingCameraButton.setImageResource(R.drawable.ic_record_end);
        // The video switch hides during recording so the mode cannot change; stopRecording shows
        // it again.
        switchVideoButton.setVisibility(View.INVISIBLE);
    }

    public void stopRecording() {
        recording = false;
        glRender.stopRecording();
        takePhotoButton.setImageResource(R.drawable.ic_record);
        floatingCameraButton.setImageResource(R.drawable.ic_record);
        switchVideoButton.setVisibility(View.VISIBLE);
    }

    public boolean isRecording() {
        return recording;
    }

    boolean supportsFlashLed() {
        // LED support follows the same exposure-compensation check as HDR.
        return hdrAvailable;
    }

    void initLocation() {
        // Updates start only when location tags are on, while onPause stops them in every case.
        if (prefs.getBoolean("preference_location_tags", false)) {
            LocationHelper.getInstance(getApplication()).startLocationUpdates();
        }
    }

    void showHint(int hint) {
        Toast.makeText(this, R.string.hint_tap_focus, Toast.LENGTH_SHORT).show();
    }

    // ---- focus slider (exposure bar) ----

    void showFocusSlider() {
        // Opens only on cameras with exposure compensation; otherwise the tap does nothing.
        if (cameraController.exposureCompensationSupported) {
            setupExposureBar();
            exposurePanel.setVisibility(View.VISIBLE);
        }
    }

    void hideFocusSlider() {
        exposurePanel.setVisibility(View.INVISIBLE);
    }

    boolean isExposureBarShown() {
        return exposurePanel.getVisibility() == View.VISIBLE;
    }

    void hideExposureBar() {
        hideFocusSlider();
    }

    /** Sets the exposure bar to the camera's range and current value; hides the row without it. */
    void setupExposureBar() {
        CameraController controller = cameraController.controller;
        CameraController.CameraSettings settings = controller.getCameraSettings();
        if (settings == null || !settings.exposureCompensationSupported) {
            exposureLayout.setVisibility(View.GONE);
            return;
        }
        exposureLayout.setVisibility(View.VISIBLE);
        // The listener is removed before max and progress change, so these updates made by the
        // code are not sent to the camera as if the user had moved the bar.
        exposureSeekBar.setOnSeekBarChangeListener(null);
        exposureSeekBar.min = settings.minExposureCompensation;
        exposureSeekBar.step = settings.exposureStep;
        // The bar runs from 0 to max minus min; e.g. a range of -6 to 6 gives max 12, and a
        // current value of -2 gives progress 4.
        exposureSeekBar.setMax(settings.maxExposureCompensation - settings.minExposureCompensation);
        exposureSeekBar.setProgress(controller.getExposureCompensation() - settings.minExposureCompensation);
        // A new listener is built each time, bound to this controller and these settings.
        exposureSeekBar.setOnSeekBarChangeListener(new ExposureCompensationChangeListener(this, controller, settings));
    }

    // ---- pro mode ----

    void newShowProMode() {
        // Both tasks are posted, so they run on the main thread after the current event,
        // ShowProModeTask first and then the camera reopen.
        handler.post(new ShowProModeTask(this));
        handler.post(this::reopenCamera);
    }

    /** Closes the pro panel and reopens the camera on the auto values. */
    void closeProModeLayout() {
        // Does nothing unless pro mode is on, so repeated calls from touch handlers are harmless.
        if (!proModeButton.isSelected()) {
            return;
        }
        proModeButton.setSelected(false);
        proModeButton.setImageResource(R.drawable.ic_pro_off);
        proModeLayout.setVisibility(View.INVISIBLE);
        proModeNameText.setVisibility(View.INVISIBLE);
        hideSceneOptions();
        hideWhiteBalanceOptions();
        hideColorOptions();
        hideIsoOptions();
        hideExposureOptions();
        hideFocusOptions();
        // The beauty and effect buttons come back, and the saved beauty level returns before the
        // camera reopens.
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        faceButton.setVisibility(View.VISIBLE);
        restoreBeautyLevel();
        reopenCamera();
    }

    /** After a reopen in pro mode: lists and rows follow the camera now open. */
    void updateProModeButtons() {
        // The lists are cleared in place, so the adapters holding these same objects show nothing
        // left from the previous camera.
        sceneNames.clear();
        whiteBalanceNames.clear();
        colorNames.clear();
        isoNames.clear();
        focusNames.clear();
        sceneLayout.setVisibility(View.VISIBLE);
        whiteBalanceLayout.setVisibility(View.VISIBLE);
        colorLayout.setVisibility(View.VISIBLE);
        isoLayout.setVisibility(View.VISIBLE);
        // Runs at once on this thread, unlike newShowProMode, which posts it.
        new ShowProModeTask(this).run();
    }

    void scheduleModeTask(Runnable task) {
        handler.post(task);
    }

    /**
     * GONE rather than INVISIBLE, so a closed list takes no space in the panel.
     */
    private void hideOptions(View row, ImageView button, int icon, View list, TextView text) {
        row.setSelected(false);
        button.setImageResource(icon);
        list.setVisibility(View.GONE);
        text.setTextColor(Color.WHITE);
    }

    void hideSceneOptions() {
        hideOptions(sceneLayout, sceneButton, R.drawable.ic_scene, sceneList, sceneText);
    }

    void hideWhiteBalanceOptions() {
        hideOptions(whiteBalanceLayout, whiteBalanceButton, R.drawable.ic_white_balance, whiteBalanceList, whiteBalanceText);
    }

    void hideColorOptions() {
        hideOptions(colorLayout, colorButton, R.drawable.ic_color, colorList, colorText);
    }

    void hideIsoOptions() {
        hideOptions(isoLayout, isoButton, R.drawable.ic_iso, isoList, isoText);
    }

    void hideFocusOptions() {
        hideOptions(focusLayout, focusButton, R.drawable.ic_focus, focusList, focusText);
    }

    /**
     * The exposure row has no list of its own; closing it hides the exposure panel instead.
     */
    void hideExposureOptions() {
        exposureLayout.setSelected(false);
        exposureButton.setImageResource(R.drawable.ic_exposure_btn);
        exposureText.setTextColor(Color.WHITE);
        hideExposureBar();
    }

    /** Shows a row's option list while the row is open, and its label. */
    void showOption(View row, View list, TextView text, String label) {
        // The label always updates, but a closed row keeps its list hidden.
        if (row.isSelected()) {
            list.setVisibility(View.VISIBLE);
        }
        text.setText(label);
    }

    final class SceneModeTask implements Runnable {
        @Override
        public void run() {
            showOption(sceneLayout, sceneList, sceneText, ColorLabels.getLabel(prefs.getString("preference_scene", "auto")));
        }
    }

    final class WhiteBalanceModeTask implements Runnable {
        @Override
        public void run() {
            showOption(whiteBalanceLayout, whiteBalanceList, whiteBalanceText, ColorLabels.getLabel(prefs.getString("preference_white_balance", "auto")));
        }
    }

    final class ColorModeTask implements Runnable {
        @Override
        public void run() {
            String color = prefs.getString("preference_color", "none");
            // The stored value "none" is shown under the label key "standard".
            showOption(colorLayout, colorList, colorText, ColorLabels.getLabel(color.equals("none") ? "standard" : color));
        }
    }

    final class IsoModeTask implements Runnable {
        @Override
        public void run() {
            showOption(isoLayout, isoList, isoText, ColorLabels.getLabel(prefs.getString("preference_iso", "auto")));
        }
    }

    final class FocusModeTask implements Runnable {
        @Override
        public void run() {
            // substring(11) drops the 11-character "focus_mode_" prefix, e.g. "focus_mode_auto"
            // becomes "auto"; a stored value shorter than 11 characters throws.
            showOption(focusLayout, focusList, focusText, ColorLabels.getLabel(prefs.getString("preference_focus_mode", "focus_mode_auto").substring(11)));
        }
    }

    final class ExposureModeTask implements Runnable {
        @Override
        public void run() {
            setupExposureBar();
            // Example: min -6, step 0.5 and progress 4 give -1.0; progress 6 gives "0.0", which is
            // shown as "0".
            String value = String.valueOf(exposureSeekBar.getProgressFloat());
            showOption(exposureLayout, exposurePanel, exposureText, value.equals("0.0") ? "0" : value);
        }
    }

    // ---- beauty ----

    /** Moves the beauty bar without saving the level. */
    void setBeautyLevel(int level) {
        // setProgress calls the listener synchronously when the value changes, so saveBeautyLevel
        // is false while BeautyLevelChangeListener runs; an unchanged value calls no listener, and
        // the flag is simply set back.
        saveBeautyLevel = false;
        beautySeekBar.setProgress(level);
        saveBeautyLevel = true;
    }

    /** The level saved for the current camera side. */
    void restoreBeautyLevel() {
        // Reads the key of the side in glRender.selfieMode, with 0 when nothing is saved yet.
        setBeautyLevel(prefs.getInt(glRender.selfieMode ? "preference_front_beauty_level" : "preference_rear_beauty_level", 0));
    }

    /** After a level set by the screen itself, the next move by the user is saved again. */
    void enableBeautySaving() {
        saveBeautyLevel = true;
    }

    void onBeautyLevelChanged() {
        // Copies the bar position to the renderer, also for level 0, which the listener's switch
        // does not set, then asks for a new frame.
        glRender.beautyLevel = beautySeekBar.getProgress();
        glRootView.requestRender();
    }

    void hideBeautyPanel() {
        beautyPanel.setVisibility(View.INVISIBLE);
    }

    boolean isPopupShown() {
        return beautyPanel.getVisibility() == View.VISIBLE;
    }

    void hidePopup() {
        hideBeautyPanel();
    }

    /**
     * Only the beauty panel closes here; the effect panel and pro mode have their own close
     * methods.
     */
    void dismissPanels() {
        hideBeautyPanel();
    }

    // ---- effect panel: filters, stickers, face effects ----

    void openEffectPanel() {
        effectPanel.setVisibility(View.VISIBLE);
        effectPanelOpen = true;
        // The video switch hides while the panel is open; closeEffectPanel brings it back.
        switchVideoButton.setVisibility(View.INVISIBLE);
    }

    void closeEffectPanel() {
        effectPanel.setVisibility(View.GONE);
        effectPanelOpen = false;
        switchVideoButton.setVisibility(View.VISIBLE);
    }

    boolean isMenuShown() {
        return effectPanel.getVisibility() == View.VISIBLE;
    }

    void hideBottomMenu() {
        closeEffectPanel();
    }

    void hideFilterPanel() {
        // Closes the panel only while the filter list is the one showing.
        if (filterList.getVisibility() == View.VISIBLE) {
            closeEffectPanel();
        }
    }

    /** Marks the open tab; the sticker tab starts on the built-in set. */
    void refreshTabs() {
        filterTab.setSelected(filterList.getVisibility() == View.VISIBLE);
        stickerTab.setSelected(stickerTabList.getVisibility() == View.VISIBLE);
        // An empty picture list means no set has been loaded yet, so the built-in assets load the
        // first time the sticker tab is marked.
        if (stickerTab.isSelected() && stickerListAdapter.pictures.isEmpty()) {
            showStickers(null);
        }
    }

    void resetFilter() {
        // Going through selectFilter keeps the beauty filter in place.
        selectFilter(FilterType.NONE);
        filterActive = false;
        filterAdapter.selectedPosition = 0;
        filterAdapter.notifyDataSetChanged();
        updateRemoveEffectText();
    }

    /** Sets the colour filter on GLRender; unlike GLRender.setFilterType(NONE) the beauty level stays. */
    void selectFilter(FilterType type) {
        glRender.filterType = type;
        glRender.filterGroup.setFilterType(type);
    }

    boolean hasStickers() {
        return !stickerView.getBank().isEmpty();
    }

    /** Removes the stickers and ends the face effect. */
    void resetSticker() {
        stickerView.clearStickers();
        faceEffectActive = false;
        faceEffectBitmap = null;
        updateRemoveEffectText();
    }

    void updateRemoveEffectText() {
        // Every method that changes the filter, the face effect or the stickers calls this
        // afterwards.
        removeEffectText.setVisibility(filterActive || faceEffectActive || hasStickers() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Lists the pictures of a sticker set: the built-in set (assets/stickers) when path is null,
     * else the *.png files of the unpacked folder.
     */
    void showStickers(String path) {
        List<Bitmap> pictures = new ArrayList<>();
        try {
            if (path == null) {
                // Asset names come in the order the asset manager lists them, and each file is
                // closed by try-with-resources after decoding.
                for (String name : getAssets().list("stickers")) {
                    try (InputStream in = getAssets().open("stickers/" + name)) {
                        pictures.add(BitmapFactory.decodeStream(in));
                    }
                }
            } else {
                // Only .png files are taken, sorted by path so the order is stable.
                File[] files = new File(path).listFiles((dir, name) -> name.endsWith(".png"));
                Arrays.sort(files);
                for (File file : files) {
                    pictures.add(BitmapFactory.decodeFile(file.getPath()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter's list is replaced, not extended, so each set shows alone.
        stickerListAdapter.pictures = pictures;
        stickerListAdapter.notifyDataSetChanged();
        stickerList.setVisibility(View.VISIBLE);
    }

    void onEffectSelected(FileCache.EffectModel.EffectInfo info) {
        applyFaceEffect(info);
    }

    /** Draws the effect's picture over the detected faces from now on. */
    public void applyFaceEffect(FileCache.EffectModel.EffectInfo info) {
        faceEffectBitmap = info.loadPicture();
        // A picture that fails to load leaves the effect off.
        faceEffectActive = faceEffectBitmap != null;
        updateRemoveEffectText();
    }

    /** Applies the chosen filter to the preview and to saved photos. */
    final class FilterSelectedListener implements FilterAdapter.OnFilterSelectedListener {
        @Override
        public void onFilterSelected(FilterType filterType) {
            selectFilter(filterType);
            // NONE counts as no filter, so choosing it hides the remove text when nothing else is
            // active.
            filterActive = filterType != FilterType.NONE;
            updateRemoveEffectText();
        }
    }

    /** Shows the pictures of the tapped sticker set. */
    final class StickerTabClickListener implements StickerTabAdapter.OnStickerTabClickListener {
        @Override
        public void onItemClick(int position, String path) {
            showStickers(path);
        }
    }

    /** The pictures of one sticker set; a tap places the picture on the sticker view. */
    final class StickerListAdapter extends RecyclerView.Adapter<StickerHolder> {
        List<Bitmap> pictures = new ArrayList<>();

        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerHolder holder, int position) {
            Bitmap picture = pictures.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.sticker_item_image)).setImageBitmap(picture);
            // The click captures this bind's picture, so a recycled holder gets a new listener on
            // each bind.
            holder.itemView.setOnClickListener(v -> {
                stickerView.addSticker(picture);
                updateRemoveEffectText();
            });
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }

    static final class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View itemView) {
            super(itemView);
        }
    }

    /** "restart_main_activity" restarts the screen; "show_online_sticker" shows that set. */
    final class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("restart_main_activity".equals(intent.getAction())) {
                // A new instance starts before this one finishes, so the screen is replaced.
                startActivity(new Intent(CameraNewActivity.this, CameraNewActivity.class));
                finish();
            } else {
                // The only other action on the filter is "show_online_sticker", whose "path" extra
                // names the unpacked set.
                showStickers(intent.getStringExtra("path"));
            }
        }
    }

    /** How the phone is held, to the nearest quarter turn: new stickers are placed upright. */
    final class OrientationListener extends OrientationEventListener {
        OrientationListener() {
            super(CameraNewActivity.this);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != ORIENTATION_UNKNOWN) {
                // Rounds to the nearest multiple of 90: 44 gives 0, 46 gives 90, and 350 gives
                // 360, which % 360 turns into 0.
                resetModeButtons.layoutOffset = (orientation + 45) / 90 * 90 % 360;
            }
        }
    }

    /** The black cover over the preview until the camera runs. */
    static final class PreviewMask {
        final View view;

        PreviewMask(View view) {
            this.view = view;
        }

        void hide() {
            // GONE, so the cover no longer takes space or touches.
            view.setVisibility(View.GONE);
        }
    }

    /** The exposure bar; progress counts camera steps from the minimum. */
    public static class ExposureSeekBar extends SeekBar {
        /**
         * min is the camera's lowest compensation index and step is the EV per index;
         * setupExposureBar sets both before the bar is used.
         */
        int min;
        float step;

        public ExposureSeekBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** The exposure value in EV, e.g. -1.5. */
        public float getProgressFloat() {
            // With min -6 and step 0.5, progress 3 gives (3 - 6) * 0.5 = -1.5.
            return (getProgress() + min) * step;
        }
    }
}
