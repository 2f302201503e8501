// Stand-in for the app's own server, which can't be had: a user's profile page (which also counts
// the visit), gifts and guard symbols bought with coins (refused with "not enough money" when the
// coins are short), the guard list, the gift wall, blocking and reports; from what the Store holds.
package ticiserver;

import ticiserver.Store.Gift;
import ticiserver.Store.GiftLog;
import ticiserver.Store.Guard;
import ticiserver.Store.Post;
import ticiserver.Store.User;
import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Profiles {
    private static final int GUARD_PAGE = 10;
    private static final int REPORT_LENGTH = 300;
    /** A guard symbol's price in coins, as in a call (Calls). */
    static final int GUARD_PRICE = 10;

    /** The reports received: type (1 user, 3 dynamic, 4 chat), category, reporter, reported, text. */
    private final List<Map<String, Object>> mReports = new ArrayList<>();

    Profiles(TiciServer s) {
        s.route("main_page_data", this::mainPage);
        s.route("get_gift_data", this::giftData);
        s.route("send_gift", this::sendGift);
        s.route("add_guard", this::addGuard);
        s.route("get_user_guard_list", this::guardList);
        s.route("received_gift_list", this::receivedGifts);
        s.route("do_black", this::black);
        s.route("get_complaint_list", r -> r.store.complaints);
        s.route("do_complaint", this::complaint);
    }

    /** The MainPageBean shape, as the logged-in user sees user_id; a visit to another's page is counted. */
    private Object mainPage(Req r) {
        User me = r.user();
        User u = other(r, "user_id");
        if (u != me) {
            u.visitors.remove(Integer.valueOf(me.user_id));
            u.visitors.add(me.user_id);
        }
        int fans = 0;
        for (User o : r.store.users) if (o.follows.contains(u.user_id)) fans++;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", u.user_id);
        info.put("gender", u.gender);
        info.put("age", Accounts.age(u));
        info.put("vip", u.vip);
        info.put("is_follow", me.follows.contains(u.user_id) ? 1 : 0);
        info.put("fans_count", fans);
        info.put("avatar", u.avatar);
        info.put("nickname", u.nickname);
        info.put("city", r.store.cityName(u.city_id));
        info.put("usercode", u.usercode);
        info.put("remarkName", me.remarks.getOrDefault(u.user_id, ""));
        Map<String, Object> anchor = new LinkedHashMap<>();
        anchor.put("open_video_status", u.open_video_status);
        anchor.put("video_status", busy(r.store, u) ? 1 : 0);
        anchor.put("order_switch", u.order_switch);
        List<String> dynamic = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        for (Post p : r.store.posts) if (p.user_id == u.user_id) posts.add(p);
        posts.sort(Comparator.comparingLong((Post p) -> -p.time));
        for (Post p : posts) dynamic.addAll(p.images);
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map<String, Object> g : giftWall(r.store, u)) {
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("img", g.get("img"));
            gifts.add(one);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("info", info);
        bean.put("anchor", anchor);
        bean.put("album", u.album);
        bean.put("dynamic", dynamic.subList(0, Math.min(4, dynamic.size())));
        bean.put("gifts", gifts);
        Store.Skill skill = u.is_anchor == 1 ? r.store.skill(u.skill_id) : null;
        List<Map<String, Object>> skills = new ArrayList<>();
        if (skill != null) {
            String[] service = service(r.store, u);
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("id", skill.id);
            one.put("name", skill.name);
            one.put("price", String.valueOf(u.price));
            one.put("service_count", Integer.parseInt(service[0]));
            one.put("score", service[1]);
            skills.add(one);
            bean.put("guard", guardInfo(r.store, u, me));
        }
        bean.put("skill", skills);
        return bean;
    }

    /** The GiftListBean shape: the user's coins and the gifts on offer. */
    private Object giftData(Req r) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("coin", r.user().coin);
        bean.put("gift_list", r.store.gifts);
        return bean;
    }

    /** num of gift_id to to_uid, paid from the sender's coins into the receiver's income. */
    private Object sendGift(Req r) {
        User me = r.user();
        User to = other(r, "to_uid");
        if (to == me) throw new Fail("不能给自己送礼物");
        if (to.blacks.contains(me.user_id)) throw new Fail("对方已将你拉黑");
        Gift gift = null;
        for (Gift g : r.store.gifts) if (g.id == r.intParam("gift_id", 0)) gift = g;
        if (gift == null) throw new Fail("礼物不存在");
        int num = r.intParam("num", 0);
        if (num < 1) throw new Fail("请选择数量");
        afford(me, gift.price * num);
        r.store.giveGift(me, to, gift, num, "礼物 " + gift.name + " x" + num);
        r.msg = "赠送成功";
        return giftData(r);
    }

    /** guard_num guard symbols for the anchor user_id at the server's price (the one sent must match). */
    private Object addGuard(Req r) {
        User me = r.user();
        User anchor = other(r, "user_id");
        if (anchor == me) throw new Fail("不能守护自己");
        if (anchor.is_anchor != 1) throw new Fail("只能守护主播");
        int num = r.intParam("guard_num", 0);
        if (num < 1) throw new Fail("请选择守护符数量");
        int price = GUARD_PRICE;
        if (r.intParam("guard_price", price) != price) throw new Fail("守护价格已变化，请刷新");
        afford(me, price * num);
        r.store.buyGuards(me, anchor, num, price, "守护符 x" + num);
        r.msg = "守护成功";
        return null;
    }

    /** The GuardListBean shape: the anchor's guards by coins spent on guard symbols, a page of 10. */
    private Object guardList(Req r) {
        User anchor = other(r, "user_id");
        List<int[]> ranked = guardians(r.store, anchor);
        List<Map<String, Object>> rows = new ArrayList<>();
        int no = (Math.max(1, r.intParam("page", 1)) - 1) * GUARD_PAGE;
        for (int[] g : Home.page(r, ranked, GUARD_PAGE)) {
            User u = r.store.byId(g[0]);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("no", ++no);
            row.put("avatar", u.avatar);
            row.put("nickname", u.nickname);
            row.put("totalMoney", g[2]);
            rows.add(row);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", rows);
        return bean;
    }

    /** The GiftReceivedBean shape: each gift received with its count; no list when none. */
    private Object receivedGifts(Req r) {
        List<Map<String, Object>> wall = giftWall(r.store, other(r, "user_id"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", wall.isEmpty() ? null : wall);
        return bean;
    }

    /** Blocks black_uid, or unblocks when already blocked: action "add" or "delete". */
    private Object black(Req r) {
        User me = r.user();
        User u = other(r, "black_uid");
        if (u == me) throw new Fail("不能拉黑自己");
        Map<String, Object> bean = new LinkedHashMap<>();
        if (me.blacks.remove(Integer.valueOf(u.user_id))) {
            bean.put("action", "delete");
            r.msg = "已取消拉黑";
        } else {
            me.blacks.add(u.user_id);
            bean.put("action", "add");
            r.msg = "已加入黑名单";
        }
        return bean;
    }

    private Object complaint(Req r) {
        User me = r.user();
        User u = other(r, "report_uid");
        if (u == me) throw new Fail("不能举报自己");
        Store.Complaint cate = null;
        for (Store.Complaint c : r.store.complaints) if (c.id == r.intParam("cate_id", 0)) cate = c;
        if (cate == null) throw new Fail("请选择举报类型");
        String content = r.param("content");
        if (content.length() > REPORT_LENGTH) throw new Fail("最多输入" + REPORT_LENGTH + "字");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("type", r.intParam("type", 1));
        report.put("cate_id", cate.id);
        report.put("from", me.user_id);
        report.put("user_id", u.user_id);
        report.put("content", content);
        mReports.add(report);
        r.msg = "举报成功";
        return null;
    }

    /** Refuses a payment of amount that me's coins fall short of. */
    private static void afford(User me, int amount) {
        if (me.coin < amount) throw new Fail(TiciServer.NOT_ENOUGH_MONEY, "余额不足，请先充值");
    }

    /** The GuardOtherBean shape for anchor, as me sees it: diff_num is what me lacks to reach the one above. */
    private static Map<String, Object> guardInfo(Store s, User anchor, User me) {
        List<int[]> ranked = guardians(s, anchor);
        int mine = 0;
        int total = 0;
        List<String> avatars = new ArrayList<>();
        for (int[] g : ranked) {
            if (g[0] == me.user_id) mine = g[1];
            total += g[1];
            if (avatars.size() < 4) avatars.add(s.byId(g[0]).avatar);
        }
        int above = 0;
        for (int[] g : ranked) if (g[1] > mine && (above == 0 || g[1] < above)) above = g[1];
        Map<String, Object> bean = new LinkedHashMap<>();
        if (!ranked.isEmpty()) {
            User top = s.byId(ranked.get(0)[0]);
            bean.put("avatar", top.avatar);
            bean.put("nickname", top.nickname);
            bean.put("intimate_num", ranked.get(0)[2]);
        }
        bean.put("guard_price", GUARD_PRICE);
        bean.put("diff_num", above == 0 ? 0 : above - mine);
        bean.put("guard_person_total", ranked.size());
        bean.put("guard_symbol_total", total);
        bean.put("list", avatars);
        return bean;
    }

    /** The anchor's guards as {user id, symbols, coins}, the most coins first. */
    private static List<int[]> guardians(Store s, User anchor) {
        Map<Integer, int[]> by = new LinkedHashMap<>();
        for (Guard g : s.guards) {
            if (g.anchor_id != anchor.user_id) continue;
            int[] sum = by.computeIfAbsent(g.guard_id, id -> new int[]{id, 0, 0});
            sum[1] += g.num;
            sum[2] += g.num * g.price;
        }
        List<int[]> ranked = new ArrayList<>(by.values());
        ranked.sort(Comparator.comparingInt((int[] g) -> -g[2]).thenComparingInt(g -> g[0]));
        return ranked;
    }

    /** The gifts u received, grouped by gift, the most received first: name, img, total (text). */
    private static List<Map<String, Object>> giftWall(Store s, User u) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (GiftLog l : s.gift_log) if (l.to_id == u.user_id) counts.merge(l.gift_id, l.num, Integer::sum);
        List<Map<String, Object>> wall = new ArrayList<>();
        for (Gift g : s.gifts) {
            if (!counts.containsKey(g.id)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", g.name);
            row.put("img", g.img);
            row.put("total", String.valueOf(counts.get(g.id)));
            wall.add(row);
        }
        wall.sort(Comparator.comparingInt((Map<String, Object> m) -> -Integer.parseInt((String) m.get("total"))));
        return wall;
    }

    /** True while u is in a call that was answered and not over (status 1). */
    private static boolean busy(Store s, User u) {
        for (Store.Call c : s.calls) {
            if (c.status == Calls.TALKING && (c.from_id == u.user_id || c.to_id == u.user_id)) return true;
        }
        return false;
    }

    /** {connected calls to u's skill, the callers' average stars (5.0 before any)}, counted as Calls does. */
    static String[] service(Store s, User u) {
        int served = 0, rated = 0, stars = 0;
        for (Store.Call c : s.calls) {
            if (c.to_id != u.user_id || c.skill_id != u.skill_id || c.start == 0) continue;
            served++;
            if (c.from_score > 0) {
                rated++;
                stars += c.from_score;
            }
        }
        return new String[]{String.valueOf(served), rated == 0 ? "5.0" : String.format("%.1f", stars / (double) rated)};
    }

    static String score(Store s, User u) {
        return service(s, u)[1];
    }

    private static User other(Req r, String key) {
        User u = r.store.byId(r.intParam(key, 0));
        if (u == null) throw new Fail("用户不存在");
        return u;
    }
}
