package com.dordenex.o2o.core.network.http.config;

/**
 * @Description:  http属性配置
 */
public class HttpConfig {

	// 基础部分

	// 接口版本
	public static String API_VERSION = "1.0.0";    

	// 常用属性

	// 服务器接受的内容类型
	public static String CONTENT_TYPE = "application/xml;charset='UTF-8'";

	// 扩展属性
	// cookie
	public static String COOKIE = "coresec_secret";

	// 服务器
	public static String HOST = "203.0.113.10:28080";

	// user agent
	public static String USER_AGENT = "CoreSec/1.0";

	// 默认http Cache-Control属性
	public static String CACHE_CONTROL_DEFAULT = "private";

	// 默认http Pragma属性
	public static String PRAGMA_DEFAULT = "no-cache";

	// 默认http Accept-Encoding属性
	public static String ENCODING_DEFAULT = "deflate";

	// 默认http Accept属性
	public static String ACCEPT_DEFAULT = "*/*";

	/**
	 * Every field in this class is public, static and not final, so any code can replace these
	 * values at runtime.
	 */
	public static String RANGE = "554554-";

	public static String REFERER = "http://download.microtool.de/ ";

}
