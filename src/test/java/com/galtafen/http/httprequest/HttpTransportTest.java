package com.galtafen.http.httprequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.galtafen.base.base.ContextHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The HTTP transport (HttpRequestFactory.create()) against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTransportTest {
    private HttpServer mServer;
    private String mBase;
    /**
     * Written by the /upload handler on the server's thread and read by the test after upload has
     * returned.
     */
    private final Map<String, String> mSeen = new HashMap<>();

    /**
     * Field names match the keys /echo writes, which is how the client's JSON parsing fills them.
     */
    public static class Echo {
        String method;
        String query;
        String body;
        String token;
    }

    @Before
    public void startServer() throws Exception {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; the real one is read back into mBase after
        // start.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/echo", exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // Built by concatenation without escaping, so echoed values must hold no quotes; an
            // absent query or token header is written as the text null.
            String json = "{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\""
                    + exchange.getRequestURI().getRawQuery() + "\",\"body\":\"" + body + "\",\"token\":\""
                    + exchange.getRequestHeaders().getFirst("token") + "\"}";
            reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        // The body "gone" is not JSON; the test expects the client to raise HttpException for the
        // 404 rather than parse it.
        mServer.createContext("/missing", exchange -> reply(exchange, 404, "gone".getBytes(StandardCharsets.UTF_8)));
        mServer.createContext("/upload", exchange -> {
            mSeen.put("upload", new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            // The reply is a JSON string literal with its quotes, and the upload test expects
            // those quotes to come back unchanged.
            reply(exchange, 200, "\"stored\"".getBytes(StandardCharsets.UTF_8));
        });
        mServer.createContext("/file.bin", exchange -> reply(exchange, 200, "file-content-0123456789".getBytes(StandardCharsets.UTF_8)));
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void postAndGetParseTheJsonThroughTheirType() {
        RequestParameter params = new RequestParameter();
        params.addParameter("name", "tici");
        Echo posted = HttpRequestFactory.create().post(new TType<Echo>() {}, mBase + "/echo", params);
        assertEquals("POST", posted.method);
        // POST sends the parameters form-encoded as the body; the GET below sends the same
        // parameters in the query string.
        assertEquals("name=tici", posted.body);
        // An empty string rather than "null" means a token header reached the server with no
        // value.
        assertEquals("", posted.token);

        Echo got = HttpRequestFactory.create().get(new TType<Echo>() {}, mBase + "/echo", params);
        assertEquals("GET", got.method);
        assertEquals("name=tici", got.query);
    }

    @Test
    public void aStatusOutside2xxRaisesHttpException() {
        try {
            HttpRequestFactory.create().post(new TType<Echo>() {}, mBase + "/missing", new RequestParameter());
            // Reached only if post returns normally instead of throwing.
            fail("a 404 must raise HttpException");
        } catch (HttpException e) {
            assertEquals(404, e.getHttpStatusCode());
        }
    }

    @Test
    public void uploadSendsFieldsAndFileAndDownloadWritesTheFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "photo.txt");
        Files.write(photo.toPath(), "pixels".getBytes(StandardCharsets.UTF_8));
        Map<String, String> fields = new HashMap<>();
        fields.put("type", "avatar");
        String answer = HttpRequestFactory.create().upload(new TType<String>() {}, mBase + "/upload", fields,
                new UploadFile[]{new UploadFile("image", photo)});
        assertEquals("\"stored\"", answer);
        String sent = mSeen.get("upload");
        // Checks substrings of the multipart body only, so boundaries, part order and headers
        // beyond the disposition names are not pinned.
        assertTrue(sent.contains("name=\"type\"") && sent.contains("avatar"));
        assertTrue(sent.contains("name=\"image\"; filename=\"photo.txt\"") && sent.contains("pixels"));

        File target = new File(dir, "file.bin");
        String path = HttpRequestFactory.create().download(mBase + "/file.bin", target.getAbsolutePath(), true);
        // download is expected to return the path it wrote to, with the file holding exactly the
        // served bytes.
        assertEquals(target.getAbsolutePath(), path);
        assertEquals("file-content-0123456789", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 (or 0), appending only the n bytes each call filled.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        // A positive length fixes the Content-Length, so the whole body must then be written
        // before the stream closes.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
