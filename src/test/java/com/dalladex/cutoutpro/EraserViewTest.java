/*
 * Exercises EraserView's DrawingView and also holds the helpers that CropViewTest imports
 * statically. open() saves a 160x160 cut, starts the screen with its path and category, waits for
 * the first snapshot in UndoArray and draws the view once onto a 320x320 canvas. stroke() drags a
 * finger along one row and waits for exactly one more snapshot, and clear() counts alpha below 128
 * as erased. The tests cover the manual eraser and repair, colour-threshold auto erase, undo and
 * redo order, snapshots taken late, a cut that fails to decode, pinch zoom and pan.
 */
package com.dalladex.cutoutpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import android.widget.SeekBar;
import com.dalladex.cutoutpro.Common.DrawingView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.io.*;
import java.util.*;
import org.robolectric.shadows.*;

import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static com.dalladex.cutoutpro.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraserViewTest {

    /** {x0, x1, y0, y1, colour} blocks on one colour. */
    static Bitmap photo(int w, int h, int color, int[]... blocks) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Block ranges are half-open: {20,60,...} paints x 20 to 59.
        for (int[] k : blocks) for (int x = k[0]; x < k[1]; x++) for (int y = k[2]; y < k[3]; y++) b.setPixel(x, y, k[4]);
        return b;
    }

    static File save(Bitmap b, String name) throws IOException {
        File file = new File(android.os.Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void touch(View v, int action, float x, float y) {
        // A single-pointer event with down time and event time 0 and no meta state.
        v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Fails with a null dereference if nothing was started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    File file;
    DrawingView v;
    EraserView a;

    /** As CropView opens it; the 160x160 cut is shown at 320x320. */
    void open(int category, int color, int[]... blocks) throws Exception {
        startApp();
        file = save(photo(160, 160, color, blocks), "Cut Out Pro/Crop Cut Images/crop_1.png");
        Intent intent = new Intent().putExtra("crop_cut_path", file.getPath()).putExtra("SelectedCategory", category);
        a = Robolectric.buildActivity(EraserView.class, intent).setup().get();
        v = a.drawingView;
        snapshots(1);
        v.draw(new Canvas(photo(320, 320, 0)));
    }

    void snapshots(int n) throws Exception {
        assertTrue(waitUntil(() -> v.UndoArray.size() == n, 5000));
    }

    void stroke(int x1, int y) throws Exception {
        int n = v.UndoArray.size();
        // x runs from 40 in steps of 10, so stroke(280, y) sends a down at 40, moves at 50 to 280,
        // then the up.
        for (int x = 40; x <= x1; x += 10) touch(v, x == 40 ? ACTION_DOWN : ACTION_MOVE, x, y);
        touch(v, ACTION_UP, x1, y);
        // A finished stroke must add exactly one snapshot; the wait fails after 5 s.
        snapshots(n + 1);
    }

    void tap(float x, float y) {
        touch(v, ACTION_DOWN, x, y);
        touch(v, ACTION_UP, x, y);
    }

    int alphaAt(int x, int y) {
        return alpha(v.getBitmap().getPixel(x, y));
    }

    boolean clear(int x, int y) {
        return alphaAt(x, y) < 128;
    }

    void slide(int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    @Test
    public void eraserClearsRepairRestoresAndDoneSavesForTheEditor() throws Exception {
        open(1, GREEN);
        click(a, R.id.eraser);
        slide(R.id.seek_brush, 12);
        slide(R.id.seek_offset, 40);
        slide(R.id.seek_smoothness, 0);
        // The finger runs along y 200 with offset 40, so the erased band is at y 160, leaving rows
        // 180 and 200 alone.
        stroke(280, 200);
        // 20 px wide, 40 px above the finger
        assertTrue(clear(160, 160));
        assertFalse(clear(160, 180) || clear(160, 200));
        slide(R.id.seek_smoothness, 40);
        stroke(280, 280);
        // 14 px off each stroke: only the smooth one is feathered that far
        assertTrue(alphaAt(160, 174) > 245 && alphaAt(160, 254) < 220);

        click(a, R.id.repair);
        // Repair along x 40 to 140, again 40 px up at row 160, restores green at x 80 and leaves x
        // 240 cleared.
        stroke(140, 200);
        assertEquals(GREEN, v.getBitmap().getPixel(80, 160));
        assertTrue(clear(240, 160));

        View main = a.findViewById(R.id.main_layout);
        click(a, R.id.bg_color);
        // bg_color switches the backdrop between transparent_2 and transparent_1.
        assertEquals(R.drawable.transparent_2, shadowOf(main.getBackground()).getCreatedFromResId());
        click(a, R.id.bg_color);
        assertEquals(R.drawable.transparent_1, shadowOf(main.getBackground()).getCreatedFromResId());

        click(a, R.id.done_eraser);
        idle(700);
        Intent next = started(a, CutOffEditView.class);
        // Category 1 sends the cut on to CutOffEditView as "EraserActivity" and writes the edit
        // back over the same file.
        assertEquals("EraserActivity", next.getStringExtra("WhichActivity"));
        assertEquals(file.getPath(), next.getStringExtra("erase_image_path"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // the green reaches every edge, so the trim keeps all of it
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        // Row 159 is inside the erased band: x 240 stays fully clear and the repaired x 80 is
        // green.
        assertEquals(0, alpha(saved.getPixel(240, 159)));
        assertEquals(GREEN, saved.getPixel(80, 159));
    }

    @Test
    public void doneForTheEditorsCutReturnsItsPath() throws Exception {
        open(2, GREEN);
        File folder = file.getParentFile();
        // Category 2 writes to the same folder. A plain file in the folder's place makes the save
        // fail with a toast and keeps the screen open; once a real folder is back, the screen
        // returns result 3 with the path.
        assertTrue(file.delete() && folder.delete() && folder.createNewFile()); // nowhere to write
        click(a, R.id.done_eraser);
        idle(700);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(folder.delete() && folder.mkdir());
        click(a, R.id.done_eraser);
        idle(700);
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals(file.getPath(), shadowOf(a).getResultIntent().getStringExtra("erase_image_path_reEdit"));
    }

    @Test
    public void autoEraseClearsColoursWithinTheThreshold() throws Exception {
        // shown twice as big: 25 off at x 0-80, 26 off at 100-180, black at 240-320
        open(1, rgb(100, 150, 200), new int[]{0, 40, 0, 160, rgb(125, 125, 225)},
                new int[]{50, 90, 0, 160, rgb(126, 150, 200)}, new int[]{120, 160, 0, 160, BLACK});
        click(a, R.id.auto_eraser);
        slide(R.id.seek_offset, 0);
        slide(R.id.seek_threshold, 25);
        // Threshold 25 is set. The tap on black must not spread to the base colour, while the tap
        // on the base colour clears the block 25 off in every channel but keeps the one 26 off in
        // red: the limit includes 25.
        tap(280, 100);
        assertFalse("black is left as it is", clear(200, 100));
        tap(200, 100);
        assertTrue(clear(200, 100) && clear(40, 300));
        assertFalse(clear(140, 300) || clear(280, 300));
    }

    @Test
    public void undoAndRedoStepThroughStrokeAndAutoErase() throws Exception {
        open(1, GREEN);
        click(a, R.id.eraser);
        slide(R.id.seek_offset, 0);
        stroke(280, 100);
        click(a, R.id.auto_eraser);
        tap(160, 250);
        // Three snapshots: open's, the stroke's and the auto erase's.
        snapshots(3);
        String seen = "";
        // 0 reads the state before any click. Undo goes xx to xo to oo and stays oo, since the
        // open snapshot is never undone; redo goes xo, xx, then stays xx.
        for (int id : new int[]{0, R.id.undo, R.id.undo, R.id.undo, R.id.redo, R.id.redo, R.id.redo}) {
            if (id != 0) click(a, id);
            seen += (clear(160, 100) ? "x" : "o") + (clear(160, 200) ? "x " : "o ");
        }
        // the first state stays
        assertEquals("xx xo oo oo xo xx xx ", seen);
    }

    @Test
    public void redoBringsBackTheUndoneEditUntilANewEdit() throws Exception {
        open(1, GREEN);
        click(a, R.id.eraser);
        slide(R.id.seek_offset, 0);
        stroke(280, 100);
        click(a, R.id.undo);
        click(a, R.id.eraser);
        // Picking the eraser again between undo and redo must not drop the redo. Only row 100
        // comes back, and every other row sampled stays fully opaque.
        click(a, R.id.redo);
        assertTrue(clear(160, 100));
        for (int y : new int[]{40, 160, 240, 300}) assertEquals("row " + y, 255, alphaAt(160, y));

        click(a, R.id.undo);
        // A new stroke after an undo discards the redo, so redo changes nothing.
        stroke(280, 200);
        Bitmap before = v.getBitmap();
        click(a, R.id.redo);
        assertTrue(before.sameAs(v.getBitmap()));
        assertTrue(clear(160, 200) && !clear(160, 100));
    }

    @Test
    public void eachSnapshotHoldsTheEditThatQueuedIt() throws Exception {
        open(1, GREEN);
        click(a, R.id.eraser);
        slide(R.id.seek_offset, 0);
        List<Runnable> queued = new ArrayList<>();
        // Snapshot tasks are held back until both strokes are drawn. Each snapshot must still hold
        // its own stroke, so one undo removes only row 200.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        for (int y : new int[]{100, 200}) {
            touch(v, ACTION_DOWN, 40, y);
            touch(v, ACTION_MOVE, 280, y);
            touch(v, ACTION_UP, 280, y);
        }
        queued.forEach(Runnable::run);
        snapshots(3);
        click(a, R.id.undo);
        assertTrue(clear(160, 100) && !clear(160, 200));
    }

    @Test
    public void aCutThatWontDecodeClosesTheScreen() throws Exception {
        startApp();
        // A path that cannot be decoded; pressing undo there must finish the screen.
        Intent intent = new Intent().putExtra("crop_cut_path", "/sdcard/Cut Out Pro/gone.png");
        a = Robolectric.buildActivity(EraserView.class, intent).setup().get();
        click(a, R.id.undo);
        assertTrue(a.isFinishing());
    }

    @Test
    public void zoomPinchesAndPans() throws Exception {
        // The 20x20 black block at 70 to 90 shows at 140 to 180 on the 320 px view.
        open(1, WHITE, new int[]{70, 90, 70, 90, BLACK});
        PointerProperties[] ids = {new PointerProperties(), new PointerProperties()};
        ids[1].id = 1;
        PointerCoords[] at = {new PointerCoords(), new PointerCoords()};
        at[0].x = 60;
        at[0].y = at[1].y = 160;
        int second = 1 << ACTION_POINTER_INDEX_SHIFT;
        // The second finger moves from 260 to 560 while the first stays at 60, so the span grows
        // from 200 to 500 px (2.5x). About x 160, the block would then cover 110 to 210.
        int[] actions = {ACTION_DOWN, ACTION_POINTER_DOWN | second, ACTION_MOVE, ACTION_MOVE, ACTION_MOVE, ACTION_POINTER_UP | second};
        // the first finger stays at x 60, the second moves away from it
        for (int i = 0; i < 6; i++) {
            at[1].x = new int[]{260, 260, 300, 420, 560, 560}[i];
            // The first event has one pointer; the rest carry both ids, 0 and 1.
            v.dispatchTouchEvent(obtain(0, i, actions[i], i == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // A lone up ends the pinch before the pan.
        touch(v, ACTION_UP, 60, 160);
        Bitmap shown = photo(320, 320, 0);
        v.draw(new Canvas(shown));
        assertEquals("zoomed about the centre", BLACK, shown.getPixel(125, 160));

        touch(v, ACTION_DOWN, 100, 100);
        // A 60 px drag shifts the block to about 170 to 270, so x 125 turns white and x 230 black.
        touch(v, ACTION_MOVE, 160, 100);
        v.draw(new Canvas(shown));
        assertEquals(WHITE, shown.getPixel(125, 160));
        assertEquals(BLACK, shown.getPixel(230, 160));
    }
}
