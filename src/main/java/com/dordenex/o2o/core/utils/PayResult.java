/*
 * Splits a payment result on ";" and, for each of three known keys, keeps the text between "={"
 * and the entry's last character.
 */
package com.dordenex.o2o.core.utils;

/**
 * @Description: 支付宝支付结果，解析 resultStatus={...};memo={...};result={...} 形式的字符串
 */
public class PayResult {

	private String resultStatus;

	private String result;

	private String memo;

	public PayResult(String rawResult) {
		// 每一项形如 key={value}
		for (String resultParam : rawResult.split(";")) {
			// For example, "memo={ok}" has "={" at index 4, so the value is substring(6, 8), which
			// is "ok".
			String value = resultParam.substring(resultParam.indexOf("={") + 2, resultParam.length() - 1);
			// Unknown keys are ignored, and any key that never appears leaves its field null.
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = value;
			} else if (resultParam.startsWith("result=")) {
				result = value;
			} else if (resultParam.startsWith("memo=")) {
				memo = value;
			}
		}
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
