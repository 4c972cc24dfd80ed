/*
 * Serializable user record whose fields are all strings, including stars, fans and the lat and lng
 * coordinates, so callers must convert them before doing arithmetic.
 */
package com.solvonor.bride.model;

import java.io.Serializable;

/**
 * 用户资料（搜索结果、粉丝、关注、附近的人、个人信息）
 */
public class User implements Serializable {

	private String knum;
	private String nickname;
	private String headImg;
	private String address;
	private String zy;
	private String stars;
	private String fans;
	private String sex;
	private String signatureContext;
	private String rolename;
	private String xz;
	private String xq;
	private String school;
	/**
	 * The only field with a setter, so a follow or unfollow can be shown on an existing object
	 * without reloading it.
	 */
	private String isAttention;
	/**
	 * Coordinates arrive as text and must be parsed before computing a distance.
	 */
	private String lat;
	private String lng;

	public String getKnum() {
		return knum;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getAddress() {
		return address;
	}

	public String getZy() {
		return zy;
	}

	public String getStars() {
		return stars;
	}

	public String getFans() {
		return fans;
	}

	public String getSex() {
		return sex;
	}

	public String getSignatureContext() {
		return signatureContext;
	}

	public String getRolename() {
		return rolename;
	}

	public String getXz() {
		return xz;
	}

	public String getXq() {
		return xq;
	}

	public String getSchool() {
		return school;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
