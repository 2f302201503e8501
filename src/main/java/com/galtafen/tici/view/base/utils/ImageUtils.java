package com.galtafen.tici.view.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shrinks photos before upload: scaled so the long side is at most MAX_SIDE px, turned upright
 * from the EXIF orientation, and saved as JPEG with the quality lowered until it fits the size.
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1280;
    /** The folder the profile editor empties when it closes. */
    private static final String SHARED_CACHE_DIR = "/qingyun/cache";
    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * Runs on the calling thread (file work: call it off the UI thread).
     *
     * @param maxKb        the largest size wanted, in KB
     * @param sharedCache  true: write into external storage's qingyun/cache folder, which the
     *                     profile editor clears on exit; false: into the app's own cache
     * @return the path of the compressed copy, or the original path when it cannot be decoded
     *         or written
     */
    public static String compressImage(Context context, String filePath, int maxKb, boolean sharedCache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return filePath;
        }
        int sample = 1;
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        bitmap = scaleAndRotate(bitmap, readDegree(filePath));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File dir = sharedCache
                ? new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SHARED_CACHE_DIR)
                : new File(context.getCacheDir(), "compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = context.getCacheDir();
        }
        File target = new File(dir, "img_" + System.currentTimeMillis() + "_" + sCount.incrementAndGet() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(target)) {
            out.writeTo(fos);
        } catch (IOException e) {
            return filePath;
        }
        return target.getAbsolutePath();
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, int degree) {
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale == 1f && degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
