/*
 * Shows a paged list of users for one relation type, read from the "socialType" extra. Values 0 to
 * 3 pick the title; any other value leaves the title unset. On creation the type is posted as a
 * SocialToSettingEvent, and page 1 is requested. Each successful page is appended to mSocialList,
 * which the adapter displays, and mPage advances. A scroll listener asks for further pages. Each
 * row's follow button calls DynamicsManager.follow, and on success it flips that row's follow flag
 * and sets RESULT_OK.
 */
package com.galtafen.tici.view.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.dynamics.manager.DynamicsManager;
import com.galtafen.tici.controller.eventBus.SocialToSettingEvent;
import com.galtafen.tici.controller.settings.adapter.SocialAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.main.FollowResultBean;
import com.galtafen.tici.model.settings.SocialBean;
import com.galtafen.tici.model.settings.SocialListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SocialActivity extends BaseActivity implements View.OnClickListener {

    private LoadMoreListView mSocialListView;
    private SocialAdapter mSocialAdapter;
    /**
     * The adapter holds this same list instance, so appending to it and calling
     * notifyDataSetChanged updates the rows; reassigning the field would disconnect the adapter.
     */
    private List<SocialBean> mSocialList = new ArrayList<>();
    private int mType;
    /**
     * The next page to request; it advances only on success, so a failed page is requested again
     * the next time the scroll check fires.
     */
    private int mPage = 1;
    /**
     * Set when a page request is made and cleared only when the user scrolls back up, not when the
     * response arrives, so reaching the end issues one request.
     */
    private boolean mPageLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_list);
        setDefaultTitle();

        mType = getIntent().getIntExtra("socialType", 0);

        switch (mType) {
            case 0:
                setTitleName("关注");
                break;
            case 1:
                setTitleName("粉丝");
                break;
            case 2:
                setTitleName("最近来访");
                break;
            case 3:
                setTitleName("浏览足迹");
                break;
        }
        // Posted before the views are built; the raw type is sent even when it matched no title.
        EventBus.getDefault().post(new SocialToSettingEvent(mType));

        initView();
        getSocialData(mPage);

    }

    private void initView() {
        mSocialListView = (LoadMoreListView) findViewById(R.id.social_list);
        mSocialAdapter = new SocialAdapter(this);
        mSocialAdapter.setSocialType(mType);
        mSocialAdapter.setSocialBeans(mSocialList);
        mSocialListView.setAdapter(mSocialAdapter);
        mSocialAdapter.setOnButtonClickedListener(new SocialAdapter.OnButtonClickedListener() {
            @Override
            public void onCliked(int position) {
                // The position indexes mSocialList directly, and the numeric user id is converted
                // to a string for the request.
                follow(mSocialList.get(position).getUserid() + "", position);
            }
        });

        mSocialAdapter.setOnItemClickedListener(new SocialAdapter.OnItemClickedListener() {

            @Override
            public void onClicked(int position) {
            }
        });

        mSocialListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            //列表条数为10的倍数且滑到末尾时加载下一页
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Worked case: after two 10-row pages, size is 20 and mPage is 3, so a last
                // visible position of 19 (greater than 18) requests page 3. A short final page,
                // such as 15 rows, fails the multiple-of-10 test and stops paging. A final page of
                // exactly 10 rows leads to one more request, which adds nothing.
                if (mSocialList.size() != 0 && mSocialList.size() % 10 == 0 && !mPageLoad && mSocialListView.getLastVisiblePosition() > mSocialList.size() - 2) {
                    getSocialData(mPage);
                    mPageLoad = true;
                } else if (mSocialListView.getLastVisiblePosition() <= mSocialList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });
    }

    private void getSocialData(int page) {
        SettingManager.getSocialData(this, mType, page, new HttpUiCallBack<SocialListBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, SocialListBean socialListBean) {
                // Rows are appended, not replaced, so the list grows by one page per success and
                // the multiple-of-10 check in onScroll depends on this.
                mSocialList.addAll(socialListBean.getList());
                mSocialAdapter.notifyDataSetChanged();
                mPage++;
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String msg) {
                MaleToast.showFailureMsg(baseActivity, msg);
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable e) {
                MaleToast.showMessage(SocialActivity.this, "加载失败");
            }
        });
    }

    private void follow(String followId, final int position) {
        DynamicsManager.follow(this, followId, new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, FollowResultBean followResultBean) {
                //切换该条目的关注状态
                mSocialList.get(position).setIs_follow(mSocialList.get(position).getIs_follow() == 1 ? 0 : 1);
                mSocialAdapter.notifyDataSetChanged();
                // Any successful follow or unfollow marks the result as OK so the opener can tell
                // that the follow state changed.
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String msg) {
                MaleToast.showMessage(SocialActivity.this, msg);
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable e) {
                MaleToast.showMessage(SocialActivity.this, "关注失败");
            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
