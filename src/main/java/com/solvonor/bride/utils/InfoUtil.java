/*
 * Keeps the signed-in user's session and profile as single keys in the app's shared preferences.
 * Each save hands its value to SharedPreferencesUtil.commenSave, and each get uses the matching
 * typed reader, so an unset string comes back as "", an unset int as 0 and the login flag as
 * false. A login flow calls saveLoginSuccess and the profile savers, checkLogin opens
 * LoginActivity while the flag is absent, and logout removes only the flag and the password
 * digest. A few getters write a default on their first read, and later reads return that stored
 * default.
 */
package com.solvonor.bride.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dream.library.utils.AbMd5;
import com.solvonor.bride.MApplication;
import com.solvonor.bride.common.Constants;
import com.solvonor.bride.login.activity.LoginActivity;

public class InfoUtil {

    public static void saveLoginSuccess() {
        SharedPreferencesUtil.commenSave("loginSuccess", true);
    }

    /**
     * True only after saveLoginSuccess has run and before logout removes the key; a fresh install
     * reads the false default.
     */
    public static boolean isLogin() {
        return SharedPreferencesUtil.getBoolValueFromKey("loginSuccess");
    }

    public static void saveKnum(String knum) {
        SharedPreferencesUtil.commenSave("myKnum", knum);
    }

    public static String getKnum() {
        return SharedPreferencesUtil.getValueFromKey("myKnum");
    }

    /**
     * The password itself stays in memory only, for the chat login right after signing in; the
     * preferences file keeps its digest, which isPwd checks a typed password against.
     */
    private static String pwd = "";

    /**
     * Sets both halves together: getPwd returns the plain value only within this process, while
     * isPwd uses the stored digest, so after a restart a password can still be checked but no
     * longer read.
     */
    public static void savePwd(String pwd) {
        InfoUtil.pwd = pwd;
        SharedPreferencesUtil.commenSave("pwd", AbMd5.MD5(pwd));
    }

    public static String getPwd() {
        return pwd;
    }

    public static boolean isPwd(String pwd) {
        return AbMd5.MD5(pwd).equals(SharedPreferencesUtil.getValueFromKey("pwd"));
    }

    public static void saveUid(String uid) {
        SharedPreferencesUtil.commenSave("uid", uid);
    }

    public static String getUid() {
        return SharedPreferencesUtil.getValueFromKey("uid");
    }

    public static void saveNickName(String nickName) {
        SharedPreferencesUtil.commenSave("myNickName", nickName);
    }

    public static String getNickName() {
        return SharedPreferencesUtil.getValueFromKey("myNickName");
    }

    /**
     * A null or empty URL is ignored, so an earlier avatar survives a profile update that carries
     * none.
     */
    public static void saveHeadImg(String imgurl) {
        if (!TextUtils.isEmpty(imgurl)) {
            SharedPreferencesUtil.commenSave("myHeadImg", imgurl);
        }
    }

    public static String getHeadImg() {
        return SharedPreferencesUtil.getValueFromKey("myHeadImg");
    }

    public static void saveMobile(String mobile) {
        SharedPreferencesUtil.commenSave("myMobile", mobile);
    }

    public static String getMobile() {
        return SharedPreferencesUtil.getValueFromKey("myMobile");
    }

    public static void saveSchool(String school) {
        SharedPreferencesUtil.commenSave("mySchool", school);
    }

    public static String getSchool() {
        return SharedPreferencesUtil.getValueFromKey("mySchool");
    }

    public static void saveSex(String sex) {
        // A null or empty value is stored as "男", so after any save getSex returns that default
        // instead of "".
        SharedPreferencesUtil.commenSave("mySex", TextUtils.isEmpty(sex) ? "男" : sex);
    }

    public static String getSex() {
        return SharedPreferencesUtil.getValueFromKey("mySex");
    }

    public static void saveAddress(String address) {
        SharedPreferencesUtil.commenSave("myAddress", address);
    }

    public static String getAddress() {
        return SharedPreferencesUtil.getValueFromKey("myAddress");
    }

    public static void saveXQ(String xq) {
        SharedPreferencesUtil.commenSave("myXQ", xq);
    }

    public static String getXQ() {
        return SharedPreferencesUtil.getValueFromKey("myXQ");
    }

    public static void saveXZ(String xz) {
        SharedPreferencesUtil.commenSave("myXZ", xz);
    }

    public static String getXZ() {
        return SharedPreferencesUtil.getValueFromKey("myXZ");
    }

    public static void saveZY(String zy) {
        SharedPreferencesUtil.commenSave("myZY", zy);
    }

    public static String getZY() {
        return SharedPreferencesUtil.getValueFromKey("myZY");
    }

    public static void saveRole(String role) {
        SharedPreferencesUtil.commenSave("myRole", role);
    }

    public static String getRole() {
        return SharedPreferencesUtil.getValueFromKey("myRole");
    }

    public static void saveBirthday(String birthday) {
        SharedPreferencesUtil.commenSave("myBirthday", birthday);
    }
    public static String getBirthday() {
        return SharedPreferencesUtil.getValueFromKey("myBirthday");
    }

    public static void saveSpecialSign(String sign) {
        SharedPreferencesUtil.commenSave("mySpecialSign", sign);
    }

    public static String getSpecialSign() {
        // When the stored value is empty, the placeholder sentence is written and then read back,
        // so it persists and later calls skip the write; saving "" brings the placeholder back on
        // the next read.
        if (SharedPreferencesUtil.getValueFromKey("mySpecialSign") == null || SharedPreferencesUtil.getValueFromKey("mySpecialSign").equals("")) {
            SharedPreferencesUtil.commenSave("mySpecialSign", "我很神秘，不留下任何信息");
        }
        return SharedPreferencesUtil.getValueFromKey("mySpecialSign");
    }

    public static void saveMyLongitude(String longitude) {
        SharedPreferencesUtil.commenSave("myLongitude", longitude);
    }

    public static String getMyLongitude() {
        // Uses the same read, default and write pattern as getSpecialSign: an unset longitude is
        // saved as "108" and then returned, still as a string for the caller to parse.
        if (SharedPreferencesUtil.getValueFromKey("myLongitude") == null || SharedPreferencesUtil.getValueFromKey("myLongitude").equals("")) {
            SharedPreferencesUtil.commenSave("myLongitude", "108");
        }
        return SharedPreferencesUtil.getValueFromKey("myLongitude");
    }

    public static void saveMyLatitude(String Latitude) {
        SharedPreferencesUtil.commenSave("myLatitude", Latitude);
    }

    public static String getMyLatitude() {
        // An unset latitude falls back to "34" and is persisted the same way, so this pair gives a
        // fixed point until both savers run.
        if (SharedPreferencesUtil.getValueFromKey("myLatitude") == null || SharedPreferencesUtil.getValueFromKey("myLatitude").equals("")) {
            SharedPreferencesUtil.commenSave("myLatitude", "34");
        }
        return SharedPreferencesUtil.getValueFromKey("myLatitude");
    }

    public static void saveScrollViewForX(int scroll) {
        SharedPreferencesUtil.commenSave("scrollX", scroll);
    }

    public static int getScrollViewForX() {
        // Returns 0 when nothing was saved (the getInt default), which cannot be told apart from a
        // saved position of 0.
        return SharedPreferencesUtil.getIntValueFromKey("scrollX");
    }

    public static void saveScrollViewForY(int scroll) {
        SharedPreferencesUtil.commenSave("scrollY", scroll);
    }

    public static int getScrollViewForY() {
        return SharedPreferencesUtil.getIntValueFromKey("scrollY");
    }

    /**
     * Starts LoginActivity from the application context instead of an Activity, which Android
     * allows only with FLAG_ACTIVITY_NEW_TASK; the call returns at once, so code after it must not
     * assume a logged-in user.
     */
    public static void checkLogin() {
        if (!isLogin()) {
            Intent intent =new Intent(MApplication.getsContext(),LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MApplication.getsContext().startActivity(intent);
        }
    }

    public static void saveSolvonorId(String solvonorId) {

    }

    public static String getSolvonorId() {
        return "";
    }

    public static void saveName(String name) {

    }

    public static String getName() {
        return "";
    }

    public static void saveCity(String city) {

    }

    public static String getCity() {
        return "";
    }

    public static void saveCityid(String cityid) {

    }

    public static String getCityid() {
        return "";
    }

    public static void saveGender(String gender) {

    }

    public static String getGender() {
        return "";
    }

    public static void saveTelphone(String telphone) {

    }

    public static String getTelphone() {
        return "";
    }

    public static void saveType(String type) {

    }

    public static String getType() {
        return "";
    }

    public static void saveAliOpenid(String openid) {

    }

    public static String getAliOpenid() {
        return "";
    }
    
    public static void saveAliItemid(String itemid) {

    }

    public static String getAliItemid() {
        return "";
    }


    public static void saveDeviceid(String deviceid) {

    }

    public static String getDeviceid() {
        return "";
    }

    // 清除登录标记和密码，其余用户信息保留
    public static void logout() {
        // Opens the same file that SharedPreferencesUtil uses, so these removals reach its
        // readers; both go into one synchronous commit, and the in-memory password is cleared
        // afterwards so getPwd also returns "".
        SharedPreferences preferences = MApplication.getsContext().getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("loginSuccess");
        editor.remove("pwd");
        editor.commit();
        pwd = "";
    }
}
