/*
 * Custom view that draws a compass dial and, when a target is set, a heading arrow outside it.
 * Callers pass the device orientation, a target direction and a declination through the setters,
 * then redraw the view. onDraw first calls reMeasure, which rebuilds every size-dependent path,
 * shader and box from the current canvas size. It then draws the ring, a fixed top indicator, the
 * rotating ticks and labels, and the optional arrow. All angles are in degrees.
 */
package it.lsa.compasscommanderlite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class Compass extends View {

    private static final double DEG2RAD = 0.017453292519943295;

    /**
     * Length in pixels of the long ticks drawn every 30 degrees; mezzatacca is half of it and is
     * used for all other ticks.
     */
    private int tacca;

    private int mezzatacca;
    private Point center;

    /**
     * Radius of the compass
     */
    private int radius;

    /**
     * Distance of the degree labels from the center
     */
    private int arrowMidLen;

    private RadialGradient borderGradient;
    int[] borderGradientColors;
    float[] borderGradientPositions;

    // this is the rectangle bounding the inner compass face
    private RectF innerBoundingBox;
    // this is the radius of the inner oval
    private float innerRadius;
    // paintbrush to draw the compass markings on the oval "face"
    private Paint circlePaint;
    private Paint textPaint;
    // height of a text line... used to set padding for compass markings
    private int textHeight;

    private Paint indicatorPaint = new Paint();
    private Paint arrowBorderPaint = new Paint();
    private Paint arrowPaint = new Paint();
    private Path mPath = new Path();
    private Path indicatorPath = new Path();
    private Path mArrowPath = new Path();
    private Path mArrowBorder = new Path();
    private Resources r;


    private float mOrientation;
    /**
     * A value of -1 means no target, because onDraw only draws the arrow when this is above -1.
     */
    private float mDirection = -1;
    private float declination = 0f;
    private Paint borderPaint = new Paint();


    public void setOrientation(float f) {
        mOrientation = f;
    }

    public void setDirectionValue(float f) {
        mDirection = f;
    }

    public void setDeclination(float f) {
        declination = f;
    }

    // Constructor used when instantiated by layout file.
    public Compass(Context context, AttributeSet attrs) {
        super(context, attrs);
        r = context.getResources();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(Color.BLACK);
        indicatorPaint.setStyle(Style.FILL);

        arrowBorderPaint.setAntiAlias(true);
        arrowBorderPaint.setColor(Color.BLACK);
        arrowBorderPaint.setStyle(Style.STROKE);

        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.parseColor("#60ff0000"));
        arrowPaint.setStyle(Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(r.getColor(R.color.text_color));
        textPaint.setFakeBoldText(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Align.LEFT);

        // measureText returns the advance width of "yY" at the default text size, and that width
        // is what sizes the ring padding.
        textHeight = (int)textPaint.measureText("yY");
        borderGradientColors = new int[3];
        borderGradientPositions = new float[3];

        // circlePaint is the paint used to draw the compass "tick" marks (and the
        // degree labels)
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(getResources().getColor(R.color.background_color));
        circlePaint.setStrokeWidth(1);
        circlePaint.setStyle(Paint.Style.STROKE);

    }

    private void reMeasure(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int px = w / 2;
        int py = h / 2;
        center = new Point (px,py);
        /*
         * Radius is set to three tenths of the lesser of the axes, then
         * all size dependent items are calculated
         */
        radius = (6 * (Math.min(w, h))) / 20;

        // With a 400 x 600 canvas the radius is 6 * 400 / 20 = 120, so labels sit 96 pixels from
        // the centre, long ticks are 12 pixels and short ticks 6.
        arrowMidLen = (radius * 4) / 5;

        tacca = radius / 10;
        mezzatacca = tacca / 2;

        // the ring around the inner bounding box is the text height plus a small padding (of 4 pixels)
        float innerPadding = textHeight + 4;
        // The border band is one and a half inner paddings plus a long tick; a 16-pixel inner
        // padding and a 12-pixel tick give 36 pixels.
        float outerPadding = (float) (innerPadding * 1.5) + tacca;

        // these make up the gradient used to draw the compass border
        borderGradientColors[2] = r.getColor(R.color.outer_border);
        borderGradientColors[1] = r.getColor(R.color.outer_border);
        borderGradientColors[0] = Color.TRANSPARENT;

        borderGradientPositions[2] = 1f;
        // The gradient is transparent inside the band's inner edge, then border colour out to the
        // full radius; a 36-pixel band with radius 120 starts at 0.7. Equal stops at indexes 0 and
        // 1 make the change sharp instead of a fade.
        borderGradientPositions[1] = 1f - outerPadding / radius;
        borderGradientPositions[0] = 1f - outerPadding / radius;

        // construct a rect based on the radius calculated above, then draw TWO circles in it
        innerBoundingBox = new RectF(center.x - radius + innerPadding,
                center.y - radius + innerPadding,
                center.x + radius - innerPadding,
                center.y + radius - innerPadding);

        innerRadius = innerBoundingBox.height() / 2;
        float halfpad = innerPadding / 2;
        mPath.reset();
        // Build the tick marks for the inside of the compass
        for (int a = 0; a < 360; a = a + 5) {
            int tackLen = tacca;
            if (a % 30 != 0) {
                tackLen = mezzatacca;
            }


            double pox = (innerRadius - halfpad) * Math.cos(a * DEG2RAD);
            double pix = (innerRadius - halfpad - tackLen) * Math.cos(a * DEG2RAD);
            double poy = (innerRadius - halfpad) * Math.sin(a * DEG2RAD);
            double piy = (innerRadius - halfpad - tackLen) * Math.sin(a * DEG2RAD);
            mPath.moveTo((float) pox, (float) poy);
            mPath.lineTo((float) pix, (float) piy);
        }

        float indicatorLen = innerRadius - innerPadding;
        // The indicator in the top of the compass
        indicatorPath.reset();
        // A narrow triangle, 10 pixels wide at its base, pointing up. It is drawn before the
        // canvas is rotated, so it stays fixed and marks the current heading.
        indicatorPath.moveTo(0, -indicatorLen);
        indicatorPath.lineTo(5, -indicatorLen + halfpad);
        indicatorPath.lineTo(-5, -indicatorLen + halfpad);
        indicatorPath.close();
        mArrowPath.reset();
        // The target arrow lies wholly outside the radius, between 5 and 35 pixels beyond it, with
        // its notch 10 pixels out.
        mArrowPath.moveTo(0, -radius - 35);
        mArrowPath.lineTo(-20, -radius - 5);
        mArrowPath.lineTo(0, -radius - 10);
        mArrowPath.lineTo(20, -radius - 5);
        mArrowPath.close();

        // Same outline as mArrowPath; that one is filled with the translucent red paint and this
        // one is stroked in black.
        mArrowBorder.reset();
        mArrowBorder.moveTo(0, -radius - 35);
        mArrowBorder.lineTo(-20, -radius - 5);
        mArrowBorder.lineTo(0, -radius - 10);
        mArrowBorder.lineTo(20, -radius - 5);
        mArrowBorder.close();

        borderGradient = new RadialGradient(center.x, center.y, radius,
                borderGradientColors, borderGradientPositions, Shader.TileMode.CLAMP);
        borderPaint.setShader(borderGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Geometry is recomputed on every draw, so a size change needs no extra hook, but each
        // frame allocates a new Point, RectF and gradient.
        reMeasure(canvas);
        canvas.drawColor(Color.TRANSPARENT);


        canvas.drawOval(innerBoundingBox, borderPaint);
        canvas.drawOval(innerBoundingBox, circlePaint);
        canvas.save();
        canvas.translate(center.x, center.y);

        canvas.drawPath(indicatorPath, indicatorPaint);
        // Rotating by minus the orientation turns the dial against the device heading. Everything
        // drawn from here until restore follows this rotation.
        canvas.rotate(-mOrientation);
        canvas.drawPath(mPath, circlePaint);
        float w[] = new float[11];
        // Widths are looked up by index into this string: 0-3 are N, E, S, W and 4-10 are the
        // digits 0 to 6, so "30" is centred using w[7] + w[4].
        circlePaint.getTextWidths("NESW0123456", w);

        canvas.drawText("N", 0, 1, -w[0] / 2, -arrowMidLen, circlePaint);
        // Each 30-degree turn moves to the next label position; twelve labels cover the full
        // circle, and restore undoes the total rotation.
        canvas.rotate(30);
        canvas.drawText("30", 0, 2, -(w[7] + w[4]) / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("60", 0, 2, -(w[10] + w[4]) / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("E", 0, 1, -w[1] / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("120", 0, 3, -(w[5] + w[6] + w[4]) / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("150", 0, 3, -(w[5] + w[9] + w[4]) / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("S", 0, 1, -w[2] / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("210", 0, 3, -(w[6] + w[5] + w[4]) / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("240", 0, 3, -(w[6] + w[8] + w[4]) / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("W", 0, 1, -w[3] / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("300", 0, 3, -(w[7] + w[4] + w[4]) / 2, -arrowMidLen, circlePaint);
        canvas.rotate(30);
        canvas.drawText("330", 0, 3, -(w[7] + w[7] + w[4]) / 2, -arrowMidLen, circlePaint);

        canvas.restore();

        if (mDirection > -1) {
            canvas.save();
            canvas.translate(center.x, center.y);
            // The arrow angle is the target direction relative to the dial, corrected by the
            // declination; orientation 10, declination 2 and direction 90 rotate it by 78 degrees.
            canvas.rotate(-mOrientation - declination + mDirection);
            canvas.drawPath(mArrowPath, arrowPaint);
            canvas.drawPath(mArrowBorder, arrowBorderPaint);
            canvas.restore();
        }
    }

}
