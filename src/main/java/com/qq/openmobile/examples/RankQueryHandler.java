/*
 * Keeps the latest response string given to handle, so getRsp can return it later.
 */
package com.qq.openmobile.examples;

import com.tencent.wap.sdk.Handler;

/**
 * 用户自定义的排行榜回调函数
 * 
 */
public class RankQueryHandler implements Handler
{
	private String rsp=null;
	
	@Override
	public void handle(String rspContent)
	{
		rsp=rspContent;
		// 在这里把json数据序列化成对象
	}

	public String getRsp()
	{
		return rsp;
	}
}
