/*
 * Robolectric tests of ChooseOption. It takes a photo from the gallery or the camera and crops,
 * squares or rotates it in a CropImageView. It then saves the result to a fixed temporary PNG and
 * starts CropView for "NotEffect" or EffectsView for "Effect". The helpers open the activity,
 * answer the requests it starts for a result with test files, and press buttons while idling the
 * looper.
 */
package com.dalladex.cutoutpro;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.widget.*;
import com.theartofdev.edmodo.cropper.CropImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.io.File;

import static android.app.Activity.RESULT_OK;
import static android.graphics.Color.*;
import static android.provider.MediaStore.EXTRA_OUTPUT;
import static com.dalladex.cutoutpro.EraserViewTest.*;
import static com.dalladex.cutoutpro.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    ChooseOption a;

    void open(String from) {
        // startApp runs first, so storage permission and the content server are ready before
        // onCreate.
        startApp();
        a = Robolectric.buildActivity(ChooseOption.class, new Intent().putExtra("isCommingFrom", from)).setup().get();
    }

    /** Red, its left third blue. */
    static File photo(String name, int w, int h) throws Exception {
        return save(EraserViewTest.photo(w, h, RED, new int[]{0, w / 3, 0, h, BLUE}), name);
    }

    Intent ask(int button) {
        click(a, button);
        // The intent the button started for a result, which receiveResult later answers.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    void pick(File f) {
        // The picked file comes back as the result's data Uri, the way a gallery returns it.
        shadowOf(a).receiveResult(ask(R.id.gallery), RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    Bitmap press(int id) {
        click(a, id);
        // Idles the looper for 600 ms, so work posted after the click runs before the cropped
        // image is read.
        idle(600);
        return ((CropImageView) a.findViewById(R.id.CropImageView)).getCroppedImage();
    }

    Bitmap done(Class<?> next) {
        click(a, R.id.done);
        idle(600);
        String path = Uri.parse(started(a, next).getStringExtra("imageUri")).getPath();
        // Every result goes to the same temporary file under the app's folder.
        assertTrue(path.endsWith("/Cut Out Pro/Temp/temp_100.png"));
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void galleryPhotoIsCroppedRotatedAndHandedToCropView() throws Exception {
        open("NotEffect");
        pick(photo("p.png", 300, 150));
        // 0 is View.VISIBLE, so a usable pick shows the crop panel.
        assertEquals(0, a.findViewById(R.id.Crop_Activity).getVisibility());
        Bitmap whole = press(R.id.free_size);
        Bitmap square = press(R.id.square);
        assertEquals(square.getWidth(), square.getHeight());
        // Going back to free size after square restores the whole width.
        assertEquals(whole.getWidth(), press(R.id.free_size).getWidth());
        Bitmap turned = press(R.id.rotate);
        // a quarter turn clockwise puts the blue third on top
        assertEquals(whole.getHeight(), turned.getWidth());
        assertEquals(BLUE, turned.getPixel(turned.getWidth() / 2, 2));
        press(R.id.rotate);

        Bitmap out = done(CropView.class);
        // two quarter turns: the blue third is on the right
        assertEquals(whole.getWidth(), out.getWidth());
        assertEquals(BLUE, out.getPixel(out.getWidth() - 2, 2));
    }

    @Test
    public void cameraPhotoWrittenToItsFileOpensEffects() throws Exception {
        open("Effect");
        Intent asked = ask(R.id.camera);
        // the camera writes the file that it was named
        photo(((Uri) asked.getParcelableExtra(EXTRA_OUTPUT)).getLastPathSegment(), 120, 200);
        shadowOf(a).receiveResult(asked, RESULT_OK, null);
        Bitmap out = done(EffectsView.class);
        // A 120×200 photo keeps its 0.6 width-to-height ratio through the default crop, within
        // 0.02.
        assertEquals(0.6, out.getWidth() / (float) out.getHeight(), 0.02);
    }

    @Test
    public void tinyOrUndecodablePhotoIsIncompatible() throws Exception {
        open("NotEffect");
        // An empty file, which cannot be decoded.
        File broken = new File(android.os.Environment.getExternalStorageDirectory(), "broken.png");
        assertTrue(broken.createNewFile());
        for (File f : new File[]{photo("tiny.png", 10, 40), broken}) {
            org.robolectric.shadows.ShadowToast.reset();
            pick(f);
            assertEquals("Incompatible image.", getTextOfLatestToast());
        }
        // Neither pick showed the crop panel.
        assertNotEquals(0, a.findViewById(R.id.Crop_Activity).getVisibility());
    }

    @Test
    public void cancelledStorageRequestAsksAgain() {
        open("NotEffect");
        // a cancelled request comes back with empty arrays
        a.onRequestPermissionsResult(0x33, new String[0], new int[0]);
        // The request for storage is shown again.
        assertTrue(a.snackbar.isShownOrQueued());
    }

    @Test
    public void promoGridFillsFromServedList() throws Exception {
        open("NotEffect");
        GridView grid = a.findViewById(R.id.gridView1);
        // Waits for the grid's adapter, which is set once the served list has loaded.
        assertTrue(waitUntil(() -> grid.getAdapter() != null, 5000));
        assertEquals(6, grid.getAdapter().getCount());
        // Position 1 is the second app in the served list.
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.textView1);
        assertEquals("Demo App 2", name.getText().toString());
    }
}
