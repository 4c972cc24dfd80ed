/*
 * Public fields: a result string and a list of user head image entries.
 */
package com.solvonor.bride.model;

import java.util.List;

public class UserHeadImgList {
	public List<UserHeadImg> data;
	public String result;
	
	public class UserHeadImg {
		public String headImg;
		public String knum;
		public String nickname;
	}
}
