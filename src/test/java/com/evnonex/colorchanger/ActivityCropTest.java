/*
 * Runs ActivityCrop under Robolectric with native graphics, starting it through its imagePath
 * extra and pressing its buttons. Most tests use a green 400 × 200 JPEG whose EXIF asks for a 90°
 * turn, so the picture should appear as 160 × 320. The tests check how the picture is turned,
 * scaled and rotated, that a non-image is refused, and that cancel and crop save a file and open
 * DrawActivity with it. They also check the ad popup. The JPEG, colour and text helpers come from
 * MainActivityTest. The ad fill is static and outlives each test, so it is cleared after every
 * one.
 */
package com.evnonex.colorchanger;

import static com.evnonex.colorchanger.MainActivityTest.color;
import static com.evnonex.colorchanger.MainActivityTest.jpeg;
import static com.evnonex.colorchanger.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCropTest {
	@After
	public void noFill() {
		// setTestFill writes a static field, so clearing it keeps one test's ad out of the next.
		MobileAds.setTestFill(null);
	}

	static ActivityCrop open(File file) {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// read and click on return.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCrop.class).putExtra("imagePath", file.getPath());
		return Robolectric.buildActivity(ActivityCrop.class, intent).setup().get();
	}

	/** A 400 × 200 picture whose EXIF says it is to be turned 90°. */
	static File turnedPhoto() throws Exception {
		// JPEG pixels carry no orientation, so the turn is written into EXIF afterwards and the
		// activity must apply it itself.
		File file = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg"), 400, 200, Color.GREEN);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		return file;
	}

	static Bitmap shown(ActivityCrop activity) {
		// The crop view's image comes from the cropper library's layout, hence that library's R
		// class.
		ImageView image = activity.findViewById(com.edmodo.cropper.R.id.ImageView_image);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void photoIsTurnedByExifAndScaledToTheScreenWidth() throws Exception {
		ActivityCrop activity = open(turnedPhoto());
		// On Robolectric's default 320 dp mdpi screen, wt is 320. The turned picture, 200 × 400,
		// is shown at 160 × 320, so its 1:2 shape is kept.
		assertEquals(320, activity.wt);
		assertEquals(160, shown(activity).getWidth());
		assertEquals(320, shown(activity).getHeight());

		// Only activities opened from here on see the 2400 × 3000 dp screen.
		RuntimeEnvironment.setQualifiers("w2400dp-h3000dp-mdpi");
		File wide = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg"), 2400, 800, Color.GREEN);
		activity = open(wide);
		// 2400 × 800 comes out as 1500 × 500: scaled down, with its 3:1 shape kept.
		assertEquals(1500, activity.originalbm.getWidth());
		assertEquals(500, activity.originalbm.getHeight());
	}

	@Test
	public void aFileThatIsNoImageClosesTheScreenWithAToast() throws Exception {
		// The name ends in .jpg but the content is text, so only decoding, not the name, can
		// reject it.
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
		try (FileWriter writer = new FileWriter(text)) {
			writer.write("not a picture");
		}
		ActivityCrop activity = open(text);
		assertTrue(activity.isFinishing());
		assertEquals("Invalid image.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotateTurnsThePictureInTheCropView() throws Exception {
		ActivityCrop activity = open(turnedPhoto());
		// One rotation turns the shown 160 × 320 into 320 × 160.
		activity.findViewById(R.id.rotate).performClick();
		assertEquals(320, shown(activity).getWidth());
		assertEquals(160, shown(activity).getHeight());
	}

	@Test
	public void useAndCropSaveThePictureAndOpenTheDrawingScreen() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), "ColorSprinkle/color_1234.jpg");
		// cancel saves the whole turned picture and crop saves only the crop window; both must
		// pass the same file to DrawActivity and then finish.
		for (int tag : new int[] {R.id.cancel, R.id.crop}) {
			ActivityCrop activity = open(turnedPhoto());
			activity.findViewById(tag).performClick();
			Intent draw = shadowOf(activity).getNextStartedActivity();
			assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
			assertEquals(Uri.fromFile(saved), draw.getData());
			assertTrue(activity.isFinishing());
			Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
			if (tag == R.id.cancel) {
				assertEquals(160, bitmap.getWidth());
				assertEquals(320, bitmap.getHeight());
			} else {
				// The crop window starts inside the picture's edges.
				assertTrue(bitmap.getWidth() < 160 && bitmap.getHeight() < 320);
			}
		}

		// Without a picture, there is nothing to send.
		ActivityCrop empty = Robolectric.buildActivity(ActivityCrop.class).setup().get();
		empty.findViewById(R.id.cancel).performClick();
		// With no picture loaded, cancel starts nothing.
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void contentAdPopupShowsWithTheBundledIconBlocksButtonsAndBackClosesIt() throws Exception {
		// This content ad has no logo, so the popup button is expected to show the app's own
		// bundled image, recognised here by its centre pixel.
		MobileAds.setTestFill(MainActivityTest.contentAd());
		ActivityCrop activity = open(turnedPhoto());
		View popupButton = activity.findViewById(R.id.popupButton);
		assertEquals(View.VISIBLE, popupButton.getVisibility());
		assertEquals(Color.rgb(239, 108, 0), color((ImageView) activity.findViewById(R.id.popUpImageView)));

		popupButton.performClick();
		assertEquals("Content headline", text(activity.findViewById(R.id.contentAdsTitle)));
		// The logo is null, so its view is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdsLogo).getVisibility());
		// While the popup is open, rotate has no effect and the picture stays 160 wide.
		activity.findViewById(R.id.rotate).performClick();
		assertEquals(160, shown(activity).getWidth());

		// The first back closes only the popup; the second one leaves the screen.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.layoutContainer).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
