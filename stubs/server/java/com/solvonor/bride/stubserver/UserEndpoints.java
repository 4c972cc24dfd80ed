package com.solvonor.bride.stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * appUser!*: login, sign-up in three steps, SMS codes, passwords, profile, third-party bindings,
 * counts, pictures and reports. Reply words follow the app's callers: BaseEntity.isSuccess()
 * (result "200") and isExist() (result "500") in login/activity, reason "succeed" for resetPwd
 * (ChangePasswordActivity) and saveReportInfo (TopicDetail/DetailInformation), else "success".
 */
final class UserEndpoints extends Endpoints {

    /** Third-party platforms: loginType, field of the account name, field of the uid, action suffix. */
    private static final String[][] PLATFORMS = {
            {"1", "qq", "qqUid", "QQ"}, {"2", "weixin", "wxUid", "Weixin"}, {"3", "weibo", "wbUid", "Weibo"}};

    /** Profile fields saveSecond takes over as sent. */
    private static final String[] PROFILE = {
            "nickname", "sex", "roleid", "xz", "address", "xq", "zy", "school", "birthday", "signatureContext"};

    UserEndpoints(Store st) {
        super(st);
    }

    @Override
    void routes(StubServer s) {
        s.on("appUser!login.do", this::login);
        s.on("appUser!checkMobile.do", this::checkMobile);
        s.on("appUser!checkIsCode.do", this::checkIsCode);
        s.on("appUser!saveFirst.do", this::saveFirst);
        s.on("appUser!saveSecond.do", this::saveSecond);
        s.on("appUser!saveThird.do", this::saveThird);
        s.on("appUser!sendSubCode.do", this::sendSubCode);
        s.on("appUser!updatePwd.do", this::updatePwd);
        s.on("appUser!resetPwd.do", this::resetPwd);
        s.on("appUser!getUserInfo.do", this::getUserInfo);
        s.on("appUser!getUserPic.do", this::getUserPic);
        s.on("appUser!getCountInfo.do", this::getCountInfo);
        s.on("appUser!binDingEmail.do", this::bindEmail);
        s.on("appUser!saveReportInfo.do", this::saveReportInfo);
        for (final String[] p : PLATFORMS) {
            s.on("appUser!binDing" + p[3] + ".do", r -> bind(r, p));
        }
    }

    // ---- login ----

    /** userName (mobile or knum) + pwd, or loginType (1 qq, 2 weixin, 3 weibo) + a bound uid. */
    Object login(Req r) {
        Rec u;
        if (r.has("loginType") || r.has("uid")) {
            String[] p = platform(r.s("loginType"));
            u = p == null ? null : st.userByField(p[2], r.s("uid"));
            if (u == null) return fail(FAILED, "notexsit");
        } else {
            String name = r.has("userName") ? r.s("userName") : r.s("mobile");
            u = st.userByName(name);
            if (u == null || !u.is("pwd", r.s("pwd"))) return fail(FAILED, "failure");
        }
        u.put("lastLogin", Store.now());
        return ok(list(loginView(u))).with("auth", auth(u));
    }

    // ---- sign-up: checkMobile -> (SMS) -> checkIsCode -> saveFirst -> saveSecond -> saveThird ----

    /** Registration: the number must not be registered yet; makes and "sends" a code. */
    Object checkMobile(Req r) {
        String m = r.s("mobile");
        if (!validMobile(m)) return fail(FAILED, "failure");
        if (st.userByMobile(m) != null) return fail(EXISTS, "exist");
        st.makeCode(m, "register");
        return ok();
    }

    Object checkIsCode(Req r) {
        Rec c = st.matchCode(r.s("mobile"), "register", r.s("code"));
        if (c == null) return fail(FAILED, "failure");
        c.put("verified", true);
        return ok();
    }

    /** Creates the account once the number's code was confirmed; the reply carries knum on top. */
    Object saveFirst(Req r) {
        String m = r.s("mobile"), pwd1 = r.s("pwd1"), pwd2 = r.s("pwd2");
        if (st.userByMobile(m) != null) return fail(EXISTS, "exist");
        if (!st.codeVerified(m, "register") || !validPwd(pwd1) || !pwd1.equals(pwd2)) return fail(FAILED, "failure");
        String knum = st.next("knum", 10000001);
        Rec u = new Rec("knum", knum, "mobile", m, "pwd", pwd1, "regstatus", "1", "createtime", Store.now());
        st.users.put(knum, u);
        st.dropCode(m);
        return ok(list(loginView(u))).with("knum", knum);
    }

    /** Profile: the fields sent, plus an optional head image (multipart field "image"). */
    Object saveSecond(Req r) {
        Rec u = st.user(r.s("knum"));
        if (u == null) return fail(FAILED, "notexsit");
        for (String k : PROFILE) if (r.has(k)) u.put(k, r.s(k));
        Req.Part image = r.file("image");
        if (image != null) u.put("headImg", st.saveUpload(u.s("knum"), "head", image).s("fileUrl"));
        raiseRegstatus(u, 2);
        return ok(list(loginView(u)));
    }

    /** Adds a baby to the user. */
    Object saveThird(Req r) {
        Rec u = st.user(r.s("knum"));
        if (u == null) return fail(FAILED, "notexsit");
        if (r.s("babyname").isEmpty()) return fail(FAILED, "failure");
        Rec b = new Rec("id", st.next("baby", 1), "knum", u.s("knum"));
        for (String k : new String[]{"babyname", "babysex", "babyxq", "babyBirthday", "babyschool"}) b.put(k, r.s(k));
        st.babies.add(b);
        raiseRegstatus(u, 3);
        return ok(list(b));
    }

    // ---- passwords ----

    /** Password reset: the number must be registered; makes and "sends" a code. */
    Object sendSubCode(Req r) {
        String m = r.s("mobile");
        if (st.userByMobile(m) == null) return fail(FAILED, "notexsit");
        st.makeCode(m, "password");
        return ok();
    }

    /** Password reset with the code from sendSubCode. */
    Object updatePwd(Req r) {
        String m = r.s("mobile"), pwd1 = r.s("pwd1"), pwd2 = r.s("pwd2");
        Rec u = st.userByMobile(m);
        if (u == null) return fail(FAILED, "notexsit");
        if (st.matchCode(m, "password", r.s("code")) == null || !validPwd(pwd1) || !pwd1.equals(pwd2)) {
            return fail(FAILED, "failure");
        }
        u.put("pwd", pwd1);
        st.dropCode(m);
        return ok();
    }

    /** Password change with the old password; ChangePasswordActivity expects reason "succeed". */
    Object resetPwd(Req r) {
        Rec u = st.userByMobile(r.s("mobile"));
        String pwd1 = r.s("pwd1");
        if (u == null || !u.is("pwd", r.s("oldpwd")) || !validPwd(pwd1) || !pwd1.equals(r.s("pwd2"))) {
            return fail(FAILED, "failure");
        }
        u.put("pwd", pwd1);
        return ok().with("reason", "succeed");
    }

    // ---- profile, counts, pictures ----

    /** model.UserInfo: data[0] is the user; isAttention is about fromknum, when sent. */
    Object getUserInfo(Req r) {
        Rec u = st.user(r.s("knum"));
        if (u == null) return fail(FAILED, "notexsit");
        return ok(list(userView(u, r.s("fromknum"))));
    }

    /** My pictures (every file the user uploaded), newest first, paged. */
    Object getUserPic(Req r) {
        Rec u = st.user(r.s("knum"));
        if (u == null) return fail(FAILED, "notexsit");
        List<Rec> out = new ArrayList<>();
        for (Rec f : page(st.filesOf(u.s("knum")), r)) out.add(photoView(f));
        return ok(out);
    }

    /** model.Count, all as strings. */
    Object getCountInfo(Req r) {
        String knum = r.s("knum");
        if (st.user(knum) == null) return fail(FAILED, "notexsit");
        return ok(list(new Rec("ActivityCount", "" + st.where(st.events.values(), "knum", knum).size(),
                "AttentionCount", "" + st.countFollowing(knum), "FansCount", "" + st.countFans(knum), "ImageCount", "" + st.filesOf(knum).size())));
    }

    // ---- bindings ----

    /** binDingQQ/Weixin/Weibo: stores the uid (and the account name, if sent) on the user. */
    Object bind(Req r, String[] p) {
        Rec u = st.user(r.s("knum"));
        if (u == null) return fail(FAILED, "notexsit");
        String uid = r.s("uid");
        if (uid.isEmpty()) return fail(FAILED, "failure");
        Rec other = st.userByField(p[2], uid);
        if (other != null && other != u) return fail(EXISTS, "exist");
        u.put(p[2], uid);
        if (!r.s(p[1]).isEmpty()) u.put(p[1], r.s(p[1]));
        return ok(list(loginView(u)));
    }

    Object bindEmail(Req r) {
        Rec u = st.user(r.s("knum"));
        if (u == null) return fail(FAILED, "notexsit");
        String email = r.s("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(FAILED, "failure");
        Rec other = st.userByField("email", email);
        if (other != null && other != u) return fail(EXISTS, "exist");
        u.put("email", email);
        return ok(list(loginView(u)));
    }

    /** A report on a user; the callers expect reason "succeed" or "failure". */
    Object saveReportInfo(Req r) {
        if (st.user(r.s("toknum")) == null || st.user(r.s("fromknum")) == null || r.s("content").isEmpty()) {
            return fail(FAILED, "failure");
        }
        Rec rep = new Rec("id", st.next("report", 1), "toknum", r.s("toknum"), "fromknum", r.s("fromknum"),
                "content", r.s("content"), "createtime", Store.now());
        st.reports.add(rep);
        return ok(list(rep)).with("reason", "succeed");
    }

    // ---- views ----

    /** LoginEntityResult.LoginEntity: the own full profile, first baby flattened plus listBaby. */
    Rec loginView(Rec u) {
        Rec v = u.pick("regstatus", "mobile", "qq", "weixin", "weibo", "email", "knum", "roleid", "lng", "nickname",
                "sex", "createtime", "lat", "pwd", "xq", "xz", "rolename", "headImg", "address", "zy", "pushId",
                "chatid", "isAttention", "inviting", "bjImg", "distance", "orderdistance", "babysex", "babyxq",
                "babyBirthday", "babyschool", "babyname", "school", "birthday", "signatureContext");
        for (String[] p : PLATFORMS) if (v.get(p[1]) == null) v.put(p[1], u.get(p[2]));
        v.put("rolename", rolename(u));
        v.put("chatid", u.s("knum"));
        List<Rec> babies = st.babiesOf(u.s("knum"));
        if (!babies.isEmpty()) {
            Rec b = babies.get(0);
            for (String k : new String[]{"babyname", "babysex", "babyxq", "babyBirthday", "babyschool"}) v.put(k, b.get(k));
        }
        v.put("listBaby", babies);
        return v;
    }

    /** LoginEntityResult.AuthEntity: a fresh token, create_time in java.util.Date's JSON form. */
    private Rec auth(Rec u) {
        Calendar c = Calendar.getInstance();
        Rec time = new Rec("date", "" + c.get(Calendar.DAY_OF_MONTH), "day", "" + (c.get(Calendar.DAY_OF_WEEK) - 1),
                "month", "" + c.get(Calendar.MONTH), "hours", "" + c.get(Calendar.HOUR_OF_DAY),
                "seconds", "" + c.get(Calendar.SECOND), "minutes", "" + c.get(Calendar.MINUTE),
                "time", c.getTimeInMillis(), "year", "" + (c.get(Calendar.YEAR) - 1900),
                "timezoneOffset", "" + (-(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000));
        String token = UUID.randomUUID().toString().replace("-", "");
        u.put("token", token);
        return new Rec("access_token", token, "application", "bride", "create_time", time, "del_flg", "0",
                "expires_in", "7200", "id", st.next("auth", 1));
    }

    private static void raiseRegstatus(Rec u, int step) {
        int now = u.s("regstatus") == null ? 0 : Integer.parseInt(u.s("regstatus"));
        if (step > now) u.put("regstatus", "" + step);
    }

    private static String[] platform(String loginType) {
        for (String[] p : PLATFORMS) if (p[0].equals(loginType)) return p;
        return null;
    }

    private static boolean validMobile(String m) {
        return m.matches("\\+?[0-9]{5,20}");
    }

    private static boolean validPwd(String p) {
        return p.length() >= 6 && p.length() <= 16;
    }
}
