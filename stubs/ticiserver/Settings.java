// Stand-in for the app's own server, which can't be had: the "me" tab's endpoints: the wallet
// summary, the follow/fans/visitor/footprint lists, the answer-call and order switches, bindings
// and the block list, teen mode, the anchor application (contract, selfie, album, skill), skill
// and price settings, invitations and the phone-brand help list; from what the Store holds.
package ticiserver;

import ticiserver.Store.Bill;
import ticiserver.Store.Skill;
import ticiserver.Store.User;
import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Handler;
import ticiserver.TiciServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

class Settings {
    private static final int PAGE = 10;
    private static final int DEFAULT_PRICE = 20;
    private static final int MIN_PRICE = 1;
    private static final int MAX_PRICE = 500;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** The selfie poses handed out: action type to its example image. */
    private static final String[] POSES = {"files/pink.png", "files/blue.png", "files/gold.png"};
    /** The phone brands of the help page: name, icon, the long guide image. */
    private static final String[][] BRANDS = {
            {"华为", "files/blue.png", "files/blue.png"}, {"小米", "files/gold.png", "files/gold.png"},
            {"OPPO", "files/pink.png", "files/pink.png"}, {"vivo", "files/blue.png", "files/gold.png"}};

    /** When a follow ("f:a:b") or a visit ("v:a:b", a visited b) happened, as shown in the lists. */
    private final Map<String, String> mTimes = new HashMap<>();
    /** Anchor application per user id: the contract agreed, the selfie sent (its path). */
    private final Set<Integer> mAgreed = new HashSet<>();
    private final Map<Integer, String> mSelfies = new HashMap<>();
    /** The invitation image made for a user id ("files/<name>"). */
    private final Map<Integer, String> mQrCodes = new HashMap<>();

    Settings(TiciServer s) {
        s.route("wallet_index", this::wallet);
        s.route("focus_list", r -> social(r, 0));
        s.route("fans_list", r -> social(r, 1));
        s.route("visitor_list", r -> social(r, 2));
        s.route("tracer_list", r -> social(r, 3));
        s.route("get_black_list", this::blackList);
        s.route("change_video_status", this::videoStatus);
        s.route("set_order_switch", this::orderSwitch);
        s.route("get_bind_info", this::bindInfo);
        s.route("set_adolescent", this::kidOn);
        s.route("close_adolescent", this::kidOff);
        s.route("be_anchor_status", this::anchorStatus);
        s.route("agree_anchor_contract", this::agree);
        s.route("get_selfie_example", this::selfieExample);
        s.route("check_selfie", this::checkSelfie);
        s.route("get_my_skill", this::mySkills);
        s.route("add_skills", this::addSkill);
        s.route("get_skill_info", this::skillInfo);
        s.route("set_skill_price", this::skillPrice);
        s.route("get_invitation_data", this::invitation);
        s.route("invite_list", this::inviteList);
        s.route("setting_brand_list", r -> brands());
        stamp(s, "follow", "f", "follow_uid");
        stamp(s, "main_page_data", "v", "user_id");
        Handler verify = s.handler("verify_mobile_code");
        if (verify != null) s.route("verify_mobile_code", r -> verifyKid(r, verify));
    }

    /** Wraps the endpoint name so that each success stamps the time of (user, other) under kind. */
    private void stamp(TiciServer s, String name, String kind, String otherKey) {
        Handler h = s.handler(name);
        if (h == null) return;
        s.route(name, r -> {
            Object data = h.handle(r);
            User me = r.userOrNull();
            if (me != null) mTimes.put(kind + ":" + me.user_id + ":" + r.param(otherKey), LocalDateTime.now().format(TIME));
            return data;
        });
    }

    /** The WalletIndexBean shape: coins, income and what was bought. */
    private Object wallet(Req r) {
        User u = r.user();
        int bought = 0;
        for (Bill b : r.store.bills) if (b.user_id == u.user_id && b.cate == 1 && b.account == 1) bought += b.amount;
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("coin", u.coin);
        account.put("income_coin", u.income);
        account.put("total_buy_coin", bought);
        account.put("status", 1);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("account", account);
        return bean;
    }

    /**
     * type 0 the users followed, 1 the fans, 2 the visitors, 3 the footprints (profiles visited),
     * newest first; reading page 1 of the fans or visitors marks them seen (is_watch).
     */
    private Object social(Req r, int type) {
        User me = r.user();
        List<User> users = new ArrayList<>();
        List<String> times = new ArrayList<>();
        if (type == 0) {
            for (int id : me.follows) add(r.store, users, times, id, "f:" + me.user_id + ":" + id);
        } else if (type == 2) {
            for (int id : me.visitors) add(r.store, users, times, id, "v:" + id + ":" + me.user_id);
        } else {
            for (User o : r.store.users) {
                if (type == 1 && o.follows.contains(me.user_id)) add(r.store, users, times, o.user_id, "f:" + o.user_id + ":" + me.user_id);
                if (type == 3 && o.visitors.contains(me.user_id)) add(r.store, users, times, o.user_id, "v:" + me.user_id + ":" + o.user_id);
            }
            sortByTime(users, times);
        }
        int unseen = type == 1 ? users.size() - me.fans_seen : type == 2 ? users.size() - me.visitors_seen : 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = users.size() - 1; i >= 0; i--) {
            Map<String, Object> row = row(r.store, me, users.get(i), times.get(i));
            row.put("is_watch", users.size() - 1 - i < unseen ? 0 : 1);
            rows.add(row);
        }
        if (r.intParam("page", 1) == 1) {
            if (type == 1) me.fans_seen = users.size();
            if (type == 2) me.visitors_seen = users.size();
        }
        return list(r, rows);
    }

    private void add(Store s, List<User> users, List<String> times, int id, String key) {
        User u = s.byId(id);
        if (u == null) return;
        users.add(u);
        times.add(mTimes.getOrDefault(key, ""));
    }

    /** Oldest first (stamped times; unstamped ones, older than any stamp, keep their order). */
    private static void sortByTime(List<User> users, List<String> times) {
        for (int i = 1; i < users.size(); i++) {
            for (int j = i; j > 0 && times.get(j - 1).compareTo(times.get(j)) > 0; j--) {
                users.add(j - 1, users.remove(j));
                times.add(j - 1, times.remove(j));
            }
        }
    }

    /** The SocialBean shape of u as me sees it. */
    private static Map<String, Object> row(Store s, User me, User u, String time) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", u.user_id);
        row.put("gender", u.gender);
        row.put("age", Accounts.age(u));
        row.put("vip", u.vip);
        row.put("is_fans", u.follows.contains(me.user_id) ? 1 : 0);
        row.put("is_follow", me.follows.contains(u.user_id) ? 1 : 0);
        row.put("is_watch", 1);
        row.put("avatar", u.avatar);
        row.put("nickname", u.nickname);
        row.put("city", s.cityName(u.city_id));
        row.put("add_time", time);
        return row;
    }

    /** The SocialListBean shape: page (from 1) of PAGE rows. */
    private static Object list(Req r, List<Map<String, Object>> rows) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", Home.page(r, rows, PAGE));
        return bean;
    }

    private Object blackList(Req r) {
        User me = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = me.blacks.size() - 1; i >= 0; i--) {
            User u = r.store.byId(me.blacks.get(i));
            if (u != null) rows.add(row(r.store, me, u, ""));
        }
        return list(r, rows);
    }

    private static User anchor(Req r) {
        User u = r.user();
        if (u.is_anchor != 1) throw new Fail("通过主播认证才能使用该功能");
        return u;
    }

    /** Turns answering calls on (1) or off (0); the MainPageAnchorBean shape. */
    private Object videoStatus(Req r) {
        User u = anchor(r);
        String status = r.param("status");
        if (!"0".equals(status) && !"1".equals(status)) throw new Fail("参数错误");
        u.open_video_status = Integer.parseInt(status);
        r.msg = u.open_video_status == 1 ? "已开启接听" : "已关闭接听";
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("open_video_status", u.open_video_status);
        bean.put("order_switch", u.order_switch);
        return bean;
    }

    /** "1" hides the anchor from the order list, "2" shows it. */
    private Object orderSwitch(Req r) {
        User u = anchor(r);
        String status = r.param("status");
        if (!"1".equals(status) && !"2".equals(status)) throw new Fail("参数错误");
        u.order_switch = status;
        return null;
    }

    /** The BindInfoBean shape; "" for what is not bound (no third-party sign-in here). */
    private Object bindInfo(Req r) {
        User u = r.user();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("mobile", u.mobile == null ? "" : u.mobile);
        bean.put("wechat", "");
        bean.put("qq", "");
        bean.put("weibo", "");
        return bean;
    }

    private Object kidOn(Req r) {
        User u = r.user();
        String password = r.need("password", "请输入密码");
        if (!password.matches("\\d{4}")) throw new Fail("请输入4位数字密码");
        u.kid_password = password;
        r.msg = "已开启青少年模式";
        return null;
    }

    private Object kidOff(Req r) {
        User u = r.user();
        if (u.kid_password == null) throw new Fail("青少年模式未开启");
        if (!u.kid_password.equals(r.param("password"))) throw new Fail("密码错误");
        u.kid_password = null;
        r.msg = "已关闭青少年模式";
        return null;
    }

    /** A teen-mode recovery code ("findadpwd") sent to one's own phone turns teen mode off. */
    private Object verifyKid(Req r, Handler verify) {
        String mobile = r.param("mobile");
        String code = r.store.code(mobile, "findadpwd");
        if (code == null || !code.equals(r.param("phone_code"))) return verify.handle(r);
        User u = r.user();
        if (!mobile.equals(u.mobile)) throw new Fail("请输入绑定的手机号");
        Object data = verify.handle(r);
        u.kid_password = null;
        r.msg = "已关闭青少年模式";
        return data;
    }

    /** The BeAnchorStatusBean shape: each step done, and the application under review once all are. */
    private Object anchorStatus(Req r) {
        User u = r.user();
        int agreed = mAgreed.contains(u.user_id) ? 1 : 0;
        int selfie = mSelfies.containsKey(u.user_id) ? 1 : 0;
        int photos = u.album.isEmpty() ? 0 : 1;
        int skill = r.store.skill(u.skill_id) == null ? 0 : 1;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("anchor_status", u.is_anchor);
        bean.put("apply_status", u.is_anchor == 1 ? 3 : agreed + selfie + photos + skill == 4 ? 1 : 0);
        bean.put("agree_protocol", agreed);
        bean.put("camera_status", selfie);
        bean.put("photo_status", photos);
        bean.put("skill_status", skill);
        bean.put("finish_status", u.finish_status);
        return bean;
    }

    private Object agree(Req r) {
        User u = r.user();
        if (!"1".equals(r.param("agreement"))) throw new Fail("请先同意主播协议");
        mAgreed.add(u.user_id);
        return true;
    }

    private static int pose(User u) {
        return u.user_id % POSES.length + 1;
    }

    /** The SelfieExampleBean shape: the pose to take; audit 1 once a selfie was sent (under review). */
    private Object selfieExample(Req r) {
        User u = r.user();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("action_type", pose(u));
        bean.put("action_image", POSES[pose(u) - 1]);
        bean.put("audit_status", mSelfies.containsKey(u.user_id) ? 1 : 0);
        bean.put("audit_remark", "");
        return bean;
    }

    private Object checkSelfie(Req r) {
        User u = r.user();
        String photo = r.need("photo", "请上传自拍");
        if (!photo.startsWith("files/") || r.store.file(photo.substring(6)) == null) throw new Fail("图片不存在");
        if (r.intParam("action_type", 0) != pose(u)) throw new Fail("请按示例动作自拍");
        if (mSelfies.containsKey(u.user_id)) throw new Fail("自拍已提交，请等待审核");
        mSelfies.put(u.user_id, photo);
        r.msg = "提交成功";
        return true;
    }

    /** Every skill: is_add 1 for an anchor's own, status 1 for the one applied for (under review). */
    private Object mySkills(Req r) {
        User u = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Skill s : r.store.skills) {
            boolean own = s.id == u.skill_id;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s.id);
            row.put("name", s.name);
            row.put("icon", s.icon);
            row.put("is_add", own && u.is_anchor == 1 ? 1 : 0);
            row.put("status", own && u.is_anchor != 1 ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private Object addSkill(Req r) {
        User u = r.user();
        String[] ids = r.need("skills", "请选择技能").split(",");
        if (ids.length > 1) throw new Fail("只能选择一个技能");
        Skill skill;
        try {
            skill = r.store.skill(Integer.parseInt(ids[0].trim()));
        } catch (NumberFormatException e) {
            skill = null;
        }
        if (skill == null) throw new Fail("技能不存在");
        if (r.store.skill(u.skill_id) != null) throw new Fail("已经添加过技能");
        u.skill_id = skill.id;
        if (u.price < MIN_PRICE) u.price = DEFAULT_PRICE;
        r.msg = "技能添加成功";
        return null;
    }

    /** The anchor's skill card (SkillSettingBean), with its connected calls and stars as the profile counts them. */
    private Object skillInfo(Req r) {
        User u = anchor(r);
        Skill skill = r.store.skill(u.skill_id);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (skill != null) {
            String[] service = Profiles.service(r.store, u);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("skill_id", skill.id);
            row.put("skill_name", skill.name);
            row.put("skill_icon", skill.icon);
            row.put("price", String.valueOf(u.price));
            row.put("service_count", Integer.parseInt(service[0]));
            row.put("score", service[1]);
            rows.add(row);
        }
        return rows;
    }

    private Object skillPrice(Req r) {
        User u = anchor(r);
        if (r.intParam("skill_id", 0) != u.skill_id || r.store.skill(u.skill_id) == null) throw new Fail("技能不存在");
        int price;
        try {
            price = Integer.parseInt(r.param("price"));
        } catch (NumberFormatException e) {
            throw new Fail("请输入整数价格");
        }
        if (price < MIN_PRICE || price > MAX_PRICE) throw new Fail("价格须在" + MIN_PRICE + "-" + MAX_PRICE + "云钻/分钟之间");
        u.price = price;
        r.msg = "价格已修改";
        return String.valueOf(price);
    }

    private static List<User> invited(Store s, User u) {
        List<User> list = new ArrayList<>();
        for (User o : s.users) if (u.usercode.equals(o.referee)) list.add(o);
        return list;
    }

    /** The InvitationBean shape: the latest invitations of everyone, one's totals, the share link and image. */
    private Object invitation(Req r) {
        User u = r.user();
        String base = "http://" + r.header("Host") + "/";
        List<String> reward = new ArrayList<>();
        for (int i = r.store.users.size() - 1; i >= 0 && reward.size() < PAGE; i--) {
            User o = r.store.users.get(i);
            User by = r.store.byUsercode(o.referee);
            if (by != null) reward.add(by.nickname + " 邀请了 " + (o.nickname == null ? o.usercode : o.nickname));
        }
        List<User> invited = invited(r.store, u);
        int earned = 0;
        for (Bill b : r.store.bills) {
            if (b.user_id == u.user_id && b.cate == 5 && invited.contains(r.store.byId(b.other_id))) earned += b.amount;
        }
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("total_reward", earned);
        total.put("total_invite", invited.size());
        String url = base + "web/rule.html?invite_code=" + u.usercode;
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", "邀请你一起来聊天");
        share.put("content", "注册时填写邀请码 " + u.usercode);
        share.put("url", url);
        share.put("image_url", base + (u.avatar == null ? POSES[0] : u.avatar));
        share.put("url_wechat", url);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("reward", reward);
        bean.put("total", total);
        bean.put("share", share);
        bean.put("qrcode", base + qrCode(r.store, u));
        return bean;
    }

    /** A placeholder image standing in for the QR code of u's invite code (no QR encoder here), made once. */
    private String qrCode(Store s, User u) {
        String path = mQrCodes.get(u.user_id);
        if (path != null) return path;
        int n = 21;
        BufferedImage img = new BufferedImage(n * 8, n * 8, BufferedImage.TYPE_INT_RGB);
        int seed = u.usercode.hashCode();
        for (int y = 0; y < n * 8; y++) {
            for (int x = 0; x < n * 8; x++) {
                int cell = (y / 8) * n + x / 8;
                img.setRGB(x, y, ((seed >>> (cell % 31)) & 1) == 1 ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        path = s.saveFile(out.toByteArray(), "qr.png");
        mQrCodes.put(u.user_id, path);
        return path;
    }

    private Object inviteList(Req r) {
        User me = r.user();
        List<User> invited = invited(r.store, me);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = invited.size() - 1; i >= 0; i--) rows.add(row(r.store, me, invited.get(i), invited.get(i).created));
        return list(r, rows);
    }

    private static Object brands() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] b : BRANDS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", b[0]);
            row.put("icon_url", b[1]);
            row.put("image_url", b[2]);
            rows.add(row);
        }
        return rows;
    }
}
