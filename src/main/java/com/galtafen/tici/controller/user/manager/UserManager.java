/*
 * Keeps the current user's profile, invite code, invite outcome and global configuration in static
 * fields, and lets observers follow profile changes through the singleton instance. Each call to
 * registerUserInfoObserver runs the create block, which stores that subscriber's emitter in
 * mEmitterList. notifyUserInfoChanged then pushes a value to every stored emitter. Pushing a value
 * does not change the stored userInfo, so callers update it separately with setUserInfo.
 */
package com.galtafen.tici.controller.user.manager;

import com.galtafen.tici.model.main.GlobalConfigBean;
import com.galtafen.tici.model.user.bean.BaseUserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *   用户信息管理中心
 */
public class UserManager {

    //用户信息
    private static BaseUserInfo userInfo = new BaseUserInfo();

    //邀请码
    private static String inviteCode = "";

    //邀请成功
    private static boolean inviteResult = false;

    //全局配置
    private static GlobalConfigBean globalConfigInfo;

    /**
     * Holds one emitter per registered observer; an entry is removed when its observer disposes.
     */
    private List<ObservableEmitter<BaseUserInfo>> mEmitterList = new CopyOnWriteArrayList<>();

    /**
     * Because of subscribeOn, this block runs on an io thread, and observeOn delivers each value
     * to the observer on the Android main thread. The list is copy-on-write, so emitters can be
     * added or removed while notifyUserInfoChanged is looping over its snapshot.
     */
    private Observable<BaseUserInfo> mObservable = Observable.create(new ObservableOnSubscribe<BaseUserInfo>() {
        @Override
        public void subscribe(final ObservableEmitter<BaseUserInfo> e) throws Exception {
            mEmitterList.add(e);
            // Disposing the subscription runs this cancellable, which drops the emitter so later
            // notifications skip it.
            e.setCancellable(new Cancellable() {
                @Override
                public void cancel() throws Exception {
                    mEmitterList.remove(e);
                }
            });
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());



    private UserManager() {

    }

    private static UserManager mInstance;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static UserManager getInstance() {

        if (mInstance == null) {
            mInstance = new UserManager();
        }

        return mInstance;
    }


    /**
     * Sends the value to each emitter present when the loop starts; with no observers it does
     * nothing.
     */
    public void notifyUserInfoChanged(BaseUserInfo userInfo) {
        for (ObservableEmitter<BaseUserInfo> emitter : mEmitterList) {
            emitter.onNext(userInfo);
        }
    }

    public static GlobalConfigBean getGlobalConfigInfo() {
        return globalConfigInfo;
    }

    public static void setGlobalConfigInfo(GlobalConfigBean globalConfigInfo) {
        UserManager.globalConfigInfo = globalConfigInfo;
    }

    public void registerUserInfoObserver(Observer<BaseUserInfo> observer) {

        mObservable.subscribe(observer);
    }

    public static BaseUserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(BaseUserInfo userInfo) {
        UserManager.userInfo = userInfo;
    }

    public static String getInviteCode() {
        return inviteCode;
    }

    public static void setInviteCode(String inviteCode) {
        UserManager.inviteCode = inviteCode;
    }

    public static boolean isInviteResult() {
        return inviteResult;
    }

    public static void setInviteResult(boolean inviteResult) {
        UserManager.inviteResult = inviteResult;
    }
}
