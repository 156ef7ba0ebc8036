/*
 * Tests DrawActivity together with BrushSize under Robolectric. The drawing screen is reached the
 * way the app reaches it, through the crop screen's cancel button on the turned green photo. Drags
 * are sent straight to MyView, and the results are read as pixels of the bitmap it draws into.
 * BrushSize keeps radius and mask in static fields that outlive each screen; that is how the brush
 * screen hands them over, and why a test sets brushsize before relying on it.
 */
package com.evnonex.colorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
	/** The drawing screen as the crop screen opens it, with the whole 160 × 320 green photo. */
	static DrawActivity openFromCropScreen() throws Exception {
		// Uses the intent the crop screen actually starts, so the drawing screen gets the saved
		// file's URI as the app sends it.
		ActivityCrop crop = ActivityCropTest.open(ActivityCropTest.turnedPhoto());
		crop.findViewById(R.id.cancel).performClick();
		return Robolectric.buildActivity(DrawActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
	}

	static BrushSize brushScreen(Intent intent) {
		return Robolectric.buildActivity(BrushSize.class, intent).setup().get();
	}

	/** A touch dragged from x 20 to 140 along y. */
	static void drag(View view, float y) {
		// All three events share one down time, which makes them one gesture, and their event
		// times are 10 ms apart.
		long time = SystemClock.uptimeMillis();
		// Coordinates are local to the view, and MyView draws the bitmap at 0,0, so they are also
		// picture pixels.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 80, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 140, y, 0));
	}

	@Test
	public void brushScreenSetsRadiusAndEdgeWithAPreviewInItsColour() {
		// A static value from another test could still be there; fixing it first shows that
		// opening the screen keeps it rather than resetting it.
		BrushSize.brushsize = 50;
		BrushSize activity = brushScreen(new Intent().putExtra("colorValue", Color.BLUE));
		assertEquals(50, BrushSize.brushsize);
		((SeekBar) activity.findViewById(R.id.seek)).setProgress(20);
		assertEquals(22, BrushSize.brushsize);
		// The preview circle is centred at 105,105 in this 210 square: with brushsize 22, 20 px
		// right of centre is inside and 25 px is outside.
		Bitmap preview = Bitmap.createBitmap(210, 210, Bitmap.Config.ARGB_8888);
		activity.mv.draw(new Canvas(preview));
		assertEquals(Color.BLUE, preview.getPixel(105 + 20, 105));
		assertEquals(Color.TRANSPARENT, preview.getPixel(105 + 25, 105));

		// Each radio button changes the static mask at once, before OK: blur sets a BlurMaskFilter
		// and normal sets null.
		activity.findViewById(R.id.radioblur).performClick();
		assertTrue(BrushSize.currentmask instanceof BlurMaskFilter);
		activity.findViewById(R.id.radionormal).performClick();
		assertNull(BrushSize.currentmask);
		// OK only closes the screen; the values are already in place.
		activity.findViewById(R.id.btnok).performClick();
		assertTrue(activity.isFinishing());
		// The size carries over to the next opening.
		brushScreen(new Intent());
		assertEquals(22, BrushSize.brushsize);
	}

	@Test
	public void dragPaintsWithTheBrushScreensSizeAndEdgeAndThePickedColour() throws Exception {
		DrawActivity activity = openFromCropScreen();
		Bitmap picture = activity.mv.bitmap;
		// Read from the untouched photo, so later checks compare against the JPEG's own green,
		// which need not equal Color.GREEN exactly.
		int green = picture.getPixel(80, 40);

		activity.findViewById(R.id.btnbrush).performClick();
		Intent brushIntent = shadowOf(activity).getNextStartedActivity();
		// The drawing screen starts with red and hands it to the brush screen.
		assertEquals(Color.RED, brushIntent.getIntExtra("colorValue", 0));
		BrushSize brush = brushScreen(brushIntent);
		((SeekBar) brush.findViewById(R.id.seek)).setProgress(8);
		brush.findViewById(R.id.btnok).performClick();
		// The stroke runs along y 40 through x 80; after progress 8, it reaches 8 px below the
		// line but not 14.
		drag(activity.mv, 40);
		assertEquals(Color.RED, picture.getPixel(80, 40 + 8));
		assertEquals(green, picture.getPixel(80, 40 + 14));

		// The same intent is reused; only the edge changes here, and the size set before carries
		// over.
		brush = brushScreen(brushIntent);
		brush.findViewById(R.id.radioblur).performClick();
		brush.findViewById(R.id.btnok).performClick();
		drag(activity.mv, 120);
		int soft = picture.getPixel(80, 120 + 14);
		// With the blurred edge, the point 14 px out is a mix of red and green, where the hard
		// brush left plain green; the wide bounds leave room for exact blur values.
		assertTrue(Color.red(soft) > 30 && Color.red(soft) < 225);

		activity.findViewById(R.id.btncolor).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Lets the dialog lay out, so the square has a real height before it is touched.
		shadowOf(Looper.getMainLooper()).idle();
		View satVal = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		long time = SystemClock.uptimeMillis();
		// The bottom of the saturation and value square is black.
		satVal.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, satVal.getHeight(), 0));
		satVal.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, satVal.getHeight(), 0));
		// OK hands the picked black to onOk, which stores it in colorValue for the next stroke.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The earlier brush screen still works: its radio button changes the shared mask back to
		// none, so the centre of the stroke is exactly black.
		brush.findViewById(R.id.radionormal).performClick();
		drag(activity.mv, 240);
		assertEquals(Color.BLACK, picture.getPixel(80, 240));
	}

	@Test
	public void noOrUnreadableFileClosesTheDrawingScreenWithAToast() {
		File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg");
		// null stands for an intent with no data, and the missing file for a URI that cannot be
		// decoded; both must end in the same toast.
		for (Uri data : new Uri[] {null, Uri.fromFile(missing)}) {
			// The toast record persists between rounds, so it is reset so that the second round
			// cannot pass on the first one's toast.
			ShadowToast.reset();
			DrawActivity activity = Robolectric.buildActivity(DrawActivity.class, new Intent().setData(data)).setup().get();
			assertTrue(activity.isFinishing());
			assertEquals("Image format not supported.", ShadowToast.getTextOfLatestToast());
		}
	}
}
