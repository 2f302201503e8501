/*
 * Wraps an OkHttp response body or request body in a counting wrapper. The wrapper passes the
 * bytes through unchanged and calls the listener with the bytes so far, the total length and a
 * done flag. For downloads, a network interceptor on a copy of the client swaps in the wrapper for
 * each response body; for uploads, the caller wraps the body before building the request.
 */
package com.galtafen.http.httprequest.OkHttp;

import com.galtafen.http.httprequest.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports the progress of a download (the response body as it is read) or an upload (the request
 * body as it is written) to a ProgressListener.
 */
public class ProgressHelper {

    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener listener) {
        // newBuilder leaves the given client as it was; only the returned client reports, and it
        // reports every response it receives to this one listener.
        return client.newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
        }).build();
    }

    public static RequestBody addProgressRequestListener(RequestBody body, ProgressListener listener) {
        return new ProgressRequestBody(body, listener);
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody mBody;
        private final ProgressListener mListener;
        /**
         * Created on the first call to source(), so every later call reads through the same
         * counting source and the count is never restarted.
         */
        private BufferedSource mSource;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override public MediaType contentType() {
            return mBody.contentType();
        }

        @Override public long contentLength() {
            return mBody.contentLength();
        }

        @Override public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                    long mRead = 0;

                    @Override public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // End of stream (-1) adds nothing but is reported with done true. For
                        // example, reads of 8192 and 1808 bytes followed by -1 report 8192, then
                        // 10000, then 10000 done. The total is -1 when the length is unknown.
                        mRead += n == -1 ? 0 : n;
                        mListener.onProgress(mRead, mBody.contentLength(), n == -1);
                        return n;
                    }
                });
            }
            return mSource;
        }
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final ProgressListener mListener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override public MediaType contentType() {
            return mBody.contentType();
        }

        @Override public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override public void writeTo(BufferedSink sink) throws IOException {
            // The length is read once before writing. When it is unknown (-1), the done flag is
            // never true.
            final long total = contentLength();
            // The counting sink sits between the wrapped body and OkHttp's sink, so each chunk the
            // body's buffer pushes through is counted before it goes on.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long mWritten = 0;

                @Override public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    mListener.onProgress(mWritten, total, mWritten == total);
                }
            });
            mBody.writeTo(counting);
            // The buffered wrapper holds the last bytes until it is flushed, so this sends them to
            // the real sink and counts them.
            counting.flush();
        }
    }
}
