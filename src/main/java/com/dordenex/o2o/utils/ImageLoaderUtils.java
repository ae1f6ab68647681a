/*
 * A singleton that displays URL images into ImageViews through Universal Image Loader with two
 * fixed option sets. DisplayImage uses placeholders and downsampling, and DisplayImage2 uses exact
 * stretched scaling with no placeholders. ImageLoader must be initialized with a configuration
 * before either display method is called.
 */
package com.dordenex.o2o.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.daldavio.o2o.R;

public class ImageLoaderUtils {

	/**
	 * The same default_image appears while loading, for an empty URI and on failure. The image is
	 * decoded at an integer downsample factor in RGB_565, which takes two bytes per pixel.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_image) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片
			.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
			.displayer(new SimpleBitmapDisplayer()) // 图片加载好后直接显示
			.delayBeforeLoading(1000) // 下载前的延迟时间
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			// 设置图片的解码类型//设置图片可以解码为什么样的格式
			.build(); // 构建完成

	
	
	/**
	 * Sets no placeholder images and scales the decoded image to the target size exactly,
	 * stretching it if needed.
	 */
	private final DisplayImageOptions options2 = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
	.displayer(new SimpleBitmapDisplayer()) // 图片加载好后直接显示
	.delayBeforeLoading(1000) // 下载前的延迟时间
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565)
	// 设置图片的解码类型//设置图片可以解码为什么样的格式
	.build(); // 构建完成
	
	
	private static final ImageLoaderUtils single = new ImageLoaderUtils();

	private ImageLoaderUtils() {
	}

	public static ImageLoaderUtils getInstance() {
		return single;
	}

	/**
	 * Each call starts loading only after the 1000 ms delay that both option sets configure.
	 */
	public void DisplayImage(String imageUrl, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}
	
	public void DisplayImage2(String imageUrl, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options2);
	}

}
