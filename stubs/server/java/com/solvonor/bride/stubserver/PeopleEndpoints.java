package com.solvonor.bride.stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * appUser!* about people: search, nearby users (positions set by upLatLng), follows, fans and
 * friends (users who follow each other). Lists are of model.User (UserInfo), isAttention "已关注"/"未关注"
 * as seen by the knum sent. Follow words: AttentionUser/delAttention "success"/"failure" (FansList,
 * FollowPeopleList, DetailInformation), checkAttention/eachAttention "1"/"0". attentionAndCancel
 * toggles: a follow answers result "200", a cancel result "500" reason "cancel" (HotChirdFragment
 * reads only a success as "now followed").
 */
final class PeopleEndpoints extends Endpoints {

    PeopleEndpoints(Store st) {
        super(st);
    }

    @Override
    void routes(StubServer s) {
        s.on("appUser!searchFriendsList.do", this::searchFriendsList);
        s.on("appUser!upLatLng.do", this::upLatLng);
        s.on("appUser!getNearUser.do", this::getNearUser);
        s.on("appUser!checkAttention.do", r -> word(st.isFollowing(r.s("fromknum"), r.s("toknum"))));
        s.on("appUser!eachAttention.do", r -> word(st.isFollowing(r.s("fromknum"), r.s("toknum"))
                && st.isFollowing(r.s("toknum"), r.s("fromknum"))));
        s.on("appUser!AttentionUser.do", r -> follow(r, true));
        s.on("appUser!delAttention.do", r -> follow(r, false));
        s.on("appUser!attentionAndCancel.do", this::attentionAndCancel);
        s.on("appUser!getMyFans.do", r -> people(r, "toknum", "fromknum", null));
        s.on("appUser!getMyAttention.do", r -> people(r, "fromknum", "toknum", null));
        s.on("appUser!getMyFriends.do", r -> people(r, "fromknum", "toknum", r.s("searchContext")));
    }

    /** Users whose nickname, knum or mobile holds searchContext. */
    Object searchFriendsList(Req r) {
        String word = r.s("searchContext");
        List<Rec> rows = new ArrayList<>();
        for (Rec u : st.users.values()) if (!word.isEmpty() && matches(u, word, "nickname", "knum", "mobile")) rows.add(u);
        return ok(page(rows, r, u -> userView(u, null)));
    }

    Object upLatLng(Req r) {
        Rec u = st.user(r.s("knum"));
        try {
            Double.parseDouble(r.s("lat"));
            Double.parseDouble(r.s("lng"));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) return fail(FAILED, "failure");
        u.put("lat", r.s("lat"));
        u.put("lng", r.s("lng"));
        return ok();
    }

    /** Other users with a position within NEAR_KM of lat/lng, nearest first, with lat, lng and distance. */
    Object getNearUser(Req r) {
        List<Rec> rows = new ArrayList<>();
        for (Rec u : st.users.values()) {
            double d = km(r, u);
            if (d >= 0 && d <= NEAR_KM && !u.is("knum", r.s("knum"))) rows.add(u);
        }
        rows.sort((a, b) -> Double.compare(km(r, a), km(r, b)));
        return ok(page(rows, r, u -> userView(u, r.s("knum")).with("lat", u.s("lat")).with("lng", u.s("lng"))
                .with("distance", distance(km(r, u)))));
    }

    /** fromknum follows (or stops following) toknum; asking for the state already held succeeds too. */
    Object follow(Req r, boolean on) {
        String from = r.s("fromknum"), to = r.s("toknum");
        if (st.user(from) == null || st.user(to) == null || from.equals(to)) return fail(FAILED, "failure");
        if (on && !st.isFollowing(from, to)) {
            st.follows.add(new Rec("fromknum", from, "toknum", to, "createtime", Store.now()));
            st.notice(to, from, "关注了你");
        } else if (!on) {
            st.follows.removeIf(f -> f.is("fromknum", from) && f.is("toknum", to));
        }
        return ok(list(new Rec("isAttention", on ? 1 : 0)));
    }

    Object attentionAndCancel(Req r) {
        boolean cancel = st.isFollowing(r.s("fromknum"), r.s("toknum"));
        Rec reply = (Rec) follow(r, !cancel);
        return cancel && reply.is("result", OK) ? reply.with("result", EXISTS).with("reason", "cancel") : reply;
    }

    /**
     * The users on the other side (other) of knum's follows (knum on side self), newest first:
     * getMyFans, getMyAttention; with a filter (getMyFriends) only those who follow knum back,
     * whose nickname or knum holds the text.
     */
    Object people(Req r, String self, String other, String friendsLike) {
        String knum = r.s("knum");
        List<Rec> rows = new ArrayList<>();
        for (Rec f : newest(st.where(st.follows, self, knum))) {
            Rec u = st.user(f.s(other));
            if (u == null) continue;
            if (friendsLike != null && (!st.isFollowing(u.s("knum"), knum) || !matches(u, friendsLike, "nickname", "knum"))) continue;
            rows.add(u);
        }
        return ok(page(rows, r, u -> userView(u, knum)));
    }

    /** reason "1" or "0". */
    private static Rec word(boolean yes) {
        return ok().with("reason", yes ? "1" : "0");
    }
}
