/*
 * Shows a two-column grid of seasonal background thumbnails read from DataBaseTrendyBg, with keys
 * built from the current season name and the grid position. Thumbnail and caption use
 * "<season><i>", and the full image uses "<season>_<i>". Each cell offers Apply once the full
 * image exists, or otherwise a download icon that opens DisplayTrendyBgs. Unless a preference
 * flags a download in progress, onCreate starts DownloadTrendyBackgrounds when a network is
 * connected. When offline, a connectivity receiver is registered and a local
 * "InternetConnectedNotification" broadcast later starts the download once. Back presses show an
 * exit panel with a native ad, and only its Yes button really leaves.
 */
package com.dalladex.cutoutpro;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalladex.cutoutpro.AdUtilities.DataBaseTrendyBg;
import com.dalladex.cutoutpro.AdUtilities.DownloadBgSmallImages;
import com.dalladex.cutoutpro.AdUtilities.DownloadTrendyBackgrounds;
import com.dalladex.cutoutpro.AdUtilities.FullScreenAds;
import com.dalladex.cutoutpro.AdUtilities.MyApplicationClass;
import com.dalladex.cutoutpro.AdUtilities.NetworkChangeReceivers;
import com.dalladex.cutoutpro.AdUtilities.PopulateUnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrendyBackgrounds extends AppCompatActivity {
    public GridView trendy_grid;
    public DataBaseTrendyBg dataBaseTrendyBg;
    /**
     * Screen width in pixels; together with density it sets each grid cell's square size.
     */
    public int width;
    public int height;
    /**
     * Current season name from the database, used as the key prefix; getView re-reads it for each
     * cell.
     */
    public String season_name;
    public Context context;
    public float density;
    RelativeLayout textLayout;
    ProgressDialog progressDialog;
    Handler handler = new Handler();
    /**
     * Connectivity receiver registered only when onCreate finds no network; unregistered in
     * onDestroy or once the connection broadcast starts a download.
     */
    public BroadcastReceiver mNetworkReceiver;

    Button noButton, yesButton;
    public Imageshower imageshower;
    /**
     * Absolute paths of saved cut images. Only its size matters, since it decides where Apply
     * leads.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    File[] imageFiles;
    /**
     * Holds just the most recently decoded thumbnail, which is the only one recycled in onDestroy.
     */
    public Bitmap resizedImage;

    RelativeLayout exitLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_trendy_backgrounds);


        LocalBroadcastManager.getInstance(TrendyBackgrounds.this).registerReceiver(mMessageReceiver_networnconnected, new IntentFilter("InternetConnectedNotification"));

        dataBaseTrendyBg = new DataBaseTrendyBg(TrendyBackgrounds.this);

        imageshower = new Imageshower(this);

        // Reads the saved images before the grid is bound, so Apply clicks already see the list.
        getFromSdcard();

        textLayout = (RelativeLayout) findViewById(R.id.text_layout);
        trendy_grid = (GridView) findViewById(R.id.trendy_grid);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        density = getResources().getDisplayMetrics().density;

        String image_text = null;
        String image_name = null;
        try {

            int version = dataBaseTrendyBg.getVersion();
            season_name = dataBaseTrendyBg.getName();
            System.out.println("@@@@@@@@@@@ season_name " + season_name);
            System.out.println("@@@@@@@@@@ getVersion " + version + " dataBaseTrendyBg.getName() " + season_name);

            // Probes for the first thumbnail key; the comparison below treats a matching result as
            // "data already stored". For season "Winter" the probe key is "Winter0".
            image_name = dataBaseTrendyBg.Exist(season_name + "0");
            System.out.println("@@@@@@@@@@@ image_name " + image_name);
        } catch (Exception e) {

        }


        trendy_grid.setAdapter(imageshower);


        // If the database calls above threw, image_name stays null and this falls to the offline
        // branch with the toast.
        if ((season_name + "0").equals(image_name)) {

            image_text = dataBaseTrendyBg.RetrieveTextFromDB(season_name + "0");
            System.out.println("@@@@@@@@@@@ image_text " + image_text);

            System.out.println("@@@@@@@@@@@ image_text !=null");

            // Data exists, so the "connect to Internet" text layout is hidden.
            textLayout.setVisibility(View.INVISIBLE);

        } else {

            System.out.println("@@@@@@@@@@@ image_text nulll bullll");
            Toast.makeText(this, "Please connect to Internet ", Toast.LENGTH_SHORT).show();
            textLayout.setVisibility(View.VISIBLE);
        }


        noButton = (Button) findViewById(R.id.no);
        yesButton = (Button) findViewById(R.id.yes);

        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);

                // No only hides the panel and loads a fresh native ad for the next time the panel
                // opens.
                new FullScreenAds(TrendyBackgrounds.this).AdmobNativeAddLoad(TrendyBackgrounds.this);

            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);

                new FullScreenAds(TrendyBackgrounds.this).AdmobNativeAddLoad(TrendyBackgrounds.this);


                // Calls the superclass back handling directly, because the overridden
                // onBackPressed would only show the panel again.
                TrendyBackgrounds.super.onBackPressed();

            }
        });

        try {
            // A download flagged as in progress is left alone, so a second one is not started.
            if (!RetrievingDownloadingTrendy()) {
                if (isConnectingToInternet()) {
                    new DownloadTrendyBackgrounds(TrendyBackgrounds.this, true);
                } else {
                    // When offline, the system connectivity receiver is registered, and the local
                    // receiver already registered above starts the download when told the network
                    // is up.
                    mNetworkReceiver = new NetworkChangeReceivers();
                    registerNetworkBroadcastForNougat();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * A missing "key_name" reads as false, that is, not downloading.
     */
    public boolean RetrievingDownloadingTrendy() {
        SharedPreferences sharedPreferences = getSharedPreferences("DownloadingTrendy", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("key_name", false);
    }


    @Override
    protected void onRestart() {
        // Re-setting the adapter rebuilds every cell so images downloaded while away show with
        // their Apply buttons.
        trendy_grid.setAdapter(imageshower);
        super.onRestart();
    }


    @Override
    public void onBackPressed() {

        // The back key never leaves directly; it shows the Yes/No exit panel and fills its ad
        // slot.
        exitLayout.setVisibility(View.VISIBLE);

        AdmobNativeAddLoad2();

    }


    @Override
    public void onDestroy() {
        // Recycles the last decoded thumbnail and clears the field so it is not used again.
        if (resizedImage != null) {
            resizedImage.recycle();
            resizedImage = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        // Unregistering a receiver that isn't registered throws IllegalArgumentException, which
        // unregisterNetworkChanges catches and logs.
        unregisterNetworkChanges();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_networnconnected);
        super.onDestroy();
    }


    /**
     * Lists files under <external storage>/<app_name>/Crop Cut Images. When that folder is missing
     * or not a directory the list is simply left empty.
     */
    public void getFromSdcard() {

        if (imagePaths != null) {
            imagePaths.clear();
        }

        File f = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Crop Cut Images");
        if (f.isDirectory()) {

            imageFiles = f.listFiles();

            for (int i = 0; imageFiles != null && i < imageFiles.length; i++) {

                imagePaths.add(imageFiles[i].getAbsolutePath());
            }

        }
    }


    /**
     * Grid adapter whose item count and cell contents come straight from the database for the
     * current season; positions serve as both items and ids.
     */
    public class Imageshower extends BaseAdapter {
        LayoutInflater inflater = null;
        private Context con;


        public Imageshower(Context context) {
            con = context;
        }


        @Override
        public int getCount() {
            // Queries the database on every call; the count is the number of image names stored
            // for the current season.
            int size = dataBaseTrendyBg.RetrieveImageName(season_name).size();
            System.out.println("^^^^^^^^^^^^^^^^^ size  " + size);
            return size;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // Any exception while binding a cell is swallowed, and the view is returned as far as
            // it was filled in.
            try {

                if (view == null) {
                    inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.season_grid, null);
                }

                season_name = dataBaseTrendyBg.getName();

                System.out.println("@@@@@@@@@@@@@ ResetGridView GridView Calling ");

                // A new Holder is created for every bind and is not kept as a view tag, so the
                // lookups below run each time.
                final Holder holder = new Holder();
                holder.layoutShape = view.findViewById(R.id.layout_shape);
                holder.imageView = view.findViewById(R.id.imageView1);
                holder.nameText = view.findViewById(R.id.textView_name);
                holder.applyButton = view.findViewById(R.id.apply);
                holder.downloadIcon = view.findViewById(R.id.download_or_not);


                // Cells are square: half the screen width minus 20 dp. For 1080 px at density 3
                // that is 540 − 60 = 480 px.
                holder.imageView.getLayoutParams().width = (int) ((width / 2) - density * 20);
                holder.imageView.getLayoutParams().height = (int) ((width / 2) - density * 20);

                final byte[] imageBytes = dataBaseTrendyBg.RetrieveImagesFromDB(season_name + i);

                // The decoded thumbnail is shrunk to fit the cell, and the field keeps only the
                // latest one.
                resizedImage = resizeImageToNewSize(convertToBitmap(imageBytes), (int) ((width / 2) - density * 20), (int) ((width / 2) - density * 20));
                holder.imageView.setImageBitmap(resizedImage);

                final String imageText = dataBaseTrendyBg.RetrieveTextFromDB(season_name + i);
                holder.nameText.setText(imageText);


                String path_name = dataBaseTrendyBg.Exist(season_name + "_" + i);

                // The full-size image is stored under "<season>_<position>" once downloaded
                if (path_name.contains(season_name + "_" + i)) {
                    holder.applyButton.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.applyButton.setVisibility(View.INVISIBLE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }


                // Apply reads the full-size bytes when clicked, under "<season>_<i>", and not when
                // the cell is bound.
                holder.applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final byte[] bitmapByte = dataBaseTrendyBg.RetrieveImagesFromDB(season_name + "_" + i);

                        progressDialog = ProgressDialog
                                .show(TrendyBackgrounds.this, "Please Wait",
                                        "Image is processing");

                        // The target activity is started after 300 ms. The dialog is dismissed in
                        // the same runnable whether or not anything was started.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent apply = new Intent();

                                    // With saved cut images, Apply opens CutOffEditView with the
                                    // full image bytes and "WhichActivity" set to "TrendyBg".
                                    // Without any, it opens ChooseOption with "isCommingFrom" set
                                    // to "NotEffect".
                                    if (imagePaths.size() > 0) {
                                        apply.setClass(TrendyBackgrounds.this, CutOffEditView.class);
                                        apply.putExtra("BitmapArray", bitmapByte);
                                        // CLEAR_TASK removes this grid and everything under it
                                        // from the task.
                                        apply.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        apply.putExtra("WhichActivity", "TrendyBg");
                                    } else {
                                        apply = new Intent(TrendyBackgrounds.this, ChooseOption.class);
                                        apply.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        apply.putExtra("isCommingFrom", "NotEffect");
                                    }

                                    startActivity(apply);

                                }
                                progressDialog.dismiss();

                            }
                        }, 300);


                    }
                });

                holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressDialog = ProgressDialog
                                .show(TrendyBackgrounds.this, "Please Wait",
                                        "Image is processing");

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent apply = new Intent();
                                    apply.setClass(TrendyBackgrounds.this, DisplayTrendyBgs.class);
                                    apply.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    apply.putExtra("position", i);
                                    apply.putExtra("image_text", imageText);
                                    // The download screen gets the position, caption and thumbnail
                                    // bytes, not the full image.
                                    apply.putExtra("listArray", imageBytes);
                                    startActivity(apply);
                                }
                                progressDialog.dismiss();
                            }
                        }, 300);


                    }
                });


            } catch (Exception e) {

            }

            return view;
        }

        /**
         * View references for one grid cell, filled on each bind.
         */
        public class Holder {
            RelativeLayout layoutShape;
            ImageView imageView;
            TextView nameText;
            Button applyButton;
            ImageView downloadIcon;
        }
    }


    /**
     * Keeps the aspect ratio and fits the image inside the target by using the smaller of the two
     * scale ratios. For 800×400 into 480×480, ratio1 = 0.6 and ratio2 = 1.2, giving 480×240. A
     * null input or any exception returns the input unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap imagetoscale, int newWidth, int newHeight) {
        try {
            int width = imagetoscale.getWidth(), height = imagetoscale.getHeight();
            float newSizeWidth = newWidth, newSizeHeight = newHeight;
            if (height != newHeight || width != newWidth) {
                // Scale by the smaller ratio so the image fits inside the target size
                float ratio1 = newSizeWidth / width;
                float ratio2 = newSizeHeight / height;
                float ratio;
                if (ratio1 < ratio2)
                    ratio = ratio1;
                else
                    ratio = ratio2;
                newSizeWidth = width * ratio;
                newSizeHeight = height * ratio;
            }
            imagetoscale = Bitmap.createScaledBitmap(imagetoscale, (int) (newSizeWidth), (int) (newSizeHeight), true);
        } catch (Exception e) {

        }
        return imagetoscale;
    }


    public Bitmap convertToBitmap(byte[] b) {
        // A null array throws here; getView's catch then leaves that cell without an image.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }


    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {

        }
    }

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
     * Reacts to the local "InternetConnectedNotification" broadcast by reading its
     * "internetconnected" extra.
     */
    private BroadcastReceiver mMessageReceiver_networnconnected = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            final boolean networkavailable = bundle.getBoolean("internetconnected");
            System.out.println("@@@@@@@@@@ Internet Connected " + networkavailable);

            // Once connected, the offline text is hidden. If no download is flagged, the system
            // receiver is dropped, the download starts and this receiver unregisters itself, so it
            // acts only once. If a download is flagged, it stays registered.
            if (networkavailable) {

                textLayout.setVisibility(View.INVISIBLE);

                if (RetrievingDownloadingTrendy()) {
                    System.out.println("@@@@@@@@@@ BroadCastReceiver Internet Connected ");

                } else {
                    unregisterNetworkChanges();
                    new DownloadTrendyBackgrounds(TrendyBackgrounds.this, true);
                    LocalBroadcastManager.getInstance(TrendyBackgrounds.this).unregisterReceiver(mMessageReceiver_networnconnected);
                }
            }
        }
    };


    /**
     * A receiver that was never registered only produces a logged exception.
     */
    public void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void registerNetworkBroadcastForNougat() {
        // Exactly one of the two branches runs, so the receiver is registered once on every API
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    /**
     * When the application class already holds a loaded native ad, the ad is inflated into
     * ad_unified_layout, populated, and replaces whatever is in fl_adplaceholder2. Otherwise
     * FullScreenAds is asked to load one for a later back press. Errors while inflating are
     * ignored.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if (MyApplicationClass.builder2 != null && MyApplicationClass.nativeAppInstallAd2 != null) {

            try {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);
                if (MyApplicationClass.nativeAppInstallAd2 != null) {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            } catch (Exception e) {

            }

        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");

            new FullScreenAds(TrendyBackgrounds.this).AdmobNativeAddLoad(TrendyBackgrounds.this);

        }
    }
}
