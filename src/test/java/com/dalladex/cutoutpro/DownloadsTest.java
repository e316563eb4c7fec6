/*
 * Checks the downloads of background images against the stub ContentServer that startApp returns.
 * The editor fills DataBaseForSmallImages, fetching only missing rows and refetching everything,
 * with the big-image table emptied, when the list's version rises. The trendy screen fills
 * DataBaseTrendyBg and its grid. Screens opened offline wait on NetworkChangeReceivers, and a
 * missing or truncated list leaves stored rows alone. Downloads run as AsyncTasks, so each test
 * waits through finishAsyncTasks or by polling the "Downloading" and "DownloadingTrendy"
 * preference flags.
 */
package com.dalladex.cutoutpro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.TextView;

import com.dalladex.cutoutpro.AdUtilities.DataBaseForBigImages;
import com.dalladex.cutoutpro.AdUtilities.DataBaseForSmallImages;
import com.dalladex.cutoutpro.AdUtilities.DataBaseTrendyBg;
import com.dalladex.cutoutpro.AdUtilities.DownloadTrendyBackgrounds;
import com.dalladex.cutoutpro.AdUtilities.NetworkChangeReceivers;
import com.dalladex.cutoutpro.stubs.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Server paths of the thumbnail list and the trendy list that the tests serve, fail or break.
     */
    private static final String LIST = "/cutoutpro/cutoutproimages.json", TRENDY = "/cutoutpro/cutoffTrendy.json";
    private Application app;
    private ContentServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startApp();
        // Reset so every test starts with the server's stock files, whatever an earlier test
        // served or failed.
        server.reset();
    }

    @Test
    public void editorOnlineStoresEveryCategoryThenOnlyMissingOnesThenAllOnNewVersion() throws Exception {
        openEditorAndWait();
        DataBaseForSmallImages small = new DataBaseForSmallImages(app);
        for (String category : app.getResources().getStringArray(R.array.cat_names)) {
            // The prefix is the category name without its last character, and each category must
            // hold exactly prefix1 to prefix9, in that order.
            String prefix = category.substring(0, category.length() - 1);
            List<String> names = new ArrayList<>();
            for (int i = 1; i <= 9; i++) names.add(prefix + i);
            assertEquals(names, small.RetrieveImageName(prefix));
        }
        assertArrayEquals(file("small/flower3.png"), small.RetrieveImagesFromDB("flower3"));

        byte[] changed = file("trendy/small/trendy1.png");
        // Both thumbnails change on the server, but only flower3's row is deleted. The second open
        // must fetch flower3 alone and keep the stored abstract1 bytes.
        server.serve("/cutoutpro/small/abstract1.png", changed);
        server.serve("/cutoutpro/small/flower3.png", changed);
        small.deleteRecordData("flower3");
        openEditorAndWait();
        assertArrayEquals("the missing one is fetched", changed, small.RetrieveImagesFromDB("flower3"));
        assertArrayEquals("a stored one is not", file("small/abstract1.png"), small.RetrieveImagesFromDB("abstract1"));

        DataBaseForBigImages big = new DataBaseForBigImages(app);
        // A big-image row is planted before the version bump. Version 2 must empty that table and
        // refetch all nine abstract thumbnails with the changed bytes.
        big.Open().InsertImages("abstract_1", "abstract", file("abstract_1.webp"));
        server.serve(LIST, versionTwo("cutoutproimages.json"));
        openEditorAndWait();
        assertEquals(0, big.CountOfTotalBigImages());
        assertEquals(2, small.getVersion());
        assertEquals(9, small.RetrieveImageName("abstract").size());
        assertArrayEquals("a new version fetches all again", changed, small.RetrieveImagesFromDB("abstract1"));
    }

    @Test
    public void trendyScreenOnlineDownloadsTrendyBackgroundsAndFillsItsGrid() throws Exception {
        TrendyBackgrounds trendy = Robolectric.buildActivity(TrendyBackgrounds.class,
                new Intent(app, TrendyBackgrounds.class)).setup().get();
        // Polls the trendy flag for up to 15 s; the assertion fails if the download never clears
        // it.
        assertTrue(AppTestSupport.waitUntil(() -> !downloading("DownloadingTrendy"), 15000));

        DataBaseTrendyBg db = new DataBaseTrendyBg(app);
        String[] texts = {"Neon Lights", "Pastel Dream", "Golden Hour", "Retro Wave"};
        for (int i = 0; i < 4; i++) {
            // Database ids count from trendy0, while the server files and big-image names count
            // from 1.
            assertArrayEquals(file("trendy/small/trendy" + (i + 1) + ".png"), db.RetrieveImagesFromDB("trendy" + i));
            assertEquals(texts[i], db.RetrieveTextFromDB("trendy" + i));
            assertEquals("http://203.0.113.10/cutoutpro/trendy/trendy_" + (i + 1) + ".webp", db.RetrieveBigUrlFromDB("trendy" + i));
        }
        GridView grid = trendy.trendy_grid;
        AppTestSupport.idle(100);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(grid.getChildCount() > 0);
        assertEquals("Neon Lights", ((TextView) grid.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());

        // Run again on the same list: nothing is missing, and the flag still ends false.
        new DownloadTrendyBackgrounds(app, false);
        assertTrue(AppTestSupport.waitUntil(() -> !downloading("DownloadingTrendy"), 5000));
    }

    @Test
    public void screensOpenedOfflineStartTheirDownloadsOnceWhenANetworkComesBack() throws Exception {
        // Going offline before either screen opens makes each one register its own receiver, hence
        // 2.
        setOnline(false);
        Robolectric.buildActivity(CutOffEditView.class, editorIntent()).setup();
        TrendyBackgrounds trendy = Robolectric.buildActivity(TrendyBackgrounds.class,
                new Intent(app, TrendyBackgrounds.class)).setup().get();
        AppTestSupport.idle(500);
        assertFalse(downloading("Downloading") || downloading("DownloadingTrendy"));
        assertEquals(2, networkReceivers());

        setOnline(true);
        // One connectivity broadcast after going online must unregister both receivers and start
        // both downloads. The wait then needs both flags clear, nine sunset rows and four grid
        // cells.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle(0);
        assertEquals(0, networkReceivers());
        DataBaseForSmallImages small = new DataBaseForSmallImages(app);
        assertTrue(AppTestSupport.waitUntil(() -> !downloading("Downloading") && !downloading("DownloadingTrendy")
                && small.RetrieveImageName("sunset").size() == 9 && trendy.trendy_grid.getAdapter().getCount() == 4, 20000));

        // Version 2 lists plus a second broadcast would force a full refetch if any receiver were
        // still registered, so the versions must still read 1.
        server.serve(LIST, versionTwo("cutoutproimages.json"));
        server.serve(TRENDY, versionTwo("cutoffTrendy.json"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle(0);
        finishAsyncTasks();
        assertEquals("no second download", 1, small.getVersion());
        assertEquals("no second download", 1, new DataBaseTrendyBg(app).getVersion());
    }

    @Test
    public void noListOrABrokenOneLeavesTheDatabasesAndClearsTheFlags() throws Exception {
        byte[] image = file("trendy/small/trendy1.png");
        DataBaseForSmallImages small = new DataBaseForSmallImages(app);
        // One row is seeded in each database. The loop runs twice: first the server fails both
        // lists, then it serves truncated JSON; both passes must leave the rows and clear the
        // flags.
        small.Open().InsertImages("abstract1", "abstract", 1, "false", 0, image);
        DataBaseForBigImages big = new DataBaseForBigImages(app);
        big.Open().InsertImages("abstract_1", "abstract", image);
        DataBaseTrendyBg trendyDb = new DataBaseTrendyBg(app);
        trendyDb.Open().InsertImages(image, "trendy0", "trendy", "Neon Lights", "http://x/t.webp", 1, 4);

        for (boolean broken : new boolean[] {false, true}) {
            if (broken) {
                server.serve(LIST, "{\"version_no\":[{\"version\":2}], \"abstracts\":[".getBytes("UTF-8"));
                server.serve(TRENDY, "{\"version_no\":[{\"vers".getBytes("UTF-8"));
            } else {
                server.fail(LIST);
                server.fail(TRENDY);
            }
            Robolectric.buildActivity(CutOffEditView.class, editorIntent()).setup();
            Robolectric.buildActivity(TrendyBackgrounds.class, new Intent(app, TrendyBackgrounds.class)).setup();
            finishAsyncTasks();
            assertFalse(downloading("Downloading") || downloading("DownloadingTrendy"));
            assertArrayEquals(image, small.RetrieveImagesFromDB("abstract1"));
            assertEquals(1, big.CountOfTotalBigImages());
            assertEquals("Neon Lights", trendyDb.RetrieveTextFromDB("trendy0"));
        }
    }

    private Intent editorIntent() {
        return new Intent(app, CutOffEditView.class).putExtra("WhichActivity", "EditBg");
    }

    private void openEditorAndWait() throws Exception {
        Robolectric.buildActivity(CutOffEditView.class, editorIntent()).setup();
        finishAsyncTasks();
        assertFalse(downloading("Downloading"));
    }

    private boolean downloading(String flag) {
        // Each flag lives under "key_name" in a preferences file named after the flag, and a
        // missing flag reads false.
        return app.getSharedPreferences(flag, Context.MODE_PRIVATE).getBoolean("key_name", false);
    }

    private static byte[] file(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/files/cutoutpro", name).toPath());
    }

    static byte[] versionTwo(String list) throws Exception {
        // The replace only matches "\"version\": 1" written with one space; any other spacing
        // leaves the list at version 1.
        return new String(file(list), "UTF-8").replace("\"version\": 1", "\"version\": 2").getBytes("UTF-8");
    }

    /** Runs the queued AsyncTasks' background work, then their results on the main looper. */
    private static void finishAsyncTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time, so the countdown runs only after every
        // task queued before it. The 10 s await fails the test rather than hanging.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        AppTestSupport.idle(100);
    }

    /** How many NetworkChangeReceivers are registered (each screen registers its own). */
    private int networkReceivers() {
        // A set, so a receiver registered through several wrappers counts once.
        Set<Object> receivers = new HashSet<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof NetworkChangeReceivers) receivers.add(wrapper.getBroadcastReceiver());
        }
        return receivers.size();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Builds a Wi-Fi NetworkInfo whose detailed state, availability and state all follow the
        // online flag, with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, online, state);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // Offline there is no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? info : null);
    }
}
