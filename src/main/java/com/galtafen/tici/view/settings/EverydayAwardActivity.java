/*
 * Lists daily tasks and the rule text fetched from the server, and lets the user claim a task from
 * the adapter's callback. getData refills the shared mDatas list and the rule text; postTask sends
 * the task id and, on success, calls getData so task states match the server. Errors show the
 * server's message, or a network hint on exceptions.
 */
package com.galtafen.tici.view.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.EverydayAwardAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.TaskListBean;
import com.galtafen.tici.model.settings.TasksBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日奖励
 */
public class EverydayAwardActivity extends BaseActivity {

    private RecyclerView mRv_task;
    private TextView mTv_rule;
    private List<TasksBean> mDatas = new ArrayList<>();
    private EverydayAwardAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_award);

        setTitleName("每日奖励");

        initView();
        getData();
    }

    private void initView() {
        mRv_task = (RecyclerView) findViewById(R.id.rv_task);
        mTv_rule = (TextView) findViewById(R.id.tv_rule);
        mRv_task.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EverydayAwardAdapter(this);
        // The adapter receives this same list instance, which getData later clears and refills.
        mAdapter.setData(mDatas);
        mRv_task.setAdapter(mAdapter);

        mAdapter.setOnClickTaskListener(new EverydayAwardAdapter.OnClickTaskListener() {
            @Override
            public void onClickTaskListener(int taskId) {
                // The adapter reports only the task id, which postTask sends as is.
                postTask(taskId);
            }
        });
    }

    private void getData() {
        SettingManager.getTaskList(this, new HttpUiCallBack<TaskListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, TaskListBean response) {
                // The list is refilled in place so the adapter's reference stays valid.
                mDatas.clear();
                mDatas.addAll(response.getTask_list());
                mAdapter.setData(mDatas);
                mAdapter.notifyDataSetChanged();
                mTv_rule.setText(response.getTask_rule());
            }

            @Override
            public void onFailure(BaseActivity activity,String errorString) {
                MaleToast.showMessage(activity,errorString);
            }

            @Override
            public void onException(BaseActivity activity,Throwable exception) {
                // Exceptions show a network hint, and the existing list is left unchanged.
                MaleToast.showMessage(activity,"请检查网络");
            }
        });
    }

    private void postTask(final int taskId) {
        SettingManager.postTask(this, taskId, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity,Object response) {
                MaleToast.showMessage(activity,"领取任务成功");
                // Reloads after a successful claim so the list reflects the server's updated task
                // states.
                getData();
            }

            @Override
            public void onFailure(BaseActivity activity,String errorString) {
                MaleToast.showMessage(activity,errorString);
            }

            @Override
            public void onException(BaseActivity activity,Throwable exception) {
                MaleToast.showMessage(activity,"请检查网络");
            }
        });
    }
}
