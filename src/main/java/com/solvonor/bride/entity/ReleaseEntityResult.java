/*
 * Models a list of user posts with their pictures, likes and counters. Every nested type is
 * Serializable, so a post can be passed whole through Java serialization. Fields inherited from
 * BaseEntity are not part of that serialized form, because BaseEntity does not implement
 * Serializable. Two posts are equal when their author knum, releaseid and themeid all match.
 */
package com.solvonor.bride.entity;

import java.io.Serializable;
import java.util.List;

public class ReleaseEntityResult extends BaseEntity<List<ReleaseEntityResult.ReleaseEntity>> implements Serializable {
    public static class ReleaseEntity implements Serializable{

        /**
         * knum :
         * releaseid :
         * content :
         * mobile :
         * nickname :
         * headImg :
         * tag :
         * lng :
         * lat :
         * createtime :
         * themeid :
         * themename :
         * listPic : [{"id":"","releaseId":"","fileUrl":"","flag":""}]
         * listPraise : [{}]
         */

        public String knum;
        public String releaseid;
        public String content;
        public String mobile;
        public String nickname;
        public String headImg;
        public String tag;
        public String lng;
        public String lat;
        public String createtime;
        public String themeid;
        public String themename;
        public int isAttention;// 添加关注 1-已关注，0-未关注
        public int shareNum;
        public int praiseNum;
        public int clickNum;
        public int fansCount;
        public int replyCount;
        public List<ListPicEntity> listPic;
        public List<ListPraiseEntity> listPraise;
        public String addressInfo;

        public String distance; // 距离

        /**
         * Any stored value other than 1 reads as not followed.
         */
        public boolean isAttention() {
            return isAttention == 1;
        }

        /**
         * Writes only 1 or 0, which keeps the int within the two values that isAttention() tests.
         */
        public void setIsAttention(boolean isAttention) {
            if (isAttention) {
                this.isAttention = 1;
            } else {
                this.isAttention = 0;
            }
        }


        public static class ListPicEntity implements Serializable{
            /**
             * id :
             * releaseId :
             * fileUrl :
             * flag :
             * width :
             * height :
             */

            public String id;
            public String releaseId;
            public String fileUrl;
            public String flag;
            /**
             * Width and height start at -1 rather than 0 when an instance is constructed, so a
             * size that was never filled in is distinct from a real size of 0.
             */
            public int width = -1;
            public int height = -1;
        }

        public static class ListPraiseEntity implements Serializable{
            /// 点赞人的list
            public String id;
            public String knum;
            public String createtime;
            public String releaseId;
            public String headImg;
            public String nickname;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The hash combines the same three fields that equals checks; with all three null it
            // is 31*(31*(31*1+0)+0)+0 = 29791.
            result = prime * result + ((knum == null) ? 0 : knum.hashCode());
            result = prime * result + ((releaseid == null) ? 0 : releaseid.hashCode());
            result = prime * result + ((themeid == null) ? 0 : themeid.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ReleaseEntity other = (ReleaseEntity) obj;
            // Each field is compared null-safely, so two posts with all three fields null are
            // equal.
            if (knum == null) {
                if (other.knum != null)
                    return false;
            } else if (!knum.equals(other.knum))
                return false;
            if (releaseid == null) {
                if (other.releaseid != null)
                    return false;
            } else if (!releaseid.equals(other.releaseid))
                return false;
            if (themeid == null) {
                if (other.themeid != null)
                    return false;
            } else if (!themeid.equals(other.themeid))
                return false;
            return true;
        }
    }

}
