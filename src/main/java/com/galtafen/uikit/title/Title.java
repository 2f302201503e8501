/*
 * Builds a navigation title bar by inflating a layout into this LinearLayout and keeping its left,
 * right and center frame slots, its background container and its bottom divider. Clicks on the
 * left and right frames go through one shared handler to whichever OnFunctionalAreaClickListener
 * was set last, either directly or through the setTitle variants. Callers can put one custom view
 * in each slot. A map remembers it, so the next addViewTo for that slot swaps it out and
 * dismissCutomerView can hide it.
 */
package com.galtafen.uikit.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用导航标题控件
 */
public class Title extends LinearLayout {

    /**
     * Slot keys for addViewTo and dismissCutomerView; addViewTo ignores any other value.
     */
    public static final int POSTION_LEFT = 0;
    public static final int POSTION_RIGHT = 1;
    public static final int POSTION_CENTER = 2;

    private FrameLayout mLeft, mRight, mCenter;
    private LinearLayout mTitleView;
    private View mBottomLine;
    private OnFunctionalAreaClickListener mListener;
    /**
     * Holds at most one custom view per slot key, namely the latest one added.
     */
    private Map<Integer, View> mCustomerViewMap = new HashMap<Integer, View>();

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The string equals Context.LAYOUT_INFLATER_SERVICE. Inflating with attach set to true
        // adds the layout's root as a child of this view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.title, this, true);
        mRight = (FrameLayout) findViewById(R.id.right_title_main);
        mLeft = (FrameLayout) findViewById(R.id.left_title_main);
        mCenter = (FrameLayout) findViewById(R.id.center_title_main);
        mTitleView = (LinearLayout) findViewById(R.id.title_bg);
        mBottomLine = (View) findViewById(R.id.title_bottom_line);
        // Only the left and right frames are wired, so taps on the center slot never reach the
        // listener.
        mRight.setOnClickListener(mClickListener);
        mLeft.setOnClickListener(mClickListener);
    }

    public void dismissBottomLine(){
        mBottomLine.setVisibility(GONE);
    }
    
    public void showBottomLine(){
        mBottomLine.setVisibility(VISIBLE);
    }
    
    /**
     * 添加自定义控件,会删除原有的
     */
    public void addViewTo(View view,int postion){
    	View oldView = mCustomerViewMap.get(postion);
    	if(postion==POSTION_LEFT){
    		// Only the previously added custom view is removed. Other children the layout put in
    		// the frame stay, and the new view is appended after them.
    		if(oldView!=null)mLeft.removeView(oldView);
    		mLeft.addView(view);
    		mCustomerViewMap.put(POSTION_LEFT, view);
    	}else if(postion==POSTION_RIGHT){
    		if(oldView!=null)mRight.removeView(oldView);
    		mRight.addView(view);
    		mCustomerViewMap.put(POSTION_RIGHT, view);
    	}else if(postion==POSTION_CENTER){
    		if(oldView!=null)mCenter.removeView(oldView);
    		mCenter.addView(view);
    		mCustomerViewMap.put(POSTION_CENTER, view);
    	}
    }
    
    /**
     * 隐藏一个自定义的View
     */
    public void dismissCutomerView(int postion){
    	// Expects a view that addViewTo registered for this position. The view stays attached and
    	// keeps its map entry; GONE only hides it and frees its space.
    	View oldView = mCustomerViewMap.get(postion);
    	oldView.setVisibility(View.GONE);
    }

    public void setOnFunctionalAreaClickListener(OnFunctionalAreaClickListener listener) {
        mListener = listener;
    }

    /**
     * Matches the clicked view by identity against the two frames. mListener is read at click
     * time, so swapping listeners takes effect on the next tap without rewiring.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }
            if (mLeft == v) {
                mListener.onLeftClick(v);
            } else if (mRight == v) {
                mListener.onRightClick(v);
            }
        }
    };
    
    public void hideRight(){
    	// INVISIBLE keeps the slot's space in the layout. dimissRight uses GONE, which lets the
    	// other slots reflow.
    	mRight.setVisibility(View.INVISIBLE);
    }
    
    public void dimissRight(){
    	mRight.setVisibility(View.GONE);
    }
    
    public void showRight(){
    	mRight.setVisibility(View.VISIBLE);
    }
    
    public void hideLeft(){
    	mLeft.setVisibility(View.INVISIBLE);
    }
    
    public void dismissLeft(){
    	mLeft.setVisibility(View.GONE);
    }
    
    public void showLeft(){
    	mLeft.setVisibility(View.VISIBLE);
    }
    
    public void setTitle(String title){
    	// Passes null for both side texts and the listener. Both sides are hidden, and any
    	// listener set earlier is cleared.
    	setTitle(title, null, null, null);
    }
    
    /**
     * 设置基础控件
     * @param title 标题
     * @param right 右侧文字, 设置null则隐藏
     * @param left 左侧文字, 设置null则隐藏
     * @param listener 如果不为null,则会赋予最后一次设置范围事件
     */
    public void setTitle(String title,String right,String left,OnFunctionalAreaClickListener listener){
    	// Each call looks the text views up again by id. Only text and visibility change here, not
    	// color, so a color applied by setTitleWhite remains.
    	TextView theTitle = (TextView) findViewById(R.id.center_text);
    	theTitle.setText(title);
    	TextView theRight = (TextView) findViewById(R.id.right_text);
    	TextView theLeft = (TextView) findViewById(R.id.left_text);
    	if(right!=null){
    		theRight.setVisibility(View.VISIBLE);
    		theRight.setText(right);
    	}else{
    		theRight.setVisibility(View.GONE);
    	}
    	if(left!=null){
    		theLeft.setVisibility(View.VISIBLE);
    		theLeft.setText(left);
    	}else{
    		theLeft.setVisibility(View.GONE);
    	}
    	// Either branch leaves the field equal to the argument, so passing null also removes a
    	// listener installed by setOnFunctionalAreaClickListener.
    	if(listener!=null){
    		this.mListener = listener;
    	}else{
    		this.mListener = null;
    	}
    }

    /**
     * 设置基础控件
     * @param title 标题
     * @param right 右侧文字, 设置null则隐藏
     * @param left 左侧文字, 设置null则隐藏
     * @param listener 如果不为null,则会赋予最后一次设置范围事件
     */
    public void setTitleWhite(String title,String right,String left,OnFunctionalAreaClickListener listener){
        TextView theTitle = (TextView) findViewById(R.id.center_text);
        theTitle.setText(title);
        TextView theRight = (TextView) findViewById(R.id.right_text);
        TextView theLeft = (TextView) findViewById(R.id.left_text);
        ((TextView) findViewById(R.id.center_text)).setTextColor(0xffffffff);
        if(right!=null){
            theRight.setVisibility(View.VISIBLE);
            theRight.setText(right);
            // 0xffffffff is opaque white in ARGB. The title always gets it, but each side gets it
            // only when shown, so a hidden side keeps its previous color.
            theRight.setTextColor(0xffffffff);
        }else{
            theRight.setVisibility(View.GONE);
        }
        if(left!=null){
            theLeft.setVisibility(View.VISIBLE);
            theLeft.setText(left);
            theLeft.setTextColor(0xffffffff);
        }else{
            theLeft.setVisibility(View.GONE);
        }
        if(listener!=null){
            this.mListener = listener;
        }else{
            this.mListener = null;
        }
    }

    /**
     * 设置背景
     */
    public void setTitleBackground(int color){
    	// Colors the title_bg container, not this LinearLayout itself.
    	mTitleView.setBackgroundColor(color);
    }

    /**
     * 设置背景
     */
    public void setTitleBackgroundResource(int resid){
        mTitleView.setBackgroundResource(resid);
    }
    
    public void disableRight(){
    	// While disabled, taps on the right frame are not dispatched, so onRightClick is not
    	// called until enableRight runs.
    	mRight.setEnabled(false);
    }
    
    public void enableRight(){
    	mRight.setEnabled(true);
    }
    
    public interface OnFunctionalAreaClickListener {
        public void onLeftClick(View v);

        public void onRightClick(View v);
    }

}
