/*
 * Runs the home screen. It shows a cover image scaled to the display, asks for storage
 * permissions, loads rewarded, interstitial and native ads, and sends each button tap to another
 * screen. A boolean in the "WaterMark" preferences decides what the share button does: it either
 * shares the app or plays a rewarded video, and finishing that video sets the boolean. When a
 * network is reported, onCreate starts a chain of tasks. AsyncTask_ServerMainScreenApps downloads
 * an XML app list to external storage, AsyncTaskRunnerNewImages parses it into appIds, updateAd
 * fills up to fifteen slots, and GetImageClass fetches each slot's icon. openStore then reads
 * appIds to open the tapped app's store page, and falls back to a publisher search while appIds is
 * still null.
 */
package com.dalladex.cutoutpro;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalladex.cutoutpro.AdUtilities.DataBaseForSmallImages;
import com.dalladex.cutoutpro.AdUtilities.DataBaseTrendyBg;
import com.dalladex.cutoutpro.AdUtilities.FullScreenAds;
import com.dalladex.cutoutpro.AdUtilities.PopulateUnifiedNativeAdView;
import com.dalladex.cutoutpro.AdUtilities.WaterReminderClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Static, so it is shared across instances and outlives any one activity. It is assigned in
     * onCreate and relabelled by onRewarded and onRewardedVideoCompleted.
     */
    public static ImageButton share_app;
    public static TextView share_app_text;
    /**
     * Holds the raw listing from the most recent getFromSdcard call; it keeps its old value when
     * the folder is missing.
     */
    File[] sdcardFiles;
    DataBaseTrendyBg trendyBgDatabase;
    Snackbar snackbar;
    InterstitialAd interstitialAd;
    /**
     * Display size in pixels, read in onCreate and used to size the cover image and the slot
     * icons.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Pixels per dp, used in onCreate to take a 10 dp margin off the cover image.
     */
    float density;
    DataBaseForSmallImages smallImagesDatabase;
    /**
     * The cover bitmap after it has been fitted to the screen; onDestroy recycles it.
     */
    Bitmap frontBitmap;
    /**
     * Each icon that GetImageClass delivers overwrites this field, so onDestroy recycles only the
     * last icon scaled.
     */
    Bitmap resizedBitmap;
    ImageView frontScreenView;
    /**
     * Its height is set to 0 once any slot icon arrives, which collapses the loading animation
     * area.
     */
    RelativeLayout gifContainer;
    TextView moreAppsText;
    TextView appNameView;
    ProgressDialog progressDialog;
    /**
     * Created in the constructor, so it posts to the thread that constructs the activity;
     * OnClickButton uses it to delay screen launches by 300 ms.
     */
    Handler handler;
    /**
     * Set to true only when the write-storage request comes back granted.
     */
    boolean storagePermissionGranted = false;
    /**
     * Becomes true once at least one slot icon is displayed and is never reset; onRestart checks
     * it to decide whether to reload the native ad and the app list.
     */
    boolean needsReload = false;
    /**
     * Never changed in this class, so every native ad that loads is placed in the layout.
     */
    boolean showNativeAd = true;
    /**
     * Stays null until the app list is parsed. After that it has max(entries, 15) cells, filled on
     * the main thread, and openStore indexes cells 0 to 14.
     */
    String[] appIds = null;
    /**
     * Absolute paths of the entries in the app's "Crop Cut Images" folder. getFromSdcard refills
     * it, and the edit_bg tap reads its size.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Location of the XML app list that AsyncTask_ServerMainScreenApps downloads.
     */
    String serverUrl = "http://203.0.113.10/maneditor/firstscreen_Smarty.xml";
    /**
     * Request codes for the two permission prompts; onRequestPermissionsResult reacts only to the
     * write code.
     */
    public final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    private GifImageView load_gif;
    /**
     * Held so it can be destroyed when a newer ad replaces it and again in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Obtained in onCreate, with this activity as its listener; OnClickButton checks isLoaded
     * before showing it.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * The handler is created here rather than in onCreate, so it exists before any lifecycle
     * callback runs.
     */
    public MainActivity() {

        handler = new Handler();
    }

    /**
     * On API 23 and above, if the permission is missing, this starts the system prompt and returns
     * false at once; the user's answer arrives later in onRequestPermissionsResult. Below API 23
     * it always returns true. Callers treat false as "not yet", so the tapped action is dropped
     * and has to be tapped again after granting.
     */
    private boolean checkPermissionReadExtStorage(int permissionsrequest) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionsrequest);
                return false;
            }
        }
        return true;
    }

    /**
     * Works the same way as the read check, but for write access to external storage.
     */
    private boolean checkPermissionWriteExtStorage(int permissionsrequest) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionsrequest);
                return false;
            }
        }
        return true;

    }

    /**
     * Starts an asynchronous load and returns immediately. onCreate calls it once, and the share
     * tap calls it again whenever no video is ready.
     */
    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd(getResources().getString(R.string.admob_reword_video_ad),
                new AdRequest.Builder().build());
    }

    /**
     * Initialises Firebase, subscribes this install to the "news" messaging topic, and prints the
     * current instance token to standard output.
     */
    private void subscribeToPushService() {

        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String token = FirebaseInstanceId.getInstance().getToken();
        System.out.println("token " + token);
    }

    /**
     * Each call builds a new InterstitialAd, replaces the field and starts loading it. The
     * listener callbacks are empty, so a load, a failure or a close triggers nothing here.
     * onCreate and the exit dialog call it so that the next back press can find a loaded ad.
     */
    public void AdmobExitFullScreenAd() {

        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_splashscreen_ad));
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            public void onAdClosed() {
            }
        });
    }

    /**
     * Initialises the ads SDK and requests one native ad with its video muted at start. When the
     * ad arrives it replaces and destroys the previous one and, while showNativeAd is true,
     * inflates the ad layout into the fl_adplaceholder frame.
     */
    public void AdmobNativeAddLoad() {

        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                getResources().getString(R.string.admob_fullscreen_ad)).build();

        AdLoader.Builder builder = new AdLoader.Builder(this,
                getResources().getString(R.string.admob_native_ad_main));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Destroy the old ad before keeping the new one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;

                if (showNativeAd) {

                    FrameLayout frameLayout =
                            (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified_layout, null);

                    if (nativeAd != null) {
                        // Only the constructor call matters here; the returned object is not used
                        // afterwards.
                        final PopulateUnifiedNativeAdView populateUnifiedNativeAdView =
                                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing the frame first makes a repeated load from onRestart replace
                        // the old ad view instead of stacking a second one.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Reads "CheckLock" from the "WaterMark" preferences, defaulting to false. True means a
     * rewarded video has been completed, so the share button shares the app instead of offering
     * the video.
     */
    public boolean GetWaterMarkLocking() {

        SharedPreferences preferences = getSharedPreferences("WaterMark", MODE_PRIVATE);
        boolean checkFirst = preferences.getBoolean("CheckLock", false);
        System.out.println("%%%%%%%%% checkFirst " + checkFirst);
        return checkFirst;
    }

    /**
     * Routes taps by view id. Some branches require storage permissions and a reported network,
     * and some delay the next screen behind a progress dialog. Any other id returns without doing
     * anything.
     */
    public void OnClickButton(View view) {

        switch (view.getId()) {

            case R.id.apps_store:

                // The store page opens only when a network is reported and the top task still
                // belongs to this app.
                if (isConnectingToInternet()) {

                    if (isApplicationSentToBackground(getApplicationContext())) {

                        break;
                    }

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer"
                                        + "?id=Example+Apps&hl=en")));

                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer"
                                        + "?id=Example+Apps&hl=en")));

                    }

                } else {
                    Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.share_app:

                // When the flag is already set, the cover image is shared; otherwise the tap
                // offers the rewarded video that sets the flag.
                if (GetWaterMarkLocking()) {

                    System.out.println("%%%%%%%%%%%% True ShareApp ");
                    try {
                        // Both checks run even when the first one fails, so each can raise its own
                        // prompt; sharing proceeds only when both return true on this tap.
                        boolean storagePermission = checkPermissionWriteExtStorage(
                                CHECK_PERMISSION_REQUEST_WRITE_STORAGE);

                        boolean readPermission = checkPermissionReadExtStorage(
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                        if (storagePermission && readPermission) {
                            ShareImage(view);
                        }
                    } catch (Exception e) {
                    }

                } else {

                    if (isConnectingToInternet()) {
                        // When no video has loaded yet, the user sees a toast and a new load
                        // starts, so a later tap can succeed.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        } else {
                            Toast.makeText(this, "Please try again ", Toast.LENGTH_SHORT).show();
                            loadRewardedVideoAd();
                        }

                    } else {
                        Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.effects:

                Intent intent = new Intent(this, ChooseOption.class);
                // Clearing the task leaves ChooseOption as the only activity in it, and the extra
                // tells ChooseOption which entry point was used.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("isCommingFrom", "Effect");
                startActivity(intent);
                break;

            case R.id.bg_remover:

                // The dialog is shown first and dismissed inside the delayed runnable, after
                // startActivity, so it covers the 300 ms gap before the next screen appears.
                progressDialog = ProgressDialog.show(MainActivity.this,
                        "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, ChooseOption.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isCommingFrom", "NotEffect");
                        startActivity(intent);
                        progressDialog.dismiss();
                    }
                }, 300L);

                break;

            case R.id.edit_bg:

                progressDialog = ProgressDialog.show(MainActivity.this,
                        "Please Wait", "Image is processing");

                try {
                    boolean storagePermission = checkPermissionWriteExtStorage(
                            CHECK_PERMISSION_REQUEST_WRITE_STORAGE);

                    boolean readPermission = checkPermissionReadExtStorage(
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                    if (storagePermission && readPermission) {

                        // The folder is scanned before the delayed runnable is posted, so the
                        // runnable sees the filled list. For example, three saved files give a
                        // size of 3 and open CutOffEditView, while an empty or missing folder
                        // opens ChooseOption with "NotEffect".
                        getFromSdcard();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Intent intent;
                                if (imagePaths.size() > 0) {
                                    intent = new Intent(MainActivity.this, CutOffEditView.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("WhichActivity", "EditBg");
                                } else {
                                    intent = new Intent(MainActivity.this, ChooseOption.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("isCommingFrom", "NotEffect");
                                }
                                startActivity(intent);
                                progressDialog.dismiss();
                            }
                        }, 300L);
                    } else {

                        // With a permission prompt still pending nothing is launched, so the
                        // dialog is closed here; otherwise it would stay on screen.
                        progressDialog.dismiss();

                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                }
                break;

            case R.id.trendy_backgrounds:

                boolean storagePermission = checkPermissionWriteExtStorage(
                        CHECK_PERMISSION_REQUEST_WRITE_STORAGE);

                boolean readPermission = checkPermissionReadExtStorage(
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                // The trendy backgrounds screen opens only when both permissions are already
                // granted; otherwise the tap just raises the prompts.
                if (storagePermission && readPermission) {

                    Intent trendyIntent = new Intent(this, TrendyBackgrounds.class);
                    trendyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(trendyIntent);
                }

                break;


            default:
                return;
        }
    }

    /**
     * Reads "key_name" from the "DownloadingTrendy" preferences and returns false when it has
     * never been written.
     */
    public boolean RetrievingDownloadingTrendy() {

        SharedPreferences preferences = getSharedPreferences("DownloadingTrendy", MODE_PRIVATE);
        return preferences.getBoolean("key_name", false);

    }

    /**
     * apply queues an asynchronous write, and commit then writes the same value synchronously on
     * the calling thread.
     */
    public void SetWaterMarkLocking(boolean isClocked) {

        SharedPreferences sharedPref = getSharedPreferences("WaterMark", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("CheckLock", isClocked);
        editor.apply();
        editor.commit();
        System.out.println("%%%%%%%%% isClocked " + isClocked);
    }

    /**
     * Does nothing if another app's activity is on top. Otherwise it decodes the cover drawable,
     * writes it out with saveBitmapShare, and offers the file together with a subject and install
     * text through a chooser. Any exception is swallowed, so a failed share shows nothing to the
     * user.
     */
    public void ShareImage(View v) {

        if (isApplicationSentToBackground(getApplicationContext())) {
            return;
        }

        try {

            // saveBitmapShare returns null when decoding yields no bitmap, in which case the
            // stream extra is null.
            Uri uri = saveBitmapShare(BitmapFactory.decodeResource(getResources(), R.drawable.front_screen));

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try this awesome " +
                    getResources().getString(R.string.app_name) + " app");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "Use following install link to download " + getResources().getString(R.string.app_name) +
                            " App :- https://play.google.com/store/apps/details?id=com.example.cutoutpro");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // createChooser makes the system show the picker with this title every time, instead
            // of reusing a remembered default app.
            startActivity(Intent.createChooser(shareIntent, getResources().getString(
                    R.string.app_name) + " App "));

        } catch (Exception e) {
        }
    }

    /**
     * Empties and removes this app's internal cache directory. A failure partway is swallowed and
     * leaves the remaining files in place.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty. At the first
     * child that fails it returns false and leaves the rest untouched. It also returns false for
     * null or for a path that does not exist. Example: a directory holding one file and one empty
     * subdirectory deletes both, then itself, and returns true.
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
            return false;
        }
    }

    /**
     * Runs pending finalizers and asks for garbage collection twice; the runtime is free to ignore
     * both requests.
     */
    public void freeMemory() {

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Rebuilds imagePaths from the "Crop Cut Images" folder under the app-named directory on
     * external storage. Every entry is added without any filtering, so a subdirectory counts like
     * an image. If the folder is absent, the list is left empty.
     */
    public void getFromSdcard() {

        if (imagePaths != null) {
            imagePaths.clear();
        }

        File file = new File(Environment.getExternalStorageDirectory() + "/" +
                getResources().getString(R.string.app_name) + "/Crop Cut Images");
        if (file.isDirectory()) {
            sdcardFiles = file.listFiles();
            for (int k = 0; k < sdcardFiles.length; k++) {
                String path = sdcardFiles[k].getAbsolutePath();
                imagePaths.add(path);
            }
        }
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package.
     * On newer platforms getRunningTasks reports only the caller's own tasks, and in that case
     * this returns false. Any exception also yields false.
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

    /**
     * Returns true as soon as any network the system knows of is in the CONNECTED state. That
     * reports a link, not whether a particular server can be reached.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] infoList = manager.getAllNetworkInfo();
            if (infoList != null) {
                for (int i = 0; i < infoList.length; i++) {
                    if (infoList[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs a single ping through the shell, unless the "ping.command" system property supplies
     * another command, and returns true only when the process exits with 0. waitFor blocks until
     * the process ends, which is why onCreate calls this from its own thread. An IOException or an
     * interrupt returns false.
     */
    public boolean isOnlineDataPass() {
        long startTime = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            startTime = Calendar.getInstance().getTimeInMillis();

        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec(System.getProperty("ping.command", "/system/bin/ping -c 1 8.8.8.8"));
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            return exitValue == 0;

        } catch (IOException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();

        } finally {
            // The finally block runs even after the return in the try block, so the elapsed time
            // is logged on every path.
            long endTime = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                endTime = Calendar.getInstance().getTimeInMillis();
            // Below API 24 both timestamps stay 0, so the logged duration is always 0.
            Log.i("NetWork check Time", "" + (endTime - startTime));
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // Dismissing the snackbar first keeps it from lingering over the interstitial and the
        // dialog.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        if (interstitialAd.isLoaded() && interstitialAd != null) {
            interstitialAd.show();
        } else {
            AdmobExitFullScreenAd();
        }

        // The exit dialog is built after the interstitial call whether or not an ad was shown, and
        // it cannot be cancelled, so the user must pick one of its three buttons.
        new AlertDialog.Builder(this)
                .setMessage("    Do you want to exit ? ")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.this.finish();
                        // Ends the whole process right after finishing the activity, so no other
                        // activity in the app survives.
                        System.exit(0);
                    }
                })
                .setNeutralButton("More Apps", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        if (isConnectingToInternet()) {

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer"
                                                + "?id=Example+Apps&hl=en")));

                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer"
                                                + "?id=Example+Apps&hl=en")));
                            }

                            // Starts loading a new interstitial so that the next back press has
                            // one ready.
                            AdmobExitFullScreenAd();

                        } else {
                            Toast.makeText(MainActivity.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                        }


                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        AdmobExitFullScreenAd();
                    }
                })
                .show();
    }

    /**
     * Window features are requested before setContentView, because the platform rejects them once
     * content is set. The steps then run in this order: permission prompts, local databases,
     * screen metrics, ad setup, cover image, the online-only work, button labels and push
     * subscription.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Checking permissions
        checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
        checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        // Small images database
        smallImagesDatabase = new DataBaseForSmallImages(this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;

        // Trendy backgrounds
        trendyBgDatabase = new DataBaseTrendyBg(this);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

        frontScreenView = (ImageView) findViewById(R.id.front_screen);
        load_gif = (GifImageView) findViewById(R.id.gifimage);
        gifContainer = (RelativeLayout) findViewById(R.id.gif);
        moreAppsText = (TextView) findViewById(R.id.text_moreapps);
        appNameView = (TextView) findViewById(R.id.appname);
        load_gif.setImageResource(R.drawable.loading);
        frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.front_screen);
        // The target size leaves a 10 dp margin, which the resize keeps within while holding the
        // aspect ratio. For example, a width of 1080 px at density 3 gives 1080 - 30 = 1050 px.
        frontBitmap = resizeImageToNewSize(frontBitmap, (int) (screenWidth - (10 * density)),
                (int) (screenHeight - (10 * density)));
        frontScreenView.setImageBitmap(frontBitmap);

        // Ads and the app-list download start only when a network is reported; without one, the
        // slots keep their layout defaults and appIds stays null.
        if (isConnectingToInternet()) {
            new FullScreenAds(this);
            AdmobNativeAddLoad();
            new AsyncTask_ServerMainScreenApps().execute();
            moreAppsText.setVisibility(View.INVISIBLE);
            FullScreenAds fullScreenAds = new FullScreenAds(this);
        }

        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens only while this app is still on top, matching the check on the
                // other store links.
                if (!isApplicationSentToBackground(getApplicationContext())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://203.0.113.10/privacypolicynew.php")));

                    } catch (ActivityNotFoundException e) {

                    }
                }
            }
        });

        share_app = (ImageButton) findViewById(R.id.share_app);
        share_app_text = (TextView) findViewById(R.id.share_app_text);
        System.out.println("%%%%%%%%%% GetWaterMarkLocking() " + GetWaterMarkLocking());

        // The button's label and icon follow the stored flag; in the locked case the flag is
        // written back as false.
        if (GetWaterMarkLocking()) {
            share_app.setImageResource(R.drawable.main_share);
            share_app_text.setText("Share App");

        } else {

            share_app.setImageResource(R.drawable.watermark);
            share_app_text.setText("Remove Watermark");
            SetWaterMarkLocking(false);
        }

        // Preloads the interstitial that onBackPressed tries to show.
        AdmobExitFullScreenAd();

        WaterReminderClass reminderClass = new WaterReminderClass(this);
        subscribeToPushService();

        // The ping blocks until the process ends, so it runs on a separate thread, and its result
        // is only printed.
        new Thread(new Runnable() {
            public void run() {
                System.out.println("%%%%%%%%%%%%%%%% isOnlineDataPass() " + isOnlineDataPass());
            }
        }).start();

    }

    /**
     * Releases the bitmaps and the native ad, empties the root layout, deletes the cache and asks
     * for garbage collection before handing over to the superclass.
     */
    @Override
    public void onDestroy() {

        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }

        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        appIds = null;

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mainActivity);
        relativeLayout.removeAllViews();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        freeMemory();
        super.onDestroy();
    }

    /**
     * Only the write-storage request is handled. When it is granted, any open snackbar is
     * dismissed. When it is denied, an indefinite snackbar stays up until it is dismissed, and its
     * ENABLE action opens this app's page in the system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE: {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    File externalStorage = Environment.getExternalStorageDirectory();
                    externalStorage.canWrite();

                    storagePermissionGranted = true;

                    if (snackbar != null) {

                        snackbar.dismiss();
                    }

                } else {

                    snackbar = Snackbar.make(
                            findViewById(android.R.id.content),
                            "App Requires Storage Permissions Please Enable" +
                                    " it", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // The settings page opens in its own task, leaves no history
                                    // behind and is kept out of recents.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);

                                }
                            });
                    snackbar.setActionTextColor(Color.RED);
                    View snackBarView = snackbar.getView();
                    TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
                break;
            }
        }
    }

    /**
     * needsReload is never reset, so after the first icon has appeared every restart requests a
     * new native ad and downloads the list again.
     */
    @Override
    protected void onRestart() {

        if (needsReload) {
            AdmobNativeAddLoad();
            new AsyncTask_ServerMainScreenApps().execute();
        }
        super.onRestart();
    }

    /**
     * Unlocks sharing and relabels the button. onRewardedVideoCompleted does the same, so either
     * callback unlocks, and running both just writes the same value twice.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        Toast.makeText(this, "Removed watermark", Toast.LENGTH_SHORT).show();
        SetWaterMarkLocking(true);
        share_app.setImageResource(R.drawable.main_share);
        share_app_text.setText("Share App");

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

        Toast.makeText(this, "Removed watermark", Toast.LENGTH_SHORT).show();
        SetWaterMarkLocking(true);
        share_app.setImageResource(R.drawable.main_share);
        share_app_text.setText("Share App");
    }

    /**
     * While appIds is null, it opens a publisher search, first with the market scheme and then, on
     * any exception, as a web page. Otherwise the tapped slot id picks a cell, for example app_id3
     * picks appIds[2]. An unrecognised id keeps the default package, and the details page opens
     * with the market scheme or, if no app handles that, on the web.
     */
    public void openStore(View view) {

        String defaultApkId = "com.example.echonatureeditor";
        String apkId = defaultApkId;
        if (appIds == null) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example Apps")));

            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:Example Apps")));
            }

        } else {

            switch (view.getId()) {

                case R.id.app_id1:
                    apkId = appIds[0];
                    break;

                case R.id.app_id2:
                    apkId = appIds[1];
                    break;

                case R.id.app_id3:
                    apkId = appIds[2];
                    break;

                case R.id.app_id4:
                    apkId = appIds[3];
                    break;

                case R.id.app_id5:
                    apkId = appIds[4];
                    break;

                case R.id.app_id6:
                    apkId = appIds[5];
                    break;

                case R.id.app_id7:
                    apkId = appIds[6];
                    break;

                case R.id.app_id8:
                    apkId = appIds[7];
                    break;

                case R.id.app_id9:
                    apkId = appIds[8];
                    break;

                case R.id.app_id10:
                    apkId = appIds[9];
                    break;

                case R.id.app_id11:
                    apkId = appIds[10];
                    break;

                case R.id.app_id12:
                    apkId = appIds[11];
                    break;

                case R.id.app_id13:
                    apkId = appIds[12];
                    break;

                case R.id.app_id14:
                    apkId = appIds[13];
                    break;

                case R.id.app_id15:
                    apkId = appIds[14];
                    break;
            }
            // A slot the served list leaves empty keeps the default app.
            if (apkId == null) {
                apkId = defaultApkId;
            }

            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + apkId)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + apkId)));
            }
        }
    }

    /**
     * Fits the bitmap inside width by height while keeping its aspect ratio, by applying the
     * smaller of the two scale factors to both sides. Example: 1000x2000 into 500x500 gives
     * factors 0.5 and 0.25; 0.25 is used, giving 250x500. A bitmap that already matches is still
     * passed through createScaledBitmap. On any exception, such as null input, the input is
     * returned unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap resizeBitmap, int width, int height) {

        try {
            float dstWidth = width;
            float dstHeight = height;
            int srcwidth = resizeBitmap.getWidth();
            int srcheight = resizeBitmap.getHeight();

            // Keep the aspect ratio and fit inside the requested size
            if (srcheight != height || srcwidth != width) {

                float mapscaleX = dstWidth / srcwidth;
                float mapscaleY = dstHeight / srcheight;
                if (mapscaleX < mapscaleY) {
                    mapscaleY = mapscaleX;
                }
                dstWidth = mapscaleY * srcwidth;
                dstHeight = mapscaleY * srcheight;
            }

            resizeBitmap = Bitmap.createScaledBitmap(resizeBitmap, (int) dstWidth,
                    (int) dstHeight, true);
        } catch (Exception e) {

        }
        return resizeBitmap;
    }

    public Uri saveBitmapShare(Bitmap bitmap) {

        Uri bmpUri = null;

        if (bitmap != null && !bitmap.isRecycled()) {
// Saving the Bitmap to the default location on external storage
            File file = new File(Environment.getExternalStorageDirectory() + "/" +
                    getResources().getString(R.string.app_name) + "/Temp");
            if (!file.exists()) {
                file.mkdirs();
            }

            //-----------------------------Create file name--------------------------------------
            final File file2 = new File(file, String.format("%s_%d.png", getResources().getString(
                    R.string.app_name_sub), 101));
            // Deleting and recreating the file leaves an empty file, which the output stream below
            // then fills.
            if (file2.exists()) {
                if (file2.delete()) {
                    try {
                        file2.createNewFile();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            //----------------------------------Saving image------------------------------------
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file2);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
            }
            //-------------------------------set values to database----------------------------------
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, getResources().getString(R.string.app_name_sub));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, file2.getAbsolutePath());
            bmpUri = Uri.fromFile(file2.getAbsoluteFile());
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return bmpUri;
    }

    /**
     * Downloads the app-list XML in the background; when that finishes, it always starts the
     * parser. Because the file is deleted only after a successful connect, a failed connection
     * leaves any earlier copy in place for the parser to read.
     */
    public class AsyncTask_ServerMainScreenApps extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            return downloadXml();
        }

        /**
         * Always returns null; it exists for its side effect of copying the response body into a
         * fixed file at the root of external storage.
         */
        private URLConnection downloadXml() {

            try {
                URL url = new URL(serverUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.connect();
                File sdcard = Environment.getExternalStorageDirectory();
                //Get the text file
                File file = new File(sdcard, "2131755057Demo_apps.xml");

                if (file.exists()) {

                    boolean del = false;
                    del = file.delete();
                    if (del) {

                        System.out.println("******* file Deleted :");
                    } else {
                        System.out.println("******* file not Deleted :");
                    }
                }
                file.createNewFile();

                FileOutputStream fileOutput = new FileOutputStream(file);
                InputStream inputStream = con.getInputStream();
                int totalSize = con.getContentLength();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // Copies the body in 1 KB chunks until read reports no more bytes.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();
                inputStream.close();
                con.disconnect();

            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // Runs on the main thread once the download attempt ends, whether or not it succeeded.
            new AsyncTaskRunnerNewImages().execute();
        }
    }

    public class AsyncTaskRunnerNewImages extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {

            return parseAppsXml();
        }

        /**
         * Parses the stored file and returns its "application" elements. It also allocates appIds
         * on the background thread before returning. Example: 8 entries give 15 cells, with cells
         * 8 to 14 left null, while 20 entries give 20 cells.
         */
        private NodeList parseAppsXml() {

            try {

                //read the downloaded apps list from external storage
                File sdcard = Environment.getExternalStorageDirectory();
                //Get the text file
                File file = new File(sdcard, "2131755057Demo_apps.xml");
                //Read text from file
                FileInputStream fileInputStream = new FileInputStream(file.getPath());
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Entity references are kept as reference nodes rather than replaced by their
                // content.
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(fileInputStream));
                fileInputStream.close();
                // normalize merges adjacent text nodes, so the item(0) reads below get each value
                // as a single node.
                doc.getDocumentElement().normalize();
                //return the application tag values
                NodeList nodeList = doc.getElementsByTagName("application");

                System.out.println("Node" + nodeList.getLength());
                // one entry at least for each of the fifteen app slots
                appIds = new String[Math.max(nodeList.getLength(), 15)];

                return nodeList;
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
            }
            // A null result makes the loop in onPostExecute throw at once, and its catch leaves
            // every slot unchanged.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // For each entry, this reads the first text of apkid, appname and imageurl, then fills
            // that slot. A missing tag throws and stops the loop there, while earlier slots keep
            // what they already got.
            final NodeList nodeList = (NodeList) o;

            try {

                //Looping all application tag values in the xml file
                for (int i = 0; i < nodeList.getLength(); i++) {

                    Element element = (Element) nodeList.item(i);

                    Element line = (Element) element.getElementsByTagName("apkid").item(0);
                    String apkId = line.getChildNodes().item(0).getNodeValue();
                    System.out.println("value" + apkId);
                    // The id is stored before updateAd runs, so the store link works even if the
                    // icon never loads.
                    appIds[i] = apkId;

                    line = (Element) element.getElementsByTagName("appname").item(0);
                    String appName = line.getChildNodes().item(0).getNodeValue();
                    System.out.println("value" + appName);

                    line = (Element) element.getElementsByTagName("imageurl").item(0);
                    String imageUrl = line.getChildNodes().item(0).getNodeValue();
                    System.out.println("value" + imageUrl);

                    updateAd(i, apkId, imageUrl, appName);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Maps positions 0 to 14 onto the matching button and label ids. For position 15 or above both
     * ids stay 0, no view is found, and the resulting exception ends the caller's loop, so at most
     * fifteen entries appear.
     */
    public void updateAd(int pos, String apkId, String imageUrl, String appName) {

        int btnId = 0;
        int textId = 0;

        switch (pos) {

            case 0:
                btnId = R.id.app_id1;
                textId = R.id.app_name1;
                break;

            case 1:
                btnId = R.id.app_id2;
                textId = R.id.app_name2;
                break;

            case 2:
                btnId = R.id.app_id3;
                textId = R.id.app_name3;
                break;

            case 3:
                btnId = R.id.app_id4;
                textId = R.id.app_name4;
                break;

            case 4:
                btnId = R.id.app_id5;
                textId = R.id.app_name5;
                break;

            case 5:
                btnId = R.id.app_id6;
                textId = R.id.app_name6;
                break;

            case 6:
                btnId = R.id.app_id7;
                textId = R.id.app_name7;
                break;

            case 7:
                btnId = R.id.app_id8;
                textId = R.id.app_name8;
                break;

            case 8:
                btnId = R.id.app_id9;
                textId = R.id.app_name9;
                break;

            case 9:
                btnId = R.id.app_id10;
                textId = R.id.app_name10;
                break;

            case 10:
                btnId = R.id.app_id11;
                textId = R.id.app_name11;
                break;

            case 11:
                btnId = R.id.app_id12;
                textId = R.id.app_name12;
                break;

            case 12:
                btnId = R.id.app_id13;
                textId = R.id.app_name13;
                break;

            case 13:
                btnId = R.id.app_id14;
                textId = R.id.app_name14;
                break;

            case 14:
                btnId = R.id.app_id15;
                textId = R.id.app_name15;
                break;
        }

        ImageButton button = (ImageButton) findViewById(btnId);
        TextView nameView = (TextView) findViewById(textId);
        nameView.setText(appName);
        // The button's parent must be a RelativeLayout; its background is swapped to show that the
        // slot is filled.
        RelativeLayout relativeLayout = (RelativeLayout) button.getParent();
        relativeLayout.setBackgroundResource(R.drawable.apps_bg_shape);
        // Each slot gets its own task, so icons load independently and arrive in any order.
        GetImageClass imageClass = new GetImageClass(imageUrl, button);
        imageClass.execute();
    }

    /**
     * Fetches one icon in the background and, on the main thread, scales it into its slot's
     * button.
     */
    public class GetImageClass extends AsyncTask {

        private String imageUrl;
        private ImageButton button;

        private GetImageClass(String imageUrl, ImageButton button) {
            this.imageUrl = imageUrl;
            this.button = button;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return decodeImage();
        }

        /**
         * Returns null on any failure; decodeStream also yields null for data it cannot decode.
         */
        private Bitmap decodeImage() {

            try {
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                InputStream inputStream = connection.getInputStream();
                Bitmap decodeBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                return decodeBitmap;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {

            final Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(bitmap);
            // Every arriving icon collapses the loading area, so the first one to arrive hides it.
            gifContainer.getLayoutParams().height = 0;

            try {
                // Icons fit within the screen size divided by 4.5. On a 1080x1920 screen the box
                // is 240x426, so a 512x512 icon is scaled by 240/512 to 240x240.
                resizedBitmap = resizeImageToNewSize(bitmap, (int) (screenWidth / 4.5),
                        (int) (screenHeight / 4.5));
                button.setImageBitmap(resizedBitmap);
                // After this, onRestart reloads the ad and the list on every restart.
                needsReload = true;
            } catch (Exception e) {
            }
        }
    }

}
