/*
 * Holds the file path of one picked image; it is serializable so a list of them can travel as an
 * Intent extra.
 */
package com.cn.qi.photoselecter.model;

import java.io.Serializable;

/**
 * 一张选中的图片：媒体库中的文件路径
 */
public class PhotoModel implements Serializable {

	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
