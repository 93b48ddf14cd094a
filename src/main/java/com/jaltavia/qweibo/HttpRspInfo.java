package com.jaltavia.qweibo;

public class HttpRspInfo 
{
	///Status code of response
	public int httpCode=0;
	///Response Data
	public String responseData=null;

}
