/*
 * Lets the user crop or rotate a picture given by file path, then saves it as a JPEG and opens
 * DrawActivity with that file. onCreate picks a size cap from the screen width, then GetImage
 * reads the EXIF rotation, works out the target size and decodes a downsampled, scaled and rotated
 * bitmap into originalbm, which the crop view shows. The skip and crop buttons go through
 * c_CropClick to sendImage, which writes originalbm through StoreByteImage. Alongside this,
 * refreshAd requests a native ad whose icon appears on a pulsing popup button. Tapping that button
 * shows the ad, and IsNativeAdVisible blocks the other buttons until the ad is closed.
 */
package com.evnonex.colorchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ActivityCrop extends Activity 
{

	CropImageView cropImageView;
	TextView crop_img;
	Display display;
	/**
	 * Screen size in pixels, read once in onCreate; only wt feeds MaxResolution.
	 */
	public int wt,ht;

	public Uri imageuri;
	private String img_path=null, send_imgpath = null;
	/**
	 * Longest side, in pixels, that the decoded picture is scaled to; it is set in onCreate before
	 * GetImage runs.
	 */
	int MaxResolution;
	/**
	 * Rotation in degrees (0, 90, 180 or 270) taken from EXIF and applied when the bitmap is
	 * built.
	 */
	public float Orientation;

	/**
	 * Target size after scaling, fitted inside MaxResolution with the source aspect ratio; set by
	 * getAspectRatio.
	 */
	int imagewidth, imageheight;
	private final int ROTATE_NINETY_DEGREES = 90;

	/**
	 * The picture being edited; c_CropClick replaces it with the cropped result, and onDestroy
	 * recycles it.
	 */
	public Bitmap originalbm= null;
	int currentapiVersion;   

	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	private LinearLayout requestPopup;
	FrameLayout frameLayout;

	LinearLayout layoutContainer;
	ImageView popUpImageView;
	Animation animation;

	/**
	 * Records which kind of native ad loaded last, so case 4 of c_CropClick knows whether to show
	 * adviewNative or adviewNativeContent.
	 */
	boolean isNativeInstall;
	/**
	 * True while the ad popup is open; c_CropClick ignores every tap while it is set.
	 */
	private boolean IsNativeAdVisible = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		cropImageView = (CropImageView)findViewById(R.id.CropImageView);
		crop_img =(TextView)findViewById(R.id.cropimg);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ht = metrics.heightPixels;
		wt = metrics.widthPixels;

		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Caps the picture at the screen width, except from 2000 pixels up, where the cap is 1500.
		// Example: a 1080-wide screen gives 1080, and a 2160-wide one gives 1500.
		if(wt < 550)
		{
			MaxResolution = wt;
		}
		else if(wt >= 2000)
		{
			MaxResolution =1500;
		}
		else
		{
			MaxResolution = wt;
		}

		// Must run after MaxResolution is set, because getAspectRatio reads it.
		GetImage();
		cropImageView.setVisibility(View.VISIBLE);

		// originalbm stays null when there is no imagePath extra or decoding failed; on failure
		// finish has already been called.
		if(originalbm != null)
		{
			cropImageView.setImageBitmap(originalbm);
		}

		MobileAds.initialize(this, AdUtils.ADMOB_APP_ID);
		requestPopup = (LinearLayout) findViewById(R.id.popupButton);
		frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop);
		// changing layoutparams of ImageView according to the image height and width

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both sides are set to 110% of the crop drawable's width. Example: a 64-pixel-wide
		// drawable gives a 70 by 70 view.
		lp.width = (int) (bitmap.getWidth() * 1.1);
		lp.height = (int) (bitmap.getWidth() * 1.1);
		popUpImageView.setLayoutParams(lp);
		// The ad container stays hidden until the popup button is tapped (case 4 of c_CropClick).
		layoutContainer.setVisibility(View.INVISIBLE);

		// The scale animation loops until case 4 cancels it.
		animation.setRepeatCount(Animation.INFINITE);
		// Starts the first ad request; the popup button pulses only after a listener in refreshAd
		// receives an ad.
		refreshAd();
	}

	/**
	 * Writes originalbm to the same fixed file each time, replacing the previous one. If it could
	 * not be written, DrawActivity gets null data.
	 */
	public void sendImage()
	{
		// StoreByteImage sets send_imgpath as a side effect, so it must run before the File is
		// built from that path.
		boolean stored = StoreByteImage("color_1234", 100, originalbm);	
		File file = new File(send_imgpath);
		Uri uri=null;
		if (stored && file.exists())
		{ 
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent(ActivityCrop.this,DrawActivity.class);
		intent.setData(uri);
		startActivity(intent);
		// finish removes this screen, so going back from DrawActivity does not return to the crop
		// step.
		finish();
	}

	public void GetImage()
	{
		try
		{
			// With no imagePath extra nothing is decoded, originalbm stays null and the crop view
			// stays empty.
			img_path = getIntent().getStringExtra("imagePath");
			if(img_path != null)
			{
				// Order matters. The orientation and the target size must be stored before
				// getResizedOriginalBitmap reads Orientation, imagewidth and imageheight.
				Orientation =getImageOrientation(img_path);
				getAspectRatio(img_path);
				originalbm= getResizedOriginalBitmap(img_path);
				if(originalbm ==null)
				{
					Toast.makeText(getApplicationContext(), "Image format not supported.", Toast.LENGTH_SHORT).show();
					finish();
				}	
			}
		}
		catch(OutOfMemoryError e)
		{
			// Each failure shows a message and closes the screen. OutOfMemoryError is an Error,
			// not an Exception, so it needs its own catch.
			Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
			finish();
		}
		catch(NullPointerException e)
		{
			Toast.makeText(getApplicationContext(), "Invalid image.", Toast.LENGTH_SHORT).show();
			finish();
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "Image format not supported.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private float getImageOrientation(String Path) 
	{ 
		float rotation =0;
		ExifInterface exifInterface;
		try 
		{
			exifInterface = new ExifInterface(Path);

			// EXIF codes other than the three rotations, such as flips or a missing tag, leave
			// rotation at 0. An unreadable file also gives 0 after its stack trace is printed.
			int orientation = exifInterface.getAttributeInt( ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90 )
			{
				rotation = ROTATE_NINETY_DEGREES;
			} 
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) 
			{
				rotation = 2*ROTATE_NINETY_DEGREES;
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) 
			{
				rotation = 3*ROTATE_NINETY_DEGREES;
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return rotation;
	}

	private void getAspectRatio(String Path) // According to Image Aspect Ratio it make Width and Height Ratio
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header, which fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Path, options);
		float imgRatio = (float)options.outWidth / options.outHeight;

		// to find the imageWidth and ImageHeigth according to the aspect ratio
		int width = 0, height = 0;
		// The longer side gets MaxResolution and the other side is scaled by the ratio. Example:
		// 3000 by 2000 with MaxResolution 1080 gives ratio 1.5, so the target is 1080 by 720; a
		// 2000 by 3000 picture gives 720 by 1080. A square picture takes the else branch and gets
		// MaxResolution on both sides.
		if(imgRatio > 1)
		{
			width = MaxResolution;
			height = (int) (width/imgRatio);
		}
		else
		{
			height = MaxResolution;
			width = (int) (height * imgRatio);
		}
		//Image Ratio with Width and Height
		imagewidth = width;
		imageheight = height;
	}

	private Bitmap getResizedOriginalBitmap(String Path)
	{
		// Stays null when reading the file throws an IOException, and GetImage then reports an
		// unsupported format.
		Bitmap scaledBitmap = null;
		int destWidth = 0;
		int destHeight = 0;
		int sampleSize = 1;

		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;  // it just give width and height of image
			// The first pass reads only the bounds. That stream is closed and a new one is opened
			// for the real decode, because the first one has been read.
			FileInputStream boundsStream = new FileInputStream(Path);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();

			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;

			destWidth = imagewidth;
			destHeight = imageheight;

			// Halves until another halving would fall to the target width or below, so sampleSize is always
			// a power of two. Example: 4000 → 2000 with sampleSize = 2, because 1000 is not above 1080.
			while (srcWidth / 2 > destWidth) 
			{
				srcWidth /= 2;
				srcHeight /= 2;
				sampleSize *= 2;
			}

			// The second pass decodes the pixels at 1/sampleSize of the source size in ARGB_8888
			// with no density scaling, so the decoded size is close to the halved srcWidth and
			// srcHeight used below.
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = sampleSize;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			FileInputStream imageStream = new FileInputStream(Path);
			Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(imageStream,null, options);
			imageStream.close();

			// The remaining scale takes the sampled size to the exact target. Example: a 3000 by
			// 2000 source with a 1080 by 720 target is sampled at 2 to 1500 by 1000 and then
			// scaled by 0.72 on both axes.
			float xScale = ((float) destWidth) / srcWidth; //to set the image width and height
			float yScale = ((float) destHeight) / srcHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(xScale, yScale);
			// postRotate comes after postScale, so the scaled picture is rotated, and 90 or 270
			// degrees swaps the output's width and height.
			matrix.postRotate(Orientation); // set image orientation
			// Passing true filters the scaling, which smooths the shrunk picture.
			scaledBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), matrix, true);
		}
		catch (IOException e) 
		{
		}
		return scaledBitmap;
	}


	/**
	 * Shared click handler that picks the action from the button's tag: 1 rotates the crop view, 2
	 * sends the uncropped picture, 3 sends the cropped area and 4 opens the ad popup.
	 */
	public void c_CropClick(View v)
	{
		if(!IsNativeAdVisible){
			int tag =0;
			try
			{
				// A missing or non-numeric tag leaves tag at 0, which matches no case, so the tap
				// does nothing.
				tag = Integer.parseInt(v.getTag().toString());
			}
			catch(Exception ex)
			{
			}

			
			
			switch (tag) 
			{
					case 1:
							// Only the crop view is rotated here. originalbm is not reassigned, so
							// case 2 still sends the picture as it was decoded.
							cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
							break;
					case 2: 
							if(originalbm != null)
							{
								sendImage();
							}
							break;
					case 3:
							Bitmap cropped;
							try 
							{
								cropped = cropImageView.getCroppedImage();
								// The cropped bitmap replaces originalbm so that sendImage writes
								// the cropped area.
								originalbm=cropped;
								if(originalbm != null)
								{
									sendImage();	
								}
								// The cropped bitmap is recycled only after sendImage has written
								// the file, which frees its memory.
								if (cropped != null && !cropped.isRecycled()) 
								{
									cropped.recycle();
									cropped = null;
									System.gc();
								}
							} 
							catch (IllegalArgumentException e) 
							{}
							catch (OutOfMemoryError e) 
							{}
							catch (NullPointerException e) 
							{}
							catch (Exception e) 
							{}
							break;

					case 4:
							// Stops the pulsing popup button and disables it so it cannot be
							// tapped again while the ad is open.
							animation.cancel();
							animation.reset();
							requestPopup.clearAnimation();
							requestPopup.setVisibility(View.GONE);
							requestPopup.setEnabled(false);
							layoutContainer.setVisibility(View.VISIBLE);
							// From here every tap on the other buttons is ignored until the ad is
							// closed with its close view or the back button.
							IsNativeAdVisible = true;
							// populate a native ad
							if (layoutContainer.getVisibility() == View.VISIBLE) 
							{
								// Chooses the layout and fill method that match the kind of ad
								// that loaded last.
								if (isNativeInstall) 
								{
									NativeAppInstallAdView adView = (NativeAppInstallAdView) this.getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
									populateAppInstallAdView(adviewNative, adView);
									// Earlier ad views are removed first, so only one ad sits in
									// the placeholder.
									frameLayout.removeAllViews();
									frameLayout.addView(adView);
								} 
								else 
								{
									NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
									showNativeContentAd(adviewNativeContent, adView);
									frameLayout.removeAllViews();
									frameLayout.addView(adView);
								}
							}
				}
			}
	}
	// stores the image as a JPEG on external storage
	public boolean StoreByteImage(String ImageName, int quality,Bitmap sb)
	{
		// Files go in a ColorSprinkle folder at the root of external storage. mkdirs returns false
		// when the folder already exists, and its result is not checked.
		String path = Environment.getExternalStorageDirectory().toString()+ "/ColorSprinkle/";
		// send_imgpath is set before anything is written, so it names the file even when writing
		// fails.
		send_imgpath = path + ImageName + ".jpg";
		File pathdir = new File(path);
		pathdir.mkdirs();
		try
		{
			File file=new File(send_imgpath);
			FileOutputStream fOut = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			try
			{
				// A failed compress returns false, and the finally block still closes the stream.
				if (!sb.compress(Bitmap.CompressFormat.JPEG, quality, bos))
				{
					return false;
				}
				bos.flush();
			}
			finally
			{
				bos.close();
			}
		}
		catch (FileNotFoundException e) 
		{
			return false;
		} 
		catch (IOException e) 
		{
			return false;
		}
		// Returns true only when the whole picture was written.
		return true;
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Recycling frees the pixel memory at once. The isRecycled check covers a bitmap that case
		// 3 of c_CropClick has already recycled.
		if (originalbm != null && !originalbm.isRecycled()) 
		{
			originalbm.recycle();
			originalbm=null;
			System.gc();
		}
	}   

	@Override
	public void onBackPressed() {
		// Back closes an open ad popup first and requests a new ad; only when no ad is open does
		// it leave the screen.
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
		} else {
			super.onBackPressed();
		}
	}

	private void refreshAd() {

		// One request can return either an app-install ad or a content ad. Whichever listener
		// fires stores the ad, sets isNativeInstall and starts the popup button pulsing.
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), AdUtils.ADMOB_AD_UNIT_ID);

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				isNativeInstall = true;

				Bitmap bitmap = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();
				popUpImageView.setImageBitmap(bitmap);

				adviewNative = appInstallAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				isNativeInstall = false;

				// Falls back to the app's own ad icon when the content ad has no logo or reading
				// the logo throws.
				Bitmap bitmap = null;
				try {
					if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
						bitmap = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
					}
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				} catch (Exception ex) {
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

		// A failed load is ignored, so no popup button is shown for that request.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());


	}

	/**
	 * Populates a {@link NativeAppInstallAdView} object with data from a given
	 * {@link com.google.android.gms.ads.formats.NativeAppInstallAd}.
	 *
	 * @param nativeAppInstallAd the object containing the ad's assets
	 * @param adView             the view to be populated
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

		// Each asset view is registered with the ad view and then filled from the ad.
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

		// Closing removes the ad, lets the other buttons work again and requests a new ad for the
		// next popup.
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				refreshAd();
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		List<NativeAd.Image> images = nativeAppInstallAd.getImages();

		// Only the first image is shown, and none is shown when the ad has no images.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		// setNativeAd runs last, after every asset view has been registered and filled.
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Populates a {@link NativeContentAdView} with data from a given
	 * {@link NativeContentAd}.
	 *
	 * @param nativeContentAd the object containing the ad's assets
	 * @param adView          the view to be populated
	 */

	private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

		// Closes the same way as the app-install popup: it removes the ad, unblocks the buttons
		// and loads a new ad.
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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

		// The logo may be missing, so it is checked.
		NativeAd.Image logoImage = nativeContentAd.getLogo();

		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		// Only the first image is used, and only when the ad has one.
		if (nativeContentAd.getImages().size() > 0)
			((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());

		// Assign native ad object to the native view.
		adView.setNativeAd(nativeContentAd);
	}
}
