/*
 * Runs two payment flows and reports their results back through one main-thread Handler. For
 * Alipay, pay() builds a quoted key=value order string from the static config in AppContants,
 * RSA-signs it and runs PayTask on a worker thread. On success the handler calls
 * getPayResultToClient, which notifies the server and then returns to MainActivity. For WeChat,
 * getWeixinAgainOrderSn fetches a fresh order number; the handler converts the price to fen and
 * starts WeixinConfigThread, whose config comes back through the handler to sendPayReq. Shared
 * state: pay() sets order_sn, getWeixinAgainOrderSn sets order, dialog and api, and mContext must
 * be an Activity because it is cast in several places.
 */
package com.dordenex.o2o.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.PayResult;
import com.dordenex.o2o.core.utils.SignUtils;
import com.dordenex.o2o.exception.PayException;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.BaseResultStatus;
import com.dordenex.o2o.model.ConfigPay;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.WeixinConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {

	/**
	 * Codes carried in Message.what so mHandler can tell which background result has arrived.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int ZHIFUBAO_BACK = 3;
	private static final int WEIXIN_CONFIG = 4;
	private static final int CREATE_ORDER = 5;
	private static final int WEIXIN_AGAIN_ORDER = 6;

	/**
	 * Only getWeixinAgainOrderSn sets this, so it can be null on the Alipay path; that is why
	 * every dismiss is guarded.
	 */
	private ProgressDialog dialog;
	private IWXAPI api;

	/**
	 * pay() stores this, and getPayResultToClient reads it later, so the server report uses the
	 * order that was last passed to pay().
	 */
	private String order_sn;
	private Context mContext;

	private Order order;

	public PayUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * Reached from each failure branch of the WeChat flow: dismisses the progress dialog if it is
	 * showing, then shows a short failure toast.
	 */
	private void showNotifyPayFailure() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ToastUtils.show(mContext, "支付失败", Toast.LENGTH_SHORT);
	}

	/**
	 * 客户端支付完成，通知服务器支付结果
	 * 
	 * @param trade_status
	 */
	public void getPayResultToClient(String trade_status) {
		// The order number becomes params[0] and the status params[1] in doInBackground.
		new PayResultBackTask().execute(order_sn, trade_status);
	}

	class PayResultBackTask extends AsyncTask<String, Void, BaseResultStatus> {

		@Override
		protected BaseResultStatus doInBackground(String... params) {
			JSONObject requestMessage = new JSONObject();
			BaseResultStatus notifyUrl = null;
			try {
				requestMessage.put("order_sn", params[0]);
				requestMessage.put("trade_status", params[1]);
				notifyUrl = IApiFactory.getOrderApi()
						.getNotifyUrl(requestMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return notifyUrl;
		}

		@Override
		protected void onPostExecute(BaseResultStatus result) {
			super.onPostExecute(result);
			// The toast and navigation happen whatever the server returned, including null.
			Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			toBackIntent();
		}
	}

	/**
	 * 支付成功 跳回首页
	 */
	private void toBackIntent() {
		// Passes selected_tab "3" to MainActivity, then finishes the current screen so Back does
		// not return to the payment page.
		Intent it = new Intent(mContext, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("selected_tab", "3");
		it.putExtras(bundle);
		mContext.startActivity(it);
		((Activity) mContext).finish();
	}

	/**
	 * 初始化支付宝信息
	 */
	public void isGetAlipayInformation() {
		// Fetches config only when one of the three static values is empty. The values arrive
		// asynchronously, so a pay() call made right after this can still find them empty and
		// throw.
		if (TextUtils.isEmpty(AppContants.PARTNER)
				|| TextUtils.isEmpty(AppContants.RSA_PRIVATE)
				|| TextUtils.isEmpty(AppContants.SELLER)) {
			new GetConfigPayThread().start();
		}
	}

	class GetConfigPayThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Network call on a plain thread; a null reply leaves the static values unchanged.
			ConfigPay configPay = IApiFactory.getOrderApi().getZhiFubao(
					new JSONObject());
			if (configPay != null) {
				AppContants.PARTNER = configPay.getPid();
				AppContants.SELLER = configPay.getAppaccount();
				AppContants.RSA_PRIVATE = configPay.getAppkey();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs PayUtils, so
	 * toasts and dialog calls from worker-thread results run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					// Starts the server notification, which shows a second success toast when it
					// finishes.
					getPayResultToClient(resultStatus);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					}
					// Every status other than the success code ends here; the pending code only
					// adds the confirming toast before this one.
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

				}
			}
				break;
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case WEIXIN_CONFIG: {
				// arg1 is set by WeixinConfigThread: 1 means a config arrived, 0 means the server
				// returned null, 2 means a JSONException.
				switch (msg.arg1) {
				case 0:// 生成微信订单出现异常
					showNotifyPayFailure();
					break;
				case 1:
					WeixinConfig weixinConfig = (WeixinConfig) msg.obj;
					// sendPayReq repeats these checks and also requires prepayid and timestamp.
					if (TextUtils.isEmpty(weixinConfig.getAppid())
							|| TextUtils.isEmpty(weixinConfig.getPartnerid())
							|| TextUtils.isEmpty(weixinConfig.getNoncestr())) {
						showNotifyPayFailure();
					} else {
						// 跳转微信支付
						sendPayReq((WeixinConfig) msg.obj);
					}
					break;
				case 2:// 连接服务器异常
				default:
					showNotifyPayFailure();
					break;
				}
			}
				break;
			case WEIXIN_AGAIN_ORDER:// 再次获取订单号（预付订单号）
				if (msg.obj == null) {
					showNotifyPayFailure();
				} else {
					@SuppressWarnings("unchecked")
					Map<String, String> map = (Map<String, String>) msg.obj;
					// Proceeds only when status is exactly "1" and order_sn is non-empty.
					if (!map.containsKey("status")
							|| !"1".equals(map.get("status"))
							|| TextUtils.isEmpty(map.get("order_sn"))) {
						showNotifyPayFailure();
					} else {
						long price;
						// The new number replaces the order's old one and is also sent as
						// out_trade_no.
						order.setOrderSn(map.get("order_sn"));
						String totalPrice = order.getOrderTotalPrice();
						if (!TextUtils.isEmpty(totalPrice)) {
							try {
								// 元转换为分，金额可能带小数
								price = Math.round(Double.parseDouble(totalPrice) * 100);
								new WeixinConfigThread(order.getProduct()
										.getProductName(), price + "", map
										.get("order_sn")).start();
							} catch (NumberFormatException e) {
								showNotifyPayFailure();
								e.printStackTrace();
							}
						} else {
							showNotifyPayFailure();
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	class WeixinConfigThread extends Thread {
		private String title;
		private String price;
		private String orderNo;

		public WeixinConfigThread(String title, String price, String order_sn) {
			super();
			this.title = title;
			this.price = price;
			this.orderNo = order_sn;
		}

		@Override
		public void run() {
			super.run();
			JSONObject requestMessage = new JSONObject();
			// obtainMessage presets what; arg1 stays 0 unless a branch below changes it.
			Message msg = mHandler.obtainMessage(WEIXIN_CONFIG);
			try {
				requestMessage.put("body", title);
				requestMessage.put("total_fee", price);
				requestMessage.put("out_trade_no", orderNo);
				WeixinConfig config = IApiFactory.getOrderApi()
						.getWeixinConfig(requestMessage);
				if (config != null) {
					msg.arg1 = 1;
					msg.obj = config;
				} else {
					msg.arg1 = 0;
				}
			} catch (JSONException e) {
				msg.arg1 = 2;// 出现异常
				e.printStackTrace();
			}
			msg.sendToTarget();
		}
	}

	/**
	 * 支付宝支付信息
	 * 
	 * @param order
	 * @throws PayException
	 */
	public void pay(Order order) throws PayException {
		// Stored before validation, so order_sn changes even when this method then throws.
		order_sn = order.getOrderSn();
		// 订单
		if (TextUtils.isEmpty(AppContants.PARTNER)
				|| TextUtils.isEmpty(AppContants.RSA_PRIVATE)
				|| TextUtils.isEmpty(AppContants.SELLER)
				|| TextUtils.isEmpty(order_sn)) {
			throw new PayException("获取支付宝配置信息失败");
		}
		Product product = order.getProduct();
		if (TextUtils.isEmpty(order.getOrderTotalPrice())) {
			throw new PayException("支付金额为空");
		}
		// The merchant name becomes the subject and the merchant info the body. The total price
		// goes in unchanged as a yuan string, unlike the fen value used for WeChat.
		String orderInfo = getOrderInfo(product.getMerchant()
				.getMerchantName(), product.getMerchant().getMerchantInfo(),
				order.getOrderTotalPrice(), order.getOrderSn());
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		if (TextUtils.isEmpty(sign)) {
			throw new PayException("RSA签名失败");
		}
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) mContext);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// PayTask.pay blocks until the Alipay interaction ends, which is why this runs off
				// the handler's thread and posts the result back.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证帐户
	 * 
	 */
	public void check(View v) {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask((Activity) mContext);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				// Boxed Boolean; the handler shows it in a toast.
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Runs on the caller's thread.
		PayTask payTask = new PayTask((Activity) mContext);
		String version = payTask.getVersion();
		Toast.makeText(mContext, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject,String body, String price,String order_sn) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + AppContants.PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + AppContants.SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + order_sn + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + AppContants.BASE_URL
				+ "/notify_url.php" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&" + "service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&" + "payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&" + "_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&" + "it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&" + "return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// Example: the date part "0312154530" plus nextInt 1234567890 gives
		// "03121545301234567890", which is cut to "031215453012345".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the static RSA_PRIVATE; an empty result makes pay() throw.
		return SignUtils.sign(content, AppContants.RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 再次获取生成微信订单号
	 */
	public void getWeixinAgainOrderSn(final Order order,
			ProgressDialog progressDialog) {
		// The handler's WEIXIN_AGAIN_ORDER branch reads this.order, and WeChat failures dismiss
		// this dialog.
		this.order = order;
		this.dialog = progressDialog;
		// sendPayReq uses this api, so it can only work after this method has run.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage(WEIXIN_AGAIN_ORDER);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("order_sn", order.getOrderSn());
					jsonObject.put("order_id", order.getOrderId());
					Map<String, String> map = IApiFactory.getOrderApi()
							.getWeixinAgainOrderSn(jsonObject);
					// A JSONException leaves obj null, which the handler treats as failure.
					msg.obj = map;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.sendToTarget();
			};
		}.start();
	}

	/**
	 * 调用微信支付
	 * 
	 * @param weixinConfig
	 *            微信配置
	 */
	private void sendPayReq(WeixinConfig weixinConfig) {
		Log.i("dev", "config" + weixinConfig.getAppid().toString());
		if (TextUtils.isEmpty(weixinConfig.getAppid())
				|| TextUtils.isEmpty(weixinConfig.getPartnerid())
				|| TextUtils.isEmpty(weixinConfig.getPrepayid())
				|| TextUtils.isEmpty(weixinConfig.getNoncestr())
				|| TextUtils.isEmpty(weixinConfig.getTimestamp())) {
			// The dialog is dismissed only on this failure branch; on success it stays showing.
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(mContext, "微信支付失败", Toast.LENGTH_SHORT).show();
		} else {
			PayReq req = new PayReq();
			req.appId = weixinConfig.getAppid();
			req.partnerId = weixinConfig.getPartnerid();
			req.prepayId = weixinConfig.getPrepayid();
			req.nonceStr = weixinConfig.getNoncestr();
			req.timeStamp = weixinConfig.getTimestamp();
			req.packageValue = weixinConfig.getmPackage();
			req.sign = weixinConfig.getSign();
			// Hands the request to the WeChat app; the payment result comes back outside this
			// class.
			api.sendReq(req);
		}

	}
}
