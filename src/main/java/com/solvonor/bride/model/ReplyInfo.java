/*
 * Wraps the data list of Reply entries for a topic.
 */
package com.solvonor.bride.model;

import java.util.List;

/**
 * 话题评论列表
 */
public class ReplyInfo {

	private List<Reply> data;

	public List<Reply> getData() {
		return data;
	}
}
