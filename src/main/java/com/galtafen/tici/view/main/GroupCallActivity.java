/*
 * Loads a list of entries with MainManager.getGroupCallInfo and shows them in a RecyclerView, so
 * the user can pick one and send it with MainManager.sendGroupCall. The screen closes once a send
 * succeeds. A long press opens a confirm dialog that deletes the entry with
 * MainManager.deleteGroupCall and then reloads. The add link opens AddGroupCallActivity, and a
 * RESULT_OK reply reloads the list. The adapter shares mList, and the count and status from the
 * last load decide whether sending and adding are allowed.
 */
package com.galtafen.tici.view.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.GroupCallAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.main.GroupCallBean;
import com.galtafen.tici.model.main.GroupCallListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.title.Title;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 群打招呼
 */

public class GroupCallActivity extends BaseActivity implements View.OnClickListener {

    private View mTitleView;
    private RecyclerView mRvCall;
    private Button mBtCall;
    private View mBack;
    private TextView mTvAdd;
    private TextView mTvTitle;
    /**
     * Kept in a field so the listeners built inside showLeaveMessage can dismiss the dialog they
     * belong to; each long press replaces it with a new dialog.
     */
    private BaseMessageDialog mMessageDialog;

    /**
     * The same list instance is given to the adapter in initView and refilled in place by getData,
     * so the adapter always reads the latest rows.
     */
    private List<GroupCallListBean> mList = new ArrayList<>();
    private GroupCallAdapter mAdapter;
    /**
     * The entry chosen by the last tap on a status 1 row; the send button uses its id, and delete
     * compares against it.
     */
    private GroupCallListBean mBean;
    /**
     * Count from the last load: 0 keeps the send button disabled, and 10 or more blocks opening
     * the add screen.
     */
    private int mSize;
    /**
     * Flag from the last load; when it is true, selecting an entry still leaves the send button
     * disabled.
     */
    private boolean mStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_activity);
        initTitle();
        initView();
        // Must run after initView, because the load callback uses mAdapter and mTvTitle.
        getData();
    }

    private void getData() {
        MainManager.getGroupCallInfo(this, new HttpUiCallBack<GroupCallBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GroupCallBean info) {
                // A null response leaves the rows, count and status from the previous load
                // unchanged.
                if (info != null) {
                    // Clearing before adding replaces the contents, so a reload after an add or
                    // delete does not duplicate rows.
                    mList.clear();
                    if (info.getList() != null) {
                        mList.addAll(info.getList());
                    }
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                    mSize = info.getCount();
                    mStatus = info.isStatus();
                    // The hint only changes when the list is non-null; a null list empties the
                    // rows but keeps the previous hint.
                    if (info.getList() != null) {
                        if (info.getList().size() == 0) {
                            mTvTitle.setText("请点击右上角添加打招呼内容");
                        } else {
                            mTvTitle.setText("请选择打招呼内容");
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(activity, "加载失败，请检查网络");
            }
        });
    }

    private void initView() {
        mRvCall = (RecyclerView) findViewById(R.id.rv_call);
        mBtCall = (Button) findViewById(R.id.bt_call);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRvCall.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupCallAdapter(this);
        mAdapter.setData(mList);
        mRvCall.setAdapter(mAdapter);

        mAdapter.setItemOnClickListener(new GroupCallAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClick(GroupCallListBean bean) {
                // Only rows with status 1 can be selected; taps on other rows do nothing and keep
                // any earlier selection.
                if (bean.getStatus() == 1) {
                    mBean = bean;
                    mAdapter.setSelect(bean.getId(), 1);
                    mAdapter.notifyDataSetChanged();
                    // For example, with mSize 3 and mStatus false the button is enabled; with
                    // mSize 0 or mStatus true it stays disabled.
                    if (mSize == 0 || mStatus) {
                        mBtCall.setEnabled(false);
                    } else {
                        mBtCall.setEnabled(true);
                    }
                }
            }

            @Override
            public void itemOnLongClick(int position, GroupCallListBean bean) {
                showLeaveMessage(position, bean);
            }
        });
        // The send button shares onClick with the two title views, which tells them apart by
        // object identity.
        mBtCall.setOnClickListener(this);
    }

    private void initTitle() {
        Title title = getCustomTitle();
        // Hides the stock title's background colour, line, sides and text, then adds a custom
        // title layout at index 2 that holds the back and add views.
        title.findViewById(R.id.title_bg).setBackgroundResource(android.R.color.white);
        title.dismissBottomLine();
        title.dimissRight();
        title.dismissLeft();
        title.setTitle("");
        mTitleView = View.inflate(this, R.layout.item_group_call_title, null);
        mBack = mTitleView.findViewById(R.id.exchange_title_back);
        mTvAdd = (TextView) mTitleView.findViewById(R.id.tv_add);
        mBack.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        title.addViewTo(mTitleView, 2);
    }

    /**
     * Confirming deletes the entry (only when bean is non-null) and closes the dialog; cancelling
     * only closes it. Because the dialog is cancelable, back or an outside tap closes it without
     * deleting.
     */
    public void showLeaveMessage(final int position, final GroupCallListBean bean) {
        mMessageDialog = new BaseMessageDialog.Builder(this)
                .setMessage("是否删除？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (bean != null) {
                            delete(position, bean);
                        }
                        mMessageDialog.dismiss();
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageDialog.dismiss();
                    }
                })
                .build();
        mMessageDialog.show();
    }

    private void delete(int position, final GroupCallListBean bean) {
        MainManager.deleteGroupCall(this, bean.getId(), new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object object) {
                // If the deleted entry is the selected one, the send button is disabled; getData
                // then reloads the rows, count and status.
                if (mBean != null && mBean.getId() == bean.getId()) {
                    mBtCall.setEnabled(false);
                }
                getData();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(activity, "删除失败，请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mBtCall) {
            if (mBean != null) {
                sendGroupCall(mBean.getId());
            }
        } else if (v == mTvAdd) {
            // The limit of 10 is checked against mSize from the last load, not against the rows on
            // screen.
            if (mSize >= 10) {
                MaleToast.showMessage(this, "最多添加10条");
            } else {
                // The request code 1006 must match the check in onActivityResult, or the list will
                // not reload after an add.
                startActivityForResult(new Intent(this, AddGroupCallActivity.class), 1006);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled add leaves the list as it is.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            getData();
        }
    }

    private void sendGroupCall(int id) {
        MainManager.sendGroupCall(this, id, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object info) {
                // Only success closes the screen; on failure or exception a toast is shown and the
                // selection stays, so the user can retry.
                MaleToast.showMessage(GroupCallActivity.this, "发送成功");
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(activity, "发送失败，请检查网络");
            }
        });

    }
}
