/*
 * Lets the user trace a freehand outline over a picked image and turns the outline into a cut-out
 * that is handed to EraserView. onCreate decodes the image from the "imageUri" extra, scales it to
 * fit the screen less margins, and places a FreeCropView the size of that bitmap in the crop
 * container. The done button runs CropAction after a short delay; it checks how many points were
 * traced, FinalImage masks the bitmap with the traced path and trims it, and SaveCroppedImage then
 * captures the root layout, writes a PNG and starts the editor. The back key shows an exit prompt
 * with a native ad, and onDestroy recycles every bitmap it can reach and empties the cache
 * directory.
 */
package com.dalladex.cutoutpro;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalladex.cutoutpro.AdUtilities.FullScreenAds;
import com.dalladex.cutoutpro.AdUtilities.MyApplicationClass;
import com.dalladex.cutoutpro.AdUtilities.PopulateUnifiedNativeAdView;
import com.dalladex.cutoutpro.Common.FreeCropView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class CropView extends AppCompatActivity {

    /**
     * Holds the URI string from the launching intent; the local of the same name in
     * SaveCroppedImage shadows it, so this field keeps the incoming value.
     */
    String imagePath = "";
    Bitmap originalBitmap , screenShotBitmap , resultBitmap;
    ImageButton resetButton , doneButton , closeHelpButton , drawOnImageButton;
    RelativeLayout rootLayout , magnifierLayout;
    ImageView showImageView , resultImageView;
    TextView resetText , doneText;
    /**
     * Full display size in pixels, used for the margins in onCreate and as the canvas size in
     * FinalImage.
     */
    int screenWidth , screenHeight;
    Uri savedImageUri;
    FreeCropView freeCropView;
    boolean flag = false;
    ImageView magnifierImageView;
    ProgressDialog progressDialog;
    Handler handler = new Handler();
    RelativeLayout cropLayout;
    RelativeLayout closeViewLayout ;
    Button noButton;
    Button yesButton;
    RelativeLayout exitLayout;

    /**
     * When both static ad objects are set, inflates the ad layout, fills it through
     * PopulateUnifiedNativeAdView and replaces whatever sat in the placeholder; any exception is
     * swallowed so the exit prompt still shows without an ad. Otherwise it asks FullScreenAds to
     * load a native ad.
     */
    public  void AdmobNativeAddLoad2()
    {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if(MyApplicationClass.builder2 != null && MyApplicationClass.nativeAppInstallAd2 != null)
        {
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);

                if(MyApplicationClass.nativeAppInstallAd2 != null)
                {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, adView);

                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            }
            catch (Exception e)
            {

            }
        }
        else {

            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new FullScreenAds(CropView.this).AdmobNativeAddLoad(CropView.this);
        }
    }

    /**
     * Shows the result layout, which has been hidden since onCreate, then picks a case by point
     * count: 0 asks the user to crop, 1 to 10 asks again and resets the trace, and more than 10
     * runs the crop and save.
     */
    public void CropAction()
    {
        rootLayout.setVisibility(View.VISIBLE);

        int size = freeCropView.points.size();

        if(size == 0)
        {
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
            doneButton.setColorFilter(getResources().getColor(R.color.text_shadow));
            doneText.setTextColor(getResources().getColor(R.color.text_shadow));
        }
        else  if(size <= 10)
        {
            Toast.makeText(this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            Reset();
            doneButton.setColorFilter(getResources().getColor(R.color.text_shadow));
            doneText.setTextColor(getResources().getColor(R.color.text_shadow));
        }
        else {
            // The dialog opened here is dismissed only inside the delayed task posted by
            // SaveCroppedImage, on both of its branches.
            progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");

            // The returned flag chooses in FinalImage whether the area inside the path is kept or
            // the area outside it.
            boolean keepInside = freeCropView.GetValue();

            System.out.println("boolean_value" + String.valueOf(keepInside));
            FinalImage(keepInside);
            // Must follow FinalImage, since the save captures the layout after the trimmed result
            // was set on resultImageView.
            SaveCroppedImage();
        }
    }

    /**
     * Fills the traced path on a transparent screen-sized canvas, then draws the original over it
     * with a Porter-Duff mode, so only pixels inside the path (SRC_IN) or only those outside it
     * (SRC_OUT) survive. The point coordinates are used as bitmap pixels with the bitmap drawn at
     * the origin, which is why the crop container is sized to the bitmap.
     */
    public void FinalImage(boolean keepInside)
    {
        System.out.println("ImageCrop=-=-=-=-=-");

        resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, originalBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        // A 15 pixel normal blur on the path fill gives the mask soft edges, so the cut-out fades
        // out instead of ending in a hard line.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15.0F, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurMaskFilter);
        paint.setAntiAlias(true);
        Path path = new Path();

        // The first point starts the path and each later one adds a straight segment; drawing with
        // the default fill style closes the shape.
        for (int i = 0; i < freeCropView.points.size(); i++)
        {
            if (i == 0) path.moveTo(freeCropView.points.get(i).x, freeCropView.points.get(i).y);
            else path.lineTo(freeCropView.points.get(i).x, freeCropView.points.get(i).y);
        }

        System.out.println("points"+ freeCropView.points.size());
        canvas.drawPath(path, paint);

        if(keepInside == true)
        {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        // The canvas is larger than the scaled image, so trimming drops the empty transparent
        // border before display.
        resultImageView.setImageBitmap(TrimBitmap(resultBitmap));
    }

    /**
     * Discards the old trace by replacing the FreeCropView with a fresh one, resizing the
     * container to the bitmap again and clearing the shown result.
     */
    public void Reset()
    {
        cropLayout.removeAllViews();
        resultImageView.setImageBitmap(null);
        RelativeLayout.LayoutParams LLparams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        LLparams.height = originalBitmap.getHeight();
        LLparams.width = originalBitmap.getWidth();
        cropLayout.setLayoutParams(LLparams);
        freeCropView = new FreeCropView(this ,originalBitmap , magnifierImageView,  magnifierLayout);
        cropLayout.addView(freeCropView);
    }

    /**
     * Posts the capture and save 500 ms later on the main thread, so it runs in a later pass of
     * the message queue than the result set by FinalImage.
     */
    public
    void SaveCroppedImage()
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                String  imagePath = saveBitmap(getScreenShot());
                System.out.println("%%%% path "+"CropView "+imagePath);

                // The editor screen is opened only when the image was saved and this app is in
                // front. Otherwise the UI is reset and the user stays here.
                if (imagePath != null && !isApplicationSentToBackground(getApplicationContext()))
                {
                    Intent intent = new Intent(CropView.this, EraserView.class);
                    // Clears the existing activity stack above the target; this activity is also
                    // finished right after, so back from the editor does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("crop_cut_path", imagePath);
                    // The editor receives the saved file path plus the fixed category value 1.
                    intent.putExtra("SelectedCategory",1);
                    startActivity(intent);

                    doneButton.setColorFilter(getResources().getColor(R.color.text_shadow));
                    doneText.setTextColor(getResources().getColor(R.color.text_shadow));
                    resultImageView.setImageBitmap(null);

                    progressDialog.dismiss();

                    CropView.this.finish();

                    // The cache directory is emptied and garbage collection requested only on the
                    // success branch; the failure branch keeps the screen for another try.
                    deleteCache(CropView.this);

                    Runtime.getRuntime().runFinalization();
                    Runtime.getRuntime().gc();
                    System.gc();
                }
                else {

                    doneButton.setColorFilter(getResources().getColor(R.color.text_shadow));
                    doneText.setTextColor(getResources().getColor(R.color.text_shadow));
                    resultImageView.setImageBitmap(null);

                    progressDialog.dismiss();
                }
            }
        }, 500);

    }

    /**
     * Returns the smallest sub-bitmap holding every pixel that is not fully transparent by
     * scanning columns from the left and right and rows from the top and bottom. Example: visible
     * pixels only in columns 10 to 20 and rows 5 to 9 of a 100 by 100 bitmap give a crop at (10,
     * 5) of size 11 by 5.
     */
    public Bitmap  TrimBitmap(Bitmap bmp)
    {
        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();
        int smallX=-1,largeX=0,smallY=-1,largeY=0;

        //Find First X Pixel
        for(int x=0; x<imgWidth; x++) {
            // Stops the outer scan once an inner loop has found a pixel; -1 marks that no column
            // has been found yet.
            if(smallX!=-1) break;
            for(int y=0; y<imgHeight; y++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    smallX = x;
                    break;
                }
            }
        }

        //Find Last X Pixel
        for(int x=imgWidth-1; x>=0; x--) {
            // Here 0 serves as the not-found marker, so the scan ends as soon as a column past the
            // first one is found.
            if(largeX!=0) break;
            for(int y=0; y<imgHeight; y++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    largeX = x;
                    break;
                }
            }
        }

        //Find First Y Pixel
        for(int y=0; y<imgHeight; y++) {
            if(smallY!=-1) break;
            for(int x=0; x<imgWidth; x++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    smallY = y;
                    break;
                }
            }
        }

        //Find Last Y Pixel
        for(int y=imgHeight-1; y>=0; y--) {
            if(largeY!=0) break;
            for(int x=0; x<imgWidth; x++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    largeY = y;
                    break;
                }
            }
        }
        // Nothing visible: there is no box to crop to.
        if(smallX == -1) return bmp;
        // The crop width and height run from the first found edge through the last, both included.
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX-smallX+1, largeY-smallY+1);
        return bmp;
    }

    /**
     * Any exception while deleting is ignored, so a partly deleted cache does not stop the caller.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes depth first: children go before their directory, and the first failed child stops
     * the walk and returns false. A null path or one that is neither a file nor a directory also
     * gives false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * These calls only ask the runtime to finalize and collect; they do not force memory to be
     * freed.
     */
    public void freeMemory()
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Draws the root layout at its current laid-out size into a new ARGB bitmap; the bitmap is
     * kept in a field so onDestroy can recycle it.
     */
    public Bitmap getScreenShot()
    {
        View view = findViewById(R.id.rootRelative);
        view.setDrawingCacheEnabled(true);
        screenShotBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShotBitmap);
        view.draw(canvas);

        return screenShotBitmap;
    }

    /**
     * Looks only at the single top task: true when it belongs to another package, false when it is
     * this app, when the list is empty, or when the query throws.
     */
    public boolean isApplicationSentToBackground(final Context context)
    {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }catch (Exception e)
        {

        }
        return false;
    }


    /**
     * Does not leave the screen; the exit prompt's yes button performs the real back action.
     */
    @Override
    public void onBackPressed()
    {
        exitLayout.setVisibility(View.VISIBLE);
        AdmobNativeAddLoad2();
    }

    /**
     * Sets up the window, the ads, the exit prompt, the image and the crop view, and wires the
     * buttons; it finishes early if the image cannot be decoded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_crop_view);

            // An interstitial is shown only while this app is in front; after it closes a new one
            // is loaded, and if none was ready a load starts. Any exception is swallowed so the
            // screen opens anyway.
            if (!isApplicationSentToBackground(getApplicationContext())) {
                try {
                    if (FullScreenAds.mInterstitialAd.isLoaded() && FullScreenAds.mInterstitialAd != null) {
                        FullScreenAds.mInterstitialAd.show();

                        FullScreenAds.mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                new FullScreenAds(CropView.this).loadAdmobFullScreenAd();
                                super.onAdClosed();
                            }
                        });
                    } else {
                        new FullScreenAds(CropView.this).loadAdmobFullScreenAd();
                    }
                }
                catch (Exception e)
                {

                }
            }


        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);

        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
                new FullScreenAds(CropView.this).AdmobNativeAddLoad(CropView.this);
            }
        });

        // Calls the superclass back handler directly, because this class's own override would only
        // show the prompt again.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new FullScreenAds(CropView.this).AdmobNativeAddLoad(CropView.this);
                CropView.super.onBackPressed();
            }
        });


        cropLayout = (RelativeLayout)  findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeHelpButton = findViewById(R.id.close_help);
        closeViewLayout = findViewById(R.id.closeView);
        showImageView = findViewById(R.id.show);
        resultImageView = findViewById(R.id.our_image);
        resetText = findViewById(R.id.reset_text);
        doneText = findViewById(R.id.done_text);
        rootLayout = findViewById(R.id.rootRelative);
        // Stays hidden until CropAction runs so the result area does not show while tracing.
        rootLayout.setVisibility(View.INVISIBLE);
        magnifierImageView = findViewById(R.id.imageview_magnifire);
        magnifierLayout = (RelativeLayout) findViewById(R.id.magnifire_layout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;

        System.out.println("************"+String.valueOf(density));

        // Leaves margins of 40 dp across and 100 dp down. Example: a 1080 by 1920 screen at
        // density 3 gives 960 by 1620 as the fit box.
        int screen_width = screenWidth - (int) (40 * density);
        int screen_height = screenHeight - (int) (100 * density);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imageUri");

        System.out.println("%%%% imagePath "+imagePath);

        Uri uri = null;
        InputStream inputStream = null;
        try {
            uri = Uri.parse(imagePath);
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        originalBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (Exception e) {
        }

        originalBitmap = resizeImageToNewSize(originalBitmap, screen_width , screen_height);

        if(originalBitmap == null)
        {
            CropView.super.finish();
            return;
        }


        // The container is sized to the scaled bitmap so the trace coordinates line up with its
        // pixels.
        RelativeLayout.LayoutParams LLparams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        LLparams.height = originalBitmap.getHeight();
        LLparams.width = originalBitmap.getWidth();
        cropLayout.setLayoutParams(LLparams);
        freeCropView = new FreeCropView(this ,originalBitmap ,  magnifierImageView ,  magnifierLayout);
        cropLayout.addView(freeCropView);

        resetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetButton.setColorFilter(getResources().getColor(R.color.select_color));
                resetText.setTextColor(getResources().getColor(R.color.select_color));
                Reset();

                // Restores the normal button color after 300 ms, so the highlight acts as brief
                // tap feedback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.text_shadow));
                        resetText.setTextColor(getResources().getColor(R.color.text_shadow));
                    }
                }, 300);

            }
        });


        closeHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                doneButton.setColorFilter(getResources().getColor(R.color.select_color));
                doneText.setTextColor(getResources().getColor(R.color.select_color));

                // The 250 ms delay lets the highlight color show before the crop work starts;
                // CropAction and SaveCroppedImage set the color back.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CropAction();
                    }
                }, 250);
            }
        });

        drawOnImageButton = findViewById(R.id.draw_on_image);

        drawOnImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(CropView.this, "Draw on Image "+ "", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Recycles this screen's bitmaps and the ones FreeCropView exposes, clears its points and
     * empties the crop container, so the large bitmaps are not left waiting for the collector.
     */
    @Override
    public void onDestroy() {
        System.out.println("###### CropView OnDestroy");

        if(originalBitmap != null)
        {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if(screenShotBitmap != null)
        {
            screenShotBitmap.recycle();
            screenShotBitmap = null;
        }

        if(resultBitmap != null)
        {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        if(freeCropView != null)
        {
            if(freeCropView.croppedBitmap != null)
            {
                freeCropView.croppedBitmap.recycle();
                freeCropView.croppedBitmap = null;
            }

            if(freeCropView.bitmap != null)
            {
                freeCropView.bitmap.recycle();
                freeCropView.bitmap = null;
            }

            if(freeCropView.returnedBitmap != null)
            {
                freeCropView.returnedBitmap.recycle();
                freeCropView.returnedBitmap = null;
            }

            if(freeCropView.points != null)
             freeCropView.points.clear();
        }

        RelativeLayout removeView = (RelativeLayout) findViewById(R.id.cropView);
        removeView.removeAllViews();

        deleteCache(this);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        freeMemory();

        super.onDestroy();
    }

    /**
     * Scales by the smaller of the two ratios so the image fits inside the box with its aspect
     * ratio kept. Example: 1000 by 2000 into 1000 by 1600 gives ratios 1.0 and 0.8, so 0.8 is used
     * and the result is 800 by 1600. A null image throws inside the try and null comes back.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int newWidth, int newHeight)
    {
        try
        {
            int width = image.getWidth();
            int height = image.getHeight();

            float scale1, scale2, scale;
            float scaledWidth = newWidth;
            float scaledHeight = newHeight;

            if (height !=newHeight || width != newWidth) {
                scale1 = newWidth / (float) width;
                scale2 = newHeight / (float) height;
                if (scale1 < scale2) {
                    scale = scale1;
                }
                else {
                    scale = scale2;
                }
                scaledWidth = width * scale;
                scaledHeight = height * scale;
            }

            // Runs even when the size already matches, then using the target size unchanged; the
            // float sizes are truncated to whole pixels.
            image = Bitmap.createScaledBitmap(image, (int)scaledWidth,  (int)scaledHeight, true);
        }
        catch (Exception e)
        {

        }
        return image;
    }

    /**
     * The file name carries a random number from 0 to 9999. A repeated number overwrites the
     * earlier file of that name. Gives null when the file cannot be written.
     */
    public String saveBitmap(Bitmap bitmap)
    {
        File file = null;

        if(bitmap == null || bitmap.isRecycled()==true)
        {

        }
        else {

            // Files go to a folder named after the app under external storage, inside a "Crop Cut
            // Images" subfolder; mkdirs creates any missing levels.
            File filepath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Crop Cut Images");
            filepath.mkdirs();
            Random rand = new Random();
            int pick = rand.nextInt(10000);
            file = new File(filepath, String.format("%s_%d.png", "crop_" + getResources().getString(R.string.app_name_sub), pick));

            try

            {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless and keeps the transparency, so the quality value has no effect
                // on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (
                    Exception e)

            {
                Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return null;
            } finally

            {

            }

            // Registers the file with the media store by absolute path so galleries can list it.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "crop_" + getResources().getString(R.string.app_name_sub));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

            savedImageUri = Uri.fromFile(file.getAbsoluteFile());

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return file.getAbsolutePath();
    }
}
