/*
 * Holds a gift total and a list of GiftItem entries, read from and written to JSON under the keys
 * in giftTotal and giftItems. The total is stored as given and is not derived from the list, whose
 * size getGiftCount reports.
 */
package com.tencent.wap.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfo {
	private Integer totalResults = 0;
	private List<GiftItem> listGiftItem = new ArrayList<GiftItem>();
	
	/**
	 * Not final, so changing it alters the key used by both fromJsonString and toJsonString.
	 */
	public static String giftTotal = "total";
		
	public static String giftItems = "entry";

	/**
	 * Null or empty input leaves the current state as it is. Otherwise the list is cleared first,
	 * and a parse error part way keeps whatever total and items were already set.
	 */
	public void fromJsonString(String strJson) {
		if ( strJson == null || strJson.isEmpty() ) {
			return;
		}
		listGiftItem.clear();
		try {
			JSONObject jsonGift = new JSONObject(strJson);
			int total = jsonGift.getInt(giftTotal);
			this.setTotalResults(total);
			
			JSONArray arry = jsonGift.getJSONArray(giftItems);
						
			for (int i = 0; i < arry.length(); i++) {  
			    JSONObject o = arry.getJSONObject(i);
			    if( o != null ){
			    	GiftItem p = GiftItem.fromJsonObj(o);
			    	
				    if( p != null ){
				    	listGiftItem.add(p);
		             }
			    }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Items whose toJsonObj gives null are left out, and an empty string is returned if building
	 * the JSON fails.
	 */
	public String toJsonString() {
	    JSONArray arry = new JSONArray();
		try {
			for ( int i = 0 ; i < listGiftItem.size(); i++ ) {
				JSONObject o = listGiftItem.get(i).toJsonObj();				
			    if( o != null ){
			    	arry.put(o);
			    }
			}		
			JSONObject result = new JSONObject();
			result.put(giftTotal, totalResults);
			result.put(giftItems, arry);
			return result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * True for an empty list, and false as soon as one item fails its own check.
	 */
	public boolean valid() {
		for ( GiftItem it:listGiftItem ) {
			if  ( !it.valid() ) {
				return false;
			}
		}
		
		return true;
	}
	public GiftInfo() {	
	}

	public int getGiftCount() {
		return listGiftItem.size();
	}
	

	public Integer getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(Integer totalResults) {
		this.totalResults = totalResults;
	}

	public void put( GiftItem item ){
		if( item != null ){
			this.listGiftItem.add(item);
		}
	}
	
}
