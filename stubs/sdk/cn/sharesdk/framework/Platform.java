package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * Stand-in for ShareSDK's Platform and its ShareParams. Sharing does nothing.
 */
public class Platform {

	public void share(ShareParams params) {
	}

	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setImageData(Bitmap imageData) {
		}

		public void setUrl(String url) {
		}

		public void setShareType(int shareType) {
		}
	}
}
