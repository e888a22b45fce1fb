/*
 * Backs a RecyclerView of downloadable effects. Each row's state comes from three places: a path
 * saved in the default shared preferences under the row key, a folder with that key under
 * cacheDir, and an in-memory downloading flag. onBindViewHolder reads all three to choose between
 * the picture, the spinner and the download icon, then gives the row a new EffectClickListener.
 * That listener writes selectedIndex and the flags directly and calls notifyDataSetChanged, so
 * every row is redrawn from the same shared state.
 */
package com.pridatia.ads.omoshiroilib.download;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatia.ads.omoshiroilib.loading.RotateLoading;
import com.pridatia.ads.omoshiroilib.util.NetworkUtils;
import com.quarerio.camerax.R;

import java.io.File;

/**
 * Lists the 24 face effects. Row i has the key "50109_" + (i + 12); its zip comes from
 * stickerUrls[i] and unpacks to cacheDir/key. A tap is handled by EffectClickListener.
 */
public final class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    Context context;
    /**
     * Absolute path of the effect folder in the app cache. A key counts as downloaded only if its
     * subfolder exists here.
     */
    String cacheDir;
    /** Highlighted row, -1 for none. */
    public int selectedIndex = -1;
    /**
     * May be null; the click listener checks for null before calling it.
     */
    OnEffectSelectedListener listener;

    /**
     * Its length sets getItemCount, and the keys run from 12 to 12 + 23 = 35, which matches the 24
     * flags below.
     */
    public String[] stickerUrls = new String[24];

    /** Set while the zip of that key downloads (in memory only). */
    boolean downloading12;
    boolean downloading13;
    boolean downloading14;
    boolean downloading15;
    boolean downloading16;
    boolean downloading17;
    boolean downloading18;
    boolean downloading19;
    boolean downloading20;
    boolean downloading21;
    boolean downloading22;
    boolean downloading23;
    boolean downloading24;
    boolean downloading25;
    boolean downloading26;
    boolean downloading27;
    boolean downloading28;
    boolean downloading29;
    boolean downloading30;
    boolean downloading31;
    boolean downloading32;
    boolean downloading33;
    boolean downloading34;
    boolean downloading35;

    public EffectAdapter(Context context, OnEffectSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // The path is only built here; this constructor does not create the folder.
        cacheDir = new File(context.getCacheDir(), "effect").getAbsolutePath();
        for (int i = 0; i < stickerUrls.length; i++) {
            // Row i gets the suffix i + 12, so stickerUrls[0] ends in 50109_12.zip, the same key
            // that row uses.
            stickerUrls[i] = "https://cdn.example/android/effect/50109_" + (i + 12) + ".zip";
        }
    }

    /**
     * Consulted only when a tap finds that the effect has not been downloaded yet.
     */
    public static boolean is_able_to_download(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Keys outside 50109_12 to 50109_35 read as false. A null key throws NullPointerException, as
     * any switch on a null String does.
     */
    boolean isDownloading(String key) {
        return switch (key) {
            case "50109_12" -> downloading12;
            case "50109_13" -> downloading13;
            case "50109_14" -> downloading14;
            case "50109_15" -> downloading15;
            case "50109_16" -> downloading16;
            case "50109_17" -> downloading17;
            case "50109_18" -> downloading18;
            case "50109_19" -> downloading19;
            case "50109_20" -> downloading20;
            case "50109_21" -> downloading21;
            case "50109_22" -> downloading22;
            case "50109_23" -> downloading23;
            case "50109_24" -> downloading24;
            case "50109_25" -> downloading25;
            case "50109_26" -> downloading26;
            case "50109_27" -> downloading27;
            case "50109_28" -> downloading28;
            case "50109_29" -> downloading29;
            case "50109_30" -> downloading30;
            case "50109_31" -> downloading31;
            case "50109_32" -> downloading32;
            case "50109_33" -> downloading33;
            case "50109_34" -> downloading34;
            case "50109_35" -> downloading35;
            default -> false;
        };
    }

    /**
     * Unknown keys change nothing, because the switch has no default.
     */
    void setDownloading(String key, boolean on) {
        switch (key) {
            case "50109_12" -> downloading12 = on;
            case "50109_13" -> downloading13 = on;
            case "50109_14" -> downloading14 = on;
            case "50109_15" -> downloading15 = on;
            case "50109_16" -> downloading16 = on;
            case "50109_17" -> downloading17 = on;
            case "50109_18" -> downloading18 = on;
            case "50109_19" -> downloading19 = on;
            case "50109_20" -> downloading20 = on;
            case "50109_21" -> downloading21 = on;
            case "50109_22" -> downloading22 = on;
            case "50109_23" -> downloading23 = on;
            case "50109_24" -> downloading24 = on;
            case "50109_25" -> downloading25 = on;
            case "50109_26" -> downloading26 = on;
            case "50109_27" -> downloading27 = on;
            case "50109_28" -> downloading28 = on;
            case "50109_29" -> downloading29 = on;
            case "50109_30" -> downloading30 = on;
            case "50109_31" -> downloading31 = on;
            case "50109_32" -> downloading32 = on;
            case "50109_33" -> downloading33 = on;
            case "50109_34" -> downloading34 = on;
            case "50109_35" -> downloading35 = on;
        }
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The three child
        // views are looked up once per holder, not on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.effect_item_layout, parent, false);
        EffectViewHolder holder = new EffectViewHolder(view);
        holder.image = view.findViewById(R.id.effect_item_image);
        holder.downloadIcon = view.findViewById(R.id.download_icon);
        holder.progressBar = view.findViewById(R.id.progress_bar);
        return holder;
    }

    /**
     * A downloaded row shows its picture; otherwise the spinner runs while it downloads and the
     * download icon shows when it does not.
     */
    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        // Position 0 gives 50109_12 and position 23 gives 50109_35, the same rule the click
        // listener uses.
        String key = "50109_" + (position + 12);
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        // This is the same two-part test the click listener uses, so a row that shows its picture
        // also applies its effect when tapped.
        boolean downloaded = path != null && new File(cacheDir + "/" + key).exists();
        // Setting null when the row is not downloaded clears any picture a recycled holder kept
        // from another row.
        holder.image.setImageBitmap(downloaded ? FileCache.EffectModel.EffectInfo.loadPicture(path) : null);
        if (position == selectedIndex) holder.itemView.setBackgroundResource(R.drawable.effect_item_selected_bg);
        else holder.itemView.setBackground(null);
        // The spinner runs only while the row is downloading and not yet downloaded. Once the path
        // and folder exist, it stops even if the flag is still true.
        if (!downloaded && isDownloading(key)) holder.progressBar.start();
        else holder.progressBar.stop();
        // The icon shows only when the row is neither downloaded nor downloading. For example, a
        // true flag with no folder gives a spinner and no icon.
        holder.downloadIcon.setVisibility(downloaded || isDownloading(key) ? View.GONE : View.VISIBLE);
        // A new listener is created on every bind, because it captures this position and this
        // holder.
        holder.itemView.setOnClickListener(new EffectClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return stickerUrls.length;
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor.
     */
    static final class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View downloadIcon;
        RotateLoading progressBar;

        EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnEffectSelectedListener {
        /**
         * Receives an EffectInfo only for a row that has already been downloaded.
         */
        void onEffectSelected(FileCache.EffectModel.EffectInfo info);
    }
}
