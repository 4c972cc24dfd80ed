/*
 * Holds one contact as strings: a target ID, a display name, an avatar path, and optionally
 * solvonor_id and type. It implements Serializable, so it can be written with Java serialization.
 */
package com.solvonor.bride.find.bean;

import java.io.Serializable;

public class AliContactBean implements Serializable{
	private static final long serialVersionUID = -985532892901801049L;
	/**
	 * All five fields are plain strings. Any of them may be null when the matching constructor
	 * argument or setter value is null.
	 */
	private String showName,targetID,avatarPath,solvonor_id,type;
	
	/**
	 * This short constructor leaves solvonor_id and type null. Callers that read them must use the
	 * five-argument form or the setters.
	 */
	public AliContactBean(String userid, String name,String path) {
		this.targetID=userid;
		this.showName=name;
		this.avatarPath=path;
	}
	/**
	 * Full form that fills every field. The arguments are stored in a different order from their
	 * names: userid goes to targetID, name to showName, path to avatarPath, id to solvonor_id.
	 */
	public AliContactBean(String userid, String name,String path,String id,String type) {
		this.targetID=userid;
		this.showName=name;
		this.avatarPath=path;
		this.solvonor_id=id;
		this.type=type;
	}

	public String getTargetID() {
		return targetID;
	}
	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}
	public String getSolvonor_id() {
		return solvonor_id;
	}
	public void setSolvonor_id(String solvonor_id) {
		this.solvonor_id = solvonor_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setShowName(String showName){
		this.showName=showName;
	}
	public void setAvatarPath(String avatarPath){
		this.avatarPath=avatarPath;
	}
	
}
