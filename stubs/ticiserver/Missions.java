// Stand-in for the app's own server, which can't be had: the daily missions (sign in once a day
// with a 7-day streak, share once a day on WeChat and on QQ) and the daily tasks, whose progress is
// counted from the day's bills and whose reward is claimed once a day.
package ticiserver;

import ticiserver.Store.Bill;
import ticiserver.Store.User;
import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Missions {
    /** Share rewards by type: 1 WeChat, 2 QQ. */
    private static final int[] SHARE_REWARD = {0, 5, 3};
    /** Daily tasks: id, name, the bill cate it counts (0: the day's sign-in), spent only, reward. */
    private static final Object[][] TASKS = {
            {1, "每日签到", 0, false, 10}, {2, "充值任意金额", 1, false, 20},
            {3, "送出一个礼物", 4, true, 20}, {4, "完成一次视频通话", 3, true, 30}};

    /** Per user: the last sign-in day and the streak; what was done today ("share1", "task3"...). */
    private final Map<Integer, LocalDate> mSigned = new HashMap<>();
    private final Map<Integer, Integer> mStreak = new HashMap<>();
    private final Map<Integer, Set<String>> mDone = new HashMap<>();
    private LocalDate mDay = LocalDate.now();

    Missions(TiciServer s) {
        s.route("mission_list", this::missions);
        s.route("mission_sign", this::sign);
        s.route("homepage_sign", this::homepageSign);
        s.route("mission_share", this::share);
        s.route("task_list", this::tasks);
        s.route("task_take", this::take);
    }

    /** The sign-in, the WeChat share and the QQ share, with the share link and the streak. */
    private Object missions(Req r) {
        User u = r.user();
        boolean signed = signedToday(u);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(mission(signed, reward(signed ? streak(u) : streak(u) % 7 + 1)));
        list.add(mission(done(u).contains("share1"), SHARE_REWARD[1]));
        list.add(mission(done(u).contains("share2"), SHARE_REWARD[2]));
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("status", signed ? 1 : 0);
        sign.put("num", streak(u));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        d.put("share", Collections.singletonMap("url_wechat",
                "http://" + r.header("Host") + "/web/rule.html?invite_code=" + u.usercode));
        d.put("jifen_sign_info", sign);
        return d;
    }

    private Object sign(Req r) {
        return "+" + signIn(r) + "云钻";
    }

    private Object homepageSign(Req r) {
        signIn(r);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", 1);
        d.put("num", streak(r.user()));
        return d;
    }

    /** Signs in once a day; the streak grows on consecutive days; day 7 of a streak earns 100. */
    private int signIn(Req r) {
        User u = r.user();
        if (signedToday(u)) throw new Fail("今天已经签到过了");
        int streak = streak(u) % 7 + 1;
        mSigned.put(u.user_id, LocalDate.now());
        mStreak.put(u.user_id, streak);
        int reward = reward(streak);
        u.coin += reward;
        r.store.addBill(u, 11, 1, reward, null, "签到奖励");
        r.msg = "签到成功";
        return reward;
    }

    private Object share(Req r) {
        User u = r.user();
        int type = r.intParam("type", 0);
        if (type != 1 && type != 2) throw new Fail("参数错误");
        if (!done(u).add("share" + type)) throw new Fail("今天已经分享过了");
        u.coin += SHARE_REWARD[type];
        r.store.addBill(u, 11, 1, SHARE_REWARD[type], null, type == 1 ? "微信分享奖励" : "QQ分享奖励");
        r.msg = "分享成功";
        return null;
    }

    /** task_status 0 done and not claimed, 1 under way, 2 claimed today. */
    private Object tasks(Req r) {
        User u = r.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] t : TASKS) {
            int done = Math.min(1, count(r.store, u, t));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("task_id", t[0]);
            m.put("task_name", t[1]);
            m.put("task_desc", "奖励" + t[4] + "云钻");
            m.put("reward_coin", String.valueOf(t[4]));
            m.put("done_rate", done);
            m.put("done_desc", "已完成" + done + "/1");
            m.put("task_status", done(u).contains("task" + t[0]) ? 2 : done == 1 ? 0 : 1);
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("task_list", list);
        d.put("task_rule", "每日0点刷新任务，完成任务后点击领取即可获得云钻奖励，每个任务每天可领取一次。");
        return d;
    }

    private Object take(Req r) {
        User u = r.user();
        int id = r.intParam("task_id", 0);
        for (Object[] t : TASKS) {
            if ((int) t[0] != id) continue;
            if (done(u).contains("task" + id)) throw new Fail("今天已经领取过了");
            if (count(r.store, u, t) == 0) throw new Fail("任务还未完成");
            done(u).add("task" + id);
            int reward = (int) t[4];
            u.coin += reward;
            r.store.addBill(u, 11, 1, reward, null, "任务奖励：" + t[1]);
            r.msg = "领取成功";
            return null;
        }
        throw new Fail("任务不存在");
    }

    /** How often today u did what task t counts. */
    private int count(Store s, User u, Object[] t) {
        int cate = (int) t[2];
        if (cate == 0) return signedToday(u) ? 1 : 0;
        String today = LocalDate.now().toString();
        int n = 0;
        for (Bill b : s.bills) {
            if (b.user_id == u.user_id && b.cate == cate && b.created.startsWith(today)
                    && (!(boolean) t[3] || b.amount < 0)) n++;
        }
        return n;
    }

    private boolean signedToday(User u) {
        return LocalDate.now().equals(mSigned.get(u.user_id));
    }

    /** The current streak: 0 once a day has been missed. */
    private int streak(User u) {
        LocalDate last = mSigned.get(u.user_id);
        if (last == null || last.isBefore(LocalDate.now().minusDays(1))) return 0;
        return mStreak.get(u.user_id);
    }

    /** What u did today; the record starts afresh each day. */
    private Set<String> done(User u) {
        if (!mDay.equals(LocalDate.now())) {
            mDay = LocalDate.now();
            mDone.clear();
        }
        return mDone.computeIfAbsent(u.user_id, k -> new HashSet<>());
    }

    private static Map<String, Object> mission(boolean finished, int reward) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_finish", finished ? 1 : 0);
        m.put("task_reward", reward);
        return m;
    }

    private static int reward(int day) {
        return day == 7 ? 100 : 10;
    }
}
