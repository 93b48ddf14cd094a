/*
 * Collects payment items and two URLs and serializes them into one JSON object. The object has
 * callbackUrl, finishPageUrl and an entry array built from each item's toJsonObj; URLs left unset
 * are sent as "".
 */
package com.tencent.wap.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment sent as "payInfo": the notify callback, the finish page and the items under "entry".
 */
public class PaymentInfo {
	private String callbackUrl = new String();
	private String finishPageUrl = new String();
	private List<PaymentItem> listPaymentItem = new ArrayList<PaymentItem>();

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setFinishPageUrl(String finishPageUrl) {
		this.finishPageUrl = finishPageUrl;
	}

	/**
	 * A null item is ignored.
	 */
	public void put( PaymentItem item ){
		if( item != null ){
			this.listPaymentItem.add(item);
		}
	}

	public String toJsonString() {
		JSONArray arry = new JSONArray();
		try {
			for ( PaymentItem item : listPaymentItem ) {
				JSONObject o = item.toJsonObj();
				// An item whose serialization failed is left out of entry.
				if( o != null ){
					arry.put(o);
				}
			}
			JSONObject result = new JSONObject();
			result.put("callbackUrl", callbackUrl);
			result.put("finishPageUrl", finishPageUrl);
			result.put("entry", arry);
			return result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON failed, so the caller gets "".
		return "";
	}
}
