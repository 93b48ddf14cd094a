/*
 * A single gift, made of an id and a count, read from and written to a JSON object with keys "id"
 * and "num".
 */
package com.tencent.wap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftItem {
	private String id = new String();
	private int num = -1;
	
	public String getGiftId() {
		return id;
	}
	public int getGiftNum() {
		return num;
	}
	public void setGiftId(String giftid) {
		this.id = giftid;
	}
	public void setGiftNum(int num) {
		this.num = num;
	}

	/**
	 * A missing id becomes an empty string. A missing or non-integer num makes getInt throw, which
	 * is printed, and num stays -1, so valid() then returns false.
	 */
	public static GiftItem fromJsonObj(JSONObject p) {
		if (p == null) {
	    	return null;
	    }
		
	    try{ 
	    	GiftItem sgift = new GiftItem();
	    	 
	    	try {
	    		 sgift.setGiftId(p.optString("id"));
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}

	    	try {
	    		 sgift.setGiftNum(p.getInt("num"));
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}

	    	
	    	return sgift;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return null;
	    
	}
	JSONObject toJsonObj() {
		try {
			JSONObject o = new JSONObject();
	    	o.put("id", id);
	    	o.put("num", num);
	    	
	    	return o;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	boolean valid() {
		// Needs a non-empty id and a count of at least 1, so for example num 0 fails.
		if ( id.length() == 0 || num < 1 ) {
			return false;
		}
		return true;
	}
}
