// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

/** The text of a message. */
public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
