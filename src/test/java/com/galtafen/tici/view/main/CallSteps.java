package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.logIn;
import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.galtafen.tici.view.base.BaseApplication;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.login.LoginSteps;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ticiserver.SharedServer;
import ticiserver.Store;

/** Steps the call tests share: accounts, the app logged in, the other party's device, the call on the server. */
final class CallSteps {
    static final String PASSWORD = "pass1313";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** A female anchor who takes calls for her first skill at price coins a minute. */
    static Store.User anchor(String phone, int price) {
        Store.User u = LoginSteps.account(phone, PASSWORD, true);
        synchronized (store()) {
            u.gender = 1;
            u.is_anchor = 1;
            u.skill_id = 1;
            u.price = price;
        }
        return u;
    }

    static Store.User payer(String phone, int coins) {
        Store.User u = LoginSteps.account(phone, PASSWORD, true);
        synchronized (store()) {
            u.coin = coins;
        }
        return u;
    }

    /** Logs the app in as u through the login screen, with the call permissions granted and the ring tones playable; the main screen's intent. */
    static Intent appLoggedIn(Store.User u) {
        consentedApp();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, u.mobile, PASSWORD);
        return nextStarted(login);
    }

    static Store store() {
        return SharedServer.get().store();
    }

    static Store.Call call(String roomId) {
        synchronized (store()) {
            return store().calls.get(Integer.parseInt(roomId) - 1);
        }
    }

    /** Moves the talk's start back, as if seconds had passed. */
    static void pass(Store.Call c, int seconds) {
        synchronized (store()) {
            c.start -= seconds * 1000L;
        }
    }

    /** The channel the app's RTC engine is in, or null. */
    static String channel() {
        return BaseApplication.getInstance().getWorkerThread().getRtcEngine().getChannel();
    }

    /** The other party's device: its own login, the server's API and its call socket. */
    static class Peer extends WebSocketListener {
        final Store.User user;
        final String token;
        final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
        WebSocket socket;

        Peer(Store.User user) {
            this.user = user;
            token = envelope("login", "", "account", user.mobile, "password", PASSWORD)
                    .getAsJsonObject("data").getAsJsonObject("userinfo").get("token").getAsString();
        }

        /** POSTs the fields to the API with this device's token; the envelope's data (code 200 required). */
        JsonObject post(String name, String... fields) {
            JsonObject envelope = envelope(name, token, fields);
            assertEquals(envelope.toString(), 200, envelope.get("code").getAsInt());
            return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : new JsonObject();
        }

        /** The server's whole answer {code, msg, data}. */
        static JsonObject envelope(String name, String token, String... fields) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
            Request request = new Request.Builder().url(SharedServer.get().url() + "api/" + name)
                    .header("token", token).post(form.build()).build();
            try (Response response = HTTP.newCall(request).execute()) {
                return JsonParser.parseString(response.body().string()).getAsJsonObject();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        void connect(String socketUrl) {
            socket = HTTP.newWebSocket(new Request.Builder().url(socketUrl + "&reconnect=0").build(), this);
        }

        void send(String method, int roomId) {
            JsonObject data = new JsonObject();
            data.addProperty("room_id", roomId);
            JsonObject m = new JsonObject();
            m.addProperty("method", method);
            m.add("data", data);
            socket.send(new Gson().toJson(m) + "@@");
        }

        /** The data of the next message of that method (others skipped), running the app meanwhile. */
        JsonObject await(String method) {
            JsonObject[] found = new JsonObject[1];
            waitFor(() -> {
                JsonObject m;
                while ((m = received.poll()) != null) {
                    if (m.get("method").getAsString().equals(method)) {
                        found[0] = m.getAsJsonObject("data");
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        /** The next notice of that type (1 system, 2 chat, 3 gift). */
        JsonObject notice(int type) {
            JsonObject n;
            do {
                n = await("notice");
            } while (n.get("type").getAsInt() != type);
            return n;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(JsonParser.parseString(text.replace("@@", "")).getAsJsonObject());
        }
    }

    private CallSteps() {
    }
}
