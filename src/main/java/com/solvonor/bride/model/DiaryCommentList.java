/*
 * Wraps a result string and a list of DiaryComment entries; both are stored as given and may be
 * null.
 */
package com.solvonor.bride.model;

import java.util.List;

/**
 * 日记评论
 */
public class DiaryCommentList{
	
	private String result;

	private List<DiaryComment> data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<DiaryComment> getData() {
		return data;
	}

	public void setData(List<DiaryComment> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The list part relies on each DiaryComment's own toString.
		return "DiaryCommentList [result=" + result + ", data=" + data + "]";
	}

}
