/*
 * Wraps each subclass screen in a shared frame: a custom title bar, a content container, a
 * no-network panel with a retry button, and a swipe-refresh layout that starts disabled. onCreate
 * looks up all of these views, so every other method depends on it having run first. A subclass's
 * setContentView calls fill the content container instead of replacing the frame. Page start and
 * stop, resume and pause are reported to the analytics manager, and the page is named after the
 * class name taken from toString.
 */
package com.galtafen.tici.view.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.analytics.AnalyticsManager;
import com.galtafen.tici.R;
import com.galtafen.uikit.title.Title;

import java.io.Serializable;

public class BaseActivity extends AppCompatActivity implements Serializable {
    private Title mTitle;

    private ViewGroup mContent;

    private View mNoNetView;
    private Button mRetry;
    private SwipeRefreshLayout mRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content is set, so this comes first.
        // The super call is used because this class's own setContentView writes into mContent,
        // which is still null at this point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_base);

        mTitle = (Title) findViewById(R.id.base_title);
        mContent = (ViewGroup) findViewById(R.id.base_content);

        mNoNetView = findViewById(R.id.base_no_network);
        mRetry = (Button) findViewById(R.id.base_retry);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.base_refresh);
        // Pull-to-refresh stays off until a subclass turns it on through getRefresh.
        mRefresh.setEnabled(false);
        setDefaultTitle();
        tranStatus();
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        AnalyticsManager.getInstance(this).onPageStart(getRunningActivityName());
    }

    public void tranStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19. On older devices the call is skipped and the
        // status bar stays as it is.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private String getRunningActivityName() {
        String contextString = this.toString();
        // Relies on the default Object.toString form "package.Class@hash", so
        // "com.galtafen.tici.MainActivity@1a2b" gives "MainActivity". Without an "@", indexOf returns
        // -1 and substring throws.
        return contextString.substring(contextString.lastIndexOf(".") + 1,
                contextString.indexOf("@"));
    }

    public void dissmissTitleBottomLine() {
        mTitle.dismissBottomLine();
    }

    public void showTitleBottomLine() {
        mTitle.showBottomLine();
    }

    public void setTitleName(String text) {
        mTitle.setTitle(text);
    }

    public void hideTitleBar() {
        mTitle.setVisibility(View.GONE);
    }

    public void setDefaultTitle() {
        // Alpha 255 makes the title background fully opaque. The right-side title helpers call
        // this again, which rewires the back button to finishActivity each time.
        mTitle.findViewById(R.id.title_bg).getBackground().setAlpha(255);
        ((ImageView) (mTitle.findViewById(R.id.left_image)))
                .setImageResource(R.drawable.ic_return);
        ((RelativeLayout) (mTitle.findViewById(R.id.rl_base_back)))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
    }

    /**
     * Back taps in the title go through this method, so a subclass can override it to change what
     * back does.
     */
    public void finishActivity() {
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance(this).onPause(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same derived name as onPageStart in onCreate, so the start and stop events pair
        // up.
        AnalyticsManager.getInstance(this).onPageStop(getRunningActivityName());
    }


    @Override
    public void setContentView(View v) {
        // Clearing first means each call replaces the previous content. The title, the no-network
        // panel and the refresh layout sit outside mContent and are left untouched.
        mContent.removeAllViews();
        mContent.addView(v);
    }

    @Override
    public void setContentView(int id) {
        // The layout is inflated with a null parent, so the layout attributes on its root element
        // are not applied before it is added to mContent.
        View view = View.inflate(this, id, null);
        setContentView(view);
    }


    public Title getCustomTitle() {
        return this.mTitle;
    }

    public void setRightCustomTextTitle(String titleText, String textValue,
            View.OnClickListener listener) {
        setDefaultTitle();
        setTitleName(titleText);
        // setDefaultTitle does not touch right_text or right_image, so right-side views shown by
        // earlier calls stay visible.
        TextView rightText = (TextView) ((mTitle.findViewById(R.id.right_text)));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(textValue);
        rightText.setOnClickListener(listener);
    }

    public void setRightCustomImageTitle(String titleText, int resId,
            View.OnClickListener listener) {
        setDefaultTitle();
        setTitleName(titleText);
        ImageView rightImage = (ImageView) ((mTitle.findViewById(R.id.right_image)));
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(listener);
        rightImage.setImageResource(resId);
    }


    public SwipeRefreshLayout getRefresh() {
        return mRefresh;
    }

    public void showNoNetView() {
        // Content and the no-network panel are toggled opposite each other, so only one of them is
        // visible. dimissNoNetView reverses this.
        mContent.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.VISIBLE);
    }

    public void dimissNoNetView() {
        mContent.setVisibility(View.VISIBLE);
        mNoNetView.setVisibility(View.GONE);
    }

    public void setRetryButton(View.OnClickListener listener) {
        // This only attaches the listener. Hiding the no-network panel again is left to the
        // caller, through dimissNoNetView.
        mRetry.setOnClickListener(listener);
    }
}
