// Stand-in for the app's own server, which can't be had: the account endpoints (SMS codes,
// register, login, password reset, phone binding, avatar upload, profile, user info).
package ticiserver;

import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Req;
import ticiserver.TiciServer.Upload;
import ticiserver.Store.User;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {
    /**
     * The pattern takes unpadded months and days ("2000-1-5"), while completeProfile stores the
     * date through LocalDate.toString ("2000-01-05"), the ISO form that age(User) parses back
     * without a formatter.
     */
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("y-M-d");

    /**
     * Each handler reports a refusal by throwing Fail with the user-facing message, sets r.msg on
     * success and returns the response data, or null when the message is all there is to return.
     */
    Accounts(TiciServer s) {
        s.route("send_code", this::sendCode);
        s.route("verify_mobile_code", this::verifyCode);
        s.route("register", this::register);
        s.route("login", this::login);
        s.route("forget", this::forget);
        s.route("bind_phone", this::bindPhone);
        s.route("upload_photo", this::uploadPhoto);
        s.route("complete_profile", this::completeProfile);
        s.route("get_user_info", this::userInfo);
    }

    /**
     * The type gates the send: "register" needs an unused number, "forget" a registered one, and
     * "bind" one that is free or already the requester's own; any other type is not checked. The
     * code is printed to standard output, not sent by SMS.
     */
    private Object sendCode(Req r) {
        String mobile = mobile(r);
        String type = r.need("type", "验证码类型不能为空");
        User owner = r.store.byMobile(mobile);
        if ("register".equals(type) && owner != null) throw new Fail("该手机号已注册");
        if ("forget".equals(type) && owner == null) throw new Fail("该手机号未注册");
        if ("bind".equals(type) && owner != null && owner != r.userOrNull()) throw new Fail("该手机号已被其他账号绑定");
        String code = r.store.newCode(mobile, type);
        System.out.println("[ticiserver] SMS code for " + mobile + " (" + type + "): " + code);
        r.msg = "验证码已发送";
        return null;
    }

    /**
     * Passes a null type, so Store.takeCode decides which stored code this accepts.
     */
    private Object verifyCode(Req r) {
        String mobile = mobile(r);
        checkCode(r, mobile, null);
        r.msg = "验证成功";
        return null;
    }

    /**
     * The checks that need no code (format, agreement, number already taken) run before checkCode,
     * so they refuse the request before the code is even looked at.
     */
    private Object register(Req r) {
        String mobile = mobile(r);
        String password = password(r);
        if (!"1".equals(r.param("agreement"))) throw new Fail("请先同意用户协议");
        if (r.store.byMobile(mobile) != null) throw new Fail("该手机号已注册");
        checkCode(r, mobile, "register");
        User u = r.store.newUser();
        u.mobile = mobile;
        u.password = password;
        // An invite code that matches no user is ignored here, whereas completeProfile refuses it.
        User referee = r.store.byUsercode(r.param("invite_code"));
        if (referee != null) u.referee = referee.usercode;
        r.store.login(u);
        r.msg = "注册成功";
        return loginBean(r.store, u);
    }

    /**
     * The account is tried first as a mobile number, then as a usercode; a user with no password
     * set cannot log in this way.
     */
    private Object login(Req r) {
        String account = r.need("account", "请输入手机号");
        String password = r.need("password", "请输入密码");
        User u = r.store.byMobile(account);
        if (u == null) u = r.store.byUsercode(account);
        if (u == null || u.password == null) throw new Fail("该账号不存在");
        if (!u.password.equals(password)) throw new Fail("密码错误");
        r.store.login(u);
        r.msg = "登录成功";
        return loginBean(r.store, u);
    }

    private Object forget(Req r) {
        String mobile = mobile(r);
        String password = password(r);
        User u = r.store.byMobile(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        checkCode(r, mobile, "forget");
        u.password = password;
        u.token = null;
        r.msg = "密码已重置";
        return null;
    }

    /**
     * r.user() runs first, so a request without a logged-in user fails before any field is
     * checked. Binding also sets the password, which lets the user log in by mobile afterwards.
     */
    private Object bindPhone(Req r) {
        User u = r.user();
        String mobile = mobile(r);
        String password = password(r);
        User owner = r.store.byMobile(mobile);
        if (owner != null && owner != u) throw new Fail("该手机号已被其他账号绑定");
        checkCode(r, mobile, "bind");
        u.mobile = mobile;
        u.password = password;
        r.msg = "绑定成功";
        return null;
    }

    /**
     * Only the first uploaded file is stored; the reply is whatever saveFile returns for it.
     */
    private Object uploadPhoto(Req r) {
        r.user();
        if (r.files.isEmpty()) throw new Fail("请选择图片");
        Upload f = r.files.values().iterator().next();
        if (f.bytes.length == 0) throw new Fail("图片是空的");
        r.msg = "上传成功";
        return r.store.saveFile(f.bytes, f.filename);
    }

    /** Stores the fields sent (the first profile, or an edit); a finished profile needs all four. */
    private Object completeProfile(Req r) {
        // An empty parameter leaves its field unchanged, so an edit may send only what changed.
        // Fields are written as they pass, so a later failing check leaves the earlier ones
        // already stored.
        User u = r.user();
        String nickname = r.param("nickname");
        if (!nickname.isEmpty()) u.nickname = nickname;
        String gender = r.param("gender");
        if (!gender.isEmpty()) {
            // Gender 0 means unset, which is why only 1 and 2 are accepted.
            if (!"1".equals(gender) && !"2".equals(gender)) throw new Fail("请选择性别");
            u.gender = Integer.parseInt(gender);
        }
        String cityId = r.param("cityId");
        if (!cityId.isEmpty()) {
            if (r.store.cityName(cityId) == null) throw new Fail("请选择城市");
            u.city_id = cityId;
        }
        String birthday = r.param("birthday");
        if (!birthday.isEmpty()) {
            LocalDate day;
            try {
                day = LocalDate.parse(birthday, BIRTHDAY);
            } catch (DateTimeParseException e) {
                throw new Fail("生日格式不正确");
            }
            // Full years only: a birthday of 2000-6-15 gives 17 on 2018-06-14, so that request is
            // refused.
            if (age(day) < 18) throw new Fail("未满18岁不能使用");
            u.birthday = day.toString();
        }
        // Avatar is checked with containsKey, so an empty value clears it, unlike the other
        // fields.
        if (r.params.containsKey("avatar")) u.avatar = r.param("avatar");
        // The comma-separated list replaces the whole album rather than adding to it.
        if (!r.param("albums").isEmpty()) u.album = new ArrayList<>(Arrays.asList(r.param("albums").split(",")));
        String invite = r.param("invite_code");
        // A referee can be set once only, and a user cannot name themself.
        if (!invite.isEmpty() && u.referee == null) {
            User referee = r.store.byUsercode(invite);
            if (referee == null || referee == u) throw new Fail("推荐人不存在");
            u.referee = referee.usercode;
        }
        // This check runs on the stored fields after the updates. A first profile must therefore
        // send all four, while a later edit passes on the values already saved.
        if (u.nickname == null || u.gender == 0 || u.city_id == null || u.birthday == null) {
            throw new Fail("个人资料不完善，请更新");
        }
        u.finish_status = 1;
        r.msg = "资料已保存";
        return loginBean(r.store, u);
    }

    /** The UserHomeBean shape: userinfo, usercount, anchor. */
    private Object userInfo(Req r) {
        User u = r.user();
        Store s = r.store;
        Map<String, Object> info = Home.userRow(s, u);
        info.put("birthday", u.birthday);
        info.put("album_list", u.album);
        int fans = 0;
        int viewed = 0;
        // Fans are users whose follows contain u. viewer_count counts users whose visitors contain
        // u, that is, the profiles u has visited.
        for (User o : s.users) {
            if (o.follows.contains(u.user_id)) fans++;
            if (o.visitors.contains(u.user_id)) viewed++;
        }
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("fans_count", fans);
        // New counts are totals minus what was last seen, floored at 0. With 5 fans and fans_seen
        // 7 (after unfollows), the result is 0, not -2.
        count.put("new_fans_count", Math.max(0, fans - u.fans_seen));
        count.put("follow_count", u.follows.size());
        count.put("visitor_count", u.visitors.size());
        count.put("new_visitor_count", Math.max(0, u.visitors.size() - u.visitors_seen));
        count.put("viewer_count", viewed);
        Map<String, Object> anchor = new LinkedHashMap<>();
        anchor.put("open_video_status", u.open_video_status);
        anchor.put("order_switch", u.order_switch);
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("userinfo", info);
        home.put("usercount", count);
        home.put("anchor", anchor);
        return home;
    }

    /** The LoginBean shape: {userinfo: BaseUserInfo}. */
    static Map<String, Object> loginBean(Store s, User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", u.user_id);
        info.put("gender", u.gender);
        info.put("age", age(u));
        info.put("finish_status", u.finish_status);
        info.put("is_anchor", u.is_anchor);
        info.put("usercode", u.usercode);
        info.put("nickname", u.nickname);
        info.put("mobile", u.mobile);
        info.put("avatar", u.avatar);
        info.put("birthday", u.birthday);
        // The city goes out as a name resolved from city_id. invite_code carries the referee's
        // usercode, not the user's own.
        info.put("city", s.cityName(u.city_id));
        info.put("im_token", u.im_token);
        info.put("invite_code", u.referee);
        info.put("token", u.token);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("userinfo", info);
        return bean;
    }

    static int age(User u) {
        // Gives 0 when no birthday is stored, so an unfinished profile reports age 0.
        return u.birthday == null ? 0 : age(LocalDate.parse(u.birthday));
    }

    private static int age(LocalDate birthday) {
        return Period.between(birthday, LocalDate.now()).getYears();
    }

    private static String mobile(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        // Exactly 11 digits beginning with 1.
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return mobile;
    }

    private static String password(Req r) {
        String password = r.need("password", "请输入密码");
        // Lengths 6 to 20 inclusive pass.
        if (password.length() < 6 || password.length() > 20) throw new Fail("密码长度为6-20位");
        return password;
    }

    private static void checkCode(Req r, String mobile, String type) {
        // A missing phone_code fails with need's prompt, and a code that takeCode rejects fails
        // with the wrong-code message.
        if (!r.store.takeCode(mobile, type, r.need("phone_code", "请输入验证码"))) throw new Fail("验证码错误");
    }
}
