package com.solvonor.bride.kouxin.HXSDK;

import com.solvonor.bride.kouxin.applib.controller.HXSDKHelper;
import com.solvonor.bride.kouxin.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's chat helper: keeps the chat contact list in memory (LoginActivity fills it after the
 * chat login) and owns the UserProfileManager. Get it through HXSDKHelper.getInstance().
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList = new HashMap<String, User>();
	private UserProfileManager userProfileManager;

	/** Replaces the in-memory contact list, keyed by user name; null clears it. */
	public synchronized void setContactList(Map<String, User> contacts) {
		// Stores a copy, so later changes to the caller's map do not alter the list.
		contactList = contacts == null ? new HashMap<String, User>() : new HashMap<String, User>(contacts);
	}

	/** The contact list held in memory (never null). */
	public synchronized Map<String, User> getContactList() {
		// Returns the held map itself, not a copy; changes made through it bypass this lock.
		return contactList;
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProfileManager == null) {
			// Created on first request, under the same lock, so only one instance is ever made.
			userProfileManager = new UserProfileManager();
		}
		return userProfileManager;
	}
}
