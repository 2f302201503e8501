// Stand-in for the app's own server, which can't be had: the wallet endpoints (recharge goods and
// payment orders, membership and its switches, withdrawal, the withdrawal account, the bills;
// the missions and daily tasks through Missions). An order stays unpaid: only paid(store, orderNo),
// the payment provider's notice, which here only a test calls, pays it.
package ticiserver;

import ticiserver.Store.Bill;
import ticiserver.Store.Goods;
import ticiserver.Store.Order;
import ticiserver.Store.Plan;
import ticiserver.Store.User;
import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Req;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers wallet handlers on the server, each reading the caller from the Req and reading or
 * changing that user and the shared Store, then returning a map the server sends back, or null
 * with r.msg set, or throwing Fail with a message. Coins convert to yuan at RATE, so 125 coins
 * show as 12.50. A user's vip is -1 for none, 0 general or 1 super, with vip_expire null meaning
 * no end; isMember clears a lapsed membership when it is checked. pay only records an Order, and
 * paid, under a lock on the Store, later credits it and writes the bill.
 */
public class Wallet {
    /** Coins to one yuan, for recharges and withdrawals alike. */
    static final int RATE = 10;
    /** Withdrawal options: exchange id i + 1 pays WITHDRAW_YUAN[i] yuan. */
    private static final int[] WITHDRAW_YUAN = {10, 50, 100, 500};
    /** Member privileges: the first three are general members' too. */
    private static final String[][] PRIVILEGES = {
            {"专属标识", "会员专属身份标识"}, {"隐身排行", "不出现在排行榜上"}, {"拒绝搭讪", "不接收陌生人招呼"},
            {"优先推荐", "资料优先展示"}, {"超级标识", "超级会员尊贵标识"}, {"专属客服", "一对一客服"}};
    private static final int PAGE = 10;

    Wallet(TiciServer s) {
        s.route("get_recharge_info", this::rechargeInfo);
        s.route("pay_to_recharge", this::pay);
        s.route("user_member", this::member);
        s.route("user_member_privileges", this::privileges);
        s.route("get_withdraw_info", this::withdrawInfo);
        s.route("do_withdraw", this::withdraw);
        s.route("get_bind_account", this::account);
        s.route("bind_account", this::bindAccount);
        s.route("get_bill_list", this::bills);
        new Missions(s);
    }

    /** The provider's notice that orderNo is paid: credits the coins or the membership, once. */
    public static boolean paid(Store s, String orderNo) {
        synchronized (s) {
            for (Order o : s.orders) {
                if (!o.order_no.equals(orderNo) || o.paid) continue;
                o.paid = true;
                User u = s.byId(o.user_id);
                if (o.plan) {
                    Plan p = plan(s, o.item_id);
                    if (!isMember(u, 0) || p.type > u.vip) {
                        u.vip = p.type;
                        u.vip_expire = p.days <= 0 ? null : LocalDate.now().plusDays(p.days).toString();
                    } else if (u.vip_expire != null) {
                        u.vip_expire = p.days <= 0 ? null : LocalDate.parse(u.vip_expire).plusDays(p.days).toString();
                    }
                } else {
                    Goods g = goods(s, o.item_id);
                    u.coin += g.amount;
                    s.addBill(u, 1, 1, g.amount, null, "充值" + o.price + "元");
                }
                return true;
            }
            return false;
        }
    }

    private Object rechargeInfo(Req r) {
        User u = r.user();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("has_alipay_pay", r.store.pay_channels.containsKey("alipay") ? 1 : 0);
        d.put("has_wechat_pay", r.store.pay_channels.containsKey("wechat") ? 1 : 0);
        d.put("coin", u.coin);
        d.put("income_coin", u.income);
        d.put("money", yuan(u.coin));
        d.put("income_money", yuan(u.income));
        d.put("list", r.store.goods);
        return d;
    }

    /** A new unpaid order for goods, or for a member plan (type 1), paid in the app or on a web page. */
    private Object pay(Req r) {
        User u = r.user();
        String channel = r.param("channel");
        Integer platform = r.store.pay_channels.get(channel);
        if (platform == null) throw new Fail("暂不支持该支付方式");
        Order o = new Order();
        o.plan = "1".equals(r.param("type"));
        o.item_id = r.intParam("goods_id", 0);
        String name;
        if (o.plan) {
            Plan p = plan(r.store, o.item_id);
            if (p == null) throw new Fail("会员套餐不存在");
            o.price = p.price;
            name = p.name;
        } else {
            Goods g = goods(r.store, o.item_id);
            if (g == null) throw new Fail("商品不存在");
            o.price = g.price;
            name = g.amount + "云钻";
        }
        o.order_no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + r.store.randomHex(4);
        o.user_id = u.user_id;
        o.channel = channel;
        o.created = LocalDateTime.now().toString();
        r.store.orders.add(o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("platform_type", platform);
        if (platform == 2) {
            Store.Page page = new Store.Page();
            page.title = "订单支付";
            page.text = "商品：" + name + "\n金额：¥" + o.price + "\n订单号：" + o.order_no + "\n状态：待支付";
            r.store.pages.put("pay_" + o.order_no, page);
            d.put("pay_info", "http://" + r.header("Host") + "/web/pay_" + o.order_no + ".html");
        } else if ("wechat".equals(channel)) {
            // The WeChat fields are made up here: mch_id is fixed, and prepay_id, nonce_str and
            // paySign are neither issued nor signed by WeChat Pay, unlike the values a real prepay
            // order returns for the app to pay with.
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("mch_id", "ticiserver");
            wx.put("prepay_id", "wx" + o.order_no);
            wx.put("nonce_str", r.store.randomHex(8));
            wx.put("timestamp", System.currentTimeMillis() / 1000);
            wx.put("paySign", r.store.randomHex(16));
            d.put("wechatpayinfo", wx);
        } else {
            // The Alipay order string is left unsigned and bare, unlike the signed order string
            // the Alipay app payment expects.
            d.put("pay_info", "out_trade_no=" + o.order_no + "&total_amount=" + o.price + "&subject=" + name);
        }
        return d;
    }

    /** Membership of type (0 general, 1 super): state, plans, banner, switches, privileges. */
    private Object member(Req r) {
        User u = r.user();
        int type = r.intParam("type", 0);
        boolean on = isMember(u, type);
        boolean forever = on && u.vip_expire == null;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", u.user_id);
        info.put("nickname", u.nickname);
        info.put("avatar", u.avatar);
        info.put("on", on ? 1 : 0);
        info.put("longs", forever ? 1 : 0);
        info.put("expire_date", on && !forever ? u.vip_expire : "");
        info.put("surplus", on && !forever ? ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(u.vip_expire)) : 0);
        List<Map<String, Object>> plans = new ArrayList<>();
        String banner = null;
        for (Plan p : r.store.plans) {
            if (p.type == 1 && banner == null) banner = p.img;
            if (p.type != type) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("name", p.name);
            m.put("img", p.img);
            m.put("per", p.per);
            m.put("price", p.price);
            plans.add(m);
        }
        info.put("list", plans);
        List<Map<String, Object>> privileges = new ArrayList<>();
        for (int i = 0; i < (type == 1 ? PRIVILEGES.length : 3); i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", PRIVILEGES[i][0]);
            m.put("desc", PRIVILEGES[i][1]);
            m.put("icon", type == 1 ? "files/gold.png" : "files/blue.png");
            privileges.add(m);
        }
        Map<String, Object> operation = new LinkedHashMap<>();
        operation.put("rank_hide", u.rank_hide);
        operation.put("no_greet", u.no_greet);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("info", info);
        d.put("banner", Collections.singletonMap("pic", banner));
        d.put("operation", operation);
        d.put("privileges", privileges);
        return d;
    }

    /** The member-only switches: "rank" (hide from the ranks) and "greet" (refuse greetings). */
    private Object privileges(Req r) {
        User u = r.user();
        if (!isMember(u, 0)) throw new Fail("您还不是会员");
        String value = r.param("value");
        if (!"0".equals(value) && !"1".equals(value)) throw new Fail("参数错误");
        String type = r.param("type");
        if ("rank".equals(type)) u.rank_hide = Integer.parseInt(value);
        else if ("greet".equals(type)) u.no_greet = Integer.parseInt(value);
        else throw new Fail("参数错误");
        r.msg = "设置成功";
        return null;
    }

    private Object withdrawInfo(Req r) {
        User u = r.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < WITHDRAW_YUAN.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("exchange_id", i + 1);
            m.put("money", WITHDRAW_YUAN[i]);
            m.put("coin_num", String.valueOf(WITHDRAW_YUAN[i] * RATE));
            list.add(m);
        }
        int min = WITHDRAW_YUAN[0];
        int max = WITHDRAW_YUAN[WITHDRAW_YUAN.length - 1];
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("money", yuan(u.coin));
        d.put("income_money", yuan(u.income));
        d.put("min_money", min);
        d.put("max_money", max);
        d.put("alipay_account", u.card_account);
        d.put("alipay_status", u.card_account == null ? 0 : 1);
        d.put("rule", "1. 收益每" + RATE + "云钻可提现1元；\n2. 单次可提现" + min + "-" + max
                + "元，提现到绑定的支付宝账户；\n3. 收益不足时不能提现。");
        d.put("list", list);
        return d;
    }

    /** Takes the option's coins from the income; refused without an account or with too little income. */
    private Object withdraw(Req r) {
        User u = r.user();
        int id = r.intParam("exchange_id", 0);
        if (id < 1 || id > WITHDRAW_YUAN.length) throw new Fail("请选择提现金额");
        if (u.card_account == null) throw new Fail("请先绑定提现账户");
        int coins = WITHDRAW_YUAN[id - 1] * RATE;
        if (u.income < coins) throw new Fail("可提现收益不足");
        u.income -= coins;
        r.store.addBill(u, 2, 2, -coins, null, "提现" + WITHDRAW_YUAN[id - 1] + "元到" + u.card_account);
        r.msg = "提现申请已提交";
        return null;
    }

    private Object account(Req r) {
        User u = r.user();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("card_name", u.card_name);
        d.put("card_account", u.card_account);
        return d;
    }

    private Object bindAccount(Req r) {
        User u = r.user();
        String name = r.need("card_name", "请填写账户姓名");
        u.card_account = r.need("card_account", "请填写提现账号");
        u.card_name = name;
        r.msg = "绑定成功";
        return null;
    }

    /** The user's movements, newest first, in pages of 10: type 0 all (cate_id 0) or one cate; else the recharges. */
    private Object bills(Req r) {
        User u = r.user();
        int cate = r.intParam("type", 0) != 0 ? 1 : r.intParam("cate_id", 0);
        int skip = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = r.store.bills.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            Bill b = r.store.bills.get(i);
            if (b.user_id != u.user_id || (cate != 0 && b.cate != cate) || skip-- > 0) continue;
            User other = r.store.byId(b.other_id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("type", b.cate);
            m.put("icon", other == null ? null : other.avatar);
            m.put("from_username", other == null ? null : other.nickname);
            m.put("account_type", b.account);
            m.put("change_value", (b.amount > 0 ? "+" : "") + b.amount);
            m.put("system_str", b.note);
            m.put("create_time", b.created);
            list.add(m);
        }
        return Collections.singletonMap("list", list);
    }

    /** Ends a membership past its last day; true when u is a member of type (0 general, 1 super, which counts as general). */
    static boolean isMember(User u, int type) {
        if (u.vip >= 0 && u.vip_expire != null && LocalDate.parse(u.vip_expire).isBefore(LocalDate.now())) {
            u.vip = -1;
            u.vip_expire = null;
        }
        return u.vip >= 0 && u.vip >= type;
    }

    private static Plan plan(Store s, int id) {
        for (Plan p : s.plans) if (p.id == id) return p;
        return null;
    }

    private static Goods goods(Store s, int id) {
        for (Goods g : s.goods) if (g.id == id) return g;
        return null;
    }

    private static String yuan(int coins) {
        return String.format("%.2f", coins / (double) RATE);
    }
}
