/*
 * Tests SystemSettingActivity, NewMessageNoticeActivity and AboutActivity with the MeSteps and
 * LoginSteps helpers, Robolectric shadows and the shared server Store. It covers measuring and
 * clearing the cache folder and the chat history, each behind a confirm dialog. It checks that
 * logging out resets the login keys in SPUtils while the notice switch in NoClearSPUtils survives.
 * On the about screen it checks the version, the privacy link and the update flow. An update is
 * installed through the app's file provider only when the downloaded package's signature matches
 * the installed app's, and the server release is put back in finally.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.newerRelease;
import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.next;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.text;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.Switch;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.utils.NoClearSPUtils;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.tici.view.main.dialog.UpdateDialog;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import ticiserver.Store;

/** The settings screen, notices and about on the stand-ins: clearing, logout, pages and the update. */
@RunWith(TiciTestRunner.class)
public class SystemSettingActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Each clearing action asks first. confirm checks that the latest dialog is a showing
     * BaseMessageDialog and presses its positive button.
     */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BaseMessageDialog && d.isShowing());
        d.findViewById(com.galtafen.uikit.R.id.base_message_positive_button).performClick();
    }

    @Test
    public void theCacheAndTheChatHistoryAreCleared() throws Exception {
        logIn(user("13711000041", 2, false));
        Application app = RuntimeEnvironment.getApplication();
        // 3 * 1024 * 1024 bytes is exactly 3 MB, which the screen then shows as "3M".
        Files.write(new File(app.getCacheDir(), "img.cache").toPath(), new byte[3 * 1024 * 1024]);
        MsgService msg = NIMClient.getService(MsgService.class);
        // The sent message creates a recent contact for "4". Its absence later proves the history
        // was cleared.
        msg.sendMessage(MessageBuilder.createTextMessage("4", SessionTypeEnum.P2P, "你好"), false);
        assertNotNull(msg.queryRecentContact("4", SessionTypeEnum.P2P));
        SystemSettingActivity settings = start(SystemSettingActivity.class, null);
        assertEquals("3M", text(settings, R.id.system_setting_clean_data_text));
        settings.findViewById(R.id.system_setting_clean_data).performClick();
        confirm();
        // After clearing, the size reads "0M" and the cache folder holds no files.
        assertEquals("0M", text(settings, R.id.system_setting_clean_data_text));
        assertEquals(0, app.getCacheDir().list().length);
        settings.findViewById(R.id.system_setting_clear_chat).performClick();
        confirm();
        assertEquals("清空聊天记录成功", toastText());
        assertNull(msg.queryRecentContact("4", SessionTypeEnum.P2P));
    }

    @Test
    public void logoutGoesToTheLoginScreenAndKeepsTheNoticeSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = start(MainActivity.class, logIn(user("13711000042", 2, false)));
        SystemSettingActivity settings = start(SystemSettingActivity.class, null);
        settings.findViewById(R.id.rl_message_notice).performClick();
        // The notice screen is started from the intent the settings row produced, as the app would
        // start it.
        NewMessageNoticeActivity notices = start(NewMessageNoticeActivity.class, next(settings));
        Switch ring = notices.findViewById(R.id.rl_voice_switch);
        assertTrue(ring.isChecked());
        ring.setPressed(true);
        ring.performClick();
        // The ring switch is stored under ring_notice in NoClearSPUtils, with a default of true;
        // it is now false.
        assertFalse(NoClearSPUtils.getBoolean(app, "ring_notice", true));
        // Drops the intents the main screen already started, so that next(main) returns the login
        // screen started by logout.
        shadowOf(main).clearNextStartedActivities();
        settings.findViewById(R.id.system_setting_logout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // Logout clears is_login and empties zb_token in SPUtils.
        assertFalse(SPUtils.getBoolean(app, "is_login", false));
        assertEquals("", SPUtils.getString(app, "zb_token"));
        // A fresh notice screen still shows ring off, because that value was kept apart from the
        // logout-cleared preferences.
        assertFalse(((Switch) start(NewMessageNoticeActivity.class, null).findViewById(R.id.rl_voice_switch)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionThePagesAndInstallsANewerReleaseThroughTheAppsFileProviderOnlyWhenSignedAlike() {
        logIn(user("13711000043", 2, false));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity about = start(AboutActivity.class, null);
        // The name is the app name followed by the version name "1.0".
        assertEquals(app.getString(R.string.app_name) + "1.0", text(about, R.id.about_name));
        about.findViewById(R.id.about_contract_2).performClick();
        // The second contract link passes USER_PRIVACY_URL to the next screen as ClickUrl.
        assertEquals(ConstUrl.USER_PRIVACY_URL, next(about).getStringExtra("ClickUrl"));
        about.findViewById(R.id.rl_version).performClick();
        // Before the server release is changed, tapping the version only shows the up-to-date
        // toast.
        waitFor(() -> "您已是最新版本".equals(toastText()));

        // The installed app gets a signature, and the archive registered at the download path gets
        // the same one, so the two match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(AboutActivity.DOWNLOAD_PATH + "temp.apk", archive);
        // The app keeps the download folder from its first start, as a device's never changes.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AboutActivity.DOWNLOAD_PATH).getParent().getParent());
        // The server's release is changed for this test, and the returned value is put back in
        // finally so later tests see the original.
        Store.Release old = newerRelease();
        try {
            about.findViewById(R.id.rl_version).performClick();
            Dialog[] update = new Dialog[1];
            // The one-slot array lets the lambda keep the dialog it found. The wait ends once an
            // UpdateDialog is showing.
            waitFor(() -> (update[0] = ShadowDialog.getLatestDialog()) instanceof UpdateDialog && update[0].isShowing());
            update[0].findViewById(R.id.update_confirm).performClick();
            // With matching signatures, confirming starts a VIEW intent whose data URI uses the
            // app's file provider authority.
            Intent install = next(about);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("com.galtafen.tici.fileprovider", install.getData().getAuthority());

            // A package signed by another key is refused with a message, and not opened.
            archive.signatures = new Signature[]{new Signature("0c0d")};
            // Re-registers the same archive path with a signature unlike the app's.
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(AboutActivity.DOWNLOAD_PATH + "temp.apk", archive);
            about.findViewById(R.id.rl_version).performClick();
            waitFor(() -> (update[0] = ShadowDialog.getLatestDialog()) instanceof UpdateDialog && update[0].isShowing());
            update[0].findViewById(R.id.update_confirm).performClick();
            waitFor(() -> "安装包校验失败".equals(toastText()));
            // After the refusal toast, no install intent was started.
            assertNull(shadowOf(about).getNextStartedActivity());
        } finally {
            synchronized (store()) {
                store().release = old;
            }
        }
    }
}
