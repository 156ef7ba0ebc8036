/*
 * Tests MainActivity under Robolectric, launched through the manifest's launcher intent. They
 * cover the full-screen start page and its WebView, storage permission requests, and the picker
 * path in which a chosen photo is copied into ImagePickerFolder and opens ActivityCrop. They also
 * cover the native ad popup, and the back press that cleans up picked copies and then shows the
 * exit dialog. Ads are controlled through MobileAds.setTestFill, which is static and so is cleared
 * after each test. The JPEG, colour, text and ad helpers are package-visible statics that the
 * other test classes reuse.
 */
package com.evnonex.colorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.kbeanie.multipicker.api.Picker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Robolectric gives each test a fresh application; permissions and network state are set on it
	 * before launch.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void noFill() {
		// The fill is a static field, so each test clears it for the next.
		MobileAds.setTestFill(null);
	}

	/** Starts the app the way the launcher does. */
	private MainActivity launch() {
		// Uses the manifest's launcher intent, so the activity gets the same action and categories
		// as when started from the home screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/**
	 * A one-colour 8 × 8 image, so a view that shows it can be recognised by its centre pixel
	 * through color().
	 */
	static NativeAd.Image image(final int color) {
		return new NativeAd.Image() {
			@Override
			public Drawable getDrawable() {
				Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(color);
				return new BitmapDrawable(null, bitmap);
			}
		};
	}

	/**
	 * The icon is green and the single image blue, so a test can tell which of the two a view
	 * shows.
	 */
	static NativeAppInstallAd appInstallAd() {
		return new NativeAppInstallAd() {
			public CharSequence getHeadline() { return "Install headline"; }
			public CharSequence getBody() { return "Install body"; }
			public CharSequence getCallToAction() { return "Install"; }
			public NativeAd.Image getIcon() { return image(Color.GREEN); }
			public List<NativeAd.Image> getImages() { return Collections.singletonList(image(Color.BLUE)); }
		};
	}

	/**
	 * No logo and no images, so the app has nothing of the ad's own to display.
	 */
	static NativeContentAd contentAd() {
		return new NativeContentAd() {
			public CharSequence getHeadline() { return "Content headline"; }
			public CharSequence getBody() { return "Content body"; }
			public CharSequence getCallToAction() { return "Open"; }
			public NativeAd.Image getLogo() { return null; }
			public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
		};
	}

	static int color(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Fills made by image() are one colour, so the centre pixel names the image; the cast
		// fails for any drawable that is not a BitmapDrawable.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	/** The host's media store: lists one path, and records what is deleted through it. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The only path that query reports as stored; any other path finds no row.
		 */
		String listed;
		/**
		 * Every URI passed to delete, in call order.
		 */
		final List<Uri> deleted = new java.util.ArrayList<>();

		public boolean onCreate() { return true; }
		/**
		 * A row, with id 7, is returned only when the first selection argument equals listed. The
		 * row holds one value, so the app's query must ask for exactly one column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (args[0].equals(listed)) {
				cursor.addRow(new Object[] {7L});
			}
			return cursor;
		}
		public int delete(Uri uri, String selection, String[] args) {
			deleted.add(uri);
			// Reports one row deleted, whatever was asked.
			return 1;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void startScreenOpensFullScreenWithPageAndAsksForStorage() {
		MainActivity activity = launch();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(((TextView) activity.findViewById(R.id.txtStart)).getTypeface());
		// With nothing granted, the screen asks for read access as soon as it opens.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		WebView webView = activity.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(activity.URL, shadowOf(webView).getLastLoadedUrl());
		// No fill is set, so the ad popup button stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.popupButton).getVisibility());

		// A link tapped in the page opens the store, and the page stays.
		shadowOf(activity).clearNextStartedActivities();
		// true means the WebView does not load the link itself; the app starts an intent for it
		// instead, and the page stays.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.other"));
		assertEquals(activity.URL, shadowOf(webView).getLastLoadedUrl());
		assertEquals("market://details?id=com.other", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutNetworkThePageHidesAndGrantedStorageIsNotAsked() {
		// Read access is already granted and the default network is inactive before launch.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

		MainActivity activity = launch();

		assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	static File jpeg(File file, int width, int height, int color) throws Exception {
		// Creates missing folders, so callers can write into new subfolders of the picker folder.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Lets the picker's copying thread finish and its result reach the main thread. */
	static Intent waitForStart(Activity activity) throws InterruptedException {
		// Polls for at most 100 × 50 ms, 5 s in all. Sleeping lets the picker's thread work, and
		// idling runs the callbacks it posts to the main looper.
		for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// null when nothing started within the wait; getNextStartedActivity also takes the intent
		// off the queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void pickedPhotoIsCopiedAndOpensCropScreenWithOrWithoutInterstitial() throws Exception {
		// Both permissions are granted, so Start opens the picker without asking.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File photo = jpeg(new File(app.getCacheDir(), "photo.jpg"), 40, 30, Color.RED);
		// One round without a fill and one with a fill, which makes interstitials load; either way
		// the crop screen must start.
		for (NativeAd fill : new NativeAd[] {null, contentAd()}) {
			MobileAds.setTestFill(fill);
			MainActivity activity = launch();
			activity.findViewById(R.id.btnStart).performClick();
			// The picker is started for a result with its own request code; the same start also
			// appears in the plain list, with action GET_CONTENT.
			ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Picker.PICK_IMAGE_DEVICE, chooser.requestCode);
			assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());

			// Answers the picker with a file URI, as if the user had chosen the photo; the copy is
			// then made on a background thread.
			shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			Intent crop = waitForStart(activity);
			assertEquals(ActivityCrop.class.getName(), crop.getComponent().getClassName());
			File copy = new File(crop.getStringExtra("imagePath"));
			// The copy lands under ImagePickerFolder with the original's size, which is the folder
			// the back-press test expects to be removed.
			assertTrue(copy.getPath().startsWith(activity.ImagePickerFolder + "/"));
			assertEquals(photo.length(), copy.length());
		}
	}

	@Test
	public void galleryWithoutPermissionAsksFirstAndUnusableResultsAreReported() throws Exception {
		MainActivity activity = launch();
		// Without storage permission, Gallery asks for write access first instead of opening the
		// picker.
		activity.findViewById(R.id.layoutGallery).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		shadowOf(activity).clearNextStartedActivities();

		// Both permissions are granted in reply, and the picker then opens straight away.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertEquals(Picker.PICK_IMAGE_DEVICE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		shadowOf(activity).clearNextStartedActivities();

		// A result with no data gives the picker nothing to copy, so no crop screen starts and a
		// toast reports it.
		activity.onActivityResult(Picker.PICK_IMAGE_DEVICE, Activity.RESULT_OK, new Intent());
		assertNull(waitForStart(activity));
		assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
		// onError shows the message it is given, as it is.
		activity.onError("Picker failed");
		assertEquals("Picker failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nativeAdPopupShowsTheAdBlocksTapsAndClosesForANewAd() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// An app-install fill, so the native ad loads with a green icon and a blue image.
		MobileAds.setTestFill(appInstallAd());
		MainActivity activity = launch();
		View popupButton = activity.findViewById(R.id.popupButton);
		assertEquals(View.VISIBLE, popupButton.getVisibility());
		assertEquals(Color.GREEN, color((ImageView) activity.findViewById(R.id.popUpImageView)));

		popupButton.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContainer).getVisibility());
		assertEquals("Install headline", text(activity.findViewById(R.id.popup_appinstall_headline)));
		assertEquals("Install body", text(activity.findViewById(R.id.popup_appinstall_body)));
		assertEquals("Install", text(activity.findViewById(R.id.popup_appinstall_call_to_action)));
		assertEquals(Color.BLUE, color((ImageView) activity.findViewById(R.id.popup_appinstall_image)));
		// While the popup is open, Start is blocked and no picker starts.
		activity.findViewById(R.id.btnStart).performClick();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// Closing hides the popup but leaves its button, so the ad can be opened again, and Start
		// works again.
		activity.findViewById(R.id.close_ad_popup).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.layoutContainer).getVisibility());
		assertEquals(View.VISIBLE, popupButton.getVisibility());
		activity.findViewById(R.id.btnStart).performClick();
		assertEquals(Picker.PICK_IMAGE_DEVICE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void backRemovesPickedCopiesAndTheExitDialogLeavesOrOpensTheStore() throws Exception {
		// Registers this provider under the media store's authority, so the app's queries and
		// deletes on MediaStore URIs reach it.
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		for (NativeAd fill : new NativeAd[] {null, appInstallAd()}) {
			MobileAds.setTestFill(fill);
			MainActivity activity = launch();
			// One copy the media store knows about, in a nested folder, and one it does not know
			// about.
			File listed = jpeg(new File(activity.ImagePickerFolder, "imagepicker Pictures/listed.jpg"), 4, 4, Color.RED);
			File unlisted = jpeg(new File(activity.ImagePickerFolder, "unlisted.jpg"), 4, 4, Color.RED);
			media.listed = listed.getPath();
			// Drops scanner paths saved in earlier rounds, so the check below sees only this back
			// press.
			ShadowMediaScannerConnection.reset();

			// Back removes the whole picker folder, deletes listed's row through its id URI ending
			// in 7, and scans the unlisted path so the gallery drops it.
			activity.onBackPressed();
			assertFalse(new File(activity.ImagePickerFolder).exists());
			assertTrue(media.deleted.contains(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(unlisted.getPath()));

			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Thanks for using this app", text(dialog.findViewById(R.id.pic_reset_confirm)));
			assertEquals("Would you like to try more?", text(dialog.findViewById(R.id.pic_reset_txt)));
			// The dialog's ad part shows only when a native ad has loaded.
			assertEquals(fill == null ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.layoutContainer_dialog).getVisibility());
			// Cleared so only an intent started by the dialog's button is seen.
			shadowOf(activity).clearNextStartedActivities();
			if (fill == null) {
				// The view with id pic_dialog_yes reads No; it closes without starting anything.
				assertEquals("No", text(dialog.findViewById(R.id.pic_dialog_yes)));
				dialog.findViewById(R.id.pic_dialog_yes).performClick();
				assertNull(shadowOf(activity).getNextStartedActivity());
			} else {
				assertEquals("Install headline", text(dialog.findViewById(R.id.popup_appinstall_headline_dialog)));
				assertEquals("Yes", text(dialog.findViewById(R.id.pic_dialog_no)));
				dialog.findViewById(R.id.pic_dialog_no).performClick();
				// The view with id pic_dialog_no reads Yes and opens a store search for the
				// publisher's apps.
				assertEquals(Uri.parse("market://search?q=pub:Sample Publisher"), shadowOf(activity).getNextStartedActivity().getData());
			}
			assertFalse(dialog.isShowing());
			// In both cases the dialog is dismissed and the activity finishes.
			assertTrue(activity.isFinishing());
		}
	}
}
