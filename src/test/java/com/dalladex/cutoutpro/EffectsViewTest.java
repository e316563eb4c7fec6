/*
 * Saves a flat 60x40 photo of rgb(200,100,50) to the cache and opens EffectsView on its file URI.
 * Each press of an effect button is judged by the centre pixel of effects_image. Saving is blocked
 * by a plain file named "Cut Out Pro", then allowed; only the second save opens ShareImage with
 * the edited image. A photo path that does not exist makes the screen finish.
 */
package com.dalladex.cutoutpro;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;

import static com.dalladex.cutoutpro.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsViewTest {

    private static EffectsView open(File photo) {
        Intent intent = new Intent(getApplication(), EffectsView.class)
                .putExtra("imageUri", Uri.fromFile(photo).toString());
        return Robolectric.buildActivity(EffectsView.class, intent).setup().get();
    }

    private static int shown(EffectsView screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.effects_image)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void effectsChangePhotoAndSaveOpensShare() throws Exception {
        startApp();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 100, 50));
        File file = new File(getApplication().getCacheDir(), "cropped.png");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EffectsView screen = open(file);

        int grey = shown(screen, R.id.effect_grey);
        // Grey means three equal channels; sepia means red above green above blue, and a colour
        // different from the source.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        int sepia = shown(screen, R.id.effect_sepia);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        assertNotEquals(Color.rgb(200, 100, 50), sepia);
        // Original must give back the exact source colour after grey and sepia.
        assertEquals(Color.rgb(200, 100, 50), shown(screen, R.id.effect_original));
        // Negative takes each channel from 255: (200,100,50) becomes (55,155,205).
        assertEquals(Color.rgb(55, 155, 205), shown(screen, R.id.effect_negative));

        File folder = new File(Environment.getExternalStorageDirectory(), "Cut Out Pro");
        folder.delete();
        assertTrue(folder.createNewFile()); // a file where the folder should be
        screen.findViewById(R.id.effects_save).performClick();
        assertNull("nowhere to write, no share", shadowOf(screen).getNextStartedActivity());
        // The blocking file must be removed so the second save can create the folder.
        assertTrue(folder.delete());
        screen.findViewById(R.id.effects_save).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        String saved = share.getStringExtra("share_image");
        // The saved file keeps the last effect shown, the negative.
        assertEquals(Color.rgb(55, 155, 205), BitmapFactory.decodeFile(saved).getPixel(1, 1));

        assertTrue(open(new File(file.getPath() + ".gone")).isFinishing());
    }
}
