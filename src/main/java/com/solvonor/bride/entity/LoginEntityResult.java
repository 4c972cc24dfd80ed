/*
 * Models a login reply. Beside the envelope's list of user records in data, it carries an auth
 * object with an access token and its creation time. The nested classes use their field names as
 * the JSON keys, so renaming a field changes which key it reads.
 */
package com.solvonor.bride.entity;

import java.util.List;

public class LoginEntityResult extends BaseEntity<List<LoginEntityResult.LoginEntity>> {

    /**
     * Sits at the top level next to data, not inside it.
     */
    public AuthEntity auth;

    /**
     * Token record; expires_in is stored as text, so any arithmetic on it needs parsing first.
     */
    public static class AuthEntity {
        /**
         * access_token :
         * application :
         * create_time :
         * del_flg :
         * expires_in :
         * id :
         */

        public String access_token;
        public String application;
        public CreateTimeEntity create_time;
        public String del_flg;
        public String expires_in;
        public String id;

        /**
         * Creation date split into parts; every part is text except time, which is a long.
         */
        public static class CreateTimeEntity {
            /**
             * date :
             * day :
             * month :
             * hours :
             * seconds :
             * minutes :
             * time :
             * year :
             * timezoneOffset :
             */

            public String date;
            public String day;
            public String month;
            public String hours;
            public String seconds;
            public String minutes;
            public long time;
            public String year;
            public String timezoneOffset;
        }
    }

    /**
     * One user record; every field here is a String, so numeric values such as lat, lng and
     * distance need parsing before use.
     */
    public static class LoginEntity {
        /**
         * regstatus :
         * mobile :
         * qq :
         * weixin :
         * weibo :
         * email :
         * knum :
         * roleid :
         * lng :
         * nickname :
         * sex :
         * createtime :
         * lat :
         * pwd :
         * xq :
         * xz :
         * rolename :
         * headImg :
         * address :
         * zy :
         * pushId :
         * chatid :
         * isAttention :
         * inviting :
         * bjImg :
         * distance :
         * orderdistance :
         * babysex :
         * babyxq :
         * babyBirthday :
         * babyschool :
         * babyname :
         * school :
         */

        public String regstatus;
        public String mobile;
        public String qq;
        public String weixin;
        public String weibo;
        public String email;
        public String knum;
        public String roleid;
        public String lng;
        public String nickname;
        public String sex;
        public String createtime;
        public String lat;
        public String pwd;
        public String xq;
        public String xz;
        public String rolename;
        public String headImg;
        public String address;
        public String zy;
        public String pushId;
        public String chatid;
        public String isAttention;
        public String inviting;
        public String bjImg;
        public String distance;
        public String orderdistance;
        public String babysex;
        public String babyxq;
        public String babyBirthday;
        public String babyschool;
        public String babyname;
        public String school;
        /**
         * Declared with a wildcard element type, so no element class is bound, and elements arrive
         * in whatever generic form the parser produces.
         */
        public List<?> listBaby;
    }
}
