package com.solvonor.bride.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the endpoint groups: one handler method per action, registered in routes(). Replies
 * have the shape the app's BaseEntity parses: {"result":"200","reason":"success","data":[...]}.
 * result "200" is success and "500" "already exists"; other failures use "400".
 */
abstract class Endpoints {
    static final String OK = "200", EXISTS = "500", FAILED = "400";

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
}
