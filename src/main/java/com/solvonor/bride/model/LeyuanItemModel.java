/*
 * Holds one public url String, set by the constructor.
 */
package com.solvonor.bride.model;

public class LeyuanItemModel extends BaseModel {
	public String url;
	
	public LeyuanItemModel(String url) {
		this.url = url;
	}
}
