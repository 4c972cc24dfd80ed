package com.solvonor.bride.stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Base of the endpoint groups: one handler method per action, registered in routes(). Replies
 * have the shape the app's BaseEntity parses: {"result":"200","reason":"success","data":[...]}.
 * result "200" is success and "500" "already exists"; other failures use "400". A handler may
 * also answer a bare String, sent as the body as is (the feeds' "notexsit").
 */
abstract class Endpoints {
    static final String OK = "200", EXISTS = "500", FAILED = "400";
    /** "Nearby" people and events: within this many km, nearest first. */
    static final double NEAR_KM = 50;

    final Store st;

    Endpoints(Store st) {
        this.st = st;
    }

    abstract void routes(StubServer s);

    static Rec ok(Object data) {
        return new Rec("result", OK, "reason", "success", "data", data);
    }

    static Rec ok() {
        return ok(Collections.emptyList());
    }

    static Rec fail(String result, String reason) {
        return new Rec("result", result, "reason", reason, "data", Collections.emptyList());
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        Collections.addAll(l, items);
        return l;
    }

    /** One page of a list by the request's page (from 1) and pageSize (default 10). */
    static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.i("page", 1));
        int size = r.i("pageSize", 10);
        if (size < 1) size = 10;
        long from = (long) (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** The JSON object of one stored file (model.MyPhoto: id, fileUrl). */
    static Rec photoView(Rec f) {
        return f.pick("id", "fileUrl", "knum", "createtime");
    }

    /** A feed page: the literal body "notexsit" when empty (the feeds test for it), else ok(rows). */
    static Object feed(List<?> rows) {
        return rows.isEmpty() ? "notexsit" : ok(rows);
    }

    static <T> List<T> newest(Collection<T> rows) {
        List<T> l = new ArrayList<>(rows);
        Collections.reverse(l);
        return l;
    }

    /** One page of rows, each turned into its reply object. */
    static List<Rec> page(List<Rec> rows, Req r, Function<Rec, Rec> view) {
        List<Rec> out = new ArrayList<>();
        for (Rec row : page(rows, r)) out.add(view.apply(row));
        return out;
    }

    /** True if the keyword is in one of the record's fields (case ignored). */
    static boolean matches(Rec rec, String word, String... keys) {
        for (String k : keys) {
            if (rec.s(k) != null && rec.s(k).toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    static int num(Rec rec, String key) {
        Object v = rec.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    static void bump(Rec rec, String key) {
        rec.put(key, num(rec, key) + 1);
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" (to the day's end) in ms; -1 if none. */
    static long time(String s) {
        String[] forms = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (int i = 0; s != null && i < forms.length; i++) {
            SimpleDateFormat f = new SimpleDateFormat(forms[i], Locale.ROOT);
            f.setLenient(false);
            try {
                if (s.trim().length() == forms[i].length()) return f.parse(s.trim()).getTime() + (i == 2 ? 86399999L : 0);
            } catch (ParseException ignored) {
                // next form
            }
        }
        return -1;
    }

    /** Distance in km between the request's lat/lng and a record's, or -1 if either is missing. */
    static double km(Req r, Rec rec) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(r.s("lat"))), lo1 = Math.toRadians(Double.parseDouble(r.s("lng")));
            double la2 = Math.toRadians(Double.parseDouble(rec.s("lat"))), lo2 = Math.toRadians(Double.parseDouble(rec.s("lng")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The distance as shown in the lists ("350m", "2.4km"), or null if unknown. */
    static String distance(double km) {
        return km < 0 ? null : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
    }

    /** A view with its author's current nickname and head image. */
    Rec byline(Rec view, String knum) {
        Rec u = st.user(knum);
        return view.with("nickname", u == null ? null : u.s("nickname")).with("headImg", u == null ? null : u.s("headImg"));
    }

    /** model.User: a public profile; counts as strings; isAttention is about viewer. */
    Rec userView(Rec u, String viewer) {
        String knum = u.s("knum");
        return u.pick("knum", "nickname", "headImg", "address", "zy", "sex", "signatureContext", "roleid", "xz", "xq",
                "school", "birthday", "bjImg")
                .with("rolename", rolename(u))
                .with("stars", "" + st.countFollowing(knum))
                .with("fans", "" + st.countFans(knum))
                .with("isAttention", st.isFollowing(viewer, knum) ? "已关注" : "未关注");
    }

    String rolename(Rec u) {
        return u.s("roleid") == null ? null : st.dictValue("role", u.s("roleid"), 1);
    }

    // ---- what posts (key "releaseId") and topics (key "topicId") share: pictures, praises, replies ----

    /** The pictures uploaded under one post, topic or event (files whose key is id), oldest first. */
    List<Rec> pics(String key, String id) {
        List<Rec> out = new ArrayList<>();
        for (Rec f : st.where(st.files.values(), key, id)) out.add(f.pick("id", "fileUrl", key, "flag", "createtime"));
        return out;
    }

    /** A picture sent as "image" stored under key id; null if none was sent. */
    Rec savePic(Req r, String knum, String key, String id) {
        Req.Part image = r.file("image");
        if (image == null) return null;
        Rec f = st.saveUpload(knum, key, image).with(key, id);
        if (r.has("flag")) f.put("flag", r.s("flag"));
        return f;
    }

    List<Rec> praiseList(String key, String id) {
        List<Rec> out = new ArrayList<>();
        for (Rec p : st.where(st.praises, key, id)) out.add(byline(p.pick("id", "knum", key, "createtime"), p.s("knum")));
        return out;
    }

    /** Records knum's praise of a post or topic (id, by owner); false if knum is unknown or already praised it. */
    boolean praise(String key, String id, String owner, String knum, String what) {
        if (st.user(knum) == null) return false;
        for (Rec p : st.where(st.praises, key, id)) if (p.is("knum", knum)) return false;
        st.praises.add(new Rec("id", st.next("praise", 1), key, id, "knum", knum, "createtime", Store.now()));
        st.notice(owner, knum, "赞了你的" + what);
        return true;
    }

    /** A reply (replyknum, areknum, replycontent) to a post or topic (r's key, by target's knum); null if refused. */
    Rec saveReply(Req r, String key, Rec target, String what) {
        String from = r.s("replyknum"), text = r.s("replycontent");
        if (target == null || st.user(from) == null || text.isEmpty()) return null;
        String to = st.user(r.s("areknum")) != null ? r.s("areknum") : target.s("knum");
        Rec rep = new Rec("replyId", st.next("reply", 1), key, r.s(key), "replyknum", from, "areknum", to,
                "replycontent", text, "createtime", Store.now());
        st.replies.add(rep);
        st.notice(to, from, "评论了你的" + what + "：" + text);
        return rep;
    }

    /** A reply as the lists read it (names, the replier's head image and mobile from the users). */
    Rec replyView(Rec rep, String key) {
        Rec from = st.user(rep.s("replyknum"));
        return rep.pick("replyId", key, "replycontent", "replyknum", "areknum", "createtime")
                .with("replyname", st.nick(rep.s("replyknum"))).with("arenickname", st.nick(rep.s("areknum")))
                .with("headImg", from == null ? null : from.s("headImg")).with("mobile", from == null ? null : from.s("mobile"));
    }
}
