/*
 * Shows a paged list of opposite-gender users for one city, using the same adapter, scroll trigger
 * and deduplication as the active list. It passes 1 where the active list passes 0. setCityChoose
 * restarts paging for a new city id, and a page-1 response replaces the list instead of appending
 * to it. A generation counter, captured by each request, drops responses that arrive after a newer
 * city was chosen, so rows from two cities never mix.
 */
package com.galtafen.tici.view.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.GenderUserAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.model.main.UserGenderListBean;
import com.galtafen.tici.model.settings.UserInfoBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.refresh.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class GenderCityFragment extends Fragment {

    private LoadMoreListView mListView;
    private int mPage = 1;
    private List<UserInfoBean> mGenderBeanList = new ArrayList<>();
    private GenderUserAdapter mAdapter;
    private boolean mPageLoad;
    /**
     * Increased on every city change. Each request compares its captured copy with this field
     * before touching the list.
     */
    private int mCityGeneration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender_active, container, false);
        initView(view);
        mPage = 1;
        getGenderUserInfo(SPUtils.getString(getActivity(), "gender_city_id"), mPage);
        return view;
    }

    private void initView(View view) {
        mListView = (LoadMoreListView) view.findViewById(R.id.gender_active_list);

        mAdapter = new GenderUserAdapter(getActivity());
        mAdapter.setUserList(mGenderBeanList);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnClickItemListener(new GenderUserAdapter.OnClickItemListener() {
            @Override
            public void onClickItemListener(UserInfoBean userInfoBean) {
                NimUIKit.startP2PSession(getActivity(), String.valueOf(userInfoBean.getUserid()));
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last visible position reaches the final row. For
                // example, with 20 rows it fires at position 19, and the flag clears at 18 or
                // below.
                if (mGenderBeanList.size() != 0 && !mPageLoad && mListView.getLastVisiblePosition() > mGenderBeanList.size() - 2) {
                    getGenderUserInfo(SPUtils.getString(getActivity(), "gender_city_id"), mPage);
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mGenderBeanList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });

    }

    /**
     * The given value is a city id, not a name. mPage goes back to 1 so the response clears the
     * old city's rows.
     */
    public void setCityChoose(String province) {
        mCityGeneration++;
        mPage = 1;
        getGenderUserInfo(province, mPage);
    }

    /**
     * 根据城市分页获取异性用户列表，第一页时清空原列表
     */
    public void getGenderUserInfo(String province, final int page){
        final int zb_gender = SPUtils.getInt(getActivity(),"zb_gender");
        int targetGender = zb_gender == 1? 2:1;
        // If a page-3 request for city A is pending when setCityChoose bumps the counter from 0 to
        // 1, that response still carries 0 and is ignored.
        final int generation = mCityGeneration;
        MainManager.getGenderUserList((BaseActivity) getActivity(), province, targetGender, 1, page, new HttpUiCallBack<UserGenderListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, UserGenderListBean userGenderListBean) {
                if (generation != mCityGeneration) {
                    return;
                }
                // Page 1 clears the list, which covers both the first load and a city change.
                if(page == 1){
                    mGenderBeanList.clear();
                }
                mGenderBeanList.addAll(userGenderListBean.getList().getList());
                //去重
                for (int i = 0 ; i < mGenderBeanList.size(); i ++){
                    for (int j = mGenderBeanList.size()-1; j > i ; j --){
                        if(mGenderBeanList.get(i).getUserid() == mGenderBeanList.get(j).getUserid()){
                            mGenderBeanList.remove(j);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // After a city change, the page-1 success moves mPage to 2, so the next scroll
                // loads page 2 of the new city.
                mPage++;
            }

            @Override
            public void onFailure(BaseActivity activity, String errMessage) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable ex) {

            }
        });

    }
}
