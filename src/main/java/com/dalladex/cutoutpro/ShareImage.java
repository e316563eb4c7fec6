/*
 * Shows an image passed in by file path through the "share_image" intent extra and offers four
 * actions on it: set it as wallpaper, send it to WhatsApp, send it to Instagram, or open a general
 * share chooser. It also shows an interstitial and a native ad. When a network is connected,
 * DownloadurlTask saves a remote XML list of other apps to the files directory and then starts
 * ReadUrlTask, which parses it into the parallel arrays appIds, appNames and imageUrls;
 * ImageAdapter and the grid click handler read those arrays by the same position. While online, a
 * rate/feedback dialog appears on each visit until the rate button stores firstTimeKey in shared
 * preferences.
 */
package com.dalladex.cutoutpro;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.dalladex.cutoutpro.AdUtilities.FullScreenAds;
import com.dalladex.cutoutpro.AdUtilities.PopulateUnifiedNativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ShareImage extends AppCompatActivity {
	/**
	 * Decoded from the shared file in onCreate, used as the wallpaper source, and recycled in
	 * onDestroy.
	 */
	Bitmap bitmap;
	GridView gridView;
	ImageButton whatsappButton;
	ImageButton multipleButton;
	ImageButton instagramButton;
	ImageButton wallpaperButton;
	ImageView logoView;
	TextView moreAppsText;

	/**
	 * Captured at construction so the dialog builder can use the activity as its context.
	 */
	Context context = this;
	/**
	 * Value written to and compared with the "isFirstTime" preference; once it is stored, onCreate
	 * no longer opens the rate dialog.
	 */
	String firstTimeKey = "IsFirstTimeclicked";
	/**
	 * Cleared in onBackPressed and onDestroy so that a native ad arriving late is not inflated
	 * into a closing screen.
	 */
	boolean active = true;
	/**
	 * Source of the app list XML that DownloadurlTask saves before ReadUrlTask parses it.
	 */
	String xmlUrl = "http://203.0.113.10/maneditor/sharescreen_smarty.xml";

	/**
	 * These three arrays run in parallel: index i describes one listed app.
	 * ReadUrlTask.doInBackground sizes them, its onPostExecute fills them, and they are null
	 * before that and again after onDestroy.
	 */
	String[] appIds = null;
	String[] imageUrls = null;
	String[] appNames = null;


	 /**
	  * Keeps the latest loaded native ad so it can be destroyed when a newer one replaces it or
	  * when the activity ends.
	  */
	 private UnifiedNativeAd nativeAd;

	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_share_image);
		if (!isApplicationSentToBackground(getApplicationContext())) {
			// Any exception from the shared interstitial is swallowed, so ad trouble never stops
			// the screen from being built.
			try {
			    if (FullScreenAds.mInterstitialAd.isLoaded() && FullScreenAds.mInterstitialAd != null) {
                    FullScreenAds.mInterstitialAd.show();
                    // The listener is attached after show; when the ad closes it requests a fresh
                    // interstitial, so each branch leaves a new load started.
                    FullScreenAds.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            new FullScreenAds(ShareImage.this).loadAdmobFullScreenAd();
                            super.onAdClosed();
                        }
                    });
                } else {
                    new FullScreenAds(ShareImage.this).loadAdmobFullScreenAd();
                }
			} catch (Exception e) {
			}
		}
		AdmobNativeAddLoad();
		logoView = (ImageView) findViewById(R.id.logo);
		moreAppsText = (TextView) findViewById(R.id.more_apps_text);

		gridView = (GridView) findViewById(R.id.gridView1);
		// A tapped cell opens the store page for appIds at that position. The market: scheme is
		// tried first, and the web page is the fallback when no app handles it.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appIds[position])));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ appIds[position])));
				}

			}
		});

		// The download, and therefore the parse and the grid, only starts while a network reports
		// connected; otherwise the grid stays empty and the logo and the more-apps text stay
		// visible.
		if (isConnectingToInternet()) {
			new DownloadurlTask().execute();
		}

		whatsappButton = (ImageButton) findViewById(R.id.whatsapp);
		instagramButton = (ImageButton) findViewById(R.id.instagram);
		wallpaperButton = (ImageButton) findViewById(R.id.wallpaper);
		multipleButton = (ImageButton) findViewById(R.id.multiple);

		// The extra is a plain filesystem path. If it is absent, the String constructor throws
		// NullPointerException and onCreate stops here.
		String sharImagePath = new String(getIntent().getStringExtra(
				"share_image"));
		File imgFile = new File(sharImagePath);

		bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		// Execution continues after finish, so the listeners below are still attached before the
		// activity closes.
		if (bitmap == null) {
			super.finish();
		}
		// Sets the decoded bitmap as the system wallpaper. An IOException is only printed, so the
		// toast appears only when setBitmap succeeds.
		wallpaperButton.setOnClickListener(new View.OnClickListener() {

			@TargetApi(19)
			@Override
			public void onClick(View v) {
				WallpaperManager myWallpaperManager = WallpaperManager
						.getInstance(getApplicationContext());
				try {
					myWallpaperManager.setBitmap(bitmap);
					Toast.makeText(getApplicationContext(),
							"Image set into WallPaper", Toast.LENGTH_SHORT)
							.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		multipleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareImage(v);
			}
		});
		instagramButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Instagram(v);
			}
		});
		whatsappButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WhatsApp(v);
			}
		});

		 // Only the rate button writes the preference, so closing the dialog or sending feedback
		 // lets it appear again on the next visit.
		 if (isConnectingToInternet()) {
		 if (!firstTimeKey.equals(GetShareFreFerence())) {
		 DialogBoxClass_Back_2();
		 }
		 }

	}

	// ------------------admob native add---------------------

    public void AdmobNativeAddLoad() {
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.admob_fullscreen_ad)).build();

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native_ad_share));
        // Each loaded ad destroys and replaces the previous one. Its view is inflated only while
        // active; it is handed to PopulateUnifiedNativeAdView with the inflated view, and the
        // placeholder frame is cleared before the view is added.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // OnUnifiedNativeAdLoadedListener implementation.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;

                if (active) {
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                    if (nativeAd != null) {
                        PopulateUnifiedNativeAdView ad = new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }
            }
        });

        // Video ads in the native slot start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, so the placeholder keeps whatever it already showed.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

	// ------------------admob native add---------------------
	// -------------------------Application in Background----------------------
	public boolean isApplicationSentToBackground(final Context context) {
		try {
			// Looks at the single top task only: it returns true when that task's top activity
			// belongs to another package. An empty list or any exception gives false, so callers
			// treat an unknown state as being in the foreground.
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(
						context.getPackageName())) {
					return true;
				}
			}
		} catch (Exception e) {

		}

		return false;
	}

	// -------------------------Application in Background End----------------------

	//-------------------------Dialog Box class----------------------
	public void DialogBoxClass_Back_2() {
		// Builds the custom dialog each time it is called; nothing is cached between calls.
		final Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
		dialog.setContentView(R.layout.dialogbox_share);
		Button suggestionsButton = (Button) dialog
				.findViewById(R.id.suggestions);
		Button rateNowButton = (Button) dialog.findViewById(R.id.rate_now);
		ImageButton imb = (ImageButton) dialog.findViewById(R.id.close_view);
		final LottieAnimationView animationView = (LottieAnimationView) dialog.findViewById(R.id.animation_view);
		// Drives the Lottie progress by hand from 0 to 1 over 10000 ms, one pass with no repeat.
		ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(10000);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(final ValueAnimator animation){
				animationView.setProgress((float) animation.getAnimatedValue());
			}
		});
		anim.start();

		imb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.cancel();

			}
		});
		suggestionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The mail intent is limited to a single mail app package and then wrapped in a
				// chooser titled "Send mail".
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "feedback@mail.example" });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for "
						+ getResources().getString(R.string.app_name) + " App");
				emailIntent.putExtra(Intent.EXTRA_TEXT, " Your suggestion here....");
				emailIntent.setType("text/html");
				emailIntent.setPackage("com.google.android.gm");
				startActivity(Intent.createChooser(emailIntent, "Send mail"));

				dialog.cancel();
			}
		});
		rateNowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The preference is stored before leaving for the store, so even if the store
				// launch fails in both branches the dialog is already turned off.
				ShredPreferenceFirstTime(firstTimeKey);

				final String packageName = "com.dalladex.cutoutpro";
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ packageName)));
				}

				dialog.cancel();
			}
		});

		// Showing a dialog for a finishing activity fails with a window token error. This happens
		// when, for example, the bitmap decode failed and onCreate had already called finish.
		if (!isFinishing()) {
			dialog.show();

		}

	}

	// ------------------shared preference
	// Save----------------------------------------

	public void ShredPreferenceFirstTime(String resource) {
		// Writes the given string under "isFirstTime" in the private "FirstTime" file; apply
		// queues the write in the background and commit writes it synchronously.
		SharedPreferences settings = getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isFirstTime", resource);
		editor.apply();
		editor.commit();
		return;
	}

	// ------------------shared preference end -----------------------------

	// ------------------shared preference Get----------------------------------------
	public String GetShareFreFerence() {

		SharedPreferences sharedPreferences = getSharedPreferences(
				"FirstTime", Context.MODE_PRIVATE);
		// Returns null when nothing was stored; firstTimeKey.equals(null) is then false, so a
		// fresh install sees the dialog.
		return sharedPreferences.getString("isFirstTime", null);
	}

	// ------------------shared preference end -----------------------------

	public void deleteCache(Context context) {
		try {
			// deleteDir removes the cache directory itself as well as its contents; any exception
			// is dropped.
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) { }
	}

	public boolean deleteDir(File dir) {
		// Works bottom-up because File.delete only removes empty directories. The first child that
		// fails to delete makes it return false at once, so the siblings after it and the parent
		// stay. A null or nonexistent path returns false.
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


	public void freeMemory() {
		// These calls only ask the runtime to run finalizers and collect garbage; nothing forces
		// it to do so.
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	@Override
	public void onDestroy() {
        // The bitmap is recycled first so its pixel memory is released before the view tree below
        // is torn down.
        if (bitmap != null) {
          bitmap.recycle();
            bitmap = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }
		// A parse that completes after this point meets null arrays; the resulting exception is
		// swallowed in ReadUrlTask.onPostExecute, so no adapter is set.
		appIds = null;
		imageUrls = null;
		appNames = null;
		active = false;
		// Removes every child of the root layout and detaches the adapter, so no view keeps
		// references to the destroyed activity.
		RelativeLayout shareImage = (RelativeLayout) findViewById(R.id.shareImage);
		shareImage.removeAllViews();
		gridView.setAdapter(null);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		deleteCache(this);
		freeMemory();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Clears the flag before leaving, so a native ad that loads during the exit is not shown.
		active = false;
		super.onBackPressed();
	}
	public static void shareOnWhatsapp(AppCompatActivity appCompatActivity,String sText, Uri imagePath) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setPackage("com.whatsapp");
		sendIntent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(sText)?"":sText);
		if(imagePath != null){
			sendIntent.putExtra(Intent.EXTRA_STREAM, imagePath);
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sendIntent.setType("image/*");
		}
		try {
			appCompatActivity.startActivity(sendIntent);
		} catch (ActivityNotFoundException ex) {
			// When the package is not installed, startActivity throws ActivityNotFoundException
			// and the user sees the warning dialog instead.
			ex.printStackTrace();
			showWarningDialog(appCompatActivity,"Whatsapp have not been installed.");
		}
	}

	private static void showWarningDialog(Context context,String msg) {
		// A cancelable alert with a single close button that only dismisses it.
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setNegativeButton("close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(true).create().show();
	}

	public void WhatsApp(View view) {

		String sharImagePath = new String(getIntent().getStringExtra(
				"share_image"));
		Uri imagesUri = Uri.parse(sharImagePath);

		imagesUri = Uri.parse("file://" + imagesUri);
		String whatsText = "Created using "
				+ getResources().getString(R.string.app_name)
				+ " App. Use following install link to download :- https://play.google.com/store/apps/details?id=com.dalladex.cutoutpro";
		shareOnWhatsapp(this,whatsText,imagesUri);

	}

	public void ShareImage(View view) {

		// The share chooser only opens while this app's task is on top; otherwise the tap does
		// nothing.
		if (!isApplicationSentToBackground(getApplicationContext())) {
			String sharImagePath = new String(getIntent().getStringExtra(
					"share_image"));
			Uri imagesUri = Uri.parse(sharImagePath);
			System.out.println(" @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  share ");
			imagesUri = Uri.parse("file://" + imagesUri);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/png");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imagesUri);
			shareIntent.putExtra(
					Intent.EXTRA_TEXT,
					getResources().getString(R.string.app_name) + " App");
			shareIntent
					.putExtra(
							Intent.EXTRA_SUBJECT,
							"Created by "
									+ getResources().getString(
									R.string.app_name) + " App");
			// Putting EXTRA_TEXT again replaces the value set a few lines above, so the text sent
			// is the one with the install link.
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Created using "
									+

									getResources().getString(
											R.string.app_name)
									+ " App. Use following install link to download :- https://play.google.com/store/apps/details?id=com.dalladex.cutoutpro");
			// setFlags replaces any existing flags with the read grant; the write grant is then
			// added to it.
			shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			startActivity(Intent.createChooser(shareIntent,
					getResources().getString(R.string.app_name) + " App"));

		}
	}

	public void Instagram(View view) {

		System.out.println(" @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  Instagram ");
		PackageManager pm = getPackageManager();
		// The app counts as installed when its package has a launch intent; otherwise only a toast
		// appears.
		boolean isInstalled = (pm.getLaunchIntentForPackage("com.instagram.android") != null);
		if (isInstalled) {
			String sharImagePath = new String(getIntent().getStringExtra(
					"share_image"));
			Uri imagesUri = Uri.parse(sharImagePath);

			imagesUri = Uri.parse("file://" + imagesUri);
			final Intent insta = new Intent();
			insta.setAction(Intent.ACTION_SEND);

			insta.setPackage("com.instagram.android");
			insta.putExtra(Intent.EXTRA_STREAM, imagesUri);
			// The image goes straight to that package as image/jpeg, with no chooser.
			insta.setType("image/jpeg");
			startActivity(insta);
		} else {
			Toast.makeText(this,
					"Instagram not installed, Please try later",
					Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isConnectingToInternet() {
		// Returns true as soon as any network reports CONNECTED; false when the service or the
		// network list is null, or none is connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] allNetworkInfo = connectivityManager
					.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				for (int i = 0; i < allNetworkInfo.length; ++i) {
					if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Draws one grid cell per entry, reading the outer activity's parallel arrays by position;
	 * getCount relies on appIds being filled before the adapter is set.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context con;

		LayoutInflater inflater = null;

		public ImageAdapter(Context c) {
			System.out.println("^^^^^^^^^^^^^ grid view ");
			this.con = c;
		}

		public int getCount() {
			return appIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			// A recycled cell view is reused, but a new Holder is built and its views are looked
			// up on every call.
			if (convertView == null) {
				inflater = (LayoutInflater) con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.gridimagelist1, null);
			}
			// Hides the logo and the more-apps text as soon as any cell is drawn.
			logoView.setVisibility(View.INVISIBLE);
			moreAppsText.setVisibility(View.INVISIBLE);
			Holder holder = new Holder();
			holder.layoutShape = (RelativeLayout) vi
					.findViewById(R.id.layout_shape);
			holder.imageView = (ImageView) vi.findViewById(R.id.imageView1);

			holder.textView = (TextView) vi.findViewById(R.id.textView1);
			holder.textView.setText(appNames[position]);
			// The typeface is loaded from assets again for every cell that is drawn.
			Typeface myfont = Typeface.createFromAsset(getAssets(),
					"fonts/MyriadPro-Cond.otf");
			holder.textView.setTypeface(myfont);
			// Picasso shows the placeholder drawable until the remote icon loads, then scales it
			// to fit inside the image view.
			Picasso.with(con).load(imageUrls[position])
					.placeholder(R.drawable.ad_logo).fit().centerInside()
					.into(holder.imageView);
			return vi;
		}

		/**
		 * Groups the views of one cell.
		 */
		public class Holder {
			ImageView imageView;
			TextView textView;
			RelativeLayout layoutShape;
		}

	}

	// ---------------------------------xml parsing adroid----------------

	public class ReadUrlTask extends AsyncTask<URLConnection, Void, NodeList> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected NodeList doInBackground(URLConnection... con) {
			// Parses the file that DownloadurlTask saved in the files directory, not a network
			// stream.
			Document doc = null;
			System.out.println("^^^^^^^^^^^^^ dobackground nodelist ");
			try {
				File root = getFilesDir();
				File inputFile = new File(root,
						"2131755057exitadd.xml");
				FileInputStream fis = new FileInputStream(inputFile.getPath());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// the file comes from the network, so refuse DTDs and entity expansion
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException unsupported) {
					// parser does not support this feature
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();

				doc = db.parse(new InputSource(fis));
				fis.close();

				doc.getDocumentElement().normalize();
				// Each "application" element is one app. The arrays are sized to that count here
				// so onPostExecute can fill them by index.
				NodeList nodeList = doc.getElementsByTagName("application");
				System.out.println("Node" + nodeList.getLength());
				appIds = new String[nodeList.getLength()];
				appNames = new String[nodeList.getLength()];
				imageUrls = new String[nodeList.getLength()];

				return nodeList;
			} catch (Exception ex) {
				System.out.println("XML Pasing Excpetion = " + ex);
			}
			// On any failure the result is null; result.getLength in onPostExecute then throws,
			// the exception is caught, and the grid stays empty.
			return null;
		}

		@Override
		protected void onPostExecute(NodeList result) {
			System.out.println("^^^^^^^^^^^^^ onPost node ");
			try {
				// Each application element must have apkid, appname and imageurl children, each
				// with a text node; only the first of each is used. If the second element lacks
				// imageurl, the loop throws at i = 1, the catch ends it, and no adapter is ever
				// set.
				for (int i = 0; i < result.getLength(); i++) {
					Element e = (Element) result.item(i);
					NodeList nodeList;

					NodeList nodeList1;
					nodeList1 = e.getElementsByTagName("apkid");
					nodeList = ((Element) nodeList1.item(0)).getChildNodes();

					String value1 = new String(nodeList.item(0).getNodeValue());
					appIds[i] = value1;
					System.out.println("+++++value1" + appIds.length);

					NodeList nodeList2;
					nodeList2 = e.getElementsByTagName("appname");
					nodeList = ((Element) nodeList2.item(0)).getChildNodes();

					String value2 = nodeList.item(0).getNodeValue();
					appNames[i] = value2;
					System.out.println("++++++value2" + appNames.length);

					NodeList nodeList3;
					nodeList3 = e.getElementsByTagName("imageurl");
					nodeList = ((Element) nodeList3.item(0)).getChildNodes();

					String value3 = nodeList.item(0).getNodeValue();
					imageUrls[i] = value3;
					System.out.println("+++++++++++value3" + imageUrls.length);

				}

				// The adapter is set only after every entry has been filled without an exception.
				if ((appIds != null) && (imageUrls != null) && (appNames != null)) {
					gridView.setAdapter(new ImageAdapter(ShareImage.this));
				}

			} catch (Exception ex) {
			}

		}

	}

	// ---------------------------------xml parsing adroid----------------

	// ------------------------------Parsing AsynTask-----------------------
	public class DownloadurlTask extends AsyncTask<Void, Void, URLConnection> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected URLConnection doInBackground(Void... con) {
			System.out.println("^^^^^^^^^^^^^ dobackground ");
			try {
				int count;
				URL url = new URL(xmlUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();

				// download the file
				File root = getFilesDir();
				// The file name must match the one ReadUrlTask opens, because the two tasks
				// communicate only through this file.
				File inputFile = new File(root, "2131755057exitadd.xml");

				// replace any earlier copy of the file

				if (inputFile.exists()) {
					if (inputFile.delete()) {
						System.out.println("******* file Deleted :");
						
					} else {
						System.out.println("******* file not Deleted :");
					}
				}
				inputFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(inputFile);
				InputStream is = conn.getInputStream();

				conn.getContentLength();

				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				byte data[] = new byte[1024];
				while ((count = is.read(data)) > 0) {
					fos.write(data, 0, count);
				}
				fos.close();
				is.close();
				conn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(URLConnection result) {
			System.out.println("^^^^^^^^^^^^^ onPost ");
			new ReadUrlTask().execute();

		}

	}
}
