package com.galtafen.tici.view.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.BlackAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.main.BlackBean;
import com.galtafen.tici.model.settings.SocialBean;
import com.galtafen.tici.model.settings.SocialListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @Scene 账号黑名单
 */
public class BlackListActivity extends BaseActivity {
    private LoadMoreListView mListView;

    private List<SocialBean> mDataList=new ArrayList<>();
    private BlackAdapter mSocailAdapter;

    /**
     * The next page to request. It starts at 1 and only advances after a successful load.
     */
    private int mPage=1;
    /**
     * Latch that stops repeated page requests while the list stays scrolled to the bottom.
     */
    private boolean mPageLoad;
    /**
     * True while the last page came back full, so another page may follow.
     */
    private boolean mMore;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setTitleName("黑名单");
        setContentView(R.layout.activity_black_list);
        initView();
        getBlackListData(mPage);
    }

    private void initView(){
        mListView = (LoadMoreListView)findViewById(R.id.black_list_view);

        mSocailAdapter = new BlackAdapter(this);
        mSocailAdapter.setSocialBeans(mDataList);
        mListView.setAdapter(mSocailAdapter);
        mSocailAdapter.setOnButtonClickedListener(new BlackAdapter.OnButtonClickedListener() {
            @Override
            public void onCliked(int position, String userid) {
                // Rows with an empty or "0" user id do nothing when tapped.
                if (!TextUtils.isEmpty(userid)&&!"0".equals(userid)){
                    black(position,userid);
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More pages are requested only while the last page came back full, so a short
                // page ends paging. The page is counted from the rows still listed, as unblocked
                // rows leave the server's pages too. With 20 rows, reaching index 19 (more than 18)
                // requests page 3. The latch resets once the user scrolls back above the
                // second-to-last row.
                if (mDataList.size() == 0) return;
                else if (mMore && !mPageLoad
                        && mListView.getLastVisiblePosition() > mDataList.size() - 2) {
                    getBlackListData(mDataList.size() / 10 + 1);
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mDataList.size() - 2)
                    mPageLoad = false;
            }
        });
    }

    private void getBlackListData(int page){
        SettingManager.getBlackList(this, page, new HttpUiCallBack<SocialListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, SocialListBean result) {
                // A failure adds no rows, so the next trigger asks for the same page again. Rows
                // already listed are not added twice.
                mMore = result.getList().size() == 10;
                for (SocialBean bean : result.getList()) {
                    boolean listed = false;
                    for (SocialBean row : mDataList) {
                        listed |= row.getUserid() == bean.getUserid();
                    }
                    if (!listed) mDataList.add(bean);
                }
                mSocailAdapter.notifyDataSetChanged();
                mPage++;
            }

            @Override
            public void onException(BaseActivity activity, Throwable thr) {
                MaleToast.showFailureMsg(activity, "网络异常，请稍后重试");
            }

            @Override
            public void onFailure(BaseActivity activity, String str) {

            }
        });
    }

    private void black(final int position,String userid){
        final SocialBean bean = mDataList.get(position);
        MainManager.doBlack(this, userid, new HttpUiCallBack<BlackBean>() {
            @Override
            public void onSuccess(BaseActivity activity, BlackBean blackBean) {
                if (blackBean!=null){
                    String action=blackBean.getAction();
                    if (!TextUtils.isEmpty(action)){
                        // "add" only shows a message. "delete" removes the tapped row from the
                        // list.
                        if (action.equals("add")) MaleToast.showMessage(BlackListActivity.this,"成功加入黑名单");
                        else if (action.equals("delete")){
                            // Guards remove() on an empty list. The row removed is the one that
                            // was tapped.
                            if (mDataList!=null&&mDataList.size()!=0){
                                mDataList.remove(bean);
                                mSocailAdapter.notifyDataSetChanged();
                            }
                            MaleToast.showMessage(BlackListActivity.this,"取消拉黑");
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String str) {
                MaleToast.showMessage(activity,str);
            }

            @Override
            public void onException(BaseActivity activity, Throwable thr) {
                MaleToast.showMessage(activity,"拉黑失败");
            }
        });
    }
}
