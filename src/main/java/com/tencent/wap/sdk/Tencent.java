/*
 * Thin wrapper over OpenApiSdk. Each method makes a new OpenApiSdk, forwards its arguments in the
 * order that method takes, and lets SdkCallException propagate.
 */
package com.tencent.wap.sdk;

import com.jaltavia.qweibo.OauthKey;

public class Tencent {
	
	public void postScore(String url, OauthKey OauthParam, String userId, Long score, String  category) throws SdkCallException{
		OpenApiSdk sdk = new OpenApiSdk();	
		sdk.postScore(OauthParam, url, score, userId, category);
	}
	
	
	public void postOnline(String url, OauthKey OauthParam, Integer online) throws SdkCallException{
		OpenApiSdk sdk = new OpenApiSdk();	
		sdk.postOnline(OauthParam, url, online); 
	}
	
	
	public void reportData(String url, OauthKey OauthParam, String userId, Long value, String  datatype) throws SdkCallException{
		OpenApiSdk sdk = new OpenApiSdk();
		sdk.reportData(OauthParam, url, value, userId, datatype);
	}
		

	/**
	 * The string returned by OpenApiSdk.getScore goes to the handler if one is given; with a null
	 * handler the result is dropped.
	 */
	public void getScore(String url, OauthKey OauthParam, String category, String fields, String format, int startIndex, int count, Handler handler) throws SdkCallException{
		OpenApiSdk sdk = new OpenApiSdk();
		String jsonString = sdk.getScore(OauthParam, url, category, fields, format, startIndex, count);
		if( handler != null ){
			handler.handle(jsonString);
		}
	}

}
