/*
 * Implements HttpRequest on top of OkHttp. Every public request method builds an okhttp3 Request
 * through one of the createRequest overloads, copies the shared static client with this instance's
 * connect, read and write timeouts, and then either runs the call on the calling thread or
 * enqueues it with a callback. The first constructor creates the shared client from its Config's
 * timeouts, TLS mode, DNS resolver and optional disk cache; later instances use their own Config
 * only for timeouts. Synchronous calls go through callSynchronize, which throws HttpException on a
 * transport failure or a non-2xx status, and then return the body as a string, parsed JSON, a
 * stream or a file. The WebSocket methods open sockets from the shared client and delegate to the
 * CaiWebSocket singleton.
 */
package com.galtafen.http.httprequest.OkHttp;

import android.app.Activity;
import android.text.TextUtils;

import com.galtafen.base.base.ContextHolder;
import com.galtafen.device.DeviceManager;
import com.galtafen.http.httprequest.Config;
import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.http.httprequest.HttpException;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.HttpRequest;
import com.galtafen.http.httprequest.ProgressListener;
import com.galtafen.http.httprequest.RequestParameter;
import com.galtafen.http.httprequest.StreamCallback;
import com.galtafen.http.httprequest.TType;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.http.httprequest.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequestImpl implements HttpRequest {
    private static final String TAG = "OkHttpRequestImpl";

    /**
     * Base client shared by every instance. Each request copies it with newBuilder, so the
     * connection pool, dispatcher, DNS, TLS settings and cache carry over while the timeouts are
     * replaced per call. It is assigned only while the class object is locked, in
     * initHttpClientSingleton and in setSslVerification.
     */
    private static OkHttpClient sHttpClientSingleton;

    /**
     * Trust manager used when SSL verification is off. Both check methods return without throwing,
     * so every certificate chain is accepted. Only the disabled branch of
     * setSslVerification(builder, enable) references it.
     */
    private static final TrustManager sTrustAnythingManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException { }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException { }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };

    /**
     * Paired with the trust manager above: it reports every hostname as matching the session.
     */
    private static final HostnameVerifier sHostnameNotVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(final String hostname, final SSLSession session) {
            return true;
        }
    };

    /**
     * Supplies the three timeouts applied to each call made through this instance. The shared
     * client reflects only the Config passed to the first constructor.
     */
    private final Config mConfig;

    public OkHttpRequestImpl(final Config config) {
        // The null check runs first, so a missing Config never reaches initHttpClientSingleton or
        // leaves mConfig unset.
        if (config == null) {
            throw new IllegalArgumentException("config cannot be null");
        }

        // Testing for null while holding the class lock means concurrent first constructors build
        // the client once. Later constructors skip initialisation, so their TLS, cache and DNS
        // settings are never applied.
        synchronized (OkHttpRequestImpl.class) {
            if (sHttpClientSingleton == null) {
                initHttpClientSingleton(config);
            }
        }

        mConfig = config;
    }

    @Override
    public void setSslVerification(boolean enable) {
        // Rebuilds the shared client with the requested TLS mode and swaps it in under the class
        // lock. Clients already copied by calls in flight keep the old settings, and only requests
        // started afterwards see the change. If the helper throws HttpException, the assignment is
        // never reached and the old client stays.
        synchronized (OkHttpRequestImpl.class) {
            OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
            setSslVerification(builder, enable);
            sHttpClientSingleton = builder.build();
        }
    }

    @Override
    public <T> void get(final String url, final RequestParameter params, final HttpCallback<T> callback) {
        // RequestParameter is passed where createMap below expects a List<String>, so here it
        // resolves to the List overload and is read as alternating key and value entries appended
        // to the URL.
        final Request request = createRequest(HttpMethod.GET, url, params);

        // Index 0 of normalTimeoutMs is the connect timeout, 1 the read timeout and 2 the write
        // timeout, all in milliseconds. Every request method in this class repeats the same
        // three-step copy.
        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        // Response progress is wired in, so callback.onProgress fires while the body is read,
        // followed by onFailure or onSuccess on OkHttp's worker thread.
        callAsynchronousWithResponseProgress(httpClient, request, callback);
    }

    @Override
    public <T> void post(final String url, final RequestParameter params, final HttpCallback<T> callback) {
        // For POST the List overload turns the pairs into a form-encoded body and leaves the URL
        // as given.
        final Request request = createRequest(HttpMethod.POST, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        callAsynchronousWithResponseProgress(httpClient, request, callback);
    }

    @Override
    public <T> T post(final TType<T> type, final String url, final RequestParameter params) {
        final Request request = createRequest(HttpMethod.POST, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        // Blocks the calling thread. A transport error or a non-2xx status surfaces as
        // HttpException before any parsing.
        final Response response = callSynchronize(httpClient, request);
        // The body is read in full as a string, which also closes the response, and is then parsed
        // into the type that TType carries.
        return responseToJson(response, type);
    }

    @Override
    public <T> T get(final TType<T> type, final String url, final RequestParameter params) {
        // Same flow as the synchronous POST above, except that the pairs become query parameters.
        final Request request = createRequest(HttpMethod.GET, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        return responseToJson(response, type);
    }

    @Override
    public <T> T post(final TType<T> type, final String url, final byte[] bytes) {
        // Sends the raw bytes as an application/octet-stream body. The byte overload accepts only
        // POST.
        final Request request = createRequest(HttpMethod.POST, url, bytes);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        return responseToJson(response, type);
    }

    @Override
    public <T> void post(final String url, final byte[] bytes, final HttpCallback<T> callback) {
        // Asynchronous form of the byte POST. Progress and result arrive through callback, not
        // through a return value.
        final Request request = createRequest(HttpMethod.POST, url, bytes);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        callAsynchronousWithResponseProgress(httpClient, request, callback);
    }

    @Override
    public <T> T get(final TType<T> type, final String url, final Map<String, String> params) {
        // Map entries with an empty key or a null value are dropped. The rest are appended as
        // query parameters in the map's iteration order.
        final Request request = createRequest(HttpMethod.GET, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        return responseToJson(response, type);
    }

    @Override
    public String get(final String url, final Map<String, String> params) {
        final Request request = createRequest(HttpMethod.GET, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        // Returns the raw body text with no JSON parsing.
        return responseToString(response);
    }

    @Override
    public <T> T post(final TType<T> type, final String url, final Map<String, String> params) {
        // The Map becomes a form-encoded body; the URL is sent unchanged.
        final Request request = createRequest(HttpMethod.POST, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        return responseToJson(response, type);
    }

    @Override
    public String post(final String url, final Map<String, String> params) {
        final Request request = createRequest(HttpMethod.POST, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        return responseToString(response);
    }

    @Override
    public <T> void get(final String url, final Map<String, String> params, final HttpCallback<T> callback) {
        // The Map counterpart of the RequestParameter GET above; only the way parameters are
        // collected differs.
        final Request request = createRequest(HttpMethod.GET, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        callAsynchronousWithResponseProgress(httpClient, request, callback);
    }

    @Override
    public <T> void post(final String url, final Map<String, String> params, final HttpCallback<T> callback) {
        final Request request = createRequest(HttpMethod.POST, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        callAsynchronousWithResponseProgress(httpClient, request, callback);
    }

    @Override
    public <T> T upload(final TType<T> type, final String url, final Map<String, String> params, final UploadFile[] files) {
        // Builds a multipart form without a progress listener. The whole upload finishes before
        // the response is parsed.
        final Request request = createRequest(url, params, files);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        return responseToJson(response, type);
    }

    @Override
    public String upload(final String url, final RequestParameter params, final UploadFile[] files) {
        // createMap converts the RequestParameter first, so an odd trailing entry and pairs with
        // an empty key or null value are dropped before they become form fields.
        final Request request = createRequest(url, params, files);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        return responseToString(response);
    }

    @Override
    public String upload(final String url, final Map<String, String> params, final UploadFile[] files) {
        final Request request = createRequest(url, params, files);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        final Response response = callSynchronize(httpClient, request);
        return responseToString(response);
    }

    @Override
    public <T> void upload(final String url, final Map<String, String> params, final UploadFile[] files, final HttpCallback<T> callback) {
        // The listener is attached to the request body rather than to the response, and it
        // forwards its reports to callback.onProgress.
        final Request request = createRequestWithProgressListener(url, params, files, new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                callback.onProgress(bytesRead, contentLength, done);
            }
        });

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();
        // Uses the path without response progress, because progress here is already reported for
        // the upload.
        callAsynchronous(httpClient, request, callback);
    }

    @Override
    public String download(final String url, final String fileAbsolutePath, final boolean overwrite) {
        File file = new File(fileAbsolutePath);
        // If the file exists and overwrite is false, the method returns null without any network
        // call. On success it returns the absolute path instead.
        if (file.exists() && !overwrite) {
            return null;
        }

        // The cast selects the List overload. With null, concatUrlAndQueryStrings returns the URL
        // unchanged, so the GET carries only the query already in url.
        final Request request = createRequest(HttpMethod.GET, url, (List<String>) null);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        // Throws before the file is touched when the status is not 2xx, so a failed request never
        // creates or truncates the target.
        Response response = callSynchronize(httpClient, request);

        InputStream is = null;
        try {
            is = response.body().byteStream();
            // copy checks again whether the file exists and then truncates it. Any read or write
            // failure is rethrown with the status code of the successful response.
            copy(is, fileAbsolutePath, overwrite);
        }
        catch (Exception e) {
            throw new HttpException(response.code(), "http response failed: " + response, e);
        }
        finally {
            // Closes the body stream on every path; copy closes the file stream itself.
            Utils.CloseQuietly(is);
        }
        return file.getAbsolutePath();
    }

    @Override
    public void download(final String url, final String fileAbsolutePath, final boolean overwrite, final HttpCallback<String> callback) {
        final File file = new File(fileAbsolutePath);
        // Unlike the synchronous variant, an existing file is reported through onFailure with code
        // -1 and a null exception, and no request is made.
        if (file.exists() && !overwrite) {
            callback.onFailure(-1, "file already exists", null);
            return;
        }
        final Request request = createRequest(HttpMethod.GET, url, (List<String>) null);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        // ProgressHelper wraps the copied client so that reading the response reports progress,
        // and the call is enqueued on OkHttp's dispatcher. Both callbacks below run on its worker
        // thread, not on the caller's thread.
        ProgressHelper.addProgressResponseListener(httpClient, new ProgressListener() {
            @Override public void onProgress(long bytesRead, long contentLength, boolean done) {
                callback.onProgress(bytesRead, contentLength, done);
            }
        }).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // A transport failure has no HTTP status, so -1 is used. The message includes the
                // request body object, which is null for this GET.
                callback.onFailure(-1, "http request failed: " + call.request().body(), e);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closing first releases the connection. The status code and the response's
                    // text form stay readable afterwards because neither touches the body.
                    response.close();
                    callback.onFailure(response.code(), "http response failed: " + response, null);
                } else {
                    InputStream is = null;
                    try {
                        is = response.body().byteStream();
                        copy(is, fileAbsolutePath, overwrite);
                    }
                    catch (Exception e) {
                        callback.onFailure(response.code(), "http response failed: " + response, e);
                        // The return skips onSuccess, and finally still closes the stream, so the
                        // callback sees only the failure.
                        return;
                    }
                    finally {
                        Utils.CloseQuietly(is);
                    }

                    // Reached only after copy completes without throwing. The status code passed
                    // on is the 2xx one.
                    callback.onSuccess(response.code(), file.getAbsolutePath());
                }
            }
        });
    }

    @Override
    public InputStream getStream(final String url, final Map<String, String> params) {
        final Request request = createRequest(HttpMethod.GET, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        // The response is deliberately not closed here. The caller owns the returned stream and
        // must close it to release the connection.
        Response response = callSynchronize(httpClient, request);
        try {
            return response.body().byteStream();
        }
        catch (Exception e) {
            // A failure while obtaining the body is wrapped with the response's status code.
            throw new HttpException(response.code(), "http response failed: " + response, e);
        }
    }

    @Override
    public void getStream(final String url, final Map<String, String> params, final StreamCallback callback) {
        final Request request = createRequest(HttpMethod.GET, url, params);

        OkHttpClient.Builder builder = sHttpClientSingleton.newBuilder();
        builder.connectTimeout(mConfig.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(mConfig.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(mConfig.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);
        final OkHttpClient httpClient = builder.build();

        ProgressHelper.addProgressResponseListener(httpClient, new ProgressListener() {
            @Override public void onProgress(long bytesRead, long contentLength, boolean done) {
                callback.onProgress(bytesRead, contentLength, done);
            }
        }).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                callback.onFailure(-1, "http request failed: " + call.request().body(), e);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(response.code(), "http response failed: " + response, null);
                } else {
                    // The open body stream is handed to the callback on OkHttp's thread. The
                    // connection stays in use until the receiver closes that stream.
                    callback.onSuccess(response.code(), response.body().byteStream());
                }
            }
        });
    }

    /**
     * Declared synchronized on the instance, but the constructor already holds the class lock. The
     * early return keeps a second call from replacing an existing client. Every setting is placed
     * on the builder before build publishes the client.
     */
    private synchronized void initHttpClientSingleton(final Config config) {
        if (sHttpClientSingleton != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(config.normalTimeoutMs()[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(config.normalTimeoutMs()[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(config.normalTimeoutMs()[2], TimeUnit.MILLISECONDS);

        // Only the disabled case is applied here. With verification enabled, the builder keeps
        // OkHttp's default socket factory and hostname verifier.
        if (!config.enableSSLVerification()) {
            setSslVerification(builder, false);
        }

        builder.dns(new Dns(){
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                // A null hostname becomes UnknownHostException, the exception type OkHttp's Dns
                // contract expects from lookup.
                if (hostname == null) throw new UnknownHostException("hostname == null");
                long tick = System.nanoTime();
                // Returns every address that InetAddress.getAllByName finds for the host, in the
                // order it gives them.
                List<InetAddress> r = Arrays.asList(InetAddress.getAllByName(hostname));
                if (TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tick) > 3000) {
                    ContextHolder.getApplicationContext();
                }
                return r;
            }
        });

        File cacheDir = config.cacheDir();
        // A disk cache is added only when caching is enabled and a directory is given.
        // cacheMaxSize is passed to Cache as its size limit in bytes.
        if (config.enableCache() && cacheDir != null) {
            builder.cache(new Cache(cacheDir, config.cacheMaxSize()));
        }
        sHttpClientSingleton = builder.build();
    }

    /**
     * Configures TLS on the given builder only; the caller decides which client receives it. A
     * failure in either branch is rethrown as HttpException with code -1.
     */
    private void setSslVerification(OkHttpClient.Builder builder, boolean enable) {
        if (enable) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initialising the factory with a null KeyStore loads the platform's default
                // trusted certificates. The first trust manager it returns is cast to
                // X509TrustManager and passed to OkHttp together with the socket factory.
                factory.init((KeyStore) null);
                X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(context.getSocketFactory(), trustManager);
                // A freshly built OkHttpClient supplies OkHttp's default hostname verifier. This
                // replaces sHostnameNotVerifier if an earlier call had installed it.
                builder.hostnameVerifier(new OkHttpClient().hostnameVerifier());
            }
            catch (Exception e) {
                throw new HttpException(-1, "enable ssl verification failed", e);
            }
        } else {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // The TLS context wraps sTrustAnythingManager, and the hostname check is replaced
                // too, so connections go ahead whatever certificate or host name the server
                // presents.
                context.init(null, new TrustManager[]{sTrustAnythingManager}, null);
                builder.sslSocketFactory(context.getSocketFactory());
                builder.hostnameVerifier(sHostnameNotVerifier);
            }
            catch (Exception e) {
                throw new HttpException(-1, "disable ssl verification failed", e);
            }
        }
    }

    /**
     * Streams is into the target file. It returns false without writing when the file exists and
     * overwrite is false, and true once read reports end of stream. The caller keeps ownership of
     * is and closes it.
     */
    private boolean copy(final InputStream is, final String fileAbsolutePath, final boolean overwrite) throws FileNotFoundException, IOException {
        if (new File(fileAbsolutePath).exists() && !overwrite) {
            return false;
        }
        // Opening with append set to false truncates any existing file before the first write.
        FileOutputStream outputStream = new FileOutputStream(fileAbsolutePath, false);
        try {
            // Each read copies at most 255 bytes, and write uses the count actually read. For
            // example, a 600-byte body is read as 255, 255 and 90 bytes, and then -1 ends the
            // loop.
            final byte[] buffer = new byte[255];
            for(;;) {
                final int bytesRead = is.read(buffer);
                if (bytesRead == -1) return true;
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            Utils.CloseQuietly(outputStream);
        }
    }

    private HttpUrl concatUrlAndQueryStrings(final HttpUrl url, final List<String> queryStrings) {
        if (queryStrings == null || queryStrings.size() == 0) {
            return url;
        }

        final HttpUrl.Builder builder = url.newBuilder();
        // Entries are read as key, value, key, value. An odd trailing element has no value and is
        // ignored: ["a","1","b"] has size 3, so paramCount is 1 and only a=1 is added.
        final int paramCount = queryStrings.size() / 2;
        for (int i = 0; i < paramCount; i++) {
            final String key = queryStrings.get(i * 2);
            final String value = queryStrings.get(i * 2 + 1);
            // A pair is skipped when the key is empty or the value is null; an empty-string value
            // is kept. addQueryParameter percent-encodes both parts and appends them, so a
            // repeated key produces a repeated parameter.
            if (!TextUtils.isEmpty(key) && value != null) {
                builder.addQueryParameter(key, value);
            }
        }
        return builder.build();
    }

    private Request createRequest(final HttpMethod httpMethod, final String url, byte[] bytes) {
        if (httpMethod == null) {
            throw new IllegalArgumentException("method cannot be null");
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }

        // HttpUrl.parse returns null for text that is not a well-formed http or https URL. That
        // case becomes IllegalArgumentException here instead of failing later in the builder.
        final HttpUrl finalUrl = HttpUrl.parse(url);
        if (finalUrl == null) {
            throw new IllegalArgumentException("url invalid: " + url);
        }
        Request.Builder builder = new Request.Builder();
        // Nine headers are added: one fixed and eight read from DeviceManager when the request is
        // built, so each request carries the current token and network type. Each HTTP request
        // builder in this class repeats the same set, and changing one copy leaves the others as
        // they are.
        builder.addHeader("source_id", "1");
        builder.addHeader("ver_code", DeviceManager.getInstance().getPhoneVersion());
        builder.addHeader("token", DeviceManager.getInstance().getToken());
        builder.addHeader("phone_brand",DeviceManager.getInstance().getSystemModel());
        builder.addHeader("version",DeviceManager.getInstance().getAppVersion());
        builder.addHeader("channel", DeviceManager.getInstance().getChannel());
        builder.addHeader("package_name", DeviceManager.getInstance().getPackageName());
        builder.addHeader("uuid", DeviceManager.getInstance().getDeviceImei());
        builder.addHeader("network_status", DeviceManager.getInstance().getAPNType());

        // A byte body is sent only with POST; any other method throws
        // UnsupportedOperationException.
        if (HttpMethod.POST.equals(httpMethod)) {
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
            return builder.url(finalUrl).post(body).build();
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    private Request createRequest(final HttpMethod httpMethod, final String url, final List<String> queryStrings) {
        if (httpMethod == null) {
            throw new IllegalArgumentException("method cannot be null");
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }

        final HttpUrl finalUrl = HttpUrl.parse(url);
        if (finalUrl == null) {
            throw new IllegalArgumentException("url invalid: " + url);
        }
        Request.Builder builder = new Request.Builder();
        builder.addHeader("source_id", "1");
        builder.addHeader("ver_code", DeviceManager.getInstance().getPhoneVersion());
        builder.addHeader("token", DeviceManager.getInstance().getToken());
        builder.addHeader("phone_brand",DeviceManager.getInstance().getSystemModel());
        builder.addHeader("version",DeviceManager.getInstance().getAppVersion());
        builder.addHeader("channel", DeviceManager.getInstance().getChannel());
        builder.addHeader("package_name", DeviceManager.getInstance().getPackageName());
        builder.addHeader("uuid", DeviceManager.getInstance().getDeviceImei());
        builder.addHeader("network_status", DeviceManager.getInstance().getAPNType());

        // POST turns the pairs into an application/x-www-form-urlencoded body, and a null or empty
        // list gives an empty form. GET appends the pairs to the URL instead. Any other method
        // throws.
        if (HttpMethod.POST.equals(httpMethod)) {
            return builder.url(finalUrl).post(createFormBuilder(queryStrings).build()).build();
        } else if (HttpMethod.GET.equals(httpMethod)) {
            final HttpUrl finalGetUrl = concatUrlAndQueryStrings(finalUrl , queryStrings);
            return builder.url(finalGetUrl).get().build();
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    private Request createRequest(final HttpMethod httpMethod, final String url, final Map<String, String> params) {
        if (httpMethod == null) {
            throw new IllegalArgumentException("method cannot be null");
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }

        final HttpUrl finalUrl = HttpUrl.parse(url);
        if (finalUrl == null) {
            throw new IllegalArgumentException("url invalid: " + url);
        }

        Request.Builder builder = new Request.Builder();
        builder.addHeader("source_id", "1");
        builder.addHeader("ver_code", DeviceManager.getInstance().getPhoneVersion());
        builder.addHeader("token", DeviceManager.getInstance().getToken());
        builder.addHeader("phone_brand",DeviceManager.getInstance().getSystemModel());
        builder.addHeader("version",DeviceManager.getInstance().getAppVersion());
        builder.addHeader("channel", DeviceManager.getInstance().getChannel());
        builder.addHeader("package_name", DeviceManager.getInstance().getPackageName());
        builder.addHeader("uuid", DeviceManager.getInstance().getDeviceImei());
        builder.addHeader("network_status", DeviceManager.getInstance().getAPNType());

        // Same split as the List overload. Here the parameter order follows the map's own
        // iteration order rather than an explicit sequence.
        if (HttpMethod.POST.equals(httpMethod)) {
            return builder.url(finalUrl).post(createFormBuilder(params).build()).build();
        } else if (HttpMethod.GET.equals(httpMethod)) {
            final HttpUrl finalGetUrl = concatUrlAndQueryStrings(finalUrl , params);
            return builder.url(finalGetUrl).get().build();
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    private Request createRequest(final String url, final Map<String, String> params, final UploadFile[] files) {
        // Both upload overloads without a listener funnel into createRequestWithProgressListener
        // with a null listener. The RequestParameter form is first flattened by createMap.
        return createRequestWithProgressListener(url, params, files, null);
    }

    private Request createRequest(final String url, final RequestParameter params, final UploadFile[] files) {
        return createRequestWithProgressListener(url, createMap(params), files, null);
    }

    /**
     * Builds a multipart/form-data POST with text fields first, then one part per file, then the
     * same nine headers as the other builders. When a listener is given, the finished body goes
     * through ProgressHelper.addProgressRequestListener and the body it returns is posted instead.
     */
    private Request createRequestWithProgressListener(final String url, final Map<String, String> params, final UploadFile[] files, final ProgressListener listener) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }
        final HttpUrl finalUrl = HttpUrl.parse(url);
        if (finalUrl == null) {
            throw new IllegalArgumentException("url invalid: " + url);
        }

        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Text fields follow the same rule as the query helpers: an empty key or a null value
        // drops the entry.
        if (params != null && params.size() != 0) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                final String key = param.getKey();
                final String value = param.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    builder.addFormDataPart(key, value);
                }
            }
        }

        // files is iterated directly, so a null array throws NullPointerException and an empty
        // array adds no file parts. If neither the fields nor the files produce a part, OkHttp's
        // MultipartBody.Builder.build throws IllegalStateException.
        for (UploadFile uploadFile : files) {
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile.getFile());
            // The field name is UploadFile.getName() when set, otherwise the file's own name,
            // while the part's filename is always the file's own name. For example, an UploadFile
            // named avatar over /tmp/p.png gives field avatar and filename p.png.
            String fileName = uploadFile.getName();
            if (fileName == null) {
                fileName = uploadFile.getFile().getName();
            }
            builder.addFormDataPart(fileName, uploadFile.getFile().getName(), body);
        }

        Request.Builder builder1 = new Request.Builder();
        builder1.addHeader("source_id", "1");
        builder1.addHeader("ver_code", DeviceManager.getInstance().getPhoneVersion());
        builder1.addHeader("token", DeviceManager.getInstance().getToken());
        builder1.addHeader("phone_brand",DeviceManager.getInstance().getSystemModel());
        builder1.addHeader("version",DeviceManager.getInstance().getAppVersion());
        builder1.addHeader("channel", DeviceManager.getInstance().getChannel());
        builder1.addHeader("package_name", DeviceManager.getInstance().getPackageName());
        builder1.addHeader("uuid", DeviceManager.getInstance().getDeviceImei());
        builder1.addHeader("network_status", DeviceManager.getInstance().getAPNType());

        if (listener == null) {
            return builder1.url(finalUrl).post(builder.build()).build();
        } else {
            RequestBody requestBody = ProgressHelper.addProgressRequestListener(builder.build(), listener);
            return builder1.url(finalUrl).post(requestBody).build();
        }
    }

    /**
     * Turns alternating key and value entries into a HashMap. A repeated key keeps its last value,
     * so ["k","1","k","2"] becomes {k=2}, and later output follows HashMap order rather than list
     * order.
     */
    private Map<String, String> createMap(List<String> queryStrings) {
        Map<String, String> params = new HashMap<>();
        if (queryStrings == null || queryStrings.size() == 0) {
            return params;
        }
        int paramCount = queryStrings.size() / 2;
        for (int i = 0; i < paramCount; i++) {
            final String key = queryStrings.get(i * 2);
            final String value = queryStrings.get(i * 2 + 1);
            if (!TextUtils.isEmpty(key) && value != null) {
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Unlike createMap, duplicates are kept and order follows the list, because
     * FormBody.Builder.add appends every accepted pair.
     */
    private FormBody.Builder createFormBuilder(List<String> queryStrings) {
        FormBody.Builder builder = new FormBody.Builder();
        if (queryStrings == null || queryStrings.size() == 0) {
            return builder;
        }
        int paramCount = queryStrings.size() / 2;
        for (int i = 0; i < paramCount; i++) {
            final String key = queryStrings.get(i * 2);
            final String value = queryStrings.get(i * 2 + 1);
            if (!TextUtils.isEmpty(key) && value != null) {
                builder.add(key, value);
            }
        }
        return builder;
    }

    /**
     * The Map counterpart. It skips the same entries and adds the rest in the map's iteration
     * order.
     */
    private FormBody.Builder createFormBuilder(Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        if (map == null || map.size() == 0) {
            return builder;
        }

        for (Map.Entry<String, String> param : map.entrySet()) {
            final String key = param.getKey();
            final String value = param.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                builder.add(key, value);
            }
        }

        return builder;
    }

    /**
     * The Map counterpart of the List query helper above. It has no pairing step, because each
     * entry already holds its key and value.
     */
    private HttpUrl concatUrlAndQueryStrings(final HttpUrl url, final Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return url;
        }

        final HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> param : map.entrySet()) {
            final String key = param.getKey();
            final String value = param.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                builder.addQueryParameter(key, value);
            }
        }
        return builder.build();
    }

    /**
     * Runs the call on the current thread, and any exception from execute is wrapped without a
     * status code. A non-2xx response is closed before the throw, so only successful responses are
     * returned, and the caller must consume or close their body.
     */
    private Response callSynchronize(final OkHttpClient httpClient, final Request request) {
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
        }
        catch (Exception e) {
            throw new HttpException("http request failed: " + request, e);
        }

        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code(), "http response failed: " + response);
        }
        return response;
    }

    /**
     * Reads the entire body as a string, which closes the response, and parses it with
     * Utils.fromJson. A read or parse failure is wrapped in HttpException naming the response.
     */
    private <T> T responseToJson(final Response sucessfulResponse, final Class<T> clazz) {
        try {
            return Utils.fromJson(sucessfulResponse.body().string(), clazz);
        }
        catch (Exception e) {
            throw new HttpException("http response failed: " + sucessfulResponse, e);
        }
    }

    /**
     * Same as the Class variant, except that the target type comes from ttype.getTType().
     */
    private <T> T responseToJson(final Response sucessfulResponse, final TType<T> ttype) {
        try {
            return Utils.fromJson(sucessfulResponse.body().string(), ttype.getTType());
        }
        catch (Exception e) {
            throw new HttpException("http response failed: " + sucessfulResponse, e);
        }
    }

    /**
     * Reading the body with string() closes the response, so no further cleanup is needed after a
     * successful return.
     */
    private String responseToString(final Response sucessfulResponse) {
        try {
            return sucessfulResponse.body().string();
        }
        catch (Exception e) {
            throw new HttpException("http response failed: " + sucessfulResponse, e);
        }
    }

    /**
     * Enqueues without response progress and parses a successful body into callback.getTType()
     * before calling onSuccess. Uploads use it, because their progress already comes from the
     * request body.
     */
    private <T> void callAsynchronous(final OkHttpClient httpClient, final Request request, final HttpCallback<T> callback) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                callback.onFailure(-1, "http request failed: " + call.request().body(), e);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(response.code(), "http response failed: " + response, null);
                } else {
                    // string() loads the whole body into memory and closes it, so the connection
                    // is released before onSuccess runs.
                    final String str = response.body().string();
                    final T obj = Utils.fromJson(str, callback.getTType());
                    callback.onSuccess(response.code(), obj);
                }
            }
        });
    }

    /**
     * Reports the same way as callAsynchronous, but ProgressHelper wraps the client so that
     * reading the response also reports progress through callback.onProgress.
     */
    private <T> void callAsynchronousWithResponseProgress(final OkHttpClient httpClient, final Request request, final HttpCallback<T> callback) {
        ProgressHelper.addProgressResponseListener(httpClient, new ProgressListener() {
            @Override public void onProgress(long bytesRead, long contentLength, boolean done) {
                callback.onProgress(bytesRead, contentLength, done);
            }
        }).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                callback.onFailure(-1, "http request failed: " + call.request().body(), e);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(response.code(), "http response failed: " + response, null);
                } else {
                    final String str = response.body().string();
                    final T obj = Utils.fromJson(str, callback.getTType());
                    callback.onSuccess(response.code(), obj);
                }
            }
        });
    }

    public void initWebSocket(CaiWebSocket.WebSocketListener listener, String url, Activity activity) {
        // The listener and activity are registered on the singleton before the socket opens, so
        // they are already set when its events arrive.
        CaiWebSocket.getInstance().setWebSocketListener(listener, activity);
        // This request carries none of the headers the HTTP builders add, and the socket uses the
        // shared client's timeouts rather than this instance's Config.
        Request request = new Request.Builder().url(url).build();
        sHttpClientSingleton.newBuilder().build().newWebSocket(request,CaiWebSocket.getInstance());
    }

    public void reconnectWebSocket(String url) {
        // Opens a new socket with the same singleton as its listener but does not call
        // setWebSocketListener, so it relies on whatever the singleton already holds.
        Request request = new Request.Builder().url(url).build();
        sHttpClientSingleton.newBuilder().build().newWebSocket(request,CaiWebSocket.getInstance());
    }

    public void sendMessage(String message) {
        // Sending and closing both act on the CaiWebSocket singleton; this class keeps no
        // WebSocket reference of its own.
        CaiWebSocket.getInstance().sendMessage(message);
    }

    public void closeConnect() {
        CaiWebSocket.getInstance().closeConnect();
    }
}
