/*
 * A bottom input bar built as a LinearLayout: an edit box, a submit button, emoji, photo, gift and
 * video buttons, and a panel below that hosts fragments. Submit is enabled only while the box
 * holds text. Emoji and gift show the panel, swap in the first or second fragment given to
 * addBottomFragment and hide the keyboard; photo and video only clear focus. Each of the four
 * reports a code to FunctionButtonClickListener. Focusing the box removes every registered
 * fragment. The context must be a FragmentActivity, because the fragment methods cast it to one.
 */
package com.galtafen.uikit.bottomedit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtafen.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class BottomEdit
        extends LinearLayout
        implements View.OnClickListener
{

    private EditText mEditView;

    private Button mSubmitButton;
    private View mEmojiView;
    private View mPhotoView;
    private View mGiftView;
    private View mVideoView;

    private View mFunctionalBottom;

    private Context mContext;

    private View mEditLayout;

    private View mBottomFragment;

    private View mBottomView;

    /**
     * onClick reads index 0 for emoji and index 1 for gift, so two fragments must be added before
     * those buttons are tapped.
     */
    private List<Fragment> mFragmentList;

    private InputMethodManager mInputMethodManager;

    private SubmitButtonClickListener mSubmitButtonClickedListener;
    private FunctionButtonClickListener mFunctionButtonClickedListener;
    /**
     * Fragment now shown in the bottom panel. It is set only after its transactions commit without
     * throwing.
     */
    private Fragment mAddFragment;

    public BottomEdit(Context context, AttributeSet attr)
    {
        super(context, attr);
        mFragmentList = new ArrayList<Fragment>();
        mContext = context;
        LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the children go under this layout and the returned view is this
        // layout itself.
        final View view = infl.inflate(R.layout.bottom_edit_view,
                this,
                true
        );
        mEditView = (EditText) view.findViewById(R.id.edit_edit);
        mEditLayout = view.findViewById(R.id.edit_edit_layout);
        mBottomView = view.findViewById(R.id.edit_layout);
        mBottomFragment = view.findViewById(R.id.bottom_fragment_layout);
        mEmojiView = view.findViewById(R.id.edit_emoji);
        mPhotoView = view.findViewById(R.id.edit_image);
        mGiftView = view.findViewById(R.id.edit_gift);
        mVideoView = view.findViewById(R.id.edit_video);
        mSubmitButton = (Button) view.findViewById(R.id.eidt_submit_button);
        mFunctionalBottom = view.findViewById(R.id.edit_functional_bottom);

        mEmojiView.setOnClickListener(this);
        mPhotoView.setOnClickListener(this);
        mGiftView.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);

        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Fires on showInput's requestFocus too, so opening the keyboard clears the
                    // panel's fragments.
                    dismissBottomFragment();
                }
            }
        });

        // Sets the starting state for the text already in the box; the watcher keeps it in sync
        // afterwards.
        checkEditEmpty();
        mEditView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                checkEditEmpty();
            }
        });
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    public void setSubmitButtonClickedListener(SubmitButtonClickListener submitButtonClickedListener)
    {
        mSubmitButtonClickedListener = submitButtonClickedListener;
    }

    public void setFunctionButtonClickListener(FunctionButtonClickListener functionButtonClickListener)
    {
        mFunctionButtonClickedListener = functionButtonClickListener;
    }

    private void checkEditEmpty()
    {
        // Only a zero-length text counts as empty, so a single space enables submit.
        if (TextUtils.isEmpty(mEditView.getText().toString()))
        {
            mSubmitButton.setEnabled(false);
        }
        else
            {
                mSubmitButton.setEnabled(true);
            }
    }

    /**
     * Adds the fragment to the detail_fragment_layout container, or just shows it if it is already
     * added. commitAllowingStateLoss lets this run after the activity has saved its state, and on
     * IllegalStateException a show-only commit is tried.
     */
    public void setFragment(Fragment fragment)
    {
        FragmentActivity activity = (FragmentActivity) mContext;
        try
        {
            if (!fragment.isAdded())
            {
                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.detail_fragment_layout, fragment)
                        .show(fragment).commitAllowingStateLoss();
            }
            else
                {
                    activity.getSupportFragmentManager().beginTransaction()
                            .show(fragment).commitAllowingStateLoss();
                }
        }
        catch (IllegalStateException e)
        {
            activity.getSupportFragmentManager().beginTransaction()
                    .show(fragment).commit();
        }
    }

    public void setBottomFragmentHeight(int height)
    {
        // Which LayoutParams class applies depends on the panel's parent, so that parent must be a
        // LinearLayout. The height is in pixels.
        LayoutParams params = (LayoutParams) mBottomFragment.getLayoutParams();
        // Called on every global layout: setting an unchanged height would lay out again forever.
        if (params.height == height) return;
        params.height = height;
        mBottomFragment.setLayoutParams(params);
        invalidate();
    }

    /**
     * Order sets the role: the first fragment added serves emoji and the second serves gift.
     */
    public BottomEdit addBottomFragment(Fragment fragment)
    {
        mFragmentList.add(fragment);
        return this;
    }

    public void setBottomFragment(Fragment fragment)
    {
        FragmentActivity activity = (FragmentActivity) mContext;
        try
        {
            // This removal allows state loss, like the add and show below. If a commit throws,
            // the catch only shows the new fragment, and mAddFragment still refers to the old one.
            if (null != mAddFragment && mAddFragment != fragment)
            {
                activity.getSupportFragmentManager().beginTransaction()
                        .remove(mAddFragment)
                        .commitAllowingStateLoss();
            }

            // A fragment that is already added, such as the current one tapped again, is only
            // shown.
            if (!fragment.isAdded())
            {
                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.bottom_fragment_layout, fragment)
                        .show(fragment).commitAllowingStateLoss();
            }
            else
                {
                    activity.getSupportFragmentManager().beginTransaction()
                            .show(fragment).commitAllowingStateLoss();
                }
            mAddFragment = fragment;
        }
        catch (IllegalStateException e)
        {
            activity.getSupportFragmentManager().beginTransaction()
                    .show(fragment).commit();
        }
    }

    public EditText getEditText()
    {
        return mEditView;
    }

    public void showBottomFragment()
    {
        mBottomFragment.setVisibility(View.VISIBLE);
    }

    /**
     * Removes each registered fragment, but the panel keeps its visibility and height, and
     * mAddFragment is not reset.
     */
    public void dismissBottomFragment()
    {
        FragmentActivity activity = (FragmentActivity) mContext;
        for (Fragment fragment : mFragmentList)
        {
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }

    }

    public void dismissAllBottom()
    {
        // Clearing focus and hiding the keyboard by window token leaves no input active.
        mEditView.clearFocus();
        dismissBottomFragment();
        mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
    }

    public void dimissBottomFunction()
    {
        dismissAllBottom();
        // Beyond dismissAllBottom, this hides the row of function buttons as well.
        mFunctionalBottom.setVisibility(GONE);
    }

    public void dismissInput()
    {
        mEditView.clearFocus();
        // Hides the whole edit row. showInput reverses this and opens the keyboard.
        mBottomView.setVisibility(GONE);
        mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
    }

    public void showInput()
    {
        mBottomView.setVisibility(VISIBLE);
        mEditView.requestFocus();
        mInputMethodManager.showSoftInput(mEditView, 0);
    }

    public void dimissVideo()
    {
        mVideoView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mEmojiView)
        {
            // The panel is made visible before its fragment is swapped, then focus and keyboard
            // are dropped so the panel shows alone.
            showBottomFragment();
            setBottomFragment(mFragmentList.get(0));
            mEditView.clearFocus();
            mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
            if (null != mFunctionButtonClickedListener)
                mFunctionButtonClickedListener.onClicked(2);
        }
        else if (v == mSubmitButton)
        {
            // Sends the text untrimmed. A disabled button takes no clicks, so this never runs with
            // empty text.
            if (null != mSubmitButtonClickedListener)
                mSubmitButtonClickedListener.onSubmitButtonClicked(mEditView.getText().toString());
        }
        else if (v == mPhotoView)
        {
            // Photo opens no panel and leaves the keyboard as it is; only focus is cleared.
            mEditView.clearFocus();
            if (null != mFunctionButtonClickedListener)
                mFunctionButtonClickedListener.onClicked(1);
        }
        else if (v == mGiftView)
        {
            showBottomFragment();
            setBottomFragment(mFragmentList.get(1));
            mEditView.clearFocus();
            mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
            if (null != mFunctionButtonClickedListener)
                mFunctionButtonClickedListener.onClicked(3);
        }
        else if (v == mVideoView)
        {
            mEditView.clearFocus();
            if (null != mFunctionButtonClickedListener)
                mFunctionButtonClickedListener.onClicked(4);
        }
    }

    public interface SubmitButtonClickListener
    {
        void onSubmitButtonClicked(String editString);
    }

    public interface FunctionButtonClickListener
    {
        /**
         * id is 1 for photo, 2 for emoji, 3 for gift and 4 for video, as set in onClick.
         */
        void onClicked(int id);
    }

}
