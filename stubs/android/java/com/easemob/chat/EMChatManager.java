// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

/**
 * Chat session of this device, kept in memory; no server is reached. login accepts any non-empty
 * user name (the password is not checked) and answers on a background thread. No messages ever
 * arrive without a server, so conversations stay empty and there is nothing to load or clear.
 */
public class EMChatManager {

	/** Error code given to EMCallBack.onError when the user name is empty. */
	public static final int ERROR_INVALID_USER_NAME = -1001;
	/** Error code of the EaseMobException thrown when nobody is logged in. */
	public static final int ERROR_NOT_LOGGED_IN = -1002;

	private static final EMChatManager INSTANCE = new EMChatManager();

	private volatile String currentUser;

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

	/** Nothing is stored on a server, so there are no conversations to load. */
	public void loadAllConversations() {
	}

	/** Conversations hold no messages here; returns true as the conversation is then empty. */
	public boolean clearConversation(String conversationId) {
		return true;
	}

	/** Makes the logged-in user and username contacts of each other (see EMContactManager). */
	public void acceptInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().accept(username);
	}
}
