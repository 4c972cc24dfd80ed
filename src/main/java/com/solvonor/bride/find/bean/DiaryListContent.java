/*
 * Holds one diary list entry as strings plus two lists, one of pictures and one of praise entries.
 * It implements Serializable, so the whole entry, lists included, can be written with Java
 * serialization. It has no behaviour beyond field access. Every getter hands back the field as
 * stored and every setter overwrites it.
 */
package com.solvonor.bride.find.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiaryListContent implements Serializable {
	/**
	 * The string fields start non-null, so a fresh instance never returns null from these getters.
	 * Null appears only after a setter is given null.
	 */
	private String clickNum="";
	private	String content="'";
	private String createtime="";
	private	String diaryid="'";
	private	String distance="";
	private	String knum="";
	private	String lat="";
	/**
	 * Starts as an empty list rather than null, so a caller can iterate it or check its size
	 * without a null check until setListPic replaces it.
	 */
	private	List<ListPic> listPic=new ArrayList<ListPic>();
	private	String lbg="";
	private	String mobile="";
	private	String nickname="";
	private	String replyCount="";
	private	String shareNum="";
	private	String tag="";
	private	String themeid="";
	private	String themename="";
	private	String praiseNum="";
	private String headImg="";
	private String releaseid="";
	/**
	 * Also starts empty. When the entry is serialized, the elements are serialized too, so each
	 * ListPraise and ListPic object must itself be serializable or writing fails with
	 * NotSerializableException.
	 */
	private List<ListPraise> listPraise=new ArrayList<ListPraise>();
	
	public String getReleaseid() {
		return releaseid;
	}
	public void setReleaseid(String releaseid) {
		this.releaseid = releaseid;
	}
	public List<ListPraise> getListPraise() {
		return listPraise;
	}
	/**
	 * Stores the given list reference itself. Later changes the caller makes to that list show up
	 * in this entry, and passing null makes getListPraise return null.
	 */
	public void setListPraise(List<ListPraise> listPraise) {
		this.listPraise = listPraise;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getClickNum() {
		return clickNum;
	}
	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getDiaryid() {
		return diaryid;
	}
	public void setDiaryid(String diaryid) {
		this.diaryid = diaryid;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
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
	/**
	 * Returns the stored list, not a copy. Adding to or removing from the result changes this
	 * entry directly.
	 */
	public List<ListPic> getListPic() {
		return listPic;
	}
	public void setListPic(List<ListPic> listPic) {
		this.listPic = listPic;
	}
	public String getLbg() {
		return lbg;
	}
	public void setLbg(String lbg) {
		this.lbg = lbg;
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
	public String getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}
	public String getShareNum() {
		return shareNum;
	}
	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getThemeid() {
		return themeid;
	}
	public void setThemeid(String themeid) {
		this.themeid = themeid;
	}
	public String getThemename() {
		return themename;
	}
	public void setThemename(String themename) {
		this.themename = themename;
	}
	/**
	 * Counts such as praiseNum, clickNum, shareNum and replyCount are kept as text. A caller that
	 * needs a number must parse it and handle the empty default.
	 */
	public String getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}
}
