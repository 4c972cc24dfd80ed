/*
 * Holds an int event code and optional typed data in final fields; the one-argument constructor
 * sets data to null.
 */
package com.dream.library.eventbus;

/**
 * EventBus 事件载体：事件码加可选数据。
 */
public class EventCenter<T> {

	private final int eventCode;
	private final T data;

	public EventCenter(int eventCode) {
		this(eventCode, null);
	}

	public EventCenter(int eventCode, T data) {
		this.eventCode = eventCode;
		this.data = data;
	}

	public int getEventCode() {
		return eventCode;
	}

	public T getData() {
		return data;
	}
}
