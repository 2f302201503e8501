package com.galtafen.tici.view.base.utils.http;

import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.HttpRequestFactory;
import com.galtafen.http.httprequest.RequestParameter;
import com.galtafen.http.httprequest.TType;
import com.galtafen.http.httprequest.UploadFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the app's server, run synchronously on the caller's thread through the transport
 * (HttpRequestFactory). The reply is parsed into the type given to setResultType, which is an
 * HttpResult whatever the Builder's type argument; transport exceptions propagate to the caller.
 */
public class HttpRequest<T> {
    private final TType<?> mResultType;
    private final HttpMethod mHttpMethod;
    private final String mUrl;
    private final RequestParameter mParams;
    private final UploadFile[] mUploadFiles;

    private HttpRequest(Builder<T> builder) {
        mResultType = builder.mResultType;
        mHttpMethod = builder.mHttpMethod;
        mUrl = builder.mUrl;
        mParams = builder.mParams;
        mUploadFiles = builder.mUploadFiles.toArray(new UploadFile[0]);
    }

    /** Sends the params as a form (POST) or query (GET) and returns the parsed envelope. */
    public HttpResult request() {
        checkResultType();
        Object result = mHttpMethod == HttpMethod.GET
                ? HttpRequestFactory.create().get(mResultType, mUrl, mParams)
                : HttpRequestFactory.create().post(mResultType, mUrl, mParams);
        return (HttpResult) result;
    }

    /** Posts the params and the upload files as multipart form data and returns the parsed envelope. */
    public HttpResult upload() {
        checkResultType();
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i + 1 < mParams.size(); i += 2) {
            data.put(mParams.get(i), mParams.get(i + 1));
        }
        return (HttpResult) HttpRequestFactory.create().upload(mResultType, mUrl, data, mUploadFiles);
    }

    /** Downloads the url to filePath in the background; the callback gets the path. */
    public void download(String filePath, boolean overwrite, HttpCallback<String> callback) {
        HttpRequestFactory.create().download(mUrl, filePath, overwrite, callback);
    }

    private void checkResultType() {
        if (mResultType == null) {
            throw new IllegalStateException("result type not set for " + mUrl);
        }
    }

    public static class Builder<T> {
        private TType<?> mResultType;
        private HttpMethod mHttpMethod = HttpMethod.POST;
        private String mUrl;
        private final RequestParameter mParams = new RequestParameter();
        private final List<UploadFile> mUploadFiles = new ArrayList<>();

        /** The type the reply is parsed into, e.g. new TType<HttpResult<LoginBean>>(){}. */
        public Builder<T> setResultType(TType<?> resultType) {
            mResultType = resultType;
            return this;
        }

        public Builder<T> setHttpMethod(HttpMethod httpMethod) {
            mHttpMethod = httpMethod;
            return this;
        }

        public Builder<T> setUrl(String url) {
            mUrl = url;
            return this;
        }

        /** A null value is left out of the request. */
        public Builder<T> addParam(String name, String value) {
            mParams.addParameter(name, value);
            return this;
        }

        public Builder<T> addUploadFiles(UploadFile[] files) {
            if (files != null) {
                mUploadFiles.addAll(Arrays.asList(files));
            }
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<>(this);
        }
    }
}
