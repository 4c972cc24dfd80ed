/*
 * Serializable wrapper for one page of photos, which MyMediaActivity parses from JSON.
 */
package com.solvonor.bride.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的照片列表应答
 */
public class MyPhotoList implements Serializable {

	private List<MyPhoto> data;

	public List<MyPhoto> getData() {
		return data;
	}
}
