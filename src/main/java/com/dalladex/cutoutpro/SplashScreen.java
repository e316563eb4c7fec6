/*
 * Shows a full-screen launch screen and, after a 3-second timer, either shows an interstitial ad
 * or opens MainActivity. SetInitialize runs from both onCreate and onRestart. It requests the ad,
 * starts a background ping check that triggers the image downloads back on the UI thread, and
 * re-arms the timer. The adShown flag links the timer and the ad: once the ad has been shown,
 * later calls request no new ad and the timer no longer navigates, which leaves the move to
 * MainActivity to onAdClosed. onDestroy empties the app cache directory and asks for garbage
 * collection.
 */
package com.dalladex.cutoutpro;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dalladex.cutoutpro.AdUtilities.DataBaseForSmallImages;
import com.dalladex.cutoutpro.AdUtilities.DownloadBgSmallImages;
import com.dalladex.cutoutpro.AdUtilities.DownloadTrendyBackgrounds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before the timer chooses between showing the ad and opening
     * MainActivity.
     */
    private static int SPLASH_TIME_OUT = 3000;
    InterstitialAd interstitialAd;
    /**
     * Set once the interstitial is shown. It stops SetInitialize from requesting another ad and
     * makes the timer skip navigation.
     */
    boolean adShown = false;
    Handler splashHandler = new Handler();

    DataBaseForSmallImages dataBaseSmallImages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A launcher MAIN intent reaching a splash that is not the task root means the app already
        // has a task. Finishing here lets that task resume instead of stacking a second splash on
        // it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);

        dataBaseSmallImages = new DataBaseForSmallImages(this);

        SetInitialize();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-running SetInitialize re-arms the timer when the user comes back, for example after
        // the timer fired while another app was on top. It also requests a new ad if none was
        // shown yet.
        SetInitialize();
    }


    public void SetInitialize() {

        if (!adShown) {
            AdmobFullScreenAd(SplashScreen.this);
        }

        // isOnlineDataPass waits for the ping process to exit, so it runs on its own thread and the
        // downloads start back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isOnlineDataPass()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new DownloadBgSmallImages(SplashScreen.this);
                            new DownloadTrendyBackgrounds(SplashScreen.this, false);
                        }
                    });
                }
            }
        }).start();


        // A timer still pending from an earlier call is dropped, so only one acts.
        splashHandler.removeCallbacksAndMessages(null);
        splashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // While another package's activity is on top, the timer does nothing, so the app
                // is not pulled forward; onRestart arms a new timer later.
                if (!isApplicationSentToBackground(getApplicationContext())) {

                    if (adShown == false) {
                        // If the ad finished loading within the 3 seconds it is shown and
                        // navigation waits for onAdClosed; otherwise MainActivity opens now.
                        if (interstitialAd.isLoaded() && interstitialAd != null) {
                            interstitialAd.show();
                            adShown = true;
                        } else {
                            Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                            // REORDER_TO_FRONT brings an existing MainActivity forward instead of
                            // creating another instance.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(mainIntent);
                            finish();
                        }
                    }
                }

            }
        }, SPLASH_TIME_OUT);

    }


    /**
     * Each call replaces the interstitial field with a new ad and starts its load, which completes
     * asynchronously. The timer reads only isLoaded, so a load that is still pending when it fires
     * counts as not loaded.
     */
    public void AdmobFullScreenAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_splashscreen_ad));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                // CLEAR_TASK with NEW-task semantics from CLEAR_TOP starts MainActivity with the
                // splash and anything under it removed from the task.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

    }

    @Override
    public void onDestroy() {
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }


    /**
     * Any exception while deleting is swallowed; the cache directory itself may be removed along
     * with its contents.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes depth-first and stops at the first failure, returning false; a directory is removed
     * only after all its children. For cache/a/b.png, b.png goes first, then a, then cache. A null
     * or missing path returns false.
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

    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Reads only the most recent running task and reports background when its top activity belongs
     * to another package. An empty list or any exception counts as foreground (false).
     */
    public boolean isApplicationSentToBackground(final Context context) {

        boolean isApplicationSenttobackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isApplicationSenttobackground = true;
                }
            }
        } catch (Exception e) {
            isApplicationSenttobackground = false;
        }

        return isApplicationSenttobackground;
    }


    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * connectivity service or no connected network.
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
     * Blocks until one ping process exits, which is why SetInitialize calls it from a worker
     * thread. The command can be overridden through the "ping.command" system property. Exit code
     * 0 means reachable; IOException or interruption returns false.
     */
    public boolean isOnlineDataPass() {

        long TimeForNetWorkCheck = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TimeForNetWorkCheck = Calendar.getInstance().getTimeInMillis();
        }

        Runtime runtime = Runtime.getRuntime();

        try {

            /*Pinging to Google server*/

            Process mIpAddressProcess = runtime.exec(System.getProperty("ping.command", "/system/bin/ping -c 1 8.8.8.8"));

            int mExitValue = mIpAddressProcess.waitFor();
            mIpAddressProcess.destroy();


            if (mExitValue == 0) {

                return true;

            } else {

                return false;


            }

        } catch (IOException e) {

            e.printStackTrace();

        } catch (InterruptedException e) {

            e.printStackTrace();
        } finally {

            long TimeForNetWorkCheck1 = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                TimeForNetWorkCheck1 = Calendar.getInstance().getTimeInMillis();
            }
            // Logs the elapsed milliseconds. Below API N both timestamps stay 0 and the log shows
            // 0.
            Log.i("NetWork check Time", "" + (TimeForNetWorkCheck1 - TimeForNetWorkCheck));

        }


        return false;

    }


}
