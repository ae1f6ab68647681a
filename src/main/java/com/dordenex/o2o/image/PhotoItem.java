/*
 * Describes one device image for the picker: id, full path, thumbnail path and selection flag,
 * Serializable so lists can travel in intent extras.
 */
package com.dordenex.o2o.image;

import java.io.Serializable;

/**
 * 单个照片实体类
 */
public class PhotoItem implements Serializable{

	private static final long serialVersionUID = 1L;

	/** 图片ID */
	public String imageId;
	
	/** 图片路径 */
	public String imagePath;
	
	/** 缩略图路径 */
	public String thumbnailPath;
	
	/** 图片是否选中 */
	public boolean isSelected = false;

}//PhotoItem
