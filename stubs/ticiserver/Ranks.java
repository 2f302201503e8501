// Stand-in for the app's own server, which can't be had: the leaderboards, computed from the coin
// movements the Store's bills hold (what was really paid to whom, and when) and from the invites.
// type: 4 today, 1 this week, 2 this month, 3 all time; pages of 10; members who hide their rank
// are left out.
package ticiserver;

import ticiserver.Store.Bill;
import ticiserver.Store.User;
import ticiserver.TiciServer.Req;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Ranks {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;
    // Bill categories of coins paid to another user: 3 video, 4 gift, 7 message, 9 guard.
    private static final int[] PAID = {3, 4, 7, 9};
    private static final int[] GIFT = {4};
    private static final int[] GUARD = {9};

    Ranks(TiciServer s) {
        s.route("rank_love", r -> rank(r, sums(r, PAID, true)));
        s.route("rank_wealth", r -> rank(r, sums(r, PAID, false)));
        s.route("rank_rich", r -> rank(r, sums(r, PAID, false)));
        s.route("rank_gift", r -> rank(r, sums(r, GIFT, false)));
        s.route("get_guard_list", r -> rank(r, sums(r, GUARD, false)));
        s.route("rank_invitation_list", this::invitations);
    }

    /** Coins paid in the period in those categories, by payer (or by receiver). */
    private static Map<Integer, Integer> sums(Req r, int[] cates, boolean byReceiver) {
        LocalDate since = since(r.intParam("type", 3));
        Map<Integer, Integer> sums = new HashMap<>();
        for (Bill b : r.store.bills) {
            if (b.account != 1 || b.amount >= 0 || b.other_id == 0 || !in(b.cate, cates)) continue;
            if (since != null && LocalDateTime.parse(b.created, TIME).toLocalDate().isBefore(since)) continue;
            sums.merge(byReceiver ? b.other_id : b.user_id, -b.amount, Integer::sum);
        }
        return sums;
    }

    /** The RankListBean shape: the page's rows and, when logged in, one's own row (no 0 when unranked). */
    private static Object rank(Req r, Map<Integer, Integer> sums) {
        List<Map<String, Object>> all = ordered(r, sums);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", page(r, all));
        bean.put("myrank", r.userOrNull() == null ? null : mine(r, all));
        return bean;
    }

    /** The InvitationListBean shape: users by how many they invited who registered in the period. */
    private Object invitations(Req r) {
        LocalDate since = since(r.intParam("type", 3));
        Map<Integer, Integer> sums = new HashMap<>();
        for (User u : r.store.users) {
            User referee = r.store.byUsercode(u.referee);
            if (referee == null || since != null && LocalDate.parse(u.created).isBefore(since)) continue;
            sums.merge(referee.user_id, 1, Integer::sum);
        }
        List<Map<String, Object>> all = ordered(r, sums);
        Map<String, Object> my = mine(r, all);
        my.put("totalMoney", Integer.parseInt((String) my.get("totalMoney")));
        List<Map<String, Object>> rows = page(r, all);
        for (Map<String, Object> row : rows) row.put("user_id", String.valueOf(row.get("user_id")));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", rows);
        bean.put("my_rank", my);
        return bean;
    }

    /** Rows of the ranked users, highest first (ties by id), numbered from 1. */
    private static List<Map<String, Object>> ordered(Req r, Map<Integer, Integer> sums) {
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> !a.getValue().equals(b.getValue()) ? b.getValue() - a.getValue() : a.getKey() - b.getKey());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : entries) {
            User u = r.store.byId(e.getKey());
            if (u == null || u.rank_hide == 1) continue;
            Map<String, Object> row = row(u, e.getValue());
            row.put("no", rows.size() + 1);
            rows.add(row);
        }
        return rows;
    }

    private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> all) {
        return Home.page(r, all, PAGE);
    }

    private static Map<String, Object> mine(Req r, List<Map<String, Object>> all) {
        User me = r.user();
        for (Map<String, Object> row : all) {
            if (row.get("user_id").equals(me.user_id)) return new LinkedHashMap<>(row);
        }
        Map<String, Object> row = row(me, 0);
        row.put("no", 0);
        return row;
    }

    private static Map<String, Object> row(User u, int total) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.put("avatar", u.avatar);
        row.put("nickname", u.nickname);
        row.put("totalMoney", String.valueOf(total));
        return row;
    }

    /** The first day of the period, or null for all time. */
    private static LocalDate since(int type) {
        LocalDate today = LocalDate.now();
        switch (type) {
            case 4: return today;
            case 1: return today.with(DayOfWeek.MONDAY);
            case 2: return today.withDayOfMonth(1);
            default: return null;
        }
    }

    private static boolean in(int cate, int[] cates) {
        for (int c : cates) if (c == cate) return true;
        return false;
    }
}
