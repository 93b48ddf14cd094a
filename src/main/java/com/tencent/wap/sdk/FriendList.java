/*
 * Parses a paged friend list from JSON into Person objects, keeping the total count, the page size
 * and the parsed entries. fromJsonString builds the list and chooses the Person parser by format.
 */
package com.tencent.wap.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表
 * @see com.tencent.wap.sdk.OpenApiSdk
 */
public class FriendList {
    /**
     * 好友总人数
     */
	private Integer totalResults = null;

    /**
     * 当前页的大小
     */
	private Integer itemsPerPage = null;

    /**
     * 一个好友数据的list
     */
	private List<Person> friendList = new ArrayList<Person>();
	
	public List<Person> getFriendList() {
		return friendList;
	}

	public Integer getItemsPerPage() {
		return itemsPerPage;
	}

	public Integer getTotalResults() {
		return totalResults;
	}

	public void setFriendList(List<Person> friendList) {
		this.friendList = friendList;
	}

	public void setItemsPerPage(Integer itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public void setTotalResults(Integer totalResults) {
		this.totalResults = totalResults;
	}

	/**
	 * Null persons are dropped, so nothing added through here puts a null into the list.
	 */
	public void put( Person p){
		if( p != null ){
			this.friendList.add(p);
		}
	}

	/**
	 * Returns null for null or empty input or for any parse error, which is printed, so no partial
	 * list escapes. With format "sjson" each entry goes through fromSimpleJsonObj, otherwise
	 * through fromJsonObj.
	 */
	static FriendList fromJsonString(String json, String format){
		if( json == null || json.isEmpty() ){
			return null;
		}
		
		try {
			FriendList fList = new FriendList();
			
			JSONObject o = new JSONObject(json);
			int i = o.getInt("totalResults");
			fList.setTotalResults(i);
			// A total of 0 returns at once, so itemsPerPage stays null and no "entry" array is
			// read.
			if( i == 0 ){
				return fList;
			}
			
			i = o.getInt("itemsPerPage");
			fList.setItemsPerPage(i);
			
			JSONArray arry = o.getJSONArray("entry");
			if( arry == null ){
				return null;
			}
			
			for (int n = 0; n < arry.length(); n++) {  
			    JSONObject p = arry.getJSONObject(n);
			    if( p != null ){
			    	Person person = null;
			    	if ( format != null && format.equals("sjson") ) {
			    		person = Person.fromSimpleJsonObj(p);
					} else {
						person = Person.fromJsonObj(p);
					}			    	
				    // Entries whose parse gives null are skipped, so the list can be shorter than
				    // the array.
				    if( person != null ){
				    	fList.put(person);
				    }
			    }
			}
			
			return fList;
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return null;
	}
	
}
