/*
 * Loads report categories from the server into a two-column list, lets the user check one, and
 * submits it. The submission carries the checked category's id, the "type" and "uid" extras, and
 * the free text typed below. The choice is tracked in mSelectedIndex, and the confirm button
 * submits only when that index is not -1.
 */
package com.galtafen.tici.view.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.ComplaintAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.controller.main.manager.WrapStaggeredGridLayoutManager;
import com.galtafen.tici.model.main.ComplaintListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvComplaint;
    /**
     * Index in mComplaintListBeans of the checked category, or -1 when none is checked;
     * complaint() reads the bean at this index.
     */
    private int mSelectedIndex = -1;
    /**
     * One list object shared with the adapter, so getComplainInfo appends into it and only
     * notifies, rather than passing the adapter a new list.
     */
    private List<ComplaintListBean> mComplaintListBeans = new ArrayList<>();
    private ComplaintAdapter mComplaintCentreAdapter;
    private TextView mComplaintInputText;
    private EditText mComplaintInfoInput;
    private Button mConfirmButton;
    private int mType;
    private String mUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        setDefaultTitle();
        showTitleBottomLine();
        setTitleName("举报");
        // uid is null if the caller omits the extra; type defaults to 0.
        mUid = getIntent().getStringExtra("uid");
        mType = getIntent().getIntExtra("type",0);
        initView();
        getComplainInfo();
    }

    private void initView() {
        mRvComplaint = (RecyclerView) findViewById(R.id.rv_complaint);
        mComplaintInputText = (TextView) findViewById(R.id.edit_char_count);
        mComplaintInfoInput = (EditText) findViewById(R.id.edit_post);
        mConfirmButton = (Button) findViewById(R.id.complaint_confirm);
        mComplaintInfoInput.addTextChangedListener(mWatcher);
        mConfirmButton.setOnClickListener(this);
        mRvComplaint.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mComplaintCentreAdapter = new ComplaintAdapter(this);
        mComplaintCentreAdapter.setComplaintList(mComplaintListBeans);
        mRvComplaint.setAdapter(mComplaintCentreAdapter);

        mComplaintCentreAdapter.setOnComplaintCheckerCheckedListener(new ComplaintAdapter.OnComplaintCheckerCheckedListener() {
            @Override
            public void onComplaintChecked(int position, boolean isChecked) {
                // Checking a new row unchecks the previous bean first, so at most one bean is
                // marked checked, and notifyDataSetChanged redraws both rows. For example, with
                // row 1 selected, checking row 3 clears row 1 and sets mSelectedIndex to 3.
                if (mSelectedIndex != position) {
                    if (isChecked) {
                        if (mSelectedIndex != -1) {
                            mComplaintListBeans.get(mSelectedIndex).setChecked(false);
                        }
                        mComplaintListBeans.get(position).setChecked(true);
                        mSelectedIndex = position;
                        mComplaintCentreAdapter.notifyDataSetChanged();
                    } else {
                        mSelectedIndex = -1;
                    }
                }
            }
        });
    }


    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // The counter shows the whole field's current length after each change, so 12
            // characters shows "12/300字"; this watcher itself enforces no limit.
            String length = (mComplaintInfoInput.getText().length()) + "/300字";
            mComplaintInputText.setText(length);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 获取举报类型
     */
    private void getComplainInfo() {
        // Categories are appended to the initially empty list, so a failure or exception leaves it
        // empty and nothing can be selected.
        MainManager.getComplaintList(this, new HttpUiCallBack<List<ComplaintListBean>>() {
            @Override
            public void onSuccess(BaseActivity activity, List<ComplaintListBean> complaintListBeans) {
                mComplaintListBeans.addAll(complaintListBeans);
                mComplaintCentreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {

            }
        });
    }

    /**
     * 举报
     */
    private void complaint() {
        // Only reached from onClick after the -1 check, so the index points at a loaded bean; the
        // free text may be empty.
        ComplaintListBean bean = mComplaintListBeans.get(mSelectedIndex);
        MainManager.doComplaint(this, mType,bean.getId(), mUid, mComplaintInfoInput.getText().toString(), new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String s) {
                // Only success closes the screen; on exception or failure a toast is shown and the
                // screen stays open.
                MaleToast.showMessage(activity, "举报成功，感谢你的帮助");
                finish();
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "举报失败");
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mConfirmButton) {
            if (mSelectedIndex != -1) {
                complaint();
            } else {
                MaleToast.showMessage(ComplaintActivity.this, "请选择举报类型");
            }
        }
    }

}
