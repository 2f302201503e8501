/*
 * Checks the invitation, official-account and help screens against the test server, following each
 * screen's links through the intents it starts. The invitation test makes a second account whose
 * referee is the first one's user code, so the server counts one invite. It then checks the
 * totals, the ticker, the rule link, the saved QR image and the invited list. The other two tests
 * call the web page's script bridge and the help screens' image saving, and check the toasts they
 * show.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.BeAnchorActivityTest.item;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.follow;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.next;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.text;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.view.main.MainHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import ticiserver.Store;

/** Invitations, the official account's page and the help screens on the server stand-in. */
@RunWith(TiciTestRunner.class)
public class InvitationActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void theInvitationShowsTotalsRulesTheSavedCodeAndTheInvitedList() throws Exception {
        Store.User me = user("13711000081", 2, false);
        Store.User friend = user("13711000082", 1, false);
        synchronized (store()) {
            // Setting referee to me's user code is what makes friend count as invited by me.
            friend.referee = me.usercode;
        }
        logIn(me);
        // Storage permissions are granted up front, so the save below writes without asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        InvitationActivity invite = start(InvitationActivity.class, null);
        // A total of 1 shows that the invitation data has loaded.
        waitFor(() -> "1".equals(text(invite, R.id.invitation_total_number)));
        RecyclerView ticker = invite.findViewById(R.id.recycler_view);
        assertTrue(text(item(ticker, 0), R.id.tv_item).contains(me.nickname + " 邀请了 " + friend.nickname));
        invite.findViewById(R.id.invitation_tv_rule).performClick();
        assertEquals(ConstUrl.RULE_URL, next(invite).getStringExtra("ClickUrl"));

        invite.findViewById(R.id.invitation_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_er).performClick();
        InvitationEwmActivity code = follow(invite, InvitationEwmActivity.class);
        // Reads the first byte of the image at the screen's imageUrl, which shows that the server
        // serves it.
        try (InputStream in = new URL(code.getIntent().getStringExtra("imageUrl")).openStream()) {
            assertEquals(0x89, in.read());
        }
        // The save is checked by counting files in DCIM/Camera, so that folder must exist first;
        // one file after saving means exactly one image was written.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        code.findViewById(R.id.tvSave).performClick();
        assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, camera.list().length);

        invite.findViewById(R.id.invitation_tv_invited).performClick();
        InviteListActivity list = follow(invite, InviteListActivity.class);
        ListView rows = list.findViewById(R.id.invite_list);
        waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        // The click goes through the list's item listener, which opens the friend's home page with
        // the user id as a string.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent profile = next(list);
        assertEquals(MainHomePageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend.user_id + "", profile.getStringExtra("userId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOfficialPageSavesItsCodeButAnotherPageCannot() {
        logIn(user("13711000083", 2, false));
        OfficialAccountsActivity official = start(OfficialAccountsActivity.class, null);
        WebView web = official.findViewById(R.id.webview_view);
        assertEquals(ConstUrl.USER_OFFICIAL_WECHAT_URL, shadowOf(web).getLastLoadedUrl());
        // The page's script bridge is registered under the name app, and the test calls it the way
        // the page would.
        OfficialAccountsActivity.WebAppInterface app = (OfficialAccountsActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("app");
        // While another page is loading, saveAlbum shows no toast; the count of 1 below proves
        // that this first call was refused.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/page.html", null);
        app.saveAlbum(ConstUrl.HOST + "files/pink.png");
        shadowOf(web).getWebViewClient().onPageStarted(web, ConstUrl.USER_OFFICIAL_WECHAT_URL, null);
        app.saveAlbum(ConstUrl.HOST + "files/pink.png");
        waitFor(() -> "保存二维码成功".equals(toastText()));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHelpCentreListsPhoneBrandsTheGuideForTheUsersGenderAndSavesACode() {
        logIn(user("13711000084", 2, false));
        UseCentreActivity help = start(UseCentreActivity.class, null);
        help.findViewById(R.id.rl_guide).performClick();
        // The user is male (gender 2), so the guide opens the boys' help URL.
        assertEquals(ConstUrl.HELP_URL_BOY, next(help).getStringExtra("ClickUrl"));
        help.findViewById(R.id.rl_use).performClick();
        PhoneUseActivity phones = follow(help, PhoneUseActivity.class);
        RecyclerView brands = phones.findViewById(R.id.rv_phone);
        // The adapter is set only once the brand list arrives, which is why it is checked for null
        // before the four brands are counted.
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 4);
        item(brands, 1).findViewById(R.id.sv_phone_image).performClick();
        Intent image = next(phones);
        assertEquals(LongImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("url").endsWith("files/gold.png"));
        // CopyBoardActivity is started directly with an imageUrl extra, to check its download
        // toast.
        CopyBoardActivity copy = start(CopyBoardActivity.class, new Intent().putExtra("imageUrl", ConstUrl.HOST + "files/gold.png"));
        copy.findViewById(R.id.copy_board_download).performClick();
        waitFor(() -> "二维码保存成功".equals(toastText()));
    }
}
