// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Chat session of this device, kept in memory; no server is reached. login accepts any non-empty
 * user name (the password is not checked) and answers on a background thread. Conversations of
 * every user that logged in on this device stay in memory: a message sent by the logged-in user
 * goes into the conversations of its receivers here (a group's members, except those who blocked
 * the group's messages).
 */
public class EMChatManager {

	/** Error code given to EMCallBack.onError when the user name is empty. */
	public static final int ERROR_INVALID_USER_NAME = -1001;
	/** Error code of the EaseMobException thrown when nobody is logged in. */
	public static final int ERROR_NOT_LOGGED_IN = -1002;

	private static final EMChatManager INSTANCE = new EMChatManager();

	private volatile String currentUser;
	/** user -> (conversation id -> conversation). */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private long lastMsgTime;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Logs the user in on a background thread, delivers contact events waiting for that user to the
	 * contact listener, then calls onSuccess; an empty user name gets onError instead.
	 */
	public void login(final String username, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.trim().length() == 0) {
					if (callback != null) {
						callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
					}
					return;
				}
				currentUser = username;
				EMContactManager.getInstance().deliverPending();
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}, "EMChatManager-login").start();
	}

	/** Ends the session; contacts and groups stay in memory for the next login. */
	public void logout() {
		currentUser = null;
	}

	/** The logged-in user, or "" when nobody is logged in. */
	public String getCurrentUser() {
		String user = currentUser;
		return user == null ? "" : user;
	}

	String currentUserOrNull() {
		return currentUser;
	}

	String requireUser() throws EaseMobException {
		String user = currentUser;
		if (user == null) {
			throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in to the chat server");
		}
		return user;
	}

	/** Conversations stay in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/**
	 * The logged-in user's conversation with a user or group (a group id makes a group
	 * conversation), made empty when there is none yet; null when nobody is logged in.
	 */
	public synchronized EMConversation getConversation(String username) {
		String me = currentUser;
		return me == null ? null : conversationOf(me, username, EMGroupManager.getInstance().exists(username));
	}

	/** The logged-in user's conversations by id, empty ones included. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		String me = currentUser;
		return me == null ? new Hashtable<String, EMConversation>()
				: new Hashtable<String, EMConversation>(conversationsOf(me));
	}

	/** Empties the logged-in user's conversation; false when there is none. */
	public synchronized boolean clearConversation(String conversationId) {
		String me = currentUser;
		EMConversation c = me == null ? null : conversationsOf(me).get(conversationId);
		if (c == null) {
			return false;
		}
		c.clear();
		return true;
	}

	/**
	 * Sends a message of the logged-in user: it goes into the sender's conversation and into the
	 * receivers' ones, then callback.onSuccess is called on this thread. onError is called instead
	 * when nobody is logged in, the receiver is empty or the sender, or the sender is not a member
	 * of the group.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		try {
			deliver(message);
		} catch (EaseMobException e) {
			callback.onError(e.getErrorCode(), e.getMessage());
			return;
		}
		callback.onSuccess();
	}

	private synchronized void deliver(EMMessage message) throws EaseMobException {
		String me = requireUser();
		String to = message.getTo();
		if (to == null || to.length() == 0 || to.equals(me)) {
			throw new EaseMobException("no receiver other than the sender");
		}
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		List<String> receivers = group ? EMGroupManager.getInstance().receivers(to, me)
				: Collections.singletonList(to);
		lastMsgTime = Math.max(System.currentTimeMillis(), lastMsgTime + 1);
		message.stamp(me, lastMsgTime);
		conversationOf(me, to, group).add(message);
		for (String user : receivers) {
			conversationOf(user, group ? to : me, group).add(message.received());
		}
	}

	/** Drops a group's conversation of one user, or of every user (user null). */
	synchronized void dropConversations(String groupId, String user) {
		for (Map.Entry<String, Hashtable<String, EMConversation>> e : conversations.entrySet()) {
			if (user == null || user.equals(e.getKey())) {
				e.getValue().remove(groupId);
			}
		}
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new Hashtable<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversationOf(String user, String id, boolean group) {
		Hashtable<String, EMConversation> map = conversationsOf(user);
		EMConversation c = map.get(id);
		if (c == null) {
			c = new EMConversation(id, group);
			map.put(id, c);
		}
		return c;
	}

	/** Makes the logged-in user and username contacts of each other (see EMContactManager). */
	public void acceptInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().accept(username);
	}
}
