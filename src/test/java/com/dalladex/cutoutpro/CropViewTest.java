/*
 * Drives the free-crop screen under Robolectric with helpers shared from EraserViewTest. open()
 * saves a 280x280 green photo, starts CropView with its file URI and closes the help. traced()
 * pulls the FreeCropView out of the crop_it layout, and trace() sends it a finger path round a
 * circle. The tests check three things: a closed trace paints and hands a tight, feathered cut to
 * EraserView; a short trace is refused and reset empties the points; TrimBitmap keeps only the
 * bounding box of non-transparent pixels.
 */
package com.dalladex.cutoutpro;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.*;
import com.dalladex.cutoutpro.Common.FreeCropView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.io.File;

import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static com.dalladex.cutoutpro.EraserViewTest.*;
import static com.dalladex.cutoutpro.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    /** As ChooseOption opens it, on a green photo, its help closed. */
    static CropView open() throws Exception {
        startApp();
        // The photo sits under "Cut Out Pro/Temp" on external storage and reaches the screen only
        // as a file URI string in the "imageUri" extra.
        File file = save(photo(280, 280, GREEN), "Cut Out Pro/Temp/temp_100.png");
        Intent intent = new Intent().putExtra("imageUri", Uri.fromFile(file).toString());
        CropView a = Robolectric.buildActivity(CropView.class, intent).setup().get();
        click(a, R.id.close_help);
        return a;
    }

    static FreeCropView traced(CropView a) {
        // Expects the FreeCropView to be the first child of crop_it; any other first child makes
        // the cast throw.
        return (FreeCropView) ((ViewGroup) a.findViewById(R.id.crop_it)).getChildAt(0);
    }

    /** A finger round n points of a circle of radius 50 about (150,150); 41 end 15 px from the start. */
    static void trace(View view, int n) {
        for (int i = 0; i <= n; i++) {
            // Each step turns π/21, about 7.5 px of arc on radius 50, so 42 steps would close the
            // circle. Index 0 is the down, index n the up and the rest are moves, so trace(view,
            // 10) sends 11 events.
            double t = Math.PI * i / 21;
            touch(view, i == 0 ? ACTION_DOWN : i < n ? ACTION_MOVE : ACTION_UP, 150 + 50 * (float) Math.cos(t), 150 + 50 * (float) Math.sin(t));
        }
    }

    @Test
    public void closedTraceCutsTheInsideAndOpensEraser() throws Exception {
        CropView a = open();
        FreeCropView view = traced(a);
        View magnifier = a.findViewById(R.id.magnifire_layout);
        // A lone down at (200,150), which is the circle's first point, is enough to show the
        // magnifier; the up at the end of the trace hides it again.
        touch(view, ACTION_DOWN, 200, 150);
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        trace(view, 41);
        assertEquals(View.INVISIBLE, magnifier.getVisibility());
        // Colour 0 gives a fully transparent canvas, so the red read back at the trace's start
        // comes only from what the view drew.
        Bitmap drawn = photo(280, 280, 0);
        view.draw(new Canvas(drawn));
        assertEquals(RED, drawn.getPixel(200, 150));

        click(a, R.id.done);
        idle(1000);
        File cut = new File(started(a, EraserView.class).getStringExtra("crop_cut_path"));
        assertEquals("Crop Cut Images", cut.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(cut.getPath());
        // the circle and its feathered rim, not a box from (0,0)
        int w = saved.getWidth(), h = saved.getHeight();
        // The circle is 100 px across, so a box wider than 100 but under 170 means the circle plus
        // its rim, well short of the 280 px photo.
        assertTrue(w + "x" + h, w > 100 && w < 170 && h > 100 && h < 170);
        assertEquals(GREEN, saved.getPixel(w / 2, h / 2));
    }

    @Test
    public void doneNeedsMoreThanTenPointsAndResetClearsTheTrace() throws Exception {
        CropView a = open();
        click(a, R.id.done);
        idle(300);
        assertEquals("Please crop it", getTextOfLatestToast());
        trace(traced(a), 10);
        click(a, R.id.done);
        idle(300);
        assertEquals("Please crop it properly", getTextOfLatestToast());
        // The refused done also empties the points, so the next trace starts from nothing.
        assertEquals(0, traced(a).points.size());

        trace(traced(a), 41);
        click(a, R.id.reset);
        assertEquals(0, traced(a).points.size());
        idle(1000);
        // After reset, the done that was never pressed must not leave an EraserView start waiting.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void trimKeepsTheBoxOfVisiblePixels() throws Exception {
        // The block {20,60,30,50} covers x 20..59 and y 30..49 on a transparent 100x100, so the
        // trim is 40x20 and its corner is green.
        Bitmap trimmed = open().TrimBitmap(photo(100, 100, 0, new int[]{20, 60, 30, 50, GREEN}));
        // from the first visible pixel, as far as the last one
        assertEquals(40, trimmed.getWidth());
        assertEquals(20, trimmed.getHeight());
        assertEquals(GREEN, trimmed.getPixel(0, 0));
    }
}
