/*
 * Holds one reply on a diary as ten String fields: the reply text, its id and creation time, the
 * diary id, and user fields such as names, mobile and head image. Accessors store and return
 * values unchanged, with no checks.
 */
package com.solvonor.bride.model;

/**日记评论
  */
public class DiaryReply{

	private String areknum;
	private String arenickname;
	/**
	 * Creation time is raw text; nothing here parses or orders it.
	 */
	private String createtime;
	/**
	 * Links the reply to its diary. toString prints this value under the key releaseId, not
	 * diaryId, so search logs for that key.
	 */
	private String diaryId;
	private String headImg;
	private String mobile;
	private String replyId;
	private String replycontent;
	private String replyknum;
	private String replyname;

	public String getAreknum() {
		return areknum;
	}

	public void setAreknum(String areknum) {
		this.areknum = areknum;
	}

	public String getArenickname() {
		return arenickname;
	}

	public void setArenickname(String arenickname) {
		this.arenickname = arenickname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(String diaryId) {
		this.diaryId = diaryId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public String getReplyknum() {
		return replyknum;
	}

	public void setReplyknum(String replyknum) {
		this.replyknum = replyknum;
	}

	public String getReplyname() {
		return replyname;
	}

	public void setReplyname(String replyname) {
		this.replyname = replyname;
	}

	@Override
	public String toString() {
		// Lists all ten fields in declaration order.
		return "DiaryReply [areknum=" + areknum + ", arenickname=" + arenickname
				+ ", createtime=" + createtime + ", releaseId=" + diaryId
				+ ", headImg=" + headImg + ", mobile=" + mobile + ", replyId="
				+ replyId + ", replycontent=" + replycontent + ", replyknum="
				+ replyknum + ", replyname=" + replyname + "]";
	}

}
