/*
 * Wraps the app's settings, wallet, ranking, social-list, skill, task and member HTTP endpoints as
 * static calls. Each one builds a single POST request and hands its typed result to a UI callback.
 * Every public method creates an anonymous HttpWithUiTask bound to the calling activity and
 * callback. It overrides run() to put the request together with HttpRequest.Builder and launches
 * the task with start() or start(false). Method arguments become string form parameters, and the
 * parsed HttpResult goes back through the task to the callback. No state is kept between calls, so
 * the methods can be called in any order; jifenSign alone reshapes a response before returning it.
 */
package com.galtafen.tici.controller.settings.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.model.main.SkillAnchorBean;
import com.galtafen.tici.model.settings.AccountBean;
import com.galtafen.tici.model.settings.BeAnchorStatusBean;
import com.galtafen.tici.model.settings.BillListBean;
import com.galtafen.tici.model.settings.BindInfoBean;
import com.galtafen.tici.model.settings.InvitationBean;
import com.galtafen.tici.model.settings.InvitationListBean;
import com.galtafen.tici.model.settings.JifenSignInfoBean;
import com.galtafen.tici.model.settings.MemberBean;
import com.galtafen.tici.model.settings.MissionListBean;
import com.galtafen.tici.model.settings.PayBean;
import com.galtafen.tici.model.settings.RankListBean;
import com.galtafen.tici.model.settings.RechargeListBean;
import com.galtafen.tici.model.settings.SelfieExampleBean;
import com.galtafen.tici.model.settings.SettingBrandBean;
import com.galtafen.tici.model.settings.SkillSettingBean;
import com.galtafen.tici.model.settings.SocialListBean;
import com.galtafen.tici.model.settings.TaskListBean;
import com.galtafen.tici.model.settings.UserHomeBean;
import com.galtafen.tici.model.settings.VideoRecordBean;
import com.galtafen.tici.model.settings.WalletIndexBean;
import com.galtafen.tici.model.settings.WithdrawInfoBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpRequest;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.base.utils.task.HttpWithUiTask;

import java.util.List;

/**
 * Has no fields and keeps no state, so calls cannot affect one another. Every method returns void,
 * so a caller gets its data only through the HttpUiCallBack it passes in, never as a return value.
 */
public class SettingManager {



    /**
     * 检查是否是主播
     */
    public static void getAnchorStatus(final BaseActivity activity, HttpUiCallBack<BeAnchorStatusBean> callBack) {
        // The activity and callback go straight to the task's constructor, and run() below
        // supplies only the request. Delivering the result to callBack is up to HttpWithUiTask,
        // and any exception thrown by run() goes to the task rather than being caught here.
        new HttpWithUiTask<BeAnchorStatusBean>(activity, callBack) {
            @Override
            protected HttpResult<BeAnchorStatusBean> run() throws Exception {
                // No addParam call is made, so the request carries only the endpoint named by this
                // constant and nothing chosen by the caller.
                String url = ConstUrl.BE_ANCHOR_STATUS;
                // The empty anonymous TType subclass records the full generic type
                // HttpResult<BeAnchorStatusBean> in its superclass signature. That signature
                // survives erasure, so the response can be parsed into the nested type. Every
                // method in this class uses the same pattern with its own bean type.
                return new HttpRequest.Builder<HttpResult<BeAnchorStatusBean>>()
                        .setResultType(new TType<HttpResult<BeAnchorStatusBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }


    /**
     * 获取自拍示例
     */
    public static  void  getSelfieExample(final BaseActivity activity, HttpUiCallBack<SelfieExampleBean>  callBack){
        new HttpWithUiTask<SelfieExampleBean>(activity, callBack) {
            @Override
            protected HttpResult<SelfieExampleBean> run() throws Exception {
                // Like getAnchorStatus, this is a POST with no parameters; only the endpoint and
                // the SelfieExampleBean result type differ.
                String url = ConstUrl.GET_SELFIE_EXAMPLE;
                return new HttpRequest.Builder<HttpResult<SelfieExampleBean>>()
                        .setResultType(new TType<HttpResult<SelfieExampleBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 设置主播接单开关
     */
    public static void setOrderSwitch(final BaseActivity activity,
                                      final String status, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {


                // The caller's status string goes unchanged into the "status" form field. Nothing
                // here limits its values, so the accepted switch codes are whatever the endpoint
                // takes.
                String url = ConstUrl.SET_ORDER_SWITCH;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("status", status)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 主播申请
     */
    public static void apply(final BaseActivity activity, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {


                // The result is typed as Object, so the response data is not mapped to any bean,
                // and no form parameters are sent.
                String url = ConstUrl.ANCHOR_APPLY;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 同意主播合同
     */
    public static void agreeContract(final BaseActivity activity, HttpUiCallBack<Boolean> callBack) {
        new HttpWithUiTask<Boolean>(activity, callBack) {
            @Override
            protected HttpResult<Boolean> run() throws Exception {


                // The agreement field is always the literal "1", so this method can only send
                // acceptance. The callback is typed Boolean, so the response data is parsed as a
                // boolean.
                String url = ConstUrl.AGREE_ANCHOR_CONTRACT;
                return new HttpRequest.Builder<HttpResult<Boolean>>()
                        .setResultType(new TType<HttpResult<Boolean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("agreement", "1")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }


    /**
     * Posts to MISSION_LIST with no parameters. jifenSign uses the same endpoint, so calling both
     * methods makes two separate requests for the same list.
     */
    public static void missions(final BaseActivity activity, HttpUiCallBack<MissionListBean> callBack) {

        new HttpWithUiTask<MissionListBean>(activity, callBack) {
            @Override
            protected HttpResult<MissionListBean> run() throws Exception {


                String url = ConstUrl.MISSION_LIST;
                return new HttpRequest.Builder<HttpResult<MissionListBean>>()
                        .setResultType(new TType<HttpResult<MissionListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }
    public static void jifenSign(final BaseActivity activity, HttpUiCallBack<JifenSignInfoBean> callBack) {

        new HttpWithUiTask<JifenSignInfoBean>(activity, callBack) {
            @Override
            protected HttpResult<JifenSignInfoBean> run() throws Exception {


                // Same endpoint as missions(); the sign-in info is the list's jifen_sign_info.
                String url = ConstUrl.MISSION_LIST;
                // The request is typed as a MissionListBean result even though this method returns
                // sign-in info; the narrowing happens after the response arrives.
                HttpResult<MissionListBean> missions = new HttpRequest.Builder<HttpResult<MissionListBean>>()
                        .setResultType(new TType<HttpResult<MissionListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
                // Assigning to the raw HttpResult drops the type argument, so setData will accept
                // a JifenSignInfoBean in place of the MissionListBean. The same object is then
                // returned through the HttpResult<JifenSignInfoBean> signature as an unchecked
                // conversion.
                HttpResult result = missions;
                // The null check stops a response without data from throwing NullPointerException;
                // in that case the result just carries null data. Otherwise only the
                // jifen_sign_info part of the mission list replaces the data, and the rest of the
                // HttpResult object is returned as received.
                result.setData(missions.getData() == null ? null : missions.getData().getJifen_sign_info());
                return result;
            }
        }.start();
    }
    /**
     * Posts to MISSION_SIGN with no parameters and parses the response data as a String for the
     * callback.
     */
    public static void sign(final BaseActivity activity, HttpUiCallBack<String> callBack) {

        new HttpWithUiTask<String>(activity, callBack) {
            @Override
            protected HttpResult<String> run() throws Exception {


                String url = ConstUrl.MISSION_SIGN;
                return new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }
    /**
     * The int type is turned into a string with type + "", so 2 is sent as "2". The method does
     * not check the value, so any int reaches the MISSION_SHARE endpoint.
     */
    public static void share(final BaseActivity activity, final int type,
                      HttpUiCallBack<Object> callBack) {

        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {


                String url = ConstUrl.MISSION_SHARE;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 爱心排行榜
     */
    public static void rankLove(final BaseActivity activity, final int type,
                                final int page, HttpUiCallBack<RankListBean> callBack) {

        // Launched with start(false) rather than start(), as are rankWealth, checkSelfie and
        // getVideoRecordList. What the flag changes is decided inside HttpWithUiTask, not here.
        new HttpWithUiTask<RankListBean>(activity, callBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {

                // Both ints are stringified before sending; for example, type 1 and page 3 go out
                // as "1" and "3". Where page numbering starts is not set by this method, which
                // forwards page as given.
                String url = ConstUrl.RANK_LOVE;
                return new HttpRequest.Builder<HttpResult<RankListBean>>()
                        .setResultType(new TType<HttpResult<RankListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .addParam("page",  page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start(false);
    }

    /**
     * 礼物排行榜
     */
    public static void rankGift(final BaseActivity activity, final int type,
                                final int page, HttpUiCallBack<RankListBean> callBack) {

        new HttpWithUiTask<RankListBean>(activity, callBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {

                // Same type-and-page request as rankLove with a different endpoint, and launched
                // with the no-argument start().
                String url = ConstUrl.RANK_GIFT;
                return new HttpRequest.Builder<HttpResult<RankListBean>>()
                        .setResultType(new TType<HttpResult<RankListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .addParam("page",  page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 获取邀请排行榜
     */
    public static void rankInvitationList(final BaseActivity activity, final int type,
                                          final int page, HttpUiCallBack<InvitationListBean> callBack) {

        new HttpWithUiTask<InvitationListBean>(activity, callBack) {
            @Override
            protected HttpResult<InvitationListBean> run() throws Exception {

                // Takes the same type and page inputs as the other rankings, but the response is
                // parsed as InvitationListBean instead of RankListBean, so its callback sees a
                // different shape.
                String url = ConstUrl.RANK_INVITATION_LIST;
                return new HttpRequest.Builder<HttpResult<InvitationListBean>>()
                        .setResultType(new TType<HttpResult<InvitationListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .addParam("page",  page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 财富排行榜
     */
    public static void rankWealth(final BaseActivity activity, final int type,
                                  final int page, HttpUiCallBack<RankListBean> callBack) {

        new HttpWithUiTask<RankListBean>(activity, callBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {

                // Launched with start(false) like rankLove; apart from the endpoint, the request
                // is built the same way.
                String url = ConstUrl.RANK_WEALTH;
                return new HttpRequest.Builder<HttpResult<RankListBean>>()
                        .setResultType(new TType<HttpResult<RankListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .addParam("page",  page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start(false);
    }

    /**
     * 富豪排行榜
     */
    public static void rankRich(final BaseActivity activity, final int type,
                                final int page, HttpUiCallBack<RankListBean> callBack) {

        new HttpWithUiTask<RankListBean>(activity, callBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {

                // Same type-and-page request as the other RankListBean rankings, launched with
                // start().
                String url = ConstUrl.RANK_RICH;
                return new HttpRequest.Builder<HttpResult<RankListBean>>()
                        .setResultType(new TType<HttpResult<RankListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .addParam("page", page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 守护排行榜
     */
    public static void rankGuard(final BaseActivity activity, final int type,
                                 final int page, HttpUiCallBack<RankListBean> callBack) {

        new HttpWithUiTask<RankListBean>(activity, callBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {

                // Reads GET_GUARD_LIST rather than a RANK_ constant, yet parses the response into
                // the same RankListBean, so guard lists reuse the ranking bean.
                String url = ConstUrl.GET_GUARD_LIST;
                return new HttpRequest.Builder<HttpResult<RankListBean>>()
                        .setResultType(new TType<HttpResult<RankListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .addParam("page", page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 获取邀请数据
     */
    public static void getInvitationData(final BaseActivity activity,
                                         HttpUiCallBack<InvitationBean> callBack) {

        new HttpWithUiTask<InvitationBean>(activity, callBack) {
            @Override
            protected HttpResult<InvitationBean> run() throws Exception {

                // Sends no parameters; the whole builder chain is written more compactly, but the
                // request is the same kind as getAnchorStatus.
                String url = ConstUrl.GET_INVITATION_DATA;
                return new HttpRequest.Builder<HttpResult<InvitationBean>>()
                        .setResultType(new TType<HttpResult<InvitationBean>>() {
                        }).setHttpMethod(HttpMethod.POST).setUrl(url).build()
                        .request();
            }
        }.start();
    }


    /**
     * 获取用户主页信息
     */
    public static void getHomeUser(final BaseActivity activity, HttpUiCallBack<UserHomeBean> callBack) {

        new HttpWithUiTask<UserHomeBean>(activity, callBack) {
            @Override
            protected HttpResult<UserHomeBean> run() throws Exception {

                // No user id is sent, so this call cannot pick whose home page to fetch; the
                // result depends only on GET_USER_INFO and the request layer.
                String url = ConstUrl.GET_USER_INFO;
                return new HttpRequest.Builder<HttpResult<UserHomeBean>>()
                        .setResultType(new TType<HttpResult<UserHomeBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }


    /**
     * 设置备注名
     */
    public static void setRemarkName(final BaseActivity activity, final String userId, final String remarkName,
                                     HttpUiCallBack<Object> callBack) {

        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {

                // userId goes as "user_id" and remarkName as "remark", both unchanged. An empty
                // remark is sent as an empty value rather than being rejected here.
                String url = ConstUrl.SET_REMARK_NAME;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id", userId)
                        .addParam("remark", remarkName)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }


    /**
     * Loads one of four user lists in pages, with type choosing the endpoint: 0 follows, 1 fans, 2
     * visitors and 3 tracers.
     */
    public static void getSocialData(final BaseActivity activity, final int type,   final int page,
                               HttpUiCallBack<SocialListBean> callBack) {

        new HttpWithUiTask<SocialListBean>(activity, callBack) {
            @Override
            protected HttpResult<SocialListBean> run() throws Exception {
                // url starts as null, and the switch has no default, so any type outside 0 to 3
                // reaches setUrl as null. For example, type 2 selects VISITOR_LIST, while type 4
                // leaves url null.
                String url = null;
                switch (type) {
                    case 0:
                        url = ConstUrl.FOCUS_LIST;
                        break;
                    case 1:
                        url = ConstUrl.FANS_LIST;
                        break;
                    case 2:
                        url = ConstUrl.VISITOR_LIST;
                        break;
                    case 3:
                        url = ConstUrl.TRACER_LIST;
                        break;
                }
                // Only page is sent as a form field; type decides the endpoint but is not itself
                // part of the request body.
                return new HttpRequest.Builder<HttpResult<SocialListBean>>()
                        .setResultType(new TType<HttpResult<SocialListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * Uses the same SocialListBean response as getSocialData, but with the fixed INVITE_LIST
     * endpoint passed straight to setUrl and no type selector.
     */
    public static void getInviteList(final BaseActivity activity, final int page,
                                     HttpUiCallBack<SocialListBean> callBack) {
        new HttpWithUiTask<SocialListBean>(activity, callBack) {
            @Override
            protected HttpResult<SocialListBean> run() throws Exception {
                return new HttpRequest.Builder<HttpResult<SocialListBean>>()
                        .setResultType(new TType<HttpResult<SocialListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", page + "")
                        .setUrl(ConstUrl.INVITE_LIST)
                        .build().request();
            }
        }.start();
    }

    /**
     * 自拍检测
     */
    public static void checkSelfie(final BaseActivity activity, final int actionType, final String photo,
                                   HttpUiCallBack<Boolean> callBack) {

        new HttpWithUiTask<Boolean>(activity, callBack) {
            @Override
            protected HttpResult<Boolean> run() throws Exception {

                // actionType is stringified, while the photo string is sent unchanged in the
                // "photo" field; this method does not decide what form the photo value takes.
                // Launched with start(false).
                String url = ConstUrl.CHECK_SELFIE;
                return new HttpRequest.Builder<HttpResult<Boolean>>()
                        .setResultType(new TType<HttpResult<Boolean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("action_type", actionType + "")
                        .addParam("photo", photo)
                        .setUrl(url)
                        .build().request();
            }
        }.start(false);
    }

    /**
     * 获取技能信息
     */
    public static void getSkillInfo(final BaseActivity activity,
                                    HttpUiCallBack<List<SkillSettingBean>> callBack) {

        new HttpWithUiTask<List<SkillSettingBean>>(activity, callBack) {
            @Override
            protected HttpResult<List<SkillSettingBean>> run()
                    throws Exception {

                // The result type is a List of SkillSettingBean, so the TType token must carry the
                // List wrapper for the response data to be parsed as a list.
                String url = ConstUrl.GET_SKILL_INFO;
                return new HttpRequest.Builder<HttpResult<List<SkillSettingBean>>>()
                        .setResultType(new TType<HttpResult<List<SkillSettingBean>>>() {
                        }).setHttpMethod(HttpMethod.POST).setUrl(url).build()
                        .request();
            }
        }.start();
    }

    /**
     * 设置技能价格
     */
    public static void setSkillPrice(final BaseActivity activity,
                                     final int skillId, final String price,
                                     HttpUiCallBack<String> callBack) {

        new HttpWithUiTask<String>(activity, callBack) {
            @Override
            protected HttpResult<String> run() throws Exception {

                // price stays a String and is sent exactly as the caller formatted it, so "9.9"
                // goes out as "9.9", while skillId is converted from int.
                String url = ConstUrl.SET_SKILL_PRICE;
                return new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("skill_id", skillId + "")
                        .addParam("price", price)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 获取主播绑定的技能
     */
    public static void getMySkill(final BaseActivity activity, HttpUiCallBack<List<SkillAnchorBean>> callBack) {

        new HttpWithUiTask<List<SkillAnchorBean>>(activity, callBack) {
            @Override
            protected HttpResult<List<SkillAnchorBean>> run() throws Exception {
                // Parses the response into a list of SkillAnchorBean from the main model package,
                // not the settings package used by getSkillInfo.
                String url = ConstUrl.GET_MY_SKILL;
                return new HttpRequest.Builder<HttpResult<List<SkillAnchorBean>>>()
                        .setResultType(new TType<HttpResult<List<SkillAnchorBean>>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 绑定技能
     */
    public static void addSkill(final BaseActivity activity, final String skills,
                                HttpUiCallBack<Object> callBack) {

        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                // skills is one string sent unchanged, so if several skills are being bound, their
                // encoding must already be in that string.
                String url = ConstUrl.ADD_SKILLS;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("skills", skills)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 获取绑定信息
     */
    public static void getBindInfo(final BaseActivity activity, HttpUiCallBack<BindInfoBean> callBack) {
        new HttpWithUiTask<BindInfoBean>(activity, callBack) {
            @Override
            protected HttpResult<BindInfoBean> run() throws Exception {
                // Sends no parameters and parses the response into BindInfoBean.
                String url = ConstUrl.GET_BIND_INFO;
                return new HttpRequest.Builder<HttpResult<BindInfoBean>>()
                        .setResultType(new TType<HttpResult<BindInfoBean>>() {
                        }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 绑定手机
     */
    public static void bindPhone(final BaseActivity activity, final String mobile, final String code, final String password,
                                 HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                // The verification code goes under "phone_code", not "code", next to "mobile" and
                // "password"; all three are sent as the caller passed them.
                String url = ConstUrl.BIND_PHONE;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("mobile", mobile)
                        .addParam("phone_code", code)
                        .addParam("password", password)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 绑定其他平台 openid,access_token,platform
     */
    public static void bindPlatform(final BaseActivity activity, final String platform, final String openid,
                                    final String accessToken,
                                    HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                // The three caller strings map to the form keys "platform", "openid" and
                // "access_token"; the argument order differs from that key order, so callers must
                // pass platform first.
                String url = ConstUrl.BIND_PLATFORM;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("platform", platform)
                        .addParam("openid", openid)
                        .addParam("access_token", accessToken)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 黑名单
     */
    public static void getBlackList(final BaseActivity activity, final int page,
                                    HttpUiCallBack<SocialListBean> callBack) {

        new HttpWithUiTask<SocialListBean>(activity, callBack) {
            @Override
            protected HttpResult<SocialListBean> run() throws Exception {
                // A paged list like getSocialData, parsed into the same SocialListBean, with page
                // as the only form field.
                String url = ConstUrl.GET_BLACK_LIST;
                return new HttpRequest.Builder<HttpResult<SocialListBean>>()
                        .setResultType(new TType<HttpResult<SocialListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }


    /**
     * 获取钱包首页数据
     */
    public static void getWalletIndex(final BaseActivity activity,
                                      HttpUiCallBack<WalletIndexBean> callBack) {

        new HttpWithUiTask<WalletIndexBean>(activity, callBack) {
            @Override
            protected HttpResult<WalletIndexBean> run() throws Exception {

                // Sends no parameters and returns WalletIndexBean data for the callback.
                String url = ConstUrl.WALLET_INDEX;
                return new HttpRequest.Builder<HttpResult<WalletIndexBean>>()
                        .setResultType(new TType<HttpResult<WalletIndexBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST).setUrl(url).build()
                        .request();
            }
        }.start();
    }

    /**
     * 获取充值列表
     */
    public static void getRechargeInfo(final BaseActivity activity, final int type, HttpUiCallBack<RechargeListBean> callBack) {
        new HttpWithUiTask<RechargeListBean>(activity, callBack) {
            @Override
            protected HttpResult<RechargeListBean> run() throws Exception {
                // type is the only form field and is stringified, so the recharge list returned
                // depends on that value.
                String url = ConstUrl.GET_RECHARGE_INFO;
                return new HttpRequest.Builder<HttpResult<RechargeListBean>>()
                        .setResultType(new TType<HttpResult<RechargeListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 付款
     * @param channel 支付渠道
     * @param goodId 商品id
     */
    public static void payToRecharge(final BaseActivity activity,
                                     final String channel, final String goodId, HttpUiCallBack<PayBean> callBack) {
        new HttpWithUiTask<PayBean>(activity, callBack) {
            @Override
            protected HttpResult<PayBean> run() throws Exception {
                // goodId is sent under the key "goods_id" and channel under "channel"; this
                // overload sends no "type" field at all.
                String url = ConstUrl.PAY_TO_RECHARGE;
                return new HttpRequest.Builder<HttpResult<PayBean>>()
                        .setResultType(new TType<HttpResult<PayBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("channel", channel)
                        .addParam("goods_id", goodId)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 付款
     * @param channel 支付渠道
     * @param goodId 商品id
     * @param type 充值类型
     */
    public static void payToRecharge(final BaseActivity activity,
                                     final String channel, final String goodId, final int type, HttpUiCallBack<PayBean> callBack) {
        new HttpWithUiTask<PayBean>(activity, callBack) {
            @Override
            protected HttpResult<PayBean> run() throws Exception {
                // This overload differs only by the extra "type" field. Calling the shorter
                // overload leaves the field out entirely rather than sending a default value.
                String url = ConstUrl.PAY_TO_RECHARGE;
                return new HttpRequest.Builder<HttpResult<PayBean>>()
                        .setResultType(new TType<HttpResult<PayBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("channel", channel)
                        .addParam("goods_id", goodId)
                        .addParam("type", type + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 获取账单列表
     */
    public static void getBillList(final BaseActivity activity,
                                   final int type, final int cateId, final int page,
                                   HttpUiCallBack<BillListBean> callBack) {
        new HttpWithUiTask<BillListBean>(activity, callBack) {
            @Override
            protected HttpResult<BillListBean> run() throws Exception {
                // All three ints are stringified; for example, type 0, cateId 3 and page 1 are
                // sent as "0", "3" and "1" under "type", "cate_id" and "page".
                String url = ConstUrl.GET_BILL_LIST;
                return new HttpRequest.Builder<HttpResult<BillListBean>>()
                        .setResultType(new TType<HttpResult<BillListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .addParam("cate_id", cateId + "")
                        .addParam("page", page + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 提现
     */
    public static void withdraw(final BaseActivity activity, final String paramData,
                                HttpUiCallBack<String> callBack) {
        new HttpWithUiTask<String>(activity, callBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                // The single paramData string is sent under the key "exchange_id" unchanged; the
                // method does not parse or check it.
                String url = ConstUrl.DO_WITHDRAW;
                return new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("exchange_id", paramData)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 获取提现信息
     */
    public static void getWithdrawInfo(final BaseActivity activity, HttpUiCallBack<WithdrawInfoBean> callBack) {
        new HttpWithUiTask<WithdrawInfoBean>(activity, callBack) {
            @Override
            protected HttpResult<WithdrawInfoBean> run() throws Exception {
                // Sends no parameters and parses the response into WithdrawInfoBean.
                String url = ConstUrl.GET_WITHDRAW_INFO;
                return new HttpRequest.Builder<HttpResult<WithdrawInfoBean>>()
                        .setResultType(new TType<HttpResult<WithdrawInfoBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 绑定账户
     */
    public static void bindAccount(final BaseActivity activity, final String cardName, final String cardAccount, HttpUiCallBack<String> callBack) {
        new HttpWithUiTask<String>(activity, callBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                // cardName and cardAccount go out as "card_name" and "card_account" exactly as
                // given, and the response data is parsed as a String.
                String url = ConstUrl.BIND_ACCOUNT;
                return new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("card_name", cardName)
                        .addParam("card_account", cardAccount)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 获取绑定账户信息
     */
    public static void getAccountInfo(final BaseActivity activity, HttpUiCallBack<AccountBean> callBack) {
        new HttpWithUiTask<AccountBean>(activity, callBack) {
            @Override
            protected HttpResult<AccountBean> run() throws Exception {
                // Posts to GET_BIND_ACCOUNT with no parameters and parses the response into
                // AccountBean.
                String url = ConstUrl.GET_BIND_ACCOUNT;
                return new HttpRequest.Builder<HttpResult<AccountBean>>()
                        .setResultType(new TType<HttpResult<AccountBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }


    /**
     * Fetches a list of SettingBrandBean with no parameters; the TType token carries the List
     * wrapper so the response data is parsed as a list.
     */
    public static void getSettingBrand(final BaseActivity activity, HttpUiCallBack<List<SettingBrandBean>> callBack) {
        new HttpWithUiTask<List<SettingBrandBean>>(activity, callBack) {
            @Override
            protected HttpResult<List<SettingBrandBean>> run() throws Exception {
                String url = ConstUrl.SETTING_BRAND_LIST;
                return new HttpRequest.Builder<HttpResult<List<SettingBrandBean>>>()
                        .setResultType(new TType<HttpResult<List<SettingBrandBean>>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }


    /**
     * 通话记录
     */
    public static void getVideoRecordList(final BaseActivity activity, int page,
                                          HttpUiCallBack<VideoRecordBean> callBack) {

        // page is not declared final, but it is never reassigned, so it is effectively final and
        // the anonymous task can still read it.
        new HttpWithUiTask<VideoRecordBean>(activity, callBack) {
            @Override
            protected HttpResult<VideoRecordBean> run() throws Exception {

                // "type" and "calltype" are always sent as "0", so only page varies between calls.
                // Launched with start(false).
                String url = ConstUrl.CALL_LIST;
                return new HttpRequest.Builder<HttpResult<VideoRecordBean>>()
                        .setResultType(new TType<HttpResult<VideoRecordBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("page", page + "")
                        .addParam("type", "0")
                        .addParam("calltype", "0")
                        .setUrl(url)
                        .build().request();
            }
        }.start(false);
    }

    /**
     * 会员首页
     */
    public static void getMemberInfo(final BaseActivity activity, final int type, HttpUiCallBack<MemberBean> callBack) {

        new HttpWithUiTask<MemberBean>(activity, callBack) {
            @Override
            protected HttpResult<MemberBean> run()
                    throws Exception {

                // type is stringified before sending; the blank lines inside the TType body do not
                // change the token.
                String url = ConstUrl.USER_MEMBER;
                return new HttpRequest.Builder<HttpResult<MemberBean>>()
                        .setResultType(new TType<HttpResult<MemberBean>>() {

                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("type", type + "")
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 设置会员特权
     */
    public static void memberAuthority(final BaseActivity activity, final String type, final int value, HttpUiCallBack<Object> callBack) {

        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run()
                    throws Exception {

                // Unlike most methods here, type is already a String and is sent unconverted,
                // while value is an int converted with value + "".
                String url = ConstUrl.USER_MEMBER_PRIVILEGES;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {

                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("type", type)
                        .addParam("value", value + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }


    /**
     * 获取任务列表
     */
    public static void getTaskList(final BaseActivity activity, HttpUiCallBack<TaskListBean> callBack) {
        new HttpWithUiTask<TaskListBean>(activity, callBack) {
            @Override
            protected HttpResult<TaskListBean> run() throws Exception {
                // Sends no parameters and parses the response into TaskListBean.
                String url = ConstUrl.TASK_LIST;
                return new HttpRequest.Builder<HttpResult<TaskListBean>>()
                        .setResultType(new TType<HttpResult<TaskListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * 提交任务id，返回状态
     */
    public static void postTask(final BaseActivity activity, final int task_id, HttpUiCallBack<Object> callBack) {
        new HttpWithUiTask<Object>(activity, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                // task_id is stringified and sent under "task_id"; the response data is left
                // untyped as Object.
                String url = ConstUrl.TASK_TAKE;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("task_id", task_id + "")
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

}
