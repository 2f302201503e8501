/*
 * Wraps server endpoints in static helpers, each of which sends one POST request and returns a
 * typed, parsed result. For most of them, a helper creates an anonymous HttpWithUiTask bound to
 * the calling activity and callback. Its run() override builds an HttpRequest through the Builder:
 * result type, method, form parameters, then a ConstUrl endpoint. The task is then started with
 * either start() or start(false). Numeric arguments become form strings by concatenation with "",
 * and string arguments are passed through unchanged. The class keeps no fields, so calls share no
 * state here; the websocket helpers only forward to HttpRequestFactory, and downloadNewApp uses
 * the builder directly without a task.
 */
package com.galtafen.tici.controller.main.manager;

import android.app.Activity;

import com.google.gson.Gson;
import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.HttpRequestFactory;
import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.http.httprequest.TType;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.model.main.AttentionDialogBean;
import com.galtafen.tici.model.main.BlackBean;
import com.galtafen.tici.model.main.CallBean;
import com.galtafen.tici.model.main.ChannelAnchorBean;
import com.galtafen.tici.model.main.ChatShootBean;
import com.galtafen.tici.model.main.ComplaintListBean;
import com.galtafen.tici.model.main.DialogAdBean;
import com.galtafen.tici.model.main.GiftReceivedBean;
import com.galtafen.tici.model.main.GlobalConfigBean;
import com.galtafen.tici.model.main.GroupCallBean;
import com.galtafen.tici.model.main.GuardListBean;
import com.galtafen.tici.model.main.IsKidModelBean;
import com.galtafen.tici.model.main.MainPageAnchorBean;
import com.galtafen.tici.model.main.MainPageBean;
import com.galtafen.tici.model.main.SearchListBean;
import com.galtafen.tici.model.main.SkillAnchorBean;
import com.galtafen.tici.model.main.SystemVersionBean;
import com.galtafen.tici.model.main.UserGenderListBean;
import com.galtafen.tici.model.main.VideoFeeBean;
import com.galtafen.tici.model.main.VideoGuardBean;
import com.galtafen.tici.model.main.websocket.WebSocketRequestBean;
import com.galtafen.tici.model.settings.JifenSignInfoBean;
import com.galtafen.tici.model.user.bean.UserLiteBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpRequest;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.base.utils.task.HttpWithUiTask;
import com.galtafen.uikit.dialog.GiftListBean;

import java.util.List;

/**
 * Has only static methods and no fields, static or instance, so nothing in this class links one
 * call to the next; all request state lives in the builder and task created inside each call.
 */
public class MainManager {

    /**
     * Fetches one page of anchors for a city. The city string is sent unchanged as "city", and
     * page is sent as its decimal text, so page 2 goes out as "2". This helper and the three
     * anchor helpers below start their task with start(false), while getMainPageData and others
     * use start(); keep the same variant when editing one of them.
     */
    public static void getCityAnchors(BaseActivity activity, String city, int page, HttpUiCallBack<ChannelAnchorBean> callBack) {
        // The task receives the activity and callback here; run() only produces the HttpResult,
        // and delivering it to callBack is left to HttpWithUiTask.
        new HttpWithUiTask<ChannelAnchorBean>(activity, callBack) {
            @Override
            protected HttpResult<ChannelAnchorBean> run() throws Exception {
                String url = ConstUrl.CITY_ANCHORS;
                // The empty braces on TType create an anonymous subclass, which keeps the full
                // generic type HttpResult<ChannelAnchorBean> in its superclass signature despite
                // erasure. Every helper repeats this pattern, and the TType argument has to match
                // the task's type parameter and the run() return type.
                return new HttpRequest.Builder<HttpResult<ChannelAnchorBean>>()
                        .setResultType(new TType<HttpResult<ChannelAnchorBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("city", city)
                        .addParam("page", "" + page)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Same request shape as getCityAnchors without the city filter: only "page" is sent, to the
     * ACTIVE_ANCHORS endpoint, and the result is the same ChannelAnchorBean.
     */
    public static void getActiveAnchors(BaseActivity activity, int page, HttpUiCallBack<ChannelAnchorBean> callBack) {
        new HttpWithUiTask<ChannelAnchorBean>(activity, callBack) {
            @Override
            protected HttpResult<ChannelAnchorBean> run() throws Exception {
                String url = ConstUrl.ACTIVE_ANCHORS;
                return new HttpRequest.Builder<HttpResult<ChannelAnchorBean>>()
                        .setResultType(new TType<HttpResult<ChannelAnchorBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", "" + page)
                        .setUrl(url).build().request();

            }
        }.start(false);
    }

    /**
     * Pages through new anchors; identical to getActiveAnchors except for the NEW_ANCHORS
     * endpoint, so callers can share one ChannelAnchorBean handler across these lists.
     */
    public static void getNewAnchors(BaseActivity activity, int page, HttpUiCallBack<ChannelAnchorBean> callBack) {
        new HttpWithUiTask<ChannelAnchorBean>(activity, callBack) {
            @Override
            protected HttpResult<ChannelAnchorBean> run() throws Exception {
                String url = ConstUrl.NEW_ANCHORS;
                return new HttpRequest.Builder<HttpResult<ChannelAnchorBean>>()
                        .setResultType(new TType<HttpResult<ChannelAnchorBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", "" + page)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Pages through recommended anchors with only "page" as input; the four anchor helpers differ
     * only in endpoint and in whether a city is sent.
     */
    public static void getRecommendAnchors(BaseActivity activity, int page, HttpUiCallBack<ChannelAnchorBean> callBack) {
        new HttpWithUiTask<ChannelAnchorBean>(activity, callBack) {
            @Override
            protected HttpResult<ChannelAnchorBean> run() throws Exception {
                String url = ConstUrl.RECOMMEND_ANCHORS;
                return new HttpRequest.Builder<HttpResult<ChannelAnchorBean>>()
                        .setResultType(new TType<HttpResult<ChannelAnchorBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", "" + page)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Loads the main page data for one user. The user id is a String here and is sent as-is under
     * "user_id", whereas receivedGiftList takes an int and converts it to text.
     */
    public static void getMainPageData(BaseActivity activity, String userId, HttpUiCallBack<MainPageBean> callBack) {
        new HttpWithUiTask<MainPageBean>(activity, callBack) {
            @Override
            protected HttpResult<MainPageBean> run() throws Exception {
                String url = ConstUrl.MAIN_PAGE_DATA;
                return new HttpRequest.Builder<HttpResult<MainPageBean>>()
                        .setResultType(new TType<HttpResult<MainPageBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id", userId)
                        .setUrl(url).build().request();
            }
        }.start();
    }


    /**
     * Requests every channel with no parameters. The result is a bare List<SkillAnchorBean>, so
     * both the task's type parameter and the TType carry the List wrapper.
     */
    public static void getAllChannels(BaseActivity activity, HttpUiCallBack<List<SkillAnchorBean>> callBack) {
        new HttpWithUiTask<List<SkillAnchorBean>>(activity, callBack) {
            @Override
            protected HttpResult<List<SkillAnchorBean>> run() throws Exception {
                String url = ConstUrl.GET_ALL_CHANNELS;
                return new HttpRequest.Builder<HttpResult<List<SkillAnchorBean>>>()
                        .setResultType(new TType<HttpResult<List<SkillAnchorBean>>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Fetches call information toward one user, optionally narrowed by a skill, from the
     * GET_CHAT_INFO endpoint; the result is the same CallBean type that getCallInfoFromRoom
     * returns.
     */
    public static void getCallInfo(BaseActivity activity, String toUid, int skillId, HttpUiCallBack<CallBean> callBack) {
        new HttpWithUiTask<CallBean>(activity, callBack) {
            @Override
            protected HttpResult<CallBean> run() throws Exception {
                String url = ConstUrl.GET_CHAT_INFO;
                // The builder is kept in a local so that skill_id can be added conditionally. It
                // is declared with the raw Builder type, so the result type comes only from the
                // TType passed in the chain.
                HttpRequest.Builder builder = new HttpRequest.Builder<HttpResult<CallBean>>()
                        .setResultType(new TType<HttpResult<CallBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // to_uid is added before the optional field so that both paths send the recipient.
                builder.addParam("to_uid", toUid);
                // -1 means no skill is selected
                if (skillId != -1) {
                    // Any skillId other than -1 is sent, including 0 and negative values; for
                    // example, skillId 7 adds skill_id "7".
                    builder.addParam("skill_id", "" + skillId);
                }
                // build() runs after every parameter is set, so any new optional field has to be
                // added before this return.
                return builder.build().request();

            }
        }.start();
    }

    /**
     * Loads the gift catalogue with no parameters; sendGift reuses the same GiftListBean type for
     * its response.
     */
    public static void getGiftBeans(BaseActivity activity,
                                    HttpUiCallBack<GiftListBean> callBack) {
        new HttpWithUiTask<GiftListBean>(activity, callBack) {
            @Override
            protected HttpResult<GiftListBean> run() throws Exception {
                String url = ConstUrl.GET_GIFT_DATA;
                return new HttpRequest.Builder<HttpResult<GiftListBean>>()
                        .setResultType(new TType<HttpResult<GiftListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends num copies of gift giftId to toUid. The ints go out as text: type 1, giftId 12 and num
     * 3 become "1", "12" and "3", and toUid is passed unchanged. None of the values is
     * range-checked here.
     */
    public static void sendGift(BaseActivity activity, int type, String toUid, int giftId, int num,
                                HttpUiCallBack<GiftListBean> callBack) {
        new HttpWithUiTask<GiftListBean>(activity, callBack) {
            @Override
            protected HttpResult<GiftListBean> run() throws Exception {
                String url = ConstUrl.SEND_GIFT;
                return new HttpRequest.Builder<HttpResult<GiftListBean>>()
                        .setResultType(new TType<HttpResult<GiftListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", "" + type)
                        .addParam("to_uid", toUid)
                        .addParam("gift_id", "" + giftId)
                        .addParam("num", "" + num)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Lists the gifts a user has received. The int userId is sent as text, so 42 becomes "42".
     */
    public static void receivedGiftList(BaseActivity activity, int userId,
                                        HttpUiCallBack<GiftReceivedBean> callBack) {
        new HttpWithUiTask<GiftReceivedBean>(activity, callBack) {
            @Override
            protected HttpResult<GiftReceivedBean> run() throws Exception {
                String url = ConstUrl.RECEIVED_GIFT_LIST;
                return new HttpRequest.Builder<HttpResult<GiftReceivedBean>>()
                        .setResultType(new TType<HttpResult<GiftReceivedBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id", "" + userId)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Reports a new video status code as "status" and expects a MainPageAnchorBean back; the code
     * is forwarded without any check on its value.
     */
    public static void changeVideoStatus(BaseActivity activity, int status, HttpUiCallBack<MainPageAnchorBean> callBack) {
        new HttpWithUiTask<MainPageAnchorBean>(activity, callBack) {
            @Override
            protected HttpResult<MainPageAnchorBean> run() throws Exception {
                String url = ConstUrl.CHANGE_VIDEO_STATUS;
                return new HttpRequest.Builder<HttpResult<MainPageAnchorBean>>()
                        .setResultType(new TType<HttpResult<MainPageAnchorBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("status", "" + status)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Fetches the global configuration with no parameters into a GlobalConfigBean.
     */
    public static void getGlobalConfig(BaseActivity activity, HttpUiCallBack<GlobalConfigBean> callBack) {
        new HttpWithUiTask<GlobalConfigBean>(activity, callBack) {
            @Override
            protected HttpResult<GlobalConfigBean> run() throws Exception {
                String url = ConstUrl.GET_GLOBAL_CONFIG;
                return new HttpRequest.Builder<HttpResult<GlobalConfigBean>>()
                        .setResultType(new TType<HttpResult<GlobalConfigBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Runs a search. type and gender are converted to text and text is sent as given; for example,
     * type 1, text "abc" and gender 2 post type="1", text="abc", gender="2".
     */
    public static void search(BaseActivity activity, int type, String text, int gender, HttpUiCallBack<SearchListBean> callBack) {
        new HttpWithUiTask<SearchListBean>(activity, callBack) {
            @Override
            protected HttpResult<SearchListBean> run() throws Exception {
                String url = ConstUrl.SEARCH;
                return new HttpRequest.Builder<HttpResult<SearchListBean>>()
                        .setResultType(new TType<HttpResult<SearchListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", "" + type)
                        .addParam("text", text)
                        .addParam("gender", "" + gender)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Resolves call information from a room id instead of a user id. It yields the same CallBean
     * as getCallInfo, so one handler can serve both.
     */
    public static void getCallInfoFromRoom(BaseActivity activity, int roomId, HttpUiCallBack<CallBean> callBack) {
        new HttpWithUiTask<CallBean>(activity, callBack) {
            @Override
            protected HttpResult<CallBean> run() throws Exception {
                String url = ConstUrl.GET_CALL_INFO_FROM_ROOM;
                return new HttpRequest.Builder<HttpResult<CallBean>>()
                        .setResultType(new TType<HttpResult<CallBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("room_id", "" + roomId)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts a chat snapshot record for a room with a "from" value. It shares CHAT_SNAPSHOOT with
     * postChatShootTo; the only difference is whether the second field is named "from" or "to", so
     * each call sends just one of the two.
     */
    public static void postChatShootFrom(BaseActivity activity, int roomId, String from, HttpUiCallBack<ChatShootBean> callBack) {
        new HttpWithUiTask<ChatShootBean>(activity, callBack) {
            @Override
            protected HttpResult<ChatShootBean> run() throws Exception {
                String url = ConstUrl.CHAT_SNAPSHOOT;
                return new HttpRequest.Builder<HttpResult<ChatShootBean>>()
                        .setResultType(new TType<HttpResult<ChatShootBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("room_id", "" + roomId)
                        .addParam("from", from)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Counterpart of postChatShootFrom that sends "to" instead of "from" for the same room id.
     * Both convert roomId to text and start with start(false).
     */
    public static void postChatShootTo(BaseActivity activity, int roomId, String to, HttpUiCallBack<ChatShootBean> callBack) {
        new HttpWithUiTask<ChatShootBean>(activity, callBack) {
            @Override
            protected HttpResult<ChatShootBean> run() throws Exception {
                String url = ConstUrl.CHAT_SNAPSHOOT;
                return new HttpRequest.Builder<HttpResult<ChatShootBean>>()
                        .setResultType(new TType<HttpResult<ChatShootBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("room_id", "" + roomId)
                        .addParam("to", to)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Asks for the fee of a video session. Unlike getCallInfoFromRoom, the room id arrives as a
     * String and is forwarded without conversion.
     */
    public static void getVideoFee(BaseActivity activity, String roomId, HttpUiCallBack<VideoFeeBean> callBack) {
        new HttpWithUiTask<VideoFeeBean>(activity, callBack) {
            @Override
            protected HttpResult<VideoFeeBean> run() throws Exception {
                String url = ConstUrl.GET_VIDEO_FEE;
                return new HttpRequest.Builder<HttpResult<VideoFeeBean>>()
                        .setResultType(new TType<HttpResult<VideoFeeBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("room_id", roomId)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Loads the complaint list as a bare List<ComplaintListBean>, with no parameters.
     */
    public static void getComplaintList(BaseActivity activity, HttpUiCallBack<List<ComplaintListBean>> callBack) {
        new HttpWithUiTask<List<ComplaintListBean>>(activity, callBack) {
            @Override
            protected HttpResult<List<ComplaintListBean>> run() throws Exception {
                String url = ConstUrl.GET_COMPLAINT_LIST;
                return new HttpRequest.Builder<HttpResult<List<ComplaintListBean>>>()
                        .setResultType(new TType<HttpResult<List<ComplaintListBean>>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Files a complaint. type and cateId become text. uid is already a String but is still
     * concatenated with "", so a null uid is sent as the text "null" rather than being left out.
     * On the wire the field is named report_uid, not uid.
     */
    public static void doComplaint(BaseActivity activity, int type, int cateId, String uid, String content, HttpUiCallBack<String> callBack) {
        new HttpWithUiTask<String>(activity, callBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.DO_COMPLAINT;
                return new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", "" + type)
                        .addParam("cate_id", "" + cateId)
                        .addParam("report_uid", "" + uid)
                        .addParam("content", content)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends one user id under black_uid to DO_BLACK and returns a BlackBean.
     */
    public static void doBlack(BaseActivity activity, String uid, HttpUiCallBack<BlackBean> callBack) {
        new HttpWithUiTask<BlackBean>(activity, callBack) {
            @Override
            protected HttpResult<BlackBean> run() throws Exception {
                String url = ConstUrl.DO_BLACK;
                return new HttpRequest.Builder<HttpResult<BlackBean>>()
                        .setResultType(new TType<HttpResult<BlackBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("black_uid", uid)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Lists users filtered by city, gender and page. The type argument only chooses the endpoint
     * and is never sent itself; every value other than 1 keeps the active-users endpoint. For
     * example, type 1, gender 2 and page 1 post gender="2" and page="1" plus the city to
     * GET_USERS_IN_SAME_CITY.
     */
    public static void getGenderUserList(BaseActivity activity, String cityId, int gender, int type, int page, HttpUiCallBack<UserGenderListBean> callBack) {
        new HttpWithUiTask<UserGenderListBean>(activity, callBack) {
            @Override
            protected HttpResult<UserGenderListBean> run() throws Exception {
                // The default is assigned first and may be overwritten by the type check, so the
                // request always has a URL.
                String url = ConstUrl.GET_ACTIVE_USERS;
                // type 1 lists users in the same city instead of active users
                if (type == 1) url = ConstUrl.GET_USERS_IN_SAME_CITY;
                return new HttpRequest.Builder<HttpResult<UserGenderListBean>>()
                        .setResultType(new TType<HttpResult<UserGenderListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("city", cityId)
                        .addParam("gender", "" + gender)
                        .addParam("page", "" + page)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Reads version information from GET_SYSTEM_VERSION. checkUpdate below sends an identical
     * request, so both return the same SystemVersionBean.
     */
    public static void getSystemVersion(BaseActivity activity, HttpUiCallBack<SystemVersionBean> callBack) {
        new HttpWithUiTask<SystemVersionBean>(activity, callBack) {
            @Override
            protected HttpResult<SystemVersionBean> run() throws Exception {
                String url = ConstUrl.GET_SYSTEM_VERSION;
                return new HttpRequest.Builder<HttpResult<SystemVersionBean>>()
                        .setResultType(new TType<HttpResult<SystemVersionBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Downloads from the caller's url, not a ConstUrl constant, and uses no HttpWithUiTask. The
     * request is built directly and download(fileName, true, callback) is called on it, so results
     * reach the plain HttpCallback<String>. The SystemVersionBean type set on the builder is not
     * the type the callback receives.
     */
    public static void downloadNewApp(BaseActivity activity, String url, String fileName, HttpCallback<String> callback) {
        new HttpRequest.Builder<HttpResult<SystemVersionBean>>()
                .setResultType(new TType<HttpResult<SystemVersionBean>>() {
                })
                .setHttpMethod(HttpMethod.POST)
                .setUrl(url).build().download(fileName, true, callback);
    }

    /**
     * Opens the websocket by forwarding the listener, url and a plain Activity, not a
     * BaseActivity, to HttpRequestFactory. No socket reference is kept here: the send, reconnect
     * and close helpers take no handle and reach the connection only through HttpRequestFactory.
     */
    public static void createWebSocket(CaiWebSocket.WebSocketListener listener, String url, Activity activity) {
        HttpRequestFactory.createWebSocket(listener, url, activity);
    }

    /**
     * Serialises the bean's fields into one JSON object with a new Gson created for each message.
     * For example, a bean whose JSON is {"k":1} is sent as {"k":1}@@.
     */
    public static void sendWebSocketMessage(WebSocketRequestBean bean) {
        // each socket message is terminated by "@@"
        HttpRequestFactory.sendWebSocketMessage(new Gson().toJson(bean) + "@@");
    }

    /**
     * Same endpoint, method and empty parameter set as getSystemVersion; the two differ only in
     * the name used at the call site.
     */
    public static void checkUpdate(BaseActivity activity, HttpUiCallBack<SystemVersionBean> callBack) {
        new HttpWithUiTask<SystemVersionBean>(activity, callBack) {
            @Override
            protected HttpResult<SystemVersionBean> run() throws Exception {
                String url = ConstUrl.GET_SYSTEM_VERSION;
                return new HttpRequest.Builder<HttpResult<SystemVersionBean>>()
                        .setResultType(new TType<HttpResult<SystemVersionBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Submits a rating for a video room. score is sent as decimal text, so 5 becomes "5", and
     * roomId is sent as given. The result type is Object, so the callback gets whatever the
     * response parses to, without a dedicated bean.
     */
    public static void evaluateVideo(BaseActivity activity, String roomId, int score, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.EVALUATE_VIDEO;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("room_id", roomId)
                        .addParam("score", "" + score)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts to ACTIVE_UPDATE with no parameters and an Object result, started with start(false).
     */
    public static void activeUpdate(BaseActivity activity, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.ACTIVE_UPDATE;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Pages through the list for the attention dialog. page becomes text as in the anchor helpers,
     * and the result is an AttentionDialogBean.
     */
    public static void attentionDialogList(BaseActivity activity, int page, HttpUiCallBack<AttentionDialogBean> callBack) {
        new HttpWithUiTask<AttentionDialogBean>(activity, callBack) {
            @Override
            protected HttpResult<AttentionDialogBean> run() throws Exception {
                String url = ConstUrl.ATTENTION_DIALOG_LIST;
                return new HttpRequest.Builder<HttpResult<AttentionDialogBean>>()
                        .setResultType(new TType<HttpResult<AttentionDialogBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", "" + page)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Follows several users in one request. uids is a single preformatted string sent unchanged,
     * so joining ids into it is the caller's job; this method neither splits nor checks it.
     */
    public static void batchFollow(BaseActivity activity, String uids, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.BATCH_FOLLOW;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("uids", uids)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Loads the greeting list for group calls from GREET_LISTS. The next three helpers add, send
     * and delete entries on the matching GREET_ endpoints.
     */
    public static void getGroupCallInfo(BaseActivity activity, HttpUiCallBack<GroupCallBean> callBack) {
        new HttpWithUiTask<GroupCallBean>(activity, callBack) {
            @Override
            protected HttpResult<GroupCallBean> run() throws Exception {
                String url = ConstUrl.GREET_LISTS;
                return new HttpRequest.Builder<HttpResult<GroupCallBean>>()
                        .setResultType(new TType<HttpResult<GroupCallBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Adds a greeting with the given title, sent unchanged, and returns an untyped Object result.
     */
    public static void setAddGroupCall(BaseActivity activity, String title, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.GREET_ADD;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("title", title)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends the greeting identified by gid. The id is converted to text, so 8 becomes "8".
     */
    public static void sendGroupCall(BaseActivity activity, int gid, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.GREET_SEND;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("gid", "" + gid)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Deletes a greeting by id. The field is named "id" here but "gid" in sendGroupCall, so the
     * two cannot share a parameter name.
     */
    public static void deleteGroupCall(BaseActivity activity, int id, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.GREET_DELETE;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("id", "" + id)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Fetches the lite profile of one user. user_id is a String and is sent unchanged under the
     * same field name that getMainPageData uses.
     */
    public static void getUserLite(BaseActivity activity, String user_id, HttpUiCallBack<UserLiteBean> callBack) {
        new HttpWithUiTask<UserLiteBean>(activity, callBack) {
            @Override
            protected HttpResult<UserLiteBean> run() throws Exception {
                String url = ConstUrl.USER_LITE;
                return new HttpRequest.Builder<HttpResult<UserLiteBean>>()
                        .setResultType(new TType<HttpResult<UserLiteBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id", user_id)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Sets the adolescent-mode password on SET_ADOLESCENT, sending the password as an ordinary
     * form field.
     */
    public static void setKidPassword(BaseActivity activity, String password, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.SET_ADOLESCENT;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("password", password)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * The password is the only caller input. is_open is fixed at the literal "0", and no argument
     * changes it.
     */
    public static void setOpenKidModel(BaseActivity activity, String password, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                // switches the adolescent mode off
                String url = ConstUrl.CLOSE_ADOLESCENT;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("password", password)
                        .addParam("is_open", "0")
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Verifies a phone code: mobile and phone_code are forwarded unchanged to VERIFY_MOBILE_CODE,
     * and the result is an untyped Object.
     */
    public static void kidPhoneCode(BaseActivity activity, String mobile, String phone_code, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.VERIFY_MOBILE_CODE;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("mobile", mobile)
                        .addParam("phone_code", phone_code)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Reads the adolescent-mode status into an IsKidModelBean with no parameters, using
     * start(false) like the other adolescent helpers.
     */
    public static void getIsKidModel(BaseActivity activity, HttpUiCallBack<IsKidModelBean> callBack) {
        new HttpWithUiTask<IsKidModelBean>(activity, callBack) {
            @Override
            protected HttpResult<IsKidModelBean> run() throws Exception {
                String url = ConstUrl.GET_ADOLESCENT_STATUS;
                return new HttpRequest.Builder<HttpResult<IsKidModelBean>>()
                        .setResultType(new TType<HttpResult<IsKidModelBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Reads the homepage sign-in information from HOMEPAGE_SIGN into a JifenSignInfoBean with no
     * parameters.
     */
    public static void getSign(BaseActivity activity, HttpUiCallBack<JifenSignInfoBean> callBack) {
        new HttpWithUiTask<JifenSignInfoBean>(activity, callBack) {
            @Override
            protected HttpResult<JifenSignInfoBean> run() throws Exception {
                String url = ConstUrl.HOMEPAGE_SIGN;
                return new HttpRequest.Builder<HttpResult<JifenSignInfoBean>>()
                        .setResultType(new TType<HttpResult<JifenSignInfoBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Adds a guard for a user. guard_num is an int converted to text, while guard_price stays the
     * caller's String, so its formatting reaches the server exactly as given.
     */
    public static void postGuard(BaseActivity activity, String user_id, int guard_num, String guard_price, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.ADD_GUARD;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id", user_id)
                        .addParam("guard_num", "" + guard_num)
                        .addParam("guard_price", guard_price)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Pages through one user's guard list. page is converted to text and user_id is passed as a
     * String.
     */
    public static void getGuardList(BaseActivity activity, int page, String user_id, HttpUiCallBack<GuardListBean> callBack) {
        new HttpWithUiTask<GuardListBean>(activity, callBack) {
            @Override
            protected HttpResult<GuardListBean> run() throws Exception {
                String url = ConstUrl.GET_USER_GUARD_LIST;
                return new HttpRequest.Builder<HttpResult<GuardListBean>>()
                        .setResultType(new TType<HttpResult<GuardListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", "" + page)
                        .addParam("user_id", user_id)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Room variant of postGuard posting to ROOM_ADD_GUARD. Here user_id, room_id and guard_num are
     * ints converted to text, while guard_price stays a String; the result is a VideoGuardBean
     * rather than Object.
     */
    public static void postVideoGuard(BaseActivity activity, int user_id, int room_id, int guard_num, String guard_price, HttpUiCallBack<VideoGuardBean> callBack) {
        new HttpWithUiTask<VideoGuardBean>(activity, callBack) {
            @Override
            protected HttpResult<VideoGuardBean> run() throws Exception {
                String url = ConstUrl.ROOM_ADD_GUARD;
                return new HttpRequest.Builder<HttpResult<VideoGuardBean>>()
                        .setResultType(new TType<HttpResult<VideoGuardBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id", "" + user_id)
                        .addParam("room_id", "" + room_id)
                        .addParam("guard_num", "" + guard_num)
                        .addParam("guard_price", guard_price)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Fetches the dialog advert data from GETADVERT into a DialogAdBean with no parameters.
     */
    public static void adDialog(BaseActivity activity, HttpUiCallBack<DialogAdBean> callBack) {
        new HttpWithUiTask<DialogAdBean>(activity, callBack) {
            @Override
            protected HttpResult<DialogAdBean> run() throws Exception {
                String url = ConstUrl.GETADVERT;
                return new HttpRequest.Builder<HttpResult<DialogAdBean>>()
                        .setResultType(new TType<HttpResult<DialogAdBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Posts a type code to SCREEN_NUMBER. The int is converted to text, and the response is taken
     * as an untyped Object.
     */
    public static void postScreenNumber(BaseActivity activity, int type, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.SCREEN_NUMBER;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", "" + type)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Forwards a reconnect with the given url to HttpRequestFactory. Nothing in this class records
     * whether createWebSocket was called first.
     */
    public static void reconnectWebSocket(String url) {
        HttpRequestFactory.reconnectWebSocket(url);
    }

    /**
     * Closes the websocket through HttpRequestFactory. It takes no arguments, so it acts on
     * whatever connection the factory holds.
     */
    public static void closeWebSocket() {
        HttpRequestFactory.closeWebSocket();
    }

}
