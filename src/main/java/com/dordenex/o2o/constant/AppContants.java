/*
 * Collects the app's shared values in one class: string keys, integer request codes, payment
 * settings, and public static fields that hold login, location, order and merchant-form state. The
 * keys and codes are final and fixed at compile time. The state fields are plain mutable statics
 * that any class can read or overwrite, so they live only in memory for the process and have no
 * synchronisation. Nothing in this class changes the state fields from their starting values.
 */
package com.dordenex.o2o.constant;

import android.graphics.Color;

import com.mob.tools.utils.BitmapHelper;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.model.Product;

import java.util.ArrayList;
import java.util.List;

public class AppContants {
	
	/**
	 * app 配置
	 */
	public static int TitleBar_BackgroundColor = Color.WHITE;
	/**
	 * Starts as null and is not final, so its value can come only from an assignment made
	 * elsewhere at run time.
	 */
	public static String BASE_URL = null;
	public static final String APP_FILE_NAME = "THINK_O2O";

	/** url config**/
	public static final String BAIDU_URL = "http://api.map.baidu.com/geocoder";
	public static final String BAIDU_KEY = "YOUR_BAIDU_API_KEY";
	
	/** action key*/
	public static final String HAS_LOGIN = "has_login";
	/**
	 * Using these constants on both the sending and the reading side keeps the two spellings of
	 * each key identical.
	 */
	public static final String HAS_USED = "has_used";
	public static final String CURRENT_FRAGMENT = "current_fragment";
	public static final String UPDATE_ADVERT_ACTION = "update_advert_action";
	public static final String LOCATION_ACTION = "amap.intent.location.action";
	public static final String NO_SHOW_TAGS = "NO_show_tags";
	public static final String SELECTED_TIME = "selected_time";
	public static final String TAG_LIST = "tag_list";
	public static final String REQUEST_CODE = "request";
	public static final String PRODUCT_TYPE_LIST = "product_type_list";
	public static final String PRODUCT_TAG_LIST = "product_tag_list";
	public static final String PRODUCT_LIST_TAG = "product_list_tag";
	public static final String SELECTED_MERCHANT = "selected_merchant";
	public static final String SELECTED_PRODUCT = "selected_product";
	public static final String SELECTED_AREA_ID = "selected_area_id";
	public static final String SELECTED_AREA_LAST_ID = "selected_area_last_id";
	public static final String SELECTED_AREA_CITY_NAME = "selected_city_name";//选择区的名字
	public static final String SELECTED_ADDRESS = "selected_address";
	public static final String SUBSCRIBE_USER_NAME = "subscribe_user_name";
	public static final String SUBSCRIBE_USER_MOBILE = "subscribe_user_mobile";
	public static final String SELECTED_AREA = "selected_area";
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	public static final String WEIXIN_INTENT_PAY_ACTION = "weixin.intent.pay.action";
	public static final String WEIXIN_ORDER_PAY_ACTION = "weixin_order_pay_action";
	public static final String LOGIN_NAME = "login_name";
	public static final String LOGIN_PHONE = "login_phone";
	public static final String LOGIN_ROLE = "login_role";
	public static final String LOGIN_UID = "login_uid";

	/**request_code*/
	public static final int TAKE_PHOTO = 1000;
	/**
	 * The request codes from 10000 through 10061 are each used exactly once in this class, though
	 * they are declared out of order. A new code should take 10062 or higher to stay distinct.
	 */
	public static final int ADD_USEFUL_ADDRESS = 10011;
	public static final int COMMIT_PAY = 10012;
	public static final int GET_MERCHANT_LIST_TAG = 10013;
	public static final int GET_MERCHANT_LIST = 10014;
	public static final int GET_SECURITY_CODE = 10015;
	public static final int GET_MERCHANT_DETAIL = 10016;
	public static final int GET_MERCHANT_ADD_FINANCE = 10017;
	public static final int GET_MERCHANT_PRODUCT_LIST = 10018;
	public static final int GET_MERCHANT_COMMENT_LIST = 10019;
	public static final int GET_ORDER_COUPON = 10020;
	public static final int ADD_SERVICE_AREA = 10021;
	public static final int CHANGE_MERCHANT_COLLECT_STATE = 10022;
	public static final int GET_COLLECTED_MERCHANT_LIST =10023;
	public static final int GET_COLLECTED_PRODUCT_LIST=10024;
	public static final int DELETE_COLLECTED_PRODUCT_LIST = 10025;
	public static final int DELETE_COLLECTED_MERCHANT_LIST = 10026;
	public static final int GET_USER_INFORMATION = 10027;
	public static final int APPLY_FOR_MERCHANT = 10028;
	public static final int IS_IN_SERVICE_AREA = 10029;
	public static final int GET_SERVICE_PHONE = 10030;
	public static final int GET_SAME_TYPE_PRODUCT_LIST = 10031;
	public static final int GET_ORDER_LIST = 10032;
	public static final int CANCEL_ORDER=10033;
	public static final int RECEIVE_ORDER_OR_NOT=10034;
	public static final int AGREE_CANCEL_ORDER_OR_NOT = 10035;
	public static final int GET_MANAGER_ORDER_LIST = 10036;
	public static final int CONFIRM_ORDER= 10037;
	public static final int COMPLAIN_ORDER = 10038;
	public static final int DELETE_ORDER = 10039;
	public static final int COMMENT_ORDER=10040;
	public static final int GET_ACCOUNT_LIST=10041;
	public static final int SET_DEFAULT_ADDRESS = 10042;
	public static final int LOAD_OWN_PIC = 10043;
	/**
	 * This group mixes low codes (10000 to 10010) with the later values 10047 and 10055 to 10061,
	 * so search the whole class before reusing a number.
	 */
	public static final int LOGIN = 10000;
	public static final int GET_CITY_LIST = 10001;
	public static final int GET_UNSUBSCRIBE_TIME = 10047;
	public static final int GET_PRODUCT_TYPE = 10004;
	public static final int GET_PRODUCT_DETAIL = 10007;
	public static final int CHANGE_PRODUCT_COLLECT_STATE= 10008;
	public static final int GET_AREA_LIST= 10009;
	public static final int GET_USEFUL_ADDRESS= 10010;
	public static final int GET_MERCHANT_LIST_BY_TAG = 10055;//获取商家by标签
	public static final int GET_MERCHANT_LIST_KEY = 10056;//获取商家by关键字
	public static final int AGAIN_ORDER_SN = 10058;
	public static final int DEL_USEFULADDRESS = 10059;
	public static final int USEFUL_SET_DEFAULT_ADDRESS = 10060;
	public static final int ABOUT_US = 10061;

	/** static*/
	public static String USER_ID = null;

	/**
	 * Codes in the 1000 range, TAKE_PHOTO included, sit apart from the 10000-range request codes,
	 * so the two groups cannot collide.
	 */
	public static final int SELECTED_USEFULADDRESS = 1002;
	public static final int SELECTED_CITY = 1003;
	public static final int SELECTED_PRODUCT_TYPE = 1004;
	public static final int EDIT_PRODUCT= 1005;
	public static final int SELECT_USEFULADDRESS=1101;

	/** 微信支付 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 商户号
	public static final String MCH_ID = "";

	/** 支付宝支付 */
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_PUBLIC = "";

	/**
	 * These are mutable flags with starting defaults: both booleans begin false, MAX_SELECT_NUM
	 * begins at 1 and ISUPLOADIMAGE at -1. Because they are static, a value set by one screen
	 * stays visible to the next until it is reset.
	 */
	public static boolean ISUPLOADINFOR = false;
	public static boolean ISLOADDATA = false;
	public static int MAX_SELECT_NUM = 1;
	public static String TITLE = "上传产品";
	public static int ISUPLOADIMAGE = -1;// 判断上传成功与否
	public static String IMAGE_PATH = "";

	/**
	 * Login state is held only in memory. IS_LOGINED starts false, and after the process restarts
	 * every field here is back at its starting value until it is reassigned.
	 */
	public static boolean IS_LOGINED = false;
	public static String LOGIN_USER_UID = "";
	public static String LOGIN_USER_ROLE = "";
	public static String LOGIN_USER_NAME = "";
	public static String LOGIN_USER_PHONE = "";
	public static String OAUTH_TOKEN_VALUE = "";
	public static String OAUTH_TOKEN_SECRET_VALUE = "";

	/**
	 * Both city fields start with the same name, so they agree before any location result or user
	 * choice. USER_CURRENT_CITY is kept separately for the account.
	 */
	public static String DINGWEI_CITY = "北京市";//定位所在城市
	public static String CURRENT_CITY = "北京市";//系统当前选择城市
	public static String USER_CURRENT_CITY ="";//账号所在城市


	/**
	 * Role codes are strings, so any comparison with the String field LOGIN_USER_ROLE must use
	 * equals, not ==.
	 */
	public static final String LOGIN_USER_ROLE_USER = "1";
	public static final String LOGIN_USER_ROLE_MERCHANT = "2";
	/**
	 * This field holds a model object itself rather than a key, so the object stays reachable from
	 * this static until the field is set to another value or to null.
	 */
	public static Product ORDER_PRODUCT = null;
	public static String SELECTED_PRODUCT_TYPE_ID = "";

	// 订单
	public static String ORDER_SUBSCRIBE_USER_NAME = "";
	/**
	 * These order form values are kept between screens. SELECTED_ORDER and SELECTED_ORDER_SN_PAY
	 * start as null, unlike the string fields above them, so code that reads them must handle
	 * null.
	 */
	public static String ORDER_SUBSCRIBE_USER_PHONE = "";
	public static String ORDER_SUBSCRIBE_TIME = "";
	public static String ORDER_SUBSCRIBE_ADDRESS = "";
	public static String ORDER_SUBSCRIBE_COUPON = "";
	public static Order SELECTED_ORDER = null;
	public static String AGREE_OR_REJECT = "";
	public static String SELECTED_ORDER_SN_PAY = null;

	public static String IS_UPLOAD_USER_IMAGE = "upload_user_image";
	public static String SDCARD_PATH = "selected_merchant";
	/************商家服务标签*********/
	public static List<String> SELECT_PRODUCT_TAG_LISTS = new ArrayList<String>();
	/**
	 * Each label list has an ID list paired with it by name. All four are reachable and changeable
	 * from anywhere, and their references are not final, so they can be replaced with new lists.
	 */
	public static List<String> SELECT_PRODUCT_TAG_LISTS_IDS = new ArrayList<String>();
	public static List<String> SELECT_MERCHANT_TAG_LISTS = new ArrayList<String>();
	public static List<String> SELECT_MERCHANT_TAG_LISTS_IDS = new ArrayList<String>();
	public static boolean IS_SELECTED_CITY=false;

	//商家信息
	public static String  NAME = null;
	/**
	 * These merchant fields and the P_ product fields below start as null, so code that reads them
	 * before assignment gets null rather than text.
	 */
	public static String  ID = null;
	public static BitmapHelper BITMAP_HELPER = null;
	public static String DES = null;
	public static String WORKING_SENIORITY = null;
	public static boolean ISAGREE = false;

	public static String P_NAME = null;
	public static String P_PRICE = null;
	public static String P_FEE = null;
	public static String P_TYPEID_NAME = null;
	public static String P_TYPEID = null;
	public static String P_DES= null;
	public static String SELECTED_USEFUL_CITYANDAREA= null;
	public static String SELECTED_USEFUL_STREET= null;
	public static String SELECTED_USEFUL_CITYID= null;
	
	//商家商品
	public static final int GET_PRODUCT_LIST_TAG = 10006;
	public static final int GET_PRODUCT_LIST = 10005;

	public static final int GET_PRODUCT_TAG = 10003;
	public static final int LOAD_PRODUCT = 10002;

	/** 加载首页广告**/
	public static final int GET_HOME_PAGE_ADVERT = 10044;

	/** 截止接单时间*/
	public static final int SUBMIT_UNSUBSCRIBE_TIME = 10046;

	/** 编辑商家名称*/
	public static final int EDIT_OWN_NAME = 10045;

	/** 删除商品*/
	public static final int DELETE_PRODUCT_LIST = 10049;

	public static final int GET_SHORTCUT_PRODUCT_LIST = 10048;

	/** 获取支付宝配置*/
	public static final int GET_ALIPAY_CONFIG = 10050;

	/** 获取支付通知地址*/
	public static final int NOTIFY_URL = 10051;

	/** 获取微信支付配置*/
	public static final int GET_WEIXIN_CONFIG = 10052;

	/** 获取广告url*/
	public static final int GET_ADVERT_WEBVIEW = 10053;

	/** 获取商品列表 根据标签**/
	public static final int GET_PRODUCT_LIST_BY_TAG =10054;

	/** 获取商品列表 根据关键字**/
	public static final int GET_PRODUCT_LIST_KEY =10057;
}
