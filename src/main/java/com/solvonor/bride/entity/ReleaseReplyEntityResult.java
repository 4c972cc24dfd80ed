/*
 * Models a list of replies to a release. Each entry links a reply id to its release, the replier's
 * knum and name, the addressed user's knum and nickname, a creation time, an avatar and a mobile
 * number, all stored as strings.
 */
package com.solvonor.bride.entity;

import java.util.List;

public class ReleaseReplyEntityResult extends BaseEntity<List<ReleaseReplyEntityResult.ReleaseReplyEntity>> {
    public static class ReleaseReplyEntity {

        /**
         * replyId :
         * releaseId :
         * replycontent :
         * replyknum :
         * replyname :
         * areknum :
         * arenickname :
         * createtime :
         * headImg:
         * mobile:
         */

        public String replyId;
        public String releaseId;
        public String replycontent;
        public String replyknum;
        public String replyname;
        public String areknum;
        public String arenickname;
        public String createtime;
        public String headImg;
        public String mobile;


    }
}
