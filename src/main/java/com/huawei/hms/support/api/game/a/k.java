/*
 * Keeps one shared instance that shows, positions and removes a small floating window over a
 * stored activity, and reacts to JSON replies passed back through the b.h singleton. Callers first
 * store the activity and ids with a(Activity, ...) or b(Activity, ...). b() then builds the
 * handler k_2, the layout params g and the window u under lock o, and a(Activity) later posts q to
 * remove the window. The callbacks b, a, c and r parse replies, update the flags j and l, and post
 * messages to k_2, so b() must have run before any reply arrives. The version gate f and the flags
 * i, m and n are set by callers through plain setters.
 */
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.huawei.hms.support.log.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class k {

    /**
     * Eagerly created instance returned by a(). Code such as a(String) reaches the shared fields
     * through it, as with a().l.
     */
    private static k h_3 = new k();

    String a_3;

    private static com.huawei.hms.support.api.game.b.n q = new m();

    Activity c_3;

    private String d_3;

    private String e;

    private int f;

    private Handler k_2;

    WindowManager.LayoutParams g;

    u b;

    private boolean i = false;

    private boolean j = false;

    /**
     * Starts at -1 and returns there through k(). m() passes true to the window only when this
     * value is 0.
     */
    private int l = -1;

    private boolean m = false;

    private boolean n = false;

    /**
     * Lock around the check and creation of b, so two b() calls cannot both create a window.
     */
    private Object o = new Object();

    private com.huawei.hms.support.api.game.b.n p = new l(this);

    private com.huawei.hms.support.api.game.b.q.a r = new r(this);

    public static k a() {
        return h_3;
    }

    /**
     * The window wraps its content. It is not focusable, so key input keeps going to the activity,
     * and it uses a translucent pixel format as an ordinary application window.
     */
    private WindowManager.LayoutParams l() {
        // 悬浮窗大小以及属性
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    /**
     * Only stores values; nothing is shown until b() runs.
     */
    public void a(Activity activity, String appId, String clientId, String gameId) {
        this.c_3 = activity;
        this.d_3 = appId;
        this.e = clientId;
        this.a_3 = gameId;
    }

    public void b(Activity activity, String appId, String clientId, String gameId) {
        this.a(activity, appId, clientId, gameId);
        this.b();
    }

    public void b() {
        if (c_3 == null || c_3.isFinishing()) {
            a_2.d("FloatWindowManager", "context is null");
            return;
        }

        // i() returns the auto-hide flag n, and when set it stops window creation entirely. An n
        // callback is handed to c.a() only when c.a().a(c_3) returns true.
        if (a().i()) {
            a_2.a("FloatWindowManager", "smallWindow is auto hide");
            if (com.huawei.hms.support.api.game.a.c.a().a(c_3)) {
                com.huawei.hms.support.api.game.a.c.a().a(new n(this));
            }
            return;
        }

        a_2.a("FloatWindowManager", "createSmallWindow");

        // k_2 is recreated on every call that gets past the checks and is bound to the stored
        // activity's main looper. Later replies therefore post to the latest activity's thread.
        ab.a(c_3);
        e(c_3);

        // The params are built once and reused until q clears g. d() and e() are only read at that
        // point, so the position is not recomputed on later calls.
        if (g == null) {
            g = l();
            g.gravity = Gravity.TOP | Gravity.LEFT;
            g.x = d();
            g.y = e();
            g.setTitle("com.huawei.hms.game.circle");
        }

        final WindowManager wm = c(d(c_3));
        synchronized (o) {
            // A non-null b means a window already exists. Even then, k_2 and g were already
            // refreshed above.
            if (b != null) {
                a_2.a("FloatWindowManager", "smallWindow has exits");
                return;
            }
            b = new u(c_3);
            b.a(g);
            b.a();

            a_2.a("FloatWindowManager", "add small window:" + g.x + "," + g.y);

            // The view is attached later on the UI thread through o. The registrations with the
            // b.a and b.h singletons below run immediately on the calling thread.
            c_3.runOnUiThread(new o(this, wm));

            com.huawei.hms.support.api.game.b.a.a().a("finishBuoyDialog", new p(this));
            com.huawei.hms.support.api.game.b.h.c().b(q);
            com.huawei.hms.support.api.game.b.h.c().a(p);
        }
    }

    public void a(Activity activity) {
        // Clears the request flag i first, whether or not a window exists.
        a(false);
        if (n) {
            com.huawei.hms.support.api.game.a.c.a().b();
        }
        synchronized (o) {
            if (b != null) {
                // Removal runs later on the UI thread, and q itself nulls b and g, so the lock is
                // not held during the removal.
                activity.runOnUiThread(new q(this, activity));
            }
        }
    }

    public void c() {
        this.a(c_3);
    }

    public void a(Context context, int presentPosition) {
        com.huawei.hms.support.api.game.b.h.c().a(context, new b(), presentPosition, d_3, e, a_3);
        com.huawei.hms.support.api.game.b.h.c().a(new c());
    }

    public void a(Context context) {
        com.huawei.hms.c.g checker = new com.huawei.hms.c.g(context);
        int version = checker.b("com.huawei.gamebox");
        // Skips the request when the number checker.b returns for the package is below f. f is 0
        // until b(int) sets it.
        if (version >= this.f) {
            com.huawei.hms.support.api.game.b.h.c().a(context, new a(), d_3, e, a_3);
        }
    }

    public void b(Context context) {
        com.huawei.hms.c.g checker = new com.huawei.hms.c.g(context);
        int version = checker.b("com.huawei.gamebox");
        if (version >= f) {
            com.huawei.hms.support.api.game.b.h.c().b(context, r, d_3, e, a_3);
        } else {
            a().a(0);
        }
    }

    /**
     * Reads the integer isNeedRed into l and posts what 2 to k_2. A missing key or non-JSON text
     * is caught and leaves l unchanged.
     */
    void a(String msg) {
        // 解析游戏中心浮标信息
        try {
            JSONObject miscObj = new JSONObject(msg);
            int isNeedRed = miscObj.getInt("isNeedRed");
            a_2.a("FloatWindowManager", "getBuoyRedInfo isNeedRed:" + isNeedRed);
            a().l = isNeedRed;

            Message message = new Message();
            message.what = 2;
            k_2.sendMessage(message);
        } catch (JSONException e) {
            a_2.a("FloatWindowManager", "getBuoyRedInfo resp exception", e);
        } catch (IllegalArgumentException e) {
            a_2.a("FloatWindowManager", "getBuoyRedInfo resp exception", e);
        }
    }

    public int d() {
        float x = aa.a(c_3).b();
        // A positive stored fraction is multiplied by ab.f(c_3); for example, 0.5 with 1080 gives
        // 540. Zero or a negative value uses ab.d(c_3) instead.
        return x > 0 ? (int) (x * ab.f(c_3)) : ab.d(c_3);
    }

    public int e() {
        float y = aa.a(c_3).a();
        // Unlike d(), zero counts as a stored value here. The result is y times ab.b(c_3) minus
        // ab.a(c_3); for example, 0.25, 2000 and 60 give 440. A negative value uses ab.c(c_3).
        return y >= 0 ? ((int) (y * ab.b(c_3))) - ab.a((Context) c_3) : ab.c(c_3);
    }

    private void a(int result, String msg) {
        a_2.b("FloatWindowManager", "finishGameboxBuoy onResult result:" + result + ", data:" + msg);
        // Acts only when result is 0 and msg is non-empty. retCode 0 calls b.a.a().b(), and 2
        // clears j and posts what 1; any other code does nothing.
        if (result == 0 && !TextUtils.isEmpty(msg)) {
            try {
                JSONObject respJson = new JSONObject(msg);
                // 获取游戏中心返回码
                int retCode = respJson.getInt("retCode");
                if (retCode != 0) {
                    switch (retCode) {
                        case 2:
                            Message message = new Message();
                            message.what = 1;
                            k_2.sendMessage(message);
                            j = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    com.huawei.hms.support.api.game.b.a.a().b();
                }
            } catch (JSONException e) {
                a_2.a("FloatWindowManager", "finishGameboxBuoy onResult JSONException:", e);
            }
        }
    }

    WindowManager c(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    final void m() {
        u smallWindow = this.b;
        if (smallWindow != null) {
            // Passes true only when l is 0, and does nothing while no window exists.
            smallWindow.a(this.l == 0);
        }
    }

    public void a(boolean show) {
        a_2.a("FloatWindowManager", "setRequestShow:" + this.i);
        this.i = show;
    }

    /**
     * Takes effect on the window at once through m().
     */
    public void a(int buoyRedStatus) {
        this.l = buoyRedStatus;
        this.m();
    }

    public int f() {
        return f;
    }

    public void b(int minGameboxVersion) {
        this.f = minGameboxVersion;
    }

    public boolean g() {
        return j;
    }

    public boolean h() {
        return m;
    }

    public void b(boolean smallWindowHidden) {
        this.m = smallWindowHidden;
    }

    public boolean i() {
        return n;
    }

    public void c(boolean autoHide) {
        this.n = autoHide;
    }

    /**
     * Posts what 1 to k_2 after j and l are reset, so the handler sees the cleared values.
     */
    public void j() {
        k();
        Message refesh = new Message();
        refesh.what = 1;
        k_2.sendMessage(refesh);
    }

    public void k() {
        j = false;
        l = -1;
    }

    private void e(Context context) {
        k_2 = new s(this, context.getMainLooper());
    }

    /**
     * Returns its argument unchanged.
     */
    final Context d(Context context) {
        return context;
    }

    /**
     * Ignores resultCode, and an empty msg does nothing.
     */
    private class c implements com.huawei.hms.support.api.game.b.a.a_2 {

        @Override
        public void a(int resultCode, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                a_2.a("FloatWindowManager", "[switchGameSubAccount] result:" + msg);
                // 游戏中心切换账号后，记录新账号 playerId
                com.huawei.hms.support.api.game.d.c.a().a(c_3, "hms.game.sp.playerId", msg);
                com.huawei.hms.support.api.game.ui.a.a.a().c(null);
            }
        }
    }

    private class a implements com.huawei.hms.support.api.game.b.q.a {

        @Override
        public void a(int resultCode, String msg) {
            k.this.a(resultCode, msg);
        }
    }

    /**
     * Handles the reply to a(Context, int). retCode 0 sets j and 2 clears it, and each posts what
     * 1. resultCode 10 posts t to the UI thread independently of the JSON branch, but only if an
     * activity is stored.
     */
    class b implements com.huawei.hms.support.api.game.b.q.a {
        private b() {
        }

        @Override
        public void a(int resultCode, String msg) {
            a_2.b("FloatWindowManager", "showGameboxBuoyWindow onResult:" + resultCode + ", data:" + msg);
            if (resultCode == 0 && !TextUtils.isEmpty(msg)) {
                try {
                    JSONObject respJson = new JSONObject(msg);
                    int retCode = respJson.getInt("retCode");
                    com.huawei.hms.support.api.game.d.a.a().a(c_3, "15150107",
                            com.huawei.hms.support.api.game.d.d.a() + "|" + com.huawei.hms.support.api.game.d.d.b() + "|" + retCode);
                    switch (retCode) {
                        case 0:
                            j = true;
                            Message message = new Message();
                            message.what = 1;
                            k_2.sendMessage(message);
                            break;
                        case 2:
                            j = false;
                            Message message1 = new Message();
                            message1.what = 1;
                            k_2.sendMessage(message1);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    a_2.a("FloatWindowManager", "showGameboxBuoyWindow onResult JSONException:", e);
                }
            }
            if (resultCode == 10) {
                a_2.d("FloatWindowManager", "Bind higame failed.");
                if (c_3 != null) {
                    c_3.runOnUiThread(new t(this));
                }
            }
        }
    }
}
