/*
 * Drives the greeting screens end to end against the shared Store. An anchor adds a greeting, and
 * the test reads its status back from the Store. While the status is 0 the greeting cannot be
 * sent. Once the test sets the status to 1, the greeting sends once, and a reopened list then
 * keeps the send button disabled. Deleting the greeting empties both the list and the Store. Every
 * read or write of the Store holds the Store's monitor.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.main.MainSteps.finishAll;
import static com.galtafen.tici.view.main.MainSteps.logIn;
import static com.galtafen.tici.view.main.MainSteps.start;
import static com.galtafen.tici.view.main.MainSteps.store;
import static com.galtafen.tici.view.main.MainSteps.toast;
import static com.galtafen.tici.view.main.MainSteps.user;
import static com.galtafen.tici.view.main.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import ticiserver.Store;

/** Mass greetings on the server stand-in: add (reviewed), pick and send once a day, delete. */
@RunWith(TiciTestRunner.class)
public class GroupCallActivityTest {

    @After
    public void tearDown() {
        // Finishes every activity the test started, so screens from one test do not carry into the
        // next.
        finishAll();
    }

    @Test
    public void aGreetingIsAddedReviewedSentOnceADayAndDeleted() {
        Store.User anchor = user(1, true, 0, "110100");
        logIn(anchor, 0);
        AddGroupCallActivity add = start(AddGroupCallActivity.class, null);
        ((EditText) add.findViewById(R.id.et_input_message)).setText("你好，交个朋友吧");
        add.getWindow().getDecorView().findViewById(R.id.tv_submit).performClick();
        // The submit is answered asynchronously, so the result code and toast are only read once
        // the screen has finished itself.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("等待审核", toast());
        Store.Greet greet;
        // The greeting object is kept so the test can later approve it in place and check that it
        // is gone after the delete.
        synchronized (store()) {
            greet = store().greets.stream().filter(g -> g.user_id == anchor.user_id).findFirst().get();
            assertEquals(0, greet.status);
        }
        GroupCallActivity calls = start(GroupCallActivity.class, null);
        RecyclerView list = calls.findViewById(R.id.rv_call);
        // The list loads asynchronously, so the test waits for the one greeting before tapping its
        // row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list).performClick();
        calls.findViewById(R.id.bt_call).performClick();
        // Runs what the click posted; the screen stays open because a greeting with status 0 is
        // not sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(calls.isFinishing());
        synchronized (store()) {
            // Approves the greeting directly in the Store; the next list load reads the new
            // status.
            greet.status = 1;
        }
        // A new activity is started so the list is fetched again and shows the approved greeting.
        calls = start(GroupCallActivity.class, null);
        RecyclerView approved = calls.findViewById(R.id.rv_call);
        waitFor(() -> approved.getAdapter().getItemCount() == 1);
        row(approved).performClick();
        assertTrue(calls.findViewById(R.id.bt_call).isEnabled());
        calls.findViewById(R.id.bt_call).performClick();
        GroupCallActivity sent = calls;
        waitFor(sent::isFinishing);
        assertTrue(toast().startsWith("发送成功"));
        calls = start(GroupCallActivity.class, null);
        RecyclerView again = calls.findViewById(R.id.rv_call);
        waitFor(() -> again.getAdapter().getItemCount() == 1);
        row(again).performClick();
        // After one send, the reopened list keeps the button disabled for the same greeting.
        assertFalse(calls.findViewById(R.id.bt_call).isEnabled());
        row(again).performLongClick();
        // The long press opens a confirm dialog, and its positive button performs the delete.
        ShadowDialog.getLatestDialog().findViewById(com.galtafen.uikit.R.id.base_message_positive_button).performClick();
        waitFor(() -> again.getAdapter().getItemCount() == 0);
        // With no greetings left, the title shows the empty-list hint instead of a greeting.
        assertEquals("请点击右上角添加打招呼内容", ((TextView) calls.findViewById(R.id.tv_title)).getText().toString());
        synchronized (store()) {
            assertFalse(store().greets.contains(greet));
        }
    }

    @Test
    public void aGreetingOverFiftyCharactersIsRefused() {
        Store.User anchor = user(1, true, 0, "110100");
        logIn(anchor, 0);
        AddGroupCallActivity add = start(AddGroupCallActivity.class, null);
        ((EditText) add.findViewById(R.id.et_input_message)).setText(new String(new char[51]).replace('\0', '好'));
        assertEquals("最多输入50字", toast());
        add.getWindow().getDecorView().findViewById(R.id.tv_submit).performClick();
        // Runs any posted work from the submit click; the screen must stay open and the Store must
        // hold no greeting for the anchor.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        synchronized (store()) {
            assertTrue(store().greets.stream().noneMatch(g -> g.user_id == anchor.user_id));
        }
    }

    private static View row(RecyclerView list) {
        // The RecyclerView only creates view holders once it is measured and laid out, so without
        // these two calls the lookup of position 0 finds nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
