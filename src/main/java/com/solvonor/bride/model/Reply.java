/*
 * Topic comment record holding who replied, their avatar, the text and the creation time, all as
 * strings with getters only.
 */
package com.solvonor.bride.model;

/**
 * 话题评论：评论人 replyknum / replyname，头像 headimg（全小写）
 */
public class Reply {

	private String replyknum;
	private String replyname;
	private String headimg;
	private String replycontent;
	private String createtime;

	public String getReplyknum() {
		return replyknum;
	}

	public String getReplyname() {
		return replyname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public String getCreatetime() {
		return createtime;
	}
}
