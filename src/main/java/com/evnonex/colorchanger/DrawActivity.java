/*
 * Decodes the file behind the intent's data into a mutable bitmap and lets the user paint on it.
 * MyView keeps the stroke in progress as a Path drawn over the bitmap, and it draws that stroke
 * into the bitmap when the finger lifts. The colour lives in colorValue, which the picker dialog
 * replaces. Width and edge come from static fields of BrushSize, so both are read afresh at each
 * touch-down instead of being passed in. Strokes change only the bitmap in memory; nothing here
 * writes them back to the file.
 */
package com.evnonex.colorchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Shows the picture passed as the intent's data and paints the current colour over it where the
 * user touches and drags, with the radius and edge chosen on the BrushSize screen.
 */
public class DrawActivity extends Activity
{
	/**
	 * Set only once a bitmap has decoded; it stays null when onCreate finishes early.
	 */
	MyView mv;
	// The colour of the next stroke, until the colour picker sets another.
	int colorValue = Color.RED;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw);

		Bitmap bitmap = null;
		// Only the URI's path is decoded, as a file, so the data is expected to be a file URI, as
		// the crop screen sends.
		Uri uri = getIntent().getData();
		if(uri != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Strokes are drawn into the picture itself.
			options.inMutable = true;
			bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
		}
		// Covers both a missing URI and a file that cannot be decoded; the return keeps the view
		// and buttons from being set up around a null bitmap.
		if(bitmap == null)
		{
			Toast.makeText(getApplicationContext(), "Image format not supported.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mv = new MyView(this, bitmap);
		((LinearLayout)findViewById(R.id.image1)).addView(mv);

		findViewById(R.id.btnbrush).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(DrawActivity.this, BrushSize.class);
				// The brush screen draws its preview in this colour.
				intent.putExtra("colorValue", colorValue);
				startActivity(intent);
			}
		});
		findViewById(R.id.btncolor).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new AmbilWarnaDialog(DrawActivity.this, colorValue, true, new AmbilWarnaDialog.OnAmbilWarnaListener()
				{
					public void onOk(AmbilWarnaDialog dialog, int color)
					{
						colorValue = color;
					}

					public void onCancel(AmbilWarnaDialog dialog)
					{
					}
				}).show();
			}
		});
	}

	public class MyView extends View
	{
		Bitmap bitmap;
		Canvas bitmapCanvas;
		Path path = new Path();
		Paint paint = new Paint();

		public MyView(Context context, Bitmap bitmap)
		{
			super(context);
			this.bitmap = bitmap;
			// This canvas draws into the same bitmap that onDraw shows, so anything drawn through
			// it becomes part of the picture.
			bitmapCanvas = new Canvas(bitmap);
			// Round joins and caps make every point of the stroke reach half its width in all
			// directions, like a round brush.
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			// The bitmap is drawn unscaled at 0,0, so touch coordinates in the view are also the
			// bitmap's pixel coordinates.
			canvas.drawBitmap(bitmap, 0, 0, null);
			// The unfinished stroke is drawn only on the screen, over the bitmap, until ACTION_UP
			// draws it into the bitmap.
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// Read at the start of each stroke, so what was chosen since applies to it.
					paint.setColor(colorValue);
					// brushsize is used as a radius, so the width is twice it: brushsize 10 gives
					// a 20 px wide stroke that reaches 10 px on each side of the finger's track.
					paint.setStrokeWidth(BrushSize.brushsize * 2);
					paint.setMaskFilter(BrushSize.currentmask);
					path.moveTo(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					path.lineTo(x, y);
					break;
				case MotionEvent.ACTION_UP:
					// The stroke goes into the picture as one path, so a translucent colour
					// doesn't build up where its segments meet.
					path.lineTo(x, y);
					bitmapCanvas.drawPath(path, paint);
					// Emptied so the stroke now in the bitmap is not drawn again over it and the
					// next touch-down starts a fresh contour.
					path.reset();
					break;
			}
			// Redraws after every event so the path on screen follows the finger.
			invalidate();
			// Returning true claims the gesture; without it the view would get no MOVE or UP
			// events after the DOWN.
			return true;
		}
	}
}
