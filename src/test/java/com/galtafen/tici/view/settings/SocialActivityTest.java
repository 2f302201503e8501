/*
 * Tests SocialActivity's lists, chosen by socialType, against the shared server Store. The types
 * are 0 for follows, 1 for fans, 2 for visitors and 3 for footprints. A profile visit is made
 * through MainHomePageActivity. The lists are then checked for the right rows, the profile each
 * row opens, and the follow-back button. They are also checked for the red point on an unseen fan
 * and for the visit time's format.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.next;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.text;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.view.main.MainHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ticiserver.Store;

/** The follow, fans, visitor and footprint lists on the server stand-in. */
@RunWith(TiciTestRunner.class)
public class SocialActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Waits for at least one real row, not counting footer views, so an empty list makes the wait
     * fail.
     */
    private static SocialActivity list(int type) {
        SocialActivity s = start(SocialActivity.class, new Intent().putExtra("socialType", type));
        ListView list = s.findViewById(R.id.social_list);
        waitFor(() -> (list.getAdapter().getCount() - list.getFooterViewsCount()) > 0);
        return s;
    }

    /**
     * Builds the row straight from the adapter with no view to reuse, so each call reflects the
     * adapter's current data.
     */
    private static View row(SocialActivity s, int position) {
        ListView list = s.findViewById(R.id.social_list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aVisitShowsInFootprintsAndVisitorsAndTheListsFollowAndOpenProfiles() {
        Store.User me = user("13711000011", 2, false);
        Store.User fan = user("13711000012", 1, true);
        Store.User anchor = user("13711000013", 1, true);
        synchronized (store()) {
            fan.follows.add(me.user_id);
        }
        logIn(me);
        // Opening the anchor's profile records the visit on both sides; userId is passed as a
        // string.
        start(MainHomePageActivity.class, new Intent().putExtra("userId", anchor.user_id + ""));
        // The visitors set is read under the store lock, because the server thread adds to it.
        waitFor(() -> {
            synchronized (store()) {
                return anchor.visitors.contains(me.user_id);
            }
        });

        SocialActivity tracks = list(3);
        assertEquals(anchor.nickname, text(row(tracks, 0), R.id.social_list_name));
        row(tracks, 0).performClick();
        Intent profile = next(tracks);
        assertEquals(MainHomePageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(anchor.user_id + "", profile.getStringExtra("userId"));

        SocialActivity fans = list(1);
        assertEquals(fan.nickname, text(row(fans, 0), R.id.social_list_name));
        // The red point marks a fan not yet seen. Opening the list once clears it, as fansAgain
        // shows.
        assertEquals(View.VISIBLE, row(fans, 0).findViewById(R.id.social_red_point).getVisibility());
        assertEquals("关注", text(row(fans, 0), R.id.social_list_button));
        // Following back changes the button to the mutual label and adds fan to me.follows.
        row(fans, 0).findViewById(R.id.social_list_button).performClick();
        waitFor(() -> "互相关注".equals(text(row(fans, 0), R.id.social_list_button)));
        synchronized (store()) {
            assertTrue(me.follows.contains(fan.user_id));
        }
        SocialActivity fansAgain = list(1);
        assertEquals(View.GONE, row(fansAgain, 0).findViewById(R.id.social_red_point).getVisibility());
        // The follow list, type 0, now holds fan.
        assertEquals(fan.nickname, text(row(list(0), 0), R.id.social_list_name));

        // Logging in as the anchor shows the other side of the same visit.
        logIn(anchor);
        SocialActivity visitors = list(2);
        assertEquals(me.nickname, text(row(visitors, 0), R.id.social_list_name));
        // The visit time reads as yyyy-MM-dd HH:mm.
        assertTrue(text(row(visitors, 0), R.id.social_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }
}
