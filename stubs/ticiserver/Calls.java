// Stand-in for the app's own server, which can't be had: the video calls. GET_CHAT_INFO opens a
// room (Store.Call) and GET_CALL_INFO_FROM_ROOM gives the callee the same room; each side gets its
// own WebSocket address (socket_url), where the server speaks the app's protocol: JSON
// {method, data} ended by "@@". The caller pays the skill's price for each started minute from the
// coins and the callee earns it (hang-up type 6 when the coins run out); gifts and guards bought in
// a call are paid the same way. The record serves the summary, the stars and the moderation
// snapshots. Hang-up types: 1 cancelled, 2 refused, 3 not answered, 4 the callee hung up, 5 the
// caller hung up, 6 out of coins.
package ticiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import ticiserver.Store.Call;
import ticiserver.Store.Check;
import ticiserver.Store.Gift;
import ticiserver.Store.Period;
import ticiserver.Store.User;
import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Req;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Calls {
    static final int RINGING = 0, TALKING = 1, OVER = 2;
    /** How long a call rings, and how long a side may stay away from its socket. */
    private static final long RING_MS = 180000, LOST_MS = 40000, MINUTE_MS = 60000;
    /** Coins a guard symbol costs (as outside a call). */
    private static final int GUARD_PRICE = Profiles.GUARD_PRICE;

    private final Store store;
    private final Gson gson = new Gson();
    /** Socket key to its open socket, and to when its socket closed. */
    private final Map<String, WebSocket> sockets = new HashMap<>();
    private final Map<String, Long> lost = new HashMap<>();
    private Ws ws;

    Calls(TiciServer s) {
        store = s.store();
        s.route("get_chat_info", this::chatInfo);
        s.route("get_call_info_from_room", this::callInfoFromRoom);
        s.route("chat_snapshoot", this::snapshot);
        s.route("get_video_fee", this::videoFee);
        s.route("evaluate_video", this::evaluate);
        s.route("room_add_guard", this::guard);
    }

    /** The caller (the token's user) calls to_uid's skill: refused when either is busy or the coins don't pay a minute. */
    private Object chatInfo(Req r) {
        User from = r.user();
        User to = r.store.byId(r.intParam("to_uid", 0));
        if (to == null || to == from) throw new Fail("用户不存在");
        if (to.is_anchor != 1 || r.store.skill(to.skill_id) == null) throw new Fail("对方未开通视频聊天");
        if (!r.param("skill_id").isEmpty() && r.intParam("skill_id", 0) != to.skill_id) throw new Fail("技能不存在");
        if (to.open_video_status != 1) throw new Fail("对方设置了勿扰");
        if (live(from) != null) throw new Fail("你正在通话中");
        if (live(to) != null) throw new Fail("对方正在通话中，请稍后再拨");
        if (from.coin < to.price) throw new Fail(TiciServer.NOT_ENOUGH_COIN, "余额不足，请先充值");
        Call c = new Call();
        c.id = r.store.calls.size() + 1;
        c.from_id = from.user_id;
        c.to_id = to.user_id;
        c.skill_id = to.skill_id;
        c.price = to.price;
        c.created = System.currentTimeMillis();
        c.from_key = r.store.randomHex(12);
        c.to_key = r.store.randomHex(12);
        c.check = gson.fromJson(gson.toJson(r.store.porn_check), Check.class);
        r.store.calls.add(c);
        return callBean(c, from);
    }

    private Object callInfoFromRoom(Req r) {
        User u = r.user();
        return callBean(party(r, u), u);
    }

    /** A moderation snapshot (base64 JPEG) of one side; is_upload 1 while more are scheduled. */
    private Object snapshot(Req r) {
        Call c = party(r, r.user());
        String image = r.params.containsKey("from") ? r.param("from") : r.need("to", "请上传截图");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            throw new Fail("截图格式不正确");
        }
        if (c.status != TALKING || bytes.length == 0) return uploadBean(0);
        c.snapshots.add(r.store.saveFile(bytes, "shot.jpg"));
        return uploadBean(moreChecks(c, (System.currentTimeMillis() - c.start) / 1000) ? 1 : 0);
    }

    /** The VideoFeeBean shape: the call's length, what the caller paid, what the callee earned. */
    private Object videoFee(Req r) {
        Call c = party(r, r.user());
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("call_time", callTime(c));
        fee.put("pay_money", String.format("%.2f", (double) c.paid));
        fee.put("income_money", (double) c.income);
        fee.put("skill", skill(c));
        return fee;
    }

    /** 1 to 5 stars from either side, once, for a finished call of more than 3 minutes. */
    private Object evaluate(Req r) {
        User u = r.user();
        Call c = party(r, u);
        int score = r.intParam("score", 0);
        if (c.status != OVER) throw new Fail("通话还未结束");
        if (callTime(c) <= 180) throw new Fail("通话满3分钟才能评价");
        if (score < 1 || score > 5) throw new Fail("请选择1-5星");
        if ((u.user_id == c.from_id ? c.from_score : c.to_score) != 0) throw new Fail("已经评价过了");
        if (u.user_id == c.from_id) c.from_score = score;
        else c.to_score = score;
        r.msg = "评价成功";
        return null;
    }

    /** The caller buys guard_num guard symbols for the callee (user_id) in the call. */
    private Object guard(Req r) {
        User u = r.user();
        Call c = party(r, u);
        User anchor = r.store.byId(c.to_id);
        int num = r.intParam("guard_num", 0);
        if (u.user_id != c.from_id || r.intParam("user_id", 0) != c.to_id) throw new Fail("只能守护通话的对方");
        if (c.status == OVER) throw new Fail("通话已结束");
        if (num <= 0) throw new Fail("请选择守护数量");
        if (r.intParam("guard_price", GUARD_PRICE) != GUARD_PRICE) throw new Fail("守护价格已变化，请刷新");
        if (u.coin < num * GUARD_PRICE) throw new Fail(TiciServer.NOT_ENOUGH_COIN, "余额不足，请先充值");
        r.store.buyGuards(u, anchor, num, GUARD_PRICE, "守护" + num + "个守护符");
        notice(c, 1, u.nickname + "守护了" + anchor.nickname + "，送出" + num + "个守护符", 0);
        r.msg = "守护成功";
        return guardBean(u, anchor);
    }

    /** The room named by room_id, of which u is a side. */
    private Call party(Req r, User u) {
        Call c = call(r.intParam("room_id", 0));
        if (c == null || (c.from_id != u.user_id && c.to_id != u.user_id)) throw new Fail("通话不存在");
        return c;
    }

    private Call call(int id) {
        return id < 1 || id > store.calls.size() ? null : store.calls.get(id - 1);
    }

    /** The call u is ringing or talking in, or null. */
    private Call live(User u) {
        for (Call c : store.calls) {
            if (c.status != OVER && (c.from_id == u.user_id || c.to_id == u.user_id)) return c;
        }
        return null;
    }

    /** The CallBean shape, with u's own socket address. */
    private Map<String, Object> callBean(Call c, User u) {
        User from = store.byId(c.from_id);
        User to = store.byId(c.to_id);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("socket_url", socketUrl(u.user_id == c.from_id ? c.from_key : c.to_key));
        bean.put("room_id", String.valueOf(c.id));
        bean.put("from_uid", from.user_id);
        bean.put("from_avatar", from.avatar);
        bean.put("from_nickname", from.nickname);
        bean.put("from_remark_name", remark(to, from));
        bean.put("to_uid", to.user_id);
        bean.put("to_avatar", to.avatar);
        bean.put("to_nickname", to.nickname);
        bean.put("to_remark_name", remark(from, to));
        bean.put("skill", skill(c));
        bean.put("guard", guardBean(from, to));
        bean.put("porn_checkV2", c.check);
        return bean;
    }

    private static String remark(User owner, User of) {
        String name = owner.remarks == null ? null : owner.remarks.get(of.user_id);
        return name == null ? "" : name;
    }

    /** The skill's SkillBean shape: its price, connected calls and average stars given by callers. */
    private Map<String, Object> skill(Call c) {
        int served = 0, rated = 0, stars = 0;
        for (Call o : store.calls) {
            if (o.to_id != c.to_id || o.skill_id != c.skill_id || o.start == 0) continue;
            served++;
            if (o.from_score > 0) {
                rated++;
                stars += o.from_score;
            }
        }
        Map<String, Object> skill = new LinkedHashMap<>();
        skill.put("id", c.skill_id);
        skill.put("name", store.skill(c.skill_id).name);
        skill.put("price", String.valueOf(c.price));
        skill.put("service_count", served);
        skill.put("score", rated == 0 ? "5.0" : String.format("%.1f", stars / (double) rated));
        return skill;
    }

    /** The VideoGuardBean shape: a symbol's price and how many the guard lacks to pass the guard ranked above. */
    private Map<String, Object> guardBean(User guard, User anchor) {
        Map<Integer, Integer> sums = new HashMap<>();
        for (Store.Guard g : store.guards) {
            if (g.anchor_id == anchor.user_id) sums.merge(g.guard_id, g.num, Integer::sum);
        }
        int mine = sums.getOrDefault(guard.user_id, 0);
        int above = 0;
        for (int sum : sums.values()) {
            if (sum > mine && (above == 0 || sum < above)) above = sum;
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("guard_price", GUARD_PRICE);
        bean.put("diff_num", above == 0 ? 0 : above - mine);
        return bean;
    }

    private static Map<String, Object> uploadBean(int upload) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("is_upload", upload);
        return bean;
    }

    /** Whether the setting asks for a snapshot after second elapsed. */
    private static boolean moreChecks(Call c, long elapsed) {
        if (c.check == null || c.check.is_open != 1 || c.check.interval <= 0) return false;
        for (Period p : c.check.periodArray) {
            long next = (Math.max(elapsed, p.start) / c.check.interval + 1) * c.check.interval;
            if (next <= p.end) return true;
        }
        return false;
    }

    private static long callTime(Call c) {
        if (c.start == 0) return 0;
        return ((c.status == OVER ? c.end : System.currentTimeMillis()) - c.start) / 1000;
    }

    /** Charges the caller each minute begun since the call started; false when the coins fall short. */
    private boolean charge(Call c) {
        User from = store.byId(c.from_id);
        long due = (System.currentTimeMillis() - c.start) / MINUTE_MS + 1;
        while (c.minutes < due) {
            if (from.coin < c.price) return false;
            store.pay(from, store.byId(c.to_id), c.price, 3, "视频通话第" + (c.minutes + 1) + "分钟");
            c.minutes++;
            c.paid += c.price;
            c.income += c.price;
        }
        return true;
    }

    /** Seconds the caller can still talk: the rest of the minutes paid and the minutes the coins pay. */
    private int remaining(Call c) {
        long paidUntil = c.start + c.minutes * MINUTE_MS;
        long rest = (Math.max(0, paidUntil - System.currentTimeMillis()) + 999) / 1000;
        return (int) rest + store.byId(c.from_id).coin / c.price * 60;
    }

    /** Tells the caller the time left once the coins pay fewer than 3 more minutes. */
    private void remainTip(Call c) {
        if (store.byId(c.from_id).coin / c.price < 3) send(c.from_key, "cancalltime", tip(c, remaining(c)));
    }

    private void end(Call c, int type) {
        c.status = OVER;
        c.end_type = type;
        c.end = System.currentTimeMillis();
        Map<String, Object> data = room(c);
        data.put("type", type);
        send(c.from_key, "hangup", data);
        send(c.to_key, "hangup", data);
    }

    private void notice(Call c, int type, String content, int fromUid) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("content", content);
        data.put("from_uid", String.valueOf(fromUid));
        send(c.from_key, "notice", data);
        send(c.to_key, "notice", data);
    }

    private static Map<String, Object> room(Call c) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("room_id", c.id);
        return data;
    }

    private static Map<String, Object> tip(Call c, Object tip) {
        Map<String, Object> data = room(c);
        data.put("tip", tip);
        return data;
    }

    private void send(String key, String method, Object data) {
        WebSocket socket = sockets.get(key);
        if (socket == null || !socket.isOpen()) return;
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("method", method);
        message.put("data", data);
        socket.send(gson.toJson(message) + "@@");
    }

    private Call byKey(String key) {
        for (Call c : store.calls) {
            if (c.from_key.equals(key) || c.to_key.equals(key)) return c;
        }
        return null;
    }

    /** A side's socket opened: the first time, the caller hears it ring and the callee is asked. */
    private void opened(WebSocket socket, String key, boolean reconnect) {
        Call c = byKey(key);
        if (c == null) {
            socket.close(1008, "no such call");
            return;
        }
        socket.setAttachment(key);
        sockets.put(key, socket);
        lost.remove(key);
        boolean caller = key.equals(c.from_key);
        if (caller) c.from_online = true;
        else c.to_online = true;
        if (c.status == OVER) {
            Map<String, Object> data = room(c);
            data.put("type", c.end_type);
            send(key, "hangup", data);
        } else if (c.status == TALKING && !reconnect) {
            Map<String, Object> data = room(c);
            data.put("duration", callTime(c));
            send(key, "startvideo", data);
        } else if (c.status == RINGING && !reconnect) {
            send(key, caller ? "request" : "response", room(c));
            send(c.from_key, "updatetip", tip(c, c.to_online ? "对方已收到邀请，请耐心等待" : "正在呼叫对方，请耐心等待"));
        }
    }

    private void closed(WebSocket socket) {
        String key = socket.getAttachment();
        Call c = key == null ? null : byKey(key);
        if (c == null || sockets.get(key) != socket) return;
        sockets.remove(key);
        lost.put(key, System.currentTimeMillis());
        if (key.equals(c.from_key)) c.from_online = false;
        else c.to_online = false;
    }

    /** One message of a side: heartbeat, agree, refuse, cancel, hangup, message, gift, cancalltime. */
    private void received(String key, String text) {
        Call c = byKey(key);
        if (c == null) return;
        boolean caller = key.equals(c.from_key);
        User me = store.byId(caller ? c.from_id : c.to_id);
        User other = store.byId(caller ? c.to_id : c.from_id);
        for (String part : text.split("@@")) {
            if (part.trim().isEmpty()) continue;
            JsonObject m = JsonParser.parseString(part).getAsJsonObject();
            JsonObject data = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
            String method = m.has("method") ? m.get("method").getAsString() : "";
            if (method.equals("heartbeat")) {
                send(key, "heartbeat", room(c));
            } else if (method.equals("agree") && !caller && c.status == RINGING) {
                c.status = TALKING;
                c.start = System.currentTimeMillis();
                if (!charge(c)) {
                    end(c, 6);
                    continue;
                }
                Map<String, Object> start = room(c);
                start.put("duration", 0);
                send(c.from_key, "startvideo", start);
                send(c.to_key, "startvideo", start);
                notice(c, 1, "视频已接通，请文明聊天", 0);
                remainTip(c);
            } else if (method.equals("refuse") && !caller && c.status == RINGING) {
                end(c, 2);
            } else if (method.equals("cancel") && caller && c.status == RINGING) {
                end(c, 1);
            } else if (method.equals("hangup") && c.status != OVER) {
                end(c, c.status == RINGING ? (caller ? 1 : 2) : (caller ? 5 : 4));
            } else if (method.equals("message") && c.status == TALKING) {
                String txt = data.has("txt") ? data.get("txt").getAsString().trim() : "";
                if (!txt.isEmpty()) notice(c, 2, txt, me.user_id);
            } else if (method.equals("gift") && c.status == TALKING) {
                gift(c, key, me, other, data);
            } else if (method.equals("cancalltime") && caller && c.status == TALKING) {
                send(key, "cancalltime", tip(c, remaining(c)));
            }
        }
    }

    /** me gives gift_count of gift_id to the other side, or is told the coins fall short. */
    private void gift(Call c, String key, User me, User other, JsonObject data) {
        Gift gift = null;
        int id = data.has("gift_id") ? data.get("gift_id").getAsInt() : 0;
        for (Gift g : store.gifts) if (g.id == id) gift = g;
        int num = data.has("gift_count") ? Math.max(1, data.get("gift_count").getAsInt()) : 1;
        if (gift == null) return;
        if (me.coin < gift.price * num) {
            Map<String, Object> refused = new LinkedHashMap<>();
            refused.put("type", 1);
            refused.put("content", "余额不足，请先充值");
            refused.put("from_uid", "0");
            send(key, "notice", refused);
            return;
        }
        store.giveGift(me, other, gift, num, "视频中送出" + gift.name + "x" + num);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("giftname", gift.name);
        content.put("gifticon", gift.img);
        content.put("giftsvga", gift.svga);
        notice(c, 3, gson.toJson(content), me.user_id);
        if (me.user_id == c.from_id) remainTip(c);
    }

    /** Every half second: unanswered calls time out, talking calls are charged, a side long gone ends its call. */
    private void tick() {
        synchronized (store) {
            long now = System.currentTimeMillis();
            for (Call c : store.calls) {
                if (c.status == RINGING && now - c.created > RING_MS) {
                    end(c, 3);
                } else if (c.status == TALKING) {
                    int before = c.minutes;
                    if (!charge(c)) end(c, 6);
                    else if (c.minutes > before) remainTip(c);
                }
                if (c.status == OVER) continue;
                boolean callerGone = now - lost.getOrDefault(c.from_key, now) > LOST_MS;
                boolean calleeGone = now - lost.getOrDefault(c.to_key, now) > LOST_MS;
                if (callerGone || calleeGone) {
                    end(c, c.status == RINGING ? (callerGone ? 1 : 2) : (callerGone ? 5 : 4));
                }
            }
        }
    }

    /** The address of a side's socket; the WebSocket server starts with the first call. */
    private String socketUrl(String key) {
        if (ws == null) {
            ws = new Ws();
            ws.setDaemon(true);
            ws.setReuseAddr(true);
            ws.start();
            try {
                if (!ws.ready.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("WebSocket server did not start");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "ticiserver-calls");
                t.setDaemon(true);
                return t;
            });
            ticker.scheduleAtFixedRate(this::tick, 500, 500, TimeUnit.MILLISECONDS);
        }
        InetAddress a = ws.getAddress().getAddress();
        String host = a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
        return "ws://" + host + ":" + ws.getPort() + "/call?key=" + key;
    }

    /** The calls' WebSocket server: a side's socket is known by the key in its address. */
    private class Ws extends WebSocketServer {
        final CountDownLatch ready = new CountDownLatch(1);

        Ws() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void onStart() {
            ready.countDown();
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            Map<String, String> query = new HashMap<>();
            String path = handshake.getResourceDescriptor();
            if (path.contains("?")) {
                for (String pair : path.substring(path.indexOf('?') + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            synchronized (store) {
                opened(socket, query.getOrDefault("key", ""), "1".equals(query.get("reconnect")));
            }
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            synchronized (store) {
                String key = socket.getAttachment();
                if (key != null && sockets.get(key) == socket) received(key, message);
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            synchronized (store) {
                closed(socket);
            }
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            System.out.println("[ticiserver] call socket: " + e);
        }
    }
}
