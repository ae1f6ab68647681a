package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for ShareSDK's OnekeyShare. show does nothing visible; it keeps the share it was
 * asked for (shown), with its title and url, so a test can see what was shared.
 */
public class OnekeyShare {

	/** The last share shown; only a test reads it. */
	public static OnekeyShare shown;

	public String title;

	public String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
		shown = this;
	}
}
