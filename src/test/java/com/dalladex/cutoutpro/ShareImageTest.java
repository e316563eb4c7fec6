/*
 * Tests ShareImage opened on a PNG from the stub server's files: the share buttons, setting the
 * wallpaper, the rate dialog shown on opening, and the promo grid filled from the served list. A
 * custom WallpaperManager shadow records the bitmap passed to setBitmap in a static field, so the
 * test can compare it with the screen's own bitmap. The helpers open the screen with the path in
 * the "share_image" extra and return the intent a click started.
 */
package com.dalladex.cutoutpro;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;

import static com.dalladex.cutoutpro.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareImageTest.Wallpaper.class)
public class ShareImageTest {

    /** Robolectric 4.18.1's wallpaper shadow names a class SDK 35 lacks; this one keeps the bitmap. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so the test can read it without a handle on the shadow instance.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap image, Rect crop, boolean backup, int which) {
            bitmap = image;
            return 1;
        }
    }

    private String imagePath;
    private Uri imageUri;

    @Before
    public void setUp() {
        startApp();
        // The relative path resolves against the working directory, so the tests must run from the
        // module root, where the stub server's files live.
        imagePath = new File("stubs/server/files/maneditor/images/share1.png").getAbsolutePath();
        imageUri = Uri.parse("file://" + imagePath);
    }

    private ShareImage open(String path) {
        Intent intent = new Intent(getApplication(), ShareImage.class).putExtra("share_image", path);
        return Robolectric.buildActivity(ShareImage.class, intent).setup().get();
    }

    private static Intent click(ShareImage screen, int id) {
        screen.findViewById(id).performClick();
        idle(0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Returns null when no dialog was shown or the latest one is dismissed, so a test can assert
     * the dialog is absent.
     */
    private static Dialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void buttonsShareTheImage() throws Exception {
        ShareImage screen = open(imagePath);
        Intent send = click(screen, R.id.multiple).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created using"));

        Intent whatsapp = click(screen, R.id.whatsapp);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(imageUri, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        // checkActivities(true) makes starting an intent that no installed app resolves throw
        // ActivityNotFoundException. With nothing installed, the messaging button falls back to an
        // alert and the photo app button to a toast.
        shadowOf(getApplication()).checkActivities(true);
        assertNull(click(screen, R.id.whatsapp));
        TextView warning = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Whatsapp have not been installed.", warning.getText().toString());

        assertNull(click(screen, R.id.instagram));
        assertEquals("Instagram not installed, Please try later", ShadowToast.getTextOfLatestToast());

        // The screen sets the wallpaper through the shadow above, so the recorded bitmap must be
        // the very object the screen holds.
        click(screen, R.id.wallpaper);
        assertEquals("Image set into WallPaper", ShadowToast.getTextOfLatestToast());
        assertSame(screen.bitmap, Wallpaper.bitmap);
    }

    @Test
    public void rateDialogShowsUntilRated() {
        ShareImage screen = open(imagePath);
        Dialog dialog = rateDialog();
        // Closing dismisses without rating, so the next opening shows the dialog again.
        dialog.findViewById(R.id.close_view).performClick();
        assertFalse(dialog.isShowing());

        screen = open(imagePath);
        rateDialog().findViewById(R.id.suggestions).performClick();
        // Suggestions open a chooser around an email intent whose first recipient is the feedback
        // address.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        screen = open(imagePath);
        rateDialog().findViewById(R.id.rate_now).performClick();
        assertEquals("market://details?id=com.dalladex.cutoutpro", shadowOf(screen).getNextStartedActivity().getDataString());
        // Clears the dialog record so rateDialog sees only the next opening; once rated, a new
        // screen shows no dialog.
        ShadowDialog.reset();
        open(imagePath);
        assertNull(rateDialog());
    }

    @Test
    public void promoGridFillsFromServedList() throws Exception {
        ShareImage screen = open(imagePath);
        GridView grid = screen.findViewById(R.id.gridView1);
        assertTrue(waitUntil(() -> grid.getAdapter() != null, 8000));
        // The served list holds six entries. The row view comes straight from the adapter, so no
        // layout pass is needed to read its name.
        assertEquals(6, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.textView1);
        assertEquals("Demo App 2", name.getText().toString());
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.shareapp2", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingImageClosesScreen() {
        // A path to a file that does not exist makes the screen finish itself during setup.
        assertTrue(open(getApplication().getFilesDir() + "/gone.png").isFinishing());
    }
}
