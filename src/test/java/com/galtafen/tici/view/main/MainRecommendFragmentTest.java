/*
 * Drives the main screen's home tab in Robolectric against the shared test server. Each test seeds
 * accounts with MainSteps.user, logs a viewer in, starts MainActivity and finds its page fragment
 * by walking the fragment managers. A grid's contents are read back through ids, which taps every
 * row and reads the userId extra of the profile screen that tap starts, so checks never depend on
 * the adapter's row types. Store fields are read and written under the store's lock, because
 * requests are answered on other threads.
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

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.view.rank.MainRankFragment;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ticiserver.SharedServer;
import ticiserver.Store;
import ticiserver.TiciServer;

/** The home tab: its pages of anchors from the server stand-in, paging, banners, ranks and the city page. */
@RunWith(TiciTestRunner.class)
public class MainRecommendFragmentTest {

    @After
    public void tearDown() {
        // Runs after every test, so no activity from one test keeps listening to events in the
        // next.
        finishAll();
    }

    @Test
    public void theRecommendPageShowsAnchorsBannersAndTheRankStrips() {
        // Ten anchors plus a non-anchor viewer; the page must show exactly ten rows, and each of
        // them must be an anchor.
        for (int i = 0; i < 10; i++) user(1, true, 0, "110100");
        MainActivity main = start(MainActivity.class, logIn(user(2, false, 0, "110100"), 0));
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // Makes the recommend page current before it is looked up.
        pager.setCurrentItem(0);
        RecommendFragment page = page(main, RecommendFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.rv_recommend_channel);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        // Every tap in ids uses up its profile intent, so the tap on row 0 below starts a fresh
        // intent that started can read.
        List<Integer> shown = ids(grid);
        synchronized (store()) {
            for (int id : shown) assertEquals(1, store().byId(id).is_anchor);
        }
        row(grid, 0).performClick();
        assertEquals(String.valueOf(shown.get(0)), started(MainHomePageActivity.class).getStringExtra("userId"));
        ViewGroup banner = page.getView().findViewById(R.id.image_banner);
        // The banner must be measured and laid out before its first page holds a child that can be
        // tapped.
        layout(banner);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        started(CaibeiRechargeActivity.class);
        page.getView().findViewById(R.id.recommend_love_rank).performClick();
        // Runs the queued tab switch before the rank fragment's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main, MainRankFragment.class).isVisible());
    }

    @Test
    public void theActiveGridDoesNotShowAUserTwiceAcrossPages() {
        // A day ahead of the current time. Anchor i gets now - i, so anchor 0 is the most recent
        // and anchor 11 has no value set.
        long now = System.currentTimeMillis() + 86400000L;
        List<Store.User> anchors = new ArrayList<>();
        for (int i = 0; i < 12; i++) anchors.add(user(1, true, 0, "110100"));
        synchronized (store()) {
            for (int i = 0; i < 11; i++) anchors.get(i).active = now - i;
        }
        MainActivity main = start(MainActivity.class, logIn(user(2, false, 0, "110100"), 0));
        MainRecommendActiveFragment page = page(main, MainRecommendActiveFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.rv_main_channel);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        // The first row must be anchor 0, which holds the latest active value.
        assertEquals(anchors.get(0).user_id, (int) ids(grid).get(0));
        synchronized (store()) {
            // Anchor 11 now outranks every other anchor, so the order shifts by one between the
            // first page and the second.
            anchors.get(11).active = now + 1;
        }
        // A 40000-pixel-tall layout binds every row, down to the last one, and the wait below
        // holds only once more than ten rows have been appended.
        layout(grid);
        grid.getLayoutManager().canScrollVertically();
        waitFor(() -> grid.getAdapter().getItemCount() > 10);
        List<Integer> shown = ids(grid);
        // The list and the set have the same size only when no user id appears twice.
        assertEquals(shown.size(), new HashSet<>(shown).size());
        assertTrue(shown.contains(anchors.get(10).user_id));
    }

    @Test
    public void eachPickedCityReloadsTheCityPageOnce() {
        Store.User inHangzhou = user(1, true, 0, "330100");
        Store.User inChengdu = user(1, true, 0, "510100");
        List<String> asked = new ArrayList<>();
        TiciServer.Handler cityAnchors = SharedServer.get().handler("city_anchors");
        // Records each city_anchors request as "city/page" and then passes it to the original
        // handler, which is routed back in at the end of the test.
        SharedServer.get().route("city_anchors", r -> {
            synchronized (asked) {
                asked.add(r.param("city") + "/" + r.param("page"));
            }
            return cityAnchors.handle(r);
        });
        MainActivity main = start(MainActivity.class, logIn(user(2, false, 0, "110100"), 0));
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        pager.setCurrentItem(3, false); // done at once, as a device's scroll is done before the next tap
        MainRecommendCityFragment page = page(main, MainRecommendCityFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.rv_main_channel);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The viewer is in 110100, so before any city is picked the Hangzhou anchor must not
        // appear.
        assertTrue(!ids(grid).contains(inHangzhou.user_id));
        // Two picks in a row check that each one reloads the page exactly once.
        pick(main, "杭州", "330100", inHangzhou, asked);
        pick(main, "成都", "510100", inChengdu, asked);
        SharedServer.get().route("city_anchors", cityAnchors);
    }

    /** Picks city from the city tab's title: page 1 of its id is asked once, and only its anchors show under its name. */
    private static void pick(MainActivity main, String city, String cityId, Store.User anchor, List<String> asked) {
        // The indicator's first child is the tab navigator, and title view 3 is the city tab.
        CommonNavigator tabs = (CommonNavigator) ((ViewGroup) main.findViewById(R.id.magic_indicator)).getChildAt(0);
        ((View) tabs.getPagerTitleView(3)).performClick();
        Intent picker = started(CityPickerActivity.class);
        synchronized (asked) {
            // Clears the log after the picker has started, so only requests caused by the returned
            // result are counted.
            asked.clear();
        }
        // The result carries only the city name, yet the requests and anchors checked below use
        // cityId.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", city));
        RecyclerView reloaded = page(main, MainRecommendCityFragment.class).getView().findViewById(R.id.rv_main_channel);
        waitFor(() -> ids(reloaded).contains(anchor.user_id));
        synchronized (store()) {
            for (int id : ids(reloaded)) assertEquals(cityId, store().byId(id).city_id);
        }
        synchronized (asked) {
            // A single entry means one request, for page 1 of that city.
            assertEquals(Collections.singletonList(cityId + "/1"), asked);
        }
        // The navigator is looked up again, so the title check reads the one attached at this
        // point.
        tabs = (CommonNavigator) ((ViewGroup) main.findViewById(R.id.magic_indicator)).getChildAt(0);
        assertEquals(city, ((TextView) tabs.getPagerTitleView(3)).getText().toString());
    }

    /** The home tab's page (or the main screen's tab) of type. */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // A breadth-first walk: the list grows while it is scanned, so top-level fragments are
        // tested before their children, and the first match in that order is returned.
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) return type.cast(all.get(i));
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void layout(View view) {
        // An exact 1080 by 40000 size lets a RecyclerView bind rows far below one screen's height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 40000);
    }

    private static View row(RecyclerView grid, int position) {
        layout(grid);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the grid is
        // laid out first.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user ids the grid shows, in order (each row's tap carries its id). */
    private static List<Integer> ids(RecyclerView grid) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each tap starts a profile screen, and started takes that intent from the queue
            // before the next row is tapped.
            row(grid, i).performClick();
            ids.add(Integer.parseInt(started(MainHomePageActivity.class).getStringExtra("userId")));
        }
        return ids;
    }
}
