// Stand-in for the app's own server, which can't be had: the state it holds in memory, seeded
// from seed.json (users and anchors, skills, gifts, cities, recharge goods, member plans,
// complaint categories, banners, web pages, files, payment channels), plus SMS codes, tokens,
// uploaded files, payment orders and the bills (coin and income movements), the gifts given,
// guard symbols bought, mass greetings, the app's release, start-up advert and global config.
// Callers hold the Store's lock (TiciServer does, around each request).
package ticiserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** An account; the seed's keys are these names. gender 1 female, 2 male; vip -1 none, 0 general, 1 super. */
    public static class User {
        public int user_id;
        public String usercode;
        public String mobile;
        public String password;
        public String token;
        public String im_token;
        public String nickname;
        public String avatar;
        public String birthday;
        public String city_id;
        public String referee;
        public String created;
        public int gender;
        public int finish_status;
        public int is_anchor;
        public int vip = -1;
        public int coin;
        public int income;
        public int skill_id;
        public int price;
        public int open_video_status = 1;
        /** "1" hidden from the order list, "2" shown (the app's SET_ORDER_SWITCH codes). */
        public String order_switch = "2";
        public List<String> album = new ArrayList<>();
        public List<Integer> follows = new ArrayList<>();
        public List<Integer> visitors = new ArrayList<>();
        public int fans_seen;
        public int visitors_seen;
        /** Member switches: hide from the ranks, refuse mass greetings (1 on). */
        public int rank_hide;
        public int no_greet;
        /** The users this one has blocked. */
        public List<Integer> blacks = new ArrayList<>();
        /** When the app last reported the user active (epoch ms), 0 never. */
        public long active;
        /** The teen-mode password; teen mode is on while it is set. */
        public String kid_password;
        /** Remark names this one gave other users: user id to name. */
        public Map<Integer, String> remarks = new HashMap<>();
        /** Membership (vip): its last day (yyyy-MM-dd), null when it has none. */
        public String vip_expire;
        /** The withdrawal account. */
        public String card_name;
        public String card_account;
    }

    /** A payment order: goods (coins) or a member plan, paid only when the provider says so. */
    public static class Order {
        public String order_no;
        public int user_id;
        public boolean plan;
        public int item_id;
        public String channel;
        public String price;
        public boolean paid;
        public String created;
    }

    /**
     * A movement of coins (account 1) or income (account 2); amount is signed; cate as the bill
     * list's: 1 recharge, 2 withdraw, 3 video, 4 gift, 5 system, 7 message, 9 guard, 10 guild,
     * 11 task. other_id is the user on the other side, or 0.
     */
    public static class Bill {
        public int id;
        public int user_id;
        public int cate;
        public int account;
        public int amount;
        public int other_id;
        public String note;
        public String created;
    }

    /** The newest release of the app: file is its path under HOST ("files/<name>"); enforce 1 forced. */
    public static class Release {
        public int versioncode;
        public int enforce;
        public String version;
        public String upgradetext;
        public String file;
    }

    /** A gift given: from_id gave num of gift_id (price coins each) to to_id; time in epoch ms. */
    public static class GiftLog {
        public int from_id;
        public int to_id;
        public int gift_id;
        public int num;
        public int price;
        public long time;
    }

    /** Guard symbols bought: guard_id gave num symbols (price coins each) to anchor_id; time in epoch ms. */
    public static class Guard {
        public int guard_id;
        public int anchor_id;
        public int num;
        public int price;
        public long time;
    }

    /** A mass greeting of user_id: status 0 under review, 1 approved, 2 refused. */
    public static class Greet {
        public int id;
        public int user_id;
        public int status;
        public String title;
    }

    /** A dynamic (post) of user_id: text and image paths ("files/<name>"); time in epoch ms. */
    public static class Post {
        public int id;
        public int user_id;
        public String content = "";
        public List<String> images = new ArrayList<>();
        public long time;
    }

    /**
     * A video call: from_id calls to_id's skill at price coins a minute; status 0 ringing, 1 talking,
     * 2 over (end_type as the hang-up's); times in epoch ms; minutes and coins paid, coins earned; the
     * stars each side gave (0 none); each side's socket key and whether its socket is open; the
     * moderation setting and snapshots.
     */
    public static class Call {
        public int id, from_id, to_id, skill_id, price, status, end_type, minutes, paid, income;
        public int from_score, to_score;
        public long created, start, end;
        public String from_key, to_key;
        public boolean from_online, to_online;
        public Check check;
        public List<String> snapshots = new ArrayList<>();
    }

    /** The moderation snapshots of a call: on (1), every interval seconds within the periods; of the caller too (check_from_user 1). */
    public static class Check {
        public int is_open;
        public int interval;
        public int check_from_user;
        public List<Period> periodArray = new ArrayList<>();
    }

    /** Seconds of a call, both ends included. */
    public static class Period {
        public long start;
        public long end;
    }

    public static class Skill {
        public int id;
        public String name;
        public String icon;
    }

    public static class Gift {
        public int id;
        public String name;
        public String img;
        /** The full-screen animation shown when it is given in a call, or null. */
        public String svga;
        public int price;
    }

    /** Recharge goods: amount coins for price yuan. */
    public static class Goods {
        public int id;
        public int amount;
        public String price;
    }

    /** A member plan: type 0 general, 1 super (as vip), days of membership. */
    public static class Plan {
        public int id;
        public int type;
        public int days;
        public String name;
        public String img;
        public String per;
        public String price;
    }

    public static class Complaint {
        public int id;
        public String name;
    }

    public static class Banner {
        public String image;
        public String link_url;
        public int link_type;
    }

    public static class Page {
        public String title;
        public String text;
    }

    public List<User> users = new ArrayList<>();
    public List<Call> calls = new ArrayList<>();
    public Check porn_check = new Check();
    public Map<String, String> cities = new LinkedHashMap<>();
    public List<Skill> skills = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Plan> plans = new ArrayList<>();
    public List<Complaint> complaints = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public Map<String, Page> pages = new HashMap<>();
    public List<Post> posts = new ArrayList<>();
    public List<GiftLog> gift_log = new ArrayList<>();
    public List<Guard> guards = new ArrayList<>();
    public List<Greet> greets = new ArrayList<>();
    public Release release = new Release();
    /** The start-up advert (a Banner), or null when there is none. */
    public Banner advert;
    /** Global settings the app reads at start: sys_id, serv_id, withdraw (the switch). */
    public Map<String, String> config = new LinkedHashMap<>();
    public List<Bill> bills = new ArrayList<>();
    /** Which payment channels ("alipay", "wechat") the server offers: 1 in the app (SDK), 2 a web page. */
    public Map<String, Integer> pay_channels = new LinkedHashMap<>();
    public List<Order> orders = new ArrayList<>();
    /** Seeded files, name to base64; decoded into the file store at load. */
    public Map<String, String> files = new HashMap<>();

    private transient Map<String, String> mCodes;
    private transient Map<String, byte[]> mFiles;
    private transient SecureRandom mRandom;
    private transient int mNextFile;

    public static Store load(String path) {
        Store s;
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(in, Store.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + path, e);
        }
        s.mCodes = new HashMap<>();
        s.mFiles = new HashMap<>();
        s.mRandom = new SecureRandom();
        for (Map.Entry<String, String> f : s.files.entrySet()) {
            s.mFiles.put(f.getKey(), Base64.getDecoder().decode(f.getValue()));
        }
        for (User u : s.users) {
            if (u.im_token == null) u.im_token = s.randomHex(16);
            if (u.created == null) u.created = LocalDate.now().toString();
        }
        return s;
    }

    public String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", mRandom.nextInt(256)));
        return sb.toString();
    }

    /** A new account with the next id and number. */
    public User newUser() {
        int id = 0;
        for (User u : users) id = Math.max(id, u.user_id);
        User u = new User();
        u.user_id = id + 1;
        u.usercode = String.valueOf(100000 + u.user_id);
        u.im_token = randomHex(16);
        u.created = LocalDate.now().toString();
        users.add(u);
        return u;
    }

    /** Records a movement of u's coins (account 1) or income (account 2) for the bill list. */
    public Bill addBill(User u, int cate, int account, int amount, User other, String note) {
        Bill b = new Bill();
        b.id = bills.size() + 1;
        b.user_id = u.user_id;
        b.cate = cate;
        b.account = account;
        b.amount = amount;
        b.other_id = other == null ? 0 : other.user_id;
        b.note = note;
        b.created = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        bills.add(b);
        return b;
    }

    /** Moves amount coins from from to to's income, with a bill on each side. */
    public void pay(User from, User to, int amount, int cate, String note) {
        from.coin -= amount;
        to.income += amount;
        addBill(from, cate, 1, -amount, to, note);
        addBill(to, cate, 2, amount, from, note);
    }

    /** from pays for num of gift given to to, and the gift is logged. */
    public void giveGift(User from, User to, Gift gift, int num, String note) {
        pay(from, to, gift.price * num, 4, note);
        GiftLog log = new GiftLog();
        log.from_id = from.user_id;
        log.to_id = to.user_id;
        log.gift_id = gift.id;
        log.num = num;
        log.price = gift.price;
        log.time = System.currentTimeMillis();
        gift_log.add(log);
    }

    /** guard pays for num guard symbols at price for anchor, and they are recorded. */
    public void buyGuards(User guard, User anchor, int num, int price, String note) {
        pay(guard, anchor, price * num, 9, note);
        Guard g = new Guard();
        g.guard_id = guard.user_id;
        g.anchor_id = anchor.user_id;
        g.num = num;
        g.price = price;
        g.time = System.currentTimeMillis();
        guards.add(g);
    }

    public User byId(int id) {
        for (User u : users) if (u.user_id == id) return u;
        return null;
    }

    public User byMobile(String mobile) {
        for (User u : users) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    public User byUsercode(String code) {
        for (User u : users) if (code != null && code.equals(u.usercode)) return u;
        return null;
    }

    public User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    /** Starts a session for u: a fresh token, which ends any earlier one. */
    public String login(User u) {
        u.token = randomHex(16);
        return u.token;
    }

    /** A fresh 6-digit SMS code for phone and type, replacing the one before. */
    public String newCode(String phone, String type) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone + "/" + type, code);
        return code;
    }

    public String code(String phone, String type) {
        return mCodes.get(phone + "/" + type);
    }

    /** True, and the code used up, when code is the one sent to phone for type (any type when null). */
    public boolean takeCode(String phone, String type, String code) {
        for (Map.Entry<String, String> e : mCodes.entrySet()) {
            String key = e.getKey();
            boolean sameType = type == null ? key.startsWith(phone + "/") : key.equals(phone + "/" + type);
            if (sameType && e.getValue().equals(code)) {
                mCodes.remove(key);
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the bytes; answers their path under HOST ("files/uploads/<name>"), as the app's image
     * values are: the app tells an uploaded server path from a local file by its "uploads/".
     */
    public String saveFile(byte[] bytes, String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        String name = "uploads/u" + (++mNextFile) + "_" + randomHex(4) + ext;
        mFiles.put(name, bytes);
        return "files/" + name;
    }

    public byte[] file(String name) {
        return mFiles.get(name);
    }

    public String cityName(String id) {
        return id == null ? null : cities.get(id);
    }

    public Skill skill(int id) {
        for (Skill s : skills) if (s.id == id) return s;
        return null;
    }

    /** The web page name as plain HTML, or null. */
    public String page(String name) {
        Page p = pages.get(name);
        if (p == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.title + "</title></head>"
                + "<body><h2>" + p.title + "</h2><p>" + p.text.replace("\n", "</p><p>") + "</p></body></html>";
    }
}
