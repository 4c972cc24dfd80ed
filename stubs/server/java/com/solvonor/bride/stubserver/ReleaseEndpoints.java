package com.solvonor.bride.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * appRelease!*: posts (ReleaseEntityResult.ReleaseEntity) with their pictures, praises and replies
 * (ReleaseReplyEntityResult), and the replies to me / by me (model.DiaryReply). The theme feeds
 * (HotChirdFragment, DiaryChildFragment), the feed of followed users (CareFragment) and the reply
 * list (CommentDetailActivity) answer "notexsit" when empty; a user's page (DetailInformationActivity)
 * and the single post by releaseId parse JSON.
 */
final class ReleaseEndpoints extends Endpoints {

    ReleaseEndpoints(Store st) {
        super(st);
    }

    @Override
    void routes(StubServer s) {
        s.on("appRelease!getList.do", this::getList);
        s.on("appRelease!getAttentionRelease.do", this::getAttentionRelease);
        s.on("appRelease!saveRelease.do", this::saveRelease);
        s.on("appRelease!saveFile.do", this::saveFile);
        s.on("appRelease!delete.do", this::delete);
        s.on("appRelease!upClick.do", r -> up(r, "clickNum"));
        s.on("appRelease!upShare.do", r -> up(r, "shareNum"));
        s.on("appRelease!upPraise.do", this::upPraise);
        s.on("appRelease!saveReleaseReply.do", this::saveReleaseReply);
        s.on("appRelease!getReleaseReplyList.do", this::getReleaseReplyList);
        s.on("appRelease!getMyReplyList.do", this::getMyReplyList);
    }

    /**
     * One post by releaseId (knum is then the viewer; paged like any list, so only page 1 holds it),
     * else the posts of a user (knum) and/or of a theme type (theme), newest first. isAttention is
     * about fromknum, or the viewer.
     */
    Object getList(Req r) {
        if (r.has("releaseId")) {
            Rec p = st.releases.get(r.s("releaseId"));
            if (p == null) return fail(FAILED, "notexsit");
            return ok(page(Collections.singletonList(p), r, x -> view(x, r, r.has("fromknum") ? r.s("fromknum") : r.s("knum"))));
        }
        List<Rec> rows = new ArrayList<>();
        for (Rec p : newest(st.releases.values())) {
            if ((!r.has("knum") || p.is("knum", r.s("knum"))) && (!r.has("theme") || p.is("themeid", r.s("theme")))) rows.add(p);
        }
        List<Rec> out = page(rows, r, p -> view(p, r, r.s("fromknum")));
        // a user's page (DetailInformationActivity) past the last post: data null ends its paging
        return r.has("theme") ? feed(out) : ok(out.isEmpty() ? null : out);
    }

    /** Posts of the users knum follows, and knum's own (CareFragment deletes those), newest first. */
    Object getAttentionRelease(Req r) {
        String knum = r.s("knum");
        List<Rec> rows = new ArrayList<>();
        for (Rec p : newest(st.releases.values())) if (p.is("knum", knum) || st.isFollowing(knum, p.s("knum"))) rows.add(p);
        return feed(page(rows, r, p -> view(p, r, knum)));
    }

    /** SaveReleaseEntityResult: the new post's id on top (and the post in data). */
    Object saveRelease(Req r) {
        String knum = r.s("knum");
        if (st.user(knum) == null || st.dictValue("theme", r.s("themeid"), 1) == null) return fail(FAILED, "failure");
        String id = st.next("release", 1);
        Rec p = new Rec("releaseid", id, "knum", knum, "themeid", r.s("themeid"), "content", r.s("content"), "tag", r.s("tag"),
                "lat", r.s("lat"), "lng", r.s("lng"), "addressInfo", r.s("addressInfo"), "clickNum", 0, "shareNum", 0,
                "createtime", Store.now());
        st.releases.put(id, p);
        return ok(list(view(p, r, knum))).with("id", id);
    }

    /** One picture (multipart "image") of a post; flag and status kept as sent. */
    Object saveFile(Req r) {
        Rec p = st.releases.get(r.s("releaseId"));
        Rec f = p == null ? null : savePic(r, p.s("knum"), "releaseId", p.s("releaseid"));
        return f == null ? fail(FAILED, "failure") : ok(list(f.pick("id", "releaseId", "fileUrl", "flag")));
    }

    /** Only the author (knum) deletes a post; its pictures, praises and replies go with it. */
    Object delete(Req r) {
        Rec p = st.releases.get(r.s("id"));
        if (p == null || !p.is("knum", r.s("knum"))) return fail(FAILED, "failure");
        String id = p.s("releaseid");
        st.releases.remove(id);
        st.replies.removeIf(x -> x.is("releaseId", id));
        st.praises.removeIf(x -> x.is("releaseId", id));
        for (Rec f : st.where(st.files.values(), "releaseId", id)) st.dropFile(f);
        return ok();
    }

    /** upClick / upShare: one more view or share; data[0] is the post with its counts. */
    Object up(Req r, String counter) {
        Rec p = st.releases.get(r.s("releaseId"));
        if (p == null) return fail(FAILED, "notexsit");
        bump(p, counter);
        return ok(list(view(p, r, null)));
    }

    /** knum praises the post, once. */
    Object upPraise(Req r) {
        Rec p = st.releases.get(r.s("releaseId"));
        if (p == null || st.user(r.s("knum")) == null) return fail(FAILED, "failure");
        if (!praise("releaseId", p.s("releaseid"), p.s("knum"), r.s("knum"), "日记")) return fail(EXISTS, "exist");
        return ok(list(view(p, r, r.s("knum"))));
    }

    Object saveReleaseReply(Req r) {
        Rec rep = saveReply(r, "releaseId", st.releases.get(r.s("releaseId")), "日记");
        return rep == null ? fail(FAILED, "failure") : ok(list(replyView(rep, "releaseId")));
    }

    /** A post's replies, newest first. */
    Object getReleaseReplyList(Req r) {
        List<Rec> rows = newest(st.where(st.replies, "releaseId", r.s("releaseId")));
        return feed(page(rows, r, x -> replyView(x, "releaseId")));
    }

    /** Replies to posts written by replyknum (sent) or to areknum (received), newest first; diaryId is the post. */
    Object getMyReplyList(Req r) {
        if (!r.has("replyknum") && !r.has("areknum")) return ok();
        List<Rec> rows = new ArrayList<>();
        for (Rec x : newest(st.replies)) {
            if (x.get("releaseId") != null && (!r.has("replyknum") || x.is("replyknum", r.s("replyknum")))
                    && (!r.has("areknum") || x.is("areknum", r.s("areknum")))) rows.add(x);
        }
        return ok(page(rows, r, x -> replyView(x, "releaseId").with("diaryId", x.s("releaseId"))));
    }

    /** ReleaseEntity: the post with its author, theme name, counts, pictures and praises. */
    private Rec view(Rec p, Req r, String viewer) {
        String id = p.s("releaseid"), knum = p.s("knum");
        Rec author = st.user(knum);
        return byline(p.pick("knum", "releaseid", "content", "tag", "lng", "lat", "createtime", "themeid", "addressInfo",
                "clickNum", "shareNum"), knum)
                .with("mobile", author == null ? null : author.s("mobile"))
                .with("themename", st.dictValue("theme", p.s("themeid"), 1))
                .with("isAttention", st.isFollowing(viewer, knum) ? 1 : 0)
                .with("fansCount", st.countFans(knum))
                .with("praiseNum", st.where(st.praises, "releaseId", id).size())
                .with("replyCount", st.where(st.replies, "releaseId", id).size())
                .with("listPic", pics("releaseId", id))
                .with("listPraise", praiseList("releaseId", id))
                .with("distance", distance(km(r, p)));
    }
}
