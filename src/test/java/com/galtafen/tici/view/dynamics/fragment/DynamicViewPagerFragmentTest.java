/*
 * Exercises the dynamics tab of the main screen against the shared test server's store, seeding
 * accounts and posts through DynamicsSteps before logging in. The browsing test walks the tab's
 * three pager pages in order. It pages and pull-refreshes 最新, opens a post's pictures full screen,
 * follows an author and checks 关注, then changes cities on the city page. The other tests cover a
 * row's menu, which reports another user's post or deletes one's own, and the post button's
 * refusal for a non-anchor. Every network result is awaited through waitFor, since requests finish
 * on other threads.
 */
package com.galtafen.tici.view.dynamics.fragment;

import static com.galtafen.tici.view.dynamics.DynamicsSteps.account;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.click;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.fragment;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.main;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.posts;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.started;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.toast;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.dynamics.adapter.DynamicsAdapter;
import com.galtafen.tici.model.dynamics.DynamicsItemBean;
import com.galtafen.tici.view.dynamics.activity.DynamicPostActivity;
import com.galtafen.tici.view.main.CityPickerActivity;
import com.galtafen.tici.view.main.ComplaintActivity;
import com.galtafen.tici.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import ticiserver.SharedServer;
import ticiserver.Store;

/** The dynamics tab on the server stand-in: 最新, 关注 and the city page, follow, delete, report, the post button. */
@RunWith(TiciTestRunner.class)
public class DynamicViewPagerFragmentTest {

    @Test
    public void browsesNewestFollowedAndCityPages() throws Exception {
        Store.User author = account("13709000101", 1, true, "510100");
        // Twelve posts, each with two pictures, which is more than one 10-row page.
        posts(author, 12, "files/pink.png", "files/gold.png");
        // Gender 2, not an anchor, in a different city from the author.
        Store.User viewer = account("13709000102", 2, false, "420100");
        MainActivity main = main(viewer.mobile, 1);
        DynamicViewPagerFragment tab = fragment(main.getSupportFragmentManager(), DynamicViewPagerFragment.class);
        // For this viewer the post button is gone. thePostButtonIsRefusedToANonAnchor shows it
        // visible for a gender-1 non-anchor.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.dynamic_title_post).getVisibility());

        // 最新: a page of 10, the next page at the end with no post twice; a pull brings the newest.
        DynamicsAdapter newest = tab.mHotFragment.mAdapter;
        waitFor(() -> newest.getCount() == 10);
        assertEquals(String.valueOf(author.user_id), newest.getItem(0).getUser_id());
        ListView list = tab.mHotFragment.getView().findViewById(R.id.dynamics_list);
        // Selecting the last of the first 10 rows brings the list to its end, where the next page
        // is loaded.
        list.setSelection(9);
        waitFor(() -> newest.getCount() > 10);
        Set<String> ids = new HashSet<>();
        for (DynamicsItemBean item : newest.getmDynamicsItemList()) ids.add(item.getId());
        // Collecting ids into a set proves no post came twice across the two pages.
        assertEquals(newest.getCount(), ids.size());
        Store.User other = account("13709000103", 1, true, "610100");
        posts(other, 1);
        // A pull must reset the list to a first page of 10, now led by other's newer post.
        pull(tab.mHotFragment.getView());
        waitFor(() -> newest.getCount() == 10 && newest.getItem(0).getUser_id().equals(String.valueOf(other.user_id)));

        // A post's pictures open full screen at the one tapped.
        View row = newest.getView(1, null, list);
        ((ViewGroup) ((ViewGroup) row.findViewById(R.id.dynamics_images)).getChildAt(0)).getChildAt(1).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        // The dialog's content holds the pager as its first child; its 2 pages match the post's
        // two images.
        ViewPager pictures = (ViewPager) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        // The pager opens on the tapped picture, index 1.
        assertEquals(1, pictures.getCurrentItem());
        full.dismiss();

        // Following the author from a row fills 关注 with the author's posts.
        row.findViewById(R.id.dynamics_follow).performClick();
        waitFor(() -> "关注成功".equals(toast()));
        // The follow is checked on the server's user record, not only from the toast.
        assertTrue(viewer.follows.contains(author.user_id));
        ViewPager pager = tab.getView().findViewById(R.id.dynamic_view_pager);
        // Page 1 of the pager is 关注.
        pager.setCurrentItem(1);
        DynamicsAdapter followed = tab.mFocusFragment.mAdapter;
        // At least a first page of 10, and every row must be by the followed author.
        waitFor(() -> followed.getCount() >= 10);
        for (DynamicsItemBean item : followed.getmDynamicsItemList()) {
            assertEquals(String.valueOf(author.user_id), item.getUser_id());
        }

        // The city page shows the viewer's own city (武汉) until a city (成都, then 西安) is picked from its title.
        posts(account("13709000104", 1, true, "420100"), 1);
        // Page 2 is the city page.
        pager.setCurrentItem(2);
        DynamicsAdapter city = tab.mCityFragment.mAdapter;
        waitFor(() -> city.getCount() == 1 && "武汉".equals(city.getItem(0).getCity()));
        // The title shows 同城 until a city is picked, then it shows that city's name, hence 成都 at
        // the second pick.
        pick(main, tab, "同城", "成都");
        // The page fills to 10 rows, all checked to be from 成都.
        waitFor(() -> city.getCount() == 10);
        for (DynamicsItemBean item : city.getmDynamicsItemList()) assertEquals("成都", item.getCity());
        pick(main, tab, "成都", "西安");
        waitFor(() -> city.getCount() == 1 && "西安".equals(city.getItem(0).getCity()));
    }

    /** Picks city from the city page's title, which shows shown. */
    private static void pick(MainActivity main, DynamicViewPagerFragment tab, String shown, String city) {
        // click fails the test if no view shows that text. The picker intent is then answered with
        // the city name under the extra city.
        click(tab.getView(), shown);
        Intent picker = started(main, CityPickerActivity.class);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", city));
    }

    @Test
    public void deletesOwnPostAndReportsAnother() {
        Store.User me = account("13709000111", 1, true, "110100");
        // me posts before other, so other's post is newest at row 0 and me's is at row 1.
        posts(me, 1);
        Store.User other = account("13709000112", 1, true, "110100");
        posts(other, 1);
        MainActivity main = main(me.mobile, 1);
        DynamicViewPagerFragment tab = fragment(main.getSupportFragmentManager(), DynamicViewPagerFragment.class);
        DynamicsAdapter newest = tab.mHotFragment.mAdapter;
        waitFor(() -> newest.getCount() >= 2);
        ListView list = tab.mHotFragment.getView().findViewById(R.id.dynamics_list);

        // Another's post: its menu reports the author (ComplaintActivity type 3).
        newest.getView(0, null, list).findViewById(R.id.dynamics_menu).performClick();
        // The menu is a dialog, so its options are searched in the dialog's window.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        Intent report = started(main, ComplaintActivity.class);
        // Type 3 with the author's id as uid is what a report of another user's post starts.
        assertEquals(3, report.getIntExtra("type", 0));
        assertEquals(String.valueOf(other.user_id), report.getStringExtra("uid"));

        // One's own post: no follow button; its menu deletes it on the server and from the list.
        View own = newest.getView(1, null, list);
        assertEquals(View.GONE, own.findViewById(R.id.dynamics_follow).getVisibility());
        // The id is read before deleting so both the server and the adapter can be checked
        // afterwards.
        String id = newest.getItem(1).getId();
        own.findViewById(R.id.dynamics_menu).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitFor(() -> "删除成功".equals(toast()));
        // No stored post may keep that id, compared as a string.
        for (Store.Post p : SharedServer.get().store().posts) assertFalse(String.valueOf(p.id).equals(id));
        for (DynamicsItemBean item : newest.getmDynamicsItemList()) assertFalse(item.getId().equals(id));
    }

    @Test
    public void thePostButtonIsRefusedToANonAnchor() {
        account("13709000121", 1, false, "110100");
        // The account is not an anchor.
        MainActivity main = main("13709000121", 1);
        DynamicViewPagerFragment tab = fragment(main.getSupportFragmentManager(), DynamicViewPagerFragment.class);
        View post = tab.getView().findViewById(R.id.dynamic_title_post);
        assertEquals(View.VISIBLE, post.getVisibility());
        post.performClick();
        // The refusal is shown at once, with no request to wait for.
        assertEquals("通过主播认证才能使用该功能", toast());
        // started returns null when the refused tap started no post screen.
        assertNull(started(main, DynamicPostActivity.class));
    }

    /** Pulls the page down to refresh, as SwipeRefreshLayout reports it. */
    private static void pull(View page) throws Exception {
        SwipeRefreshLayout refresh = page.findViewById(R.id.dynamics_refresh);
        // Reads the support library's private listener field by reflection. A rename of that field
        // makes getDeclaredField throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }
}
