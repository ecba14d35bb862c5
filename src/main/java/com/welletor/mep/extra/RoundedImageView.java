package com.welletor.mep.extra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Crops the profile and user photos into circles
 */
public class RoundedImageView {

    /**
     * @param bitmap the photo
     * @param radius the diameter of the circle in pixels
     * @return the photo scaled to radius x radius, cropped into a circle
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int radius) {
        Bitmap scaled = bitmap.getWidth() != radius || bitmap.getHeight() != radius
                ? Bitmap.createScaledBitmap(bitmap, radius, radius, false) : bitmap;
        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, radius, radius);
        canvas.drawBitmap(scaled, rect, rect, paint);
        return output;
    }
}
