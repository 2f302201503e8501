/*
 * Checks the opposite-gender list on GenderUserAndMibiRankActivity for a logged-in user: the rows
 * loaded from the server, their order by activity, a row tap opening a chat, and the greet button.
 * tearDown finishes every activity the test started, so none carries over into the next test.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.main.MainSteps.finishAll;
import static com.galtafen.tici.view.main.MainSteps.logIn;
import static com.galtafen.tici.view.main.MainSteps.start;
import static com.galtafen.tici.view.main.MainSteps.started;
import static com.galtafen.tici.view.main.MainSteps.store;
import static com.galtafen.tici.view.main.MainSteps.user;
import static com.galtafen.tici.view.main.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.business.session.activity.P2PMessageActivity;
import com.galtafen.tici.model.settings.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ticiserver.Store;

/** The opposite-gender lists on the server stand-in: the most active first, a tap opens a chat; the greet button. */
@RunWith(TiciTestRunner.class)
public class GenderUserAndMibiRankActivityTest {

    @After
    public void tearDown() {
        finishAll();
    }

    @Test
    public void aFemaleAnchorSeesActiveMenChatsAndGreets() {
        Store.User man = user(2, false, 0, "110100");
        synchronized (store()) {
            // Setting his last activity two days ahead makes him the most recently active user, so
            // he must be the first row.
            man.active = System.currentTimeMillis() + 2 * 86400000L;
        }
        logIn(user(1, true, 0, "110100"), 0);
        GenderUserAndMibiRankActivity screen = start(GenderUserAndMibiRankActivity.class, null);
        ListView list = screen.findViewById(R.id.gender_active_list);
        // The header wrapper is removed so that item positions count data rows only.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() > 0);
        // Every row has gender 2, and the first row is the man created above.
        for (int i = 0; i < rows.getCount(); i++) assertEquals(2, ((UserInfoBean) rows.getItem(i)).getGender());
        assertEquals(man.user_id, ((UserInfoBean) rows.getItem(0)).getUserid());
        // Tapping a row's background starts a P2P chat whose intent carries his user id; the greet
        // button then leads to GroupCallActivity.
        rows.getView(0, null, list).findViewById(R.id.user_background).performClick();
        assertTrue(started(P2PMessageActivity.class).toUri(0).contains(String.valueOf(man.user_id)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_greet).getVisibility());
        screen.findViewById(R.id.tv_greet).performClick();
        started(GroupCallActivity.class);
    }
}
