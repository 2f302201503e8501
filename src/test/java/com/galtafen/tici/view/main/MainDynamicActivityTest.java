/*
 * Opens one author's dynamics screen and checks paging and following against the shared Store. The
 * author gets 13 posts. The first load shows 10, and selecting the last row loads the other 3. The
 * test then checks that all 13 belong to the author and have distinct ids. Following from the
 * first row and tapping again reverses it, which is seen through the toasts and the viewer's
 * follow list.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.dynamics.DynamicsSteps.account;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.main;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.posts;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.toast;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.dynamics.adapter.DynamicsAdapter;
import com.galtafen.tici.model.dynamics.DynamicsItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import ticiserver.Store;

/** One user's dynamics (MainDynamicActivity) on the server stand-in. */
@RunWith(TiciTestRunner.class)
public class MainDynamicActivityTest {

    @Test
    public void pagesThroughOneUsersPostsAndTogglesTheFollow() {
        Store.User author = account("13709000301", 1, true, "110100");
        posts(author, 13);
        Store.User me = account("13709000302", 2, false, "110100");
        MainActivity main = main(me.mobile, 0);
        Intent intent = new Intent(main, MainDynamicActivity.class)
                .putExtra("userId", author.user_id).putExtra("nickName", author.nickname);
        // The screen is built directly with Robolectric from an intent carrying the author's id
        // and nickname.
        MainDynamicActivity screen = Robolectric.buildActivity(MainDynamicActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.dynamics_list);
        ListAdapter shown = list.getAdapter();
        // A list with header or footer views wraps its adapter, so the DynamicsAdapter is taken
        // from inside the wrapper.
        DynamicsAdapter adapter = (DynamicsAdapter) (shown instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown);
        // The first page holds 10 posts.
        waitFor(() -> adapter.getCount() == 10);
        // Selecting the last loaded row brings the end of the list into view, which loads the next
        // page: 10 + 3 = 13.
        list.setSelection(9);
        waitFor(() -> adapter.getCount() == 13);
        Set<String> ids = new HashSet<>();
        for (DynamicsItemBean item : adapter.getmDynamicsItemList()) {
            assertEquals(String.valueOf(author.user_id), item.getUser_id());
            ids.add(item.getId());
        }
        // Collecting the ids in a set shows the two pages do not repeat a post.
        assertEquals(13, ids.size());

        // Each getView call builds a new row, so the second tap sees the follow state after the
        // first tap.
        adapter.getView(0, null, list).findViewById(R.id.dynamics_follow).performClick();
        waitFor(() -> "关注成功".equals(toast()));
        adapter.getView(0, null, list).findViewById(R.id.dynamics_follow).performClick();
        waitFor(() -> "取消关注".equals(toast()));
        assertFalse(me.follows.contains(author.user_id));
    }
}
