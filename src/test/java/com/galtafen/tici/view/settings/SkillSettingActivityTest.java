/*
 * Tests SkillSettingActivity and SkillPriceSettingActivity for an anchor against the shared server
 * Store. The first test reads the skill card and hides it from the order list with the switch. It
 * then sets a new price on the price screen and hands that screen's result back to the card. The
 * second test checks input rules: empty or non-numeric input is refused on the spot, and an
 * out-of-range number is refused after the server answers. In both cases the stored price is left
 * unchanged.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.follow;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.returnResult;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.text;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ticiserver.Store;

/** An anchor's skill card, order-list switch and price on the server stand-in. */
@RunWith(TiciTestRunner.class)
public class SkillSettingActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Reads price under the store lock, because the server thread writes it.
     */
    private static int price(Store.User u) {
        synchronized (store()) {
            return u.price;
        }
    }

    @Test
    public void theCardShowsTheSkillTheSwitchHidesItAndThePriceIsSet() {
        Store.User u = user("13711000061", 1, true);
        logIn(u);
        // An mOrderSwitch of "2" opens the card in its shown state. Hiding it later makes the
        // server's order_switch "1".
        SkillSettingActivity skill = start(SkillSettingActivity.class, new Intent().putExtra("mOrderSwitch", "2"));
        waitFor(() -> "视频聊天".equals(text(skill, R.id.skill_setting_name)));
        // A new anchor's price is 30 per minute, which the second test also relies on.
        assertEquals("30云钻/分钟", text(skill, R.id.skill_setting_cost));
        assertEquals("评分：5.0", text(skill, R.id.skill_setting_rate));
        Switch hide = skill.findViewById(R.id.st_hide_switch);
        hide.setPressed(true);
        hide.performClick();
        waitFor(() -> "已隐藏".equals(text(skill, R.id.tv_hide_status)));
        synchronized (store()) {
            assertEquals("1", u.order_switch);
        }
        skill.findViewById(R.id.skill_setting_cost_setting).performClick();
        // follow launches the price screen from the intent the card just started.
        SkillPriceSettingActivity price = follow(skill, SkillPriceSettingActivity.class);
        assertEquals("30", text(price, R.id.skill_price_setting_input));
        ((EditText) price.findViewById(R.id.skill_price_setting_input)).setText("45");
        price.findViewById(R.id.skill_price_setting_button_confirm).performClick();
        // The price screen finishes only after the server accepted 45.
        waitFor(price::isFinishing);
        assertEquals(45, price(u));
        // returnResult hands the price screen's result back to the card, which then shows the new
        // price.
        returnResult(skill, price);
        waitFor(() -> "45云钻/分钟".equals(text(skill, R.id.skill_setting_cost)));
    }

    @Test
    public void aPriceThatIsEmptyNotANumberOrOutOfRangeIsRefused() {
        Store.User u = user("13711000062", 1, true);
        logIn(u);
        SkillPriceSettingActivity price = start(SkillPriceSettingActivity.class,
                new Intent().putExtra("skillId", 1).putExtra("price", "30"));
        EditText input = price.findViewById(R.id.skill_price_setting_input);
        // Empty and non-numeric input get the same toast at once, with no wait, so they are
        // checked before any answer from the server.
        for (String wrong : new String[]{"", "三十"}) {
            input.setText(wrong);
            price.findViewById(R.id.skill_price_setting_button_confirm).performClick();
            assertEquals("请输入正确金额", toastText());
        }
        // "0" parses as a number, so it passes the local check. The refusal names the 1 to 500
        // range and arrives after a wait.
        input.setText("0");
        price.findViewById(R.id.skill_price_setting_button_confirm).performClick();
        waitFor(() -> "价格须在1-500云钻/分钟之间".equals(toastText()));
        assertFalse(price.isFinishing());
        // The screen stays open and the stored price is still 30.
        assertEquals(30, price(u));
    }
}
