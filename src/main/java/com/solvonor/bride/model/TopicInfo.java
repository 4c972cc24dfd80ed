/*
 * Wraps the data list of Topic entries for a topic list.
 */
package com.solvonor.bride.model;

import java.util.List;

/**
 * 话题列表
 */
public class TopicInfo {

	private List<Topic> data;

	public List<Topic> getData() {
		return data;
	}
}
