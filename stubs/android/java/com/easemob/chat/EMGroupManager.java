// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups of this device, in memory; the same store stands for the server and the local copy.
 * getGroup and getAllGroups show only groups the logged-in user belongs to. Every call that
 * throws EaseMobException does so when nobody is logged in, the group is unknown, or the user
 * lacks the right (only the owner renames, adds users or deletes; the owner cannot just exit).
 */
public class EMGroupManager {

	public static final int DEFAULT_MAX_USERS = 200;

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastId = System.currentTimeMillis();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Groups stay in memory, so there is nothing to load. */
	public void loadAllGroups() {
	}

	/** The logged-in user's groups, in creation order; empty when nobody is logged in. */
	public synchronized List<EMGroup> getAllGroups() {
		String me = EMChatManager.getInstance().currentUserOrNull();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup g : groups.values()) {
			if (g.isMember(me)) {
				list.add(g);
			}
		}
		return list;
	}

	/** The stored group if the logged-in user belongs to it, else null. */
	public synchronized EMGroup getGroup(String groupId) {
		EMGroup g = groups.get(groupId);
		return g != null && g.isMember(EMChatManager.getInstance().currentUserOrNull()) ? g : null;
	}

	/** Creates a group owned by the logged-in user, with the given members added. */
	public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members,
			boolean allowInvite) throws EaseMobException {
		String me = EMChatManager.getInstance().requireUser();
		EMGroup g = new EMGroup(Long.toString(++lastId));
		g.init(groupName, desc, me, allowInvite);
		if (!g.addMembers(members)) {
			throw new EaseMobException("more than " + DEFAULT_MAX_USERS + " members");
		}
		groups.put(g.getGroupId(), g);
		return g;
	}

	/** A fresh copy of the stored group (any existing group, member or not). */
	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMChatManager.getInstance().requireUser();
		return stored(groupId).copy();
	}

	/** Stores the group, or copies its state into the stored group with the same id. */
	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		if (group == null || group.getGroupId() == null) {
			return;
		}
		EMGroup old = groups.get(group.getGroupId());
		if (old == null) {
			groups.put(group.getGroupId(), group);
		} else if (old != group) {
			old.copyFrom(group);
		}
	}

	public synchronized void changeGroupName(String groupId, String groupName) throws EaseMobException {
		owned(groupId).setGroupName(groupName);
	}

	/** The owner adds users to the group directly. */
	public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		add(owned(groupId), newMembers);
	}

	/** A member invites users; invitations are accepted at once (the SDK's default). */
	public synchronized void inviteUser(String groupId, String[] beInvitedUsernames, String reason)
			throws EaseMobException {
		EMGroup g = joined(groupId);
		if (!g.getOwner().equals(EMChatManager.getInstance().requireUser()) && !g.allowsInvites()) {
			throw new EaseMobException("only the owner may invite to this group");
		}
		add(g, beInvitedUsernames);
	}

	/** The logged-in member stops taking the group's messages. */
	public synchronized void blockGroupMessage(String groupId) throws EaseMobException {
		joined(groupId).setMsgBlocked(EMChatManager.getInstance().requireUser(), true);
	}

	public synchronized void unblockGroupMessage(String groupId) throws EaseMobException {
		joined(groupId).setMsgBlocked(EMChatManager.getInstance().requireUser(), false);
	}

	/** A member other than the owner leaves the group, and keeps no conversation of it. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		String me = EMChatManager.getInstance().requireUser();
		synchronized (this) {
			EMGroup g = joined(groupId);
			if (me.equals(g.getOwner())) {
				throw new EaseMobException("the owner cannot leave the group, only delete it");
			}
			g.removeMember(me);
		}
		EMChatManager.getInstance().dropConversations(groupId, me);
	}

	/** The owner deletes the group; nobody keeps a conversation of it. */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		synchronized (this) {
			groups.remove(owned(groupId).getGroupId());
		}
		EMChatManager.getInstance().dropConversations(groupId, null);
	}

	synchronized boolean exists(String groupId) {
		return groups.containsKey(groupId);
	}

	/** The members a message of sender to the group goes to; sender must be a member. */
	synchronized List<String> receivers(String groupId, String sender) throws EaseMobException {
		return joined(groupId).receivers(sender);
	}

	private void add(EMGroup g, String[] users) throws EaseMobException {
		if (!g.addMembers(users)) {
			throw new EaseMobException("the group would exceed " + g.getMaxUsers() + " members");
		}
	}

	private EMGroup stored(String groupId) throws EaseMobException {
		EMGroup g = groups.get(groupId);
		if (g == null) {
			throw new EaseMobException("group not found: " + groupId);
		}
		return g;
	}

	private EMGroup joined(String groupId) throws EaseMobException {
		String me = EMChatManager.getInstance().requireUser();
		EMGroup g = stored(groupId);
		if (!g.isMember(me)) {
			throw new EaseMobException("not a member of group " + groupId);
		}
		return g;
	}

	private EMGroup owned(String groupId) throws EaseMobException {
		EMGroup g = joined(groupId);
		if (!g.getOwner().equals(EMChatManager.getInstance().requireUser())) {
			throw new EaseMobException("only the owner may do this");
		}
		return g;
	}
}
