/*
 * Lays out a post bar with a send button and an add-photo image, and keeps its post area visible
 * above the soft keyboard. It does this by adding bottom padding whenever a global layout pass
 * finds much of the window covered. setFragment shows a given fragment in this view's
 * R.id.post_fragment_layout container through the host activity's support fragment manager. If the
 * normal commit throws IllegalStateException, it repeats the transaction with a commit that allows
 * state loss.
 */
package com.galtafen.uikit.bottompost;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtafen.uikit.R;

/**
 * 底部对话视图
 * ClassName:BottomPost
 */
public class BottomPost extends LinearLayout {

    /**
     * Kept from the constructor and cast to FragmentActivity in setFragment, so the view must be
     * created with such a context before setFragment is called, or the cast throws
     * ClassCastException.
     */
    private Context mContext;
    private Button mPostButton;
    private ImageView mAddPhoto;

    public BottomPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }


    private void initView() {
        // Inflating with attachToRoot true returns this layout itself, so the lookups below search
        // the children just added.
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bottom_post_view, this, true);
        View post_layout = view.findViewById(R.id.post_layout);
        mPostButton = (Button) view.findViewById(R.id.bottom_post_button);
        mAddPhoto = (ImageView) view.findViewById(R.id.bottom_add_photos);
        // The same view is both the one padded and the one measured, so the padding pushes the
        // measured area up until its bottom meets the visible frame.
        controlKeyboardLayout(post_layout, post_layout);
    }


    /**
     * isAdded decides whether an add is needed, so calling this again with the same fragment only
     * shows it instead of adding a second copy.
     */
    public void setFragment(Fragment fragment) {
        FragmentActivity bottomPostContext = (FragmentActivity) mContext;
        try {
            if (!fragment.isAdded()) {
                bottomPostContext.getSupportFragmentManager()
                        .beginTransaction().add(R.id.post_fragment_layout, fragment)

                        .show(fragment).commit();
            } else {
                bottomPostContext.getSupportFragmentManager()
                        .beginTransaction()
                        .show(fragment).commit();
            }
        } catch (IllegalStateException e) {
            // If the transaction throws IllegalStateException, this repeats it (adding the fragment
            // if still needed) and commits allowing state loss.
            FragmentTransaction transaction = bottomPostContext.getSupportFragmentManager()
                    .beginTransaction();
            if (!fragment.isAdded()) {
                transaction.add(R.id.post_fragment_layout, fragment);
            }
            transaction.show(fragment).commitAllowingStateLoss();
        }

    }


    /**
     * The listener is never removed and runs on every layout pass of root's tree, so each call to
     * this method registers one more listener.
     */
    public void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        // 若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                            // Example: root view height 1920 and visible bottom 1100 give 820
                            // hidden pixels, so the keyboard counts as shown; a view at y 900 with
                            // height 300 ends at 1200, so the padding becomes 100.
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);
                            // 计算root滚动高度，使scrollToView在可见区域
                            int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            // A zero result leaves the current padding in place rather than
                            // resetting it.
                            if (srollHeight != 0) {
                                root.setPadding(0, 0, 0, srollHeight);
                            }
                        } else {
                            // 键盘隐藏
                            root.setPadding(0, 0, 0, 0);
                        }
                    }
                });
    }
}
