/*
 * Finishes one effect download. On success, onSuccess unpacks the received file, records
 * cacheDir/key in the default shared preferences, deletes the file and refreshes the adapter. If
 * unpacking throws, it hands off to onError, which resets the row. The key is used both as the
 * preference key and as the folder name, so it has to match the folder inside the zip.
 */
package com.pridatia.ads.omoshiroilib.download;

import android.preference.PreferenceManager;
import android.view.View;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.pridatia.ads.omoshiroilib.util.ZipUtils;

import java.io.File;

/**
 * Download callback shared by the effect rows. The zip holds a folder named after the key; on
 * success it is unpacked into the adapter's cacheDir and the folder path is stored under the key.
 * A failure (or a zip that does not unpack) restores the row's download icon. The zip is deleted
 * either way.
 */
class EffectDownloadCallback extends FileCallback {
    final EffectClickListener clickListener;
    final String key;

    EffectDownloadCallback(EffectClickListener clickListener, String key, String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
        this.clickListener = clickListener;
        this.key = key;
    }

    @Override
    public void onSuccess(Response<File> response) {
        EffectAdapter adapter = clickListener.adapter;
        try {
            // Unpacking comes first, so a zip that fails to unpack never leaves a preference entry
            // behind.
            ZipUtils.unzip(response.body().getAbsolutePath(), adapter.cacheDir);
        } catch (Exception e) {
            e.printStackTrace();
            // onError also deletes the zip and clears the downloading flag, so returning here
            // skips only the success bookkeeping.
            onError(response);
            return;
        }
        // commit() writes synchronously. The stored value is a folder path, e.g. key 50109_12
        // gives cacheDir + "/50109_12".
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, adapter.cacheDir + "/" + key).commit();
        response.body().delete();
        // The flag and the preference are updated before notifyDataSetChanged, so any rebinding it
        // starts reads the new state.
        adapter.setDownloading(key, false);
        clickListener.holder.progressBar.stop();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        clickListener.holder.progressBar.stop();
        clickListener.holder.downloadIcon.setVisibility(View.VISIBLE);
        clickListener.adapter.setDownloading(key, false);
        // The body can be null when the transfer itself failed; when called from onSuccess, it is
        // the downloaded zip.
        if (response.body() != null) response.body().delete();
    }
}
