/*
 * Drives EffectAdapter rows against a local ZipServer. A first tap on a row downloads its zip and
 * unpacks it into cacheDir/key. It then stores that folder in the default preferences under the
 * key and refreshes the list once. A second tap hands the effect to the selection callback. The
 * failing and offline cases check that the row and the stored state are left as they were.
 */
package com.pridatia.ads.omoshiroilib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final List<FileCache.EffectModel.EffectInfo> selected = new ArrayList<>();
    private ZipServer server;
    private EffectAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = new ZipServer();
        // Every selection the adapter reports is appended to selected, so the newest one is the
        // last element.
        adapter = new EffectAdapter(app, selected::add);
        // Row i downloads 50109_(i+12).zip, so row 0 is 50109_12 and row 23 is 50109_35. The file
        // name without .zip is also the row's preference key.
        for (int i = 0; i < 24; i++) adapter.stickerUrls[i] = server.url("50109_" + (i + 12) + ".zip");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private EffectAdapter.EffectViewHolder bind(int row) {
        // A bare FrameLayout serves as the parent, and view type 0 is the only type these tests
        // bind.
        EffectAdapter.EffectViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, row);
        return holder;
    }

    @Test
    public void tapDownloadsUnpacksAndStoresFolderThenSecondTapSelects() throws Exception {
        // The count is held in an array so the anonymous observer can change it.
        int[] refreshes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // Row 0 goes through EffectDownloadCallback12, row 9 through EffectDownloadCallback21.
        for (int row : new int[]{0, 9}) {
            String key = "50109_" + (row + 12);
            EffectAdapter.EffectViewHolder holder = bind(row);
            assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());
            // The count is cleared after binding, so only the data-set change that ends the
            // download is counted.
            refreshes[0] = 0;
            holder.itemView.performClick();
            assertTrue(adapter.isDownloading(key));
            assertTrue(holder.progressBar.isStarted());
            // The download runs off the main thread, so await idles the main looper until the
            // stored folder appears.
            ZipServer.await(() -> prefs.getString(key, null) != null);

            String folder = adapter.cacheDir + "/" + key;
            assertEquals(folder, prefs.getString(key, null));
            assertTrue(new File(folder, "a.png").isFile());
            assertFalse(adapter.isDownloading(key));
            assertEquals(1, refreshes[0]);
            assertFalse(holder.progressBar.isStarted());
            // The zip itself must not be left behind under the public Downloads/scamera folder.
            assertFalse(new File(android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOWNLOADS), "scamera/" + key + ".zip").exists());
            // A freshly bound row reads the stored folder and hides its download icon.
            assertEquals(View.GONE, bind(row).downloadIcon.getVisibility());

            holder.itemView.performClick();
            FileCache.EffectModel.EffectInfo info = selected.get(selected.size() - 1);
            assertEquals(key, info.id);
            assertEquals(row == 0 ? 1 : 3, info.type);
            assertEquals(folder, info.path);
            assertNotNull(info.loadPicture());
            assertEquals(row, adapter.selectedIndex);
        }
        // There is one request per row, because the second taps select from the stored folder
        // without downloading again.
        assertEquals(2, server.requests.get());
    }

    @Test
    public void serverErrorRestoresTheRowAndStoresNothing() throws Exception {
        // Row 5 (key 50109_17) now points at /fail, which the server answers with a 500.
        adapter.stickerUrls[5] = server.url("fail");
        EffectAdapter.EffectViewHolder holder = bind(5);
        holder.itemView.performClick();
        // A failed download stores nothing, so the downloading flag clearing is the only sign that
        // it has finished.
        ZipServer.await(() -> !adapter.isDownloading("50109_17"));

        assertEquals(1, server.requests.get());
        assertNull(prefs.getString("50109_17", null));
        assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());
        assertFalse(holder.progressBar.isStarted());
        assertTrue(selected.isEmpty());
    }

    @Test
    public void offlineShowsToastAndMakesNoRequest() throws Exception {
        // Removes the active network so the adapter sees no connection before any request is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EffectAdapter.EffectViewHolder holder = bind(3);
        holder.itemView.performClick();
        // Waits for any request thread to end, so a request that started by mistake would still be
        // counted.
        ZipServer.joinRequests();

        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.get());
        assertFalse(adapter.isDownloading("50109_15"));
        assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());
    }
}
