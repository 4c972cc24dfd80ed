// Stand-in for the emoji keyboard library com.tb.emoji, which cannot be had.
package com.tb.emoji;

/** One emoji: its code in a text ("[微笑]") and its picture. */
public class Emoji {

	private final String content;
	private final int imageRes;

	Emoji(String content, int imageRes) {
		this.content = content;
		this.imageRes = imageRes;
	}

	/** The code written into a text for this emoji. */
	public String getContent() {
		return content;
	}

	int getImageRes() {
		return imageRes;
	}
}
