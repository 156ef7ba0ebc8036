/*
 * Runs the app's start screen: a web banner sized from the screen metrics, a start button and
 * gallery area that open an image picker, and two native ad loaders. A picked image shows a
 * progress dialog, may show an interstitial, then opens ActivityCrop with the image path. One
 * loader fills an animated popup button whose ad covers the screen when tapped; the other keeps an
 * ad ready for the exit dialog shown on back press. The flag IsNativeAdVisible is shared state:
 * while the popup ad is open it blocks every click handled here and every touch on the WebView.
 */
package com.evnonex.colorchanger;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.List;

import startup.app.loader.AppBootstrap;

/**
 * Acts as the click listener for its own views and as the picker callback, so onImagesChosen and
 * onError finish the flow started in onClick and onActivityResult.
 */
public class MainActivity extends Activity implements OnClickListener,
		ImagePickerCallback {
	AdRequest adRequest;
	private LinearLayout layoutGallery;
	/**
	 * Loaded in onCreate, shown by ShowAd, and loaded again after each close.
	 */
	private InterstitialAd interstitial;
	/**
	 * Null until the first picker result calls showDialog, which is why dismissDialog swallows
	 * exceptions.
	 */
	ProgressDialog dialog;
	private Context mContext;
	ImageView popUpImageView;
	LinearLayout layoutContainer;
	FrameLayout frameLayout;
	private LinearLayout requestPopup;
	/**
	 * The latest popup ads of each format; isNativeInstall tells which of the two onClick renders.
	 */
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	private int mAdHeight;
	private WebView webView;
	private TextView txtStart;
	int currentapiVersion;
	/**
	 * The latest exit dialog ads; isNativeInstall_dialog picks one and adloaded says whether
	 * either is usable.
	 */
	private NativeAppInstallAd adviewNative_dialog;
	private NativeContentAd adviewNativeContent_dialog;
	/**
	 * Debounce flag: set on a pick tap and cleared 1000 ms later, so taps inside that window are
	 * ignored.
	 */
	private boolean isClicked = false;
	private boolean IsClicked = false;
	/**
	 * Set only by a pick tap, so the permission request made at startup never opens the picker
	 * when it is granted.
	 */
	private boolean IsGallerySelected = false;
	/**
	 * Page shown in the web banner; it is reloaded each time a link in it is followed.
	 */
	String URL = "http://ads.example/BadgeAd/Android/startadsnew.php?id=com.evnonex.colorchanger";
	private LinearLayout nativeFBAdLayout;
	private LinearLayout adView;
	Animation animation;
	private String filePath;
	private int chooserType; 
	private String selectedImagePath;
	/**
	 * Removed with everything under it on back press, just before the exit dialog.
	 */
	public String ImagePickerFolder = Environment
			.getExternalStorageDirectory().toString() + "/imagepicker";
	/**
	 * Screen size in pixels, read once in onCreate; used for the banner height, the native layout
	 * height and the dialog ad image height.
	 */
	private int width;
	private int height;
	boolean isNativeInstall_dialog, isNativeInstall;
	/**
	 * True while the popup ad container is shown; onClick and the WebView touch listener both
	 * check it.
	 */
	private boolean IsNativeAdVisible = false;
	Display display;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Only index 0, the read permission, is ever checked by hasPermission.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Written only by the dialog ad loader's callbacks; launchAlertDialog shows an ad only when it
	 * is true.
	 */
	boolean adloaded = false;
	private ImagePicker imagePicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppBootstrap.init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		if (!isTaskRoot()) { // not the root of its task: close this duplicate instance
			finish();

		} else {
			mContext = MainActivity.this;

			// From API 23, storage access is asked for at startup; onRequestPermissionsResult
			// ignores the answer until the user has tapped a pick control.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!hasPermission(PERMISSIONS_STORAGE[0])){
					ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
						REQUEST_EXTERNAL_STORAGE);
				}
			}
			
			// Pixel width and height must be read before the banner, the native layout and the
			// popup icon are sized from them.
			WindowManager windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);		
			display = windowManager.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			width = outMetrics.widthPixels;
			height= outMetrics.heightPixels;
			ImageButton btnStart = (ImageButton) findViewById(R.id.btnStart);
			webView = (WebView) findViewById(R.id.webView);
			txtStart = (TextView) findViewById(R.id.txtStart);
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Light.ttf");
			txtStart.setTypeface(tf);
			btnStart.setOnClickListener(this);
			layoutGallery = (LinearLayout) findViewById(R.id.layoutGallery);
			layoutGallery.setOnClickListener(this);
			// Any exception while setting up the banner is swallowed, and the WebView keeps the
			// state set by the layout.
			try {
				// The banner is loaded only when some network reports CONNECTED; otherwise it is
				// hidden entirely.
				if (isConnectedToInternet()) {
					// The height is 72 percent of the screen width in pixels, e.g. a 1080 px wide
					// screen gives (1080*72)/100 = 777 px.
					ViewGroup.LayoutParams params = webView.getLayoutParams();
					// Changes the height to the specified *pixels*
					params.height =( width *72) / 100;
					webView.setLayoutParams(params);
					webView.getSettings().setJavaScriptEnabled(true);// enable
																		// javascript
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(true);
					webView.loadUrl(URL);
					webView.setBackgroundColor(Color.TRANSPARENT);
					webView.setVisibility(View.VISIBLE);
					// Returning true consumes the touch, so the page cannot be scrolled or tapped
					// while the popup ad is up.
					webView.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							// Block touches while the native ad popup is shown
							return IsNativeAdVisible;

						}
					});

					// Every navigation is handled here and never inside the WebView: the store
					// prefix is stripped, the banner page is reloaded, and the package is opened
					// through actionView; returning true stops the WebView from loading the link
					// itself.
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							String PackageName = url.replace(
									"market://details?id=", "");
							webView.loadUrl(URL);
							actionView("market://details?id=" + PackageName);

							return true;
						}
					});
				}

				else {
					webView.setVisibility(View.GONE);
				}

			}

			catch (Exception e) {
			}

			// adSizeConfiguration and displayNativeAd depend on width and height set above.
			adSizeConfiguration();// variable initialise for ads size config
			displayNativeAd();
			// The same request object serves the first interstitial load; later loads build their
			// own in requestNewInterstitial.
			adRequest = new AdRequest.Builder().build();

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			interstitial.loadAd(adRequest);
			MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
			requestPopup = (LinearLayout) findViewById(R.id.popupButton);

			frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
			layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

			// The scale animation repeats without end once refreshAd starts it on the popup
			// button, and stops only when the button is tapped.
			animation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.scale);
			popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
			// The popup icon is square at a tenth of the display width, e.g. 1080 px gives 108 by
			// 108 px.
			LayoutParams layoutParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParam.width = display.getWidth() / 10;
			layoutParam.height = display.getWidth() / 10;
			popUpImageView.setLayoutParams(layoutParam);
			// Kept hidden until the popup button is tapped; INVISIBLE still reserves its space,
			// unlike the GONE used later.
			layoutContainer.setVisibility(View.INVISIBLE);
			requestPopup.setOnClickListener(this);
			animation.setRepeatCount(Animation.INFINITE);
			// Both loaders start here so that ads may be ready before the first popup tap and
			// before the first back press.
			refreshAd();// popup native advance call
			refreshAd_dialog();
	
			// onActivityResult builds a new picker if this field is null, so a result can still be
			// handled.
			imagePicker  = new ImagePicker(MainActivity.this);
			imagePicker.setImagePickerCallback(MainActivity.this);
			imagePicker.setFolderName("imagepicker");
			
		}
	}

	/**
	 * Picks the ad height for the screen size.
	 */
	private void adSizeConfiguration() {
		// Masking keeps only the size bucket of screenLayout; a bucket not listed, such as
		// undefined, gets the 150 default.
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			mAdHeight = 100;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			mAdHeight = 150;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			mAdHeight = 200;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			mAdHeight = 250;
			break;
		default:
			mAdHeight = 150;
		}
	}

	/**
	 * Back has two roles: it closes an open popup ad, otherwise it starts the exit flow.
	 */
	@Override
	public void onBackPressed() {
			// Closing the popup also requests a new popup ad and clears the flag so clicks and
			// WebView touches work again.
			if (layoutContainer.getVisibility() == View.VISIBLE) {
				refreshAd();
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
			}
			else
			{
				// Starts a fresh dialog ad load for later; the dialog shown now uses whatever ad
				// adloaded already reports.
				refreshAd_dialog();
				try{
			   		 // If the folder cleanup or building the dialog throws, the activity finishes
			   		 // without asking.
			   		 deleteRecursive(new File(ImagePickerFolder));		
			   		 launchAlertDialog("Would you like to try more?");
			    }catch(Exception e){
			    	finish();
			    }
			}
	}

	/**
	 * Builds a full-screen exit dialog; the local frameLayout and layoutContainer shadow the
	 * fields, so the popup ad views stay untouched.
	 */
	private void launchAlertDialog(String text) {
		final Dialog exit_dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		exit_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);
		exit_dialog.setContentView(R.layout.pic_reset_dialog);
		 FrameLayout frameLayout;
		 LinearLayout layoutContainer;
		frameLayout = (FrameLayout) exit_dialog.findViewById(R.id.popup_adplaceholder_dialog);
		 layoutContainer= (LinearLayout)exit_dialog.findViewById(R.id.layoutContainer_dialog);
		 
		 View view=exit_dialog.findViewById(R.id.bottomline);
		 // The ad area and the line under it are shown only after the dialog loader has delivered
		 // an ad; otherwise they keep their layout state.
		 if(adloaded){
		 layoutContainer.setVisibility(View.VISIBLE);
		 view.setVisibility(View.VISIBLE);
			if (isNativeInstall_dialog) {
				
					NativeAppInstallAdView adview = (NativeAppInstallAdView)getLayoutInflater()
						.inflate(R.layout.ad_app_install_popup_dialog, null);
				populateAppInstallAdView_dialog(adviewNative_dialog, adview);
			
				frameLayout.removeAllViews();
				frameLayout.addView(adview);
			} else {
				NativeContentAdView adview = (NativeContentAdView)getLayoutInflater()
						.inflate(R.layout.native_content_ads_dialog, null);
				showNativeContentAd_dialog(adviewNativeContent_dialog, adview);
				frameLayout.removeAllViews();
				frameLayout.addView(adview);
			} 
			}
		TextView txt1 = (TextView) exit_dialog.findViewById(R.id.pic_reset_confirm); 
		TextView txt2 = (TextView) exit_dialog.findViewById(R.id.pic_reset_txt);   
		txt2.setText(text);
		txt1.setText("Thanks for using this app");

		TextView yesbtn = (TextView) exit_dialog.findViewById(R.id.pic_dialog_yes);
		TextView nobtn = (TextView) exit_dialog.findViewById(R.id.pic_dialog_no);
         // The view with id pic_dialog_yes shows "No" and only finishes the activity;
         // pic_dialog_no shows "Yes" and opens the store search before finishing.
         yesbtn.setText("No");
		nobtn.setText("Yes");
		yesbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exit_dialog.dismiss();
				MainActivity.this.finish();
				
			}
		});
		nobtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exit_dialog.dismiss();
				// actionView checks the network first, so with no connection a toast appears and
				// the activity still finishes.
				actionView("market://search?q=pub:Sample Publisher");
				MainActivity.this.finish();
			}
		});

		exit_dialog.show();

	}

	@Override
	public void onClick(View v) {
		// While the popup ad is open, every click routed here is ignored.
		if (!IsNativeAdVisible) {
			switch (v.getId()) {

			case R.id.btnStart:
			// The start button and the gallery area share one path to the picker.
			case R.id.layoutGallery: {
				IsGallerySelected = true;
				if (!isClicked) {
					isClicked = true;
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isClicked = false;
						}
					}, 1000);

					// From API 23 the picker opens only when read access is already granted;
					// otherwise both permissions are requested, and onRequestPermissionsResult
					// opens the picker if the first result is a grant.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (hasPermission(PERMISSIONS_STORAGE[0])){
							imagePicker.pickImage();	
						}
						else{
							ActivityCompat.requestPermissions(MainActivity.this, new String[]{
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE,
							}, REQUEST_EXTERNAL_STORAGE);
						}
						}else{
							  imagePicker.pickImage();
					}
					
				}
				break;
			}

			// Tapping the popup button stops its animation, hides and disables it, then shows the
			// ad container over the screen.
			case R.id.popupButton: {
				animation.cancel();
				animation.reset();
				requestPopup.clearAnimation();
				requestPopup.setVisibility(View.GONE);
				requestPopup.setEnabled(false);
				layoutContainer.setVisibility(View.VISIBLE);
				IsNativeAdVisible = true;

				if (layoutContainer.getVisibility() == View.VISIBLE) {

					// A new ad view is inflated on each tap and replaces whatever the frame held
					// before.
					if (isNativeInstall) {
						NativeAppInstallAdView adview = (NativeAppInstallAdView)getLayoutInflater()
								.inflate(R.layout.ad_app_install_popup, null);
						populateAppInstallAdView(adviewNative, adview);
						frameLayout.removeAllViews();
						frameLayout.addView(adview);
					} else {
						NativeContentAdView adview = (NativeContentAdView)getLayoutInflater()
								.inflate(R.layout.native_content_ads, null);
						showNativeContentAd(adviewNativeContent, adview);
						frameLayout.removeAllViews();
						frameLayout.addView(adview);
					}

				}

				break;
			}

			}
		}
	}

	/**
	 * Opens a URI with ACTION_VIEW only when a network is connected; if no app can handle the URI,
	 * the exception is swallowed and nothing visible happens.
	 */
	private void actionView(String urlAddress) {
		if (isConnectedToInternet()) {
			try {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(urlAddress));
				startActivity(intent);
			} catch (Exception e) {
			}

		} else {
			Toast.makeText(mContext, "Please Check Internet Connection..",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns true as soon as any listed network is CONNECTED; a null manager, a null list or any
	 * exception gives false.
	 */
	private boolean isConnectedToInternet() {
		boolean isConnected = false;
		try {
			ConnectivityManager connection = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connection != null) {
				NetworkInfo[] ntInfo = connection.getAllNetworkInfo();
				if (ntInfo != null) {
					for (int i = 0; i < ntInfo.length; i++) {
						if (ntInfo[i].getState() == NetworkInfo.State.CONNECTED) {
							isConnected = true;
							break;

						}
					}
				}
			}
		} catch (Exception e) {
		}
		return isConnected;
	}

	/* Other life cycle method of activity */

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets the native ad layout height to 50 dp plus a third of the screen height plus 25 dp plus
	 * 15 px, e.g. density 3 and height 1920 give 150 + 640 + 75 + 15 = 880 px.
	 */
	void displayNativeAd() {
		nativeFBAdLayout = (LinearLayout) findViewById(R.id.nativeFBAdLayout);
		ViewGroup.LayoutParams params1 = nativeFBAdLayout.getLayoutParams();
		int viewPager_height = dpToPx(50);
		viewPager_height = viewPager_height + (height/3) ;
		int nativeStatusBar_height = dpToPx(50)/2;
		viewPager_height=viewPager_height + nativeStatusBar_height;
		params1.height = viewPager_height + 15;
		adView = (LinearLayout) findViewById(R.id.adView);
	}

	/**
	 * Uses the system density and truncates, e.g. 50 dp at density 2.75 gives 137 px.
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Deletes depth first, children before their directory, because a directory cannot be deleted
	 * while it still has entries; the API level is stored for deleteFromGallery.
	 */
	void deleteRecursive(File fileOrDirectory) {
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
				deleteFromGallery(child.getPath());
			}
		fileOrDirectory.delete();
		deleteFromGallery(fileOrDirectory.getPath());
	}

	/**
	 * Looks up the media store row whose file path equals path; the media ID found there is
	 * deleted through the content provider.
	 */
	private void deleteFromGallery(String path) {
		String[] projection = { MediaStore.Images.Media._ID };

		// Match on the file path
		String selection = MediaStore.Images.Media.DATA + " = ?";
		String[] selectionArgs = new String[] { path };

		// Query for the ID of the media matching the file path
		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = getContentResolver();
		Cursor c = contentResolver.query(queryUri, projection, selection,
				selectionArgs, null);
		if (c.moveToFirst()) {
			// We found the ID. Deleting the item via the content provider will
			// also remove the file
			long id = c.getLong(c
					.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			Uri deleteUri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			contentResolver.delete(deleteUri, null, null);
		} else {
			// File not found in media store DB
			new File(path).delete();
			new ScanFile().refreshGallery(
					MainActivity.this, path, currentapiVersion);
		}
		c.close();
	}

	/**
	 * Closes the progress dialog first; ActivityCrop then opens either after the interstitial is
	 * closed or at once when no interstitial is loaded, each time with the path under "imagePath".
	 */
	private void ShowAd(final String imageFile) {
		dismissDialog();
		
		if (interstitial.isLoaded()) {
			
			 interstitial.show();
			 interstitial.setAdListener(new AdListener() {
			        @Override
			        public void onAdClosed() {
			        	
			        	// A new interstitial starts loading before the crop screen opens, so the
			        	// next pick may have one ready.
			        	requestNewInterstitial();
			     		Intent intent = new Intent(MainActivity.this,
								ActivityCrop.class);
				        intent.putExtra("imagePath", imageFile);
				        startActivity(intent);
			        }
			            
			   
			        
			    });   
		} else {
	
			Intent intent = new Intent(MainActivity.this,
					ActivityCrop.class);
			intent.putExtra("imagePath", imageFile);
			startActivity(intent);
		}
    
	}

	/**
	 * Loads the next interstitial with a request that names a test device.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	            .build();

	    interstitial.loadAd(adRequest);
		
	}

	/**
	 * Returns true only when the name ends in ".gif" or ".GIF"; a mixed case such as ".Gif" gives
	 * false.
	 */
	public boolean dontaccept(String s) {
		boolean isValid = true;

		if (!(s.endsWith(".GIF") || s.endsWith(".gif"))) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * A call before any progress dialog exists throws and is swallowed, so it does nothing.
	 */
	private void dismissDialog() {
		try{
		dialog.dismiss();
		}
		catch(Exception e)
		{}
		
	}

	

	/**
	 * Each call makes a new dialog that cannot be cancelled by back or outside taps, and
	 * overwrites the field.
	 */
	private void showDialog() {
		dialog = new ProgressDialog(this);
		dialog.setTitle("Downloading file");
		dialog.setMessage("please wait.");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Only a successful device image pick is handled; the progress dialog stays up until
	 * onImagesChosen or onError dismisses it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode== RESULT_OK && requestCode == Picker.PICK_IMAGE_DEVICE) {
			showDialog();
			if (imagePicker == null) {
				imagePicker = new ImagePicker(this);
				imagePicker.setImagePickerCallback(this);
			}
			imagePicker.submit(data);
		}
	}

	/**
	 * Below API 23 permissions are granted at install, so this returns true without checking.
	 */
	private boolean hasPermission(String permission) {
		// any version below android M has permission granted upon installation
		if (!isAboveLollipop()) {
			return true;
		}
		// version is M or higher (we have permissions to check)
		int result = ActivityCompat.checkSelfPermission(this, permission);

		return (result == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Greater than LOLLIPOP_MR1 means API 23 or higher.
	 */
	private boolean isAboveLollipop() {
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	/**
	 * Only the first result is checked; it is read for the startup request and write for the
	 * request made on a pick tap.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		switch (requestCode) {
        case REQUEST_EXTERNAL_STORAGE:
            // If request is cancelled, the result array is empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && IsGallerySelected) {
            	imagePicker.pickImage();
            }
        
            return;
    }
	}
	
	
	/**
	 * Loads one popup ad in either format; each success records the format, sets the popup icon,
	 * stores the ad and shows, enables and animates the popup button.
	 */
	private void refreshAd() {

		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override	
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				isNativeInstall = true;
				// The icon drawable is cast to BitmapDrawable so its bitmap can fill the popup
				// icon.
				Bitmap bitmap = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();
				popUpImageView.setImageBitmap(bitmap);

				adviewNative = appInstallAd;

				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});
		// A missing logo, or any exception while reading it, falls back to the bundled
		// ic_action_ads image.
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override				
			public void onContentAdLoaded(NativeContentAd contentAd) {
				isNativeInstall = false;
				Bitmap bitmap = null;
				try {

					if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
						bitmap = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
					} else {
						bitmap = null;
					}
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				} catch (Exception e) {
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				}

				popUpImageView.setImageBitmap(bitmap);

				adviewNativeContent = contentAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});
			// A load failure is ignored, so the popup button keeps its state from before.
			AdListener adListener = new
		AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
		}
		};
		
		AdLoader adLoader = builder.withAdListener(adListener).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Links the layout's asset views to the ad view before it is given the ad, then fills them
	 * from the app install ad.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView
				.findViewById(R.id.popup_appinstall_headline));
		adView.setImageView(adView
				.findViewById(R.id.popup_appinstall_image));
		adView.setBodyView(adView
				.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView
				.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView
				.findViewById(R.id.popup_appinstall_app_icon));

		// The close button hides the container, clears the flag and requests a new popup ad, the
		// same steps as back.
		adView.findViewById(R.id.close_ad_popup)
				.setOnClickListener(new OnClickListener() {					
					public void onClick(View v) {
						frameLayout.removeAllViews();
						layoutContainer.setVisibility(View.GONE);
						IsNativeAdVisible = false;
						refreshAd();

					}

				});

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
				.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView())
				.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		// The large image is set only when the ad supplies at least one image; only the first is
		// used.
		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		}

		// Called after the asset views are registered and filled.
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Fills the content ad view the same way; the logo view is hidden when the ad has no logo.
	 */
	private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));

		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				refreshAd();

			}

		});

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

		NativeAd.Image logoImage = nativeContentAd.getLogo();

		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {

			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);

		}

		if (nativeContentAd.getImages().size() > 0) {

			((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
		}

		adView.setNativeAd(nativeContentAd);

	}
	
	/**
	 * Loads an exit dialog ad into the fields only and changes no views; a failure clears adloaded
	 * so the next dialog shows no ad.
	 */
	private void refreshAd_dialog() {

		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_DIALOG_NATIVE_AD_UNIT_ID");

	
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override	
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				adloaded=true;
				isNativeInstall_dialog = true;
				adviewNative_dialog = appInstallAd;

			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override				
			public void onContentAdLoaded(NativeContentAd contentAd) {
				adloaded=true;
				isNativeInstall_dialog = false;
				adviewNativeContent_dialog = contentAd;

			}
		});
		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adloaded=false;
				}
		};

		AdLoader adLoader = builder.withAdListener(adListener).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}
	
	
	/**
	 * Dialog variant with no close button: the image is a third and a half of the screen height
	 * tall, e.g. 1920 / 3.5 = 548 px.
	 */
	private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView
				.findViewById(R.id.popup_appinstall_headline_dialog));
		
		android.widget.RelativeLayout.LayoutParams layoutParam=new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParam.height=(int)(height/3.5f);
		adView.findViewById(R.id.popup_appinstall_image_dialog).setLayoutParams(layoutParam);
	     
		adView.setImageView(adView
				.findViewById(R.id.popup_appinstall_image_dialog));
		adView.setBodyView(adView
				.findViewById(R.id.popup_appinstall_body_dialog));
		adView.setCallToActionView(adView
				.findViewById(R.id.popup_appinstall_call_to_action_dialog));
		adView.setIconView(adView
				.findViewById(R.id.popup_appinstall_app_icon_dialog));

		 
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
				.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView())
				.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		}

		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Content ad form of the dialog variant, using the same 548 px image height for a 1920 px
	 * screen.
	 */
	private void showNativeContentAd_dialog(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		android.widget.RelativeLayout.LayoutParams layoutParam=new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParam.height=(int)(height/3.5f);
		adView.findViewById(R.id.contentAdsImage_dialog).setLayoutParams(layoutParam);
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));

		adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));
		

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

		NativeAd.Image logoImage = nativeContentAd.getLogo();

		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {

			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);

		}

		if (nativeContentAd.getImages().size() > 0) {

			((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
		}

		adView.setNativeAd(nativeContentAd);

	}

	/**
	 * Only the first chosen image is used; any exception, such as an empty list, closes the
	 * progress dialog and shows the unsupported format toast.
	 */
	@Override
	public void onImagesChosen(List<ChosenImage> images) {

		   try
		   {
		   ShowAd(images.get(0).getOriginalPath());
		   }
		   catch(Exception e){
			   dismissDialog();
			   Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
		   }

	}

	/**
	 * Closes the progress dialog and shows the picker's error message as a long toast.
	 */
	@Override
	public void onError(String message) {
		dismissDialog();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	
}
