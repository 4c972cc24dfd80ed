package com.solvonor.bride.stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * appCollege!*: a user's collection of events (collType "1", listed as model.Event) and topics
 * ("2", model.Topic). checkColl answers reason "1"/"0"; addColl and delCollege "success" (also when
 * the state asked for is already held) or "failure".
 */
final class CollectEndpoints extends Endpoints {

    private final EventEndpoints events;
    private final TopicEndpoints topics;

    CollectEndpoints(Store st, EventEndpoints events, TopicEndpoints topics) {
        super(st);
        this.events = events;
        this.topics = topics;
    }

    @Override
    void routes(StubServer s) {
        s.on("appCollege!checkColl.do", r -> target(r) == null ? fail(FAILED, "failure") : ok().with("reason", entry(r) != null ? "1" : "0"));
        s.on("appCollege!addColl.do", r -> set(r, true));
        s.on("appCollege!delCollege.do", r -> set(r, false));
        s.on("appCollege!getMyCollList.do", this::getMyCollList);
    }

    Object set(Req r, boolean on) {
        if (target(r) == null) return fail(FAILED, "failure");
        Rec c = entry(r);
        if (on && c == null) {
            st.collections.add(new Rec("collType", r.s("collType"), "knum", r.s("knum"), "colledId", r.s("colledId"), "createtime", Store.now()));
        } else if (!on && c != null) {
            st.collections.remove(c);
        }
        return ok();
    }

    /** What knum collected of collType, last collected first. */
    Object getMyCollList(Req r) {
        List<Rec> rows = new ArrayList<>();
        for (Rec c : newest(st.where(st.collections, "knum", r.s("knum")))) {
            Rec t = c.is("collType", r.s("collType")) ? item(c.s("collType"), c.s("colledId")) : null;
            if (t != null) rows.add(t);
        }
        return ok(page(rows, r, t -> "1".equals(r.s("collType")) ? events.view(t, r) : topics.view(t)));
    }

    /** The collected item (event or topic) named by collType and colledId, if the user exists. */
    private Rec target(Req r) {
        return st.user(r.s("knum")) == null ? null : item(r.s("collType"), r.s("colledId"));
    }

    private Rec item(String collType, String id) {
        return "1".equals(collType) ? st.events.get(id) : "2".equals(collType) ? st.topics.get(id) : null;
    }

    private Rec entry(Req r) {
        for (Rec c : st.where(st.collections, "knum", r.s("knum"))) {
            if (c.is("collType", r.s("collType")) && c.is("colledId", r.s("colledId"))) return c;
        }
        return null;
    }
}
