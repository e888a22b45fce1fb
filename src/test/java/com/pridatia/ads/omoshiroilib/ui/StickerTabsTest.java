/*
 * Robolectric tests of the camera screen's sticker tab strip, which lists a built-in set and sets
 * that are downloaded on first tap. Tapping a downloadable tab fetches a zip from the local
 * ZipServer and unpacks it into the sticker cache. The set's folder is then stored under a key in
 * the default preferences and its stickers are listed. setUp gives each test a server, which
 * tearDown closes, and a standalone adapter; launch() replaces that adapter with the real
 * activity's. Download URLs are pointed at the local server before a tab is bound, so nothing
 * leaves the test machine.
 */
package com.pridatia.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatia.ads.omoshiroilib.download.FileCache;
import com.pridatia.ads.omoshiroilib.download.ZipServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ZipServer server;
    private StickerTabAdapter adapter;
    private String tappedPath;

    @Before
    public void setUp() throws Exception {
        server = new ZipServer();
        adapter = new StickerTabAdapter(app);
        // Records the path passed to a tab tap, so a test can show that no tap was reported.
        adapter.setOnItemClickListener((position, path) -> tappedPath = path);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private CameraNewActivity launch() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraNewActivity activity = Robolectric.buildActivity(CameraNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // From here binds and assertions use the adapter the screen itself listens to, not the one
        // from setUp.
        adapter = (StickerTabAdapter) activity.stickerTabList.getAdapter();
        return activity;
    }

    private StickerTabAdapter.StickerTabViewHolder bind(int position) {
        // Creates and binds a holder directly, with no RecyclerView layout; the FrameLayout only
        // serves as the parent for inflation.
        StickerTabAdapter.StickerTabViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void builtInTabListsItsStickersAndATapPlacesOne() {
        CameraNewActivity activity = launch();
        activity.stickerButton.performClick();
        assertEquals(View.VISIBLE, activity.stickerTabList.getVisibility());
        // Seven tabs are expected; tab 0 is the built-in set of four stickers.
        assertEquals(7, adapter.getItemCount());
        bind(0).itemView.performClick();
        assertEquals(0, adapter.selectedPosition);
        assertEquals(4, activity.stickerListAdapter.getItemCount());

        CameraNewActivity.StickerHolder holder = activity.stickerListAdapter.onCreateViewHolder(new FrameLayout(activity), 0);
        activity.stickerListAdapter.onBindViewHolder(holder, 2);
        // Tapping sticker 2 places it on the view and shows the remove-effect text.
        holder.itemView.performClick();
        assertEquals(1, activity.stickerView.getBank().size());
        assertEquals(View.VISIBLE, activity.removeEffectText.getVisibility());
    }

    @Test
    public void tappedTabIsDownloadedUnpackedStoredAndListed() throws Exception {
        CameraNewActivity activity = launch();
        adapter.downloadUrls[1] = server.url("emojis.zip");
        StickerTabAdapter.StickerTabViewHolder holder = bind(1);
        // Until its set is stored, the tab shows the download badge.
        assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());
        holder.itemView.performClick();
        assertTrue(adapter.emojisDownloading);
        assertEquals(View.GONE, holder.downloadIcon.getVisibility());
        // Waits on the background download until the emojis key is stored, then idles so the work
        // it posted to the main thread runs.
        ZipServer.await(() -> prefs.getString("emojis", null) != null);
        shadowOf(Looper.getMainLooper()).idle();

        File folder = new File(FileCache.CacheDirs.getStickerCacheDir(), "emojis");
        // The zip unpacks two images into a cache folder named after the key.
        assertTrue(new File(folder, "a.png").isFile() && new File(folder, "b.png").isFile());
        assertFalse(adapter.emojisDownloading);
        assertFalse(holder.progressBar.isStarted());
        assertEquals(1, adapter.selectedPosition);
        // the show_online_sticker broadcast made the screen list the new set
        assertEquals(2, activity.stickerListAdapter.getItemCount());
        assertEquals(View.GONE, bind(1).downloadIcon.getVisibility());

        // After the list is cleared, tapping again must list the set from the cache, so the server
        // still counts one request.
        activity.showStickers(null);
        holder.itemView.performClick();
        assertEquals(2, activity.stickerListAdapter.getItemCount());
        assertEquals(1, server.requests.get());
    }

    @Test
    public void serverErrorKeepsTheBadgeAndStoresNoKey() throws Exception {
        adapter.downloadUrls[2] = server.url("fail");
        StickerTabAdapter.StickerTabViewHolder holder = bind(2);
        holder.itemView.performClick();
        // Waits until faceDownloading clears, which is expected to happen on failure too.
        ZipServer.await(() -> !adapter.faceDownloading);

        assertEquals(1, server.requests.get());
        assertNull(prefs.getString("face", null));
        assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());
        assertFalse(holder.progressBar.isStarted());
        // After a failed download the selection stays on tab 0 and no tap is reported.
        assertEquals(0, adapter.selectedPosition);
        assertNull(tappedPath);
    }

    @Test
    public void offlineShowsToastAndMakesNoRequest() throws Exception {
        // With no active network the tap must stop before any request is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        adapter.downloadUrls[3] = server.url("glass.zip");
        StickerTabAdapter.StickerTabViewHolder holder = bind(3);
        holder.itemView.performClick();
        ZipServer.joinRequests();

        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.get());
        assertFalse(adapter.glassDownloading);
        assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());
    }
}
