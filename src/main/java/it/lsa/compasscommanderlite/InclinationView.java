/*
 * Custom view that draws a pitch ladder, turned by the roll angle, but only after setShow(true).
 * Callers set pitch and roll in degrees and trigger a redraw. onDraw folds both angles into range,
 * places one mark per degree relative to the pitch, and skips marks that fall near or outside the
 * inner box.
 */
package it.lsa.compasscommanderlite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

public class InclinationView extends View {
	float pitch = 0;


	private float displayRatio;
	private int textHeight;
	private Paint textPaint;
	private Paint markerPaint;
	private final int BASE_DISPLAY_RATIO = 870400;
	private boolean show = false;

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public float getRoll() {
		return roll;
	}

	public void setRoll(float roll) {
		this.roll = roll;
	}

	float roll = 0;


	public InclinationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initInclinationView();
	}

	public InclinationView(Context context) {
		super(context);
		initInclinationView();
	}

	public InclinationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInclinationView();
	}

	protected void initInclinationView()

	{
		setFocusable(true);
		// The context is cast to Activity to read the display size, so this view can only be built
		// with an Activity context.
		Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		textPaint.setColor(Color.BLACK);
		textPaint.setFakeBoldText(true);
		textPaint.setSubpixelText(true);
		textPaint.setTextAlign(Align.LEFT);
		// Measured before the text size is set below, so this is the width of "yY" at the default
		// size, not at the scaled one.
		textHeight = (int)textPaint.measureText("yY");

		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(Color.BLACK);
		markerPaint.setAlpha(200);
		markerPaint.setStrokeWidth(1);
		markerPaint.setStyle(Paint.Style.STROKE);


		// Text is scaled by the squared display diagonal against a base value; a 480 x 800 display
		// gives 230400 + 640000 = 870400, a ratio of 1 and a text size of 15.
		displayRatio = (float) (width*width+height*height)/BASE_DISPLAY_RATIO;
		textPaint.setTextSize(15*displayRatio);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		if (isShow()){
			int height = canvas.getHeight();
			int width = canvas.getWidth();
			float padding = textHeight + 20;
			int px = width / 2 ;
			int py = height / 2;
			Point center = new Point (px,py);
			int radius = (6 * (Math.min(width, height))) / 20;
			RectF innerBoundingBox = new RectF(center.x - radius + padding, center.y - radius + padding,
					center.x + radius - padding,
					center.y + radius - padding);
			float innerRadius = innerBoundingBox.height() / 2;
			float tiltDegree = pitch;
			// Folds the pitch into -90..90 by wrapping past the ends; for example, 100 becomes
			// -80.
			while(tiltDegree > 90 || tiltDegree < -90){
				if(tiltDegree>90){
					tiltDegree = -90+(tiltDegree-90);
				}
				if(tiltDegree<-90){
					tiltDegree = 90-(90+tiltDegree);
				}
			}
			float rollDegree =roll;
			// Same wrapping for roll into -180..180; for example, 190 becomes -170.
			while(rollDegree>180 || rollDegree<-180){
				if(rollDegree>180){
					rollDegree = -180+(rollDegree-180);
				}
				if(rollDegree<-180){
					rollDegree = 180-(180+rollDegree);
				}
			}
			canvas.save();
			// Turns the ladder against the roll angle, around the view centre.
			canvas.rotate(-rollDegree,px,py);
			// Build the tick marks of the pitch scale
			int rule = radius/3;
			int ruleXBigStart = center.x-rule;
			int ruleXBigEnd = center.x+rule;
			int ruleXMedStart = center.x-rule/2;
			int ruleXMedEnd = center.x+rule/2;
			// Mark 0 sits at center.y minus 5 * innerRadius * sin(pitch), since cos(90 - t) equals
			// sin(t); at pitch 0 it is the centre.
			double justTiltY = (center.y-(5*(innerRadius*Math.cos(Math.toRadians(90-tiltDegree)))));
			// Each degree step is one eighteenth of the inner radius.
			float hprIncrement = (innerBoundingBox.height()/2)/18;
			for (int i= 90; i>=-90; i--) {

				double ypos = justTiltY+i*hprIncrement;
				// Marks within one text height of the box's top or bottom are skipped, so the
				// labels stay inside the box.
				if(ypos < innerBoundingBox.top + textHeight || ypos > innerBoundingBox.bottom-textHeight){
					continue;
				}
				if (i % 10 == 0) {
					canvas.drawLine(ruleXBigStart, (float)ypos, ruleXBigEnd, (float)ypos, markerPaint);
				} else if(i%5==0){
					canvas.drawLine(ruleXMedStart, (float)ypos, ruleXMedEnd, (float)ypos, markerPaint);
				} else {
					canvas.drawPoint(center.x , (float)ypos, markerPaint);
				}
				if(i%5==0){
					// Labels show the negated index, so marks above the zero line (negative i)
					// read as positive.
					String displayString = String.valueOf(-i);
					float stringSizeWidth = textPaint.measureText(displayString);
					int xPos = (int) (center.x - stringSizeWidth/2);
					canvas.drawText(displayString, xPos, (int)ypos+1, textPaint);
				}

			}
			canvas.restore();

		}
	}
	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
