/*
 * Holds one payment item's id, name, type, subtype, quantity and unit price. It turns them into
 * the JSON object that PaymentInfo places under entry.
 */
package com.tencent.wap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a payment; its amount is quantity x unitPrice.
 */
public class PaymentItem {
	private String itemId = new String();
	private String itemName = new String();
	private String type = new String();
	private String subType = new String();
	private int quantity = 0;
	private int unitPrice = 0;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * Visible only within the package. Unset strings go out as "" and numbers as 0, and a
	 * JSONException yields null, which PaymentInfo skips.
	 */
	JSONObject toJsonObj() {
		try {
			JSONObject o = new JSONObject();
			o.put("itemId", itemId);
			o.put("itemName", itemName);
			o.put("type", type);
			o.put("subType", subType);
			o.put("quantity", quantity);
			o.put("unitPrice", unitPrice);
			return o;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
