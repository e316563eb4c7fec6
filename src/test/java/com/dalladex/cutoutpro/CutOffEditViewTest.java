/*
 * Tests the background editor, CutOffEditView. setUp makes the content server fail the thumbnail
 * list and writes a 100x60 cut to "Crop Cut Images", red on the left half and blue on the right.
 * It then opens the screen in EditBg mode and waits for its download check to end. Helpers find a
 * gallery cell through the file's index in galleryPaths, send one- or two-finger touches straight
 * to cutImageView, read that view's image matrix, and sample a shown bitmap at fractions of its
 * size. Every test starts from the same single red/blue cut, and tearDown resets the server for
 * the classes that follow.
 */
package com.dalladex.cutoutpro;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;

import static android.graphics.Bitmap.CompressFormat.PNG;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.graphics.Color.*;
import static android.graphics.Matrix.*;
import static android.view.MotionEvent.*;
import static com.dalladex.cutoutpro.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CutOffEditViewTest {
    /**
     * The cut every test starts from; other tests rewrite it or delete it through the screen.
     */
    File red = new File(Environment.getExternalStorageDirectory(), "Cut Out Pro/Crop Cut Images/cut1.png");
    CutOffEditView edit;

    @Before
    public void setUp() throws Exception {
        startApp().fail("/cutoutpro/cutoutproimages.json"); // thumbnails: BackgroundsTest's subject
        red.getParentFile().mkdirs();
        Files.write(red.toPath(), png(RED, BLUE));
        edit = open(new Intent().putExtra("WhichActivity", "EditBg"));
    }

    @After
    public void tearDown() {
        // Resets the server that setUp told to fail the list, so the failure does not carry into
        // other tests.
        startApp().reset();
    }

    static byte[] png(int left, int right) {
        Bitmap b = Bitmap.createBitmap(100, 60, ARGB_8888);
        b.eraseColor(right);
        // i runs 0..2999 with x = i % 50 and y = i / 50, so exactly the left 50 columns of all 60
        // rows get the left colour.
        for (int i = 0; i < 3000; i++) b.setPixel(i % 50, i / 50, left);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(PNG, 100, out);
        return out.toByteArray();
    }

    static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int px(View v, double x, double y) {
        Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        // x and y are fractions of the bitmap, so px(v, .1, .5) on the 100x60 cut reads (10,30),
        // inside the left half.
        return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getHeight()));
    }

    static CutOffEditView open(Intent intent) throws Exception {
        CutOffEditView a = Robolectric.buildActivity(CutOffEditView.class, intent).setup().get();
        // Waits up to 5000 ms for RetrievingDownloading to turn false, so no test runs while the
        // screen is still in its download check.
        waitUntil(() -> !a.RetrievingDownloading(), 5000);
        return a;
    }

    View cell(File f, int id) {
        // Relies on the grid children being laid out in the same order as galleryPaths.
        return ((ViewGroup) edit.myGalleryGrid.getChildAt(edit.galleryPaths.indexOf(f.getPath()))).findViewById(id);
    }

    void tapRed() {
        cell(red, R.id.cut_image).performClick();
    }

    void touch(int action, float... xy) {
        PointerCoords[] c = new PointerCoords[xy.length / 2];
        for (int i = 0; i < c.length; i++) {
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // The id array always holds two ids, but only the first pointerCount are used. After the
        // coordinates come meta state 0, x and y precision 1, and zero device, edge flags, source
        // and flags.
        edit.cutImageView.dispatchTouchEvent(obtain(0, 0, action, c.length, new int[] {0, 1}, c, 0, 1, 1, 0, 0, 0, 0));
    }

    float[] matrix() {
        float[] m = new float[9];
        edit.cutImageView.getImageMatrix().getValues(m);
        return m;
    }

    @Test
    public void editBgGalleryTapOrCheckBoxAppliesAndTrendyBgShowsItsBytes() throws Exception {
        File blue = new File(red.getParentFile(), "cut2.png");
        Files.write(blue.toPath(), png(BLUE, BLUE));
        edit = open(new Intent().putExtra("WhichActivity", "EditBg"));
        // With no background extra, EditBg mode shows the creative_0 drawable, so the two centre
        // pixels must match.
        assertEquals(centre(BitmapFactory.decodeResource(edit.getResources(), R.drawable.creative_0)), px(edit.bgImageView, .5, .5));
        assertTrue(edit.myGalleryLayout.isShown());
        tapRed();
        assertEquals(RED, px(edit.cutImageView, .1, .5));

        edit.findViewById(R.id.my_gallery).performClick();
        // Ticking a cell's apply box loads that cut. The box is then left unticked and the gallery
        // panel closes.
        cell(blue, R.id.apply_image).performClick();
        idle(300);
        assertEquals(BLUE, px(edit.cutImageView, .1, .5));
        assertFalse(((CheckBox) cell(blue, R.id.apply_image)).isChecked() || edit.myGalleryLayout.isShown());

        // TrendyBg mode takes its background as PNG bytes in "BitmapArray" and opens with the
        // gallery already showing.
        CutOffEditView trendy = open(new Intent().putExtra("WhichActivity", "TrendyBg").putExtra("BitmapArray", png(GREEN, GREEN)));
        assertEquals(GREEN, px(trendy.bgImageView, .5, .5));
        assertTrue(trendy.myGalleryLayout.isShown());
    }

    @Test
    public void fingersMoveTurnAndScale() throws Exception {
        tapRed();
        float[] m0 = matrix();
        touch(ACTION_DOWN, 100, 100);
        // Five moves of (10,6) from (100,100) end at (150,130). One finger must shift the
        // translation by exactly (50,30), within half a pixel.
        for (int i = 1; i <= 5; i++) touch(ACTION_MOVE, 100 + 10 * i, 100 + 6 * i);
        touch(ACTION_UP, 150, 130);
        float[] m1 = matrix();
        assertEquals(m0[MTRANS_X] + 50, m1[MTRANS_X], 0.5);
        assertEquals(m0[MTRANS_Y] + 30, m1[MTRANS_Y], 0.5);

        touch(ACTION_DOWN, 100, 200);
        // The second pointer's down carries its index 1 in the action's pointer-index bits.
        touch(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200);
        for (int i = 1; i <= 6; i++) { // a quarter turn clockwise round (200, 200)
            // i·π/12 for i = 1..6 reaches π/2. The fingers stay 200 px apart on a line through
            // (200,200), so the matrix angle atan2(skewY, scaleX) should end at 90 degrees.
            float dx = (float) (100 * Math.cos(i * Math.PI / 12)), dy = (float) (100 * Math.sin(i * Math.PI / 12));
            touch(ACTION_MOVE, 200 - dx, 200 - dy, 200 + dx, 200 + dy);
        }
        float[] m2 = matrix();
        assertEquals(90, Math.toDegrees(Math.atan2(m2[MSKEW_Y], m2[MSCALE_X])), 1);
        // From y 100 and 300 the fingers spread to -20 and 420, a span growing from 200 to 440 px
        // (2.2x). At 90 degrees the scale shows in skewY, which must grow by more than 1.2x.
        for (int i = 1; i <= 6; i++) touch(ACTION_MOVE, 200, 100 - 20 * i, 200, 300 + 20 * i);
        assertTrue(matrix()[MSKEW_Y] > 1.2 * m2[MSKEW_Y]);
    }

    @Test
    public void galleryCellSharesErasesAndDeletes() throws Exception {
        cell(red, R.id.share_cutted_image).performClick();
        idle(600);
        // Share starts ShareImage directly and passes the cell's file path as "share_image".
        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertEquals(red.getPath(), share.getStringExtra("share_image"));

        cell(red, R.id.erase_image).performClick();
        idle(300);
        // Erase starts EraserView for a result, with the cut's path and category 2. The file is
        // then rewritten green and result 3 is delivered, so the green read back proves the cut is
        // reloaded from the path in "erase_image_path_reEdit".
        Intent erase = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(EraserView.class.getName(), erase.getComponent().getClassName());
        assertEquals(red.getPath(), erase.getStringExtra("crop_cut_path"));
        assertEquals(2, erase.getIntExtra("SelectedCategory", 0));
        Files.write(red.toPath(), png(GREEN, GREEN));
        shadowOf(edit).receiveResult(erase, 3, new Intent().putExtra("erase_image_path_reEdit", red.getPath()));
        assertEquals(GREEN, px(edit.cutImageView, .1, .5));

        idle(100);
        cell(red, R.id.delete_image).performClick();
        // Delete asks first; the file survives until the positive button. The grid then empties
        // because the red cut was the folder's only file.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && red.exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(red.exists());
        assertEquals(0, edit.myGalleryGrid.getAdapter().getCount());
    }

    @Test
    public void flipMirrorsAndBackVerticallyOrHorizontally() {
        tapRed();
        edit.flipButton.performClick();
        // The cut is red on the left and blue on the right, so blue at column 10 means a
        // left-right mirror; a second click restores red.
        assertEquals(BLUE, px(edit.cutImageView, .1, .5));
        edit.flipButton.performClick();
        assertEquals(RED, px(edit.cutImageView, .1, .5));
        Bitmap b = Bitmap.createBitmap(100, 60, ARGB_8888); // the two types
        b.setPixel(0, 0, GREEN);
        // On a 100x60 bitmap, verticalFlip moves (0,0) to (0,59) and horizontalFlip moves it to
        // (99,0).
        assertEquals(GREEN, edit.flip(b, edit.verticalFlip).getPixel(0, 59));
        assertEquals(GREEN, edit.flip(b, edit.horizontalFlip).getPixel(99, 0));
    }

    @Test
    public void opacityFrom125To252() {
        tapRed();
        edit.findViewById(R.id.opacity).performClick();
        assertTrue(edit.opacitySeekBar.isShown());
        // The seek bar's ends, 0 and 255, must give image alpha 125 and 252.
        edit.opacitySeekBar.setProgress(0);
        assertEquals(125, edit.cutImageView.getImageAlpha());
        edit.opacitySeekBar.setProgress(255);
        assertEquals(252, edit.cutImageView.getImageAlpha());
    }

    @Test
    public void saveWritesLayoutAndShares() {
        tapRed();
        edit.findViewById(R.id.save).performClick();
        idle(600);
        Intent sent = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), sent.getComponent().getClassName());
        File saved = new File(sent.getStringExtra("share_image"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Cut Out Pro"), saved.getParentFile());
        assertTrue(saved.getName().matches("CutOutPro_\\d+\\.png"));
        Bitmap shot = BitmapFactory.decodeFile(saved.getPath());
        // Two points in cut-bitmap coordinates: (25,30) lies in the red half and (-30,30) lies 30
        // px left of the cut. mapPoints turns them into screen positions in the saved shot.
        float[] p = {25, 30, -30, 30}; // the cut's red half, the background beside it
        edit.cutImageView.getImageMatrix().mapPoints(p);
        assertEquals(RED, shot.getPixel((int) p[0], (int) p[1]));
        Bitmap bg = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), ARGB_8888);
        edit.bgImageView.draw(new Canvas(bg));
        // Outside the cut, the saved pixel must equal the background view drawn on its own at the
        // shot's size.
        assertEquals(bg.getPixel((int) p[2], (int) p[3]), shot.getPixel((int) p[2], (int) p[3]));
    }

    @Test
    public void saveThatCannotWriteStaysHere() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Cut Out Pro");
        // The files go first because a folder that is not empty cannot be deleted, and "Cut Out
        // Pro" must be gone before a plain file can take its name.
        for (File f : red.getParentFile().listFiles()) f.delete();
        red.getParentFile().delete();
        folder.delete();
        assertTrue(folder.createNewFile()); // a file where the folder should be
        edit.findViewById(R.id.save).performClick();
        idle(600);
        // A failed write must start no share and must show the toast.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingOfflineLetsGoOfBothReceivers() {
        // Every network is marked disconnected before the second screen opens, so it registers its
        // receivers to wait for a connection.
        for (NetworkInfo info : edit.getSystemService(ConnectivityManager.class).getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        ActivityController<CutOffEditView> offline = Robolectric.buildActivity(CutOffEditView.class, new Intent().putExtra("WhichActivity", "EditBg")).setup();
        BroadcastReceiver network = offline.get().mNetworkReceiver;
        // The local receiver is a private field, so it is read by reflection and looked up among
        // LocalBroadcastManager's mReceivers keys.
        Object local = ReflectionHelpers.getField(offline.get(), "mMessageReceiver_networnconnected");
        Map<?, ?> locals = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(edit), "mReceivers");
        assertTrue(network != null && locals.containsKey(local));
        // Destroying the screen must unregister both the system receiver and the local one.
        offline.destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertNotSame(network, w.getBroadcastReceiver());
        assertFalse(locals.containsKey(local));
    }

    @Test
    public void backClosesPanelThenAsks() {
        // The first back only closes the gallery panel, which opens with the screen; the second
        // shows the exit box, and yes finishes the screen.
        edit.onBackPressed();
        assertFalse(edit.myGalleryLayout.isShown() || edit.exit_dialogBox.isShown());
        edit.onBackPressed();
        assertTrue(edit.exit_dialogBox.isShown());
        edit.yesButton.performClick();
        assertTrue(edit.isFinishing());
    }
}
