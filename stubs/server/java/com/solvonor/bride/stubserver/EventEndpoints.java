package com.solvonor.bride.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * appActivity!*: events (model.Event in EventList) with pictures and sign-ups, and the banner of top
 * events (BannerEntityResult). An event sits where its publisher was (upLatLng) when it was saved.
 * The lists filter by activityType (FindFragment's tiles, "1".."5"; none or "null" = all) and tell
 * the viewer (knum, else regKnum) whether they joined (isjoin "1"/"0"). saveActivityReg answers the
 * reasons SignUpDetailActivity shows: "succeed", "1" ended, "2" already signed up, "3" over the
 * limit, "4" sign-up deadline passed, else "failure".
 */
final class EventEndpoints extends Endpoints {

    /** How many events the banner shows. */
    private static final int BANNERS = 5;

    EventEndpoints(Store st) {
        super(st);
    }

    @Override
    void routes(StubServer s) {
        s.on("appActivity!getHotActivity.do", r -> ok(page(hot(typed(r)), r, e -> view(e, r))));
        s.on("appActivity!getJoinActivity.do", r -> listed(r, null, r.s("knum")));
        s.on("appActivity!getNearActivity.do", this::getNearActivity);
        s.on("appActivity!getListActivity.do", r -> listed(r, r.s("knum"), r.s("regKnum")));
        s.on("appActivity!getActivityInfo.do", this::getActivityInfo);
        s.on("appActivity!saveActivity.do", this::saveActivity);
        s.on("appActivity!saveFile.do", this::saveFile);
        s.on("appActivity!saveActivityReg.do", this::saveActivityReg);
        s.on("appActivity!getTopActivity.do", this::getTopActivity);
    }

    /** Events published by knum and/or joined by regKnum ("" = no such filter; both "" = none), newest first. */
    Object listed(Req r, String knum, String regKnum) {
        List<Rec> rows = new ArrayList<>();
        for (Rec e : newest(typed(r))) {
            boolean mine = knum != null && !knum.isEmpty(), joined = !regKnum.isEmpty();
            if ((mine || joined) && (!mine || e.is("knum", knum)) && (!joined || regOf(e, regKnum) != null)) rows.add(e);
        }
        return ok(page(rows, r, e -> view(e, r)));
    }

    /** Events within NEAR_KM of lat/lng, nearest first. */
    Object getNearActivity(Req r) {
        List<Rec> rows = new ArrayList<>();
        for (Rec e : typed(r)) if (km(r, e) >= 0 && km(r, e) <= NEAR_KM) rows.add(e);
        rows.sort(Comparator.comparingDouble(e -> km(r, e)));
        return ok(page(rows, r, e -> view(e, r)));
    }

    /** One event in data[0]; each call counts a view (browsenum), as Api.upClickForEvent shows. */
    Object getActivityInfo(Req r) {
        Rec e = st.events.get(r.s("activityId"));
        if (e == null) return fail(FAILED, "notexsit");
        bump(e, "browsenum");
        return ok(list(view(e, r)));
    }

    /**
     * A new event, or with activityId the publisher's edit of theirs (the fields sent replace the
     * stored ones). A subject and a start before the end are required; "image" adds a picture.
     */
    Object saveActivity(Req r) {
        Rec u = st.user(r.s("knum"));
        Rec e = r.has("activityId") ? st.events.get(r.s("activityId")) : new Rec("activityId", null, "knum", r.s("knum"),
                "browsenum", 0, "createtime", Store.now());
        if (u == null || e == null || !e.is("knum", u.s("knum"))) return fail(FAILED, "failure");
        Rec edit = new Rec();
        edit.putAll(e);
        for (String k : new String[]{"sendType", "activityType", "subject", "starttime", "endtime", "proCityArea", "address",
                "limitnum", "mobile", "remark", "isopen", "issignin", "status", "deadline"}) {
            if (r.has(k)) edit.put(k, r.s(k));
        }
        if (st.dictValue("acttype", edit.s("activityType"), 1) == null) edit.put("activityType", null);
        long start = time(edit.s("starttime")), end = time(edit.s("endtime"));
        if (edit.s("subject") == null || edit.s("subject").isEmpty() || start < 0 || end <= start) return fail(FAILED, "failure");
        if (e.s("activityId") == null) {
            edit.put("activityId", st.next("activity", 1));
            edit.put("lat", u.s("lat"));
            edit.put("lng", u.s("lng"));
        }
        st.events.put(edit.s("activityId"), edit);
        savePic(r, u.s("knum"), "activityId", edit.s("activityId"));
        return ok(list(view(edit, r)));
    }

    /** A picture of an event (multipart "image"); with fileId it replaces that picture. */
    Object saveFile(Req r) {
        Rec e = st.events.get(r.s("activityId"));
        Rec old = st.files.get(r.s("fileId"));
        Rec f = e == null ? null : savePic(r, e.s("knum"), "activityId", e.s("activityId"));
        if (f == null) return fail(FAILED, "failure");
        if (old != null && old.is("activityId", e.s("activityId"))) st.dropFile(old);
        return ok(list(photoView(f)));
    }

    Object saveActivityReg(Req r) {
        Rec e = st.events.get(r.s("activityId"));
        String knum = r.s("knum");
        int num = r.i("num", 0), limit = e == null ? 0 : parse(e.s("limitnum"));
        if (e == null || st.user(knum) == null || r.s("name").isEmpty() || r.s("mobile").isEmpty() || num < 1) {
            return fail(FAILED, "failure");
        }
        long now = System.currentTimeMillis(), deadline = time(e.s("deadline"));
        String reason = now >= time(e.s("endtime")) ? "1" : deadline >= 0 && now > deadline ? "4"
                : regOf(e, knum) != null ? "2" : limit > 0 && signed(e) + num > limit ? "3" : null;
        if (reason != null) return fail(FAILED, reason);
        Rec reg = new Rec("id", st.next("reg", 1), "activityId", e.s("activityId"), "knum", knum, "name", r.s("name"),
                "num", num, "mobile", r.s("mobile"), "remark", r.s("remark"), "createtime", Store.now());
        st.regs.add(reg);
        st.notice(e.s("knum"), knum, "报名了你的活动「" + e.s("subject") + "」，" + num + "人");
        return ok(list(reg)).with("reason", "succeed");
    }

    /** The banner: the hottest events that have a picture, each opening its detail (banner_type 1). */
    Object getTopActivity(Req r) {
        List<Rec> out = new ArrayList<>();
        for (Rec e : hot(new ArrayList<>(st.events.values()))) {
            List<Rec> pics = pics("activityId", e.s("activityId"));
            if (pics.isEmpty() || out.size() == BANNERS) continue;
            out.add(new Rec("id", e.s("activityId"), "activityId", e.s("activityId"), "imgLink", null,
                    "imgurl", pics.get(0).s("fileUrl"), "isShow", 1, "sort_num", out.size() + 1, "banner_type", 1));
        }
        return ok(out);
    }

    /** model.Event: counts as strings, pictures, sign-ups (listRegUser: knum) and the viewer's isjoin. */
    Rec view(Rec e, Req r) {
        String id = e.s("activityId"), viewer = r.has("knum") ? r.s("knum") : r.s("regKnum");
        List<Rec> pics = pics("activityId", id), regs = new ArrayList<>();
        for (Rec g : st.where(st.regs, "activityId", id)) regs.add(g.pick("knum"));
        double km = km(r, e);
        return byline(e.pick("activityId", "activityType", "knum", "subject", "starttime", "endtime", "deadline", "proCityArea",
                "address", "limitnum", "mobile", "remark", "isopen", "issignin", "sendType", "status", "lat", "lng", "createtime"),
                e.s("knum"))
                .with("typename", st.dictValue("acttype", e.s("activityType"), 1))
                .with("browsenum", "" + num(e, "browsenum"))
                .with("signnum", "" + signed(e))
                .with("isjoin", regOf(e, viewer) != null ? "1" : "0")
                .with("coverImg", pics.isEmpty() ? null : pics.get(0).s("fileUrl"))
                .with("listPic", pics)
                .with("listRegUser", regs)
                .with("distance", distance(km))
                .with("orderdistance", km < 0 ? null : "" + Math.round(km * 1000));
    }

    /** The events of the request's activityType, oldest first. */
    private List<Rec> typed(Req r) {
        String type = r.s("activityType");
        boolean all = type.isEmpty() || "null".equals(type);
        return all ? new ArrayList<>(st.events.values()) : st.where(st.events.values(), "activityType", type);
    }

    /** Most people signed up first, then most viewed, then newest. */
    private List<Rec> hot(List<Rec> rows) {
        List<Rec> l = newest(rows);
        l.sort(Comparator.comparingInt((Rec e) -> -signed(e)).thenComparingInt(e -> -num(e, "browsenum")));
        return l;
    }

    /** People signed up for an event (each sign-up counts its num). */
    private int signed(Rec e) {
        int n = 0;
        for (Rec g : st.where(st.regs, "activityId", e.s("activityId"))) n += num(g, "num");
        return n;
    }

    private Rec regOf(Rec e, String knum) {
        for (Rec g : st.where(st.regs, "activityId", e.s("activityId"))) if (g.is("knum", knum)) return g;
        return null;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException ex) {
            return 0;
        }
    }
}
