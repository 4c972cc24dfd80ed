// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages the logged-in user exchanged with one user or in one group, oldest first. Filled
 * by EMChatManager.sendMessage.
 */
public class EMConversation {

	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	/** The other user's name, or the group id of a group conversation. */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** The newest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	synchronized void add(EMMessage message) {
		messages.add(message);
	}

	synchronized void clear() {
		messages.clear();
	}
}
