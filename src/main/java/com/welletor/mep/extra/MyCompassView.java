/*
 * Draws a simple compass: a circle, a border around the view, a needle from the center at the
 * angle last passed to updateData, and that angle as text. updateData stores the value and
 * requests a redraw.
 */
package com.welletor.mep.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class MyCompassView extends View {

    private Paint paint;
    private float position = 0.f;

    public MyCompassView(Context context) {
        super(context);
        init();
    }

    private void init() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setTextSize(25);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The circle's radius is 60% of the larger half-dimension, so a 400x300 view gives center
        // (200,150) and radius 120. The needle turns -position from degrees to radians using 3.143
        // for pi: a position of 0 points straight up and 90 points left.
        int xPoint = getMeasuredWidth() / 2;
        int yPoint = getMeasuredHeight() / 2;

        // radius of the circle
        float radius = (float) (Math.max(xPoint, yPoint) * 0.6);

        // drawing the circle
        canvas.drawCircle(xPoint, yPoint, radius, paint);

        // drawing the border of the view
        canvas.drawRect(0 , 0 , getMeasuredWidth() , getMeasuredHeight() , paint);

        // drawing line of compass
        canvas.drawLine(xPoint, yPoint, (float) (xPoint + Math.sin(-position / 180.0 * 3.143) * radius), (float) (yPoint - radius * Math.cos(-position / 180.0 * 3.143)), paint);

        // degrees display in compass
        canvas.drawText(String.valueOf(position), xPoint, yPoint, paint);

    }

    public void updateData(float value) {

        position = value;
        invalidate(); // onDraw Called

    }

}
