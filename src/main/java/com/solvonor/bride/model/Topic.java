/*
 * Serializable topic record that mixes author fields, text content and string counters with two
 * nested lists. listPic reuses MyPhoto for the images, and listPraise holds Praise entries
 * carrying only a knum. Only the four counters have setters, so they are the only fields a caller
 * can change after the object is built.
 */
package com.solvonor.bride.model;

import java.io.Serializable;
import java.util.List;

/**
 * 话题：计数均为字符串，图片 listPic，点赞的人 listPraise
 */
public class Topic implements Serializable {

	private String topicId;
	private String knum;
	private String nickname;
	private String headImg;
	private String topics;
	private String subject;
	private String content;
	private String coverImg;
	/**
	 * Counters are strings, so a caller updating one must parse it, adjust it and write the text
	 * back.
	 */
	private String replyCount;
	private String clickNum;
	private String praiseNum;
	private String shareNum;
	/**
	 * Image entries share the MyPhoto type used by the photo list screen.
	 */
	private List<MyPhoto> listPic;
	private List<Praise> listPraise;

	/** 一个点赞的人 */
	public static class Praise implements Serializable {
		private String knum;

		public String getKnum() {
			return knum;
		}
	}

	public String getTopicId() {
		return topicId;
	}

	public String getKnum() {
		return knum;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getTopics() {
		return topics;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getClickNum() {
		return clickNum;
	}

	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public List<MyPhoto> getListPic() {
		return listPic;
	}

	public List<Praise> getListPraise() {
		return listPraise;
	}
}
