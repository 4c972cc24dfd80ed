package com.solvonor.bride.stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * appTopic!*: topics (model.Topic, counts as strings) with a cover, pictures, praises and replies
 * (model.Reply: head image under "headimg"). The topic feed and its search (TopicFragment) answer
 * "notexsit" when empty; my topics (KouxinTopicFragment) and one topic by topicId parse JSON.
 * upPraise answers reason "succeed" (TopicDetailActivity).
 */
final class TopicEndpoints extends Endpoints {

    TopicEndpoints(Store st) {
        super(st);
    }

    @Override
    void routes(StubServer s) {
        s.on("appTopic!getTopicList.do", this::getTopicList);
        s.on("appTopic!saveTopic.do", this::saveTopic);
        s.on("appTopic!saveCoverImg.do", this::saveCoverImg);
        s.on("appTopic!saveFile.do", this::saveFile);
        s.on("appTopic!upClick.do", r -> up(r, "clickNum"));
        s.on("appTopic!upShare.do", r -> up(r, "shareNum"));
        s.on("appTopic!upPraise.do", this::upPraise);
        s.on("appTopic!saveTopicReply.do", this::saveTopicReply);
        s.on("appTopic!getTopicReplyList.do", this::getTopicReplyList);
    }

    /** One topic by topicId, else the topics of a user (knum) and/or matching a keyword (topics), newest first. */
    Object getTopicList(Req r) {
        if (r.has("topicId")) {
            Rec t = st.topics.get(r.s("topicId"));
            return t == null ? fail(FAILED, "notexsit") : ok(list(view(t)));
        }
        String word = r.s("topics");
        List<Rec> rows = new ArrayList<>();
        for (Rec t : newest(st.topics.values())) {
            if (r.has("knum") && !t.is("knum", r.s("knum"))) continue;
            if (word.isEmpty() || matches(t, word, "topics", "subject", "content")) rows.add(t);
        }
        List<Rec> out = page(rows, r, this::view);
        return r.has("knum") ? ok(out) : feed(out);
    }

    /** SendTopicEntityResult: the new topic's id on top. Topic, subject and content are required. */
    Object saveTopic(Req r) {
        String knum = r.s("knum");
        if (st.user(knum) == null || r.s("topics").isEmpty() || r.s("subject").isEmpty() || r.s("content").isEmpty()) {
            return fail(FAILED, "failure");
        }
        String id = st.next("topic", 1);
        Rec t = new Rec("topicId", id, "knum", knum, "topics", r.s("topics"), "subject", r.s("subject"),
                "content", r.s("content"), "coverImg", null, "lat", r.s("lat"), "lng", r.s("lng"),
                "clickNum", 0, "shareNum", 0, "createtime", Store.now());
        st.topics.put(id, t);
        return ok(list(view(t))).with("topicId", id);
    }

    /** The background picture (multipart "image"); replaces the former one. */
    Object saveCoverImg(Req r) {
        Rec t = st.topics.get(r.s("topicId"));
        Rec f = t == null || r.file("image") == null ? null : st.saveUpload(t.s("knum"), "cover", r.file("image"));
        if (f == null) return fail(FAILED, "failure");
        for (Rec old : st.where(st.files.values(), "coverOf", t.s("topicId"))) st.dropFile(old);
        t.put("coverImg", f.with("coverOf", t.s("topicId")).s("fileUrl"));
        return ok(list(photoView(f)));
    }

    /** One more picture of the topic (multipart "image"). */
    Object saveFile(Req r) {
        Rec t = st.topics.get(r.s("topicId"));
        Rec f = t == null ? null : savePic(r, t.s("knum"), "topicId", t.s("topicId"));
        return f == null ? fail(FAILED, "failure") : ok(list(photoView(f)));
    }

    Object up(Req r, String counter) {
        Rec t = st.topics.get(r.s("topicId"));
        if (t == null) return fail(FAILED, "notexsit");
        bump(t, counter);
        return ok(list(view(t)));
    }

    /** knum praises the topic, once: "succeed", else "exist" (already) or "failure". */
    Object upPraise(Req r) {
        Rec t = st.topics.get(r.s("topicId"));
        if (t == null || st.user(r.s("knum")) == null) return fail(FAILED, "failure");
        if (!praise("topicId", t.s("topicId"), t.s("knum"), r.s("knum"), "话题")) return fail(EXISTS, "exist");
        return ok(list(view(t))).with("reason", "succeed");
    }

    Object saveTopicReply(Req r) {
        Rec rep = saveReply(r, "topicId", st.topics.get(r.s("topicId")), "话题");
        return rep == null ? fail(FAILED, "failure") : ok(list(reply(rep)));
    }

    /** A topic's replies, newest first. */
    Object getTopicReplyList(Req r) {
        return ok(page(newest(st.where(st.replies, "topicId", r.s("topicId"))), r, this::reply));
    }

    /** model.Reply: as a post's reply, the head image under "headimg", plus the topic's subject. */
    private Rec reply(Rec rep) {
        Rec v = replyView(rep, "topicId");
        Rec t = st.topics.get(rep.s("topicId"));
        return v.with("headimg", v.remove("headImg")).with("subject", t == null ? null : t.s("subject"));
    }

    /** model.Topic: counts as strings, pictures (MyPhoto) and praises (knum ...). */
    Rec view(Rec t) {
        String id = t.s("topicId");
        return byline(t.pick("topicId", "knum", "topics", "subject", "content", "coverImg", "createtime", "lat", "lng"), t.s("knum"))
                .with("clickNum", "" + num(t, "clickNum"))
                .with("shareNum", "" + num(t, "shareNum"))
                .with("praiseNum", "" + st.where(st.praises, "topicId", id).size())
                .with("replyCount", "" + st.where(st.replies, "topicId", id).size())
                .with("listPic", pics("topicId", id))
                .with("listPraise", praiseList("topicId", id));
    }
}
