/*
 * Starts MainActivity against the shared Store and checks what it does once the user is logged in.
 * It runs the start-up requests, offers sign-in, shows the update, advert, teen-mode and
 * recommended-follow dialogs, and opens the login screen when no user is logged in. Server pushes
 * are faked by sending IM custom notifications through notice, whose ids (10, 11, 12) choose the
 * kind of notice. Dialogs are found through Robolectric's record of shown dialogs by shown. Tests
 * that change shared state restore it in a finally block: the Store's release and advert, and
 * FileProvider's cache.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.login.LoginSteps.newerRelease;
import static com.galtafen.tici.view.main.MainSteps.finishAll;
import static com.galtafen.tici.view.main.MainSteps.logIn;
import static com.galtafen.tici.view.main.MainSteps.start;
import static com.galtafen.tici.view.main.MainSteps.started;
import static com.galtafen.tici.view.main.MainSteps.store;
import static com.galtafen.tici.view.main.MainSteps.texts;
import static com.galtafen.tici.view.main.MainSteps.toast;
import static com.galtafen.tici.view.main.MainSteps.user;
import static com.galtafen.tici.view.main.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.eventBus.ActiveUpdateEvent;
import com.galtafen.tici.controller.eventBus.UnReadCountEvent;
import com.galtafen.tici.controller.main.manager.GlobalManager;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.model.main.VideoRequestBean;
import com.galtafen.tici.model.main.VideoRequestDataBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.utils.view.AttentionDialog;
import com.galtafen.tici.view.base.utils.view.KidDialog;
import com.galtafen.tici.view.base.utils.view.KidOpenDialog;
import com.galtafen.tici.view.base.utils.view.SignInDialog;
import com.galtafen.tici.view.base.utils.view.ToastNoticeDialog;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.main.dialog.UpdateDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import de.greenrobot.event.EventBus;
import ticiserver.SharedServer;
import ticiserver.Store;

/** The main screen on the server stand-in: its tabs, start-up work, dialogs, IM notices and logout. */
@RunWith(TiciTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Finishes all started activities, so dialogs and screens from one test do not leak into
        // the next.
        finishAll();
    }

    @Test
    public void aLoggedInStartRunsTheStartUpWork() {
        Store.User u = user(2, false, 0, "110100");
        MainActivity main = start(MainActivity.class, logIn(u, 0));
        // Waiting for the KidDialog gives the start-up requests time to run before their results
        // are checked.
        waitFor(() -> shown(KidDialog.class) != null);
        // The city map links a city name to the same code the user was created with.
        assertEquals("110100", GlobalManager.getCityMap().get("北京"));
        waitFor(() -> UserManager.getGlobalConfigInfo() != null);
        assertEquals("1", UserManager.getGlobalConfigInfo().getSwitchs().getWithdraw());
        synchronized (store()) {
            // A positive active value shows that start-up reported the user's activity to the
            // server.
            assertTrue(u.active > 0);
        }
        // The badge is read right after the post with no wait, so the event updates it during the
        // post itself.
        EventBus.getDefault().post(new UnReadCountEvent(3));
        assertEquals("3", ((TextView) main.findViewById(R.id.bottom_tab_news_count)).getText().toString());
        main.findViewById(R.id.bottom_tab_rank_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("MainRankFragment") && f.isVisible()));
        // Back on the main screen sends a HOME intent instead of finishing the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(started(i -> i.hasCategory(Intent.CATEGORY_HOME)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aUserNotSignedInTodayIsOfferedTheSignInOnStartAndSignsIn() {
        Store.User u = user(2, false, 0, "110100");
        start(MainActivity.class, logIn(u, 0));
        waitFor(() -> shown(SignInDialog.class) != null);
        SignInDialog sign = shown(SignInDialog.class);
        sign.findViewById(R.id.bt_sign_know).performClick();
        waitFor(() -> "签到成功".equals(toast()));
        assertFalse(sign.isShowing());
        synchronized (store()) {
            // The user starts with 0 coins, so the sign-in reward shows as exactly 10.
            assertEquals(10, u.coin);
        }
    }

    @Test
    public void withoutALoginItOpensTheLoginScreen() {
        MainActivity main = start(MainActivity.class, null);
        // With no saved login, the screen starts LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerReleaseIsDownloadedAndInstalledOnlyWhenItIsTheAppsOwn() throws Exception {
        Intent login = logIn(user(2, false, 0, "110100"), 0);
        Context app = RuntimeEnvironment.getApplication();
        // The download needs write permission, and the installed package gets signature "0a0b" to
        // compare the archive against.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        // The archive is checked at this path, so the archive info for each round is registered
        // here.
        String apk = MainActivity.DOWNLOAD_PATH + "temp.apk";
        // The app keeps the download folder, and FileProvider its roots, from their first use in
        // this JVM, as a device's storage never moves; Robolectric gives each test another folder.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MainActivity.DOWNLOAD_PATH).getParent().getParent());
        // FileProvider keeps its resolved roots in a static cache; the test saves and clears it so
        // the roots resolve against the storage folder set just above, and restores it in finally.
        Field field = FileProvider.class.getDeclaredField("sCache");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Object, Object> roots = (Map<Object, Object>) field.get(null);
        Map<Object, Object> saved = new HashMap<>(roots);
        roots.clear();
        // newerRelease publishes a newer release and returns the previous one, which finally puts
        // back.
        Store.Release old = newerRelease();
        try {
            // Round one uses a signature that differs from the installed "0a0b", so the download
            // is refused; round two matches, so the install screen opens.
            for (String signature : new String[]{"0c0d", "0a0b"}) {
                PackageInfo archive = new PackageInfo();
                archive.packageName = app.getPackageName();
                archive.signatures = new Signature[]{new Signature(signature)};
                shadowOf(pm).setPackageArchiveInfo(apk, archive);
                // Clears the saved hint date, so the update dialog shows again on each start.
                SPUtils.saveLong(app, "UpdateHintDate", 0L);
                start(MainActivity.class, login);
                waitFor(() -> shown(UpdateDialog.class) != null);
                UpdateDialog update = shown(UpdateDialog.class);
                assertEquals("发现新版本 V1.1", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
                update.findViewById(R.id.update_confirm).performClick();
                waitFor(() -> !update.isShowing());
                if (signature.equals("0c0d")) {
                    // The download thread deletes the refused archive after it has closed the dialog.
                    waitFor(() -> !new File(apk).exists());
                    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                } else {
                    // A matching archive is opened with ACTION_VIEW using the package-archive MIME
                    // type, and the file is kept.
                    Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
                    assertEquals("application/vnd.android.package-archive", install.getType());
                    assertTrue(new File(apk).exists());
                }
                // Clears Robolectric's dialog record, so the second round only sees its own
                // dialogs.
                ShadowDialog.reset();
            }
        } finally {
            // Puts FileProvider's cache back as it was before the test.
            roots.clear();
            roots.putAll(saved);
            synchronized (store()) {
                store().release = old;
            }
        }
    }

    @Test
    public void theAdvertLeadsWhereItsLinkPoints() {
        Store.User anchor = user(1, true, 0, "110100");
        Intent login = logIn(user(2, false, 0, "110100"), 0);
        synchronized (store()) {
            Store.Banner ad = new Store.Banner();
            ad.image = "files/gold.png";
            // Link type 2 with a user id as the URL makes the advert open that user's profile.
            ad.link_type = 2;
            ad.link_url = String.valueOf(anchor.user_id);
            store().advert = ad;
        }
        try {
            start(MainActivity.class, login);
            Dialog[] ad = new Dialog[1];
            // The advert dialog is recognised by its visible clear button, since its class is not
            // used here.
            waitFor(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    View clear = d.findViewById(R.id.dialog_ad_clear);
                    if (clear != null && clear.getVisibility() == View.VISIBLE) ad[0] = d;
                }
                return ad[0] != null;
            });
            ((ImageView) ad[0].findViewById(R.id.dialog_ad_imageView)).performClick();
            assertEquals(String.valueOf(anchor.user_id), started(MainHomePageActivity.class).getStringExtra("userId"));
            // While the advert shows, the KidDialog is not shown.
            assertNull(shown(KidDialog.class));
        } finally {
            synchronized (store()) {
                store().advert = null;
            }
        }
    }

    @Test
    public void teenModeOnShowsTheLockThatCannotBeCancelled() {
        Store.User u = user(2, false, 0, "110100");
        synchronized (store()) {
            u.kid_password = "1234";
        }
        start(MainActivity.class, logIn(u, 0));
        waitFor(() -> shown(KidOpenDialog.class) != null);
        KidOpenDialog lock = shown(KidOpenDialog.class);
        // Back is ignored by the lock, so it is still showing afterwards.
        lock.onBackPressed();
        assertTrue(lock.isShowing());
        assertNull(shown(KidDialog.class));
    }

    @Test
    public void aNewUserFollowsPeopleFromTheRecommendedDialog() {
        // Nine users are added to fill the recommendation pages that the dialog pages through.
        for (int i = 0; i < 9; i++) user(1, true, 0, "310100");
        Store.User u = user(2, false, 0, "110100");
        start(MainActivity.class, logIn(u, 1));
        waitFor(() -> shown(AttentionDialog.class) != null);
        AttentionDialog dialog = shown(AttentionDialog.class);
        RecyclerView list = dialog.findViewById(R.id.rv_attention);
        List<String> firstPage = names(list);
        dialog.findViewById(R.id.tv_change).performClick();
        waitFor(() -> !names(list).equals(firstPage));
        // The change button loads a new page that no longer holds the first page's first name.
        assertFalse(names(list).contains(firstPage.get(0)));
        // Tapping every row leaves none picked, which shows that the rows start out picked; the
        // follow button then refuses.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) row(list, i).performClick();
        dialog.findViewById(R.id.bt_attention).performClick();
        assertEquals("至少关注一人", toast());
        // Picks only the first row, so exactly that user ends up followed.
        row(list, 0).performClick();
        String picked = names(list).get(0);
        dialog.findViewById(R.id.bt_attention).performClick();
        waitFor(() -> !dialog.isShowing());
        synchronized (store()) {
            assertEquals(1, u.follows.size());
            assertEquals(picked, store().byId(u.follows.get(0)).nickname);
        }
    }

    @Test
    public void aSystemNoticeIsPostedOnItsChannelAndItsTapFollowsTheLink() throws Exception {
        Store.User anchor = user(1, true, 0, "110100");
        Store.User u = user(2, false, 0, "110100");
        start(MainActivity.class, logIn(u, 0));
        VideoRequestDataBean data = new VideoRequestDataBean();
        data.setTitle("系统通知");
        data.setContent("你关注的主播上线了");
        data.setLink_type(2);
        data.setLink_url(String.valueOf(anchor.user_id));
        // Notice id 10 is a system notice that carries a title, content and link.
        notice(u, 10, data);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is posted as notification id 1.
        Notification posted = shadowOf(nm).getNotification(1);
        assertEquals("系统通知", shadowOf(posted).getContentTitle().toString());
        // The notification's channel must have been created in the manager as well.
        assertNotNull(nm.getNotificationChannel(posted.getChannelId()));
        // Sending the content intent follows the link to the anchor's profile.
        posted.contentIntent.send(RuntimeEnvironment.getApplication(), 0, null);
        assertEquals(String.valueOf(anchor.user_id), started(MainHomePageActivity.class).getStringExtra("userId"));
    }

    @Test
    public void aRechargeBannerOpensTheUsersCardAndItsProfile() {
        Store.User payer = user(2, false, 300, "330100");
        Store.User u = user(2, false, 0, "110100");
        MainActivity main = start(MainActivity.class, logIn(u, 0));
        VideoRequestDataBean data = new VideoRequestDataBean();
        data.setId(payer.user_id);
        data.setNickname(payer.nickname);
        data.setAmount("300");
        data.setTime(System.currentTimeMillis() / 1000);
        // Notice id 12 is a recharge banner built from the payer's id, nickname, amount and time.
        notice(u, 12, data);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_recharge).getVisibility());
        assertEquals("充值了300云钻", ((TextView) main.findViewById(R.id.tv_recharge_total)).getText().toString());
        main.findViewById(R.id.ll_recharge).performClick();
        // started returns the intent the banner tap produced, and start opens TransActivity with
        // it.
        TransActivity trans = start(TransActivity.class, started(TransActivity.class));
        waitFor(() -> shown(ToastNoticeDialog.class) != null);
        ToastNoticeDialog card = shown(ToastNoticeDialog.class);
        assertTrue(texts(card.getWindow().getDecorView()).contains(payer.nickname));
        // The card shows the payer's city name for the payer's city code, 330100.
        assertTrue(texts(card.getWindow().getDecorView()).contains("杭州"));
        card.findViewById(R.id.sv_photo).performClick();
        assertEquals(String.valueOf(payer.user_id), started(MainHomePageActivity.class).getStringExtra("userId"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the photo tap opens the profile, TransActivity finishes itself.
        assertTrue(trans.isFinishing());
    }

    @Test
    public void anIncomingCallOpensTheCallScreenOfItsRoom() throws Exception {
        Store.User caller = user(2, false, 100, "110100");
        Store.User me = user(1, true, 0, "110100");
        start(MainActivity.class, logIn(me, 0));
        String token;
        synchronized (store()) {
            // Logs the caller into the Store to get a token for a direct API request.
            token = store().login(caller);
        }
        // As the caller, a POST to get_chat_info opens a room with me, and the room id from that
        // reply goes into notice 11.
        HttpURLConnection http = (HttpURLConnection) new URL(SharedServer.get().url() + "api/get_chat_info").openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("token", token);
        http.setDoOutput(true);
        http.getOutputStream().write(("to_uid=" + me.user_id).getBytes(StandardCharsets.UTF_8));
        JsonObject room = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        VideoRequestDataBean data = new VideoRequestDataBean();
        data.setRoomid(room.get("room_id").getAsString());
        data.setCallTime(String.valueOf(System.currentTimeMillis() / 1000));
        notice(me, 11, data);
        Intent call = started(AgoraWithFUVideoActivity.class);
        assertEquals(room.get("room_id").getAsInt(), call.getIntExtra("roomId", 0));
        // The callee side is started with isCaller false, so the default true would fail the
        // check.
        assertFalse(call.getBooleanExtra("isCaller", true));
        assertEquals(caller.nickname, call.getStringExtra("nickName"));
    }

    @Test
    public void theServersNotLoggedInLogsTheAppOut() {
        Store.User u = user(2, false, 0, "110100");
        MainActivity main = start(MainActivity.class, logIn(u, 0));
        synchronized (store()) {
            // Clearing the token makes the server answer the next active update as not logged in.
            u.token = null;
        }
        EventBus.getDefault().post(new ActiveUpdateEvent());
        started(LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logout also wipes the saved login flag and token.
        assertFalse(SPUtils.getBoolean(main, "is_login", false));
        assertEquals("", SPUtils.getString(main, "zb_token"));
    }

    /** Sends the logged-in user an IM custom notification as the server does, and lets the app's 3 s delay pass. */
    private static void notice(Store.User to, int id, VideoRequestDataBean data) {
        // The bean's id selects the kind of notice, and its data is sent as JSON in the
        // notification content.
        VideoRequestBean bean = new VideoRequestBean();
        bean.setId(id);
        bean.setData(data);
        CustomNotification n = new CustomNotification();
        n.setFromAccount("1");
        n.setSessionId(String.valueOf(to.user_id));
        n.setContent(new Gson().toJson(bean));
        NIMClient.getService(MsgService.class).sendCustomNotification(n);
        // Eight steps of 500 ms move the main looper 4 s ahead, past the app's 3 s delay; the 10
        // ms park gives background threads real time to run.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            LockSupport.parkNanos(10_000_000L);
        }
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Returns the first dialog of the given type that is still showing, or null if none is.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Lays out with a 4000 px height so the RecyclerView binds every row, which lets row find
        // each position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Takes each row's first text as that user's name.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(texts(row(list, i)).get(0));
        return names;
    }
}
