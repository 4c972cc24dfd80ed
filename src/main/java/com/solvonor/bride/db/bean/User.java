package com.solvonor.bride.db.bean;

/**
 * 本地缓存的用户：头像、扣号、昵称
 */
public class User {

	private String headImg;
	private String knum;
	private String nickname;

	public User(String headImg, String knum, String nickname) {
		this.headImg = headImg;
		this.knum = knum;
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getKnum() {
		return knum;
	}

	public String getNickname() {
		return nickname;
	}
}
