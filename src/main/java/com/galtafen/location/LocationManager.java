/*
 * Turns AMap location callbacks into an RxJava stream that any number of observers share. Each
 * subscription adds its emitter to a shared list, and disposing removes it again; the listener set
 * up in init turns every fix into a LocationBean and pushes it to all emitters listed at that
 * moment. init must run first, or start and stop do nothing; values reach observers on the Android
 * main thread.
 */
package com.galtafen.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Cancellable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManager {

    private static LocationManager mInstance;

    /**
     * Copy-on-write, so the location callback can iterate while io-thread subscriptions add or
     * remove emitters.
     */
    private List<ObservableEmitter<LocationBean>> mEmitterList = new CopyOnWriteArrayList<>();

    private AMapLocationClient mLocationClient;

    private Observable<LocationBean> mObservable;


    private LocationManager() {
        // The source never completes or emits on its own; it only records the emitter, and values
        // come solely from the location listener.
        mObservable = Observable.create(new ObservableOnSubscribe<LocationBean>() {
            @Override
            public void subscribe(final ObservableEmitter<LocationBean> e) throws Exception {
                // Each emitter is removed again when its subscriber disposes.
                mEmitterList.add(e);
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        mEmitterList.remove(e);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lazily creates the single instance; its observable is built once and reused by every later
     * subscriber.
     */
    public static LocationManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocationManager();
        }
        return mInstance;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文
     */
    public void init(Context context) {
        try {
            //用于有关隐私政策信息的提示
            AMapLocationClient.updatePrivacyShow(context, true, true);
            // Privacy display and consent are both reported as granted before the client is built.
            AMapLocationClient.updatePrivacyAgree(context, true);
            mLocationClient = new AMapLocationClient(context);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                    }
                    // A failed fix is still passed on with an empty city, which the city picker
                    // shows as a failed location. The trailing city suffix is stripped, e.g.
                    // "杭州市" becomes "杭州".
                    String city = location.getCity() == null ? "" : location.getCity().replace("市", "");
                    String province = location.getProvince();
                    String cityCode = location.getCityCode();
                    // On a failed fix these coordinates are passed on unchecked, just like the
                    // empty city.
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();

                    LocationBean locationBean = new LocationBean();
                    locationBean.setCity(city);
                    locationBean.setProvince(province);
                    locationBean.setCityCode(cityCode);
                    locationBean.setLatitude(latitude);
                    locationBean.setLongitude(longitude);

                    // Only observers subscribed at this moment get this fix; later subscribers
                    // wait for the next one.
                    for (ObservableEmitter<LocationBean> emitter : mEmitterList) {
                        emitter.onNext(locationBean);
                    }
                }
            });
        } catch (Exception e) {
            // If anything above throws, mLocationClient may stay null, which turns start and stop
            // into no-ops.
            e.printStackTrace();
        }
    }

    /**
     * 开启定位
     */
    public void start() {
        if (mLocationClient != null) {
            // Stopping first lets start restart an already running request instead of stacking
            // another.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    /**
     * 关闭定位
     */
    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 添加观察者
     *
     * @param observer 观察者
     */
    public void addLocationObserver(Observer<LocationBean> observer) {
        // Each call adds one emitter; it stays in the list until that observer's subscription is
        // disposed.
        mObservable.subscribe(observer);
    }
}
