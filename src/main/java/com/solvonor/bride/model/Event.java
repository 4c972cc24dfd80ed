/*
 * Carries one activity for both list and detail screens: ids, types, text, times, place, counts
 * and flags as Strings, plus lists of photos and registered users. Accessors store and return
 * values unchanged, and the setters keep the given lists without copying them. Event is
 * Serializable, so an instance can be written whole; once either list is non-null, its MyPhoto or
 * RegUser elements must be serializable too, or writing fails.
 */
package com.solvonor.bride.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表和详情
 */
public class Event implements Serializable {

    /**
     * Identifier kept as text; nothing here checks it or keeps it unique.
     */
    private String activityId;
    /**
     * The type is held both as activityType and as typename; they are separate fields, and nothing
     * here keeps them in step.
     */
    private String activityType;
    private String address;
    private String browsenum;//浏览量
    /**
     * Image references are plain Strings; nothing here checks their form.
     */
    private String coverImg;
    /**
     * Creation, start and end times are raw text with no parsing, so any ordering or comparing
     * happens outside this class.
     */
    private String createtime;
    private String deadline;//截止时间
    /**
     * Two separate distance fields exist, and neither is computed here from lat and lng, so each
     * holds whatever value was set.
     */
    private String distance;
    private String endtime;
    private String headImg;
    /**
     * Flags are Strings rather than booleans, so callers compare text values; null means the value
     * was never set.
     */
    private String isjoin;
    private String isopen;
    private String issignin;
    private String knum;
    /**
     * Coordinates are kept as text and must be parsed before any arithmetic.
     */
    private String lat;
    /**
     * The limit and signnum are independent Strings; nothing here compares them.
     */
    private String limitnum;
    /**
     * Stored by reference, so changes to the list after setListPic are visible through getListPic,
     * and the reverse.
     */
    private List<MyPhoto> listPic;
    /**
     * Null until set; check before iterating.
     */
    private List<RegUser> listRegUser;
    /**
     * Set separately from lat, so one can be set while the other is still null.
     */
    private String lng;
    private String mobile;
    private String nickname;
    private String orderdistance;
    private String proCityArea;//位置（省 市 区）
    private String remark;
    private String sendType;
    private String signnum;
    private String starttime;
    private String subject;
    private String typename;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }

    public String getIsopen() {
        return isopen;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public String getIssignin() {
        return issignin;
    }

    public void setIssignin(String issignin) {
        this.issignin = issignin;
    }

    public String getKnum() {
        return knum;
    }

    public void setKnum(String knum) {
        this.knum = knum;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLimitnum() {
        return limitnum;
    }

    public void setLimitnum(String limitnum) {
        this.limitnum = limitnum;
    }

    public List<MyPhoto> getListPic() {
        return listPic;
    }

    public void setListPic(List<MyPhoto> listPic) {
        this.listPic = listPic;
    }

    public List<RegUser> getListRegUser() {
        return listRegUser;
    }

    public void setListRegUser(List<RegUser> listRegUser) {
        this.listRegUser = listRegUser;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOrderdistance() {
        return orderdistance;
    }

    public void setOrderdistance(String orderdistance) {
        this.orderdistance = orderdistance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getSignnum() {
        return signnum;
    }

    public void setSignnum(String signnum) {
        this.signnum = signnum;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getBrowsenum() {
        return browsenum;
    }

    public void setBrowsenum(String browsenum) {
        this.browsenum = browsenum;
    }

    public String getProCityArea() {
        return proCityArea;
    }

    public void setProCityArea(String proCityArea) {
        this.proCityArea = proCityArea;
    }

    @Override
    public String toString() {
        // Includes both lists, so it calls toString on every photo and registered user, and the
        // output grows with list size. Fields appear in getter order, not declaration order.
        return "Event [activityId=" + activityId + ", activityType="
                + activityType + ", address=" + address + ", coverImg="
                + coverImg + ", createtime=" + createtime + ", distance="
                + distance + ", endtime=" + endtime + ", headImg=" + headImg
                + ", isjoin=" + isjoin + ", isopen=" + isopen + ", issignin="
                + issignin + ", knum=" + knum + ", lat=" + lat + ", limitnum="
                + limitnum + ", listPic=" + listPic + ", listRegUser="
                + listRegUser + ", lng=" + lng + ", mobile=" + mobile
                + ", nickname=" + nickname + ", orderdistance=" + orderdistance
                + ", remark=" + remark + ", sendType=" + sendType + ", signnum="
                + signnum + ", starttime=" + starttime + ", subject=" + subject
                + ", typename=" + typename + ", deadline=" + deadline
                + ", browsenum=" + browsenum + ", proCityArea=" + proCityArea
                + "]";
    }


}
