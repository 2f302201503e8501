/*
 * Shows the first-run consent text, built in code, in which the two document titles are tappable
 * spans that open BaseWebViewActivity with the page address under "ClickUrl". The constructor
 * blocks back-press and outside-touch cancelling, so the two buttons are the only way to close it.
 * Either button dismisses the dialog before it calls the ConfirmListener, if one is set.
 */
package com.galtafen.tici.view.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.view.base.BaseWebViewActivity;

/**
 * First-run consent: the user agreement and privacy policy (each opens in a web page) with
 * agree / disagree. It cannot be dismissed any other way.
 */
public class FirstTipDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private ConfirmListener mListener;

    public FirstTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setConfirmListener(ConfirmListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_tip);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Clears the default window background so that only the layout's own look shows around
            // the content.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The width is 80% of the screen width and the height wraps the content; on a screen
            // 1080 px wide that gives (int) 864.0 = 864 px.
            window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView content = (TextView) findViewById(R.id.first_tip_content);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！请您在使用前仔细阅读并充分理解");
        appendLink(text, "《用户协议》", ConstUrl.AGREEMENT_URL);
        text.append("和");
        appendLink(text, "《隐私政策》", ConstUrl.USER_PRIVACY_URL);
        text.append("。点击“同意”即表示您已阅读并同意上述条款。");
        content.setText(text);
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would never
        // receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.first_tip_confirm).setOnClickListener(this);
        findViewById(R.id.first_tip_cancel).setOnClickListener(this);
    }

    private void appendLink(SpannableStringBuilder text, String label, final String url) {
        // The start is read before the label is appended, so the span covers exactly the label;
        // for example, with 20 characters already present and a 6-character label, the span runs
        // from 20 to 26. With SPAN_EXCLUSIVE_EXCLUSIVE, text appended later, such as "和", does not
        // join the link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("ClickUrl", url);
                getContext().startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With no listener set, either button only closes the dialog.
        if (mListener == null) return;
        if (v.getId() == R.id.first_tip_confirm) {
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }
}
