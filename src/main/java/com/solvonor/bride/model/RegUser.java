/*
 * Serializable record of one registered user, holding only the knum.
 */
package com.solvonor.bride.model;

import java.io.Serializable;

/**
 * 活动的报名用户
 */
public class RegUser implements Serializable {

	private String knum;

	public String getKnum() {
		return knum;
	}
}
