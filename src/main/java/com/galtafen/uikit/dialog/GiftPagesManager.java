/*
 * Splits a flat list of gift beans into pages of at most ten and shows each page as a five-column
 * grid inside a ViewPager. Callers add beans with addGiftBean, optionally set a listener, and then
 * call manage, which builds one page view and one GiftRecycleAdapter per page and installs the
 * pager adapter. Each adapter shares its page's list in mPageGiftBean by reference, so beans added
 * to that list appear in the grid. The adapters are kept in mAdapters so that a tap on any page
 * clears the highlight on every page before marking the tapped item.
 */
package com.galtafen.uikit.dialog;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtafen.uikit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GiftPagesManager {

    private ViewPager mAdvPager = null;
    private ViewGroup mGroup = null;
    private List<View> mGiftView = new ArrayList<>();
    private Context mContext = null;
    private AtomicInteger mWhat = new AtomicInteger(0); 

    private OnGiftItemClickedListener mGiftListener;

    private boolean isContinue = true;
    private List<DialogGiftBean> mTotalGiftBean = new ArrayList<>();   //bean 数据
    private ImageView[] mImageViews = null;
    private List<DialogGiftBean>[] mPageGiftBean = null;
    private List<GiftRecycleAdapter> mAdapters;


    public GiftPagesManager(ViewPager pager, ViewGroup group, Context context) {
        this.mAdvPager = pager;
        mContext = context;
        this.mGroup = group;
    }

    public void setOnGiftItemClickedListener(OnGiftItemClickedListener listener) {
        this.mGiftListener = listener;
    }

    /**
     * Beans are appended to earlier ones; they only reach the pager when manage runs.
     */
    public void addGiftBean(List<DialogGiftBean> giftBeen) {
        mTotalGiftBean.addAll(giftBeen);
    }

    /**
     * Splits the gifts into pages of 10 and builds one view per page.
     */
    private void makeGiftView() {
        // With no gifts, mPageGiftBean and mAdapters stay null and no page views are built, so the
        // pager gets zero pages.
        if (mTotalGiftBean.size() == 0)
            return;
        Iterator<DialogGiftBean> iterator = mTotalGiftBean.iterator();
        // The page count rounds up: 23 gifts give 2 full pages plus a remainder of 3, so 3 pages;
        // 20 gifts give exactly 2.
        mPageGiftBean = new List[mTotalGiftBean.size() % 10 == 0 ? mTotalGiftBean.size() / 10 : (mTotalGiftBean.size() / 10) + 1];
        mAdapters = new ArrayList<>();
        GiftRecycleAdapter adapter = new GiftRecycleAdapter(mContext);
        mAdapters.add(adapter);
        // The first page is built before the loop because initView creates the page's list, and
        // the first add below needs that list to exist.
        initView(adapter,0);
        int count = 0;
        int layoutPosition = 0;
        while (iterator.hasNext()) {
            DialogGiftBean giftBean = iterator.next();
            // Once ten beans are on a page, a new page is opened: the 11th bean arrives with count
            // 10 and lands at index 0 of page 1.
            if (count >= 10) {
                layoutPosition++;
                count = 0;
                adapter = new GiftRecycleAdapter(mContext);
                mAdapters.add(adapter);
                initView(adapter,layoutPosition);
            }
            mPageGiftBean[layoutPosition].add(giftBean);
            // The adapter holds this same list, so it is notified after each add to redraw the
            // grid.
            adapter.notifyDataSetChanged();
            count++;
        }
    }

    private void initView(final GiftRecycleAdapter adapter, final int groupId) {
        View temp = View.inflate(mContext, R.layout.item_gift_board, null);
        mGiftView.add(temp);
        RecyclerView recyclerView = (RecyclerView) temp.findViewById(R.id.gift_recycler_view);
        // The same list object is handed to the adapter, which is why the adds in makeGiftView
        // show up without copying.
        mPageGiftBean[groupId] = new ArrayList<>();
        adapter.setGiftList(mPageGiftBean[groupId]);

        adapter.setOnGiftClickListener(new GiftRecycleAdapter.OnGiftClickListener() {
            @Override
            public void onClicked(int position) {
                // Selection only changes when an outer listener is set.
                if (mGiftListener != null) {
                    // groupId is captured per page, so position indexes this page's list and not
                    // the whole gift list.
                    mGiftListener.onGiftClicked(mPageGiftBean[groupId].get(position));
                    int pageCount = mAdapters.size();
                    // Clearing every page keeps at most one highlighted gift across all pages.
                    for (int i = 0; i < pageCount; i++) {
                        mAdapters.get(i).setSelect(-1);
                        mAdapters.get(i).notifyDataSetChanged();
                    }
                    adapter.setSelect(position);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        recyclerView.setAdapter(adapter);
        // Five columns mean a full page of ten gifts fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
    }

    public void manage(){
        makeGiftView();
        // The pager receives the page views collected by initView, in page order.
        mAdvPager.setAdapter(new AdvAdapter(mGiftView));
      
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * 指引页面数据适配器
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<View> views = null;

        public AdvAdapter(List<View> views) {

            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View view) {
        }

    }


    /**
     * 指引页面更改事件监听器
     *
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }
    }

    /**
     * Receives the bean of the tapped gift, taken from the tapped page's list.
     */
    public interface OnGiftItemClickedListener {
        void onGiftClicked(DialogGiftBean bean);
    }
}
