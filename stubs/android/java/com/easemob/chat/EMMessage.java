// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat message with a text body. Made with createSendMessage and sent with
 * EMChatManager.sendMessage, which fills in the sender and the time; each receiver gets its own
 * copy with direct RECEIVE.
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** SEND for a message of the logged-in user, RECEIVE for one that came from another user. */
	public Direct direct = Direct.SEND;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private TextMessageBody body;
	private String from;
	private String to;
	private long msgTime;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void addBody(TextMessageBody messageBody) {
		body = messageBody;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** The receiver: a user name in a single chat, the group id in a group chat. */
	public void setReceipt(String username) {
		to = username;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	/** Milliseconds since 1970 when the message was sent; 0 before it is sent. */
	public long getMsgTime() {
		return msgTime;
	}

	public void setChatType(ChatType type) {
		chatType = type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	void stamp(String sender, long time) {
		from = sender;
		msgTime = time;
		direct = Direct.SEND;
	}

	/** The copy a receiver keeps. */
	EMMessage received() {
		EMMessage m = new EMMessage(type);
		m.direct = Direct.RECEIVE;
		m.chatType = chatType;
		m.body = body;
		m.from = from;
		m.to = to;
		m.msgTime = msgTime;
		m.attributes.putAll(attributes);
		return m;
	}
}
