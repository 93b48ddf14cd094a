/*
 * Holds one user's profile and builds it from either of two JSON shapes. fromJsonObj reads named
 * keys, fromSimpleJsonObj reads numbered keys, and fromJsonString unwraps an "entry" object and
 * picks one of them by format. Both parsers wrap most field reads in their own try blocks, so a
 * bad value leaves only that field unset. Both also fall back to the display name when the
 * nickname is empty. dumpStr renders the filled fields as an HTML fragment.
 */
package com.tencent.wap.sdk;

import org.json.JSONObject;

public class Person {
    /**
     * 用户id
     */
	private String id;

    /**
     * 用户头像的url
     */
	private String thumbnailUrl;

    /**
     * 用户的显示名字
     */
	private String displayName;

    /**
     * 用户的昵称，不存在时使用显示名字
     */
	private String nickname;

    /**
     * 当前所在的地址
     */
	private String currentLocation;

    /**
     * 生日
     */
	private String birthday;

    /**
     * 血型
     */
	private String bloodType;

    /**
     * 性别
     */
	private String gender;

    /**
     * 是否是应用的玩家
     */
	private Boolean hasApp;
	
	public String getBirthday() {
		return birthday;
	}
	public String getBloodType() {
		return bloodType;
	}
	public String getCurrentLocation() {
		return currentLocation;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getGender() {
		return gender;
	}
	/**
	 * Neither parser in this class sets hasApp, so it stays null unless setHasApp is called.
	 */
	public Boolean getHasApp() {
		return hasApp;
	}
	public String getId() {
		return id;
	}
	public String getNickname() {
		return nickname;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
    /**
     * sqq状态
     */
	private Boolean sqq;

    /**
     * 是否是qq游戏vip
     */
	private Boolean GameVip;

    /**
     * yellow值
     */
	private Integer yellow;

    /**
     * sqq类型
     */
	private Integer sqqType;
    /**
     * sqq等级
     */
	private Integer sqqLevel;
    /**
     * qq游戏vip等级
     */
	private Integer gamevipLevel;
	public Boolean getSqq() {
		return sqq;
	}
	public Boolean getGameVip() {
		return GameVip;
	}
	public Integer getYellow() {
		return yellow;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}
	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setHasApp(Boolean hasApp) {
		this.hasApp = hasApp;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public void setSqq(Boolean sqq) {
		this.sqq = sqq;
	}
	public void setGameVip(Boolean GameVip) {
		this.GameVip = GameVip;
	}
	public void setYellow(Integer yellow) {
		this.yellow = yellow;
	}
	
	/**
	 * sqqType, sqqLevel and gamevipLevel have no getters, and dumpStr is their only reader in this
	 * class.
	 */
	public void setSqqType( int nsqqType )
	{
		sqqType = nsqqType;
	}

	public void setSqqLevel( int nSqqLevel )
	{
		sqqLevel = nSqqLevel;
	}
	
	public void setGamevipLevel( int nGameVipLevel )
	{
		gamevipLevel = nGameVipLevel;
	}
	
	/**
	 * Expects a top-level object whose "entry" member is the person. Any parse error, including a
	 * missing "entry", is printed and gives null.
	 */
	public static Person fromJsonString(String json, String format){
		if( json == null || json.isEmpty() ){
			return null;
		}
		
		try {
			JSONObject o = new JSONObject(json);
			JSONObject p = o.getJSONObject("entry");
			if ( format != null && format.equals("sjson") ){
				return fromSimpleJsonObj(p);
			}else {
				return fromJsonObj(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Maps numbered keys to fields: "1" id, "2" nickname, "3" displayName, "4" birthday, "5"
	 * address, "6" thumbnailUrl, "7" gender, "8" bloodType, "10" sqq, "11" GameVip, "12" yellow,
	 * "13" gamevipLevel, "14" sqqType, "15" sqqLevel.
	 */
	public static Person fromSimpleJsonObj(JSONObject p){
		if( p == null ){
			return null;
		}
		
		try {
			Person person = new Person();
			
			try {
				 // optString gives an empty string for a missing key, so string fields become ""
				 // rather than null.
				 person.setId(p.optString("1"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				person.setDisplayName(p.optString("3"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				person.setNickname(p.optString("2"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			person.setThumbnailUrl(p.optString("6"));
			
			 try {
 			    	person.setBirthday(p.optString("4"));
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				
 				try {
 			    	person.setGender(p.optString("7"));
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				
 				try {
 			    	person.setBloodType(p.optString("8"));
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				
 				try {
 					// Boolean.valueOf is true only for "true", ignoring case, so a missing key or
 					// any other text sets false rather than leaving the field null.
 					person.setSqq( Boolean.valueOf(p.optString("10")) );
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				try {
 					person.setGameVip( Boolean.valueOf(p.optString("11")) );
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				try {
 					// A missing or non-numeric value, for example "abc", makes Integer.valueOf
 					// throw NumberFormatException. The exception is printed and yellow stays null.
 					person.setYellow( Integer.valueOf(p.optString("12")) );
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				try {
 					person.setSqqType( Integer.valueOf(p.optString("14")) );
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				try {
 					person.setSqqLevel( Integer.valueOf(p.optString("15")));
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				try {
 					person.setGamevipLevel( Integer.valueOf(p.optString("13")));
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
			
			try {
			     // The address is either JSON text or a nested object, whose text optString
			     // returns, and only its "formatted" member is kept. If it does not parse, the raw
			     // value is printed and currentLocation stays null.
			     String str1 = p.optString("5");
			     if (str1 != null && !str1.isEmpty() ) {
			         JSONObject o1 = new JSONObject(str1);
			         person.setCurrentLocation(o1.optString("formatted"));
			     }
			} catch (Exception e) {
			     System.out.println("addresses:" + p.optString("5"));
			     e.printStackTrace();
			}
			
			// Runs after every field is read, so an empty nickname takes the display name, which
			// may itself be empty.
			if( person.getNickname() == null || person.getNickname().isEmpty()){
				person.setNickname(person.getDisplayName());
			}
			
			return person;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Follows the same steps as fromSimpleJsonObj but uses named keys, and "addresses" holds the
	 * location object.
	 */
	public static Person fromJsonObj(JSONObject p){
		if( p == null ){
			return null;
		}
		
		try {
			Person person = new Person();
			
			try {
				 person.setId(p.optString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
			     person.setDisplayName(p.optString("displayName"));
			} catch (Exception e) {
			     e.printStackTrace();
			}
			
			try {
			     person.setNickname(p.optString("nickname"));
			} catch (Exception e) {
			     e.printStackTrace();
			}

			person.setThumbnailUrl(p.optString("thumbnailUrl"));
			
			try {
			    	person.setBirthday(p.optString("birthday"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
			    	person.setGender(p.optString("gender"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
			    	person.setBloodType(p.optString("bloodType"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// optString returns an empty string, not null, for a missing key, so this branch
				// runs and a missing sqq becomes false.
				if (p.optString("sqq") != null)
				{
					person.setSqq( Boolean.valueOf(p.optString("sqq")) );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (p.optString("gamevip") != null)
				{
					person.setGameVip( Boolean.valueOf(p.optString("gamevip")) );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (p.optString("yellow") != null)
				{
					// A missing yellow gives Integer.valueOf(""), which throws; the catch prints
					// it and yellow stays null. The same holds for the type and level fields
					// below.
					person.setYellow( Integer.valueOf(p.optString("yellow")) );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if( p.optString("sqqType")!=null )
				{
					person.setSqqType( Integer.valueOf(p.optString("sqqType")) );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if( p.optString("sqqLevel")!=null )
				{
					person.setSqqLevel( Integer.valueOf(p.optString("sqqLevel")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if( p.optString("gamevipLevel")!=null )
				{
					person.setGamevipLevel( Integer.valueOf(p.optString("gamevipLevel")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		    try {
		         String str1 = p.optString("addresses");
		         if (str1 != null && !str1.isEmpty() ) {
		             JSONObject o1 = new JSONObject(str1);
		             person.setCurrentLocation(o1.optString("formatted"));
		         }
		    } catch (Exception e) {
		         System.out.println("addresses:" + p.optString("addresses"));
		         e.printStackTrace();
		    }

			
			if( person.getNickname() == null || person.getNickname().isEmpty()){
				person.setNickname(person.getDisplayName());
			}
			
			return person;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Builds an HTML fragment with each field after a <p></p> separator. id, nickname and display
	 * name are always written, and the rest only when non-null. Strings go through
	 * OpenApiSdk.htmlEncode, while booleans and numbers are appended as they are.
	 */
	public String dumpStr(){
		String str = "";
		
		str += "id:" + OpenApiSdk.htmlEncode(id);
		

		str += "<p></p>nickname:" + OpenApiSdk.htmlEncode(nickname);
		
		str += "<p></p>displayname:" + OpenApiSdk.htmlEncode(displayName);
	
		// Fields set by either parser hold an empty string, not null, when their key is missing,
		// so lines such as gender still appear with an empty value.
		if( gender != null ){
			str += "<p></p>gender:";
			str += OpenApiSdk.htmlEncode(gender);
		}
		
		if( bloodType != null ){
			str += "<p></p>bloodType:";
			str += OpenApiSdk.htmlEncode(bloodType);
		}
		
		if( hasApp != null ){
			str += "<p></p>hasApp:";
			str += hasApp;
		}
		
		if( currentLocation != null ){
			str += "<p></p>address:";
			str += OpenApiSdk.htmlEncode(currentLocation);
		}
		
		// A parsed person holds an empty string for a missing thumbnail, so the image tag is still
		// written, with an empty src.
		if( thumbnailUrl != null ){
			str += "<p></p>img:<img src=\"";
			str += OpenApiSdk.htmlEncode(thumbnailUrl);
			str += "\" alt=\"no\"/>";
		}
		
		if( birthday != null ){
			str += "<p></p>birthday:";
			str += OpenApiSdk.htmlEncode(birthday);
		}
		
		if( sqq != null ){
			str += "<p></p>\ufffd\ufffd\ufffd\ufffdqq\ufffd\ufffd\u0368\ufffd\ufffd\u02b6:";
			str += (true == sqq ? "\ufffd\ufffd" : "\ufffd\ufffd");
		}
		
		if( GameVip != null ){
			str += "<p></p>\u0127\ufffd\uafea\u0368\ufffd\ufffd\u02b6:";
			str += (true == GameVip ? "\ufffd\ufffd" : "\ufffd\ufffd");
		}
		
		if( yellow != null ){
			str += "<p></p>\ufffd\u057c\ufffd\ufffd\ufffd\ufffd\u023c\ufffd:";
			str += yellow;
		}
		
		if( sqqType != null ){
			str += "<p></p>\ufffd\ufffd\ufffd\ufffdqq\ufffd\ufffd\ufffd\ufffd:";
			str += sqqType;
		}
		
		if( sqqLevel != null ){
			str += "<p></p>\ufffd\ufffd\ufffd\ufffdqq\ufffd\u023c\ufffd:";
			str += sqqLevel;
		}

		if( gamevipLevel != null ){
			str += "<p></p>\u0127\ufffd\ufffd\u023c\ufffd:";
			str += gamevipLevel;
		}
		return str;
	}
	
}
