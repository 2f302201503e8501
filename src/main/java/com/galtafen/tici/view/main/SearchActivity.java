/*
 * Search screen that sends a keyword, a search type and a gender filter to MainManager.search and
 * lists the matching users. The search box sits in the custom title built by initTitle, and
 * initView then attaches listeners to it. A search starts on every text change and on the
 * keyboard's search action. Each successful result replaces mSearchList, which the adapter shows,
 * and an empty box swaps the list back for the option panel. Option buttons only store
 * mSelectedType and mSelectedGender for the next search, and tapping a result opens
 * MainHomePageActivity for that user.
 */
package com.galtafen.tici.view.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.SearchAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.main.SearchBean;
import com.galtafen.tici.model.main.SearchListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.title.Title;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 全部
     */
    private static final int TYPE_ALL = 0;

    /**
     * 号码
     */
    private static final int TYPE_NUMBER = 1;

    /**
     * 昵称
     */
    private static final int TYPE_NICKNAME = 2;

    /**
     * 全部
     */
    private static final int GENDER_ALL = 0;

    /**
     * 男
     */
    private static final int GENDER_MALE = 2;

    /**
     * 女
     */
    private static final int GENDER_FEMALE = 1;

    /**
     * 展示列表View，决定什么时候显示
     */
    private LoadMoreListView mListView;

    /**
     * 数据列表
     */
    private List<SearchBean> mSearchList = new ArrayList<>();

    /**
     * 选项View层
     */
    private View mOptionView;

    private EditText mSearchEdit;
    private TextView mTypeAll;
    private TextView mTypeNumber;
    private TextView mNickName;
    private TextView mGenderAll;
    private TextView mMaleView;
    private TextView mFemaleView;
    private RelativeLayout mCancelView;
    private View mSearchView;

    private SearchAdapter mSearchAdapter;

    /**
     * 关键词选择的搜索类型 0：全部；1：号码；2：昵称
     */
    private int mSelectedType;

    /**
     * 选择的性别 0：全部 1：女 2：男
     */
    private int mSelectedGender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initTitle must run before initView, because initView adds listeners to mSearchEdit and
        // only initTitle assigns that field.
        initTitle();
        initView();
    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.search_list);
        mTypeAll = (TextView) findViewById(R.id.search_type_all);
        mTypeNumber = (TextView) findViewById(R.id.search_type_number);
        mNickName = (TextView) findViewById(R.id.search_type_nickname);
        mGenderAll = (TextView) findViewById(R.id.search_gender_all);
        mMaleView = (TextView) findViewById(R.id.search_gender_male);
        mFemaleView = (TextView) findViewById(R.id.search_gender_female);
        mCancelView = (RelativeLayout) findViewById(R.id.search_cancel);
        mOptionView = findViewById(R.id.search_option_layout);

        // The adapter is given mSearchList itself, the same list that onSuccess clears and refills
        // before calling notifyDataSetChanged.
        mSearchAdapter = new SearchAdapter(this);
        mSearchAdapter.setSearchList(mSearchList);
        mListView.setAdapter(mSearchAdapter);
        mListView.dimissEmptyView();

        mTypeAll.setOnClickListener(this);
        mTypeNumber.setOnClickListener(this);
        mNickName.setOnClickListener(this);
        mGenderAll.setOnClickListener(this);
        mMaleView.setOnClickListener(this);
        mFemaleView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        // The click position is used directly as an index into mSearchList. The user id is sent as
        // a String extra under "userId", for example 42 becomes "42".
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SearchBean bean = mSearchList.get(position);
                Intent intent = new Intent(SearchActivity.this,
                        MainHomePageActivity.class);
                intent.putExtra("userId", "" + bean.getUserid());
                startActivity(intent);
            }
        });
        // mTextWatcher is a field initialiser, so it already exists here. It starts a new search
        // after every edit of the box.
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // On the search action the query runs and the keyboard is hidden. Returning true
                // consumes the action; any other action returns false and is left to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    search();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Clears the standard title and puts the inflated search input in its place. Requesting focus
     * and setting SOFT_INPUT_STATE_ALWAYS_VISIBLE make the keyboard show as soon as the page
     * opens.
     */
    private void initTitle() {
        Title customTitle = getCustomTitle();
        View title_bg = customTitle.findViewById(R.id.title_bg);
        title_bg.setBackgroundResource(R.color.important_color);
        customTitle.dismissBottomLine();
        customTitle.dimissRight();
        customTitle.dismissLeft();
        customTitle.setTitle("");
        mSearchView = View.inflate(this, R.layout.item_search_title, null);
        mSearchEdit = (EditText) mSearchView
                .findViewById(R.id.search_title_input);
        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        customTitle.addViewTo(mSearchView, 2);
    }

    /**
     * An empty box sends no request. The type and gender are read when the call is made, so
     * changing an option affects only the next search, not one already sent.
     */
    private void search() {
        String keyword = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        MainManager.search(SearchActivity.this, mSelectedType, keyword,
                mSelectedGender, new HttpUiCallBack<SearchListBean>() {

                    @Override
                    public void onSuccess(BaseActivity activity,
                                          SearchListBean bean) {
                        // A successful search, while the box still holds text, hides the options,
                        // shows the list and replaces all earlier results with the new ones.
                        if (TextUtils.isEmpty(mSearchEdit.getText())) {
                            return;
                        }
                        mOptionView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mSearchList.clear();
                        mSearchList.addAll(bean.getList());
                        mSearchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(BaseActivity activity, String message) {

                    }

                    @Override
                    public void onException(BaseActivity activity,
                                            Throwable exception) {

                    }

                });
    }

    /**
     * Typing "abc" one letter at a time calls search three times, for "a", "ab" and "abc". Each
     * successful reply replaces the list shown.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = mSearchEdit.getText().toString();
            // Clearing the box hides the list and shows the options without emptying mSearchList,
            // so the old results stay until the next successful search.
            if (TextUtils.isEmpty(content)) {
                mListView.setVisibility(View.GONE);
                mOptionView.setVisibility(View.VISIBLE);
            } else {
                search();
            }
        }
    };

    /**
     * Type and gender are two separate groups of three buttons. A click gives the chosen button
     * shape_button_enable and the other two in its group shape_button_disable, then stores its
     * constant. The other group is left as it was, and no new search is started. The cancel view
     * closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v == mTypeAll) {
            mTypeAll.setBackgroundResource(R.drawable.shape_button_enable);
            mTypeNumber.setBackgroundResource(R.drawable.shape_button_disable);
            mNickName.setBackgroundResource(R.drawable.shape_button_disable);
            mSelectedType = TYPE_ALL;
        } else if (v == mTypeNumber) {
            mTypeAll.setBackgroundResource(R.drawable.shape_button_disable);
            mTypeNumber.setBackgroundResource(R.drawable.shape_button_enable);
            mNickName.setBackgroundResource(R.drawable.shape_button_disable);
            mSelectedType = TYPE_NUMBER;
        } else if (v == mNickName) {
            mTypeAll.setBackgroundResource(R.drawable.shape_button_disable);
            mTypeNumber.setBackgroundResource(R.drawable.shape_button_disable);
            mNickName.setBackgroundResource(R.drawable.shape_button_enable);
            mSelectedType = TYPE_NICKNAME;
        } else if (v == mGenderAll) {
            mGenderAll.setBackgroundResource(R.drawable.shape_button_enable);
            mMaleView.setBackgroundResource(R.drawable.shape_button_disable);
            mFemaleView.setBackgroundResource(R.drawable.shape_button_disable);
            mSelectedGender = GENDER_ALL;
        } else if (v == mMaleView) {
            mGenderAll.setBackgroundResource(R.drawable.shape_button_disable);
            mMaleView.setBackgroundResource(R.drawable.shape_button_enable);
            mFemaleView.setBackgroundResource(R.drawable.shape_button_disable);
            mSelectedGender = GENDER_MALE;
        } else if (v == mFemaleView) {
            mGenderAll.setBackgroundResource(R.drawable.shape_button_disable);
            mMaleView.setBackgroundResource(R.drawable.shape_button_disable);
            mFemaleView.setBackgroundResource(R.drawable.shape_button_enable);
            mSelectedGender = GENDER_FEMALE;
        } else if (v == mCancelView) {
            finish();
        }
    }
}
