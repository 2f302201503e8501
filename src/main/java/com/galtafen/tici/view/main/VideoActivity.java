/*
 * Video call screen that puts VideoFragment inside a BottomEdit, which has a text box and an emoji
 * panel. Text from the box goes to VideoFragment.submitMessage. Emoji picks are inserted at the
 * cursor. The application-wide video flag is set in onCreate and cleared in onDestroy, and the
 * back key is answered according to the fragment's call state.
 */
package com.galtafen.tici.view.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import com.galtafen.tici.R;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseApplication;
import com.galtafen.tici.view.news.fragment.EmotionFragment;
import com.galtafen.uikit.bottomedit.BottomEdit;
import com.galtafen.uikit.emoji.utils.MoonUtil;

public class VideoActivity extends BaseActivity {

    private VideoFragment mVideoFragment;

    private BottomEdit mBottomEdit;

    private EmotionFragment mEmotionFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        hideTitleBar();
        initView();
        // Marks the app as being in a video session. onDestroy resets it, so the two calls must
        // stay paired.
        BaseApplication.getInstance().setVideo(true);
    }

    private void initView() {
        mBottomEdit = (BottomEdit) findViewById(R.id.video_bottom_edit);
        mVideoFragment = new VideoFragment();
        mEmotionFragment = new EmotionFragment();
        mEmotionFragment.setListener(new EmotionFragment.EmojiSelectListener() {
            @Override
            public void onSelected(String str) {
                submitEmoji(str);
            }
        });
        mBottomEdit.setFragment(mVideoFragment);
        mBottomEdit.addBottomFragment(mEmotionFragment);
        mBottomEdit.getEditText().setEms(200);
        mBottomEdit.dimissBottomFunction();
        // On each layout pass, screen height minus the bottom of the visible frame gives the
        // height of whatever covers the lower screen, such as the soft keyboard. For example, 1920
        // - 1200 = 720 px, or 0 when nothing covers it. The emoji panel is then sized to that
        // height.
        mBottomEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                VideoActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //屏幕高度与可见区域底部的差值
                int heightDifference = getResources().getDisplayMetrics().heightPixels - r.bottom;
                mBottomEdit.setBottomFragmentHeight(heightDifference);
            }
        });
        mBottomEdit.setSubmitButtonClickedListener(new BottomEdit.SubmitButtonClickListener() {
            @Override
            public void onSubmitButtonClicked(String body) {
                // The text is read from the box, not from the body argument. Empty text sends
                // nothing, and the box is cleared only after the text is passed on.
                if (!TextUtils.isEmpty(mBottomEdit.getEditText().getText().toString())) {
                    mVideoFragment.submitMessage(mBottomEdit.getEditText().getText().toString());
                    mBottomEdit.getEditText().setText("");
                }
            }
        });
        mBottomEdit.getEditText().addTextChangedListener(new TextWatcher() {
            // onTextChanged saves the changed range here, because afterTextChanged receives only
            // the Editable. That range is then passed to MoonUtil.replaceEmoticons.
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(VideoActivity.this, s, start, count);
            }
        });
        mBottomEdit.dismissInput();
    }

    public void showInput() {
        mBottomEdit.showInput();
    }

    public void dismissInput() {
        mBottomEdit.dismissInput();
    }


    public void submitEmoji(String str) {

        Editable mEditable = mBottomEdit.getEditText().getText(); // 按光标插字符串
        int start;
        int end;
        // The "/DEL" pick sends a delete key-down event, so the box deletes just as a backspace
        // key press would.
        if (str.equals("/DEL")) {
            mBottomEdit.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // For an emoji, the current selection is replaced by the string, or the string is
            // inserted at the cursor when nothing is selected.
            start = mBottomEdit.getEditText().getSelectionStart();
            end = mBottomEdit.getEditText().getSelectionEnd();
            // Negative selection bounds are clamped to 0 and ordered. Any selected text is
            // replaced by the inserted string.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(Math.min(start, end), Math.max(start, end), str);

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns true here, so the default handling never runs. During a call
            // that has started and not hung up, the leave prompt is shown. After hang-up the
            // screen finishes. Before the call has started, refuseMessage is called.
            if (mVideoFragment.isStarted() && !mVideoFragment.isHangup()) {//通话过程中，提示是否挂断
                mVideoFragment.showLeaveMessage();
            } else if (mVideoFragment.isStarted() && mVideoFragment.isHangup()) {
                finish();
            } else {
                mVideoFragment.refuseMessage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().setVideo(false);
    }
}
