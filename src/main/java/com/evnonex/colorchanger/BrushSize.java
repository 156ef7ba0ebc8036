/*
 * Lets the user pick a brush radius with a seek bar and a soft or hard edge with radio buttons,
 * and shows a live preview circle in the chosen color. Both choices are kept in static fields,
 * brushsize and currentmask, so they stay readable after this screen finishes. Each change redraws
 * the preview through invalidate.
 */
package com.evnonex.colorchanger;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

public class BrushSize extends Activity implements SeekBar.OnSeekBarChangeListener
{
	private SeekBar brushControl;
	MyView mv;

	int colorValue;
	/**
	 * Radius in pixels. It is static, so it keeps its value between visits; the seek bar maps
	 * progress to progress plus 2, so progress 0 gives radius 2.
	 */
	public static int brushsize = 50;
	LinearLayout image;

	public static MaskFilter currentmask=null;

	private RadioGroup radioselect;

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brush);
        int width = getWindowManager().getDefaultDisplay().getWidth();

        colorValue = getIntent().getIntExtra("colorValue", 0);

        // Each visit starts with a hard edge, even if blur was chosen before.
        currentmask=null;
        brushControl = (SeekBar)findViewById(R.id.seek);
        mv = new MyView(this);   
        image=(LinearLayout)findViewById(R.id.image);

        // The 210 by 210 pixel box matches the circle centre at 105, 105 in onDraw.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(210,210);
		params.gravity = Gravity.CENTER;
		image.setLayoutParams(params);
		image.addView(mv);
		
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (width / 1.4f), LinearLayout.LayoutParams.WRAP_CONTENT);
        brushControl.setLayoutParams(params1);
        brushControl.setOnSeekBarChangeListener(this);
        // Starts the bar at the current size; with the default 50 that is progress 48.
        brushControl.setProgress(brushsize - 2);	
        radioselect=(RadioGroup)findViewById(R.id.rediobrush);
		radioselect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId==R.id.radioblur)
				{
					// A 20-pixel NORMAL blur softens the edge of the preview circle.
					currentmask=new BlurMaskFilter(20,BlurMaskFilter.Blur.NORMAL);
				}
				else if(checkedId==R.id.radionormal)
				{
					currentmask=null;
				}
				mv.invalidate();
			}
		});	
    }



    public void saveButton(View v)
    {
    	finish();
    	 
    }
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
    {
    	brushsize =  progress+2;
    	mv.invalidate();
    }

	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}
	public class MyView extends View 
	{
		 Paint paint = new Paint();
		 public MyView(Context context) 
		 {
			super(context);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// setColor also sets alpha, so the alpha of colorValue replaces the 0 set here.
			paint.setAlpha(0);
			paint.setColor(colorValue);
			paint.setAntiAlias(true);	 
		 }
		 @Override
        protected void onDraw(Canvas canvas) 
		 {
          super.onDraw(canvas);
          paint.setMaskFilter(currentmask);
          // Radii above 105 pixels run past the 210-pixel box and are cut off.
          canvas.drawCircle(105, 105, brushsize, paint);
		 }
	}   
}
