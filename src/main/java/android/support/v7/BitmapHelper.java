/*
 * Builds render frames from photos. decodeFile loads a photo scaled down by powers of two, and
 * blurredBackground makes a blurred backdrop that covers the frame. fitOnBackground centres the
 * whole photo on such a backdrop, and overlay blends one image over another, each drawing into a
 * fresh ARGB_8888 bitmap.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Bitmap helpers of the render services: every result is a new bitmap, so the caller may recycle
 * its inputs.
 */
public class BitmapHelper {

    /**
     * Decodes the file, halving it while it stays at least as large as it will be shown in a
     * 720x1280 frame.
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options and returns no pixels, so the sample
        // size is chosen before any memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 3000x4000 photo keeps halving at 1 and 2, because 1500 and 750 are still at
        // least 720. It stops at 4, since 375 and 500 fall below both limits, and decodes to about
        // 750x1000.
        while (options.outWidth / (sampleSize * 2) >= 720 || options.outHeight / (sampleSize * 2) >= 1280) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The frame background: the photo blown up to cover width x height and blurred by drawing a
     * sixteenth-size copy back up with filtering.
     */
    public static Bitmap blurredBackground(Bitmap bitmap, int width, int height) {
        // The larger ratio makes the image cover the frame. For example, 1000x500 into 720x1280
        // scales by 2.56 to 2560x1280 and is centred at left -920, so its sides are cut off.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float scaledWidth = bitmap.getWidth() * scale;
        float scaledHeight = bitmap.getHeight() * scale;
        // Math.max(1, ...) stops a tiny target from asking for a zero-size bitmap, which
        // createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (scaledWidth / 16)), Math.max(1, (int) (scaledHeight / 16)), true);
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        float left = (width - scaledWidth) / 2.0f;
        float top = (height - scaledHeight) / 2.0f;
        canvas.drawBitmap(small, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The small copy is needed only for this draw, so its pixels are released at once.
        small.recycle();
        return background;
    }

    /**
     * The whole photo fitted in the middle of width x height over the background.
     */
    public static Bitmap fitOnBackground(Bitmap bitmap, Bitmap background, int width, int height, Context context) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, null, new RectF(0.0f, 0.0f, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The smaller ratio keeps the whole photo inside the frame. For example, 1000x500 into
        // 720x1280 scales by 0.72 to 720x360 and lands from 0,460 to 720,820.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float left = (width - bitmap.getWidth() * scale) / 2.0f;
        float top = (height - bitmap.getHeight() * scale) / 2.0f;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, width - left, height - top), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The overlay drawn at 0,0 over a copy of base with the given alpha (255 is opaque).
     */
    public static Bitmap overlay(Bitmap base, Bitmap overlay, int alpha) {
        // The result takes the size of base, so any part of overlay beyond it is clipped.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0.0f, 0.0f, null);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
        return result;
    }
}
