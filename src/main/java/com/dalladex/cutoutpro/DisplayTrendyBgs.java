/*
 * Shows one trendy background, whose thumbnail arrives as bytes in the launching intent, and lets
 * the user download its full-size image and open it in the editor. Full-size records live in
 * DataBaseTrendyBg under a "<season>_<position>" key, and whether that record exists decides
 * whether the download icon or the apply buttons are shown. A download goes from the icon's click
 * through DownloadBigImages: a ping check, then downloadUrl, which streams the bytes and calls
 * saveBigImageInDB only at 100 percent; onPostExecute then reads the database again to set the
 * buttons. The apply buttons read the stored bytes back and, 300 ms later, open CutOffEditView or
 * ChooseOption depending on whether getFromSdcard found any files. Back presses either close the
 * progress panel or raise an exit confirmation with a native ad.
 */
package com.dalladex.cutoutpro;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.dalladex.cutoutpro.AdUtilities.DataBaseTrendyBg;
import com.dalladex.cutoutpro.AdUtilities.FullScreenAds;
import com.dalladex.cutoutpro.AdUtilities.MyApplicationClass;
import com.dalladex.cutoutpro.AdUtilities.PopulateUnifiedNativeAdView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jackandphantom.circularimageview.RoundedImage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DisplayTrendyBgs extends AppCompatActivity {
    RoundedImage trendyImage;
    TextView imageText;
    Bitmap originalBitmap;
    int screenWidth, screenHeight;
    DataBaseTrendyBg database;
    ImageView downloadIcon;
    Button applyButton, applySecondButton;
    /**
     * Read from database.getName() in onCreate; if that call throws it stays null, and every key
     * built from it then begins with the text "null".
     */
    String seasonName;
    ProgressDialog progressDialog;
    /**
     * Created while the activity is constructed on the main thread, so the apply buttons' delayed
     * runnables run on the main thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Cleared once an apply button has started the editor activity.
     */
    boolean isActive = true;
    private AdView mAdView;
    /**
     * Filled by getFromSdcard before the buttons are wired; only its size is used, to choose
     * between the editor and ChooseOption.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    File[] imageFiles;
    float density;
    NumberProgressBar progressBar;
    RelativeLayout progressLayout;
    TextView statusText;
    ImageButton closeButton;
    /**
     * Full-size image URL, looked up in onCreate under seasonName+position with no underscore
     * between them, unlike the "_" key of the stored image record.
     */
    String bigUrl;
    String title = null;
    /**
     * Index from the "position" intent extra, default 0; with seasonName it forms record keys such
     * as "summer_3".
     */
    int position;
    /**
     * Written on the download thread and read later by UI runnables, so the bar may show a value
     * newer than the one computed when a runnable was posted.
     */
    int progressPercent = 0;
    RelativeLayout exitLayout;
    Button noButton, yesButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal is requested before setContentView, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_display_trendy_bgs);

        // Screen size in pixels drives the image size: the view is made a square of screen width,
        // and the bitmap is fitted inside width by height.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        density = this.getResources().getDisplayMetrics().density;

        // Runs before any button exists, so the editor-or-chooser choice in the apply handlers
        // uses the folder contents as they were at creation.
        getFromSdcard();
        database = new DataBaseTrendyBg(this);
        try {
            // A failure here is swallowed and leaves seasonName null.
            seasonName = database.getName();
        } catch (Exception e) {

        }

        position = getIntent().getIntExtra("position", 0);


        title = getIntent().getStringExtra("image_text");
        // The "listArray" extra is required: without it thumbnailBytes is null and reading its length
        // throws.
        byte[] thumbnailBytes = getIntent().getByteArrayExtra("listArray");
        originalBitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);

        trendyImage = (RoundedImage) findViewById(R.id.trendy_image);
        imageText = (TextView) findViewById(R.id.image_text);
        // Width and height are both set to screenWidth, giving a square view.
        trendyImage.getLayoutParams().width = screenWidth;
        trendyImage.getLayoutParams().height = screenWidth;
        downloadIcon = (ImageView) findViewById(R.id.download);
        applyButton = (Button) findViewById(R.id.apply_image);
        applySecondButton = (Button) findViewById(R.id.apply_image_second);
        applySecondButton.setVisibility(View.GONE);

        // The thumbnail is scaled to fit the screen with its aspect ratio kept; see
        // resizeImageToNewSize for a worked example.
        trendyImage.setImageBitmap(resizeImageToNewSize(originalBitmap, screenWidth, screenHeight));
        imageText.setText(title);
        downloadIcon = (ImageView) findViewById(R.id.download);
        applyButton = (Button) findViewById(R.id.apply_image);
        progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        progressLayout = (RelativeLayout) findViewById(R.id.number_progress_bar_layout);
        statusText = (TextView) findViewById(R.id.text_title);
        closeButton = (ImageButton) findViewById(R.id.close_layout);
        applySecondButton = (Button) findViewById(R.id.apply_image_second);
        applySecondButton.setVisibility(View.GONE);
        // The progress panel starts hidden; its visibility is also what onBackPressed tests to
        // choose between closing it and asking to exit.
        statusText.setText("Image is downloading");
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        position = getIntent().getIntExtra("position", 0);
        bigUrl = database.RetrieveBigUrlFromDB(seasonName+position);
        System.out.println("@@@@@@@@@@@@ big_url " + bigUrl);



        // Exist returns a string; a match on the record key means the full image is already
        // stored, so the apply button is shown instead of the download icon.
        String count_db = database.Exist(seasonName+"_"+position);
        if (count_db.contains(seasonName+"_"+position)) {
            applyButton.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.INVISIBLE);
        } else {
            applyButton.setVisibility(View.INVISIBLE);
            downloadIcon.setVisibility(View.VISIBLE);
        }

        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only checks that some network reports itself connected; the background task
                // makes a second, reachability check with a ping before downloading.
                if (isConnectingToInternet()) {
                    progressLayout.setVisibility(View.VISIBLE);
                    new DownloadBigImages().execute();
                } else {
                    Toast.makeText(DisplayTrendyBgs.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();

                }

            }

        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored bytes are read at click time, before the delay, and passed on to the
                // editor as they are.
                final byte[] imageBytes = database.RetrieveImagesFromDB(seasonName+"_"+position);
                progressDialog = ProgressDialog.show(DisplayTrendyBgs.this, "Please Wait", "Image is processing");
                // The screen switch runs 300 ms later on the main thread; the dialog is dismissed
                // at the end of the runnable in every branch, including when the app is no longer
                // in front and no activity is started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                            // With files in the app's crop folder the editor gets the image bytes;
                            // with none the user is sent to ChooseOption instead and no bytes are
                            // passed.
                            if (imagePaths.size() > 0) {
                                Intent intent = new Intent();
                                intent.setClass(DisplayTrendyBgs.this, CutOffEditView.class);
                                intent.putExtra("BitmapArray", imageBytes);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("WhichActivity", "TrendyBg");
                                startActivity(intent);
                                isActive = false;
                                progressLayout.setVisibility(View.INVISIBLE);
                            } else {
                                Intent intent = new Intent(DisplayTrendyBgs.this, ChooseOption.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("isCommingFrom", "NotEffect");
                                startActivity(intent);
                            }


                        }


                        progressDialog.dismiss();


                    }
                }, 300);

            }
        });

        // Same behaviour as applyButton; this second button is hidden until onPostExecute finds
        // the record after a download.
        applySecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final byte[] imageBytes = database.RetrieveImagesFromDB(seasonName+"_"+position);
                progressDialog = ProgressDialog.show(DisplayTrendyBgs.this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                            if (imagePaths.size() > 0) {
                                Intent intent = new Intent();
                                intent.setClass(DisplayTrendyBgs.this, CutOffEditView.class);
                                intent.putExtra("BitmapArray", imageBytes);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("WhichActivity", "TrendyBg");
                                startActivity(intent);
                                isActive = false;
                                progressLayout.setVisibility(View.INVISIBLE);
                            } else {
                                Intent intent = new Intent(DisplayTrendyBgs.this, ChooseOption.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("isCommingFrom", "NotEffect");
                                startActivity(intent);
                            }


                        }


                        progressDialog.dismiss();


                    }
                }, 300);

            }
        });

        // Only hides the panel; a running download task keeps going and still updates the buttons
        // when it ends.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressLayout.setVisibility(View.INVISIBLE);



            }
        });
        noButton = (Button) findViewById(R.id.no);
        yesButton = (Button) findViewById(R.id.yes);
        // The exit confirmation starts hidden and is shown by onBackPressed.
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Declining exit hides the confirmation and loads a fresh native ad through
                // FullScreenAds.
                exitLayout.setVisibility(View.INVISIBLE);
                new FullScreenAds(DisplayTrendyBgs.this).AdmobNativeAddLoad(DisplayTrendyBgs.this);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exitLayout.setVisibility(View.INVISIBLE);
                new FullScreenAds(DisplayTrendyBgs.this).AdmobNativeAddLoad(DisplayTrendyBgs.this);
                // Calls the superclass's back handling directly, because this class's
                // onBackPressed would show the confirmation again instead of leaving.
                DisplayTrendyBgs.super.onBackPressed();



            }
        });

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        boolean checkConnection = isConnectingToInternet();

        // The banner in the layout is requested only when a network was connected at creation;
        // otherwise mAdView stays null.
        if (checkConnection) {
            mAdView = (AdView) findViewById(R.id.adView2);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
        }

    }

    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the main thread, doInBackground on a
     * worker thread, which is why downloadBigImage and downloadUrl post their view changes through
     * runOnUiThread.
     */
    public class DownloadBigImages extends AsyncTask {

        @RequiresApi(api = Build.VERSION_CODES.N)
        private Void downloadBigImage() {
            try {
                if (isOnlineDataPass()) {
                    URL u = new URL(bigUrl);
                    downloadUrl(u);

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DisplayTrendyBgs.this, "Something went wrong, Please check your internet connection", Toast.LENGTH_SHORT).show();
                            System.out.println("@@@@@@@@@@ failed dobackground " + bigUrl);
                            applyButton.setVisibility(View.INVISIBLE);
                            downloadIcon.setVisibility(View.VISIBLE);
                            String r_count_db = database.Exist(seasonName+"_"+position);
                            // Deletion only happens when Exist returns exactly the key, a stricter
                            // test than the contains check used elsewhere.
                            if (r_count_db.equals(seasonName+"_"+position)) {
                                System.out.println("@@@@@@@@@@ exist record at dobackground " + seasonName+"_"+position);
                                database.deleteRecordData(seasonName+"_"+position);
                            }
                        }
                    });

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("@@@@@@@@@@ failed dobackground " + bigUrl);
                        applyButton.setVisibility(View.INVISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        String r_count_db = database.Exist(seasonName+"_"+position);
                        if (r_count_db.equals(seasonName+"_"+position)) {
                            System.out.println("@@@@@@@@@@ exist record at dobackground " + seasonName+"_"+position);
                            database.deleteRecordData(seasonName+"_"+position);
                        }
                    }
                });


            }
            return null;
        }

        private void onPostExecute(Void unused) {
            database.Open();
            String count_db = database.Exist(seasonName+"_"+position);
            if (count_db.contains(seasonName+"_"+position)) {

                applyButton.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.INVISIBLE);
                statusText.setText("Image downloaded successfully");
                applySecondButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);


            } else {
                applyButton.setVisibility(View.INVISIBLE);
                applySecondButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                statusText.setText("Image downloading failed, Please try again ");
            }
            database.Close();
            super.onPostExecute(unused);
        }

        @Override
        protected void onPreExecute() {
            // Makes the bar visible on the main thread before the worker starts reading.
            progressBar.setVisibility(View.VISIBLE);
            System.out.println("@@@@@@@@@@ big_url " + bigUrl);
            super.onPreExecute();

        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Object doInBackground(Object[] params) {

            return downloadBigImage();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Success is judged by whether the record now exists in the database, not by the task
            // result: if it does, both apply buttons are shown and the bar is hidden; if not, the
            // download icon returns with a failure message.
            database.Open();
            String count_db = database.Exist(seasonName+"_"+position);
            if (count_db.contains(seasonName+"_"+position)) {

                applyButton.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.INVISIBLE);
                statusText.setText("Image downloaded successfully");
                applySecondButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);


            } else {
                applyButton.setVisibility(View.INVISIBLE);
                applySecondButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                statusText.setText("Image downloading failed, Please try again ");
            }
            database.Close();
            super.onPostExecute(result);

        }
    }

    /**
     * Opens one connection, reads the content length and then the body from it. The returned bytes
     * are whatever was buffered, even after a failure.
     */
    private byte[] downloadUrl(URL toDownload) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // The content length is read from this same connection before its body is streamed.
            URLConnection connection = toDownload.openConnection();
            connection.connect();
            // getting file length
            int lenghtOfFile = connection.getContentLength();

            System.out.println("Length of file is :".concat(String.valueOf(lenghtOfFile)));

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);


            byte data[] = new byte[1024];

            long total = 0;

            int count;

            while ((count = input.read(data)) != -1) {
                total += count;
                // The cast applies to total * 100 before the division, so the percentage is
                // integer arithmetic: 51200 bytes read of 102400 gives 5120000 / 102400 = 50. With
                // no reported length it stays 0 until the stream ends.
                progressPercent = lenghtOfFile > 0 ? (int) (total * 100) / lenghtOfFile : 0;

                // A progress update is posted to the main thread after every chunk.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progressPercent);

                    }
                });
                outputStream.write(data, 0, count);


            }
            input.close();
            // A download of unknown length is complete once its stream has ended.
            if (lenghtOfFile <= 0 && total > 0) progressPercent = 100;
            // Only exactly 100 counts as complete: a server that reports 102400 bytes but closes
            // after 51200 leaves 50, so nothing is saved and any existing record is deleted; more
            // bytes than reported gives over 100 and is also not saved.
            if (progressPercent == 100) {

                // The whole buffered body is stored under the "<season>_<position>" key that
                // onCreate and onPostExecute check.
                saveBigImageInDB(outputStream.toByteArray(),seasonName+"_"+position,seasonName);
                System.out.println("@@@@@@@@@@ failed persentage ==100 " + bigUrl);

            } else {
                System.out.println("@@@@@@@@@@ failed persentage !=100 " + bigUrl);
                // Runs on the worker thread, so the database is used here from off the main
                // thread, while the view changes are posted.
                String r_count_db = database.Exist(seasonName+"_"+position);
                if (r_count_db.equals(seasonName+"_"+position)) {
                    System.out.println("@@@@@@@@@@ exist record at persentage " + seasonName+"_"+position);
                    database.deleteRecordData(seasonName+"_"+position);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyButton.setVisibility(View.INVISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);
                    }
                });


            }


        } catch (IOException e) {
            // Any read or connect failure removes an existing record and resets the buttons,
            // including the second apply button.
            e.printStackTrace();
            System.out.println("@@@@@@@@@@ failed downloadUrl " + bigUrl);
            String r_count_db = database.Exist(seasonName+"_"+position);
            if (r_count_db.equals(seasonName+"_"+position)) {
                System.out.println("@@@@@@@@@@ exist record at downloadUrl " + seasonName+"_"+position);
                database.deleteRecordData(seasonName+"_"+position);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applySecondButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.INVISIBLE);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            });
        }
        return outputStream.toByteArray();
    }

    /**
     * Opens the database, checks the key and closes it again, then reopens it to insert only when
     * Exist does not return exactly name. It returns true only after an insert; for a key already
     * present, or when an exception occurs (after which the database is closed), it returns false.
     */
    private Boolean saveBigImageInDB(byte[] image, String name, String season) {
        database.Open();
        String count_db = database.Exist(name);
        database.Close();
        try {
            if (!count_db.equals(name)) {
                database.Open();
                // The four trailing arguments are passed as null, null, 0 and 0.
                database.InsertImages(image, name, season, null, null, 0, 0);

                database.Close();
                System.out.println("@@@@@@@@@@ db saved image url "
                        .concat(String.valueOf(image)));
                System.out.println("@@@@@@@@@@ db saved namevalue "
                        .concat(String.valueOf(name)));
                System.out.println("@@@@@@@@@@ db saved season_name "
                        .concat(String.valueOf(season)));
                return true;
            } else {
                System.out.println("@@@@@@@@@@ db data exists"
                        .concat(String.valueOf(name)));
            }
        } catch (Exception e) {
            database.Close();
        }

        return false;
    }

    /**
     * Fits the bitmap inside newWidth by newHeight using the smaller scale factor. For a 400x300
     * bitmap in 1080x1920, the scales are 2.7 and 6.4, so 2.7 is used and the result is 1080x810.
     * When the sizes already match it is scaled to its own size; on any exception the input bitmap
     * is returned as it was.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmapImage, int newWidth, int newHeight) {
        Bitmap resizedBitmap = bitmapImage;
        try {
            int width = bitmapImage.getWidth();
            int height = bitmapImage.getHeight();
            float targetWidth = newWidth;
            float targetHeight = newHeight;

            if ((height != newHeight) || (width != newWidth)) {
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                // keep the aspect ratio by using the smaller of the two scales
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                }
                targetWidth = width * scaleHeight;
                targetHeight = height * scaleHeight;
            }
            resizedBitmap = Bitmap.createScaledBitmap(bitmapImage, (int) targetWidth, (int) targetHeight, true);

        } catch (Exception e) {
        }
        return resizedBitmap;
    }

    @Override
    public void onDestroy() {
        // The decoded thumbnail is recycled and dropped before the cache directory is emptied and
        // collection is requested.
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(DisplayTrendyBgs.this);
        freeMemory();
        super.onDestroy();
    }

    /**
     * Deletes the app's cache directory tree; any exception is swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest. A plain file is deleted directly; null or a missing path gives false.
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
     * Returns true as soon as any network reports CONNECTED; this reflects the device's own state,
     * not whether a remote host answers.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Looks only at the top task: true when its top activity belongs to another package. An empty
     * list or any exception counts as still in front.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds imagePaths from the files in the app-named "Crop Cut Images" folder on external
     * storage; when that path is not a directory, or listing returns null, the list stays empty.
     */
    public void getFromSdcard() {

        if (imagePaths != null) {
            imagePaths.clear();

        }
        File file = new File(Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name) + "/Crop Cut Images");
        if (file.isDirectory()) {

            imageFiles = file.listFiles();

            for (int i = 0; imageFiles != null && i < imageFiles.length; i++) {

                imagePaths.add(imageFiles[i].getAbsolutePath());
            }
        }
    }

    /**
     * Runs a one-packet ping, whose command can be replaced through the "ping.command" system
     * property, and treats exit status 0 as online. waitFor blocks the calling thread, which here
     * is the download worker. An interruption falls through to false.
     */
    public boolean isOnlineDataPass() {
        long startTime;
        long endTime;
        // android.icu.util.Calendar is only available from API 24, so on older devices both times
        // are 0 and the logged duration is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startTime = Calendar.getInstance().getTimeInMillis();
        } else {
            startTime = 0;
        }
        Runtime runtime = Runtime.getRuntime();
        try {
            // a single ping's exit value tells whether the network is reachable
            Process ipProcess = runtime.exec(System.getProperty("ping.command", "/system/bin/ping -c 1 8.8.8.8"));
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                endTime = Calendar.getInstance().getTimeInMillis();
            } else {
                endTime = 0;
            }
            Log.i("NetWork check Time", "" + (endTime - startTime));
        }
        return false;
    }

    /**
     * When the application holds both a builder and a loaded native ad, the ad is inflated into
     * the unified layout and placed in the second placeholder, and any exception is swallowed.
     * Otherwise FullScreenAds is asked to load one instead.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if (MyApplicationClass.builder2 != null && MyApplicationClass.nativeAppInstallAd2 != null) {

            try {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                if (MyApplicationClass.nativeAppInstallAd2 != null) {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            } catch (Exception ex) {
            }


        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            FullScreenAds fullScreenAds = new FullScreenAds(DisplayTrendyBgs.this);
            fullScreenAds.AdmobNativeAddLoad(DisplayTrendyBgs.this);

        }


    }

    @Override
    public void onBackPressed() {
        // With the progress panel hidden, back shows the exit confirmation and its ad; with it
        // visible, back only hides the panel.
        if (progressLayout.getVisibility() == View.INVISIBLE) {

            exitLayout.setVisibility(View.VISIBLE);
            AdmobNativeAddLoad2();
        } else {
            progressLayout.setVisibility(View.INVISIBLE);
        }

    }
}
