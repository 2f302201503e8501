/*
 * Loads the image at the url extra through Glide and shows it in one ImageView after rebuilding it
 * strip by strip. The bitmap is re-encoded as PNG and fed to a BitmapRegionDecoder. It is then
 * decoded in horizontal strips at most 3000 pixels tall and redrawn onto one full-size bitmap that
 * becomes the view's content.
 */
package com.galtafen.tici.view.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galtafen.tici.R;
import com.galtafen.tici.view.base.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LongImageActivity extends BaseActivity {

    private ImageView mImageView1;
    /**
     * Reused for every strip; each decode sets its bounds first.
     */
    private Rect mRect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.long_image_activity);
        setTitleName("来电提醒");
        mImageView1 = (ImageView) findViewById(R.id.iv_big);
        String url = getIntent().getStringExtra("url");
        mRect = new Rect();
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        setBitmapToImg(resource);
                    }
                });
    }

    /**
     * Example: a 7500-pixel-tall bitmap gives num 2 and remainder 1500, so strips 0 to 3000, 3000
     * to 6000 and 6000 to 7500 are decoded. A bitmap under 3000 pixels gives num 0 and is drawn as
     * it is. An IOException is printed and the view is left unchanged.
     */
    private void setBitmapToImg(Bitmap bitmap) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ByteArrayInputStream bais=new ByteArrayInputStream(out.toByteArray());

            BitmapRegionDecoder mDecoder = BitmapRegionDecoder.newInstance(bais, true);

            int picWidth = mDecoder.getWidth();
            int picHeight = mDecoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Strip height in pixels; num counts the full strips and remainder the rows left below
            // them.
            int unitHeight = 3000;
            int num = picHeight / unitHeight;
            int remainder = picHeight % unitHeight;
            List<Bitmap> bps = new ArrayList<>();
            if (num == 0) {
                bps.add(bitmap);
            } else {
                for (int i = 0; i < num; i++) {
                    mRect.set(0, i * unitHeight, picWidth, (i + 1) * unitHeight);
                    bps.add(mDecoder.decodeRegion(mRect, options));
                }
                if (remainder > 0) {
                    mRect.set(0, num * unitHeight, picWidth, picHeight);
                    bps.add(mDecoder.decodeRegion(mRect, options));
                }
            }
            // The decoder is released once every strip is decoded, since the drawing below uses
            // only the strip bitmaps.
            mDecoder.recycle();
            // The output is a new ARGB_8888 bitmap of the full picture size, and strips are
            // stacked by adding each one's height to the running y offset.
            Bitmap tem_bitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tem_bitmap);
            Paint paint = new Paint();
            int height = 0;
            for (int i = 0; i < bps.size(); i++) {
                Bitmap b = bps.get(i);
                canvas.drawBitmap(b, 0, height, paint);
                height += b.getHeight();
                // Each decoded strip is recycled right after it is drawn; the original bitmap
                // belongs to Glide and is left for it to manage.
                if (b != bitmap) {
                    b.recycle();
                }
            }
            mImageView1.setImageBitmap(tem_bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
