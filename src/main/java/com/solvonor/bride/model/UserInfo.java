/*
 * Serializable wrapper whose data field holds the list of User records.
 */
package com.solvonor.bride.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表应答
 */
public class UserInfo implements Serializable {

	private List<User> data;

	public List<User> getData() {
		return data;
	}
}
