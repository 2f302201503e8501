/*
 * Image view that clips its drawing to a rectangle with rounded corners of radius yuanJiao pixels.
 * onLayout caches the view size, and onDraw builds the clip path from that cached size before
 * letting AppCompatImageView draw the image inside it.
 */
package com.galtafen.tici.view.base.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galtafen.uikit.UiUtils;

public class RoundedImageView extends AppCompatImageView {
    float width, height;
    /**
     * Starts at 20, but the three-argument constructor, which every constructor chains into,
     * replaces it with 6dp converted to pixels.
     */
    int yuanJiao = 20;
    public RoundedImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        yuanJiao = UiUtils.dip2px(context, 6);
    }

    private void init(Context context, AttributeSet attrs) {
        // Before API 18, Canvas.clipPath is not supported on hardware-accelerated canvases, so
        // software rendering is forced on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(AppCompatImageView.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Both sizes are 0 until the first layout, so nothing is clipped. For a 100x80 view with
        // radius 18, the top edge runs from x=18 to x=82, and each corner is a quadratic curve
        // using the corner point as its control point.
        if ((width >= yuanJiao) && (height > yuanJiao)) {
            Path path = new Path();
            path.moveTo(yuanJiao, 0);
            path.lineTo(width - yuanJiao, 0);
            path.quadTo(width, 0, width, yuanJiao);
            path.lineTo(width, height - yuanJiao);
            path.quadTo(width, height, width - yuanJiao, height);
            path.lineTo(yuanJiao, height);
            path.quadTo(0, height, 0, height - yuanJiao);
            path.lineTo(0, yuanJiao);
            path.quadTo(0, 0, yuanJiao, 0);
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }

    /**
     * Takes the radius in dp and stores it in pixels.
     */
    public void setYuanJiao(int yuanJiao) {
        this.yuanJiao = UiUtils.dip2px(getContext(), yuanJiao);
    }
}
