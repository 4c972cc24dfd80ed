// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A chat group; the member list includes the owner. Changed only through EMGroupManager. */
public class EMGroup {

	private final String groupId;
	private String groupName;
	private String description;
	private String owner;
	private final List<String> members = new ArrayList<String>();
	private boolean allowInvites;
	private int maxUsers = EMGroupManager.DEFAULT_MAX_USERS;
	/** Members who blocked the group's messages. */
	private final Set<String> blockedBy = new HashSet<String>();

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public synchronized String getGroupName() {
		return groupName;
	}

	public synchronized String getOwner() {
		return owner;
	}

	/** A copy of the member list. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	public synchronized int getAffiliationsCount() {
		return members.size();
	}

	public synchronized int getMaxUsers() {
		return maxUsers;
	}

	/** Whether the logged-in user blocked the group's messages. */
	public synchronized boolean isMsgBlocked() {
		return blockedBy.contains(EMChatManager.getInstance().currentUserOrNull());
	}

	synchronized void init(String name, String desc, String ownerName, boolean invites) {
		groupName = name;
		description = desc;
		owner = ownerName;
		allowInvites = invites;
		members.add(ownerName);
	}

	synchronized boolean isMember(String user) {
		return user != null && members.contains(user);
	}

	synchronized boolean allowsInvites() {
		return allowInvites;
	}

	synchronized void setGroupName(String name) {
		groupName = name;
	}

	synchronized void setMsgBlocked(String user, boolean blocked) {
		if (blocked) {
			blockedBy.add(user);
		} else {
			blockedBy.remove(user);
		}
	}

	/** Members other than sender who take the group's messages. */
	synchronized List<String> receivers(String sender) {
		List<String> list = new ArrayList<String>();
		for (String m : members) {
			if (!m.equals(sender) && !blockedBy.contains(m)) {
				list.add(m);
			}
		}
		return list;
	}

	synchronized void removeMember(String user) {
		members.remove(user);
		blockedBy.remove(user);
	}

	/** Adds the users not yet members; none is added if the group would exceed maxUsers. */
	synchronized boolean addMembers(String[] users) {
		List<String> fresh = new ArrayList<String>();
		if (users != null) {
			for (String u : users) {
				if (u != null && u.length() > 0 && !members.contains(u) && !fresh.contains(u)) {
					fresh.add(u);
				}
			}
		}
		if (members.size() + fresh.size() > maxUsers) {
			return false;
		}
		members.addAll(fresh);
		return true;
	}

	synchronized EMGroup copy() {
		EMGroup g = new EMGroup(groupId);
		g.copyFrom(this);
		return g;
	}

	void copyFrom(EMGroup other) {
		String name, desc, own;
		List<String> list;
		Set<String> blocked;
		boolean invites;
		int max;
		synchronized (other) {
			name = other.groupName;
			desc = other.description;
			own = other.owner;
			list = new ArrayList<String>(other.members);
			invites = other.allowInvites;
			blocked = new HashSet<String>(other.blockedBy);
			max = other.maxUsers;
		}
		synchronized (this) {
			groupName = name;
			description = desc;
			owner = own;
			members.clear();
			members.addAll(list);
			allowInvites = invites;
			blockedBy.clear();
			blockedBy.addAll(blocked);
			maxUsers = max;
		}
	}
}
