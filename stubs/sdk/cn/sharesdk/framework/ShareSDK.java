package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's ShareSDK. There are no platforms, so getPlatform answers null.
 */
public class ShareSDK {

	public static Platform getPlatform(String name) {
		return null;
	}
}
