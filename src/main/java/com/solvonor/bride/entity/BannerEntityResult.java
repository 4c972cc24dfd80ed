/*
 * Reply model for a banner list: the envelope's data is a list of BannerEntity, one per banner,
 * holding its link, image URL, show flag, sort number and type.
 */
package com.solvonor.bride.entity;

import java.util.List;

public class BannerEntityResult extends BaseEntity<List<BannerEntityResult.BannerEntity>> {
    public static class BannerEntity {

        /**
         * id : 1
         * activityId : 1
         * imgLink : 跳转链接
         * imgurl : 原图尺寸
         * isShow : 是否显示
         * sort_num : 排序
         */

        public String id;
        public String activityId;
        public String imgLink;
        public String imgurl;
        public int isShow;
        public int sort_num;
        public int banner_type;
    }
}
