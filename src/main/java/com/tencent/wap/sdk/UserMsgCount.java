/*
 * A message count and its HTML content, plus the count's key name.
 */
package com.tencent.wap.sdk;

/**
 * @see com.tencent.wap.sdk.OpenApiSdk
 */
public class UserMsgCount {
	
	//私信页面HTML
	public String msgHtmlContent;
	
	//私信数目
	public int count=0;
	public static final String COUNT="count";
}
