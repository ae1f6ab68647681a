/*
 * Groups one image bucket: its name, a count starting at 0 and its PhotoItem list.
 */
package com.dordenex.o2o.image;

import java.util.List;

public class PhotoAlbum {
    public String bucketName;// 名称
    public int count = 0;// 图片数量
    public List<PhotoItem> imageList;// 图片列表
}
