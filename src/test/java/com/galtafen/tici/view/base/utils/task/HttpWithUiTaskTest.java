/*
 * Starts a local JDK HttpServer whose catch-all context reads the path as an envelope code: /200
 * answers {"code":200,"msg":"m200","data":{"name":"Ann"}}, and /broken answers a body that is not
 * JSON. Each test calls request(path), which runs an HttpWithUiTask whose run() builds an
 * HttpRequest for that path, then records the callback that fired in mCalls. The tests check each
 * callback and its message, plus side effects. Code 401 notifies user observers with user id 0,
 * 4001 opens CaibeiRechargeActivity, 4002 starts an activity, /broken reaches onException, and 500
 * reaches onFailure.
 */
package com.galtafen.tici.view.base.utils.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtafen.http.httprequest.TType;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.model.user.bean.BaseUserInfo;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpRequest;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;
import com.galtafen.tici.view.settings.PhoneUseActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The request layer as the managers use it (HttpRequest.Builder inside an HttpWithUiTask) against
 * a local server: each envelope reaches its branch of HttpWithUiTask.
 */
@RunWith(TiciTestRunner.class)
public class HttpWithUiTaskTest {
    private HttpServer mServer;
    private String mBase;
    private BaseActivity mActivity;
    private final List<String> mCalls = new ArrayList<>();

    public static class Profile {
        String name;
    }

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // Drops the leading slash, e.g. "/4001" becomes "4001", which is spliced unquoted into
            // the JSON as the code and as msg "m4001".
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = (path.equals("broken") ? "<html>" : "{\"code\":" + path + ",\"msg\":\"m" + path
                    + "\",\"data\":{\"name\":\"Ann\"}}").getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200, so only the envelope's code decides the branch.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        // The trailing slash lets request append a bare code or "broken".
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        // Past the first-run consent, as CoverActivity's confirm leaves the app.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.init.sdkBroadCast"));
        shadowOf(Looper.getMainLooper()).idle();
        // The task's callbacks receive this activity, and the started-activity checks read its
        // shadow.
        mActivity = Robolectric.buildActivity(PhoneUseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private void request(final String path) {
        // Counted first, so the wait loop below stops as soon as this request adds an entry.
        int before = mCalls.size();
        new HttpWithUiTask<Profile>(mActivity, new HttpUiCallBack<Profile>() {
            @Override
            public void onSuccess(BaseActivity activity, Profile profile) {
                mCalls.add("success " + profile.name);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                mCalls.add("failure " + msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                mCalls.add("exception");
            }
        }) {
            @Override
            protected HttpResult<Profile> run() throws Exception {
                return new HttpRequest.Builder<HttpResult<Profile>>()
                        .setResultType(new TType<HttpResult<Profile>>() {
                        })
                        .setUrl(mBase + path).addParam("id", "1").build().request();
            }
        }.start();
        // The callback may arrive on the main looper after work elsewhere, so this alternates
        // idling with 10ms sleeps for up to 500 rounds, about five seconds; if nothing arrives,
        // the test's later get fails.
        for (int i = 0; i < 500 && mCalls.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Test
    public void aSuccessEnvelopeReachesOnSuccessWithItsData() {
        request("200");
        assertEquals("success Ann", mCalls.get(0));
        // A plain success must not start any activity.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void notLoggedInTellsTheUserObserversAndFails() {
        final List<BaseUserInfo> told = new ArrayList<>();
        // Registered before the request, so the notification a 401 triggers is not missed.
        UserManager.getInstance().registerUserInfoObserver(new Observer<BaseUserInfo>() {
            public void onSubscribe(Disposable d) { }
            public void onNext(BaseUserInfo info) { told.add(info); }
            public void onError(Throwable e) { }
            public void onComplete() { }
        });
        request("401");
        assertEquals("failure m401", mCalls.get(0));
        // The observer may be told after the failure callback, so the looper is idled up to 100
        // more times.
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, told.size());
        // The user info passed on a 401 carries user id 0.
        assertEquals(0, told.get(0).getUser_id());
    }

    @Test
    public void notEnoughMoneyOrCoinOpensTheRechargeScreen() {
        request("4001");
        assertEquals("failure m4001", mCalls.get(0));
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CaibeiRechargeActivity.class.getName(), next.getComponent().getClassName());
        // A second request: 4002 must also start an activity, though its class is not checked.
        request("4002");
        assertNotNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void anUnreadableAnswerReachesOnException() {
        // "<html>" cannot be parsed as an envelope, so it reaches onException rather than
        // onFailure.
        request("broken");
        assertEquals("exception", mCalls.get(0));
        request("500");
        // Index 1 because mCalls keeps the first entry; code 500 is a failure, whose message is
        // checked only by prefix.
        assertTrue(mCalls.get(1).startsWith("failure"));
    }
}
