package com.dordenex.o2o.core.utils;

import android.text.TextUtils;

/**
 * @Description: 支付宝支付结果，解析 resultStatus={...};memo={...};result={...} 形式的字符串
 */
public class PayResult {

	private String resultStatus;

	private String result;

	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo={")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	/**
	 * 取出 key={value} 中的value
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// 缺少结尾的"}"时取到末尾
		int end = content.endsWith("}") ? content.length() - 1 : content.length();
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
