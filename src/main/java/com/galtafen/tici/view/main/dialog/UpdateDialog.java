package com.galtafen.tici.view.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtafen.tici.R;

/**
 * New-version prompt: shows the version and its notes; "立即更新" hands the download to the
 * caller's DownloadConfirmListener and turns the dialog into a progress bar fed by setProgress.
 * setFinishHide (forced update) removes "以后再说".
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    public interface DownloadConfirmListener {
        void onConfirm();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DownloadConfirmListener mListener;
    private String mInfo;
    private String mVersion;
    private boolean mFinishHidden;
    private int mProgress = -1;

    private TextView mVersionView;
    private TextView mInfoView;
    private ProgressBar mProgressBar;
    private Button mConfirm;
    private View mCancel;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setConfirmListener(DownloadConfirmListener listener) {
        mListener = listener;
    }

    /** May be called before the dialog is first shown; the text is applied when it is. */
    public void setInfo(String info, String version) {
        mInfo = info;
        mVersion = version;
        refresh();
    }

    /** Hides the "later" button, so a forced update can only be accepted. */
    public void setFinishHide() {
        mFinishHidden = true;
        refresh();
    }

    /** Download progress in percent; safe to call from any thread. */
    public void setProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgress = Math.max(0, Math.min(100, progress));
                refresh();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mVersionView = (TextView) findViewById(R.id.update_version);
        mInfoView = (TextView) findViewById(R.id.update_info);
        mProgressBar = (ProgressBar) findViewById(R.id.update_progress);
        mConfirm = (Button) findViewById(R.id.update_confirm);
        mCancel = findViewById(R.id.update_cancel);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        refresh();
    }

    /** Each showing starts at the prompt again, also after a failed download. */
    @Override
    public void show() {
        mProgress = -1;
        if (mConfirm != null) {
            mConfirm.setEnabled(true);
            mConfirm.setText("立即更新");
            mProgressBar.setVisibility(View.GONE);
        }
        super.show();
        refresh();
    }

    private void refresh() {
        if (mVersionView == null) return;
        mVersionView.setText(TextUtils.isEmpty(mVersion) ? "发现新版本" : "发现新版本 V" + mVersion);
        mInfoView.setText(mInfo);
        mCancel.setVisibility(mFinishHidden || mProgress >= 0 ? View.GONE : View.VISIBLE);
        if (mProgress >= 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(mProgress);
            mConfirm.setEnabled(false);
            mConfirm.setText("正在下载 " + mProgress + "%");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCancel) {
            dismiss();
        } else if (v == mConfirm) {
            mProgress = 0;
            refresh();
            if (mListener != null) {
                mListener.onConfirm();
            }
        }
    }
}
