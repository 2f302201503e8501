package com.galtafen.uikit.adboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.R;
import com.galtafen.uikit.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs an auto-advancing image carousel. Image views gather in mAdvPics. manage() then adds one
 * indicator dot per image, sets an adapter over that same list and starts a thread that posts the
 * next page index to viewHandler every 5 seconds. Touching the pager pauses the thread through
 * isContinue. Any page selection, by swipe or by timer, stores the page in mWhat and refreshes the
 * dots, so the timer carries on from the page shown.
 */
public class AdPagesManager {

    private Context mContext;

    private ImageClickListener mListener;

    /**
     * Indicator dots, one per image, created in manage().
     */
    private ImageView[] mImageViews = null;
    private ImageView mImageView = null;
    private ViewPager mAdvPager = null;
    private ViewGroup mGroup = null;

    /**
     * The adapter shares this list, so the index of a view here is its page position.
     */
    private List<View> mAdvPics = new ArrayList<View>();

    /**
     * Page index the timer posts next. It is written by the timer thread and by onPageSelected on
     * the UI thread, hence atomic.
     */
    private AtomicInteger mWhat = new AtomicInteger(0);
    /**
     * Volatile because the touch listener writes it on the UI thread while the timer thread reads
     * it.
     */
    private volatile boolean isContinue = true;

    public AdPagesManager(ViewPager pager, ViewGroup group, Context context) {
        this.mAdvPager = pager;
        this.mContext = context;
        this.mGroup = group;
    }

    /**
     * Sets the image as background. These views get no click listener, so ImageClickListener never
     * fires for them.
     */
    public void addImageViewById(int pic) {
        ImageView iv = new ImageView(mContext);
        iv.setBackgroundResource(pic);
        mAdvPics.add(iv);
    }

    public void addImageViewByDrawable(Drawable pic) {
        ImageView iv = new ImageView(mContext);
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iv.setBackground(pic);
        } else {
            iv.setBackgroundDrawable(pic);
        }
        mAdvPics.add(iv);
    }

    public void addImageViewByUrl(String url) {
        SimpleDraweeView img = new SimpleDraweeView(mContext);
        img.setImageURI(Uri.parse(url));
        img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is used without a null check, so setOnImageClickListener must be
                // called before any tap.
                mListener.onClick(view, mAdvPics.indexOf(view));
            }
        });
        mAdvPics.add(img);
    }

    public void setOnImageClickListener(ImageClickListener listener) {
        this.mListener = listener;
    }

    public boolean hasImages() {
        return !mAdvPics.isEmpty();
    }

    /**
     * The dot count is fixed here. Images added later reach the adapter's shared list but get no
     * dot.
     */
    public void manage() {
        // 将图片装载到数组中
        mImageViews = new ImageView[mAdvPics.size()];
        for (int i = 0; i < mAdvPics.size(); i++) {
            mImageView = new ImageView(mContext);
            // Each dot is 16dp by 4dp with a 6dp left margin. The padding is in raw pixels.
            LinearLayout.LayoutParams param =
                    new LinearLayout.LayoutParams(UiUtils.dip2px(mContext, 16), UiUtils.dip2px(mContext, 4));
            param.setMargins(UiUtils.dip2px(mContext, 6), 0, 0, 0);
            mImageView.setLayoutParams(param);
            mImageView.setPadding(12, 12, 12, 12);
            mImageViews[i] = mImageView;
            // The pager starts on page 0, so only the first dot starts focused.
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.shape_banner_index_focus);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.shape_banner_index_inactived);
            }

            mGroup.addView(mImageViews[i]);
        }

        mAdvPager.setAdapter(new AdvAdapter(mAdvPics));
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        mAdvPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // DOWN and MOVE pause the timer; UP and any other action, such as CANCEL, resume
                // it.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                // Returning false leaves the touch to the pager, so swiping still works.
                return false;
            }
        });

        // Sends the current index, then advances it and sleeps 5 s. The first switch goes out at
        // once, and with three images the pages run 0, 1, 2, 0. It ends when the pager leaves its
        // window, as when the screen is closed.
        final Thread timer = new Thread(new Runnable() {

            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    if (isContinue) {
                        viewHandler.sendEmptyMessage(mWhat.get());
                        whatOption();
                    }
                }
            }

        });
        mAdvPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.interrupt();
            }
        });
        timer.start();
    }

    /**
     * Bound to the thread that built the manager. It runs setCurrentItem there rather than on the
     * timer thread, and msg.what carries the page index.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdvPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    private void whatOption() {
        mWhat.incrementAndGet();
        // With 3 images, index 2 becomes 3, which is above 2, so it wraps to 0.
        if (mWhat.get() > mImageViews.length - 1) {
            // 回到第一张图片
            mWhat.set(0);
        }
        try {
            Thread.sleep(5 * 1000);// 每5秒切换一次图片
        } catch (InterruptedException e) {
            // A throwing sleep clears the interrupt flag. Setting it again lets the while check in
            // run() see it and stop the thread.
            Thread.currentThread().interrupt();
        }
    }

    // 指引页面数据适配器
    private final class AdvAdapter extends PagerAdapter {
        /**
         * The same list instance as mAdvPics, so clear() empties it too.
         */
        private List<View> views = null;

        public AdvAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1), 0);
            // The view itself serves as the page key, which isViewFromObject matches by identity.
            return views.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    // 指引页面更改事件监听器
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the timer in step with manual swipes. For page 1 of 3, dot 1 ends focused and
            // dots 0 and 2 inactive.
            mWhat.getAndSet(arg0);
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[arg0].setBackgroundResource(R.drawable.shape_banner_index_focus);
                if (arg0 != i) {
                    mImageViews[i].setBackgroundResource(R.drawable.shape_banner_index_inactived);
                }
            }
        }
    }

    /**
     * Empties the images and the dots. The adapter and the timer thread are left as they are.
     */
    public void clear() {
        if (mAdvPics != null) {
            mAdvPics.clear();
            mGroup.removeAllViews();
        }
    }

    public interface ImageClickListener {
        /**
         * position is the view's index in the page list, or -1 if it has been cleared from it.
         */
        void onClick(View view, int position);
    }
}
