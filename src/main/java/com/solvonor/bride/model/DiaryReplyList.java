/*
 * Holds the data list of a comment-list response, one DiaryReply per entry.
 */
package com.solvonor.bride.model;

import java.util.List;

/**
 * 我收到的或发出的评论列表应答
 */
public class DiaryReplyList {

	private List<DiaryReply> data;

	public List<DiaryReply> getData() {
		return data;
	}
}
