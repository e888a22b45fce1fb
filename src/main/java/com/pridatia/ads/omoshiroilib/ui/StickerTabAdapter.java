/*
 * Shows seven sticker tabs in a RecyclerView. Tab 0 needs no files; tabs 1 to 6 each need a zip
 * that is fetched over HTTP, unpacked into the sticker cache directory and marked present by a key
 * in the default shared preferences. onBindViewHolder draws each row from three pieces of shared
 * state: the selected index, that key, and an in-memory flag per tab that is true while its
 * download runs. A tap either selects a ready tab and tells the registered listener, or starts the
 * download. The OkGo callbacks then update flags, keys and selection and call notifyDataSetChanged
 * so every row is redrawn from that state.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.download.FileCache;
import com.pridatia.ads.omoshiroilib.loading.RotateLoading;
import com.pridatia.ads.omoshiroilib.util.NetworkUtils;
import com.pridatia.ads.omoshiroilib.util.ZipUtils;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/**
 * The Context given here must stay usable while downloads run, because the download callbacks use
 * it later for preferences, broadcasts and the listener's follow-up work. A finished download is
 * announced with a broadcast; only ready taps and failures go through the listener.
 */
final public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.StickerTabViewHolder> {
    /**
     * Used to inflate rows, read and write the default shared preferences, check the network, show
     * toasts, find the app cache directory and send the "show_online_sticker" broadcast.
     */
    Context context;
    /**
     * May be null. Every call site in this class checks for null before calling, so an adapter
     * without a listener still downloads and redraws, but no one is told about selections.
     */
    OnStickerTabClickListener itemClickListener;
    /**
     * Index of the highlighted tab, starting at tab 0. Set on a tap on a ready tab or after a
     * download succeeds, and reset to 0 when a download fails. Only onBindViewHolder reads it, so
     * code outside that writes this public field must also call notifyDataSetChanged before the
     * change shows.
     */
    public int selectedPosition = 0;
    /**
     * One in-flight flag per downloadable tab, named by sticker set rather than index: emojis is
     * tab 1, face 2, glass 3, heart 4, shines 5 and stars 6. Each is set true just before its
     * request and back to false at the end of its success or failure path. While true,
     * onBindViewHolder shows the spinner and a tap on that tab does nothing. They live only in
     * memory, so a new adapter starts with all of them false.
     */
    boolean faceDownloading = false;
    boolean emojisDownloading = false;
    boolean starsDownloading = false;
    boolean heartDownloading = false;
    boolean glassDownloading = false;
    boolean shinesDownloading = false;

    /**
     * Normal icons indexed by tab position. Its length is the item count, so this array,
     * tabIconsSelected and downloadUrls must keep the same order and the same length of seven, or
     * a position would index past the end of one of them.
     */
    public int[] tabIcons = {
            R.drawable.ic_tab_seal, R.drawable.ic_tab_emojis, R.drawable.ic_tab_face, R.drawable.ic_tab_glass, R.drawable.ic_tab_heart, R.drawable.ic_tab_shines, R.drawable.ic_tab_stars
    };

    /**
     * Highlighted icons, one per tab in the same order as tabIcons; row i shows entry i here only
     * while i equals selectedPosition.
     */
    public int[] tabIconsSelected = {
            R.drawable.ic_tab_seal_select, R.drawable.ic_tab_emojis_select, R.drawable.ic_tab_face_select, R.drawable.ic_tab_glass_select, R.drawable.ic_tab_heart_select, R.drawable.ic_tab_shines_select, R.drawable.ic_tab_stars_select
    };

    /**
     * Zip URLs indexed by tab position. Entry 0 is never requested, because tab 0 takes no
     * download branch in the click handler; entries 1 to 6 are read as downloadUrls[position] when
     * that tab's set is missing.
     */
    public String[] downloadUrls = {
            "null",
            "https://cdn.example/android/filter/emoji/emojis.zip",
            "https://cdn.example/android/filter/emoji/face.zip",
            "https://cdn.example/android/filter/emoji/glass.zip",
            "https://cdn.example/android/filter/emoji/heart.zip",
            "https://cdn.example/android/filter/emoji/shines.zip",
            "https://cdn.example/android/filter/emoji/stars.zip",
    };

    /**
     * Resolves the sticker cache directory once into cacheDir for the existence check in
     * onBindViewHolder. The click and download code instead asks
     * FileCache.CacheDirs.getStickerCacheDir() again each time it builds a path.
     */
    public StickerTabAdapter(Context context) {
        this.context = context;
        cacheDir = new File(FileCache.CacheDirs.getStickerCacheDir());
    }

    /**
     * Directory the zips unpack into. If it is found missing during a bind, every stored download
     * key is cleared so the tabs fall back to needing a download.
     */
    private File cacheDir;

    /**
     * Where zips land before unpacking: a "scamera" folder inside the app's cache directory, kept
     * apart from the sticker cache directory. For example, tab 2 saves to cache/scamera/face.zip,
     * which is unpacked into the sticker cache and then deleted.
     */
    private String getDownloadDir() {
        return new File(this.context.getCacheDir(), "scamera").getAbsolutePath();
    }

    @Override
    public final StickerTabAdapter.StickerTabViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.sticker_tab_item_layout, parent, false);
        StickerTabViewHolder tabViewHolder = new StickerTabViewHolder(view);
        tabViewHolder.tabImage = view.findViewById(R.id.sticker_tab);
        tabViewHolder.downloadIcon = view.findViewById(R.id.download_icon);
        tabViewHolder.progressBar = view.findViewById(R.id.progress_bar);
        return tabViewHolder;
    }

    @Override
    public final void onBindViewHolder(final StickerTabViewHolder holder, final int position) {
        // Picks the icon set for this row. In the selected branch position equals
        // selectedPosition, so both index the same entry; with selectedPosition 3, row 3 shows
        // ic_tab_glass_select and the other six rows show their plain icons.
        if (position == this.selectedPosition) {
            holder.tabImage.setImageResource(this.tabIconsSelected[this.selectedPosition]);
        } else {
            holder.tabImage.setImageResource(this.tabIcons[position]);
        }

        // The unpacked stickers are gone, so every download has to be marked as missing again
        if (cacheDir != null && !cacheDir.exists()) {
            // These two lines only give this row a starting look; the switch below sets the
            // spinner and badge again for every tab 0 to 6. So tab 0 still hides its badge, and a
            // tab whose download flag is true still shows its spinner.
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);

            // Each commit writes synchronously. Putting null for a key removes it, so a later
            // getString with a null default gives null and the tab counts as not downloaded. This
            // block runs on every bind while the directory is absent, so the six keys can be
            // cleared once for each of the seven rows.
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("emojis", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("face", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("glass", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("heart", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("shines", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("stars", null).commit();
        }

        // Sets the download look from the stored key and the in-flight flag. Tab 0 has no download
        // state. Tabs 1 to 6 have three looks: key present means ready (no badge, spinner
        // stopped); key absent with the flag true means downloading (spinner running, badge
        // hidden); key absent with the flag false means idle (badge shown). Only the key is
        // checked here, while a tap also checks the folder on disk.
        switch (position) {
            case 0:
                // Tab 0 has nothing to fetch, so it never shows the badge or a running spinner.
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
                break;
            case 1:
                // Tab 1 uses the key "emojis" and the flag emojisDownloading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("emojis", null) != null) {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (emojisDownloading) {
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.stop();
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                // Tab 2 uses the key "face" and the flag faceDownloading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("face", null) != null) {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (faceDownloading) {
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.stop();
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                // Tab 3 uses the key "glass" and the flag glassDownloading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("glass", null) != null) {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (glassDownloading) {
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.stop();
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                // Tab 4 uses the key "heart" and the flag heartDownloading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("heart", null) != null) {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (heartDownloading) {
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.stop();
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 5:
                // Tab 5 uses the key "shines" and the flag shinesDownloading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("shines", null) != null) {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (shinesDownloading) {
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.stop();
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 6:
                // Tab 6 uses the key "stars" and the flag starsDownloading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("stars", null) != null) {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (starsDownloading) {
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.stop();
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }


        // A new listener is set on every bind. It captures this bind's position and holder, and
        // the download callbacks below keep using that same holder for the spinner and badge until
        // they finish.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                switch (position) {
                    case 0:
                        // Tab 0 is selected with no checks and reported with a null path, since it
                        // has no folder of its own.
                        StickerTabAdapter.this.selectedPosition = position;
                        notifyDataSetChanged();
                        if (StickerTabAdapter.this.itemClickListener != null) {
                            StickerTabAdapter.this.itemClickListener.onItemClick(position, null);
                        }
                        break;
                    case 1:
                        // Tab 1's ready test needs both the stored key and the folder <sticker
                        // cache dir>/emojis that the zip unpacks into.
                        String emojis = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("emojis", null);
                        File emojiPath = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "emojis");

                        // The tab is selected only when both the folder and the stored key are
                        // present. If either is missing the set is downloaded again, for example
                        // when the folder was removed but the key stayed. A tap while the download
                        // runs does nothing.
                        if (emojiPath.exists() && emojis != null) {
                            StickerTabAdapter.this.selectedPosition = position;
                            notifyDataSetChanged();
                            if (StickerTabAdapter.this.itemClickListener != null) {
                                // The listener gets tab 1 and the absolute path of the unpacked
                                // emojis folder.
                                StickerTabAdapter.this.itemClickListener.onItemClick(position, emojiPath.getAbsolutePath());
                            }
                        } else if (!emojisDownloading) {
                            // The network check comes before the flag is set. When offline,
                            // nothing changes except a toast, and the badge stays so the user can
                            // tap again.
                            if (NetworkUtils.isNetworkAvailable(StickerTabAdapter.this.context)) {
                                // The flag is raised before the request starts, so a second tap
                                // during the download takes neither branch above and does nothing.
                                // Any rebind in the meantime shows the spinner instead of the
                                // badge.
                                emojisDownloading = true;
                                holder.progressBar.start();
                                holder.downloadIcon.setVisibility(View.GONE);

                                ((GetRequest) com.lzy.okgo.OkGo.get(downloadUrls[position])
                                        .tag(position))
                                        .execute(new com.lzy.okgo.callback.FileCallback(StickerTabAdapter.this.getDownloadDir(), "emojis.zip") {
                                            // Success path. Its steps run only when the response
                                            // check passes. Any exception from unpacking onward is
                                            // caught and printed, the rest of the block is skipped
                                            // and the failure path runs.
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                                // When the response is not successful, none of the
                                                // steps below run in this method.
                                                if (response.isSuccessful()) {
                                                    try {
                                                        // Unpacks into the sticker cache directory. The
                                                        // ready test and the broadcast both look for an
                                                        // "emojis" folder there, so the archive is expected
                                                        // to unpack into that name. A failure here throws
                                                        // into the catch below before the key is written.
                                                        ZipUtils.unzip(response.body().getAbsolutePath(), FileCache.CacheDirs.getStickerCacheDir());
                                                        // Stores the zip's path as the key's value, but that
                                                        // zip is deleted a few lines later. In this class
                                                        // the value is only compared against null, so it
                                                        // works as a present-or-absent marker and not as a
                                                        // usable path.
                                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", response.body().getAbsolutePath()).commit();

                                                        // Stops the spinner on the captured holder straight
                                                        // away; the rebind triggered below redraws every row
                                                        // from the key and flags as well.
                                                        holder.progressBar.stop();
                                                        final File downloadedZipFile = response.body();
                                                        if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                            // The zip is no longer needed once unpacked;
                                                            // deleting it keeps the scamera folder from growing
                                                            // with each download.
                                                            downloadedZipFile.delete();
                                                        }
                                                        // Cleared before notifyDataSetChanged so the rebind
                                                        // sees the key set and the flag false and shows tab
                                                        // 1 as ready.
                                                        emojisDownloading = false;

                                                        // Selects the new tab without a second tap. The
                                                        // rebind highlights tab 1 using tabIconsSelected[1].
                                                        StickerTabAdapter.this.selectedPosition = position;
                                                        StickerTabAdapter.this.notifyDataSetChanged();

                                                        File path = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "emojis");
                                                        // The success path tells others through a broadcast,
                                                        // not the listener. The intent action is
                                                        // "show_online_sticker" and its "path" extra holds
                                                        // the absolute path of the unpacked emojis folder.
                                                        Intent intent = new Intent("show_online_sticker");
                                                        intent.putExtra("path", path.getAbsolutePath());
                                                        StickerTabAdapter.this.context.sendBroadcast(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        // Sends any unpacking or storage error through the
                                                        // same cleanup as a network failure, so the flag,
                                                        // key, zip and selection are reset in one place.
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            // Failure path. It brings back the idle look (badge
                                            // shown, spinner stopped) and clears the key. It also
                                            // moves the selection back to tab 0, shows it and tells
                                            // the listener, removes any partial zip and clears the
                                            // in-flight flag.
                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<File> response) {
                                                // Lets the FileCallback base class do its own error
                                                // handling before this tab's state is reset.
                                                super.onError(response);

                                                holder.progressBar.stop();
                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                // Removes the key so both onBindViewHolder and the
                                                // next tap treat tab 1 as not downloaded. This also
                                                // covers an error thrown after the key was written
                                                // in the success path.
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", null).commit();

                                                // Falls back to tab 0, the one tab that needs no
                                                // files. The rebind below highlights it, and the
                                                // listener is called with (0, null), the same call a
                                                // tap on tab 0 makes.
                                                StickerTabAdapter.this.selectedPosition = 0;
                                                // The body can be null when the download never
                                                // produced a file, so the null check comes before
                                                // exists and delete.
                                                final File downloadedZipFile = response.body();
                                                if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                    downloadedZipFile.delete();
                                                }
                                                emojisDownloading = false;

                                                StickerTabAdapter.this.notifyDataSetChanged();
                                                if (StickerTabAdapter.this.itemClickListener != null) {
                                                    StickerTabAdapter.this.itemClickListener.onItemClick(0, null);
                                                }
                                            }
                                        });
                            } else {
                                // Offline taps leave the flag, key and selection as they were.
                                Toast.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 2:
                        // Tab 2 follows the same steps as tab 1, with the key "face", the folder
                        // <sticker cache dir>/face and the flag faceDownloading.
                        String face = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("face", null);
                        File facePath = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "face");

                        if (facePath.exists() && face != null) {
                            StickerTabAdapter.this.selectedPosition = position;
                            notifyDataSetChanged();
                            if (StickerTabAdapter.this.itemClickListener != null) {
                                StickerTabAdapter.this.itemClickListener.onItemClick(position, facePath.getAbsolutePath());
                            }
                        } else if (!faceDownloading) {
                            if (NetworkUtils.isNetworkAvailable(StickerTabAdapter.this.context)) {
                                // Blocks repeat taps on tab 2 until the success or failure path
                                // clears it.
                                faceDownloading = true;
                                holder.progressBar.start();
                                holder.downloadIcon.setVisibility(View.GONE);

                                ((GetRequest) com.lzy.okgo.OkGo.get(downloadUrls[position])
                                        .tag(position))
                                        .execute(new com.lzy.okgo.callback.FileCallback(StickerTabAdapter.this.getDownloadDir(), "face.zip") {
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                                // Tab 2's success path: unpack face.zip into the
                                                // sticker cache, mark the key, delete the zip, clear
                                                // the flag, select tab 2, rebind, then broadcast the
                                                // face folder path.
                                                if (response.isSuccessful()) {
                                                    try {
                                                        ZipUtils.unzip(response.body().getAbsolutePath(), FileCache.CacheDirs.getStickerCacheDir());
                                                        // As with tab 1, the zip path is only a non-null
                                                        // marker, since the file is deleted below.
                                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("face", response.body().getAbsolutePath()).commit();

                                                        holder.progressBar.stop();
                                                        final File downloadedZipFile = response.body();
                                                        if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                            downloadedZipFile.delete();
                                                        }
                                                        faceDownloading = false;

                                                        StickerTabAdapter.this.selectedPosition = position;
                                                        StickerTabAdapter.this.notifyDataSetChanged();

                                                        File path = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "face");
                                                        Intent intent = new Intent("show_online_sticker");
                                                        intent.putExtra("path", path.getAbsolutePath());
                                                        StickerTabAdapter.this.context.sendBroadcast(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        // Routes any unpack or storage error into the
                                                        // failure cleanup below.
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<File> response) {
                                                super.onError(response);

                                                holder.progressBar.stop();
                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("face", null).commit();

                                                // On failure tab 0 becomes selected again, so tab 2
                                                // stays unselected with its badge shown.
                                                StickerTabAdapter.this.selectedPosition = 0;
                                                final File downloadedZipFile = response.body();
                                                if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                    downloadedZipFile.delete();
                                                }
                                                faceDownloading = false;

                                                StickerTabAdapter.this.notifyDataSetChanged();
                                                if (StickerTabAdapter.this.itemClickListener != null) {
                                                    StickerTabAdapter.this.itemClickListener.onItemClick(0, null);
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 3:
                        // Tab 3 follows the same steps with the key "glass", the folder <sticker
                        // cache dir>/glass and the flag glassDownloading.
                        String glass = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("glass", null);
                        File glassPath = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "glass");

                        if (glassPath.exists() && glass != null) {
                            StickerTabAdapter.this.selectedPosition = position;
                            notifyDataSetChanged();
                            if (StickerTabAdapter.this.itemClickListener != null) {
                                StickerTabAdapter.this.itemClickListener.onItemClick(position, glassPath.getAbsolutePath());
                            }
                        } else if (!glassDownloading) {
                            if (NetworkUtils.isNetworkAvailable(StickerTabAdapter.this.context)) {
                                // Raised before the request for glass.zip so a second tap on tab 3
                                // does nothing until the callbacks finish.
                                glassDownloading = true;
                                holder.progressBar.start();
                                holder.downloadIcon.setVisibility(View.GONE);

                                ((GetRequest) com.lzy.okgo.OkGo.get(downloadUrls[position])
                                        .tag(position))
                                        .execute(new com.lzy.okgo.callback.FileCallback(StickerTabAdapter.this.getDownloadDir(), "glass.zip") {
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    try {
                                                        // Unpacks glass.zip; a throw from here skips the key
                                                        // write and goes to the failure path through the
                                                        // catch.
                                                        ZipUtils.unzip(response.body().getAbsolutePath(), FileCache.CacheDirs.getStickerCacheDir());
                                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("glass", response.body().getAbsolutePath()).commit();

                                                        holder.progressBar.stop();
                                                        final File downloadedZipFile = response.body();
                                                        if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                            downloadedZipFile.delete();
                                                        }
                                                        glassDownloading = false;

                                                        // After a successful glass download, tab 3 is
                                                        // highlighted without another tap.
                                                        StickerTabAdapter.this.selectedPosition = position;
                                                        StickerTabAdapter.this.notifyDataSetChanged();

                                                        File path = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "glass");
                                                        Intent intent = new Intent("show_online_sticker");
                                                        intent.putExtra("path", path.getAbsolutePath());
                                                        StickerTabAdapter.this.context.sendBroadcast(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<File> response) {
                                                super.onError(response);
                                                holder.progressBar.stop();
                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("glass", null).commit();

                                                // A failed glass download hands the selection back
                                                // to tab 0 and the listener hears (0, null).
                                                StickerTabAdapter.this.selectedPosition = 0;
                                                final File downloadedZipFile = response.body();
                                                if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                    downloadedZipFile.delete();
                                                }
                                                glassDownloading = false;

                                                StickerTabAdapter.this.notifyDataSetChanged();
                                                if (StickerTabAdapter.this.itemClickListener != null) {
                                                    StickerTabAdapter.this.itemClickListener.onItemClick(0, null);
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 4:
                        // Tab 4 follows the same steps with the key "heart", the folder <sticker
                        // cache dir>/heart and the flag heartDownloading.
                        String heart = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("heart", null);
                        File heartPath = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "heart");

                        if (heartPath.exists() && heart != null) {
                            StickerTabAdapter.this.selectedPosition = position;
                            notifyDataSetChanged();
                            if (StickerTabAdapter.this.itemClickListener != null) {
                                StickerTabAdapter.this.itemClickListener.onItemClick(position, heartPath.getAbsolutePath());
                            }
                        } else if (!heartDownloading) {
                            if (NetworkUtils.isNetworkAvailable(StickerTabAdapter.this.context)) {
                                // Raised before the request for heart.zip so a second tap on tab 4
                                // does nothing until the callbacks finish.
                                heartDownloading = true;
                                holder.progressBar.start();
                                holder.downloadIcon.setVisibility(View.GONE);

                                ((GetRequest) com.lzy.okgo.OkGo.get(downloadUrls[position])
                                        .tag(position))
                                        .execute(new com.lzy.okgo.callback.FileCallback(StickerTabAdapter.this.getDownloadDir(), "heart.zip") {
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    try {
                                                        // Unpacks heart.zip into the sticker cache
                                                        // directory, where the ready test looks for the
                                                        // heart folder.
                                                        ZipUtils.unzip(response.body().getAbsolutePath(), FileCache.CacheDirs.getStickerCacheDir());
                                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("heart", response.body().getAbsolutePath()).commit();

                                                        holder.progressBar.stop();
                                                        final File downloadedZipFile = response.body();
                                                        if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                            downloadedZipFile.delete();
                                                        }
                                                        heartDownloading = false;

                                                        StickerTabAdapter.this.selectedPosition = position;
                                                        StickerTabAdapter.this.notifyDataSetChanged();

                                                        // The broadcast carries the heart folder path; the
                                                        // listener is not called on success.
                                                        File path = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "heart");
                                                        Intent intent = new Intent("show_online_sticker");
                                                        intent.putExtra("path", path.getAbsolutePath());
                                                        StickerTabAdapter.this.context.sendBroadcast(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<File> response) {
                                                super.onError(response);
                                                holder.progressBar.stop();
                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("heart", null).commit();

                                                // A failed heart download hands the selection back
                                                // to tab 0 and clears the heart key and flag.
                                                StickerTabAdapter.this.selectedPosition = 0;
                                                final File downloadedZipFile = response.body();
                                                if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                    downloadedZipFile.delete();
                                                }
                                                heartDownloading = false;

                                                StickerTabAdapter.this.notifyDataSetChanged();
                                                if (StickerTabAdapter.this.itemClickListener != null) {
                                                    StickerTabAdapter.this.itemClickListener.onItemClick(0, null);
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 5:
                        // Tab 5 follows the same steps with the key "shines", the folder <sticker
                        // cache dir>/shines and the flag shinesDownloading.
                        String shines = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("shines", null);
                        File shinesPath = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "shines");

                        if (shinesPath.exists() && shines != null) {
                            StickerTabAdapter.this.selectedPosition = position;
                            notifyDataSetChanged();
                            if (StickerTabAdapter.this.itemClickListener != null) {
                                StickerTabAdapter.this.itemClickListener.onItemClick(position, shinesPath.getAbsolutePath());
                            }
                        } else if (!shinesDownloading) {
                            if (NetworkUtils.isNetworkAvailable(StickerTabAdapter.this.context)) {
                                // Raised before the request for shines.zip so a second tap on tab
                                // 5 does nothing until the callbacks finish.
                                shinesDownloading = true;
                                holder.progressBar.start();
                                holder.downloadIcon.setVisibility(View.GONE);

                                ((GetRequest) com.lzy.okgo.OkGo.get(downloadUrls[position])
                                        .tag(position))
                                        .execute(new com.lzy.okgo.callback.FileCallback(StickerTabAdapter.this.getDownloadDir(), "shines.zip") {
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    try {
                                                        // Unpacks shines.zip; only after this succeeds is
                                                        // the shines key written.
                                                        ZipUtils.unzip(response.body().getAbsolutePath(), FileCache.CacheDirs.getStickerCacheDir());
                                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("shines", response.body().getAbsolutePath()).commit();

                                                        holder.progressBar.stop();
                                                        final File downloadedZipFile = response.body();
                                                        if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                            downloadedZipFile.delete();
                                                        }
                                                        shinesDownloading = false;

                                                        StickerTabAdapter.this.selectedPosition = position;
                                                        StickerTabAdapter.this.notifyDataSetChanged();

                                                        // The broadcast carries the shines folder path after
                                                        // tab 5 is selected and the rows are redrawn.
                                                        File path = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "shines");
                                                        Intent intent = new Intent("show_online_sticker");
                                                        intent.putExtra("path", path.getAbsolutePath());
                                                        StickerTabAdapter.this.context.sendBroadcast(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<File> response) {
                                                super.onError(response);
                                                holder.progressBar.stop();
                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("shines", null).commit();

                                                // A failed shines download hands the selection back
                                                // to tab 0 and clears the shines key and flag.
                                                StickerTabAdapter.this.selectedPosition = 0;
                                                final File downloadedZipFile = response.body();
                                                if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                    downloadedZipFile.delete();
                                                }
                                                shinesDownloading = false;

                                                StickerTabAdapter.this.notifyDataSetChanged();
                                                if (StickerTabAdapter.this.itemClickListener != null) {
                                                    StickerTabAdapter.this.itemClickListener.onItemClick(0, null);
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 6:
                        // Tab 6 follows the same steps with the key "stars", the folder <sticker
                        // cache dir>/stars and the flag starsDownloading.
                        String stars = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("stars", null);
                        File starsPath = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "stars");

                        if (starsPath.exists() && stars != null) {
                            StickerTabAdapter.this.selectedPosition = position;
                            notifyDataSetChanged();
                            if (StickerTabAdapter.this.itemClickListener != null) {
                                StickerTabAdapter.this.itemClickListener.onItemClick(position, starsPath.getAbsolutePath());
                            }
                        } else if (!starsDownloading) {
                            if (NetworkUtils.isNetworkAvailable(StickerTabAdapter.this.context)) {
                                // Raised before the request for stars.zip so a second tap on tab 6
                                // does nothing until the callbacks finish.
                                starsDownloading = true;
                                holder.progressBar.start();
                                holder.downloadIcon.setVisibility(View.GONE);

                                ((GetRequest) com.lzy.okgo.OkGo.get(downloadUrls[position])
                                        .tag(position))
                                        .execute(new com.lzy.okgo.callback.FileCallback(StickerTabAdapter.this.getDownloadDir(), "stars.zip") {
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    try {
                                                        // Unpacks stars.zip; only after this succeeds is the
                                                        // stars key written.
                                                        ZipUtils.unzip(response.body().getAbsolutePath(), FileCache.CacheDirs.getStickerCacheDir());
                                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("stars", response.body().getAbsolutePath()).commit();

                                                        holder.progressBar.stop();
                                                        final File downloadedZipFile = response.body();
                                                        if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                            downloadedZipFile.delete();
                                                        }
                                                        starsDownloading = false;

                                                        StickerTabAdapter.this.selectedPosition = position;
                                                        StickerTabAdapter.this.notifyDataSetChanged();

                                                        // The broadcast carries the stars folder path after
                                                        // tab 6 is selected and the rows are redrawn.
                                                        File path = new File(FileCache.CacheDirs.getStickerCacheDir() + File.separator + "stars");
                                                        Intent intent = new Intent("show_online_sticker");
                                                        intent.putExtra("path", path.getAbsolutePath());
                                                        StickerTabAdapter.this.context.sendBroadcast(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        onError(response);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<File> response) {
                                                super.onError(response);
                                                holder.progressBar.stop();
                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("stars", null).commit();

                                                // A failed stars download hands the selection back
                                                // to tab 0 and clears the stars key and flag.
                                                StickerTabAdapter.this.selectedPosition = 0;
                                                final File downloadedZipFile = response.body();
                                                if (downloadedZipFile != null && downloadedZipFile.exists()) {
                                                    downloadedZipFile.delete();
                                                }
                                                starsDownloading = false;

                                                StickerTabAdapter.this.notifyDataSetChanged();
                                                if (StickerTabAdapter.this.itemClickListener != null) {
                                                    StickerTabAdapter.this.itemClickListener.onItemClick(0, null);
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public final int getItemCount() {
        // Seven rows, one per entry in tabIcons, matching the switch cases 0 to 6 in both bind and
        // click handling.
        return tabIcons.length;
    }

    /**
     * Replaces any earlier listener. Passing null turns reporting off, since every call in this
     * class checks for null first.
     */
    public final void setOnItemClickListener(StickerTabAdapter.OnStickerTabClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * The three view fields are filled in onCreateViewHolder, not in this constructor, so they are
     * null only between construction and the end of that method.
     */
    final class StickerTabViewHolder extends RecyclerView.ViewHolder {
        public ImageView tabImage;
        public ImageView downloadIcon;
        /**
         * Used as the download spinner: start while a tab's flag is true with no stored key, stop
         * in every other state.
         */
        public RotateLoading progressBar;

        StickerTabViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * In this class, position 0 always comes with a null path, both on a tap on tab 0 and after
     * any failed download. Positions 1 to 6 come with the absolute path of that tab's unpacked
     * folder, and only when a tap finds both the folder and its key.
     */
    public interface OnStickerTabClickListener {
        void onItemClick(int position, String path);
    }

}
