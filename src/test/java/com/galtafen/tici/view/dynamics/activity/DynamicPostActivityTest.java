/*
 * Drives the post-composing screen with Robolectric against the shared test server's store. The
 * first test opens the screen from the dynamics tab, publishes text only, hands the result back to
 * the main screen and waits for the post at the top of the 最新 list. The other tests build the
 * screen directly for a new signed-in account and answer the image picker's intent with file
 * paths. They then add, replace and remove picture tiles before publishing or checking the grid,
 * and one feeds a path that does not exist. Helpers find a tile by index, write small PNGs into a
 * temporary folder and read the last post the server stored.
 */
package com.galtafen.tici.view.dynamics.activity;

import static com.galtafen.tici.view.dynamics.DynamicsSteps.account;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.fragment;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.main;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.started;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.toast;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.dynamics.adapter.DynamicsAdapter;
import com.galtafen.tici.view.dynamics.fragment.DynamicViewPagerFragment;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.uikit.photopicker.MultiImageSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Posting a dynamic from the dynamics tab, on the server stand-in. */
@RunWith(TiciTestRunner.class)
public class DynamicPostActivityTest {
    /**
     * Each test gets a fresh directory for the PNGs png writes and for the missing path the
     * unreadable-picture test builds. JUnit deletes the directory after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTextOnlyPostIsPublishedAndShowsInNewest() {
        // Gender 1 and an anchor, with a phone no other test here uses. The tab test shows the
        // post button refused to a non-anchor.
        Store.User me = account("13709000201", 1, true, "110100");
        // Tab index 1 is where the test then finds DynamicViewPagerFragment.
        MainActivity main = main(me.mobile, 1);
        DynamicViewPagerFragment tab = fragment(main.getSupportFragmentManager(), DynamicViewPagerFragment.class);
        tab.getView().findViewById(R.id.dynamic_title_post).performClick();
        // The same intent is passed back at receiveResult, so main gets the result for the request
        // it made.
        Intent intent = started(main, DynamicPostActivity.class);
        DynamicPostActivity post = Robolectric.buildActivity(DynamicPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.edit_post)).setText("只有文字的动态");
        publish(post);
        // Publishing is a network request, so the test drives the looper until the screen finishes
        // itself.
        waitFor(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // Delivers the post screen's result to main as if the screen had returned. The test then
        // waits for the new post to appear first in the 最新 list.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        // mHotFragment holds the 最新 page, the one the other tab test pages and refreshes.
        DynamicsAdapter newest = tab.mHotFragment.mAdapter;
        waitFor(() -> newest.getCount() > 0 && "只有文字的动态".equals(newest.getItem(0).getContent()));
        assertEquals(String.valueOf(me.user_id), newest.getItem(0).getUser_id());
    }

    @Test
    public void picturesAreAddedReplacedRemovedUploadedAndAttached() throws Exception {
        DynamicPostActivity post = openPicker("13709000211");
        // Three pictures fill tiles 0 to 2, and the add tile moves to index 3.
        pick(post, png("a"), png("b"), png("c"));
        // Removing b leaves a and c at tiles 0 and 1, and the add tile at 2.
        tile(post, 1).findViewById(R.id.post_image_remove).performClick();
        // Tapping the picture on tile 1, now c, restarts the picker to replace it.
        tile(post, 1).findViewById(R.id.post_image_selected).performClick();
        // d replaces c, giving a, d and then the add tile, which is why tile 2 must show the ready
        // logo.
        pick(post, png("d"));
        assertEquals(View.VISIBLE, tile(post, 2).findViewById(R.id.post_image_ready_logo).getVisibility());
        ((EditText) post.findViewById(R.id.edit_post)).setText("两张图");
        publish(post);
        waitFor(post::isFinishing);
        // The newest post in the store is the one this screen sent.
        Store.Post sent = last();
        assertEquals("两张图", sent.content);
        assertEquals(2, sent.images.size());
        for (String path : sent.images) {
            // Each image path is stored as files/ plus a name. Stripping the prefix must give a
            // file the store holds with bytes in it, which shows the upload reached the server.
            assertTrue(SharedServer.get().store().file(path.substring("files/".length())).length > 0);
        }
    }

    @Test
    public void aPictureWhoseNameHasASpaceIsReplacedAndRemoved() throws Exception {
        DynamicPostActivity post = openPicker("13709000231");
        // Names with a space exercise path handling; tiles become my photo, b and the add tile.
        pick(post, png("my photo"), png("b"));
        tile(post, 0).findViewById(R.id.post_image_selected).performClick();
        // your photo replaces my photo on tile 0.
        pick(post, png("your photo"));
        // Removing tile 0 leaves b at 0 and the add tile at 1.
        tile(post, 0).findViewById(R.id.post_image_remove).performClick();
        assertEquals(View.VISIBLE, tile(post, 1).findViewById(R.id.post_image_ready_logo).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeReadGivesTheButtonBack() {
        DynamicPostActivity post = openPicker("13709000221");
        // The path sits under the temp folder but was never created.
        pick(post, new File(folder.getRoot(), "removed/gone.jpg").getPath());
        View button = publish(post);
        // The publish button coming back enabled marks the end of the failed upload.
        waitFor(button::isEnabled);
        assertEquals("图片上传失败", toast());
        // The progress dialog is closed again, and the screen stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(post.isFinishing());
    }

    /** A new post screen for a new signed-in account, with the picker opened from the add tile. */
    private static DynamicPostActivity openPicker(String phone) {
        account(phone, 1, true, "110100");
        main(phone, 1);
        // The screen is built with no intent. The main call before it exists only to leave the
        // account logged in.
        DynamicPostActivity post = Robolectric.buildActivity(DynamicPostActivity.class).setup().get();
        // On an empty grid, tile 0 is the add tile, and its ready logo opens the picker.
        tile(post, 0).findViewById(R.id.post_image_ready_logo).performClick();
        return post;
    }

    private static View publish(DynamicPostActivity post) {
        // The publish action is the right text of the custom title. It is returned so a caller can
        // wait for it to be re-enabled.
        View button = post.getCustomTitle().findViewById(R.id.right_text);
        button.performClick();
        return button;
    }

    /** The n-th picture tile (the add tile last), rows of three. */
    private static View tile(DynamicPostActivity post, int n) {
        int[] rows = {R.id.dynamics_post_line_1, R.id.dynamics_post_line_2, R.id.dynamics_post_line_3};
        // n / 3 picks the row and n % 3 the child; for example n = 4 gives row 2, child 1. With
        // three rows, n runs only from 0 to 8.
        return ((ViewGroup) post.findViewById(rows[n / 3])).getChildAt(n % 3);
    }

    /** Answers the picker the screen started with these files. */
    private static void pick(DynamicPostActivity post, String... paths) {
        // started drains every intent the screen has started, keeping the last one. Each pick
        // therefore needs the screen to have started the picker again since the previous pick.
        Intent picker = started(post, MultiImageSelectorActivity.class);
        // The picked paths go back under the extra select_result as a string list.
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    private String png(String name) throws Exception {
        // newFile throws if the file already exists, so names within one test must differ.
        File f = folder.newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 4 by 4 ARGB image saved as PNG, where the quality argument has no effect.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static Store.Post last() {
        Store s = SharedServer.get().store();
        // Locks the store as the step helpers do when they write it. get fails if no post has been
        // stored.
        synchronized (s) {
            return s.posts.get(s.posts.size() - 1);
        }
    }
}
