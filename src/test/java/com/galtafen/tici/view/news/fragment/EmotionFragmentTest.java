/*
 * Hosts the emoji panel in a bare FragmentActivity and simulates a tap on one cell of its grid.
 * The test checks that the listener receives exactly one value: the key MoonUtil gives for that
 * cell's position.
 */
package com.galtafen.tici.view.news.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.uikit.emoji.utils.MoonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The emoji panel: a tapped emoji reaches the panel's listener as its key. */
@RunWith(TiciTestRunner.class)
public class EmotionFragmentTest {

    @Test
    public void aTappedEmojiReachesTheListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmotionFragment panel = new EmotionFragment();
        List<String> picked = new ArrayList<>();
        panel.setListener(picked::add);
        // commitNow attaches the fragment synchronously, so its grid can be found on the very next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        GridView grid = host.findViewById(R.id.emoji_view);
        // Taps position 2 with id 2 and no item view; the expected value is
        // MoonUtil.getEmojiKey(2), the key for the same position.
        grid.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList(MoonUtil.getEmojiKey(2)), picked);
    }
}
