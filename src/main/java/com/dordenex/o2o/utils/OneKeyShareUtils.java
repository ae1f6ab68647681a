/*
 * Holds the base URLs for sharing a service or product page, plus a ShareSDK customization
 * callback. That callback rewrites share parameters only for WeChat targets.
 */
package com.dordenex.o2o.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.daldavio.o2o.R;
import com.dordenex.o2o.constant.AppContants;

public class OneKeyShareUtils {

	/**
	 * 分享项目的回调接口
	 * 
	 */
	public interface OneShareListener {
		/**
		 * 该回调需要在哪些地方去分享需要重写
		 */
		public void onShareClick();
	}

	/**
	 * The service or product id is appended to these URLs, so BASE_SHARE_PRODUCT_URL + "12" links
	 * to product 12.
	 */
	public static final String BASE_SHARE_SERVICE_URL = AppContants.BASE_URL
			+ "?app=public&mod=Profile&act=wap_servicePerson&service_id=";
	public static final String BASE_SHARE_PRODUCT_URL = AppContants.BASE_URL
			+ "?app=public&mod=Profile&act=wap_service&produce_id=";

	/**
	 * Holds the content, title, link and context it is constructed with, and applies them when
	 * ShareSDK invokes onShare.
	 */
	public static class CustomShareStype implements
			ShareContentCustomizeCallback {
		private String content;
		private String title;
		private String url;
		private Context mContext;

		public CustomShareStype(Context context, String content, String title,
				String url) {
			this.mContext = context;
			this.content = content;
			this.title = title;
			this.url = url;
		}

		@Override
		public void onShare(Platform platform,
				cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
			// Platforms are compared by reference with the instances ShareSDK returns by name. Any
			// other platform gets no changes and no share call from this method.
			if (platform == (ShareSDK.getPlatform("WechatMoments"))
					|| platform == (ShareSDK.getPlatform("Wechat"))) {
				if (!TextUtils.isEmpty(title)) {
					paramsToShare.setTitle(title);
				} else {
					// A null or empty title is sent as "".
					paramsToShare.setTitle("");
				}
				paramsToShare.setText(content);
				// The app icon is decoded again for every share and sent as the image data.
				Bitmap imageData = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.icon);
				paramsToShare.setImageData(imageData);
				paramsToShare.setUrl(url);
				// 设置分享内容类型为网页
				paramsToShare.setShareType(4);
				// The share is started here from inside the customization callback, using the
				// parameters just set.
				platform.share(paramsToShare);
			}
		};

	}
}
