// Stand-in for the com.xinlingwu.share share/sign-in module (over Umeng, QQ, WeChat and Weibo
// SDKs): no platform app is installed and sign-in is refused, so the app's not-installed and
// failure paths run. Sign-in platforms as the app numbers them: 0 QQ, 1 WeChat, 2 Weibo.
package com.xinlingwu.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShareManager {
    private static final String TAG = "ShareManager";
    private static ShareManager sInstance;

    /** App keys per platform, as configured. */
    private final Map<SHARE_MEDIA, String[]> mConfigs = new HashMap<>();

    public interface iAuthStatus {
        void success(Map<String, String> map);

        void cancel();

        void error();
    }

    public static synchronized ShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    public void configWeibo(String appKey, String appSecret, String redirectUrl) {
        mConfigs.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret, redirectUrl});
    }

    public void configQQ(String appId, String appKey) {
        mConfigs.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
    }

    public void configWeixin(String appId, String appSecret) {
        mConfigs.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
    }

    /** Whether the platform's app is on the device: never, here. */
    public boolean isInstalled(Activity activity, int platform) {
        return false;
    }

    /** Signs in through the platform: refused, so the caller is told error(). */
    public void verify(iAuthStatus status, Activity activity, int platform) {
        SHARE_MEDIA media = toMedia(platform);
        Log.w(TAG, "sign-in through " + media + " refused: the platform is not available"
                + (mConfigs.containsKey(media) ? "" : " and not configured"));
        if (status != null) {
            status.error();
        }
    }

    /** Shares a link to the platform: its app is not installed, so nothing is sent. */
    public void shareToPlatform(int platform, String url, String imageUrl, String title, String content, Activity activity) {
        Log.w(TAG, "not shared to platform " + platform + ": it is not installed (" + url + ")");
    }

    /** Results that belong to a platform's sign-in screen; none is ever started. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Removes the sign-ins held for each platform; none is ever held, so each removal succeeds at once. */
    public void delete(Activity activity, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        for (SHARE_MEDIA media : new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA}) {
            listener.onStart(media);
            listener.onComplete(media, UMAuthListener.ACTION_DELETE, Collections.<String, String>emptyMap());
        }
    }

    private static SHARE_MEDIA toMedia(int platform) {
        switch (platform) {
            case 0:
                return SHARE_MEDIA.QQ;
            case 1:
                return SHARE_MEDIA.WEIXIN;
            default:
                return SHARE_MEDIA.SINA;
        }
    }
}
