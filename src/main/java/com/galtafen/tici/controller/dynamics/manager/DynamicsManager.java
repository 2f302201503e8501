/*
 * Wraps each dynamics-related server call (post lists, likes, follows, image upload, publishing,
 * gifts, deletion) in an HttpWithUiTask built with the caller's activity and HttpUiCallBack. Every
 * method follows the same path. The overridden run() creates an HttpRequest.Builder typed by a
 * TType token, sets POST and a ConstUrl address, and adds form parameters from the captured final
 * arguments. It then returns the HttpResult of build().request(), or of build().upload() when
 * files are sent, to the task that holds the callback. The class keeps no state, so calls need no
 * particular order.
 */
package com.galtafen.tici.controller.dynamics.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.model.dynamics.DynamicPostBean;
import com.galtafen.tici.model.dynamics.DynamicsListBean;
import com.galtafen.tici.model.dynamics.ImageUploadBean;
import com.galtafen.tici.model.dynamics.UploadImageBean;
import com.galtafen.tici.model.main.FollowResultBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpRequest;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.base.utils.task.HttpWithUiTask;

import java.util.List;

/**
 * Has only static methods and no fields. Each method returns void, so results reach the caller
 * only through the HttpUiCallBack it passes in.
 */
public class DynamicsManager {

    /**
     * 获取动态列表
     */
    public static void getDynamicList(BaseActivity activity, final int type, final int page, final int limit, HttpUiCallBack<DynamicsListBean> back) {
        // The anonymous task captures type, page and limit, which are declared final so the
        // anonymous class can read them inside run().
        new HttpWithUiTask<DynamicsListBean>(activity, back) {

            @Override
            protected HttpResult<DynamicsListBean> run() throws Exception {
                String url = ConstUrl.GET_DYNAMIC_LIST;
                // The empty braces on TType create an anonymous subclass, so the full generic type
                // HttpResult<DynamicsListBean> stays recorded in its class signature as the result
                // type.
                HttpRequest.Builder<HttpResult<DynamicsListBean>> builder =
                        new HttpRequest.Builder<HttpResult<DynamicsListBean>>()
                        .setResultType(new TType<HttpResult<DynamicsListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // Ints are sent as decimal text through string concatenation; for example, page 2,
                // limit 20 and type 1 become "2", "20" and "1".
                builder.addParam("page", "" + page)
                        .addParam("limit", "" + limit)
                        .addParam("type", "" + type);
                return builder.build().request();
            }
        }.start();

    }

    /**
     * 获取动态列表
     */
    public static void getDynamicCityList(BaseActivity activity, final int type, final int page, final int limit, final String cityId, HttpUiCallBack<DynamicsListBean> back) {
        // Posts to the same GET_DYNAMIC_LIST URL as getDynamicList with the same three fields and
        // adds only city, so the two requests differ in their body alone.
        new HttpWithUiTask<DynamicsListBean>(activity, back) {

            @Override
            protected HttpResult<DynamicsListBean> run() throws Exception {
                String url = ConstUrl.GET_DYNAMIC_LIST;
                HttpRequest.Builder<HttpResult<DynamicsListBean>> builder =
                        new HttpRequest.Builder<HttpResult<DynamicsListBean>>()
                                .setResultType(new TType<HttpResult<DynamicsListBean>>() {
                                })
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);
                builder.addParam("page", "" + page)
                        .addParam("limit", "" + limit)
                        .addParam("type", "" + type)
                        .addParam("city",cityId);
                return builder.build().request();
            }
        }.start();

    }

    /**
     * 获取动态列表
     */
    public static void getUserDynamicList(BaseActivity activity, final String userid, final int page, HttpUiCallBack<DynamicsListBean> back) {
        // user_id and the page are sent; the server's page size is 10.
        new HttpWithUiTask<DynamicsListBean>(activity, back) {
            @Override
            protected HttpResult<DynamicsListBean> run() throws Exception {
                // Uses a separate user-scoped URL, and unlike the two list calls above it sends no
                // limit or type, only user_id and page.
                String url = ConstUrl.GET_USER_DYNAMIC_LIST;
                HttpRequest.Builder<HttpResult<DynamicsListBean>> builder =
                        new HttpRequest.Builder<HttpResult<DynamicsListBean>>()
                                .setResultType(new TType<HttpResult<DynamicsListBean>>() {
                                })
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);

                // Concatenating "" with a String leaves a non-null userid unchanged but turns a
                // null userid into the text "null" instead of dropping the field.
                builder.addParam("user_id", "" + userid);
                builder.addParam("page", "" + page);

                return builder.build().request();
            }
        }.start();

    }

    /**
     * 点赞、取消点赞
     */
    public static void thumbup(BaseActivity activity, final int type, final String dynamicId, HttpUiCallBack<String> back) {
        // Sends dynamic_id and the int type in one POST to THUMB_UP, and the response is typed as
        // a bare String.
        new HttpWithUiTask<String>(activity, back) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.THUMB_UP;
                HttpRequest.Builder<HttpResult<String>> builder =
                        new HttpRequest.Builder<HttpResult<String>>()
                                .setResultType(new TType<HttpResult<String>>() {
                                })
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);

                // As with userid, the concatenation means a null dynamicId would be sent as the
                // text "null".
                builder.addParam("dynamic_id", "" + dynamicId);

                builder.addParam("type", "" + type);

                return builder.build().request();
            }
        }.start();
    }

    /**
     * 关注，取消关注
     */
    public static void follow(BaseActivity activity, final String uid, HttpUiCallBack<FollowResultBean> back) {
        // Only follow_uid is sent, and the response is parsed as FollowResultBean.
        new HttpWithUiTask<FollowResultBean>(activity, back) {
            @Override
            protected HttpResult<FollowResultBean> run() throws Exception {
                String url = ConstUrl.FOLLOW;
                HttpRequest.Builder<HttpResult<FollowResultBean>> builder =
                        new HttpRequest.Builder<HttpResult<FollowResultBean>>()
                                .setResultType(new TType<HttpResult<FollowResultBean>>() {
                                })
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);

                builder.addParam("follow_uid", uid);

                return builder.build().request();
            }
        }.start();
    }

    /**
     * 上传图片URL
     */
    public static void setImageUrl(BaseActivity activity, final String dynamicId, final String images, HttpUiCallBack<ImageUploadBean> back) {
        // Posts the images string together with dynamic_id to UPLOAD_PHOTO. Unlike uploadImage, no
        // file bytes are sent here, only the text given in images.
        new HttpWithUiTask<ImageUploadBean>(activity, back) {
            @Override
            protected HttpResult<ImageUploadBean> run() throws Exception {
                String url = ConstUrl.UPLOAD_PHOTO;
                HttpRequest.Builder<HttpResult<ImageUploadBean>> builder =
                        new HttpRequest.Builder<HttpResult<ImageUploadBean>>()
                                .setResultType(new TType<HttpResult<ImageUploadBean>>() {
                                })
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);

                builder.addParam("dynamic_id", dynamicId);
                builder.addParam("images", images);

                return builder.build().request();
            }
        }.start();
    }

    /**
     * 上传图片
     */
    public static void uploadImage(BaseActivity activity, final UploadFile[] uploadFiles, final String type, HttpUiCallBack<List<UploadImageBean>> back) {
        // Files are attached with addUploadFiles and sent through build().upload() rather than
        // request(). The task is started with start(false), whereas the non-upload requests use
        // the no-argument start().
        new HttpWithUiTask<List<UploadImageBean>>(activity, back) {

            @Override
            protected HttpResult<List<UploadImageBean>> run() throws Exception {
                String url = ConstUrl.UPLOADIMAGE;
                HttpRequest.Builder<HttpResult<List<UploadImageBean>>> builder =
                        new HttpRequest.Builder<HttpResult<List<UploadImageBean>>>()
                                .setResultType(new TType<HttpResult<List<UploadImageBean>>>() {
                                })
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);

                // The file array and the type field go into the same POST to UPLOADIMAGE.
                builder.addUploadFiles(uploadFiles);
                builder.addParam("type", type);

                return builder.build().upload();
            }
        }.start(false);
    }

    /**
     * 上传图片
     */
    public static void uploadImage(BaseActivity activity, final UploadFile[] uploadFiles, final String type, final boolean showLoading, HttpUiCallBack<List<UploadImageBean>> back) {
        // Builds the same request as the overload above. The only difference is that the caller's
        // showLoading flag is passed to start() instead of a fixed false, so uploadImage(a, f, t,
        // back) behaves like uploadImage(a, f, t, false, back).
        new HttpWithUiTask<List<UploadImageBean>>(activity, back) {

            @Override
            protected HttpResult<List<UploadImageBean>> run() throws Exception {
                String url = ConstUrl.UPLOADIMAGE;
                HttpRequest.Builder<HttpResult<List<UploadImageBean>>> builder =
                        new HttpRequest.Builder<HttpResult<List<UploadImageBean>>>()
                                .setResultType(new TType<HttpResult<List<UploadImageBean>>>() {
                                })
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);

                builder.addUploadFiles(uploadFiles);
                builder.addParam("type", type);

                return builder.build().upload();
            }
        }.start(showLoading);
    }

    /**
     * 发布
     */
    public static void postDynamics(BaseActivity activity, final String content, HttpUiCallBack<DynamicPostBean> back) {
        new HttpWithUiTask<DynamicPostBean>(activity, back) {

            @Override
            protected HttpResult<DynamicPostBean> run() throws Exception {
                String url = ConstUrl.POST_DYNAMICS;
                HttpRequest.Builder<HttpResult<DynamicPostBean>> builder =
                        new HttpRequest.Builder<HttpResult<DynamicPostBean>>()
                                .setResultType(new TType<HttpResult<DynamicPostBean>>() {
                                })
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);

                // A null content leaves the field out entirely, so the request goes out with no
                // parameters at all. An empty string is still sent as content.
                if (content != null) {
                    builder.addParam("content", content);
                }

                return builder.build().request();
            }
        }.start();
    }

    /**
     * 送礼物
     */
    public static void sendGifts(BaseActivity activity, final String dynamicId, final int number, HttpUiCallBack<Object> back) {
        // Sends dynamic_id and the gift count as num; for example, number 5 becomes "5". The
        // response is typed as plain Object, so callers get no specific bean.
        new HttpWithUiTask<Object>(activity, back) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.DYNAMIC_SEND_GIFT;
                HttpRequest.Builder<HttpResult<Object>> builder = new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder.addParam("dynamic_id", dynamicId);
                builder.addParam("num", "" + number);
                return builder.build().request();
            }
        }.start();

    }

    /**
     * 删除动态
     */
    public static void deleteDynamics(BaseActivity activity, final String dynamicId, HttpUiCallBack<Object> back){
        // Only dynamic_id is posted to DELETE_DYNAMICS, and as in sendGifts the result is typed as
        // Object.
        new HttpWithUiTask<Object>(activity, back) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.DELETE_DYNAMICS;
                HttpRequest.Builder<HttpResult<Object>> builder = new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder.addParam("dynamic_id", dynamicId);
                return builder.build().request();
            }
        }.start();
    }

}
