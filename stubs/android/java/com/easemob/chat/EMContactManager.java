// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contacts of every user that logged in on this device, in memory. addContact leaves an invitation
 * for the other user; acceptInvitation makes both users contacts of each other. Events meant for
 * another user (invited, agreed, deleted) wait until that user is logged in with a contact
 * listener set, as the real server would push them then. Events for the logged-in user go to the
 * listener at once, on the calling thread.
 */
public class EMContactManager {

	private static final int INVITED = 0, AGREED = 1, DELETED = 2;

	private static final EMContactManager INSTANCE = new EMContactManager();

	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** user -> events waiting for that user: {type, from, reason}. */
	private final Map<String, List<Object[]>> pending = new HashMap<String, List<Object[]>>();
	private volatile EMContactListener listener;

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/** Sets the listener and hands it the events waiting for the logged-in user. */
	public void setContactListener(EMContactListener contactListener) {
		listener = contactListener;
		deliverPending();
	}

	/** Invites username; nothing happens if it is already a contact. */
	public void addContact(String username, String reason) throws EaseMobException {
		String me = checkedUser(username);
		synchronized (this) {
			if (contactsOf(me).contains(username)) {
				return;
			}
			dropInvitation(username, me);
			pendingOf(username).add(new Object[] {INVITED, me, reason});
		}
	}

	/** Removes username from both contact lists and withdraws any invitation to it. */
	public void deleteContact(String username) throws EaseMobException {
		String me = checkedUser(username);
		boolean removed;
		synchronized (this) {
			removed = contactsOf(me).remove(username);
			contactsOf(username).remove(me);
			dropInvitation(username, me);
			if (removed) {
				pendingOf(username).add(new Object[] {DELETED, me, null});
			}
		}
		EMContactListener l = listener;
		if (removed && l != null) {
			l.onContactDeleted(Collections.singletonList(username));
		}
	}

	/** The logged-in user's contacts. */
	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contactsOf(EMChatManager.getInstance().requireUser()));
	}

	void accept(String username) throws EaseMobException {
		String me = checkedUser(username);
		boolean added;
		synchronized (this) {
			dropInvitation(me, username);
			added = contactsOf(me).add(username);
			contactsOf(username).add(me);
			if (added) {
				pendingOf(username).add(new Object[] {AGREED, me, null});
			}
		}
		EMContactListener l = listener;
		if (added && l != null) {
			l.onContactAdded(Collections.singletonList(username));
		}
	}

	void deliverPending() {
		String me = EMChatManager.getInstance().currentUserOrNull();
		EMContactListener l = listener;
		if (me == null || l == null) {
			return;
		}
		List<Object[]> events;
		synchronized (this) {
			events = pending.remove(me);
		}
		if (events == null) {
			return;
		}
		for (Object[] e : events) {
			String from = (String) e[1];
			if ((Integer) e[0] == INVITED) {
				l.onContactInvited(from, (String) e[2]);
			} else if ((Integer) e[0] == AGREED) {
				l.onContactAgreed(from);
				l.onContactAdded(Collections.singletonList(from));
			} else {
				l.onContactDeleted(Collections.singletonList(from));
			}
		}
	}

	private String checkedUser(String username) throws EaseMobException {
		String me = EMChatManager.getInstance().requireUser();
		if (username == null || username.length() == 0) {
			throw new EaseMobException("user name is empty");
		}
		if (username.equals(me)) {
			throw new EaseMobException("cannot be one's own contact");
		}
		return me;
	}

	/** Removes the invitation from inviter waiting for invitee. */
	private void dropInvitation(String invitee, String inviter) {
		List<Object[]> events = pending.get(invitee);
		if (events == null) {
			return;
		}
		for (Iterator<Object[]> it = events.iterator(); it.hasNext();) {
			Object[] e = it.next();
			if ((Integer) e[0] == INVITED && inviter.equals(e[1])) {
				it.remove();
			}
		}
	}

	private Set<String> contactsOf(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}

	private List<Object[]> pendingOf(String user) {
		List<Object[]> list = pending.get(user);
		if (list == null) {
			list = new ArrayList<Object[]>();
			pending.put(user, list);
		}
		return list;
	}
}
