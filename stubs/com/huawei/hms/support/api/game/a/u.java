// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

/** The floating view: a solid round button, with a red dot while a red-dot notice is on. */
class u extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WindowManager.LayoutParams mParams;
    private boolean mRed;

    u(Activity activity) {
        super(activity);
    }

    void a(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /** Sizes the view: 48dp square. */
    void a() {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mParams.width = size;
        mParams.height = size;
    }

    void a(boolean red) {
        mRed = red;
        invalidate();
    }

    boolean b() {
        return mRed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(r, r, r, mPaint);
        if (mRed) {
            mPaint.setColor(Color.RED);
            canvas.drawCircle(r * 1.6f, r * 0.4f, r * 0.3f, mPaint);
        }
    }
}
