/*
 * Wraps a notification response as a list of Notify entries. Each entry is a serializable set of
 * three string fields, read through getters only, so nothing here changes them after they are
 * filled.
 */
package com.solvonor.bride.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通知列表应答
 */
public class NotifyInfo implements Serializable {

	private List<Notify> data;

	public List<Notify> getData() {
		return data;
	}

	/**
	 * 一条通知：noticetype "0" 为系统通知，sendtime 形如 "yyyy-MM-dd HH:mm:ss"
	 */
	public static class Notify implements Serializable {

		private String noticetype;
		private String sendtime;
		private String content;

		public String getNoticetype() {
			return noticetype;
		}

		public String getSendtime() {
			return sendtime;
		}

		public String getContent() {
			return content;
		}
	}
}
