/*
 * Loads the image named by the imageUri extra, scales it to fit the display and keeps it as
 * originalBitmap. Each effect button redraws that bitmap through a ColorMatrix into resultBitmap,
 * which is shown. The save button writes resultBitmap as a PNG, registers it with MediaStore and
 * starts ShareImage with the file's path. Both bitmaps belong to this activity and are recycled in
 * onDestroy.
 */
package com.dalladex.cutoutpro;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * Shows the cropped photo fitted to the screen, applies a colour effect to it and saves the
 * result, which then opens in ShareImage.
 */
public class EffectsView extends AppCompatActivity {

    ImageView effectsImageView;
    Bitmap originalBitmap, resultBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_effects_view);
        effectsImageView = findViewById(R.id.effects_image);

        try {
            // Any exception while opening or decoding leaves originalBitmap null, and the activity
            // then closes.
            InputStream inputStream = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("imageUri")));
            originalBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            originalBitmap = null;
        }
        if (originalBitmap == null) {
            finish();
            return;
        }

        // Scaled to fit the screen, keeping the aspect ratio.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // A 2000×1000 photo on a 1080×1920 screen gives scale min(0.54, 1.92) = 0.54 and a
        // 1080×540 bitmap. Smaller photos are enlarged the same way.
        float scale = Math.min(displayMetrics.widthPixels / (float) originalBitmap.getWidth(),
                displayMetrics.heightPixels / (float) originalBitmap.getHeight());
        // Math.max keeps each side at least 1 px, since createScaledBitmap rejects a zero size.
        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, Math.max(1, (int) (originalBitmap.getWidth() * scale)),
                Math.max(1, (int) (originalBitmap.getHeight() * scale)), true);
        // Shows the unfiltered copy at once, so resultBitmap is set before any save.
        ApplyEffect(null);
    }

    public void OnClickButton(View view) {
        // A new identity matrix on each click, so effects never stack: each one starts again from
        // originalBitmap.
        ColorMatrix colorMatrix = new ColorMatrix();
        switch (view.getId()) {
            case R.id.effect_original:
                ApplyEffect(null);
                break;
            case R.id.effect_grey:
                colorMatrix.setSaturation(0);
                ApplyEffect(colorMatrix);
                break;
            case R.id.effect_sepia:
                // Each output channel is a weighted sum of the input red, green and blue, and
                // alpha passes through unchanged.
                colorMatrix.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                ApplyEffect(colorMatrix);
                break;
            case R.id.effect_negative:
                // Each colour channel becomes 255 minus itself, so red 200 becomes 55. Alpha is
                // unchanged.
                colorMatrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                ApplyEffect(colorMatrix);
                break;
            case R.id.effects_save:
                String savedPath = saveBitmap(resultBitmap);
                // On failure the activity stays open, so the user can save again.
                if (savedPath == null) {
                    Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(EffectsView.this, ShareImage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("share_image", savedPath);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the photo through the colour matrix into a new bitmap, shown and later saved; null
     * gives the photo unchanged.
     */
    public void ApplyEffect(ColorMatrix colorMatrix) {
        // ARGB_8888 keeps the source's per-pixel alpha.
        Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (colorMatrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        new Canvas(bitmap).drawBitmap(originalBitmap, 0, 0, paint);
        effectsImageView.setImageBitmap(bitmap);
        // The previous result is recycled only after the view shows the new one, so the view never
        // draws a recycled bitmap.
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        resultBitmap = bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the app's folder on external storage and registers it with
     * MediaStore, as CutOffEditView does. Returns null when the file cannot be written.
     */
    public String saveBitmap(Bitmap bitmap) {
        // If the folder cannot be made, opening the stream below throws and the method returns
        // null.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name ends in a random number from 0 to 9999.
        File savedImage = new File(file, String.format("%s_%d.png", getResources().getString(R.string.app_name_sub), new Random().nextInt(10000)));
        try {
            FileOutputStream fos = new FileOutputStream(savedImage);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            return null;
        }
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, getResources().getString(R.string.app_name_sub));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The DATA column points MediaStore at the file just written. The Uri returned by insert
        // is not used.
        values.put(MediaStore.Images.Media.DATA, savedImage.getAbsolutePath());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return savedImage.getAbsolutePath();
    }

    @Override
    public void onDestroy() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        super.onDestroy();
    }
}
