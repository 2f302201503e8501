/*
 * Wraps four chat-related server calls, each as a one-shot HttpWithUiTask whose run() builds a
 * POST with the HttpRequest builder and returns the parsed HttpResult. The anonymous TType
 * subclass passed to setResultType carries the full generic type, such as HttpResult<IMCostBean>,
 * so the response can be read into that bean. The methods share no state, and each argument is
 * captured as a final local by its anonymous task. getChatTip starts its task with start(false),
 * while the other three use start().
 */
package com.galtafen.tici.controller.news.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.model.news.ChatSettingBean;
import com.galtafen.tici.model.news.ChatTipBean;
import com.galtafen.tici.model.news.IMCostBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpRequest;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.base.utils.task.HttpWithUiTask;

public class NewsManager {
    /**
     * 发送消息前查询费用
     *
     * @param activity 运行环境
     * @param msg_type 消息类型
     * @param to_uid   对方UID
     * @param content  消息内容
     * @param callBack 回调
     */
    public static void sendIMCost(final BaseActivity activity,
                                  final int msg_type,
                                  final String to_uid,
                                  final String content,
                                  final HttpUiCallBack<IMCostBean> callBack) {
        new HttpWithUiTask<IMCostBean>(activity, callBack) {

            @Override
            protected HttpResult<IMCostBean> run() throws Exception {
                String url = ConstUrl.SEND_IM_COST;
                // The int type becomes text by appending "", so 2 is sent as "2". content + ""
                // works the same way, so a null content goes out as the literal text "null" rather
                // than being left out.
                return new HttpRequest.Builder<IMCostBean>()
                        .setResultType(new TType<HttpResult<IMCostBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", msg_type + "")
                        .addParam("to_uid", to_uid)
                        .addParam("content", content + "")
                        .setUrl(url)
                        .build().request();
            }

        }.start();
    }

    /**
     * 保存发送的图片，serverId 固定为 0
     *
     * @param activity  运行环境
     * @param record_id 聊天记录ID
     * @param messageId 聊天ID
     * @param img_url   图片路径
     * @param time      发送时间
     * @param callBack  回调
     */
    public static void saveSendImg(final BaseActivity activity,
                                   final String record_id,
                                   final String messageId,
                                   final String img_url,
                                   final String time,
                                   final HttpUiCallBack<HttpResult> callBack) {
        // The type token here is the raw HttpResult rather than HttpResult<T>, so no typed data
        // payload is declared for this response.
        new HttpWithUiTask<HttpResult>(activity, callBack) {

            @Override
            protected HttpResult run() throws Exception {
                String url = ConstUrl.SAVE_SEND_IM_IMG;
                // serverId is always sent as the fixed text "0"; record_id, messageId, img_url and
                // time go out exactly as passed in.
                return new HttpRequest.Builder<HttpResult>()
                        .setResultType(new TType<HttpResult>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("record_id", record_id)
                        .addParam("serverId", "0")
                        .addParam("messageId", messageId)
                        .addParam("img_url", img_url)
                        .addParam("time", time)
                        .setUrl(url)
                        .build().request();
            }

        }.start();
    }

    /**
     * 获取聊天提示信息
     *
     * @param activity 运行环境
     * @param callBack data:信息数据
     */
    public static void getChatTip(final BaseActivity activity,
                                  final HttpUiCallBack<ChatTipBean> callBack) {
        // Sends no parameters beyond the bare request. It is the only call in this class started
        // with start(false) instead of start().
        new HttpWithUiTask<ChatTipBean>(activity, callBack) {

            @Override
            protected HttpResult<ChatTipBean> run() throws Exception {
                String url = ConstUrl.CHAT_TIP;
                return new HttpRequest.Builder<ChatTipBean>()
                        .setResultType(new TType<HttpResult<ChatTipBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }

        }.start(false);
    }

    /**
     * 获取聊天的设置
     *
     * @param activity 运行环境
     * @param user_id  用户ID
     * @param callBack data:信息数据
     */
    public static void getChatSetting(final BaseActivity activity,
                                      final String user_id,
                                      final HttpUiCallBack<ChatSettingBean> callBack) {
        new HttpWithUiTask<ChatSettingBean>(activity, callBack) {

            @Override
            protected HttpResult<ChatSettingBean> run() throws Exception {
                String url = ConstUrl.CHAT_SETTING;
                // user_id is the only form field sent, and the response is parsed as
                // ChatSettingBean.
                return new HttpRequest.Builder<ChatSettingBean>()
                        .setResultType(new TType<HttpResult<ChatSettingBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id", user_id)
                        .setUrl(url)
                        .build().request();
            }

        }.start();
    }
}
