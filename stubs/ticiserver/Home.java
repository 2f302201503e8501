// Stand-in for the app's own server, which can't be had: the main screen's start-up endpoints
// (release, config, active ping, advert, teen-mode status, the follow-recommended dialog), the
// home tab's anchor lists, search, the opposite-gender lists, mass greetings and the user card;
// all computed from the users, follows, blocks and coin movements the Store holds.
package ticiserver;

import ticiserver.Store.Bill;
import ticiserver.Store.Greet;
import ticiserver.Store.User;
import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Home {
    private static final int ANCHOR_PAGE = 10;
    private static final int USER_PAGE = 20;
    private static final int ATTENTION_PAGE = 8;
    private static final int GREET_MAX = 10;
    private static final int GREET_LENGTH = 50;

    /** The day each user last sent a mass greeting. */
    private final Map<Integer, LocalDate> mGreetDay = new HashMap<>();

    Home(TiciServer s) {
        s.route("get_system_version", this::version);
        s.route("get_global_config", this::config);
        s.route("active_update", this::active);
        s.route("getadvert", this::advert);
        s.route("get_adolescent_status", this::kidStatus);
        s.route("attention_dialog_list", this::attentionList);
        s.route("batch_follow", this::batchFollow);
        s.route("recommend_anchors", r -> anchors(r, byValue(r, true)));
        s.route("active_anchors", r -> anchors(r, Comparator.comparingLong((User u) -> -u.active)));
        s.route("new_anchors", r -> anchors(r, Comparator.comparing((User u) -> u.created).reversed()
                .thenComparing(u -> -u.user_id)));
        s.route("city_anchors", r -> anchors(r, null));
        s.route("search", this::search);
        s.route("get_active_users", r -> genderUsers(r, false));
        s.route("get_users_in_same_city", r -> genderUsers(r, true));
        s.route("greet_lists", this::greetList);
        s.route("greet_add", this::greetAdd);
        s.route("greet_send", this::greetSend);
        s.route("greet_delete", this::greetDelete);
        s.route("user_lite", this::userLite);
        new Profiles(s);
    }

    /** The SystemVersionBean shape; the file is served from HOST. */
    private Object version(Req r) {
        Store.Release rel = r.store.release;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("versioncode", rel.versioncode);
        bean.put("enforce", rel.enforce);
        bean.put("version", rel.version);
        bean.put("upgradetext", rel.upgradetext);
        bean.put("downloadurl", "http://" + r.header("Host") + "/" + rel.file);
        return bean;
    }

    /** The GlobalConfigBean shape. */
    private Object config(Req r) {
        Map<String, String> c = r.store.config;
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("sysId", c.get("sys_id"));
        config.put("servId", c.get("serv_id"));
        Map<String, Object> switchs = new LinkedHashMap<>();
        switchs.put("withdraw", c.get("withdraw"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("config", config);
        bean.put("switchs", switchs);
        return bean;
    }

    private Object active(Req r) {
        r.user().active = System.currentTimeMillis();
        return null;
    }

    /** The DialogAdBean shape: status 1 with the advert the server holds, else 0. */
    private Object advert(Req r) {
        Store.Banner ad = r.store.advert;
        Map<String, Object> advert = new LinkedHashMap<>();
        advert.put("status", ad == null ? 0 : 1);
        if (ad != null) {
            advert.put("link_type", ad.link_type);
            advert.put("image", ad.image);
            advert.put("link_url", ad.link_url);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("advert", advert);
        return bean;
    }

    private Object kidStatus(Req r) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("is_open", r.user().kid_password == null ? 0 : 1);
        return bean;
    }

    /** Anchors the user doesn't follow yet, a page of ATTENTION_PAGE. */
    private Object attentionList(Req r) {
        User me = r.user();
        List<User> unfollowed = visibleAnchors(r.store, me);
        unfollowed.removeIf(u -> me.follows.contains(u.user_id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : page(r, unfollowed, ATTENTION_PAGE)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", u.user_id);
            row.put("nickname", u.nickname);
            row.put("cover", cover(u));
            row.put("select", 0);
            rows.add(row);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", rows);
        return bean;
    }

    /** Follows each of the comma-separated uids (not oneself; those already followed stay). */
    private Object batchFollow(Req r) {
        User me = r.user();
        List<User> picked = new ArrayList<>();
        for (String id : r.param("uids").split(",")) {
            User u = r.store.byId(toInt(id));
            if (u != null && u != me) picked.add(u);
        }
        if (picked.isEmpty()) throw new Fail("至少关注一人");
        for (User u : picked) if (!me.follows.contains(u.user_id)) me.follows.add(u.user_id);
        r.msg = "关注成功";
        return null;
    }

    /** The ChannelAnchorBean shape: banners, the love and wealth top three, a page of anchors. */
    private Object anchors(Req r, Comparator<User> order) {
        User me = r.userOrNull();
        List<User> all = visibleAnchors(r.store, me);
        if (order == null) {
            String city = r.param("city");
            if (city.isEmpty() || "null".equals(city)) city = me == null ? "" : me.city_id;
            List<User> inCity = new ArrayList<>();
            for (User u : all) if (city.equals(u.city_id)) inCity.add(u);
            all = inCity;
        } else {
            all.sort(order);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : page(r, all, ANCHOR_PAGE)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", u.user_id);
            row.put("nickname", u.nickname);
            row.put("cover", cover(u));
            row.put("city", r.store.cityName(u.city_id));
            row.put("give_score", Profiles.score(r.store, u));
            rows.add(row);
        }
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("love_rank", topThree(r, true));
        rank.put("wealth_rank", topThree(r, false));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("list", rows);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("banner", r.store.banners);
        bean.put("rank", rank);
        bean.put("list", list);
        return bean;
    }

    /** type 0 number or nickname, 1 number (usercode), 2 nickname; gender 0 any, 1 female, 2 male. */
    private Object search(Req r) {
        String text = r.need("text", "请输入搜索内容");
        int type = r.intParam("type", 0);
        int gender = r.intParam("gender", 0);
        User me = r.userOrNull();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : r.store.users) {
            if (u.finish_status != 1 || hidden(me, u)) continue;
            if (gender != 0 && u.gender != gender) continue;
            boolean number = u.usercode.contains(text);
            boolean name = u.nickname != null && u.nickname.contains(text);
            if (type == 1 ? number : type == 2 ? name : number || name) rows.add(userRow(r.store, u));
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", rows);
        return bean;
    }

    /** The UserGenderListBean shape: users of gender, the latest active first, or in city (else the user's). */
    private Object genderUsers(Req r, boolean sameCity) {
        User me = r.user();
        int gender = r.intParam("gender", 0);
        String city = r.param("city");
        if (city.isEmpty() || "null".equals(city)) city = me.city_id;
        List<User> found = new ArrayList<>();
        for (User u : r.store.users) {
            if (u == me || u.finish_status != 1 || u.gender != gender || hidden(me, u)) continue;
            if (sameCity && !city.equals(u.city_id)) continue;
            found.add(u);
        }
        found.sort(Comparator.comparingLong((User u) -> -u.active).thenComparingInt(u -> u.user_id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : page(r, found, USER_PAGE)) rows.add(userRow(r.store, u));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("list", rows);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", list);
        return bean;
    }

    /** The GroupCallBean shape: count of greetings, status true when sent today. */
    private Object greetList(Req r) {
        User me = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Greet g : r.store.greets) {
            if (g.user_id != me.user_id) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", g.id);
            row.put("status", g.status);
            row.put("title", g.title);
            rows.add(row);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("count", rows.size());
        bean.put("status", LocalDate.now().equals(mGreetDay.get(me.user_id)));
        bean.put("list", rows);
        return bean;
    }

    /** A new greeting, under review (status 0) until the server's review passes it. */
    private Object greetAdd(Req r) {
        User me = greeter(r);
        String title = r.need("title", "请输入打招呼内容");
        if (title.length() > GREET_LENGTH) throw new Fail("最多输入" + GREET_LENGTH + "字");
        int count = 0;
        int id = 0;
        for (Greet g : r.store.greets) {
            if (g.user_id == me.user_id) count++;
            id = Math.max(id, g.id);
        }
        if (count >= GREET_MAX) throw new Fail("最多添加" + GREET_MAX + "条");
        Greet g = new Greet();
        g.id = id + 1;
        g.user_id = me.user_id;
        g.title = title;
        r.store.greets.add(g);
        r.msg = "等待审核";
        return null;
    }

    /** Sends an approved greeting, once a day, to the users of the other gender who take greetings. */
    private Object greetSend(Req r) {
        User me = greeter(r);
        Greet g = ownGreet(r, me, r.intParam("gid", 0));
        if (g.status != 1) throw new Fail("该内容还未通过审核");
        if (LocalDate.now().equals(mGreetDay.get(me.user_id))) throw new Fail("今天已经打过招呼了");
        int sent = 0;
        for (User u : r.store.users) {
            if (u.gender == me.gender || u.gender == 0 || u.no_greet == 1 || hidden(me, u)) continue;
            sent++;
        }
        if (sent == 0) throw new Fail("暂时没有可以打招呼的人");
        mGreetDay.put(me.user_id, LocalDate.now());
        r.msg = "已向" + sent + "人打招呼";
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("count", sent);
        return bean;
    }

    private Object greetDelete(Req r) {
        User me = r.user();
        r.store.greets.remove(ownGreet(r, me, r.intParam("id", 0)));
        r.msg = "删除成功";
        return null;
    }

    /** The UserLiteBean shape: coins paid out (wealth), coins held (account), coins received (love). */
    private Object userLite(Req r) {
        User u = r.store.byId(r.intParam("user_id", 0));
        if (u == null) throw new Fail("用户不存在");
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("userid", u.user_id);
        bean.put("gender", u.gender);
        bean.put("age", Accounts.age(u));
        bean.put("is_anchor", u.is_anchor);
        bean.put("avatar", u.avatar);
        bean.put("nickname", u.nickname);
        bean.put("city", r.store.cityName(u.city_id));
        bean.put("wealth_value", paid(r.store, false).getOrDefault(u.user_id, 0));
        bean.put("account_value", u.coin);
        bean.put("love_value", paid(r.store, true).getOrDefault(u.user_id, 0));
        return bean;
    }

    private static User greeter(Req r) {
        User me = r.user();
        if (me.is_anchor != 1) throw new Fail("通过主播认证才能使用该功能");
        return me;
    }

    private static Greet ownGreet(Req r, User me, int id) {
        for (Greet g : r.store.greets) if (g.id == id && g.user_id == me.user_id) return g;
        throw new Fail("打招呼内容不存在");
    }

    /** Finished anchors other than me, not blocked either way, in id order. */
    private static List<User> visibleAnchors(Store s, User me) {
        List<User> found = new ArrayList<>();
        for (User u : s.users) {
            if (u.is_anchor == 1 && u.finish_status == 1 && u != me && !hidden(me, u)) found.add(u);
        }
        return found;
    }

    /** True when either of the two has blocked the other. */
    static boolean hidden(User me, User u) {
        return me != null && (me.blacks.contains(u.user_id) || u.blacks.contains(me.user_id));
    }

    /** Coins paid to other users (gifts, guards, calls, messages), by receiver (love) or by payer (wealth). */
    static Map<Integer, Integer> paid(Store s, boolean byReceiver) {
        Map<Integer, Integer> sums = new HashMap<>();
        for (Bill b : s.bills) {
            if (b.account != 1 || b.amount >= 0 || b.other_id == 0) continue;
            if (b.cate != 3 && b.cate != 4 && b.cate != 7 && b.cate != 9) continue;
            sums.merge(byReceiver ? b.other_id : b.user_id, -b.amount, Integer::sum);
        }
        return sums;
    }

    private static Comparator<User> byValue(Req r, boolean love) {
        Map<Integer, Integer> sums = paid(r.store, love);
        return Comparator.comparingInt((User u) -> -sums.getOrDefault(u.user_id, 0)).thenComparingInt(u -> u.user_id);
    }

    /** The avatars of the top three by coins received (love) or paid (wealth); hidden ranks left out. */
    private static List<Map<String, Object>> topThree(Req r, boolean love) {
        Map<Integer, Integer> sums = paid(r.store, love);
        List<User> ranked = new ArrayList<>();
        for (User u : r.store.users) if (sums.containsKey(u.user_id) && u.rank_hide != 1) ranked.add(u);
        ranked.sort(byValue(r, love));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : ranked.subList(0, Math.min(3, ranked.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("avatar", u.avatar);
            rows.add(row);
        }
        return rows;
    }

    /** The UserInfoBean / SearchBean shape (with birthday and album_list, UserHomeBean's userinfo). */
    static Map<String, Object> userRow(Store s, User u) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", u.user_id);
        row.put("gender", u.gender);
        row.put("age", Accounts.age(u));
        row.put("vip", u.vip);
        row.put("is_anchor", u.is_anchor);
        row.put("avatar", u.avatar);
        row.put("nickname", u.nickname);
        row.put("usercode", u.usercode);
        row.put("city", s.cityName(u.city_id));
        row.put("dateline", u.created);
        return row;
    }

    private static String cover(User u) {
        return u.album.isEmpty() ? u.avatar : u.album.get(0);
    }

    /** Page (from 1) of size rows. */
    static <T> List<T> page(Req r, List<T> all, int size) {
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
