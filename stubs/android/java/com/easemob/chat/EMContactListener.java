// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

import java.util.List;

/** Contact changes for the logged-in user, set through EMContactManager.setContactListener. */
public interface EMContactListener {

	void onContactAdded(List<String> usernameList);

	void onContactDeleted(List<String> usernameList);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
