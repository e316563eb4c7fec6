/*
 * Shows a grid of background thumbnails for one category inside a CutOffEditView, applies the
 * chosen background to that view, and downloads missing full-size images into a local database.
 * onCreateView loads the category's thumbnail names and attaches the Imageshower adapter. A tap on
 * a cell calls doAction, which decodes a bundled drawable for cell 0, loads a stored big image, or
 * starts a downloadBigImage task through DownloadBgImage. The task streams the file into memory
 * while updating the progress bar, stores it and marks the thumbnail row as available, then
 * onPostExecute restores the tabs and loads a native ad. The field selectedPosition is rewritten
 * during grid binding, so each tap handler sets it just before a task is created, and applyButton
 * and downloadImageButton hold the tapped cell's views for the task's success step.
 */
package com.dalladex.cutoutpro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalladex.cutoutpro.AdUtilities.DataBaseForBigImages;
import com.dalladex.cutoutpro.AdUtilities.DataBaseForSmallImages;
import com.dalladex.cutoutpro.AdUtilities.FullScreenAds;
import com.dalladex.cutoutpro.AdUtilities.MyApplicationClass;
import com.dalladex.cutoutpro.AdUtilities.PopulateUnifiedNativeAdView;
import com.daimajia.numberprogressbar.NumberProgressBar;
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

@SuppressLint("ValidFragment")
public class CommonFragmentBgs extends Fragment {
    /**
     * The host CutOffEditView, passed in the constructor and used wherever a Context is needed.
     */
    Context context;
    /**
     * downloadProgress is written by the download task's background thread and read by the close
     * button, which only closes the panel while online once it equals 100.
     */
    int screenWidth, screenHeight, downloadProgress;
    float screenDensity;
    GridView imageGrid;
    Imageshower imageShower;
    /**
     * selectedPosition is overwritten by getView for every bound cell and by tap handlers;
     * tempPosition holds the position of the download currently running.
     */
    int selectedPosition, tempPosition;
    ProgressDialog progressDialog;
    public DataBaseForSmallImages dataBaseForSmallImages;
    public DataBaseForBigImages dataBaseForBigImages;
    ArrayList<String> imageNames = new ArrayList<String>();
    ImageButton closeDownloadButton;
    RelativeLayout downloadLayout;
    NumberProgressBar progressBar;
    String downloadUrl, savedImageName, categoryName;
    TextView headerText, hintText;
    Button applyButton;
    ImageButton downloadImageButton;
    /**
     * Static, so it is shared by every instance: set true when a download starts and false on
     * failure and in onPostExecute.
     */
    public static boolean isImageDownloading = false;
    CutOffEditView editView;
    FrameLayout adPlaceholder;


    /**
     * The one argument serves both as the Context and as the view whose tab layout, overlay and
     * background image this fragment drives; categoryName prefixes the drawable names, database
     * keys and download URL built below.
     */
    @SuppressLint("ValidFragment")
    public CommonFragmentBgs(CutOffEditView context, String categoryName) {
        this.context = context;
        this.categoryName = categoryName;
        editView = context;
    }

    // runs the download task in parallel where the thread pool executor is available
    private void parallelAsyncTask(downloadBigImage asyncTask) {
        // Since Android 3.0 plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool lets the download start without queueing behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncTask.execute();
    }

    // Admob Native Add
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");

        // The cached ad is shown only when both static fields are set; otherwise a load is
        // requested through FullScreenAds and the placeholder is left unchanged.
        if (MyApplicationClass.builder2 != null && MyApplicationClass.nativeAppInstallAd2 != null) {
            try {

                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);

                // populate add view with the Ad Assets.
                if (MyApplicationClass.nativeAppInstallAd2 != null) {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, unifiedNativeAdView);
                    // Clearing first keeps a single ad in the placeholder, since this runs after
                    // every finished download task.
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(unifiedNativeAdView);

                }
            } catch (Exception ex) {

            }
        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new FullScreenAds(context).AdmobNativeAddLoad(context);
        }
    }


    /**
     * Only the connection state is checked here; actual reachability is tested inside the task by
     * a ping. The tab layout is hidden and the overlay shown before the task starts, and
     * setOnTouchViewPager reverses both when the task ends.
     */
    public void DownloadBgImage() {
        if (isConnectingToInternet()) {

            editView.tabLayout.setVisibility(View.INVISIBLE);
            editView.downloadOverlay.setVisibility(View.VISIBLE);

            isImageDownloading = true;
            parallelAsyncTask(new downloadBigImage());
        } else {
            Toast.makeText(context, "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the preferences.
     */
    public boolean RetrievingDownloading() {
        boolean retrieveData;
        SharedPreferences prefs = getActivity().getSharedPreferences("Downloading", Context.MODE_PRIVATE);
        // A missing key reads as false.
        retrieveData = prefs.getBoolean("key_name", false);
        return retrieveData;
    }


    public Bitmap convertToBitmap(byte[] b) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Removes the app cache directory together with its contents; any exception is swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory, and stops with false
     * at the first child that cannot be deleted. A null or missing path returns false.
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
     * Cell 0 comes from a bundled drawable; other cells look up a big-image position in the
     * small-image database under categoryName + position with no separator (e.g. "nature3"), and a
     * result of 0 means the image has not been downloaded yet. The progress dialog is shown and
     * dismissed in the same call on the UI thread.
     */
    public void doAction(int position) {

        selectedPosition = position;
        if (position == 0) {
            progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Image is processing");
            // For category "nature" this looks up the drawable named "nature_0".
            int resId_temp = (getActivity().getResources().getIdentifier(categoryName + "_" + position, "drawable", getActivity().getPackageName()));
            Bitmap bitmap_temp = BitmapFactory.decodeResource(getResources(), resId_temp);
            editView.setImageToBgImageView(bitmap_temp);
            progressDialog.dismiss();

        } else {
            dataBaseForSmallImages.Open();
            int bigImagePosition = dataBaseForSmallImages.BigImagePositionShow(categoryName + selectedPosition);
            dataBaseForSmallImages.Close();
            progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Image is processing");
            // The catch dismisses the dialog too, so a failed read or decode does not leave it
            // showing.
            if (bigImagePosition != 0) {
                try {
                    byte[] bitmap;
                    bitmap = dataBaseForBigImages.RetrieveImagesFromDBWithPOSITION(bigImagePosition);
                    editView.setImageToBgImageView(convertToBitmap(bitmap));
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
                DownloadBgImage();
            }
        }
    }

    /**
     * These calls only request finalization and collection; the runtime decides when they happen.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * True if any network reports CONNECTED; this says nothing about whether the download server
     * can actually be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Runs the command from the "ping.command" system property, or the default one-packet ping,
     * and treats exit code 0 as online. It blocks until the process exits, so it is called from
     * doInBackground. The timing uses android.icu Calendar, which needs API 24, so on older
     * devices both times stay 0 and the log shows 0.
     */
    public boolean isOnlineDataPass() {
        long startTime = 0;
        long endTime = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec(System.getProperty("ping.command", "/system/bin/ping -c 1 8.8.8.8"));
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                endTime = Calendar.getInstance().getTimeInMillis();
            }
            Log.i("NetWork check Time", "" + (endTime - startTime));
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.common_fragment_bgs, container, false);

        // Screen size is kept because thumbnails are sized to a fifth of the screen width and
        // height.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
        // Clears names left from an earlier view of this fragment before they are reloaded.
        imageNames.clear();

        headerText = (TextView) layout.findViewById(R.id.header_category_text);
        closeDownloadButton = (ImageButton) layout.findViewById(R.id.close_download_layout);
        downloadLayout = (RelativeLayout) layout.findViewById(R.id.download_layout);
        progressBar = (NumberProgressBar) layout.findViewById(R.id.number_progress_bar);
        adPlaceholder = (FrameLayout) layout.findViewById(R.id.fl_adplaceholder2);
        hintText = (TextView) layout.findViewById(R.id.hint_textView);

        downloadLayout.setVisibility(View.INVISIBLE);

        imageGrid = (GridView) layout.findViewById(R.id.gridview);
        imageShower = new Imageshower(context);
        dataBaseForSmallImages = new DataBaseForSmallImages(context);
        dataBaseForBigImages = new DataBaseForBigImages(context);

        closeDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the panel closes only once the download reached 100; offline it closes
                // at any progress, since no download can finish.
                if (isConnectingToInternet()) {
                    if (downloadProgress == 100) {
                        downloadLayout.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0);
                        editView.tabLayout.setVisibility(View.VISIBLE);
                        setOnTouchViewPager();
                    } else {
                        Toast.makeText(getContext(), "Please wait image is downloading", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    downloadLayout.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(0);
                    editView.tabLayout.setVisibility(View.VISIBLE);
                    setOnTouchViewPager();
                }

            }
        });
        System.out.println("@@@@@@ categoryName Frag " + categoryName);
        try {
            // If the lookup throws, the adapter is never attached and the grid stays empty.
            imageNames = dataBaseForSmallImages.RetrieveImageName(categoryName);
            imageGrid.setAdapter(imageShower);

        } catch (Exception e) {

        }

        if (!isConnectingToInternet()) {
            // Exist returns the name when a row is found. Offline, the hint stays visible unless a
            // thumbnail row named categoryName + "9" (e.g. "nature9") exists.
            if (!(categoryName + "9").equals(dataBaseForSmallImages.Exist(categoryName + "9"))) {
                Toast.makeText(getContext(), "Please connect to Internet", Toast.LENGTH_SHORT).show();
                hintText.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.INVISIBLE);
            }
        } else {
            hintText.setVisibility(View.INVISIBLE);
        }

        return layout;
    }


    @Override
    public void onDestroyView() {
        // Clears the names, empties the cache directory and requests garbage collection before the
        // view is torn down.
        if (imageNames != null) {
            imageNames.clear();
        }
        deleteCache(context);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        freeMemory();
        super.onDestroyView();
    }

    /**
     * Fits the bitmap inside reqWidth x reqHeight keeping its aspect ratio. Example: 1000x500 into
     * 200x400 gives ratios 0.2 and 0.8, so 0.2 is used and the result is 200x100. On an exception,
     * such as a null bitmap, the input is returned unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int reqWidth, int reqHeight) {

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratio, newWidth, newHeight;
            newWidth = reqWidth;
            newHeight = reqHeight;
            if (height != reqHeight || width != reqWidth) {
                // scale by the smaller of the two ratios so the image fits inside the requested size
                if (((float) reqWidth) / width < ((float) reqHeight) / height) {
                    ratio = ((float) reqWidth) / width;
                } else {
                    ratio = ((float) reqHeight) / height;
                }
                newHeight = height * ratio;
                newWidth = width * ratio;
            }

            // For a square request the bitmap is first scaled to a screenWidth square, but the
            // final size still comes from newWidth and newHeight computed from the original
            // dimensions.
            if (reqWidth == reqHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, true);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        } catch (Exception e) {

        }
        return bitmap;
    }


    public Boolean saveImageInDB(String imageName, String category, byte[] image) {

        // The database is opened and closed around each call; a duplicate name returns false
        // without inserting.
        dataBaseForBigImages.Open();
        String firstcheck = dataBaseForBigImages.Exist(imageName);
        dataBaseForBigImages.Close();

        if (firstcheck.equals(imageName)) {
            return false;
        } else {
            try {
                dataBaseForBigImages.Open();
                dataBaseForBigImages.InsertImages(imageName, category, image);
                dataBaseForBigImages.Close();

                return true;
            } catch (Exception e) {
                // A failed insert still closes the database before returning false.
                dataBaseForBigImages.Close();
                return false;
            }
        }
    }

    /**
     * Restores the tab layout and hides the overlay shown by DownloadBgImage.
     */
    public void setOnTouchViewPager() {

        editView.tabLayout.setVisibility(View.VISIBLE);
        editView.downloadOverlay.setVisibility(View.INVISIBLE);

    }

    public class Imageshower extends BaseAdapter {

        private Context context;
        LayoutInflater inflater = null;


        public Imageshower(Context c) {
            this.context = c;
        }

        public int getCount() {
            // The grid has one cell more than there are stored names.
            return imageNames.size() + 1;

        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new Holder is built on each bind and not stored on the view, so the child views are
         * looked up every time, including for recycled views.
         */
        public View getView(final int selectedPosition2, View v, ViewGroup parent) {
            if (v == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.background_gridlist, null);
            }

            final Holder holder = new Holder();
            System.out.println("@@@@@@ categoryName grid frag " + categoryName);

            // Binding overwrites the shared selectedPosition, which is why the tap handlers below
            // use selectedPosition2 instead.
            selectedPosition = selectedPosition2;
            System.out.println("@@@@@@@@@@ po " + selectedPosition);

            holder.roundedImage = (RoundedImage) v.findViewById(R.id.roundedImage1);

            holder.downloadButton = (ImageButton) v.findViewById(R.id.download_image);
            holder.applyButton = (Button) v.findViewById(R.id.apply_image);


            if (selectedPosition == 0) {
                // The grid's cell 0 uses the drawable categoryName + position with no separator
                // (e.g. "nature0"), while doAction applies "nature_0".
                int resId = (getActivity().getResources().getIdentifier(categoryName + selectedPosition2, "drawable", getActivity().getPackageName()));
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

                holder.roundedImage.setImageBitmap(resizeImageToNewSize(bitmap, screenWidth / 5, screenHeight / 5));
            } else {

                try {
                    byte[] bitmap2;
                    // Thumbnail bytes are keyed by categoryName + position, e.g. "nature4"; if the
                    // read or decode fails, a recycled view keeps the bitmap it already had.
                    bitmap2 = dataBaseForSmallImages.RetrieveImagesFromDB(categoryName + selectedPosition);
                    holder.roundedImage.setImageBitmap(resizeImageToNewSize(convertToBitmap(bitmap2), screenWidth / 5, screenHeight / 5));
                } catch (Exception e) {
                }
            }
            holder.roundedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


            // Cells are a fifth of the screen in each direction, matching the size passed to
            // resizeImageToNewSize.
            holder.roundedImage.getLayoutParams().width = screenWidth / 5;
            holder.roundedImage.getLayoutParams().height = screenHeight / 5;
            holder.roundedImage.setRoundedRadius(15);


            try {
                // The row stores the string "true" once its big image has been downloaded; only
                // then is the apply button shown.
                String temp = dataBaseForSmallImages.ImageAvailableOrNotCheck(categoryName + selectedPosition);
                System.out.println("@@@@@@@@@@ check " + temp);

                if (temp.equals("true")) {
                    holder.applyButton.setVisibility(View.VISIBLE);

                    System.out.println("@@@@@@@@@@ name grid matched true " + categoryName + selectedPosition);
                } else {
                    holder.applyButton.setVisibility(View.INVISIBLE);
                    System.out.println("@@@@@@@@@@ name grid not matched false" + categoryName + selectedPosition);
                }
            } catch (Exception e) {
            }


            holder.roundedImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Relies on the cell layout: the image's parent RelativeLayout holds the apply
                    // button at child index 1 and the download button at index 2. These fields are
                    // what the download task's success step updates.
                    RelativeLayout relativeLayout = (RelativeLayout) ((RoundedImage) v).getParent();
                    applyButton = (Button) relativeLayout.getChildAt(1);
                    downloadImageButton = (ImageButton) relativeLayout.getChildAt(2);

                    doAction(selectedPosition2);

                }

            });

            holder.applyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doAction(selectedPosition2);

                }
            });

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The download task takes selectedPosition when it is created, so it has to be
                    // set to this cell's position before the download starts.
                    selectedPosition = selectedPosition2;

                    // The tapped button is the one hidden once the download succeeds.
                    downloadImageButton = (ImageButton) v;
                    RelativeLayout relativeLayout = (RelativeLayout) downloadImageButton.getParent();
                    applyButton = (Button) relativeLayout.getChildAt(1);

                    DownloadBgImage();
                }
            });

            return v;
        }

        /**
         * Bundles the three views found in one grid cell.
         */
        public class Holder {

            Button applyButton;
            RoundedImage roundedImage;
            ImageButton downloadButton;

        }
    }

    /**
     * Each instance downloads one image for the position captured at construction, then stores it
     * and updates the grid cell and panel on the UI thread.
     */
    public class downloadBigImage extends AsyncTask<Void, Void, Void> {
        /**
         * Initialized when the task is constructed in DownloadBgImage, on the UI thread, before
         * any further binding can change selectedPosition.
         */
        int position = selectedPosition;

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground, resetting the progress shown by an
            // earlier download.
            downloadLayout.setVisibility(View.VISIBLE);

            headerText.setText(categoryName + " image is downloading");

            progressBar.setProgress(0);
            downloadProgress = 0;

            super.onPreExecute();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Void doInBackground(Void... voids) {

            // The position was captured when the task was created by the tap. Grid binding keeps
            // overwriting selectedPosition, so later changes do not affect this download's URL or
            // the row updated at the end.
            tempPosition = position;
            System.out.println("@@@@@@@@@@ temp_po DO " + tempPosition);
            // For category "nature" and position 3 the file requested is "nature_3.webp".
            downloadUrl = "http://203.0.113.1/cutoutpro/" + categoryName + "_" + tempPosition + ".webp";
            System.out.println("@@@@@@@@@@ download url image " + downloadUrl);

            // A failed ping hides the panel and returns early; onPostExecute still runs
            // afterwards.
            if (!isOnlineDataPass()) {
                editView.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadLayout.setVisibility(View.INVISIBLE);

                        Toast.makeText(context, "Something went wrong, Please check your internet connection", Toast.LENGTH_SHORT).show();
                        setOnTouchViewPager();
                    }
                });
                return null;
            }

            try {
                URL url = new URL(downloadUrl);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {

                    URLConnection ucon = url.openConnection();
                    ucon.connect();

                    //this is the total size of the file
                    int lenghtOfFile = ucon.getContentLength();

                    // getContentLength returns -1 when the server sends no length.
                    System.out.println("Length of file is :".concat(String.valueOf(lenghtOfFile)));

                    InputStream input = new BufferedInputStream(ucon.getInputStream(), 8192);
                    // read the file in 1 KB chunks
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;


                    while ((count = input.read(data)) != -1) {

                        total += count;
                        // The cast applies to total * 100, so the division is integer division and
                        // truncates. For example, 512 of 2048 bytes gives 51200 / 2048 = 25, and
                        // 2047 of 2048 gives 99. The value only becomes exactly 100 once every
                        // byte of the reported length has arrived. With no reported length it
                        // stays 0 until the stream ends.
                        downloadProgress = lenghtOfFile > 0 ? (int) (total * 100) / lenghtOfFile : 0;

                        baos.write(data, 0, count);
                        // Each chunk posts a runnable that reads the field when it runs, so the
                        // bar may show a later value than this chunk's.
                        editView.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(downloadProgress);
                            }
                        });
                    }
                    input.close();
                    // A download of unknown length is complete once its stream has ended.
                    if (lenghtOfFile <= 0 && total > 0) downloadProgress = 100;


                    // A progress other than 100 means the stream ended before the reported length
                    // was reached. In that case nothing is saved, the panel closes, and any
                    // existing record under the next free name is removed.
                    if (downloadProgress != 100) {
                        // The next free name is the category's count of big images plus one: with
                        // 5 stored for "nature" it is "nature_6".
                        int countOfImagesNumber = dataBaseForBigImages.CountOfImages(categoryName) + 1;
                        savedImageName = categoryName + "_" + countOfImagesNumber;

                        String fetchId = dataBaseForBigImages.Exist(categoryName + "_" + countOfImagesNumber);

                        if (fetchId.equals(savedImageName)) {
                            dataBaseForBigImages.deleteRecordData(savedImageName);
                            downloadProgress = 0;


                        }
                        editView.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadLayout.setVisibility(View.INVISIBLE);
                                setOnTouchViewPager();


                            }
                        });


                    } else {

                        byte[] imageAsBytes = baos.toByteArray();

                        // As above, 5 stored images give "nature_6". The result of saveImageInDB
                        // is not checked, so the small-image row categoryName + tempPosition is
                        // marked "true" with the total count and this name even when the insert
                        // was skipped.
                        int newid = dataBaseForBigImages.CountOfImages(categoryName) + 1;
                        saveImageInDB(categoryName + "_" + newid, categoryName, imageAsBytes);

                        int TotalImages = dataBaseForBigImages.CountOfTotalBigImages();
                        String idCount = categoryName + "_" + newid;
                        dataBaseForSmallImages.UpdatingBoolean(categoryName + tempPosition, "true", TotalImages, idCount);

                        editView.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                headerText.setText("Image downloaded successfully");

                                // Uses the views recorded by the last tap, not necessarily the
                                // cell this task started from.
                                downloadImageButton.setVisibility(View.GONE);
                                applyButton.setVisibility(View.VISIBLE);

                            }
                        });

                    }

                } catch (IOException e) {
                    // Covers connection and read errors: progress is reset, the panel hidden and
                    // the tabs restored.
                    e.printStackTrace();
                    downloadProgress = 0;

                    editView.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadLayout.setVisibility(View.INVISIBLE);
                            progressBar.setProgress(0);
                            editView.tabLayout.setVisibility(View.VISIBLE);

                            headerText.setText("Image downloaded Failed");

                            Toast.makeText(context, "Download failed, Please try again", Toast.LENGTH_SHORT).show();
                            setOnTouchViewPager();
                        }
                    });
                    isImageDownloading = false;
                }

            } catch (MalformedURLException e) {
                // Thrown by the URL constructor before any connection is opened.
                e.printStackTrace();
                downloadProgress = 0;
                editView.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadLayout.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0);
                        editView.tabLayout.setVisibility(View.VISIBLE);

                        headerText.setText("Image downloaded Failed");
                        Toast.makeText(context, "Download failed, Please try again", Toast.LENGTH_SHORT).show();
                        setOnTouchViewPager();
                    }
                });
                isImageDownloading = false;
            }
            return null;
        }

        /**
         * Runs on the UI thread after every return from doInBackground, including failures, so the
         * flag is cleared and an ad load is attempted each time.
         */
        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            editView.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOnTouchViewPager();
                }
            });
            isImageDownloading = false;
            AdmobNativeAddLoad2();
        }
    }
}
