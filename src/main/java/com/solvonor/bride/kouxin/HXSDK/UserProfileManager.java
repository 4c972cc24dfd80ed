package com.solvonor.bride.kouxin.HXSDK;

import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/** Keeps each chat user's avatar bytes in memory. */
public class UserProfileManager {

	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

	/**
	 * Stores a copy of data as the avatar of the logged-in chat user. Returns false, storing
	 * nothing, when data is null or nobody is logged in to chat.
	 */
	public synchronized boolean uploadUserAvatar(byte[] data) {
		String user = EMChatManager.getInstance().getCurrentUser();
		// An empty name counts as nobody logged in. data is checked first.
		if (data == null || user.length() == 0) {
			return false;
		}
		// Stored as a clone, so the caller changing its array afterwards does not change the
		// avatar; reads return clones for the same reason.
		avatars.put(user, data.clone());
		return true;
	}

	/** A copy of the stored avatar of username, or null if none. */
	public synchronized byte[] getUserAvatar(String username) {
		byte[] data = avatars.get(username);
		return data == null ? null : data.clone();
	}
}
