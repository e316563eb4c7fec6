/*
 * Lets the user erase the background of an image file named in the launching intent, then writes
 * the result back over that same file. onCreate decodes the file and scales it to fit the screen
 * above a fixed toolbar. It hands the image to a DrawingView and wires the tool buttons: each one
 * sets the view's four state flags, its brush category and which of the threshold, offset and
 * smoothness panels show, and all but zoom also pick a mode. The done button reads the edited
 * bitmap back, crops it to its visible bounds and saves it as PNG. Depending on the
 * SelectedCategory extra, it then opens CutOffEditView or returns the path as result code 3.
 * Native and interstitial ads load alongside, and the back key opens a confirmation layout instead
 * of leaving at once.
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
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalladex.cutoutpro.AdUtilities.FullScreenAds;
import com.dalladex.cutoutpro.AdUtilities.MyApplicationClass;
import com.dalladex.cutoutpro.AdUtilities.PopulateUnifiedNativeAdView;
import com.dalladex.cutoutpro.AdUtilities.PopulateUnifiedNativeAdViewIcon;
import com.dalladex.cutoutpro.Common.DrawingView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class EraserView extends AppCompatActivity {
    /**
     * Display size in pixels, read once in onCreate and used only to size the image that the
     * drawing view edits.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Comes from the SelectedCategory extra and defaults to 0 when that extra is absent. On save,
     * 1 starts CutOffEditView and any other value returns a result to the caller.
     */
    int selectedCategory;
    /**
     * Holds the source path from the crop_cut_path extra, and later the path that saveBitmap
     * returns. Both name the same file, because saving overwrites the source.
     */
    String imagePath = "";
    ProgressDialog progressDialog;

    RelativeLayout rootLayout;
    LinearLayout brushOffsetLayout;
    RelativeLayout mainLayout;
    RelativeLayout adLayout;
    /**
     * selectedToolLayout and undoToolLayout are separate highlight slots. Tapping undo, redo or
     * the background toggle therefore never clears the highlight of the active tool.
     */
    RelativeLayout thresholdLayout, smoothnessLayout, selectedToolLayout, undoToolLayout, exitLayout;

    ImageButton autoEraserButton, eraserButton, zoomButton, undoButton, redoButton, adButton, doneEraserButton, bgColorButton, repairButton, adIconButton, closeAdButton;

    TextView autoEraseText, eraserText, zoomText, undoText, redoText, adText, doneEraserText, bgColorText, repairText;

    Button noButton, yesButton;

    /**
     * At first this is the scaled source image. After the done button it is the trimmed result,
     * and onDestroy recycles whichever one it holds then.
     */
    Bitmap bitmap;

    DrawingView drawingView;
    SeekBar brushSeekBar, offsetSeekBar, thresholdSeekBar, smoothnessSeekBar;
    /**
     * Flips with each tap of the background button and picks which of the two checkerboard
     * backgrounds sits behind the image.
     */
    boolean transparentBgEnabled = false;

    /**
     * Cleared just before the screen finishes, so an ad that loads late is stored but not inflated
     * into this screen's layout.
     */
    boolean showNativeAd = true;

    @Override
    public void onBackPressed() {
        // The back key only reveals the yes/no layout. Leaving happens in the yes button through
        // super.onBackPressed, which skips this override.
        exitLayout.setVisibility(View.VISIBLE);
        AdmobNativeAddLoad2();
    }

    /**
     * Shows the second preloaded native ad that MyApplicationClass holds in the fl_adplaceholder2
     * frame. If nothing is preloaded, it asks FullScreenAds to load one. Any exception during
     * inflation leaves the frame as it was.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        // Both shared fields must be set before an ad can be shown. Otherwise the else branch only
        // starts a load, and nothing appears in the frame on this call.
        if (MyApplicationClass.builder2 != null && MyApplicationClass.nativeAppInstallAd2 != null) {
            try {
                final FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                if (MyApplicationClass.nativeAppInstallAd2 != null) {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, adView);
                    // Clearing the frame first means repeated back presses swap in a fresh ad view
                    // and do not stack views.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            } catch (Exception e) {
            }

        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            FullScreenAds ObjFullScreenAds = new FullScreenAds(EraserView.this);
            ObjFullScreenAds.AdmobNativeAddLoad(EraserView.this);
        }

    }

    /**
     * Created on the main thread during construction, so every postDelayed below runs its Runnable
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * The most recently loaded native ad, kept so it can be destroyed when a newer one arrives or
     * when the activity is destroyed.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Set only by the AdListener callbacks. The ad icon reads it to decide whether to show the ad
     * panel or to request again.
     */
    boolean adLoaded;

    /**
     * Requests one native ad for this screen. Every tap that hides the ad panel calls this again,
     * so each time the panel closes a fresh ad is fetched.
     */
    public void AdmobNativeAddLoadEraser() {
        MobileAds.initialize(EraserView.this, getResources().getString(R.string.ADMOB_APP_ID));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.admob_fullscreen_ad)).build();
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native_ad_eraser));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // You must call destroy on old ads when you are done with them,
                        // otherwise you will have a memory leak.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        // Once the done button has cleared showNativeAd, a late ad is still kept
                        // in nativeAd for onDestroy to release, but it is not inflated.
                        if (showNativeAd) {
                            FrameLayout frameLayout =
                                    findViewById(R.id.fl_adplaceholder);
                            UnifiedNativeAdView adView =
                                    (UnifiedNativeAdView) getLayoutInflater()
                                            .inflate(R.layout.ad_unified_layout, null);
                            if (nativeAd != null) {


                                // Passes adIconButton along with the ad view, so the toolbar's ad
                                // button can also reflect the loaded ad.
                                new PopulateUnifiedNativeAdViewIcon(unifiedNativeAd, adView, adIconButton);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }
                    }

                });
        // Video in native ads starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoaded = false;
                    }

                    @Override
                    public void onAdLoaded() {
                        // Read by the ad icon click handler. A failed load later sets it back to
                        // false, and the handler then keeps the panel hidden.
                        adLoaded = true;
                        super.onAdLoaded();
                    }
                })
                .build();

        // Loads with a freshly built request.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Asks the runtime to run finalizers and then collect garbage. These are requests, and the
     * runtime may defer them.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser_view);

        // The interstitial is shown only while this app's task is in front, so it never appears
        // over another app.
        if (!isApplicationSentToBackground(getApplicationContext())) {
            try {

                // Shows an interstitial that FullScreenAds preloaded and starts loading the next
                // one when this one is closed. If none is ready, it starts a load so one is
                // waiting later.
                if (FullScreenAds.mInterstitialAd != null && FullScreenAds.mInterstitialAd.isLoaded()) {
                    FullScreenAds.mInterstitialAd.show();
                    FullScreenAds.mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            FullScreenAds ObjFullScreenAds = new FullScreenAds(EraserView.this);
                            ObjFullScreenAds.loadAdmobFullScreenAd();
                            super.onAdClosed();
                        }
                    });
                } else {
                    FullScreenAds ObjFullScreenAds = new FullScreenAds(EraserView.this);
                    ObjFullScreenAds.loadAdmobFullScreenAd();
                }
            } catch (Exception e) {
            }
        }
        // Full display size in pixels, including the area the toolbar will take.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);


        autoEraserButton = (ImageButton) findViewById(R.id.auto_eraser);
        eraserButton = (ImageButton) findViewById(R.id.eraser);
        repairButton = (ImageButton) findViewById(R.id.repair);
        zoomButton = (ImageButton) findViewById(R.id.zoom);
        bgColorButton = (ImageButton) findViewById(R.id.bg_color);
        adButton = (ImageButton) findViewById(R.id.ad);
        undoButton = (ImageButton) findViewById(R.id.undo);
        redoButton = (ImageButton) findViewById(R.id.redo);
        doneEraserButton = (ImageButton) findViewById(R.id.done_eraser);

        autoEraseText = (TextView) findViewById(R.id.auto_erase_text);
        eraserText = (TextView) findViewById(R.id.eraser_text);
        zoomText = (TextView) findViewById(R.id.zoom_text);
        repairText = (TextView) findViewById(R.id.repair_text);
        bgColorText = (TextView) findViewById(R.id.bg_color_text);
        undoText = (TextView) findViewById(R.id.undo_text);
        redoText = (TextView) findViewById(R.id.redo_text);
        adText = (TextView) findViewById(R.id.ad_text);
        doneEraserText = (TextView) findViewById(R.id.done_eraser_text);
        brushOffsetLayout = (LinearLayout) findViewById(R.id.brush_offset_layout);
        thresholdLayout = (RelativeLayout) findViewById(R.id.threshold_layout);
        smoothnessLayout = (RelativeLayout) findViewById(R.id.smoothness_layout);

        brushSeekBar = (SeekBar) findViewById(R.id.seek_brush);
        offsetSeekBar = (SeekBar) findViewById(R.id.seek_offset);
        thresholdSeekBar = (SeekBar) findViewById(R.id.seek_threshold);
        smoothnessSeekBar = (SeekBar) findViewById(R.id.seek_smoothness);

        // The zoom tool's parent starts highlighted, which matches the zoomState the drawing view
        // starts in.
        selectedToolLayout = (RelativeLayout) findViewById(R.id.zoom).getParent();
        selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);

        undoToolLayout = (RelativeLayout) findViewById(R.id.undo).getParent();
        undoToolLayout.setBackgroundResource(R.color.button_default);

        imagePath = getIntent().getStringExtra("crop_cut_path");
        selectedCategory = getIntent().getIntExtra("SelectedCategory", 0);

        // decodeFile gives null when the file is missing or cannot be decoded.
        bitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
        System.out.println("%%%% imagePath Eraser" + imagePath);
        // Reserves 120 dp for the toolbar. At a density of 3.0 this is 360 px, so on a 1080×1920
        // screen the image must fit in 1080×1560.
        int ToolbarHeight = (int) (getResources().getDisplayMetrics().density * 120.0F);
        bitmap = resizeImageToNewSize(bitmap, screenWidth, screenHeight - ToolbarHeight);

        // A null from decodeFile makes resizeImageToNewSize fail inside its try and hand the null
        // back, so this check also covers an unreadable file. Images of 10 px or less on either
        // side are rejected as well.
        if (bitmap != null && bitmap.getWidth() > 10 && bitmap.getHeight() > 10) {
            drawingView = new DrawingView(EraserView.this, bitmap);
            rootLayout.addView(drawingView);

            // The view starts in zoom state with all brush flags off. This matches the hidden
            // panels set further down and the highlighted zoom tool.
            drawingView.autoeraserState = false;
            drawingView.eraserState = false;
            drawingView.zoomState = true;
            drawingView.repairState = false;
            drawingView.UpdateCategoryBrush(false, false);
        } else {
            // Every tool needs the drawing view, so without an image to edit the screen closes.
            finish();
            return;
        }
        undoButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {
                // Highlights the undo cell on the secondary slot. The posted Runnable clears it
                // 300 ms later, so the highlight only flashes.
                ResetColourUndoRedoBgColor(view, true);
                drawingView.undo();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view, true);
                drawingView.redo();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);
            }
        });
        // Saving runs in five steps: show the progress dialog, read the bitmap back, trim it,
        // overwrite the file, and then move on or return a result. Every exit path dismisses the
        // dialog and clears the cache.
        doneEraserButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {
                // The dialog appears before the 500 ms delay. The work that follows runs on the
                // main thread, so the delay gives the dialog a chance to draw first.
                progressDialog = ProgressDialog.show(EraserView.this, "Please Wait", "Image is processing");
                ResetColour(view, true);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            bitmap = drawingView.getBitmap();
                            // With no bitmap to save, the screen stays open and editing can go on.
                            // Only the dialog and the highlight are reset.
                            if (bitmap == null) {
                                progressDialog.dismiss();
                                ResetColour(view, false);
                                deleteCache(EraserView.this);
                                Runtime.getRuntime().runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                return;
                            }
                            // Crops away the fully empty border first, so the saved PNG covers
                            // only the part that is left.
                            bitmap = TrimBitmap(bitmap);
                            imagePath = saveBitmap(bitmap, imagePath);
                            // Runs only after the trimmed copy is saved. From here on drawingView
                            // is null, so nothing after this point may touch it.
                            DeleteBitmapsFromDrawingView();
                            showNativeAd = false;
                            if (!isApplicationSentToBackground(getApplicationContext())) {
                                // Category 1 goes on to CutOffEditView and clears the back stack.
                                // Any other category hands the saved path back to the caller under
                                // result code 3 with the extra erase_image_path_reEdit.
                                if (selectedCategory == 1) {
                                    Intent intent = new Intent(EraserView.this, CutOffEditView.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("erase_image_path", imagePath);
                                    intent.putExtra("WhichActivity", "EraserActivity");
                                    startActivity(intent);
                                } else {
                                    Intent back_to_edit = new Intent();
                                    back_to_edit.putExtra("erase_image_path_reEdit", imagePath);
                                    setResult(3, back_to_edit);
                                }

                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                            }
                            ResetColour(view, false);
                            deleteCache(EraserView.this);
                            Runtime.getRuntime().runFinalization();
                            Runtime.getRuntime().gc();
                            System.gc();

                            EraserView.this.finish();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(EraserView.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(view, false);
                            deleteCache(EraserView.this);
                            Runtime.getRuntime().runFinalization();
                            Runtime.getRuntime().gc();
                            System.gc();
                        }

                    }
                }, 500);
            }
        });

        // Auto erase is the only tool that shows the threshold panel. It uses mode 2 and brush
        // flags (false, true), while eraser and repair both pass (true, false).
        autoEraserButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {
                ResetColour(view, true);
                drawingView.autoeraserState = true;
                drawingView.eraserState = false;
                drawingView.zoomState = false;
                drawingView.repairState = false;
                drawingView.setMode(2);
                drawingView.UpdateCategoryBrush(false, true);
                thresholdLayout.setVisibility(RelativeLayout.VISIBLE);
                brushOffsetLayout.setVisibility(LinearLayout.VISIBLE);
                smoothnessLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        });
        // Manual eraser, mode 0, is the only tool that shows the smoothness panel next to brush
        // and offset.
        eraserButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {
                ResetColour(view, true);
                drawingView.autoeraserState = false;
                drawingView.eraserState = true;
                drawingView.zoomState = false;
                drawingView.repairState = false;
                drawingView.setMode(0);
                drawingView.UpdateCategoryBrush(true, false);
                thresholdLayout.setVisibility(RelativeLayout.INVISIBLE);
                brushOffsetLayout.setVisibility(LinearLayout.VISIBLE);
                smoothnessLayout.setVisibility(RelativeLayout.VISIBLE);
            }
        });
        // Repair, mode 1, shares the eraser's brush flags but hides smoothness.
        repairButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {
                ResetColour(view, true);
                drawingView.autoeraserState = false;
                drawingView.eraserState = false;
                drawingView.zoomState = false;
                drawingView.repairState = true;
                drawingView.setMode(1);
                drawingView.UpdateCategoryBrush(true, false);
                thresholdLayout.setVisibility(RelativeLayout.INVISIBLE);
                brushOffsetLayout.setVisibility(LinearLayout.VISIBLE);
                smoothnessLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        });
        // Zoom does not call setMode. It only clears the three brush states and hides every panel.
        zoomButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {
                ResetColour(view, true);
                drawingView.autoeraserState = false;
                drawingView.eraserState = false;
                drawingView.zoomState = true;
                drawingView.repairState = false;
                drawingView.UpdateCategoryBrush(false, false);
                thresholdLayout.setVisibility(RelativeLayout.INVISIBLE);
                brushOffsetLayout.setVisibility(LinearLayout.INVISIBLE);
                smoothnessLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        });

        // The 300 ms highlight flash is posted before the toggle runs, so the toggle happens at
        // once and the highlight clears afterward.
        bgColorButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view, true);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);
                if (!transparentBgEnabled) {
                    transparentBgEnabled = true;
                    bgColorButton.setImageResource(R.drawable.trans_icon1);
                    mainLayout.setBackgroundResource(R.drawable.transparent_2);
                } else {
                    transparentBgEnabled = false;
                    bgColorButton.setImageResource(R.drawable.trans_icon2);
                    mainLayout.setBackgroundResource(R.drawable.transparent_1);
                }
            }
        });
        // All panels start hidden because the view starts in zoom state. Each tool button then
        // shows its own set.
        thresholdLayout.setVisibility(RelativeLayout.INVISIBLE);
        brushOffsetLayout.setVisibility(LinearLayout.INVISIBLE);
        smoothnessLayout.setVisibility(RelativeLayout.INVISIBLE);

        // A progress of 0–100 maps to a stroke width of 8–108. The default of 30 gives 38. Setting
        // progress here fires the listener only if a listener is already attached, and the
        // listener is set after this line.
        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(30);
        brushSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        brushSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawingView.setPaintStrokeWidth(progress + 8);

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // An offset of 0–200 is passed straight to the drawing view. The default of 100 is the
        // midpoint.
        offsetSeekBar.setMax(200);
        offsetSeekBar.setProgress(100);
        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawingView.OffsetDistance(progress);

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A threshold of 0–50 is passed unchanged, with 20 as the default.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawingView.sethresoldSize(progress);

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // A smoothness of 0–40 maps to 2–42. The default of 15 gives 17.
        smoothnessSeekBar.setMax(40);
        smoothnessSeekBar.setProgress(15);
        smoothnessSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawingView.setSmoothness(progress + 2);

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        noButton = (Button) findViewById(R.id.no);
        yesButton = (Button) findViewById(R.id.yes);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        // The exit confirmation starts hidden, and only onBackPressed shows it.
        exitLayout.setVisibility(View.INVISIBLE);
        // "No" hides the confirmation, stays on this screen and asks FullScreenAds for a new
        // native ad.
        noButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                FullScreenAds ObjFullScreenAds = new FullScreenAds(EraserView.this);
                ObjFullScreenAds.AdmobNativeAddLoad(EraserView.this);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                FullScreenAds ObjFullScreenAds = new FullScreenAds(EraserView.this);
                ObjFullScreenAds.AdmobNativeAddLoad(EraserView.this);
                // Calls the superclass's onBackPressed directly, which bypasses this class's
                // override and actually closes the screen.
                EraserView.super.onBackPressed();

            }
        });

        /*******Ad Clicks*********/
        adIconButton = (ImageButton) findViewById(R.id.ad);
        // The ad panel starts hidden and only the ad icon toggles it, and only once an ad has
        // loaded.
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.INVISIBLE);
        closeAdButton = findViewById(R.id.close_ad);

        adIconButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With a loaded ad, the icon toggles the panel, and each hide also fetches a
                // replacement. Without one, the panel stays hidden and a load is retried. Offline,
                // only a toast appears.
                if (isConnectingToInternet()) {
                    if (adLoaded) {
                        if (adLayout.getVisibility() == View.INVISIBLE) {
                            adLayout.setVisibility(View.VISIBLE);
                        } else {
                            adLayout.setVisibility(View.INVISIBLE);
                            AdmobNativeAddLoadEraser();
                        }
                    } else {
                        adLayout.setVisibility(View.INVISIBLE);
                        AdmobNativeAddLoadEraser();
                    }
                } else {
                    Toast.makeText(EraserView.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Closing the panel also fetches a new ad, in the same way the icon does when it hides the
        // panel.
        closeAdButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                adLayout.setVisibility(View.INVISIBLE);
                AdmobNativeAddLoadEraser();
            }
        });
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        adIconButton.startAnimation(animation);

        // The first native ad is requested only when a network is up. Otherwise nothing loads
        // until the ad icon is tapped while online.
        if (isConnectingToInternet()) {
            AdmobNativeAddLoadEraser();
        }
    }

    /**
     * Returns true as soon as any network the system reports is in the CONNECTED state. A missing
     * service or an empty list returns false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Releases every bitmap the drawing view holds and its undo and redo history, and then drops
     * the view reference itself. After this, handlers that use drawingView must not run.
     */
    public void DeleteBitmapsFromDrawingView() {
        if (drawingView.OriginalImage != null) {
            drawingView.OriginalImage.recycle();
            drawingView.OriginalImage = null;
        }
        if (drawingView.mBitmap != null) {
            drawingView.mBitmap.recycle();
            drawingView.mBitmap = null;
        }
        if (drawingView.mEditImage != null) {
            drawingView.mEditImage.recycle();
            drawingView.mEditImage = null;
        }
        if (drawingView.convertTobitmap != null) {
            drawingView.convertTobitmap.recycle();
            drawingView.convertTobitmap = null;
        }
        // The undo and redo lists are cleared even though they were not recycled one by one, so
        // their entries can be collected once nothing else refers to them.
        drawingView.UndoArray.clear();
        drawingView.RedoArray.clear();
        drawingView = null;
    }

    /**
     * At most one tool stays highlighted at a time. The selectedToolLayout field holds whichever
     * tool's parent was pressed last. The pressed view's parent must be a RelativeLayout.
     */
    public void ResetColour(View v, boolean pressed) {
        if (pressed) {
            if (selectedToolLayout != null) {
                selectedToolLayout.setBackgroundResource(R.color.button_default);
            }
            // The cast needs the button's parent to be a RelativeLayout. A tool whose button sits
            // in another container type would throw here.
            selectedToolLayout = (RelativeLayout) v.getParent();
            selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedToolLayout != null) {
                selectedToolLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }

    /**
     * Works like ResetColour but uses undoToolLayout. Undo, redo and the background toggle
     * therefore highlight on their own slot and leave the active tool's highlight alone.
     */
    public void ResetColourUndoRedoBgColor(View v, boolean pressed) {
        if (pressed) {
            if (undoToolLayout != null) {
                undoToolLayout.setBackgroundResource(R.color.button_default);
            }
            undoToolLayout = (RelativeLayout) v.getParent();
            undoToolLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (undoToolLayout != null) {
                undoToolLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }

    /**
     * Returns the smallest rectangle holding every pixel whose ARGB value is not zero, using four
     * edge scans. For a 100×80 bitmap with content only in columns 10–29 and rows 5–14, it crops
     * with (10, 5, 20, 10).
     */
    public Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        //first column with a non-transparent pixel
        int smallX = -1;
        // Scans columns from the left and stops once smallX is found. Each inner loop breaks at
        // the first pixel that is not fully transparent black.
        for (int i = 0; i < imgWidth && smallX == -1; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    smallX = i;
                    break;
                }
            }
        }

        //reverse loop to get xMax
        int largeX = 0;
        // Scans from the right edge and stops at the first column that has content.
        for (int i = imgWidth - 1; i >= 0 && largeX == 0; i--) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    largeX = i;
                    break;
                }
            }
        }

        //first row with a non-transparent pixel
        int smallY = -1;
        // Does the same along rows: j walks across the width, so getPixel takes (j, i) here.
        for (int i = 0; i < imgHeight && smallY == -1; i++) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != 0) {
                    smallY = i;
                    break;
                }
            }
        }

        //reverse loop to get yMax
        int largeY = 0;
        // Scans from the bottom edge and stops at the first row that has content.
        for (int i = imgHeight - 1; i >= 0 && largeY == 0; i--) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != 0) {
                    largeY = i;
                    break;
                }
            }
        }


        // The +1 makes the crop include both edge columns and rows. Columns 10 through 29 give a
        // width of 20.
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        return bmp;
    }

    @Override
    public void onDestroy() {
        System.out.println("###### Eraser OnDestroy");
        // Recycles the image this activity still holds, and destroys the last native ad so it is
        // not leaked.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Empties the eraserView container and deletes the app's cache directory, then requests
        // finalization and garbage collection once more.
        RelativeLayout eraserview = (RelativeLayout) findViewById(R.id.eraserView);
        eraserview.removeAllViews();
        deleteCache(EraserView.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        freeMemory();
        super.onDestroy();
    }

    /**
     * Scales the image so it fits inside scaleWidth×scaleHeight and keeps its aspect ratio, by
     * using the smaller of the two ratios on both axes. Images smaller than the box are enlarged
     * too.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int scaleWidth, int scaleHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleX = scaleWidth;
            float scaleY = scaleHeight;

            // In a 1080×1560 box, a 2000×1000 image gives ratios of 0.54 and 1.56. Both become
            // 0.54, so the result is 1080×540. A 500×500 image gives 2.16 and becomes 1080×1080.
            if (height != scaleHeight || width != scaleWidth) {
                float ratioX = (float) scaleWidth / width;
                float ratioY = (float) scaleHeight / height;

                if (ratioX < ratioY) {
                    ratioY = ratioX;
                } else {
                    ratioX = ratioY;
                }

                scaleX = width * ratioX;
                scaleY = height * ratioY;
            }
            // The int casts truncate, so 1079.9 becomes 1079. When the size already matches, the
            // box size is used as it is.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) scaleX, (int) scaleY, true);
            return bitmap;
        } catch (Exception e) {
        }
        return bitmap;
    }


    /**
     * Writes the bitmap over imgPathFile and records that file in the shared image store as a PNG
     * titled "temp". It returns the absolute form of the given path.
     */
    public String saveBitmap(Bitmap b, String imgPathFile) {
        File dir = null;
        if (b != null && !b.isRecycled()) {
            dir = new File(imgPathFile);
            try {
                // Overwrites the source file in place. PNG is lossless, so the quality argument of
                // 100 has no effect. A failed write goes on to the done button's catch, so no
                // MediaStore row is inserted and the screen stays open.
                FileOutputStream fout = new FileOutputStream(dir);
                b.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The DATA column points the media store at the file just written.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, dir.getAbsolutePath());
            Uri uri = Uri.fromFile(dir.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return dir.getAbsolutePath();
    }

    /**
     * Shows the panels that belong to the current tool, the same sets that each tool's button
     * shows. Zoom state matches none of the branches and leaves the panels as they are. Passing
     * false hides all three.
     */
    public void UpdateeraseUi(boolean active) {
        if (active) {
            if (drawingView.autoeraserState) {
                thresholdLayout.setVisibility(RelativeLayout.VISIBLE);
                brushOffsetLayout.setVisibility(LinearLayout.VISIBLE);
                smoothnessLayout.setVisibility(RelativeLayout.INVISIBLE);
            } else if (drawingView.eraserState) {
                thresholdLayout.setVisibility(RelativeLayout.INVISIBLE);
                brushOffsetLayout.setVisibility(LinearLayout.VISIBLE);
                smoothnessLayout.setVisibility(RelativeLayout.VISIBLE);
            } else if (drawingView.repairState) {
                thresholdLayout.setVisibility(RelativeLayout.INVISIBLE);
                brushOffsetLayout.setVisibility(LinearLayout.VISIBLE);
                smoothnessLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        } else {
            thresholdLayout.setVisibility(RelativeLayout.INVISIBLE);
            brushOffsetLayout.setVisibility(LinearLayout.INVISIBLE);
            smoothnessLayout.setVisibility(RelativeLayout.INVISIBLE);
        }
    }

    /**
     * Recursively deletes the app's cache directory. Exceptions are ignored, so cleanup never
     * stops the screen from finishing.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }


    /**
     * Deletes depth-first and stops at the first entry that cannot be removed, so later siblings
     * stay. On success the given directory itself is removed too.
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
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // A null path, or one that exists as neither file nor directory, counts as not
            // deleted.
            return false;
        }
    }

    /**
     * Returns true only when the front task's top activity belongs to another package. An empty
     * task list or any exception counts as still in the foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
