/*
 * Lets the user take a photo or pick one from the gallery, decodes it, scales it to fit the
 * screen, crops it in a CropImageView overlay, and saves the crop as a PNG whose file Uri is
 * handed to the next screen. The next screen depends on the "isCommingFrom" extra read in
 * onCreate. When a network is connected, DownloadurlTask saves an XML list to external storage and
 * then chains ReadUrlTask, which parses its application entries into the shared apkIds, appNames
 * and imageUrls arrays that ImageAdapter shows in the grid. Tapping a grid item opens that app's
 * store page. Storage permissions are requested at startup and rechecked before every pick. On
 * versions above KITKAT the camera result relies on selectedImageUri, which is set before the
 * capture starts and kept across recreation through the saved instance state.
 */
package com.dalladex.cutoutpro;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChooseOption extends AppCompatActivity {

	ImageView logoView;

	GridView gridView;

	/**
	 * The most recent decoded and scaled image. Each successful pick replaces it, and onDestroy
	 * recycles it.
	 */
	Bitmap bitmap;

	private AdView mAdView;

	/**
	 * Overlay holding the crop view and its buttons. Its visibility also serves as the crop-mode
	 * state that onBackPressed checks.
	 */
	RelativeLayout cropLayout;

	CropImageView cropView;

	Button freeSizeButton;

	Button squareButton;

	Button rotateButton;

	Button doneButton;

	int screenWidth;

	int screenHeight;

	float screenDensity;

	/**
	 * Read once. It chooses between Camera() and openCamera(), and between the two camera branches
	 * in onActivityResult, so the two choices always agree.
	 */
	int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * Kept so that a later grant can dismiss the indefinite notice shown after a denial.
	 */
	Snackbar snackbar;

	/**
	 * The only request code that onRequestPermissionsResult handles.
	 */
	private final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 0x33;

	/**
	 * onRequestPermissionsResult has no case for this code. A read grant therefore takes effect
	 * only through the recheck on the user's next tap.
	 */
	public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

	boolean storagePermissionGranted = false;

	/**
	 * Together with IMAGE_GALLERY_REQUEST, this code tells onActivityResult which pipeline branch
	 * produced the result.
	 */
	private int CAMERA_REQUEST = 1888;

	private int IMAGE_GALLERY_REQUEST = 20;

	private String FOLDER_NAME = "photoedit/Image/";

	/**
	 * Set by openCamera before the capture starts and read in the post-KITKAT camera branch. It is
	 * saved and restored with the instance state, so it survives the activity being recreated
	 * while the camera app is in front.
	 */
	private Uri selectedImageUri = null;

	int rotationAngle = 0;

	String xmlUrl = "http://203.0.113.10/promoads/startad_version1_new.xml";

	/**
	 * Parallel arrays indexed by grid position. They are null until ReadUrlTask allocates them and
	 * are reset to null in onDestroy.
	 */
	String apkIds[] = null;

	String imageUrls[] = null;

	String appNames[] = null;

	/**
	 * Returns true when reading may proceed now. On API 23 and later without a grant, it starts
	 * the system dialog asynchronously and returns false, so the caller must not continue. Below
	 * API 23, permissions are granted at install time, so it always returns true.
	 */
	private boolean checkPermissionReadExtStorage(int MY_PERMISSIONS_REQUEST) {

		// if android version above 6.0

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (checkSelfPermission(
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Permission is not granted

				requestPermissions(
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST);

				return false;

			}

			else {

				// Permission already granted
				return true;

			}

		}

		else

		{

			// If Android version is below 6.0 permission already granted
			return true;

		}

	}

	/**
	 * Same contract as the read check, for WRITE_EXTERNAL_STORAGE.
	 */
	private boolean checkPermissionWriteExtStorage(int MY_PERMISSIONS_REQUEST) {
		// if android version above 6.0

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (checkSelfPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				// Permission is not granted
				requestPermissions(
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST);

				return false;

			}

			else {

				// Permission already granted
				return true;

			}

		}

		 else {

			// If Android version is below 6.0 permission already granted
			return true;

		}
	}

	public void Camera() {

		// Used on KITKAT and below. No EXTRA_OUTPUT is set, so onActivityResult reads the photo
		// from the result intent's data Uri.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, CAMERA_REQUEST);

	}

	// delete cache
	public void deleteCache(Context context) {
		// Any exception is swallowed so that cache cleanup can never interrupt onDestroy.
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth first, because a directory can only be removed once it is empty. It stops at
	 * the first failure and returns false, leaving the remaining entries in place. A null or
	 * nonexistent path also returns false.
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
	 * Returns true only when the top activity of the first running task belongs to another
	 * package. Any exception yields false, so the done handler then goes on to navigate.
	 */
	public boolean isApplicationSentToBackground(final Context context)

	{

		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

			if (!taskInfo.isEmpty()) {

				ComponentName topActivity = taskInfo.get(0).topActivity;

				if (!topActivity.getPackageName().equals(context.getPackageName())) {

					return true;

				}

			}

		} catch (Exception ex) {

		}

		return false;

	}

	/**
	 * Returns true at the first network in the CONNECTED state. It returns false when the service
	 * or the network list is null.
	 */
	public boolean isConnectingToInternet() {

		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {

			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null)

			{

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
	 * Both request codes feed the same pipeline. It opens a stream, decodes it, and rejects a null
	 * result or any side of 10 px or less. It then shows the overlay, fits the image to the screen
	 * minus a 50 dp bottom band, sizes the crop view to the scaled bitmap, and resets to free
	 * ratio. For example, a 1080x1920 screen at density 3.0 reserves 150 px, giving a 1080x1770
	 * box.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// if we are getting camera image
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK)

		{

			InputStream iStream = null;

			// checking sdk version compatible for device
			try {

				// At or below KITKAT the photo comes from data.getData(). Above it, the photo
				// comes from the file that openCamera asked the camera to write. The else-if tests
				// KITKAT again, but this first branch already takes the equal case.
				if (sdkVersion <= Build.VERSION_CODES.KITKAT)

				{

					Uri selectedImage = data.getData();

					try {

						// getting stream from uri
						iStream = getContentResolver().openInputStream(selectedImage);

					}

					catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "Incompatible image.",
								Toast.LENGTH_SHORT).show();

						return;

					}

					// getting bitmap from stream

					bitmap = BitmapFactory.decodeStream(iStream);
					iStream.close();

					// for converting in pixels
					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

					int dpToPixelsWidth = displayMetrics.widthPixels;

					// calculating display height to privide padding at bottom

					int dpToPixelsHeight = displayMetrics.heightPixels;

					displayMetrics = getResources().getDisplayMetrics();

					// Converts 50 dp to pixels. At density 2.0 this reserves 100 px at the bottom.
					int bottomHeight = (int) (50 * displayMetrics.density);

					// checking image validity
					if (bitmap == null || bitmap.getWidth() <= 10
							|| bitmap.getHeight() <= 10) {

						// Reached when decoding returned null or either side is 10 px or less.
						Toast.makeText(this,
								"Incompatible image.", Toast.LENGTH_SHORT)
								.show();

						return;

					} else

					{

						// making menu layout visible
						cropLayout.setVisibility(RelativeLayout.VISIBLE);

						// Fits inside full width and height minus the bottom band, keeping the
						// aspect ratio (see resizeImageToNewSize).
						bitmap = resizeImageToNewSize(bitmap, dpToPixelsWidth,
								(dpToPixelsHeight - bottomHeight));

						System.out.println("###################"
								+ bitmap.getWidth() + " ### "
								+ bitmap.getHeight());

						// setting background dimensions

						cropView.getLayoutParams().width = bitmap.getWidth();

						cropView.getLayoutParams().height = bitmap.getHeight();

						cropView.setImageBitmap(bitmap);

						// Square ratio takes effect only when the square button turns fixed ratio
						// on. The view starts in free mode.
						cropView.setAspectRatio(5, 5);

						cropView.setFixedAspectRatio(false);

						// by default free
						freeSizeButton.setTextColor(getResources().getColor(
								R.color.select_color));

						squareButton.setTextColor(getResources().getColor(
								R.color.text_color_code));

					}

				} else if (sdkVersion >= Build.VERSION_CODES.KITKAT
						&& requestCode == CAMERA_REQUEST
						&& resultCode == RESULT_OK)

				{
					// Relies on the Uri set by openCamera, or restored in onRestoreInstanceState
					// if the activity was recreated.
					Uri selectedImage = selectedImageUri;

					try {

						// getting stream from uri

						iStream = getContentResolver().openInputStream(selectedImage);

					} catch (FileNotFoundException e) {

						e.printStackTrace();
						Toast.makeText(this,
								"Incompatible image.", Toast.LENGTH_SHORT)
								.show();

						return;

					}

					// getting bitmap from stream
					bitmap = BitmapFactory.decodeStream(iStream);
					iStream.close();

					// for converting in pixels
					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

					int dpToPixelsWidth = displayMetrics.widthPixels;

					// calculating display height to privide padding at bottom
					int dpToPixelsHeight = displayMetrics.heightPixels;

					displayMetrics = getResources().getDisplayMetrics();

					int bottomHeight = (int) (50 * displayMetrics.density);

					// checking image validity
					if (bitmap == null || bitmap.getWidth() <= 10
							|| bitmap.getHeight() <= 10) {

						Toast.makeText(this,
								"Incompatible image.", Toast.LENGTH_SHORT)
								.show();

						return;

					} else {

						// making menu layout visible
						cropLayout.setVisibility(RelativeLayout.VISIBLE);

						bitmap = resizeImageToNewSize(bitmap, dpToPixelsWidth,
								(dpToPixelsHeight - bottomHeight));

						System.out.println("###################"
								+ bitmap.getWidth() + " ### "
								+ bitmap.getHeight());

						// setting background dimensions

						cropView.getLayoutParams().width = bitmap.getWidth();

						cropView.getLayoutParams().height = bitmap.getHeight();

						cropView.setImageBitmap(bitmap);

						cropView.setAspectRatio(5, 5);

						cropView.setFixedAspectRatio(false);

						// by default free
						freeSizeButton.setTextColor(getResources().getColor(
								R.color.select_color));

						squareButton.setTextColor(getResources().getColor(
								R.color.text_color_code));

					}

				}

			} catch (Exception e)

			{

				// Any other failure in the pipeline, such as a null intent or a decode error,
				// shows the same message.
				Toast.makeText(this, "Incompatible image.",
						Toast.LENGTH_SHORT).show();

				return;

			}

		}

		// if we are getting gallery image
		if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
			try {
				// fetching the uri from intent data
				Uri imageUri = data.getData();

				System.out.println("################### uri " + imageUri);

				// checking non null uri

				if (imageUri != null) {
					// A null gallery Uri is ignored silently: no toast, and the overlay stays
					// hidden.
					InputStream iStream = null;
					// getting stream from uri
					try {

						iStream = getContentResolver()
								.openInputStream(imageUri);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this,
								"Incompatible image.", Toast.LENGTH_SHORT)
								.show();

						return;

					}

					// getting bitmap from stream
					bitmap = BitmapFactory.decodeStream(iStream);
					iStream.close();

					System.out.println("################### OriginalImages "
							+ bitmap);
					// for converting in pixels
					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

					int dpToPixelsWidth = displayMetrics.widthPixels;

					// calculating display height to privide padding at bottom
					int dpToPixelsHeight = displayMetrics.heightPixels;

					displayMetrics = getResources().getDisplayMetrics();

					int bottomHeight = (int) (50 * displayMetrics.density);

					// checking image validity
					if (bitmap == null || bitmap.getWidth() <= 10
							|| bitmap.getHeight() <= 10) {

						Toast.makeText(this,
								"Incompatible image.", Toast.LENGTH_SHORT)
								.show();

						return;

					} else {

						// making menu layout visible
						cropLayout.setVisibility(RelativeLayout.VISIBLE);

						bitmap = resizeImageToNewSize(bitmap, dpToPixelsWidth,
								(dpToPixelsHeight - bottomHeight));

						System.out.println("###################"
								+ bitmap.getWidth() + " ### "
								+ bitmap.getHeight());

						// setting background dimensions

						cropView.getLayoutParams().width = bitmap.getWidth();

						cropView.getLayoutParams().height = bitmap.getHeight();

						cropView.setImageBitmap(bitmap);

						cropView.setAspectRatio(5, 5);

						cropView.setFixedAspectRatio(false);

						// by default free
						freeSizeButton.setTextColor(getResources().getColor(
								R.color.select_color));

						squareButton.setTextColor(getResources().getColor(
								R.color.text_color_code));

					}

				}
			} catch (Exception e) {

				Toast.makeText(this, "Incompatible image.",
						Toast.LENGTH_SHORT).show();

			}

		}

	}

	/**
	 * The first back press closes the crop overlay and discards the crop in progress. Only when
	 * the overlay is hidden does back leave the activity.
	 */
	@Override
	public void onBackPressed() {

		if (cropLayout.getVisibility() == RelativeLayout.VISIBLE) {

			cropLayout.setVisibility(RelativeLayout.INVISIBLE);

		}
		else {

			super.onBackPressed();

		}

	}

	/**
	 * "Effect" routes the saved crop to EffectsView. Any other value routes it to CropView.
	 */
	String sourceScreen = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_choose_ption);

		// Requires the launching intent to carry the isCommingFrom extra. The copy constructor
		// throws on a null string.
		sourceScreen = new String(getIntent().getStringExtra("isCommingFrom"));

		System.out.println("%%%% isCommingfrom " + sourceScreen);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		// for converting in pixels
		screenWidth = displayMetrics.widthPixels;

		// for converting in pixels
		screenHeight = displayMetrics.heightPixels;
		displayMetrics = getResources().getDisplayMetrics();

		// for accessing screen density factor
		screenDensity = displayMetrics.density;

		// getting logo view
		logoView = (ImageView) findViewById(R.id.logo);

		gridView = (GridView) findViewById(R.id.gridView1);

		// getting crop layout reference
		cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
		// The overlay stays hidden until onActivityResult has a usable image.
		cropLayout.setVisibility(RelativeLayout.INVISIBLE);

		// getting cropview reference
		cropView = (CropImageView) findViewById(R.id.CropImageView);

		// getting corp layout reference
		cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
		cropLayout.setVisibility(RelativeLayout.INVISIBLE);

		// getting cropview reference
		cropView = (CropImageView) findViewById(R.id.CropImageView);

		// getting menus reference
		freeSizeButton = (Button) findViewById(R.id.free_size);
		squareButton = (Button) findViewById(R.id.square);
		rotateButton = (Button) findViewById(R.id.rotate);
		doneButton = (Button) findViewById(R.id.done);

		// checkin one by one permissions for read and write
		checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);

		checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

		findViewById(R.id.camera).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							// Because of short-circuiting, the read check runs only when write is
							// already granted. At most one dialog appears per tap.
							if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)
									&& checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {

								// This split matches the one in onActivityResult, so each camera
								// path reads the photo from where it was put.
								if (sdkVersion <= Build.VERSION_CODES.KITKAT) {

									Camera();

								} else {

									openCamera();

								}

							}

						} catch (Exception ex) {
						}

					}

				});

		findViewById(R.id.gallery).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)
									&& checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {

								openGallery();

							}

						} catch (Exception ex) {
						}

					}

				});

		// by default free
		freeSizeButton.setTextColor(getResources().getColor(
				R.color.select_color));

		// Free and square are mutually exclusive. Each listener sets the fixed-ratio flag and
		// swaps the two highlight colors.
		findViewById(R.id.free_size).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// setting free ratio selected and square unselected
						cropView.setFixedAspectRatio(false);
						freeSizeButton.setTextColor(getResources().getColor(
								R.color.select_color));
						squareButton.setTextColor(getResources().getColor(
								R.color.text_color_code));

					}

				});

		findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// setting square ratio selected and free unselected
				cropView.setFixedAspectRatio(true);
				squareButton.setTextColor(getResources().getColor(
						R.color.select_color));
				freeSizeButton.setTextColor(getResources().getColor(
						R.color.text_color_code));

			}

		});

		findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				rotateButton.setTextColor(getResources().getColor(
						R.color.select_color));

				// The 300 ms delay lets the highlight show before the rotation runs. The color is
				// reset afterwards.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						int angle = rotationAngle + 90;
						if (rotationAngle == 360)
							rotationAngle = 0;
						// rotating the image by a quarter turn on each click
						cropView.rotateImage(angle);

						rotateButton.setTextColor(getResources().getColor(
								R.color.text_color_code));

						System.out.println("###################" + bitmap.getWidth() + " ### &&&&&&&&& "+ bitmap.getHeight());

					}

				}, 300);

			}

		});

		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doneButton.setTextColor(getResources().getColor(R.color.select_color));

				// The 500 ms delay lets the pressed highlight show before the save and navigation
				// run.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						doneButton.setTextColor(getResources().getColor(R.color.text_color_code));

						// The crop is written to the Temp folder. Its file Uri becomes the
						// imageUri extra for the next screen.
						Uri imagePath = saveBitmap(cropView.getCroppedImage());
						System.out.println("%%%% imagePath " + imagePath);

						// making layout invisible
						cropLayout.setVisibility(RelativeLayout.INVISIBLE);

						// by default free
						cropView.setFixedAspectRatio(false);

						// navigate to next screen
						if (!(isApplicationSentToBackground(getApplicationContext())))

						{

							// Navigation is skipped when another app is in front. The activity
							// still finishes below either way.
							Intent intent = null;

							if (sourceScreen.equals("Effect")) {
								intent = new Intent(ChooseOption.this,
										EffectsView.class);
							} else {
								intent = new Intent(ChooseOption.this,
										CropView.class);
							}

							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);

							intent.putExtra("imageUri", imagePath.toString());
							startActivity(intent);

						}

						// Runs in both cases, so this screen never stays on the back stack after
						// done.
						finish();
					}

				}, 500);
			}

		});

		// Tries the store app's market scheme first. If no activity handles it, the web store page
		// opens for the same id at that position.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+apkIds[position])));                      
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+apkIds[position])));
				}
			} 
		});
		// The download starts only when connected. It chains to ReadUrlTask when it completes.
		if(isConnectingToInternet()){
			new DownloadurlTask().execute();
		}
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		MobileAds.initialize(ChooseOption.this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		// The banner request is made only when connected. The listener callbacks take no action.
		if(isConnectingToInternet()){
			// Look up the AdView as a resource and load a request.
			mAdView = (AdView) findViewById(R.id.adView);
			
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			mAdView.loadAd(adRequest);
			
			mAdView.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		        	
		        }

		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		        }

		        @Override
		        public void onAdOpened() {
		           
		        }

		        @Override
		        public void onAdClosed() {
		            
		        }

		        @Override
		        public void onAdLeftApplication() {
		           
		        }
		    });
		}
	}

	/**
	 * Runs after DownloadurlTask. The background step parses the saved file and sizes the arrays
	 * to the count of application elements. onPostExecute fills them on the UI thread and attaches
	 * the adapter.
	 */
	public class ReadUrlTask extends AsyncTask<NodeList, Void, NodeList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected NodeList doInBackground(NodeList... params) {
			System.out.println("^^^^^^^^^^^^^ dobackground nodelist ");
			try {
				NodeList nodeList = null;
				// This must be the same location and name that DownloadurlTask writes to.
				File sdcard = Environment.getExternalStorageDirectory();
				// Get the text file
				String FILE_NAME = "";
				FILE_NAME = "2131755057exitadd" + ".xml";

				File file = new File(sdcard, FILE_NAME);

				FileInputStream fstream = new FileInputStream(file.getPath());

				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
						.newInstance();
				// the downloaded file is untrusted, so entity references are not expanded
				docBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = docBuilderFactory
						.newDocumentBuilder();
				Document doc = docBuilder
						.parse(new InputSource(fstream));
				fstream.close();

				doc.getDocumentElement().normalize();

				nodeList = doc.getElementsByTagName("application");

				System.out.println("Node" + nodeList.getLength());

				// The arrays are reallocated before filling so their lengths match the node count.
				// ImageAdapter takes its item count from apkIds.length.
				apkIds = new String[nodeList.getLength()];
				appNames = new String[nodeList.getLength()];
				imageUrls = new String[nodeList.getLength()];
				return nodeList;
			}

			catch (Exception e) {
				System.out.println("XML Pasing Excpetion = " + e);
				// A null result makes onPostExecute throw inside its own try block, so the grid
				// stays empty.
				return null;
			}

		}

		@Override
		protected void onPostExecute(NodeList result) {
			System.out.println("^^^^^^^^^^^^^ onPost node ");
			try {
				// Each application element contributes the first text child of its first apkid,
				// appname and imageurl tags. A missing tag throws, which silently stops the fill
				// and leaves the adapter unset.
				for (int s = 0; s < result.getLength(); s++) {

					Node node_application = result.item(s);

					Element element = (Element) node_application;

					// /apk tag
					Element apkid = (Element) element
							.getElementsByTagName("apkid").item(0);
					NodeList textfuidList = apkid.getChildNodes();
					apkIds[s] = new String(textfuidList.item(0)
							.getNodeValue());

					// <appname>
					Element appName = (Element) element
							.getElementsByTagName("appname").item(0);

					NodeList textappnameList = appName.getChildNodes();
					appNames[s] = textappnameList.item(0)
							.getNodeValue();

					// <imageurl>
					Element imageurl = (Element) element
							.getElementsByTagName("imageurl").item(0);
					NodeList imageurlList = imageurl.getChildNodes();
					imageUrls[s] = imageurlList.item(0)
							.getNodeValue();
				}

				// These arrays are non-null here whenever the loop completed, because
				// doInBackground allocated them.
				if (apkIds != null && imageUrls != null && appNames != null) {

					gridView.setAdapter(new ImageAdapter(ChooseOption.this));
				}

			} catch (Exception e) {
			}
		}

	}

	/**
	 * Connects, deletes any earlier copy of the file, and streams the response body to it in 1 KB
	 * chunks. Errors are printed and swallowed, and the result is always null.
	 */
	public class DownloadurlTask extends AsyncTask<Void, Void, URLConnection> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected URLConnection doInBackground(Void... arg0) {

			System.out.println("^^^^^^^^^^^^^ dobackground ");

			try {
				URL url = new URL(xmlUrl);

				HttpURLConnection c = (HttpURLConnection) url.openConnection();

				c.connect();
				File sdCard = Environment.getExternalStorageDirectory();
				String FILE_NAME = "";

				FILE_NAME = "2131755057exitadd" + ".xml";

				File file = new File(sdCard, FILE_NAME);

				if (file.exists()) // Check if the file exists
				{
					if (file.delete()) {
						System.out.println("******* file Deleted :");
					} else {
						System.out.println("******* file not Deleted :");
					}

				}

				file.createNewFile();

				FileOutputStream fileOutput = new FileOutputStream(file);
				try {
					// Get Output InputStream.
					InputStream inputStream = c.getInputStream();

					// total size of the file which we are downloading
					c.getContentLength();

					// create a buffer...
					byte[] buffer = new byte[1024];
					int bufferLength = 0;

					// read returns -1 at end of stream, which ends the loop.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
					}
					inputStream.close();
				} finally {
					// In the finally block, so the file is closed and the connection released even
					// if reading throws.
					fileOutput.close();
					c.disconnect();
				}

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(URLConnection result) {

			System.out.println("^^^^^^^^^^^^^ onPost ");

			// Starts parsing only after the download attempt has finished, whether or not it
			// succeeded.
			new ReadUrlTask().execute();

		}

	}

	/**
	 * Saved so that a camera result arriving after the activity is recreated can still find its
	 * output file.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("picUri", selectedImageUri);
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		selectedImageUri = savedInstanceState.getParcelable("picUri");
	}

	// this method resize the bitmap to fit the screen dimension
	public Bitmap resizeImageToNewSize(Bitmap bitmap , int newWidth, int newHeight) {


		// Uses the smaller of the two scale factors so the whole image fits and keeps its shape.
		// For example, 4000x3000 into 1080x1770 gives factors 0.27 and 0.59, so 0.27 is used and
		// the result is 1080x810. Smaller images are scaled up the same way. On an exception the
		// original bitmap is returned.
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// RESIZE THE BIT MAP
			if (height != newHeight || width != newWidth) {
				// Choosing the smaller factor guarantees that neither side exceeds its target.
				if (scaleWidth < scaleHeight) {

					scaleHeight = scaleWidth;

				} else {

					scaleWidth = scaleHeight;

				}

				// The int cast truncates, so each side can come out up to one pixel short.
				newWidth = (int) (width * scaleWidth);

				newHeight = (int) (height * scaleHeight);

			}

			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);


		} catch (Exception e) {

		}

		return bitmap;

	}

	/**
	 * Releases the ad view and the bitmap, drops the shared arrays, clears the header layout's
	 * children, and deletes the cache directory before the superclass call.
	 */
	@Override
	public void onDestroy() {
		if (mAdView != null) {
      mAdView.destroy();
		}
		System.out.println("###### ChooseOption OnDestroy");
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		xmlUrl=null;
		apkIds=null;
		imageUrls=null;
		appNames=null;
		sourceScreen=null;

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.chooseOption);
		headerLayout.removeAllViews();
		deleteCache(this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		freeMemory();
		super.onDestroy();
	}

	/**
	 * Clears the Temp folder, writes the bitmap there as a full-quality PNG, registers the file in
	 * MediaStore, and returns its file Uri. It returns null when the bitmap is null or recycled.
	 */
	public Uri saveBitmap(Bitmap bitmap) {

		File downDir = new File(Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/Temp");
		if (downDir.isDirectory()) {
			String[] children = downDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(downDir, children[i]).delete();
			}
		}

		// Deleting the directory succeeds only if it is now empty. Only plain files were removed
		// above, so subfolders would keep it.
		downDir.delete();

		Uri Image = null;
		if (bitmap != null && !bitmap.isRecycled()) {

			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/" + getResources().getString(R.string.app_name)
					+ "/Temp");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String title = "temp";
			int quality = 100;
			// With title "temp" and quality 100, this always names the file temp_100.png, so every
			// save overwrites the same file.
			File file = new File(dir, String.format("%s_%d.png", title, quality));
			if (file.exists()) {
				if (file.delete()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Images.ImageColumns.TITLE, title);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.ImageColumns.DATA,
					file.getAbsolutePath());
			String absolutePath = file.getAbsolutePath();
			file = new File(absolutePath);

			Image = Uri.fromFile(file.getAbsoluteFile());
			ContentResolver cr = getContentResolver();
			// Each save inserts a new MediaStore row for that path, and the returned Uri is not
			// used.
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		}
		return Image;
	}

	/**
	 * Handles only the write request. A grant dismisses any denial notice. A denial shows an
	 * indefinite snackbar whose ENABLE action opens this app's settings page.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case CHECK_PERMISSION_REQUEST_WRITE_STORAGE: {

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				Environment.getExternalStorageDirectory().canWrite();

				storagePermissionGranted = true;
				
				if(snackbar != null){
					
					snackbar.dismiss();
				}

			} else {

				// notify user
				snackbar = Snackbar.make(findViewById(android.R.id.content),
						"App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
						.setAction("ENABLE", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.setData(Uri.parse("package:"
										+ getPackageName()));

								// Opens settings in its own task, excluded from recents and with
								// no history, so the settings screen is not kept on the back stack
								// once the user leaves it.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startActivity(intent);

							}

						});

				snackbar.setActionTextColor(Color.RED);
				View sbView = snackbar.getView();
				TextView textView = (TextView) sbView
						.findViewById(R.id.snackbar_text);
				textView.setTextColor(Color.WHITE);
				snackbar.show();

			}

		}
		}
	}

	/**
	 * The capture is written to a millisecond-timestamped .jpeg in the external storage root,
	 * passed to the camera as EXTRA_OUTPUT. selectedImageUri records it so that onActivityResult
	 * can open the file, because with EXTRA_OUTPUT the result intent may carry no data.
	 */
	public void openCamera() {

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File f0 = new File(Environment.getExternalStorageDirectory(),
					FOLDER_NAME + File.separator + timeStamp + ".jpeg");
		} else {

			File f1 = new File(getCacheDir(), FOLDER_NAME + File.separator
					+ timeStamp + ".jpeg");
		}

		File f = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpeg");

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

		selectedImageUri = Uri.parse("file://" + Uri.fromFile(f));

		startActivityForResult(intent, CAMERA_REQUEST);

	}

	/**
	 * Reads the outer activity's arrays directly, so it must be created only after ReadUrlTask has
	 * filled them.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater inflater = null;

		public ImageAdapter(Context c) {
			System.out.println("^^^^^^^^^^^^^ grid view ");
			context = c;
		}

		public int getCount() {
			
			return apkIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public class Holder {

			RelativeLayout layoutShape;
			ImageView imageView;
			TextView textView;

		}

		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row view is reused as is. A new one is inflated only when none is
			// offered.
			if (view == null) {

				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.gridimagelist1, null);


			}

			// The logo is hidden as soon as any grid cell is drawn.
			logoView.setVisibility(View.INVISIBLE);
			Holder holder = new Holder();
			holder.layoutShape = (RelativeLayout) view
					.findViewById(R.id.layout_shape);
			holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
			holder.textView = (TextView) view.findViewById(R.id.textView1);

			holder.textView.setText(appNames[position]);

			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/MyriadPro-Cond.otf");

			holder.textView.setTypeface(tf);

			// Picasso shows the placeholder until the remote image arrives, then fits it inside
			// the cell without cropping.
			Picasso.with(context).load(imageUrls[position])
					.placeholder(R.drawable.ad_logo).fit().centerInside().into(holder.imageView);

			return view;

		}


	}

		/**
		 * Asks a picker for an image, with the public Pictures path as the data. The chosen Uri
		 * returns through the IMAGE_GALLERY_REQUEST branch of onActivityResult.
		 */
		public void openGallery() {
			
	        Intent intent = new Intent(Intent.ACTION_PICK);
	         final File storageDir = Environment
	             .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	         intent.setDataAndType(Uri.parse(storageDir.getPath()), "image/*");
	
	         startActivityForResult(intent, IMAGE_GALLERY_REQUEST);
	        
		}
}
