/*
 * Models a list of topic replies. The entries mirror release replies but carry topicId and a
 * subject instead of releaseId, and the avatar field is spelled headimg in lower case, so the JSON
 * key must use that spelling.
 */
package com.solvonor.bride.entity;

import java.util.List;

public class TopicReplyEntityResult extends BaseEntity<List<TopicReplyEntityResult.TopicReplyEntity>> {
    public static class TopicReplyEntity {

        /**
         * replyId :
         * replycontent :
         * replyknum :
         * replyname :
         * areknum :
         * arenickname :
         * createtime :
         * subject :
         * topicId :
         * headimg :
         * mobile :
         */

        public String replyId;
        public String replycontent;
        public String replyknum;
        public String replyname;
        public String areknum;
        public String arenickname;
        public String createtime;
        public String subject;
        public String topicId;
        public String headimg;
        public String mobile;
    }
}
