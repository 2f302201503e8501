/*
 * Crops one image, from the starting intent's data or picked in MultiImageSelectorActivity, and
 * returns where it was written. prepare decodes the source downsampled and upright, then
 * centre-crops it to the requested ratio into mCropped for the preview. On confirm, save
 * compresses mCropped to the output Uri. Any failure ends the screen with RESULT_CANCELED. mSource
 * survives recreation so the image is decoded again, because the bitmap itself is not kept.
 */
package com.galtafen.uikit.crop.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtafen.uikit.R;
import com.galtafen.uikit.photopicker.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crops an image to the "aspectX":"aspectY" ratio (centred) and writes it in "outputFormat" to
 * the MediaStore.EXTRA_OUTPUT Uri, which comes back as the result's data. Without data in the
 * starting intent the user first picks an image. The crop is shown and written on "确定".
 */
public class CropActivity extends Activity implements View.OnClickListener {
    /**
     * Request code of the picker launched from onCreate; onActivityResult ignores any other code.
     */
    private static final int REQ_PICK = 301;
    /**
     * Decoding halves the image while its halved width or height is still at least this many
     * pixels, so each decoded side stays under twice this value.
     */
    private static final int MAX_SIDE = 1600;

    /**
     * Null until prepare succeeds; confirm does nothing while it is null.
     */
    private Bitmap mCropped;
    private Uri mSource;
    private ImageView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uikit_crop);
        mPreview = (ImageView) findViewById(R.id.uikit_crop_image);
        findViewById(R.id.uikit_crop_cancel).setOnClickListener(this);
        findViewById(R.id.uikit_crop_confirm).setOnClickListener(this);
        // A restored source takes precedence over the intent data, so after recreation the same
        // picked image is shown again.
        Uri source = savedInstanceState != null ? (Uri) savedInstanceState.getParcelable("source") : null;
        if (source == null) {
            source = getIntent().getData();
        }
        if (source != null) {
            prepare(source);
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(this, MultiImageSelectorActivity.class);
            pick.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
            startActivityForResult(pick, REQ_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK) {
            return;
        }
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        // A cancelled picker, no data or an empty list all cancel the whole crop.
        if (resultCode != RESULT_OK || paths == null || paths.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the first path is used, since the picker was asked for a single image.
        prepare(Uri.fromFile(new File(paths.get(0))));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null until a source is chosen, which onCreate treats as "still picking".
        outState.putParcelable("source", mSource);
    }

    private void prepare(Uri source) {
        mSource = source;
        Bitmap bitmap = decode(source);
        if (bitmap == null) {
            Toast.makeText(this, "图片无法读取", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // An absent aspectX or aspectY reads as 0, and centerCrop then keeps the whole image.
        mCropped = centerCrop(bitmap, getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));
        mPreview.setImageBitmap(mCropped);
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels, so the sample size is
            // known before the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Example: 4000x3000 gives 4000/2 = 2000 >= 1600, so sample becomes 2; then 4000/4 =
            // 1000 and 3000/4 = 750, so it stops, and the decode is 2000x1500.
            while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options, so inJustDecodeBounds from the first pass does not carry over.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            // The stream is opened again because the first pass has already consumed it.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // Rotation is applied after sampling, so the matrix works on the smaller bitmap.
            int degrees = rotation(uri);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * The EXIF orientation of the image, so camera shots are cropped upright.
     */
    private int rotation(Uri uri) {
        try {
            ExifInterface exif;
            // A file Uri can be read by path on every API level.
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    exif = new ExifInterface(in);
                }
            } else {
                return 0;
            }
            // Mirrored orientations and a missing tag fall to the default and give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * The largest centred part of the bitmap with the given ratio; the whole bitmap without one.
     */
    static Bitmap centerCrop(Bitmap source, int aspectX, int aspectY) {
        // A missing or non-positive part of the ratio means no crop.
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Compares width/height with aspectX/aspectY by cross-multiplying in long, to avoid int
        // overflow. Example: 3000x2000 at 1:1 gives 3000 > 2000, so width becomes 2000, and the
        // crop starts at x = 500, y = 0.
        if ((long) width * aspectY > (long) height * aspectX) {
            width = (int) ((long) height * aspectX / aspectY);
        } else {
            height = (int) ((long) width * aspectY / aspectX);
        }
        // Integer division can reach 0 for extreme ratios, and createBitmap needs at least one
        // pixel.
        width = Math.max(1, width);
        height = Math.max(1, height);
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    @Override
    public void onClick(View v) {
        // A confirm tap before the image is ready is ignored; the screen stays open.
        if (v.getId() == R.id.uikit_crop_confirm && mCropped != null) {
            save();
        } else if (v.getId() == R.id.uikit_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void save() {
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            // Without a caller-given output, the crop goes to a new file in the app's cache, named
            // with the current time and the format's extension.
            output = Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + "." + extension()));
        }
        // File Uris are written directly; other schemes go through the ContentResolver, which may
        // return null, hence the check below.
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            // Quality 90 applies to JPEG and WEBP; PNG ignores it. A false return from compress
            // counts as a write failure.
            if (out == null || !mCropped.compress(format(), 90, out)) {
                throw new IOException("cannot write " + output);
            }
        } catch (IOException | SecurityException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The Uri actually written, either the caller's or the cache file, comes back as the
        // result data.
        setResult(RESULT_OK, new Intent().setData(output));
        finish();
    }

    private String extension() {
        String format = getIntent().getStringExtra("outputFormat");
        // Lowercased so "PNG" and "png" choose the same format.
        return format == null ? "jpg" : format.toLowerCase();
    }

    private Bitmap.CompressFormat format() {
        String ext = extension();
        if ("png".equals(ext)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("webp".equals(ext)) {
            return Bitmap.CompressFormat.WEBP;
        }
        // Any value other than png or webp, including an absent one, is written as JPEG.
        return Bitmap.CompressFormat.JPEG;
    }
}
