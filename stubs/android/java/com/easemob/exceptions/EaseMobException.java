// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.exceptions;

/** Checked failure of an SDK operation; errorCode is -1 unless a code is given. */
public class EaseMobException extends Exception {

	private final int errorCode;

	public EaseMobException(String message) {
		this(-1, message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
