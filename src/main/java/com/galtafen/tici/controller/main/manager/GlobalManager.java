/*
 * Keeps a process-wide city lookup map and sends the POST request for the city list. queryCity
 * does not touch the map itself. setCityMap merges a supplied map into it with keys and values
 * swapped, so getCityMap returns that shared, inverted view to every caller.
 */
package com.galtafen.tici.controller.main.manager;

import com.google.gson.internal.LinkedTreeMap;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpRequest;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.base.utils.task.HttpWithUiTask;

import java.util.Map;
import java.util.Set;

/**
 * 全局获取基础数据
 *
 */
public class GlobalManager {
    /**
     * Static and shared by every caller. Gson's LinkedTreeMap keeps insertion order, and entries
     * are only added and never cleared, so successive setCityMap calls accumulate.
     */
    private static Map<String ,String> sCityMap = new LinkedTreeMap<>();

    public static Map<String, String> getCityMap() {
        return sCityMap;
    }

    /**
     * Inverts each entry: input {"101":"Beijing"} stores "Beijing" -> "101". If two keys share one
     * value, the key iterated later overwrites the earlier one.
     */
    public static void setCityMap(Map<String, String> cityMap) {
        Set<String> strings = cityMap.keySet();
        for(String str : strings) {
            String city = cityMap.get(str);
            sCityMap.put(city,str);
        }
    }

    /**
     * 获取城市列表
     * @param activity 运行环境
     * @param callBack 回调
     */
    public static void queryCity(final BaseActivity activity , final HttpUiCallBack<Object> callBack){
        // The anonymous task supplies run(), which builds and sends a parameterless POST to the
        // city-list URL; start() launches the task built with the given activity and callback.
        new HttpWithUiTask<Object>(activity,callBack){

            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.QUERY_CITIES;
                return new HttpRequest.Builder<Object>()
                        .setResultType(new TType<HttpResult<Object>>(){})
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }

        }.start();
    }

}
