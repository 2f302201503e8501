/*
 * Message dialog with either a single OK button or a positive/negative pair, built directly with a
 * type or through the nested Builder. Constructors store the texts, listeners and type, then init
 * inflates the shared layout and caches both button rows. Each onStart rebuilds the content area
 * from the current title, message or custom view, rewires the buttons and shows only the row that
 * matches the type. A button with no listener dismisses the dialog. A button with a listener
 * leaves dismissing to that listener.
 */
package com.galtafen.uikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;

public class BaseMessageDialog extends BaseDialog {

    private DialogInterface.OnClickListener mPositiveButtonListener = null;
    private DialogInterface.OnClickListener mNegativeButtonListener = null;
    private Button confirm;
    private Button cancel;
    private Button okBtn;
    private CharSequence mMessage;
    private CharSequence mPositive;
    private CharSequence mNegative;
    private CharSequence mTitle;
    private View mCustomView;
    private View twoBtnLayout;
    private View oneBtnLayout;
    /**
     * Picks which button row onStart shows. The Builder path derives it, but the public
     * constructors take it as given, so a TYPE_ONE_BUTTON dialog shows no negative button even
     * when negative text is set.
     */
    private int mType = TYPE_ONE_BUTTON;

    public static final int TYPE_ONE_BUTTON = 1;
    public static final int TYPE_TWO_BUTTON = 2;
    /**
     * Compared with DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The default 0 matches
     * neither, so no button is bolded.
     */
    private int mHighLightButton;

    public BaseMessageDialog(Context context, int type) {
        super(context);
        mType = type;
        init();
    }

    /**
     * Collects options for the private constructor. A context must come from the constructor or
     * from setContext before build, because it goes straight to the dialog superclass.
     */
    public static class Builder{
        private  Context mContext;
        private DialogInterface.OnClickListener mPositiveButtonListener = null;
        private DialogInterface.OnClickListener mNegativeButtonListener = null;
        private DialogInterface.OnCancelListener mOnCancelListener = null;
        private CharSequence mMessage;
        private CharSequence mPositive;
        private CharSequence mNegative;
        private CharSequence mTitle;
        private View mCustomView;
        private boolean mCancelable = true;
        private int mHighLightButton;

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositive(CharSequence positive) {
            mPositive = positive;
            return this;
        }

        public Builder setNegative(CharSequence negative) {
            mNegative = negative;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButtonListener(DialogInterface.OnClickListener positiveButtonListener) {
            mPositiveButtonListener = positiveButtonListener;
            return this;
        }

        public Builder setNegativeButtonListener(DialogInterface.OnClickListener negativeButtonListener) {
            mNegativeButtonListener = negativeButtonListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setCustomView(View customView) {
            mCustomView = customView;
            return this;
        }
        public  Builder (){

        }
        public  Builder (Context context){
            mContext = context;
        }
        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setHighLightButton(int highLightButton) {
            mHighLightButton = highLightButton;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public BaseMessageDialog build(){
            return new BaseMessageDialog(this);
        }
    }

    /**
     * Values are copied before init, which only inflates views. onStart reads the copies later.
     */
    private BaseMessageDialog(Builder builder){
        super(builder.mContext);
        this.mPositiveButtonListener = builder.mPositiveButtonListener;
        this.mNegativeButtonListener = builder.mNegativeButtonListener;
        this.mMessage = builder.mMessage;
        this.mPositive = builder.mPositive;
        this.mNegative = builder.mNegative;
        this.mTitle = builder.mTitle;
        this.mCustomView = builder.mCustomView;
        // a negative text or listener means the two-button layout is needed
        if (mNegative != null || mNegativeButtonListener != null) {
            mType = TYPE_TWO_BUTTON;
        } else {
            mType = TYPE_ONE_BUTTON;
        }
        this.mHighLightButton = builder.mHighLightButton;
        setCancelable(builder.mCancelable);
        setOnCancelListener(builder.mOnCancelListener);
        init();
    }

    public BaseMessageDialog(Context context) {
        this(context, TYPE_ONE_BUTTON);
    }

    /**
     * Caches the buttons and both row containers so that onStart and the enable setters can reach
     * them before and after showing.
     */
    private void init() {
        setContentView(R.layout.muna_base_dialog_message);
        confirm = (Button) findViewById(R.id.base_message_positive_button);
        cancel = (Button) findViewById(R.id.base_message_negative_button);
        okBtn = (Button) findViewById(R.id.base_message_ok_button);
        oneBtnLayout = findViewById(R.id.base_message_one_button_layout);
        twoBtnLayout = findViewById(R.id.base_message_two_button_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.base_message_content_text);
        // Cleared first because onStart runs on every show. Without this, a second show would
        // stack another content view, or re-add a custom view that still has a parent, which
        // addView rejects.
        contentLayout.removeAllViews();
        if (mCustomView != null) {
            contentLayout.addView(mCustomView);
        } else {
            // A null or empty title selects the layout without a title view. For example, title ""
            // and message "Saved" shows only "Saved".
            if (TextUtils.isEmpty(mTitle)) {
                View v = View.inflate(getContext(), R.layout.muna_base_dialog_message_content_no_title, null);
                contentLayout.addView(v);
                // Searches the dialog window, which now contains the text view just added to
                // contentLayout.
                TextView messageText = (TextView) findViewById(R.id.base_message_message_text);
                messageText.setText(mMessage);
            } else {
                View v = View.inflate(getContext(), R.layout.muna_base_dialog_message_content, null);
                contentLayout.addView(v);
                TextView titleText = (TextView) findViewById(R.id.base_message_title_text);
                titleText.setText(mTitle);
                TextView messageText = (TextView) findViewById(R.id.base_message_message_text);
                messageText.setText(mMessage);
            }
        }
        // All three buttons follow the same rule. With a listener, the click is forwarded with the
        // matching BUTTON_ constant and the dialog stays open unless the listener dismisses it.
        // With no listener, the click only dismisses.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(BaseMessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(BaseMessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(BaseMessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
        if (mType == TYPE_ONE_BUTTON) {
            oneBtnLayout.setVisibility(View.VISIBLE);
            twoBtnLayout.setVisibility(View.GONE);
            // Empty positive text keeps the label the layout already gives the button.
            if (!TextUtils.isEmpty(mPositive)) {
                okBtn.setText(mPositive);
            }
            if (mHighLightButton == DialogInterface.BUTTON_POSITIVE) {
                okBtn.getPaint().setFakeBoldText(true);
            }
        } else {
            oneBtnLayout.setVisibility(View.GONE);
            twoBtnLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mPositive)) {
                confirm.setText(mPositive);
            }
            if (!TextUtils.isEmpty(mNegative)) {
                cancel.setText(mNegative);
            }
            // Only the chosen button's paint changes. For example, with two buttons and highlight
            // BUTTON_NEGATIVE, cancel is bolded and confirm is left as it is.
            if (mHighLightButton == DialogInterface.BUTTON_POSITIVE) {
                confirm.getPaint().setFakeBoldText(true);
            } else if (mHighLightButton == DialogInterface.BUTTON_NEGATIVE) {
                cancel.getPaint().setFakeBoldText(true);
            }
        }


    }

    public BaseMessageDialog setDialogTitle(CharSequence title) {
        mTitle = title;
        return this;
    }


    /**
     * The resource is resolved to text now, which has the same effect as passing that text
     * directly.
     */
    public BaseMessageDialog setDialogTitle(int strId) {
        mTitle = getContext().getResources().getString(strId);
        return this;
    }

    public BaseMessageDialog setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }


    public BaseMessageDialog setMessage(int strId) {
        mMessage = getContext().getResources().getString(strId);
        return this;
    }

    /**
     * The click handlers read this field at click time, so a new listener applies at once, even
     * while the dialog is showing.
     */
    public BaseMessageDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        mPositiveButtonListener = listener;
        return this;
    }

    public BaseMessageDialog setNegativeButton(DialogInterface.OnClickListener listener) {
        mNegativeButtonListener = listener;
        return this;
    }


    /**
     * Texts, unlike listeners, are applied only in onStart, so a change made while showing appears
     * on the next show.
     */
    public BaseMessageDialog setPositiveText(CharSequence positiveText) {
        mPositive = positiveText;
        return this;
    }


    public BaseMessageDialog setNegativeText(CharSequence negativeText) {
        mNegative = negativeText;
        return this;
    }

    /**
     * Sets both positive buttons because either row may be the visible one. It works before show
     * too, since init has already found them.
     */
    public void setPositiveEnable(boolean enable) {
        confirm.setEnabled(enable);
        okBtn.setEnabled(enable);
    }

    /**
     * Only the two-button row has a negative button.
     */
    public void setNegativeEnable(boolean enable) {
        cancel.setEnabled(enable);
    }
}
