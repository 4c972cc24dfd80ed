package com.solvonor.bride.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Read-only dictionary data from data.txt: the agreement text (appInfo!getPapers), roles
 * (appUser!getRole), theme types (appRelease!getReType) and brands (appDict!getBrandList).
 * Activity types (section "acttype") are loaded too, for the event endpoints.
 */
final class DictEndpoints extends Endpoints {

    DictEndpoints(Store st) {
        super(st);
    }

    @Override
    void routes(StubServer s) {
        s.on("appInfo!getPapers.do", this::getPapers);
        s.on("appUser!getRole.do", this::getRole);
        s.on("appRelease!getReType.do", this::getReType);
        s.on("appDict!getBrandList.do", this::getBrandList);
    }

    /** AgreementActivity reads data[0].content. paper|id|title|content */
    Object getPapers(Req r) {
        List<Rec> out = new ArrayList<>();
        for (String[] p : st.dict("paper")) out.add(new Rec("id", p[0], "title", p[1], "content", p[2]));
        return out.isEmpty() ? fail(FAILED, "notexsit") : ok(out);
    }

    /** RoleEntityResult. role|roleid|rolename */
    Object getRole(Req r) {
        List<Rec> out = new ArrayList<>();
        for (String[] p : st.dict("role")) out.add(new Rec("roleid", p[0], "rolename", p[1]));
        return ok(out);
    }

    /** ThemeTypeEntityResult, the types of the flag sent (all if none). theme|typeid|typename|flag */
    Object getReType(Req r) {
        List<Rec> out = new ArrayList<>();
        for (String[] p : st.dict("theme")) {
            if (r.s("flag").isEmpty() || r.s("flag").equals(p[2])) out.add(new Rec("typeid", p[0], "typename", p[1], "flag", p[2]));
        }
        return ok(out);
    }

    /**
     * BrandEntityResult, filtered by pyIndex (first letter) and brandName (part of the name), paged.
     * brand|id|pyIndex|brandName|brandDes
     */
    Object getBrandList(Req r) {
        String py = r.s("pyIndex").toUpperCase(Locale.ROOT), name = r.s("brandName");
        List<Rec> out = new ArrayList<>();
        for (String[] p : st.dict("brand")) {
            if (!py.isEmpty() && !p[1].equalsIgnoreCase(py)) continue;
            if (!name.isEmpty() && !p[2].contains(name)) continue;
            out.add(new Rec("id", p[0], "createTime", null, "updateTime", null, "status", 1, "brandImage", null,
                    "brandDes", p[3], "pyIndex", p[1], "brandName", p[2]));
        }
        return ok(page(out, r));
    }
}
