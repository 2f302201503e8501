// Stand-in for the app's own server, which can't be had: the state it holds in memory, seeded
// from seed.json (users and anchors, skills, gifts, cities, recharge goods, member plans,
// complaint categories, banners, web pages, files), plus SMS codes, tokens and uploaded files.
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
        public String order_switch = "1";
        public List<String> album = new ArrayList<>();
        public List<Integer> follows = new ArrayList<>();
        public List<Integer> visitors = new ArrayList<>();
        public int fans_seen;
        public int visitors_seen;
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
    public Map<String, String> cities = new LinkedHashMap<>();
    public List<Skill> skills = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Plan> plans = new ArrayList<>();
    public List<Complaint> complaints = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public Map<String, Page> pages = new HashMap<>();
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

    /** Keeps the bytes; answers their path under HOST ("files/<name>"), as the app's image values are. */
    public String saveFile(byte[] bytes, String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        String name = "u" + (++mNextFile) + "_" + randomHex(4) + ext;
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
