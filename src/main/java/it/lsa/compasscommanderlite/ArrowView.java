/*
 * Draws a small filled blue arrowhead pointing up in the middle of the view, on a transparent
 * background. The shape is built in onDraw each time the view is drawn.
 */
package it.lsa.compasscommanderlite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class ArrowView extends View {
	private final int ICON_SIZE = 16;


	private Paint mPaint = new Paint();
	// Paths
	private Path mArrowPath = new Path();
	private Point center;

	// Constructor used when instantiated by layout file.
	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		int px = w / 2;
		int py = h / 2;
		center = new Point (px,py);
		canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(2);

        // Moving the origin to the middle lets the path coordinates below be relative to the
        // centre, so an ICON_SIZE of 16 spans 32 pixels across.
        canvas.translate(center.x, center.y);

 		// Triangle
 		mArrowPath.moveTo(0, -ICON_SIZE); // Top
 		mArrowPath.lineTo(-ICON_SIZE, ICON_SIZE); // Bottom left
 		// The back edge rises to half height at x 0, which gives the arrowhead its notch.
 		mArrowPath.lineTo(0,ICON_SIZE/2);
 		mArrowPath.lineTo(ICON_SIZE, ICON_SIZE); // Bottom right
 		mArrowPath.close();
 		canvas.drawPath(mArrowPath, mPaint);
      }

}
