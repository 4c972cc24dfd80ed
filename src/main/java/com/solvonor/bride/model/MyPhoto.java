/*
 * Serializable photo entry; MyMediaActivity turns fileUrl into an absolute address before loading
 * it.
 */
package com.solvonor.bride.model;

import java.io.Serializable;

/**
 * 一张图片：服务器上的 id 与相对地址
 */
public class MyPhoto implements Serializable {

	private String id;
	private String fileUrl;

	public String getId() {
		return id;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
