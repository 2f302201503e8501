/*
 * Lists daily reward tasks, each with its reward amount, name, description and progress text, plus
 * a button or progress bar chosen by task_status. Status 0 shows an enabled claim button, 1 hides
 * the button and sizes a progress bar from done_rate, and 2 or 3 show a disabled button. Button
 * clicks pass the task's id to the OnClickTaskListener, which the caller registers after
 * construction.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.TasksBean;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 个人中心 每日奖励界面
 *
 */
public class EverydayAwardAdapter extends RecyclerView.Adapter {
    private boolean isTask;
    private Context mContext;
    /**
     * Starts empty. setData replaces it without notifying, and a null list gives a count of zero.
     */
    private List<TasksBean> mDatas = new ArrayList<>();
    private OnClickTaskListener mOnClickTaskListener;
    public EverydayAwardAdapter(Context context) {
        mContext = context;
    }
    public void setData(List<TasksBean> datas){
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_everyday_award, null);
        return new TaskHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TasksBean tasksBean = mDatas.get(position);
        TaskHolder taskHolder = (TaskHolder) holder;
        // The reward is prefixed with "+", so 5 is shown as "+5".
        taskHolder.tv_award_coin.setText("+" + tasksBean.getReward_coin());
        taskHolder.tv_target.setText(tasksBean.getTask_name());
        taskHolder.tv_coin.setText(tasksBean.getTask_desc());
        taskHolder.tv_gap.setText(tasksBean.getDone_desc());
        int task_status = tasksBean.getTask_status();
        // Each branch sets visibility explicitly because holders are reused; a status outside 0 to
        // 3 leaves the previous row's state in place. Status 0 does not touch rl_all.
        if(task_status==0){
            taskHolder.bt_task.setVisibility(View.VISIBLE);
            taskHolder.bt_task.setEnabled(true);
            taskHolder.bt_task.setText("领取任务");
            taskHolder.ll_schedule.setVisibility(View.GONE);
        }else if(task_status==1){
            taskHolder.rl_all.setVisibility(View.VISIBLE);
            taskHolder.bt_task.setVisibility(View.GONE);
            taskHolder.ll_schedule.setVisibility(View.VISIBLE);
            // The bar width is 80 dp times done_rate: 0.5 gives 40 dp, which dip2px turns into
            // pixels. New layout params replace the old ones and fill the parent's height.
            double done_rate = tasksBean.getDone_rate();
            int width= UIUtil.dip2px(mContext,80*done_rate);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            taskHolder.view_schedule.setLayoutParams(layoutParams);
        }else if(task_status==2||task_status==3){
            taskHolder.rl_all.setVisibility(View.VISIBLE);
            taskHolder.bt_task.setVisibility(View.VISIBLE);
            taskHolder.bt_task.setEnabled(false);
            taskHolder.bt_task.setText("已获得");
            taskHolder.ll_schedule.setVisibility(View.GONE);
        }

        // The listener is set for every status, but for 2 and 3 the button is disabled and for 1
        // it is GONE, so Android delivers clicks only for status 0.
        taskHolder.bt_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickTaskListener!=null){
                    mOnClickTaskListener.onClickTaskListener(tasksBean.getTask_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 after setData(null), so no row is bound against a null list.
        return mDatas==null?0:mDatas.size();
    }
    class TaskHolder extends RecyclerView.ViewHolder{
        public TaskHolder(View itemView) {
            super(itemView);
            tv_award_coin = (TextView) itemView.findViewById(R.id.tv_award_coin);
            tv_target = (TextView) itemView.findViewById(R.id.tv_target);
            tv_coin = (TextView) itemView.findViewById(R.id.tv_coin);
            bt_task = (Button) itemView.findViewById(R.id.bt_task);
            ll_schedule = (LinearLayout)itemView.findViewById(R.id.ll_schedule);
            view_schedule = itemView.findViewById(R.id.view_schedule);
            tv_gap = (TextView) itemView.findViewById(R.id.tv_gap);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
        }
        TextView tv_award_coin;//领取多少金币
        TextView tv_target;//任务目标
        TextView tv_coin;//多少金币
        Button bt_task;//任务是否领取（可领取或已领取）

        RelativeLayout rl_all;//条目布局
        LinearLayout ll_schedule;//任务进度条
        View view_schedule;//进度条
        TextView tv_gap;//相差多少
    }
    public void setOnClickTaskListener(OnClickTaskListener onClickTaskListener) {
        this.mOnClickTaskListener = onClickTaskListener;
    }
    public interface OnClickTaskListener{
        void onClickTaskListener(int id);
    }
}
