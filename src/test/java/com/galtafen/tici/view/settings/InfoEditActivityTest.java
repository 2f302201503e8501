/*
 * Edits a profile end to end: logging in, letting the main screen load its cities, then changing
 * the nickname, the photo album and the birthday, and finally saving or discarding on exit. Photo
 * picks are simulated by answering the selector and crop requests with result intents, and a drag
 * is reported straight to the adapter's move callback. The first test checks the saved store
 * fields, including the uploads. The second checks the birthday limit and that declining the save
 * prompt leaves the store unchanged.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.BeAnchorActivityTest.item;
import static com.galtafen.tici.view.settings.BeAnchorActivityTest.photo;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.follow;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.next;
import static com.galtafen.tici.view.settings.MeSteps.returnResult;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.text;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.main.manager.GlobalManager;
import com.galtafen.tici.controller.settings.adapter.InfoEditPhotoRecyclerAdapter;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.uikit.dialog.BaseMessageDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ticiserver.Store;

/** Editing one's profile on the server stand-in: nickname, album (pick, crop, drag, delete, view), save on Back. */
@RunWith(TiciTestRunner.class)
public class InfoEditActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** The profile screen of u, after the main screen has loaded the city list as the app does. */
    private static InfoEditActivity edit(Store.User u) {
        // The intent that logIn returns is the one that starts the main screen, which loads the
        // city list used by the profile's city field.
        start(MainActivity.class, logIn(u));
        // Waits until the city lookup holds 上海, so the profile has its cities before it opens.
        waitFor(() -> GlobalManager.getCityMap().get("上海") != null);
        InfoEditActivity edit = start(InfoEditActivity.class, null);
        // The profile has loaded once its nickname label matches the store's nickname.
        waitFor(() -> u.nickname.equals(text(edit, R.id.settings_info_edit_nick_name)));
        return edit;
    }

    /**
     * Opens the nickname editor from the profile, confirms the new name and hands the editor's
     * result back, because the profile reads the name only from that result.
     */
    private static void rename(InfoEditActivity edit, String name) {
        edit.findViewById(R.id.settings_info_edit_nick_name_layout).performClick();
        NickNameEditActivity nick = follow(edit, NickNameEditActivity.class);
        ((EditText) nick.findViewById(R.id.nick_name_edit_input)).setText(name);
        nick.findViewById(R.id.nick_name_edit_button_confirm).performClick();
        returnResult(edit, nick);
    }

    /** Picks a picture through the selector cell at position and passes it through the crop screen. */
    private static void pick(InfoEditActivity edit, int position, String file) throws Exception {
        RecyclerView grid = edit.findViewById(R.id.settings_info_edit_photos);
        // Only an empty cell has the picker button, so position must be the first free cell.
        item(grid, position).findViewById(R.id.info_edit_photo_empty).performClick();
        Intent selector = next(edit);
        String path = photo(file).getAbsolutePath();
        // The selector returns its paths under select_result. The profile then asks for a crop,
        // whose result Uri names the cropped file.
        shadowOf(edit).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(path))));
        Intent crop = next(edit);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("crop-" + file))));
    }

    @Test
    public void theNicknameAndAnAlbumPickedCroppedDraggedAndTrimmedAreSaved() throws Exception {
        Store.User u = user("13711000071", 2, false);
        InfoEditActivity edit = edit(u);
        rename(edit, "新名字");
        assertEquals("新名字", text(edit, R.id.settings_info_edit_nick_name));
        pick(edit, 0, "a.png");
        pick(edit, 1, "b.png");
        pick(edit, 2, "c.png");
        RecyclerView grid = edit.findViewById(R.id.settings_info_edit_photos);
        InfoEditPhotoRecyclerAdapter photoAdapter = (InfoEditPhotoRecyclerAdapter) grid.getAdapter();
        // Swapping positions 0 and 1 puts b before a, as the next assertion checks.
        photoAdapter.onItemMove(0, 1); // what a drag reports through SimpleItemTouchCallBack
        List<String> photos = photoAdapter.getmPhotoList();
        assertTrue(photos.get(0).endsWith("crop-b.png") && photos.get(1).endsWith("crop-a.png"));
        // Deleting the third photo leaves two photos, with a selector cell in its place.
        item(grid, 2).findViewById(R.id.info_edit_photo_delete).performClick();
        assertEquals("selector", photos.get(2));
        item(grid, 0).findViewById(R.id.info_edit_photo_header).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer's pager holds only the two real photos, not the selector cell.
        assertEquals(2, find(viewer.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        viewer.dismiss();

        // Saving uploads each cropped photo, and the store then lists two album paths under
        // files/uploads/.
        edit.findViewById(R.id.settings_info_edit_button_confirm).performClick();
        waitFor(edit::isFinishing);
        synchronized (store()) {
            assertEquals("新名字", u.nickname);
            // city_id is the value user() already set, so the save must keep it.
            assertEquals("310100", u.city_id);
            assertEquals(2, u.album.size());
            assertTrue(u.album.get(0).startsWith("files/uploads/") && u.album.get(1).startsWith("files/uploads/"));
        }
    }

    @Test
    public void backAsksToSaveAChangeAndTheBirthdayEndsEighteenYearsAgo() {
        Store.User u = user("13711000072", 2, false);
        InfoEditActivity edit = edit(u);
        edit.findViewById(R.id.settings_info_edit_birthday_layout).performClick();
        DatePicker date = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(date.getMaxDate());
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // Year times 1000 plus day of year compares calendar days and ignores the time of day. Day
        // of year never exceeds 366, so it cannot spill into the year part.
        assertEquals(adult.get(Calendar.YEAR) * 1000 + adult.get(Calendar.DAY_OF_YEAR), max.get(Calendar.YEAR) * 1000 + max.get(Calendar.DAY_OF_YEAR));
        ShadowDialog.getLatestDialog().dismiss();

        rename(edit, "不保存");
        // Back after an unsaved rename raises the save prompt instead of leaving straight away.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof BaseMessageDialog && ask.isShowing());
        // The negative button closes without saving, so the store keeps the nickname that user()
        // gave.
        ask.findViewById(R.id.base_message_negative_button).performClick();
        assertTrue(edit.isFinishing());
        synchronized (store()) {
            assertEquals("十一号" + u.user_id, u.nickname);
        }
    }

    /**
     * Depth-first search that returns the first view of the given type in the tree, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
