// Stand-in for the app's own server, which can't be had: the messages tab's endpoints: the chat
// settings of one peer (card, block and follow state, photos of the peer's posts), the remark names
// and the call records; from the users, follows, blocks, posts and calls the Store holds.
package ticiserver;

import ticiserver.Store.Call;
import ticiserver.Store.Post;
import ticiserver.Store.User;
import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Chats {
    private static final int PHOTOS = 3;
    private static final int REMARK_MAX = 16;
    private static final int PAGE = 10;

    Chats(TiciServer s) {
        s.route("chat_setting", this::chatSetting);
        s.route("set_remark_name", this::setRemarkName);
        s.route("call_list", this::callList);
    }

    /** The ChatSettingBean shape: info, is_black, is_follow, dynamic (newest post images, at most 3). */
    private Object chatSetting(Req r) {
        User me = r.user();
        User peer = peer(r);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", peer.user_id);
        info.put("gender", peer.gender);
        info.put("age", Accounts.age(peer));
        info.put("avatar", peer.avatar);
        info.put("nickname", peer.nickname);
        info.put("usercode", peer.usercode);
        String remark = me.remarks.get(peer.user_id);
        info.put("remarkName", remark == null ? "" : remark);
        List<Post> posts = new ArrayList<>();
        for (Post p : r.store.posts) if (p.user_id == peer.user_id) posts.add(p);
        posts.sort((a, b) -> Long.compare(b.time, a.time));
        List<String> photos = new ArrayList<>();
        for (Post p : posts) {
            for (String image : p.images) if (photos.size() < PHOTOS) photos.add(image);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("info", info);
        bean.put("is_black", me.blacks.contains(peer.user_id) ? 1 : 0);
        bean.put("is_follow", me.follows.contains(peer.user_id) ? 1 : 0);
        bean.put("dynamic", photos);
        return bean;
    }

    /** Names a followed user for oneself; an empty remark removes it. */
    private Object setRemarkName(Req r) {
        User me = r.user();
        User peer = peer(r);
        if (peer == me) throw new Fail("不能给自己设置备注");
        if (!me.follows.contains(peer.user_id)) throw new Fail("请先关注对方");
        String remark = r.param("remark");
        if (remark.length() > REMARK_MAX) throw new Fail("备注名不能超过" + REMARK_MAX + "个字");
        if (remark.isEmpty()) me.remarks.remove(peer.user_id);
        else me.remarks.put(peer.user_id, remark);
        r.msg = "修改成功";
        return null;
    }

    /**
     * The VideoRecordBean shape: one's ended calls, newest first, 10 a page; type 1 placed, 2
     * received, 0 both. Status 1 cancelled, 2 refused, 3 not answered (hang-up types 1-3), else 4
     * with the seconds talked.
     */
    private Object callList(Req r) {
        User me = r.user();
        int type = r.intParam("type", 0);
        List<Call> mine = new ArrayList<>();
        for (Call c : r.store.calls) {
            boolean placed = c.from_id == me.user_id;
            if (c.status != Calls.OVER || (!placed && c.to_id != me.user_id)) continue;
            if (type == 1 && !placed || type == 2 && placed) continue;
            mine.add(c);
        }
        mine.sort((a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : b.id - a.id);
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i < mine.size() && i < from + PAGE; i++) {
            Call c = mine.get(i);
            boolean placed = c.from_id == me.user_id;
            User other = r.store.byId(placed ? c.to_id : c.from_id);
            boolean talked = c.start > 0 && c.end_type > 3;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", other == null ? 0 : other.user_id);
            row.put("calltype", 1);
            row.put("type", placed ? 1 : 2);
            row.put("status", talked ? 4 : c.end_type >= 1 && c.end_type <= 3 ? c.end_type : 1);
            row.put("call_time", talked ? Math.max(0, (c.end - c.start) / 1000) : 0);
            row.put("avatar", other == null ? null : other.avatar);
            row.put("nickname", other == null ? null : other.nickname);
            row.put("create_time", time.format(new Date(c.created)));
            row.put("call_amount", String.valueOf(c.paid));
            row.put("call_income", String.valueOf(c.income));
            rows.add(row);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", rows);
        return bean;
    }

    private static User peer(Req r) {
        User peer = r.store.byId(r.intParam("user_id", 0));
        if (peer == null) throw new Fail("用户不存在");
        return peer;
    }
}
