/*
 * Builds the JSON request body for a product from its string fields, using the server's key names.
 * Every call returns a fresh JSONObject from the shared singleton.
 */
package com.dordenex.o2o.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JObjectConvertHelper {

	private static final JObjectConvertHelper single = new JObjectConvertHelper();

	private JObjectConvertHelper() {
	}

	public static JObjectConvertHelper getInstance() {
		return single;
	}

	public JSONObject convertProduct(String produceName, String producePrice,
			String produceDes, String produceTypeId, String produceSurcharge,
			String produceTagId, String produce_id) {

		JSONObject requestMessage = new JSONObject();
		try {
			requestMessage.put("produce_name", produceName);
			requestMessage.put("price", producePrice);
			requestMessage.put("des", produceDes);
			requestMessage.put("type_id", produceTypeId);
			requestMessage.put("surcharge", produceSurcharge);
			requestMessage.put("tag_id", produceTagId);
			// When produce_id is null the key is left out entirely. org.json's put with a null
			// value also drops the key for the other fields.
			if (produce_id != null) {
				requestMessage.put("produce_id", produce_id);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestMessage;
	}
}
