package com.galtafen.http.httprequest;

import java.io.InputStream;
import java.util.Map;

/**
 * 网络请求类 <br/>
 */
public interface HttpRequest {
    /**
     * 异步的POST请求
     *
     * @param url      指定的url，如：www.baidu.com
     * @param params   表单数据
     * @param callback 回调接口
     */
    <T> void post(String url, RequestParameter params,
                  HttpCallback<T> callback);

    /**
     * 在当前线程上请求网络，会阻塞线程，<br/>
     * 并且会将resultType当成接口泛型T的实际类型。<br/>
     * 如果网络请求中出现错误，则会抛出HttpException异常 <br/>
     *
     * @param type   返回类型。这种用法支持泛型， <br/>
     *               用例：Type type = new TType<List<String>>(){}.getTType();
     * @param url    指定的url，如：www.baidu.com
     * @param params 表单数据
     * @return 返回处理后的Response
     */
    <T> T post(TType<T> type, String url,
               RequestParameter params);

    /**
     * 在当前线程上请求网络，会阻塞线程，<br/>
     * 并且会将resultType当成接口泛型T的实际类型。<br/>
     * 如果网络请求中出现错误，则会抛出HttpException异常 <br/>
     *
     * @param type 返回类型。这种用法支持泛型， <br/>
     *             用例：Type type = new TType<List<String>>(){}.getTType();
     * @param url  指定的url，如：www.baidu.com
     * @param body 请求body
     * @return 返回处理后的Response
     */
    <T> T post(TType<T> type, String url,
               byte[] body);

    /**
     * 在当前线程上请求网络，会阻塞线程，
     * 会将返回的对象转化成resultType指定的类型。<br/>
     * 如果网络请求中出现错误，则会抛出HttpException异常 <br/>
     *
     * @param type   返回类型。这种用法支持泛型， <br/>
     *               用例：Type type = new TType<List<String>>(){}.getTType();
     * @param url    指定的url，如：www.baidu.com
     * @param header 自定义header
     * @return 返回处理后的Response
     */
    <T> T post(TType<T> type, String url,
               Map<String, String> header);

    /**
     * 请求网络，会阻塞线程，返回字符串<br/>
     * 如果网络请求中出现错误，则会抛出HttpException异常 <br/>
     *
     * @param url 指定的url，如：www.baidu.com
     * @return 返回处理后的Response
     */
    String post(String url, Map<String, String> header);

    /**
     * 异步的POST请求
     *
     * @param url      指定的url
     * @param body     用户自定义的body
     * @param callback 回调接口
     */
    <T> void post(String url, byte[] body, HttpCallback<T> callback);

    /**
     * 异步的POST请求
     *
     * @param url      指定的url
     * @param header   自定义的header
     * @param callback 回调接口
     */
    <T> void post(String url, Map<String, String> header, HttpCallback<T> callback);

    /**
     * 异步的GET请求
     *
     * @param url      指定的url
     * @param params   query
     * @param callback 回调接口
     */
    <T> void get(String url, RequestParameter params,
                 HttpCallback<T> callback);

    /**
     * 在当前线程上请求网络，会阻塞线程，<br/>
     * 并且会将resultType当成接口泛型T的实际类型。<br/>
     * 如果网络请求中出现错误，则会抛出HttpException异常 <br/>
     *
     * @param type   返回类型。这种用法支持泛型， <br/>
     *               用例：Type type = new TType<List<String>>(){}.getTType();
     * @param url    指定的url
     * @param params 表单数据
     * @return 返回处理后的Response
     */
    <T> T get(TType<T> type, String url,
              RequestParameter params);

    /**
     * 在当前线程上请求网络，会阻塞线程，<br/>
     * 并且会将resultType当成接口泛型T的实际类型。<br/>
     * 如果网络请求中出现错误，则会抛出HttpException异常 <br/>
     *
     * @param type   返回类型。这种用法支持泛型， <br/>
     *               用例：Type type = new TType<List<String>>(){}.getTType();
     * @param url    指定的url
     * @param params 自定义header
     * @return 返回处理后的Response
     */
    <T> T get(TType<T> type, String url,
              Map<String, String> params);

    /**
     * 异步的GET请求
     *
     * @param url      指定的url
     * @param params   自定义header
     * @param callback 回调接口
     */
    <T> void get(String url, Map<String, String> params,
                 HttpCallback<T> callback);

    /**
     * 请求网络，会阻塞线程 <br/>
     * 如果网络请求中出现错误，则会抛出HttpException异常。 <br/>
     * 用于get字符串
     *
     * @param url          指定的url
     * @param requestParam 请求的参数
     * @return 返回处理后的Response
     */
    String get(String url, Map<String, String> requestParam);

    /**
     * 异步get流
     *
     * @param url      指定的url
     * @param callback 回调接口
     */
    void getStream(String url, Map<String, String> headers,
                   StreamCallback callback);

    /**
     * 请求网络，会阻塞线程，返回流 <br/>
     * 如果网络请求中出现错误，则会抛出HttpException异常。
     */
    InputStream getStream(String url,
                          Map<String, String> headers);

    /**
     * 上传文件
     *
     * @param url         指定的url，如：www.baidu.com
     * @param requestData 表单数据
     * @param files       要上传的文件
     * @return 返回处理后的Response
     */
    String upload(String url, RequestParameter requestData,
                  UploadFile[] files);

    /**
     * 上传文件
     *
     * @param url     指定的url，如：www.baidu.com
     * @param type    返回类型。这种用法支持泛型， <br/>
     *                用例：Type type = new TType<List<String>>(){}.getTType();
     * @param data    表单数据
     * @param uploads 要上传的文件
     * @return 返回处理后的Response
     */
    <T> T upload(TType<T> type, String url, Map<String, String> data,
                 UploadFile[] uploads);

    /**
     * 上传文件
     *
     * @param url      指定的url，如：www.baidu.com
     * @param data     表单数据
     * @param files    要上传的文件
     * @param callback 回调接口
     */
    <T> void upload(String url, Map<String, String> data,
                    UploadFile[] files, HttpCallback<T> callback);

    /**
     * 上传文件
     *
     * @param url         指定的url，如：www.baidu.com
     * @param requestData 表单数据
     * @param files       要上传的文件
     * @return 返回处理后的Response
     */
    String upload(String url, Map<String, String> requestData,
                  UploadFile[] files);

    /**
     * 下载文件
     *
     * @param url            指定的url，如：www.baidu.com
     * @param filePath       文件完整路径
     * @param removeExisting 如果同名文件存在，是否删除
     * @return 如果下载成功，返回文件完整路径，否则为null
     */
    String download(String url, String filePath,
                    boolean removeExisting);

    /**
     * 异步下载文件
     *
     * @param url            指定的url，如：www.baidu.com
     * @param filePath       文件完整路径
     * @param removeExisting 如果同名文件存在，是否删除
     * @param callback       回调接口
     */
    void download(String url, String filePath,
                  boolean removeExisting, HttpCallback<String> callback);

    /**
     * 设置是否验证SSL证书
     *
     * @param enableSSLVerification 是否验证
     */
    public void setSslVerification(boolean enableSSLVerification);
}
