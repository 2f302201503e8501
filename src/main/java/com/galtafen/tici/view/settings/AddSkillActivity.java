/*
 * Loads skills from the server into a three-column staggered grid, lets the user pick at most one,
 * and submits the pick. Status 0 means unselected and 3 means picked on this screen. Items with
 * status 2 or is_add 1 ignore taps. If any loaded item has either of those, isAddSkill blocks
 * every further pick. mSelectedSkillList and mIndex track the current pick, and the button is
 * enabled only while that list is non-empty. A successful submit returns RESULT_OK to the caller
 * and finishes.
 */
package com.galtafen.tici.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.AddSkillRecyclerAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.main.SkillAnchorBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddSkillActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mChannelList;

    /**
     * Shared with the adapter; the load callback replaces it wholesale and points the adapter at
     * the new list.
     */
    private List<SkillAnchorBean> dataList = new ArrayList<SkillAnchorBean>();
    /**
     * In practice holds at most one bean, since each new pick clears the previous one.
     */
    private List<SkillAnchorBean> mSelectedSkillList = new ArrayList<SkillAnchorBean>();
    private AddSkillRecyclerAdapter mRecyclerAdapter;
    private Button mSelectedButton;
    /**
     * -1 until the first tap.
     */
    private int mIndex = -1;
    /**
     * Set during loading and never cleared.
     */
    private boolean isAddSkill=false;


    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_add_skill);
        setDefaultTitle();
        setTitleName("添加技能");
        initView();
        getAllChannelData();
    }

    private void initView() {
        mChannelList = findViewById(R.id.add_skill_list_view);
        mSelectedButton = findViewById(R.id.add_skill_select_button);
        mSelectedButton.setOnClickListener(this);
        mRecyclerAdapter = new AddSkillRecyclerAdapter(this);
        mRecyclerAdapter.setSkillList(dataList);
        mRecyclerAdapter.setOnItemClickListener(new AddSkillRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                SkillAnchorBean anchorBean = dataList.get(position);

                // This guard runs before the isAddSkill check, so tapping a locked item shows no
                // toast.
                if(2==anchorBean.getStatus()||1==anchorBean.getIs_add()){
                    return;
                }
                if(isAddSkill){
                    MaleToast.showMessage( AddSkillActivity.this,"已经添加过技能");
                    return;
                }
                // 切换当前项的选中状态（3 为选中），并取消上一次选中的项
                if (anchorBean.getStatus() == 0) {
                    anchorBean.setStatus(3);
                    mSelectedSkillList.add(anchorBean);
                } else if (3 == anchorBean.getStatus()) {
                    anchorBean.setStatus(0);
                    mSelectedSkillList.remove(anchorBean);
                }
                // Example: tap 4, then 7. Item 7 becomes 3, and item 4, still 3, goes back to 0
                // and leaves the list. A second tap on the same position just toggles it and skips
                // this block.
                if (mIndex == -1 || mIndex == position) {
                } else {
                    SkillAnchorBean oldAnchorBean = dataList.get(mIndex);
                    if (3 == oldAnchorBean.getStatus()) {
                        oldAnchorBean.setStatus(0);
                        mSelectedSkillList.remove(oldAnchorBean);
                    }
                }
                // The button follows the selection; its state before the first tap comes from the
                // layout.
                if (mSelectedSkillList.size() != 0) {
                    mSelectedButton.setEnabled(true);
                } else {
                    mSelectedButton.setEnabled(false);
                }
                // Kept even after a deselect; the next tap on another item clears it only if it is
                // still 3.
                mIndex = position;

                // A full refresh is used because up to two items change per tap.
                mRecyclerAdapter.notifyDataSetChanged();


            }
        });
        mChannelList.setAdapter(mRecyclerAdapter);
        mChannelList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
    }

    private void getAllChannelData() {
        SettingManager.getMySkill(this, new HttpUiCallBack<List<SkillAnchorBean>>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, List<SkillAnchorBean> anchorBeanList) {
                // The server list replaces the local one; a null list is passed to the adapter as
                // is.
                dataList = anchorBeanList;
                if(dataList!=null){
                    int size=dataList.size();
                if(size!=0) {
                    for (int i = 0; i < size; i++) {
                        SkillAnchorBean beanSize = dataList.get(i);
                        // One locked item is enough to block picks, so the loop stops at the
                        // first.
                        if (beanSize.getIs_add() == 1 || beanSize.getStatus() == 2) {
                            isAddSkill = true;
                            break;
                        }

                    }
                }

                }
                mRecyclerAdapter.setSkillList(dataList);
                mRecyclerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String msg) {
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable throwable) {
            }
        });
    }

    /**
     * Joins selected ids with commas, e.g. ids 5 and 9 give "5,9"; a single pick gives "5".
     */
    private void addSkills() {
        Iterator<SkillAnchorBean> iterator = mSelectedSkillList.iterator();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (iterator.hasNext()) {
            if (i != 0) {
                sb.append(",");
            }
            SkillAnchorBean next = iterator.next();
            sb.append(next.getId() + "");
            i++;
        }
        SettingManager.addSkill(this, sb.toString(), new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, Object object) {
                MaleToast.showMessage(AddSkillActivity.this, "技能添加成功");
                // BeAnchorActivity starts this screen for a result and reloads its status on
                // RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String msg) {
                MaleToast.showMessage(AddSkillActivity.this, msg);
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable throwable) {
                MaleToast.showMessage(AddSkillActivity.this, "技能添加失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mSelectedButton) {
            addSkills();
        }
    }
}
