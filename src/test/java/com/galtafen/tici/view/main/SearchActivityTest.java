/*
 * Searches the shared test server from SearchActivity. A female anchor and a male non-anchor get
 * nicknames that begin with the same key, and that key includes the woman's user id. Each step
 * clicks a filter, sets the text again and waits until found sees exactly the one expected user.
 * The last step switches to the number type with all genders, searches by usercode, and checks
 * that tapping the row opens that user's profile.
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
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.model.main.SearchBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ticiserver.Store;

/** Search on the server stand-in: by keyword, with the type and gender filters; a tap opens the profile. */
@RunWith(TiciTestRunner.class)
public class SearchActivityTest {

    @After
    public void tearDown() {
        finishAll();
    }

    @Test
    public void theGenderFilterFindsOnlyThatGenderAndATapOpensTheProfile() {
        Store.User woman = user(1, true, 0, "110100");
        Store.User man = user(2, false, 0, "110100");
        String key = "寻" + woman.user_id;
        synchronized (store()) {
            woman.nickname = key + "甲";
            man.nickname = key + "乙";
        }
        // A third, male account is logged in before the search screen starts.
        logIn(user(2, false, 0, "110100"), 0);
        SearchActivity search = start(SearchActivity.class, null);
        ListView list = search.findViewById(R.id.search_list);
        // The input is found through the window's decor view instead of the activity's own lookup.
        EditText input = search.getWindow().getDecorView().findViewById(R.id.search_title_input);
        // Under the female filter, the shared key must match the woman alone.
        search.findViewById(R.id.search_gender_female).performClick();
        input.setText(key);
        waitFor(() -> found(list, woman));
        search.findViewById(R.id.search_gender_male).performClick();
        input.setText(key);
        waitFor(() -> found(list, man));
        // All genders with the number type; the woman's usercode must bring up only her.
        search.findViewById(R.id.search_gender_all).performClick();
        search.findViewById(R.id.search_type_number).performClick();
        input.setText(woman.usercode);
        waitFor(() -> found(list, woman));
        shadowOf(list).performItemClick(0);
        assertEquals(String.valueOf(woman.user_id), started(MainHomePageActivity.class).getStringExtra("userId"));
    }

    /** True when the list shows u alone. */
    private static boolean found(ListView list, Store.User u) {
        // Unwraps the header adapter so that only data rows are counted; exactly one row whose id
        // matches u counts as found.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return rows.getCount() == 1 && ((SearchBean) rows.getItem(0)).getUserid() == u.user_id;
    }
}
