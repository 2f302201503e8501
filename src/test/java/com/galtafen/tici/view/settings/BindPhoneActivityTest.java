/*
 * Runs the binding and block-list screens against the test server's shared store and checks both
 * the UI and the store afterwards. The phone test logs in an account that has no phone, so the
 * login goes by its user code, then reads the SMS code the server recorded to finish binding. The
 * block-list tests seed the user's blocks list directly and tap the row buttons to unblock.
 * tearDown destroys every screen started, so none outlives its test.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.follow;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.returnResult;
import static com.galtafen.tici.view.settings.MeSteps.rows;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.text;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.uikit.editor.CaiEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Account bindings and the block list on the server stand-in. */
@RunWith(TiciTestRunner.class)
public class BindPhoneActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void aPhoneIsBoundWithItsSmsCodeAndThePlatformsAreNotInstalled() {
        Store.User u = user(null, 2, false);
        logIn(u);
        BindPhoneActivity bind = start(BindPhoneActivity.class, null);
        // The label reads 去绑定 while the account has no phone, and waiting for it shows that the
        // account data has loaded.
        waitFor(() -> "去绑定".equals(text(bind, R.id.bind_phone_confirm_text)));
        bind.findViewById(R.id.bind_phone_confirm_weixin).performClick();
        assertEquals("请先安装微信", toastText());
        bind.findViewById(R.id.bind_phone_confirm_qq).performClick();
        assertEquals("请先安装QQ", toastText());

        bind.findViewById(R.id.bind_phone_confirm).performClick();
        BindPhoneConfirmActivity confirm = follow(bind, BindPhoneConfirmActivity.class);
        View ok = confirm.findViewById(R.id.bind_phone_confirm_confirm);
        ((CaiEditText) confirm.findViewById(R.id.bind_phone_confirm_edit)).setText("13711000031");
        confirm.findViewById(R.id.bind_phone_confirm_code_button).performClick();
        // A one-slot array lets the lambda hand the polled code out, since a captured local must
        // be effectively final; polling continues until the server has recorded a bind code for
        // this number.
        String[] code = new String[1];
        waitFor(() -> (code[0] = SharedServer.get().lastCode("13711000031", "bind")) != null);
        ((CaiEditText) confirm.findViewById(R.id.bind_phone_confirm_code_input)).setText(code[0]);
        // Phone and code alone leave the confirm button disabled; the password is the last field
        // it needs.
        assertFalse(ok.isEnabled());
        ((CaiEditText) confirm.findViewById(R.id.bind_password_layout)).setText("secret31");
        assertTrue(ok.isEnabled());
        ok.performClick();
        waitFor(confirm::isFinishing);
        // The store's fields are read under its lock only once the confirm screen is finishing.
        synchronized (store()) {
            assertEquals("13711000031", u.mobile);
            assertEquals("secret31", u.password);
        }
        // The bind screen shows the new number only after the confirm screen's result is handed
        // back to it.
        returnResult(bind, confirm);
        waitFor(() -> "13711000031".equals(text(bind, R.id.bind_phone_confirm_text)));
    }

    @Test
    public void aTapOnABlockedUserUnblocksThem() {
        Store.User me = user("13711000032", 2, false);
        Store.User other = user("13711000033", 1, true);
        synchronized (store()) {
            // The block is added in the store only, so the row the list shows must come from the
            // server.
            me.blacks.add(other.user_id);
        }
        logIn(me);
        BlackListActivity black = start(BlackListActivity.class, null);
        ListView list = black.findViewById(R.id.black_list_view);
        waitFor(() -> rows(list) == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(other.nickname, text(row, R.id.social_list_name));
        row.findViewById(R.id.social_list_button).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals("取消拉黑", toastText());
        synchronized (store()) {
            assertFalse(me.blacks.contains(other.user_id));
        }
    }

    @Test
    public void aBlockedUserWhoMovesUpAPageAfterAnUnblockIsStillListed() {
        Store.User me = user("13711000034", 2, false);
        synchronized (store()) {
            // Eleven blocked users are one more than a first page of ten, so the eleventh is not
            // loaded at first.
            for (int i = 0; i < 11; i++) {
                me.blacks.add(user(null, 1, true).user_id);
            }
        }
        logIn(me);
        BlackListActivity black = start(BlackListActivity.class, null);
        ListView list = black.findViewById(R.id.black_list_view);
        waitFor(() -> rows(list) == 10);
        list.getAdapter().getView(0, null, list).findViewById(R.id.social_list_button).performClick();
        waitFor(() -> rows(list) == 9);
        // The eleventh user is now on the server's first page, after the nine still listed.
        list.setSelection(8);
        // Ten rows again means the next-page request still returned the eleventh user, even though
        // the unblock moved it onto the server's first page.
        waitFor(() -> rows(list) == 10);
    }
}
