package com.solvonor.bride.stubserver;

/**
 * appNotice!getNoticeList: a user's notices (model.NotifyInfo.Notify: noticetype "0" = 系统通知,
 * sendtime "yyyy-MM-dd HH:mm:ss", content), newest first. The server makes them (Store.notice) when
 * another user follows the user, replies to or praises their post or topic, or signs up for their event.
 */
final class NoticeEndpoints extends Endpoints {

    NoticeEndpoints(Store st) {
        super(st);
    }

    @Override
    void routes(StubServer s) {
        s.on("appNotice!getNoticeList.do", this::getNoticeList);
    }

    Object getNoticeList(Req r) {
        return ok(page(newest(st.where(st.notices, "knum", r.s("knum"))), r,
                n -> n.pick("id", "noticetype", "content", "sendtime")));
    }
}
