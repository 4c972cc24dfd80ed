/*
 * Serializable wrapper whose data field carries the list of Event objects.
 */
package com.solvonor.bride.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表应答（列表与详情都放在 data 里）
 */
public class EventList implements Serializable {

	private List<Event> data;

	public List<Event> getData() {
		return data;
	}
}
