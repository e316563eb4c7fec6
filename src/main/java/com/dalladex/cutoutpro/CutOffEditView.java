/*
 * Composes a cut-out image over a background and saves the result. onCreate picks the background
 * and cut bitmaps from the launching intent's "WhichActivity" extra, fills a ViewPager with one
 * CommonFragmentBgs page per category, and lists the files of a "Crop Cut Images" folder in a grid
 * the user can pick from. The four gesture listeners change the shared fields mScaleFactor,
 * mRotationDegrees, mFocusX and mFocusY, and onTouch rebuilds one Matrix from them. Saving
 * captures the root layout as a PNG, adds it to MediaStore and opens ShareImage. Unless a
 * preference says a download is running, small background images are downloaded now or after a
 * connectivity broadcast; onDestroy recycles the bitmaps, empties the cache directory and
 * unregisters both receivers.
 */
package com.dalladex.cutoutpro;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalladex.cutoutpro.AdUtilities.DataBaseForBigImages;
import com.dalladex.cutoutpro.AdUtilities.DataBaseForSmallImages;
import com.dalladex.cutoutpro.AdUtilities.DownloadBgSmallImages;
import com.dalladex.cutoutpro.AdUtilities.NetworkChangeReceivers;
import com.dalladex.cutoutpro.Common.MoveGestureDetector;
import com.dalladex.cutoutpro.Common.RotateGestureDetector;
import com.dalladex.cutoutpro.Common.ShoveGestureDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Implements OnTouchListener so that, once RotatePanZoomHair registers it, every touch on the cut
 * image reaches onTouch.
 */
public class CutOffEditView extends AppCompatActivity implements View.OnTouchListener {

    RelativeLayout rootLayout;
    ImageView bgImageView, cutImageView;
    LinearLayout bottomButtons;
    RelativeLayout bgsLayout, myGalleryLayout;
    /**
     * The bottom button now highlighted and its label; setButtonColor restores the old pair's
     * normal tint before it stores a new one.
     */
    ImageButton selectedButton;
    TextView selectedText, appNameText;
    List<String> categoryNames;


    TextView flipText;
    ImageButton flipButton;
    /**
     * True while cutImageView shows cutBitmap unmirrored; each tap on the flip button switches
     * this value.
     */
    Boolean flipped = true;
    /**
     * Type codes that flip() compares against.
     */
    int verticalFlip = 1;
    int horizontalFlip = 2;
    /**
     * Created with the activity, so it posts to the main thread; all delayed UI work here goes
     * through it.
     */
    Handler handler = new Handler();

    SeekBar opacitySeekBar;
    GridView myGalleryGrid;
    int screenWidth, screenHeight;
    Bitmap bgBitmap, cutBitmap, galleryBitmap;
    /**
     * Records whether the opacity bar was opened from its button, so that onTouch can show it
     * again on ACTION_UP after hiding it on ACTION_DOWN.
     */
    boolean opacityShown = false;
    String categoryName;
    String whichActivity;
    /**
     * Filled by getFromSdcard; grid adapter positions index galleryPaths directly.
     */
    File[] galleryFiles;
    ArrayList<String> galleryPaths = new ArrayList<>();
    float screenDensity;
    public DataBaseForSmallImages dataBaseForSmallImages;
    DataBaseForBigImages bigImageDataBase;
    public RelativeLayout exit_dialogBox;
    Button yesButton, noButton;
    CommonFragmentBgs commonFragment;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    // Lies over the background pager while CommonFragmentBgs downloads a background.
    public View downloadOverlay;
    ProgressDialog progressDialog;
    /**
     * Request code for EraserView; onActivityResult reloads the image only for this code paired
     * with result code 3.
     */
    int cropRequestCode = 223;
    /**
     * Path of the cut image last sent to EraserView or received from EraserActivity;
     * onActivityResult decodes this path again.
     */
    String imagePath;
    /**
     * Stays null unless the device was offline in onCreate; unregisterNetworkChanges catches the
     * IllegalArgumentException raised when this receiver was never registered.
     */
    public BroadcastReceiver mNetworkReceiver;
    ImageButton dontDownloadButton;

    /**
     * Window features must be requested before setContentView, which is why the fullscreen setup
     * comes first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cut_off_edit_view);
        downloadOverlay = findViewById(R.id.downloadOverlay);

        //AdsuTilites
        bigImageDataBase = new DataBaseForBigImages(this);
        dataBaseForSmallImages = new DataBaseForSmallImages(this);
        dontDownloadButton = (ImageButton) findViewById(R.id.dont_download);
        dontDownloadButton.setVisibility(View.INVISIBLE);

        // Each name is trimmed by one character in setupViewPager before it becomes a page title.
        categoryNames = Arrays.asList(getResources().getStringArray(R.array.cat_names));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        //AdsuTilites---end
        try {
            // A stored "downloading" flag skips this block. Otherwise the download starts at once,
            // or a connectivity receiver is registered to wait for a network. Any exception is
            // swallowed, so a failure here leaves the screen usable.
            if (!RetrievingDownloading()) {
                if (isConnectingToInternet()) {
                    new DownloadBgSmallImages(this);
                } else {
                    // wait for network connectivity changes
                    mNetworkReceiver = new NetworkChangeReceivers();
                    registerNetworkBroadcastForNougat();
                }
            }
        } catch (Exception e) {
        }

        // Pixel size of the screen: the resize target for both bitmaps, the grid cell size and the
        // bounds ScreenOut clamps the focus point to.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = displayMetrics.density;

        noButton = (Button) findViewById(R.id.no);
        yesButton = (Button) findViewById(R.id.yes);

        // In-layout exit panel; onBackPressed shows it and the yes/no buttons below hide it.
        exit_dialogBox = (RelativeLayout) findViewById(R.id.exit_layout);
        exit_dialogBox.setVisibility(View.INVISIBLE);

        // initialize onClick Listener

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_dialogBox.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_dialogBox.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        // Local broadcast sent when a network comes up; its receiver restarts the download and
        // then removes itself.
        LocalBroadcastManager.getInstance(CutOffEditView.this).registerReceiver(mMessageReceiver_networnconnected,
                new IntentFilter("InternetConnectedNotification"));

        bgsLayout = (RelativeLayout) findViewById(R.id.bgs);
        rootLayout = (RelativeLayout) findViewById(R.id.root_Layout);
        bottomButtons = (LinearLayout) findViewById(R.id.bottom_buttons);
        bgImageView = (ImageView) findViewById(R.id.bg_imageView);
        cutImageView = (ImageView) findViewById(R.id.cut_imageView);
        myGalleryLayout = (RelativeLayout) findViewById(R.id.my_gallery_layout);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacity_bar);
        myGalleryGrid = (GridView) findViewById(R.id.my_gallery_grid);

        flipButton = (ImageButton) findViewById(R.id.flip);
        flipText = (TextView) findViewById(R.id.flip_text);


        opacitySeekBar.setVisibility(View.INVISIBLE);
        myGalleryLayout.setVisibility(View.INVISIBLE);
        bgsLayout.setVisibility(View.INVISIBLE);

        appNameText = (TextView) findViewById(R.id.appName);
        // When the "CheckLock" preference is true the app-name text is hidden; the default false
        // keeps it visible.
        final boolean LockResult = GetWaterMarkLocking();
        if (LockResult) {
            appNameText.setVisibility(View.INVISIBLE);
        } else {
            appNameText.setVisibility(View.VISIBLE);
        }

        // retrieve bitmap from activity which called
        try {
            // The extra is matched with contains(), so any value holding one of the three keys
            // selects that branch. EraserActivity brings a cut image file and the default
            // background. EditBg opens the gallery over the default background. TrendyBg supplies
            // the background as compressed bytes and opens the gallery.
            whichActivity = getIntent().getStringExtra("WhichActivity");
            System.out.println("########## activity " + whichActivity);
            if (whichActivity != null) {
                if (whichActivity.contains("EraserActivity")) {
                    bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.creative_0);
                    bgBitmap = resizeImageToNewSize(bgBitmap, screenWidth, screenHeight);
                    bgImageView.setImageBitmap(bgBitmap);

                    imagePath = getIntent().getStringExtra("erase_image_path");
                    cutBitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
                    cutBitmap = resizeImageToNewSize(cutBitmap, screenWidth, screenHeight);
                    cutImageView.setImageBitmap(cutBitmap);
                } else if (whichActivity.contains("EditBg")) {
                    bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.creative_0);
                    bgBitmap = resizeImageToNewSize(bgBitmap, screenWidth, screenHeight);
                    bgImageView.setImageBitmap(bgBitmap);
                    myGalleryLayout.setVisibility(View.VISIBLE);
                    selectedButton = (ImageButton) findViewById(R.id.my_gallery);
                    selectedText = (TextView) findViewById(R.id.crop_text);
                    // Highlights the gallery button as the selected one; the next two lines apply
                    // the same highlight colours directly.
                    setButtonColor(selectedButton, true);
                    selectedButton.setColorFilter(getResources().getColor(R.color.select_color));
                    selectedText.setTextColor(getResources().getColor(R.color.select_color));
                } else if (whichActivity.contains("TrendyBg")) {
                    final byte[] byteArray = getIntent().getByteArrayExtra("BitmapArray");
                    bgBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    bgBitmap = resizeImageToNewSize(bgBitmap, screenWidth, screenHeight);
                    bgImageView.setImageBitmap(bgBitmap);
                    myGalleryLayout.setVisibility(View.VISIBLE);
                    selectedButton = (ImageButton) findViewById(R.id.my_gallery);
                    selectedText = (TextView) findViewById(R.id.crop_text);
                    setButtonColor(selectedButton, true);
                    selectedButton.setColorFilter(getResources().getColor(R.color.select_color));
                    selectedText.setTextColor(getResources().getColor(R.color.select_color));
                }
            }

            // Gesture setup is sized from the background bitmap. If no branch above ran, bgBitmap
            // is null, the catch swallows the exception, and the cut image never gets a touch
            // listener.
            RotatePanZoomHair(bgBitmap.getWidth(), bgBitmap.getHeight());
        } catch (Exception e) {
        }


        // Range 0..255, starting at full opacity; onProgressChanged turns the position into
        // mAlpha.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(255);
        opacitySeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        opacitySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.text_color_code), PorterDuff.Mode.SRC_IN);
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is nothing to flip until a cut image has been picked.
                if(cutImageView.getDrawable() == null) {
                    Toast.makeText(CutOffEditView.this, "Please select image from Crop Gallery", Toast.LENGTH_SHORT).show();
                    return;
                }

                bgsLayout.setVisibility(View.INVISIBLE);
                myGalleryLayout.setVisibility(View.INVISIBLE);


                if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                }

                setButtonColor(view, false);
                flipButton.setColorFilter(getResources().getColor(R.color.select_color));
                flipText.setTextColor(getResources().getColor(R.color.select_color));

                // The button keeps the highlight colour for 300 ms and then returns to its normal
                // tint.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                        flipText.setTextColor(getResources().getColor(R.color.text_color_code));
                    }
                }, 300);
                // Each flip mirrors the stored cutBitmap horizontally into a new bitmap, so
                // alternate taps show a mirrored copy and then the original. cutBitmap itself
                // never changes.
                if (flipped) {
                    flipped = false;
                    cutImageView.setImageBitmap(flip(cutBitmap, horizontalFlip));
                    flipButton.setImageResource(R.drawable.flip_2);
                    System.out.println(" val flip_2 " + flipped);
                } else {
                    flipped = true;
                    cutImageView.setImageBitmap(cutBitmap);
                    flipButton.setImageResource(R.drawable.flip_1);
                    System.out.println(" val flip  " + flipped);
                }
            }
        });

        // Closing the gallery also removes the highlight from whichever button was selected.
        findViewById(R.id.cropGallery_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myGalleryLayout.setVisibility(View.INVISIBLE);
                if (selectedButton != null || selectedText != null) {
                    selectedButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                    selectedText.setTextColor(getResources().getColor(R.color.text_color_code));
                }
            }
        });

        // The path list has to be filled before the adapter is set, because getCount reads
        // galleryPaths.size().
        getFromSdcard();
        myGalleryGrid.setAdapter(new SDcardGirdImages(CutOffEditView.this));
    }// on Create


    /**
     * Caches a grid cell's child views; it is stored as the cell's tag so recycled cells skip
     * findViewById.
     */
    class ViewHolder {
        RelativeLayout layout;
        ImageView cutImage;
        ImageButton deleteButton;
        ImageButton eraseButton;
        ImageButton shareButton;
        CheckBox checkBox;
    }

    /**
     * Grid adapter over galleryPaths. Each bind decodes the file at full size into galleryBitmap
     * and shows a copy scaled to a fifth of the screen. Every action button in a cell works on the
     * file at that cell's position.
     */
    public class SDcardGirdImages extends BaseAdapter {
        private LayoutInflater mInflater;

        public SDcardGirdImages(CutOffEditView activity) {
            // The inflater comes from the enclosing activity's system service.
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        @Override
        public int getCount() {
            return galleryPaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a path or bitmap.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new cell is inflated only when no view is recycled, and it is sized to a third of
            // the screen in each direction.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.grid_my_gallery, null);

                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.cut_image_gallery_layout);
                viewHolder.cutImage = (ImageView) convertView.findViewById(R.id.cut_image);
                viewHolder.eraseButton = (ImageButton) convertView.findViewById(R.id.erase_image);
                viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_image);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.apply_image);
                viewHolder.shareButton = (ImageButton) convertView.findViewById(R.id.share_cutted_image);

                viewHolder.cutImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.layout.getLayoutParams().width = screenWidth / 3;
                viewHolder.layout.getLayoutParams().height = screenHeight / 3;


                // attach ViewHolder

                convertView.setTag(viewHolder);

                viewHolder.eraseButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                viewHolder.deleteButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                viewHolder.shareButton.setColorFilter(getResources().getColor(R.color.text_color_code));

            } else
                viewHolder = (ViewHolder) convertView.getTag();
            // Runs on every bind, recycled cells included, and replaces the galleryBitmap that
            // onDestroy later recycles.
            galleryBitmap = BitmapFactory.decodeFile(galleryPaths.get(position));
            if (galleryBitmap != null) {
                System.out.println("###### myBitmap Not Null");
                viewHolder.cutImage.setImageBitmap(resizeImageToNewSize(galleryBitmap, screenWidth / 5, screenHeight / 5));

            } else {
                System.out.println("###### myBitmap Null");
            }

            // Listeners are set again on every bind so that they capture the current position
            // rather than the one the recycled cell first showed.
            viewHolder.eraseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the button blocks a second tap during the 250 ms delay. The path
                    // is kept in imagePath so onActivityResult can reload the edited file when
                    // EraserView returns code 3.
                    viewHolder.eraseButton.setEnabled(false);
                    progressDialog = ProgressDialog.show(CutOffEditView.this, "Please Wait", "Image is processing");
                    viewHolder.eraseButton.setColorFilter(getResources().getColor(R.color.select_color));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imagePath = galleryPaths.get(position);
                            Intent eraseIntent = new Intent(CutOffEditView.this, EraserView.class);
                            eraseIntent.putExtra("crop_cut_path", imagePath);
                            eraseIntent.putExtra("SelectedCategory", 2);
                            startActivityForResult(eraseIntent, cropRequestCode);
                            viewHolder.eraseButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                            progressDialog.dismiss();
                            viewHolder.eraseButton.setEnabled(true);
                        }
                    }, 250);
                }
            });

            // The file is deleted only after confirmation. The folder is then rescanned and a new
            // adapter set, which rebinds every cell. Cancel only resets the tint.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.deleteButton.setColorFilter(getResources().getColor(R.color.select_color));
                    new AlertDialog.Builder(CutOffEditView.this)
                            .setMessage("Photo will be removed permanently from Crop Gallery folder \n\n      Do you want to Delete ? ")
                            .setCancelable(false)
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    File deleteFile = new File(galleryPaths.get(position));
                                    if (deleteFile.exists()) {
                                        deleteFile.delete();
                                        getFromSdcard();
                                        myGalleryGrid.setAdapter(new SDcardGirdImages(CutOffEditView.this));
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    viewHolder.deleteButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });

            // Picking a cell decodes its file straight into cutBitmap without resizing it. After
            // 250 ms the box is unchecked, the image shown and the gallery closed.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cutBitmap = BitmapFactory.decodeFile(galleryPaths.get(position));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.checkBox.setChecked(false);
                            cutImageView.setImageBitmap(cutBitmap);
                            myGalleryLayout.setVisibility(View.INVISIBLE);
                            if (selectedButton != null || selectedText != null) {
                                selectedButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                                selectedText.setTextColor(getResources().getColor(R.color.text_color_code));
                            }

                        }
                    }, 250);

                }
            });


            // Tapping the thumbnail does the same as the checkbox, but at once and without the
            // delay.
            viewHolder.cutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cutBitmap = BitmapFactory.decodeFile(galleryPaths.get(position));
                    cutImageView.setImageBitmap(cutBitmap);


                    myGalleryLayout.setVisibility(View.INVISIBLE);
                    if (selectedButton != null || selectedText != null) {
                        selectedButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                        selectedText.setTextColor(getResources().getColor(R.color.text_color_code));
                    }
                }
            });

            // ShareImage gets the file path as "share_image" after a 500 ms delay that keeps the
            // progress dialog on screen.
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressDialog = ProgressDialog.show(CutOffEditView.this, "Please Wait", "Image is sharing");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent shareIntent = new Intent(CutOffEditView.this, ShareImage.class);
                            shareIntent.putExtra("share_image", galleryPaths.get(position));
                            startActivity(shareIntent);
                            myGalleryLayout.setVisibility(View.INVISIBLE);
                            if (selectedButton != null || selectedText != null) {
                                selectedButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                                selectedText.setTextColor(getResources().getColor(R.color.text_color_code));
                            }
                            progressDialog.dismiss();
                        }
                    }, 500);
                }
            });

            return convertView;
        }
    }


    /**
     * Acts only when the "internetconnected" extra is true. It then drops the connectivity
     * receiver, starts the download and unregisters itself, so at most one download starts from
     * it.
     */
    private BroadcastReceiver mMessageReceiver_networnconnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            Boolean message = intent.getExtras().getBoolean("internetconnected");
            System.out.println("@@@@@@@@@@ Internet Connected " + String.valueOf(message));
            if (message == true) {
                unregisterNetworkChanges();
                // restart the small background images download once connected
                new DownloadBgSmallImages(CutOffEditView.this);
                LocalBroadcastManager.getInstance(CutOffEditView.this).unregisterReceiver(mMessageReceiver_networnconnected);
            }
        }
    };


    /**
     * Removes the last character of each category name. For example "abcX" becomes "abc", which is
     * both the fragment's category and its tab title. The commonFragment field ends up holding the
     * last page created.
     */
    private void setupViewPager(ViewPager viewPager1) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < categoryNames.size(); i++) {
            String subString = categoryNames.get(i);
            categoryName = categoryNames.get(i).substring(0, subString.length() - 1);
            System.out.println("@@@@@@@@@@ subString " + subString + " category_name " + categoryName);
            commonFragment = new CommonFragmentBgs(this, categoryName);
            adapter.addFrag(commonFragment, categoryName);
        }
        viewPager1.setAdapter(adapter);
        // ViewPager raises an off-screen limit below 1 to 1, so neighbouring pages are still kept
        // alive.
        viewPager1.setOffscreenPageLimit(0);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both, so index i of
     * each belongs to the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Only onProgressChanged does anything; the two tracking callbacks are empty.
     */
    SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Uses integer division: progress 100 gives 50 + 125 = 175, and 255 gives 127 + 125 = 252.
        // The value is kept in mAlpha, which onTouch applies again on every touch.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // maps the 0..255 progress to an alpha of 125..252
            mAlpha = (progress / 2) + 125;

            System.out.println("@@@@@@@@@@ mAlpha " + mAlpha);

            // setImageAlpha exists from API 16. On older versions the new alpha only shows at the
            // next touch, through onTouch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                cutImageView.setImageAlpha(mAlpha);
            }
        }
    };

    /**
     * The label is taken as child 1 of the button's parent, which must be a RelativeLayout, or the
     * casts throw. Passing true paints the pair with the select colour; false leaves it in the
     * normal colour but still records it as selected.
     */
    public void setButtonColor(View view, boolean onOpenColor) {
        if (selectedButton != null || selectedText != null) {
            selectedButton.setColorFilter(getResources().getColor(R.color.text_color_code));
            selectedText.setTextColor(getResources().getColor(R.color.text_color_code));
        }
        selectedButton = (ImageButton) view;
        selectedText = (TextView) ((RelativeLayout) view.getParent()).getChildAt(1);

        if (onOpenColor) {
            selectedButton.setColorFilter(getResources().getColor(R.color.select_color));
            selectedText.setTextColor(getResources().getColor(R.color.select_color));
        } else {
            selectedButton.setColorFilter(getResources().getColor(R.color.text_color_code));
            selectedText.setTextColor(getResources().getColor(R.color.text_color_code));
        }
    }

    /**
     * Scales the new background to the screen and closes the background panel.
     */
    public void setImageToBgImageView(Bitmap bitmap) {
        bgImageView.setImageBitmap(resizeImageToNewSize(bitmap, screenWidth, screenHeight));
        bgsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The drawing-cache copy only provides the size. The root layout is then drawn again onto a
     * fresh ARGB_8888 bitmap, so the result holds background, cut image and any visible overlay.
     */
    public Bitmap getScreenShot() {
        View v = findViewById(R.id.root_Layout);
        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        Bitmap screenBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenBitmap);
        v.draw(canvas);
        return screenBitmap;
    }

    /**
     * Writes the bitmap as a PNG into a folder named after the app on external storage and
     * registers it with MediaStore. Nothing is written when the bitmap is null or recycled.
     * Returns null when the file cannot be opened or written.
     */
    public String saveBitmap(Bitmap bitmap) {
        FileOutputStream fos;
        File savedImage = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name gets a random suffix from 0 to 9999, e.g. "<app_name_sub>_42.png".
            // When a file of that name already exists it is deleted and recreated, so it is
            // overwritten.
            Random r = new Random();
            int number = r.nextInt(10000);
            savedImage = new File(file, String.format("%s_%d.png", getResources().getString(R.string.app_name_sub), number));
            if (savedImage.exists() && savedImage.delete()) {
                try {
                    savedImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fos = new FileOutputStream(savedImage);
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                if (!written) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            // Add the image to the system gallery
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, getResources().getString(R.string.app_name_sub));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, savedImage.getAbsolutePath());
            Uri uri = Uri.fromFile(savedImage.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return savedImage.getAbsolutePath();
    }

    /**
     * Returns true only when the most recent task's top activity belongs to another package. An
     * empty task list or any exception gives false. From API 21 getRunningTasks returns only the
     * caller's own tasks.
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
            return false;
        }

        return false;
    }

    /**
     * Gesture state shared by the listeners and onTouch. The scale starts at 0.5 and ScaleListener
     * keeps it within 0.1..10. The angle is in degrees. The focus is the screen point where the
     * cut image's centre is drawn.
     */
    private int mImageWidth, mImageHeight;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    private Matrix mMatrix = new Matrix();
    private float mScaleFactor = 0.5f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private float minScaleFactor = 0.1f;
    private int mAlpha = 0xFF;

    /**
     * Places the cut image's centre at the middle of the given size, and uses Width for both image
     * dimensions. Example: Width 1080 and Height 1920 give a focus of (540, 960) and a scaled
     * centre of 1080 * 0.5 / 2 = 270 on both axes, so the translation is (270, 690).
     */
    public void RotatePanZoomHair(int Width, int Height) {
        mFocusX = Width / 2f;
        mFocusY = Height / 2f;
        mImageWidth = mImageHeight = Width;
        System.out.println("###  mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);
        System.out.println("### mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        cutImageView.setOnTouchListener(this);
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // With the starting factor 0.5 this branch does not run; it adds a second scale only when
        // the factor is already at or below 0.1.
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.2f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);
        }
        float x_position = mFocusX - scaledImageCenterX;
        float y_position = mFocusY - scaledImageCenterY;
        mMatrix.postTranslate(x_position, y_position);
        cutImageView.setImageMatrix(mMatrix);
        System.out.println("###  MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "Nex x" + x_position + "New Y:" + y_position);
        // The detectors exist only after this call, and onTouch feeds every event to all four of
        // them.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
    }

    /**
     * The static download flag blocks leaving while a background is downloading. Otherwise the
     * first back press closes an open panel and resets the highlight, and only with no panel open
     * is the exit panel shown.
     */
    @Override
    public void onBackPressed() {
        System.out.println("@@@@@@@@@  isImageDownloading " + CommonFragmentBgs.isImageDownloading);
        if (CommonFragmentBgs.isImageDownloading == true){
            Toast.makeText(this,"Please wait image is Downloading",Toast.LENGTH_SHORT).show();
        }
        else {
            boolean panelOpen = bgsLayout.getVisibility() == View.VISIBLE | myGalleryLayout.getVisibility() == View.VISIBLE;
            if (panelOpen) {
                bgsLayout.setVisibility(View.INVISIBLE);
                myGalleryLayout.setVisibility(View.INVISIBLE);
                selectedButton.setColorFilter(getResources().getColor(R.color.text_color_code));
                selectedText.setTextColor(getResources().getColor(R.color.text_color_code));
            } else {
                exit_dialogBox.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Dispatches bottom-bar clicks by view id; each case closes the other panels before toggling
     * its own.
     */
    public void OnclickButtons(View view) {
        switch (view.getId()) {
            // The background panel toggles without keeping its button highlighted, because
            // setButtonColor is called with false.
            case R.id.bg_button:
                myGalleryLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                setButtonColor(view, false);
                if (bgsLayout.getVisibility() == View.INVISIBLE) {
                    bgsLayout.setVisibility(View.VISIBLE);
                } else
                    bgsLayout.setVisibility(View.INVISIBLE);
                break;
            // The gallery button stays highlighted only while the gallery is open.
            case R.id.my_gallery:
                bgsLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                if (myGalleryLayout.getVisibility() == View.INVISIBLE) {
                    myGalleryLayout.setVisibility(View.VISIBLE);
                    setButtonColor(view, true);
                } else {
                    myGalleryLayout.setVisibility(View.INVISIBLE);
                    setButtonColor(view, false);
                }
                break;
            // Opacity needs a cut image, like flip does. opacityShown follows the bar's state so
            // that touches can hide and restore it.
            case R.id.opacity:
                if(cutImageView.getDrawable() == null) {
                    Toast.makeText(this, "Please select image from Crop Gallery", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (opacitySeekBar.getVisibility() == View.INVISIBLE) {
                    bgsLayout.setVisibility(View.INVISIBLE);
                    myGalleryLayout.setVisibility(View.INVISIBLE);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    setButtonColor(view, true);
                    opacityShown = true;
                } else {
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    setButtonColor(view, false);
                    opacityShown = false;
                }
                break;
            // Saving runs 500 ms after the progress dialog is shown. It captures the root layout
            // and opens ShareImage with the saved path. If the app has gone to the background by
            // then, the file is deleted again on a worker thread and rescanned, so the media store
            // drops the entry added in saveBitmap. A save that fails keeps the user here with a toast.
            case R.id.save:
                setButtonColor(view, true);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                myGalleryLayout.setVisibility(View.INVISIBLE);
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread: capture, PNG encoding and the MediaStore insert
                        // all happen before the progress dialog is dismissed.
                        final String shotedIMagePath = saveBitmap(getScreenShot());
                        if (shotedIMagePath == null) {
                            Toast.makeText(CutOffEditView.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                        } else if (isApplicationSentToBackground(getApplicationContext()) == false) {
                            Intent intent = new Intent(CutOffEditView.this, ShareImage.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);//for close activity
                            intent.putExtra("share_image", shotedIMagePath);
                            startActivity(intent);
                            // The cache directory is emptied once ShareImage has been started, and
                            // garbage collection is then requested.
                            deleteCache(CutOffEditView.this);
                            Runtime.getRuntime().runFinalization();
                            Runtime.getRuntime().gc();
                            System.gc();
                        } else {
                            // app went to background: remove the saved image again
                            final File deleteFile = new File(shotedIMagePath);
                            // Deletion runs on a worker thread and is tried a second time if the
                            // file still exists. scanFile on the now-missing path lets the media
                            // scanner drop its entry.
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    deleteFile.delete();
                                    if (deleteFile.exists()){
                                        deleteFile.delete();
                                    }
                                    String[] paths = new String[]{shotedIMagePath};
                                    MediaScannerConnection.scanFile(getApplicationContext(),paths,null,null);
                                    return null;
                                }
                            }.execute();
                        }
                        progressDialog.dismiss();
                        // Unhighlights the save button whichever branch ran.
                        setButtonColor(view, false);
                    }
                }, 500);
                break;
            default:
                break;
        }
    }


    /**
     * Every event goes to all four detectors, whose listeners update the shared fields.
     * ACTION_DOWN and ACTION_UP match only the first finger down and the last finger up, since
     * pointer actions carry other values. The bottom bar is hidden for the whole gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        System.out.println("****" + view);
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);
        System.out.println("################################");
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            bottomButtons.setVisibility(View.INVISIBLE);
            if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                opacitySeekBar.setVisibility(View.INVISIBLE);
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            bottomButtons.setVisibility(View.VISIBLE);
            if (opacityShown) {
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        }
        // The matrix is rebuilt from scratch: scale, rotation about the scaled image's centre,
        // then translation that puts that centre on the focus point. Example: width 1080 at scale
        // 0.5 gives centre 270; with focus (540, 960) the translation is (270, 690).
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        float x_position = mFocusX - scaledImageCenterX;
        float y_position = mFocusY - scaledImageCenterY;
        System.out.println("### x_position" + x_position + "y_position" + y_position);
        ImageView view1 = (ImageView) view;
        view1.setImageMatrix(mMatrix);
        // Applies the alpha from the opacity bar again, which is the only way it takes effect
        // below API 16; until the bar is moved it is 0xFF.
        view1.setAlpha(mAlpha);
        return true;
    }


    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by the gesture's step and clamps: 0.5 * 1.2 gives 0.6, and anything above
            // 10 becomes 10.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    ;

    class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so the stored angle turns in the opposite sense to the
            // detector's delta.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    ;

    class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Moves the focus by the finger movement, then clamps it to the screen.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            ScreenOut();
            return true;
        }
    }

    ;

    class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            // Consumes shove gestures without changing any state.
            return true;
        }
    }

    ;

    // keeps the focus point inside the screen
    public void ScreenOut() {
        // Clamps the focus to [0, screenWidth] by [0, screenHeight]; for example x = -20 becomes
        // 0. Only the image centre is bounded, so up to half the scaled image can still lie off
        // screen.
        if (mFocusX <= 0) {
            mFocusX = 0;
        }
        if (mFocusY <= 0) {
            mFocusY = 0;
        }
        if (mFocusX > screenWidth) {
            mFocusX = screenWidth;
        }
        if (mFocusY > screenHeight) {
            mFocusY = screenHeight;
        }
    }

    /**
     * Recycles the three bitmaps and clears the path list, then empties the cache directory. Both
     * receivers are unregistered before super.onDestroy.
     */
    @Override
    public void onDestroy() {

        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (cutBitmap != null) {
            cutBitmap.recycle();
            cutBitmap = null;
        }
        if (galleryBitmap != null) {
            galleryBitmap.recycle();
            galleryBitmap = null;
        }
        galleryPaths.clear();

        //clear cache directory
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        freeMemory();

        unregisterNetworkChanges();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_networnconnected);
        super.onDestroy();
    }

    /**
     * Any exception from the recursive delete is swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and stops at the first failure, returning false and leaving the rest in
     * place. When every child goes, the directory itself is deleted too. A null or missing path
     * returns false.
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
     * Requests finalization and collection three ways; the runtime may ignore these requests.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Rebuilds galleryPaths from the app folder's "Crop Cut Images" subfolder. Every entry is
     * added, whatever its type, in the order listFiles returns. A missing folder leaves the list
     * empty.
     */
    public void getFromSdcard() {
        if (galleryPaths != null) {
            galleryPaths.clear();
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Crop Cut Images");

        if (file.isDirectory()) {
            galleryFiles = file.listFiles();

            for (int i = 0; i < galleryFiles.length; i++) {
                galleryPaths.add(galleryFiles[i].getAbsolutePath());
            }
        }
        System.out.println("@@@@@@@@@@@@ fileimages " + galleryPaths.size());
    }

    // scales the bitmap to fit inside the given size, keeping its aspect ratio
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int screenwidth, int screenheight) {
        // The size is computed from the original dimensions: 2000x1000 into 1080x1920 gives ratios
        // 1.92 and 0.54, the smaller wins, and the result is 1080x540 after truncation to int.
        float newheight, newwidth, ratio;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            newheight = screenheight;
            newwidth = screenwidth;
            if (height != screenheight || width != screenwidth) {
                newheight = (float) screenheight / height;
                newwidth = (float) screenwidth / width;
                if (newheight < newwidth)
                    ratio = newheight;
                else
                    ratio = newwidth;
                newheight = height * ratio;
                newwidth = width * ratio;
            }
            // For a square target the bitmap is first stretched to screenWidth by screenWidth (the
            // activity field). The final scale below then applies the size computed from the
            // original dimensions.
            if (screenheight == screenwidth) {
                bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, true);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newwidth, (int) newheight, true);
            return bitmap;
        } catch (Exception e) {
            // Any exception, such as a null bitmap, returns the input as it is.
            return bitmap;
        }

    }

    /** Flip an image horizontally or vertically.
     @param src image source
     @param type type of flipping (vertical = 1, horizontal = 2)
     @return filpped image, or null for an unknown type
     */
    public Bitmap flip(Bitmap src, int type) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        // if vertical
        if (type == verticalFlip) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == horizontalFlip) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }
        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
    }

    /**
     * Only result code 3 from EraserView counts. The folder is rescanned, the grid rebuilt, and
     * the edited file at imagePath decoded and scaled to the screen. Failures are swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cropRequestCode && resultCode == 3) {
            try {
                getFromSdcard();
                myGalleryGrid.setAdapter(new SDcardGirdImages(CutOffEditView.this));
                cutBitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
                cutBitmap = resizeImageToNewSize(cutBitmap, screenWidth, screenHeight);
                cutImageView.setImageBitmap(cutBitmap);
            } catch (Exception e) {
            }
        }
    }

    // Checks whether any network is connected
    public boolean isConnectingToInternet() {

        // True as soon as any network reports CONNECTED; a missing service or info array gives
        // false.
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

    // Registers the receiver for network connectivity changes

    public void registerNetworkBroadcastForNougat() {
        // Both branches register the same CONNECTIVITY_ACTION filter dynamically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Unregisters the connectivity receiver; the catch covers the case where it was never
     * registered.
     */
    public void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "key_name" counts as false, that is, as not downloading.
     */
    public boolean RetrievingDownloading() {
        // Reads key "key_name" from the "Downloading" preferences file.
        SharedPreferences prefs = getSharedPreferences("Downloading", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("key_name", false);
        return restoredText;
    }

    /**
     * Reads "CheckLock" from the "WaterMark" preferences file; a missing key counts as false,
     * which keeps the app-name text visible in onCreate.
     */
    public boolean GetWaterMarkLocking() {
        SharedPreferences prefs = getSharedPreferences("WaterMark", Context.MODE_PRIVATE);
        boolean checkFirst = prefs.getBoolean("CheckLock", false);
        System.out.println("%%%%%%%%% checkFirst " + String.valueOf(checkFirst));
        return checkFirst;
    }


}
