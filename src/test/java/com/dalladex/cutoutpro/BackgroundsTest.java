/*
 * Robolectric tests of the backgrounds panel in CutOffEditView. Each test opens the editor, taps
 * the background button, takes the abstract tab's fragment and works on its grid cells. setUp
 * stores nine thumbnails in the small-image database and makes the list request fail, so the grid
 * is built from the database. Tests then serve, fail or hand-craft download responses and check
 * the stores, the cell buttons, the overlay and the centre pixel of the applied background.
 */
package com.dalladex.cutoutpro;

import android.content.*;
import android.graphics.*;
import android.net.*;
import android.support.v4.app.Fragment;
import android.view.*;

import com.dalladex.cutoutpro.AdUtilities.*;
import com.dalladex.cutoutpro.stubs.ContentServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;

import static android.view.View.*;
import static com.dalladex.cutoutpro.CutOffEditViewTest.*;
import static com.dalladex.cutoutpro.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
    /**
     * A field initialiser, and JUnit makes a new instance per test, so every test gets a fresh
     * server and gallery before setUp runs.
     */
    ContentServer server = startApp();
    CutOffEditView edit;
    CommonFragmentBgs page; // "abstract", the first tab

    @Before
    public void setUp() throws Exception {
        server.fail("/cutoutpro/cutoutproimages.json"); // the thumbnails are stored here instead
        // Rows abstract1 to abstract9 in category abstract, marked "false", with thumbnail bytes
        // from the stub files. That "false" is what nothingStored later expects for a cell that
        // was never downloaded.
        DataBaseForSmallImages db = new DataBaseForSmallImages(org.robolectric.RuntimeEnvironment.getApplication()).Open();
        for (int i = 1; i <= 9; i++)
            db.InsertImages("abstract" + i, "abstract", 1, "false", 0, Files.readAllBytes(Paths.get("stubs/server/files/cutoutpro/small/abstract" + i + ".png")));
        openBackgrounds();
    }

    void openBackgrounds() throws Exception {
        edit = open(new Intent());
        edit.findViewById(R.id.bg_button).performClick();
        // Runs the work the click posted, so the tab fragments are attached before they are
        // searched.
        idle(100);
        // Every fragment is cast to CommonFragmentBgs, so the manager must hold only those.
        for (Fragment f : edit.getSupportFragmentManager().getFragments())
            if (((CommonFragmentBgs) f).categoryName.equals("abstract")) page = (CommonFragmentBgs) f;
    }

    @After
    public void tearDown() {
        server.reset();
        // A static flag survives between tests, so a download left running would otherwise block
        // the next test's waits.
        CommonFragmentBgs.isImageDownloading = false;
    }

    /** child 0 thumbnail, 1 apply, 2 download */
    View cell(int n, int child) {
        // getChildAt counts from the first visible cell, so n equals the adapter position only
        // while the grid is scrolled to the top.
        return ((ViewGroup) page.imageGrid.getChildAt(n)).getChildAt(child);
    }

    void download(int n) throws Exception {
        cell(n, 2).performClick();
        // Waits for the static isImageDownloading flag to drop, then idles so the UI updates
        // posted after the download run.
        waitUntil(() -> !CommonFragmentBgs.isImageDownloading, 9000);
        idle(100);
    }

    /** Runs the job with, in the content server's place, one that answers every request with head and body. */
    static void answering(String head, byte[] body, Callable<?> job) throws Exception {
        // Starting and then stopping the content server frees its port. The socket below then
        // binds to the http.proxyPort property, so the app's requests reach it instead.
        ContentServer.start().stop();
        ServerSocket socket = new ServerSocket();
        // Reuse lets the bind succeed while the port just closed may still be in TIME_WAIT.
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")));
        Thread answer = new Thread(() -> {
            while (true) try (Socket s = socket.accept()) {
                // A single read of up to 9999 bytes drains the request without parsing it, and
                // then the fixed reply is sent.
                s.getInputStream().read(new byte[9999]);
                s.getOutputStream().write(head.getBytes());
                s.getOutputStream().write(body);
            } catch (IOException closed) {
                return;
            }
        });
        answer.start();
        try {
            job.call();
        } finally {
            socket.close();
            answer.join(2000);
            // Restarted, so later steps and tearDown find the usual server again.
            ContentServer.start();
        }
    }

    void nothingStored(int n) {
        assertEquals(0, new DataBaseForBigImages(edit).CountOfImages("abstract"));
        assertEquals("false", new DataBaseForSmallImages(edit).Open().ImageAvailableOrNotCheck("abstract" + n));
        assertEquals(INVISIBLE, cell(n, 1).getVisibility());
        assertFalse(edit.downloadOverlay.isShown());
    }

    @Test
    public void tabsShowBundledAndStoredThumbnails() {
        assertTrue(edit.bgsLayout.isShown());
        assertEquals(10, edit.tabLayout.getTabCount());
        assertEquals("sunset", edit.tabLayout.getTabAt(9).getText());
        // Cell 0 shows a bundled resource and cell 3 a thumbnail from the database. Each is
        // checked by its centre pixel.
        assertEquals(centre(BitmapFactory.decodeResource(edit.getResources(), R.drawable.abstract0)), px(cell(0, 0), .5, .5));
        assertEquals(centre(BitmapFactory.decodeFile("stubs/server/files/cutoutpro/small/abstract3.png")), px(cell(3, 0), .5, .5));
        cell(0, 0).performClick();
        assertEquals(centre(BitmapFactory.decodeResource(edit.getResources(), R.drawable.abstract_0)), px(edit.bgImageView, .5, .5));
        assertFalse(edit.bgsLayout.isShown());
        // cell 4 is marked downloaded, but its big image is not in the store
        new DataBaseForSmallImages(edit).Open().UpdatingBoolean("abstract4", "true", 7, "abstract_7");
        cell(4, 0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadMarksTheCellWhoseTapApplies() throws Exception {
        // A magenta PNG as cell 1's big image, so the applied background's centre pixel identifies
        // it.
        server.serve("/cutoutpro/abstract_1.webp", png(Color.MAGENTA, Color.MAGENTA));

        cell(1, 2).performClick();
        // The editor's overlay and the page's progress layout both appear as soon as the tap
        // starts the download.
        assertTrue(edit.downloadOverlay.isShown() && page.downloadLayout.isShown());
        download(1);
        assertFalse(edit.downloadOverlay.isShown());
        assertEquals(100, page.progressBar.getProgress());
        assertEquals(VISIBLE, cell(1, 1).getVisibility());
        assertEquals(GONE, cell(1, 2).getVisibility());
        assertEquals("true", new DataBaseForSmallImages(edit).Open().ImageAvailableOrNotCheck("abstract1"));
        cell(1, 1).performClick();
        assertEquals(Color.MAGENTA, px(edit.bgImageView, .5, .5));
    }

    @Test
    public void downloadOfUnknownLengthStoresTheTappedCellThoughTheGridRebindsAndThePageGoes() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // The download task is held in a list instead of run, so the test can rebind the grid and
        // remove the page before it starts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        cell(1, 2).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Binding position 5 moves a view in the grid. abstract5 staying "false" below shows the
        // result was not written to the rebound cell.
        page.imageShower.getView(5, null, page.imageGrid);
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        byte[] image = png(Color.MAGENTA, Color.MAGENTA);
        // With no Content-Length header, the body's length is known only when the connection
        // closes.
        answering("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n", image, () -> {
            // The held task runs on its own thread, because the main thread is busy idling the
            // looper inside waitUntil.
            new Thread(held.get(0)).start();
            return waitUntil(() -> !CommonFragmentBgs.isImageDownloading, 9000);
        });
        DataBaseForSmallImages small = new DataBaseForSmallImages(edit).Open();
        assertEquals("true", small.ImageAvailableOrNotCheck("abstract1"));
        assertEquals("false", small.ImageAvailableOrNotCheck("abstract5"));
        // The stored bytes equal the served PNG exactly, under the name abstract_1.
        assertArrayEquals(image, new DataBaseForBigImages(edit).RetrieveImagesFromDB("abstract_1"));
    }

    @Test
    public void downloadAfterANewListVersionClearedTheStoresApplies() throws Exception {
        download(1);
        // A second version of the list. Opening a new editor fetches it, and the check below shows
        // that the big-image store is then empty.
        server.serve("/cutoutpro/cutoutproimages.json", DownloadsTest.versionTwo("cutoutproimages.json"));
        CutOffEditView next = open(new Intent());
        assertTrue(waitUntil(() -> !next.RetrievingDownloading(), 20000));
        assertEquals(0, new DataBaseForBigImages(edit).CountOfTotalBigImages());
        // Reopened, so page and cells come from a fresh grid built after the stores were cleared.
        openBackgrounds();
        server.serve("/cutoutpro/abstract_2.webp", png(Color.MAGENTA, Color.MAGENTA));
        download(2);
        cell(2, 1).performClick();
        assertEquals(Color.MAGENTA, px(edit.bgImageView, .5, .5));
    }

    @Test
    public void failedCutShortOrOfflineDownloadStoresNothing() throws Exception {
        server.fail("/cutoutpro/abstract_2.webp");
        download(2);
        assertEquals("Download failed, Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(page.downloadLayout.isShown());
        nothingStored(2);

        // a server that sends 1 KB of the 4 KB it announces
        answering("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\nConnection: close\r\n\r\n", new byte[1024], () -> {
            download(2);
            return null;
        });
        // Reading 1024 of the 4096 announced bytes leaves progress at 25 percent, yet nothing is
        // stored.
        assertEquals(25, page.progressBar.getProgress());
        assertFalse(page.downloadLayout.isShown());
        nothingStored(2);

        // Marks every network disconnected, so the connectivity check fails before any request is
        // made.
        for (NetworkInfo info : ((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        cell(2, 2).performClick();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        nothingStored(2);
    }
}
