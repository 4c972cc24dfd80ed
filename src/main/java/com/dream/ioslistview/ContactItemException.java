/*
 * Checked exception, built with or without a detail message.
 */
package com.dream.ioslistview;

public class ContactItemException extends Exception {

	public ContactItemException() {
		super();
	}

	public ContactItemException(String message) {
		super(message);
	}
}
