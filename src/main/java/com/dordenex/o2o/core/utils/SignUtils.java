/*
 * Signs UTF-8 text with SHA1WithRSA using a private key given as Base64 PKCS#8 bytes, and returns
 * the signature as unwrapped Base64.
 */
package com.dordenex.o2o.core.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * @Description: 支付宝订单RSA签名
 */
public class SignUtils {

	/**
	 * 用Base64编码的PKCS#8私钥对内容做SHA1WithRSA签名
	 * 
	 * @param content 待签名内容
	 * @param privateKey Base64编码的私钥
	 * @return Base64编码的签名，失败时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// A malformed key or Base64 string throws here, and sign then returns null.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// The verifier must hash the same UTF-8 bytes.
			signature.update(content.getBytes("UTF-8"));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
