/*
 * Tests the trendy backgrounds list and its detail screen against the stub content server. It
 * covers thumbnails downloaded into DataBaseTrendyBg, an offline banner that a connectivity
 * broadcast lifts, and the big image being downloaded and stored. It also checks that Apply leads
 * to ChooseOption or CutOffEditView depending on saved cut-outs, and that a failed download can be
 * retried. setUp starts the server and tearDown resets it, because one test marks a path as
 * failing. Rows are read only after a forced layout, since a GridView has no children until it is
 * laid out.
 */
package com.dalladex.cutoutpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalladex.cutoutpro.AdUtilities.DataBaseTrendyBg;
import com.dalladex.cutoutpro.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrendyTest {
    /**
     * Index i pairs with thumbnail i+1: for example, index 1 is "Pastel Dream", small/trendy2.png
     * and big image trendy_2.webp.
     */
    private static final String[] TEXTS = {"Neon Lights", "Pastel Dream", "Golden Hour", "Retro Wave"};
    /**
     * Relative to the working directory, like the stub server's own file tree.
     */
    private static final String FILES = "stubs/server/files/cutoutpro/trendy/";
    private ContentServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.reset();
    }

    /**
     * Returns the exact bytes the stub serves, so stored or passed images can be compared byte for
     * byte with what was downloaded.
     */
    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(Paths.get(FILES + name));
    }

    /** The four trendy thumbnails as the app stores them from cutoffTrendy.json. */
    private static DataBaseTrendyBg storeThumbnails() throws Exception {
        DataBaseTrendyBg db = new DataBaseTrendyBg(RuntimeEnvironment.getApplication());
        db.Open();
        for (int i = 0; i < 4; i++) {
            // Names run trendy0 to trendy3 while the big-image URLs run trendy_1 to trendy_4, the
            // same off-by-one the screens use: position 0 stores its big image under "trendy_0"
            // from trendy_1.webp.
            db.InsertImages(served("small/trendy" + (i + 1) + ".png"), "trendy" + i, "trendy", TEXTS[i],
                    "http://203.0.113.10/cutoutpro/trendy/trendy_" + (i + 1) + ".webp", 1, 4);
        }
        db.Close();
        return db;
    }

    private static View row(GridView grid, int i) {
        // A fixed 720 by 4000 px layout makes room for all four rows, so getChildAt(i) returns row
        // i; a shorter grid could leave later rows unattached and return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        return grid.getChildAt(i);
    }

    private static Intent clickAndGetStarted(Activity activity, View view) {
        view.performClick();
        // 400 ms lets click handlers that start their screen after a delay run before the started
        // intent is read.
        AppTestSupport.idle(400);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the screen's own download has stored the four thumbnails and ended. */
    private static GridView filledGrid(TrendyBackgrounds trendy) throws Exception {
        // Waits for both conditions: four stored thumbnails and the download flag cleared, so the
        // grid is never read mid-download; the short idle after it lets the grid refresh.
        assertTrue("the trendy thumbnails arrive", AppTestSupport.waitUntil(
                () -> trendy.dataBaseTrendyBg.RetrieveImageName("trendy").size() == 4
                        && !trendy.RetrievingDownloadingTrendy(), 10000));
        AppTestSupport.idle(100);
        return trendy.findViewById(R.id.trendy_grid);
    }

    @Test
    public void trendyListShowsBannerOfflineAndEntriesOnceConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing all networks and the active one makes the screen find itself offline when it is
        // created.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A screen closed while still offline no longer hears the "connected" broadcast.
        ActivityController<TrendyBackgrounds> gone = Robolectric.buildActivity(TrendyBackgrounds.class).setup();
        gone.destroy();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
                new Intent("InternetConnectedNotification").putExtra("internetconnected", true));
        assertEquals(View.VISIBLE, gone.get().findViewById(R.id.text_layout).getVisibility());

        TrendyBackgrounds trendy = Robolectric.buildActivity(TrendyBackgrounds.class).setup().get();
        // Created offline, the screen shows this toast and keeps the banner visible.
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(View.VISIBLE, trendy.findViewById(R.id.text_layout).getVisibility());

        // Builds a connected Wi-Fi network, makes it active and sends the platform connectivity
        // broadcast; the grid filling below shows the open screen reacted to it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GridView grid = filledGrid(trendy);
        assertEquals(View.INVISIBLE, trendy.findViewById(R.id.text_layout).getVisibility());
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View r = row(grid, i);
            assertEquals(TEXTS[i], ((TextView) r.findViewById(R.id.textView_name)).getText().toString());
            // At this point every row offers the download button and hides apply.
            assertEquals(View.INVISIBLE, r.findViewById(R.id.apply).getVisibility());
            assertEquals(View.VISIBLE, r.findViewById(R.id.download_or_not).getVisibility());
        }

        // Back shows the in-screen exit layout instead of finishing the activity.
        trendy.onBackPressed();
        assertEquals(View.VISIBLE, trendy.findViewById(R.id.exit_layout).getVisibility());
        assertTrue(!trendy.isFinishing());
    }

    @Test
    public void displayDownloadsBigImageAndApplyOpensChooserOrEditor() throws Exception {
        TrendyBackgrounds trendy = Robolectric.buildActivity(TrendyBackgrounds.class).setup().get();
        // Row 1's download button opens DisplayTrendyBgs, passing that row's thumbnail bytes in
        // "listArray".
        Intent open = clickAndGetStarted(trendy, row(filledGrid(trendy), 1).findViewById(R.id.download_or_not));
        assertEquals(DisplayTrendyBgs.class.getName(), open.getComponent().getClassName());
        DisplayTrendyBgs display = Robolectric.buildActivity(DisplayTrendyBgs.class, open).setup().get();
        assertEquals("Pastel Dream", ((TextView) display.findViewById(R.id.image_text)).getText().toString());
        assertArrayEquals(served("small/trendy2.png"), open.getByteArrayExtra("listArray"));
        assertTrue(display.trendyImage.getDrawable() != null);
        assertEquals(View.INVISIBLE, display.findViewById(R.id.apply_image).getVisibility());

        display.findViewById(R.id.download).performClick();
        // The progress layout appears as soon as the download starts; its 100 below marks
        // completion.
        assertEquals(View.VISIBLE, display.findViewById(R.id.number_progress_bar_layout).getVisibility());
        assertTrue("the big image downloads", AppTestSupport.waitUntil(
                () -> display.findViewById(R.id.apply_image_second).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Image downloaded successfully", ((TextView) display.findViewById(R.id.text_title)).getText().toString());
        assertEquals(100, display.progressBar.getProgress());
        assertEquals(View.VISIBLE, display.findViewById(R.id.apply_image).getVisibility());
        assertEquals(View.INVISIBLE, display.findViewById(R.id.download).getVisibility());
        // Position 1 is stored under "trendy_1" with the bytes of trendy_2.webp, following the
        // pairing noted at TEXTS.
        assertArrayEquals(served("trendy_2.webp"), display.database.RetrieveImagesFromDB("trendy_1"));

        // No saved cut-outs yet: Apply asks for a photo first.
        Intent chooser = clickAndGetStarted(display, display.findViewById(R.id.apply_image_second));
        assertEquals(ChooseOption.class.getName(), chooser.getComponent().getClassName());
        assertEquals("NotEffect", chooser.getStringExtra("isCommingFrom"));

        // The order matters: the first Back only hides the progress layout, and the second shows
        // the exit layout.
        display.onBackPressed();
        assertEquals(View.INVISIBLE, display.findViewById(R.id.number_progress_bar_layout).getVisibility());
        display.onBackPressed();
        assertEquals(View.VISIBLE, display.findViewById(R.id.exit_layout).getVisibility());

        // With a saved cut-out the list's Apply opens the editor with the downloaded background.
        File crops = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Crop Cut Images");
        // The folder name is built from app_name, like the one the app reads; mkdirs must create
        // it fresh.
        assertTrue(crops.mkdirs() && new File(crops, "cut.png").createNewFile());
        // The new list screen reuses the thumbnails and big image already stored, so the row can
        // be read without waiting for a download.
        TrendyBackgrounds again = Robolectric.buildActivity(TrendyBackgrounds.class).setup().get();
        View r = row(again.findViewById(R.id.trendy_grid), 1);
        assertEquals(View.VISIBLE, r.findViewById(R.id.apply).getVisibility());
        assertEquals(View.INVISIBLE, r.findViewById(R.id.download_or_not).getVisibility());
        Intent editor = clickAndGetStarted(again, r.findViewById(R.id.apply));
        assertEquals(CutOffEditView.class.getName(), editor.getComponent().getClassName());
        assertEquals("TrendyBg", editor.getStringExtra("WhichActivity"));
        // The editor receives the stored big image bytes in "BitmapArray" and is told it came from
        // "TrendyBg".
        assertArrayEquals(served("trendy_2.webp"), editor.getByteArrayExtra("BitmapArray"));
    }

    @Test
    public void failedDownloadStoresNothingAndOffersDownloadAgain() throws Exception {
        // Seeding the database directly lets the detail screen open without going through the
        // list.
        DataBaseTrendyBg db = storeThumbnails();
        // Position 0 downloads trendy_1.webp, the path made to fail here.
        server.fail("/cutoutpro/trendy/trendy_1.webp");
        DisplayTrendyBgs display = Robolectric.buildActivity(DisplayTrendyBgs.class,
                new Intent(RuntimeEnvironment.getApplication(), DisplayTrendyBgs.class).putExtra("position", 0)
                        .putExtra("image_text", TEXTS[0]).putExtra("listArray", served("small/trendy1.png")))
                .setup().get();

        display.findViewById(R.id.download).performClick();
        TextView status = display.findViewById(R.id.text_title);
        assertTrue("the download ends", AppTestSupport.waitUntil(
                () -> status.getText().toString().startsWith("Image downloading failed"), 10000));
        assertEquals("Image downloading failed, Please try again", status.getText().toString().trim());
        // A failed download leaves no row under "trendy_0".
        assertNull(db.RetrieveImagesFromDB("trendy_0"));
        assertEquals(View.VISIBLE, display.findViewById(R.id.download).getVisibility());
        assertEquals(View.INVISIBLE, display.findViewById(R.id.apply_image).getVisibility());
        // After a failure the second apply button is GONE rather than INVISIBLE, while download is
        // offered again.
        assertEquals(View.GONE, display.findViewById(R.id.apply_image_second).getVisibility());

        // Tried again, the image comes with no content length and is stored once its stream ends.
        BackgroundsTest.answering("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n", served("trendy_1.webp"), () -> {
            display.findViewById(R.id.download).performClick();
            // The progress bar going GONE marks the end of the retry; the lambda returns whether
            // that happened within 10 s.
            return AppTestSupport.waitUntil(() -> display.progressBar.getVisibility() == View.GONE, 10000);
        });
        // The retry stores the full served image under "trendy_0" and shows the second apply
        // button.
        assertArrayEquals(served("trendy_1.webp"), db.RetrieveImagesFromDB("trendy_0"));
        assertEquals(View.VISIBLE, display.findViewById(R.id.apply_image_second).getVisibility());
    }
}
