// Stand-in for the app's own server, which can't be had: the dynamics (posts) endpoints: the
// newest, followed and same-city lists, one user's posts, posting with image upload, delete, and
// the follow toggle; all from the posts, users and follows the Store holds.
package ticiserver;

import ticiserver.Store.Post;
import ticiserver.Store.User;
import ticiserver.TiciServer.Fail;
import ticiserver.TiciServer.Req;
import ticiserver.TiciServer.Upload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Dynamics {
    private static final int TYPE_CITY = 0;
    private static final int TYPE_FOLLOWED = 2;

    private final TiciServer.Handler mUploadPhoto;

    Dynamics(TiciServer s) {
        long now = System.currentTimeMillis();
        for (Post p : s.store().posts) if (p.time == 0) p.time = now - 3600000L * (10 - p.id % 10);
        s.route("get_dynamic_list", this::list);
        s.route("get_user_dynamic_list", this::userList);
        s.route("post_dynamics", this::post);
        s.route("uploadimage", this::uploadImage);
        s.route("delete_dynamics", this::delete);
        s.route("follow", this::follow);
        // upload_photo (an avatar file) also attaches a post's images, which the app sends there.
        mUploadPhoto = s.handler("upload_photo");
        s.route("upload_photo", r -> r.params.containsKey("dynamic_id") ? attach(r) : mUploadPhoto.handle(r));
    }

    /** type 1 all, 2 posts of the users followed, 0 posts from the city sent (else the user's own city). */
    private Object list(Req r) {
        User me = r.userOrNull();
        int type = r.intParam("type", 1);
        String city = r.param("city");
        if (type == TYPE_CITY && city.isEmpty() && me != null) city = me.city_id;
        if (type == TYPE_CITY && r.store.cityName(city) == null) throw new Fail("请选择城市");
        if (type == TYPE_FOLLOWED && me == null) me = r.user();
        List<Post> found = new ArrayList<>();
        for (Post p : r.store.posts) {
            User author = r.store.byId(p.user_id);
            if (author == null || !shown(p)) continue;
            if (type == TYPE_FOLLOWED && !me.follows.contains(p.user_id)) continue;
            if (type == TYPE_CITY && !city.equals(author.city_id)) continue;
            found.add(p);
        }
        return page(r, me, found);
    }

    private Object userList(Req r) {
        User author = r.store.byId(r.intParam("user_id", 0));
        if (author == null) throw new Fail("用户不存在");
        List<Post> found = new ArrayList<>();
        for (Post p : r.store.posts) if (p.user_id == author.user_id && shown(p)) found.add(p);
        return page(r, r.userOrNull(), found);
    }

    /** A new post with its text; images come after through upload_photo. Anchors only. */
    private Object post(Req r) {
        User u = r.user();
        if (u.is_anchor != 1) throw new Fail("通过主播认证才能使用该功能");
        String content = r.param("content");
        if (content.length() > 500) throw new Fail("内容不能超过500字");
        Post p = new Post();
        for (Post o : r.store.posts) p.id = Math.max(p.id, o.id);
        p.id++;
        p.user_id = u.user_id;
        p.content = content;
        p.time = System.currentTimeMillis();
        r.store.posts.add(p);
        r.msg = "发布成功";
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("dynamic_id", String.valueOf(p.id));
        return bean;
    }

    /** Keeps each file part; answers their paths in the order sent. */
    private Object uploadImage(Req r) {
        r.user();
        if (r.files.isEmpty()) throw new Fail("请选择图片");
        List<Map<String, String>> urls = new ArrayList<>();
        for (Upload f : r.files.values()) {
            if (f.bytes.length == 0) throw new Fail("图片是空的");
            Map<String, String> one = new LinkedHashMap<>();
            one.put("url", r.store.saveFile(f.bytes, f.filename));
            urls.add(one);
        }
        r.msg = "上传成功";
        return urls;
    }

    /** Attaches uploaded images (comma-joined paths) to one's own post, at most 9. */
    private Object attach(Req r) {
        Post p = own(r);
        List<String> images = new ArrayList<>();
        for (String path : r.param("images").split(",")) {
            path = path.trim();
            if (path.isEmpty()) continue;
            if (!path.startsWith("files/") || r.store.file(path.substring(6)) == null) throw new Fail("图片不存在");
            images.add(path);
        }
        if (images.isEmpty()) throw new Fail("请选择图片");
        if (p.images.size() + images.size() > 9) throw new Fail("最多9张图片");
        p.images.addAll(images);
        r.msg = "上传成功";
        return new LinkedHashMap<>();
    }

    private Object delete(Req r) {
        r.store.posts.remove(own(r));
        r.msg = "删除成功";
        return null;
    }

    /** Follows follow_uid, or unfollows when already followed: action "add" or "cancel". */
    private Object follow(Req r) {
        User u = r.user();
        User other = r.store.byId(r.intParam("follow_uid", 0));
        if (other == null) throw new Fail("用户不存在");
        if (other == u) throw new Fail("不能关注自己");
        Map<String, Object> bean = new LinkedHashMap<>();
        if (u.follows.remove(Integer.valueOf(other.user_id))) {
            bean.put("action", "cancel");
            r.msg = "已取消关注";
        } else {
            u.follows.add(other.user_id);
            bean.put("action", "add");
            r.msg = "关注成功";
        }
        return bean;
    }

    private static Post own(Req r) {
        User u = r.user();
        int id = r.intParam("dynamic_id", 0);
        for (Post p : r.store.posts) {
            if (p.id != id) continue;
            if (p.user_id != u.user_id) throw new Fail("只能操作自己的动态");
            return p;
        }
        throw new Fail("动态不存在");
    }

    /** A post with neither text nor images (its upload not done) is not listed. */
    private static boolean shown(Post p) {
        return !p.content.isEmpty() || !p.images.isEmpty();
    }

    /** The DynamicsListBean shape: newest first, page (from 1) of limit (10) rows. */
    private static Object page(Req r, User me, List<Post> posts) {
        posts.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
        int limit = Math.max(1, r.intParam("limit", 10));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * limit;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i < posts.size() && i < from + limit; i++) {
            Post p = posts.get(i);
            User a = r.store.byId(p.user_id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(p.id));
            row.put("user_id", String.valueOf(a.user_id));
            row.put("avatar", a.avatar);
            row.put("nickname", a.nickname);
            row.put("city", r.store.cityName(a.city_id));
            row.put("gender", a.gender);
            row.put("age", Accounts.age(a));
            row.put("content", p.content);
            row.put("images", p.images);
            row.put("create_time", time.format(new Date(p.time)));
            row.put("is_follow", me != null && me.follows.contains(a.user_id) ? 1 : 0);
            rows.add(row);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", rows);
        return bean;
    }
}
