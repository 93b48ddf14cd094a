/*
 * Receives charge notifications over GET or POST and parses them with the SDK. It answers 400
 * unless the payment is complete and its signature checks out against the application secret. A
 * verified, completed payment is only printed to standard output, and the default status is kept.
 */
package com.qq.openmobile.examples;

import com.tencent.wap.sdk.ChargeNotify;
import com.tencent.wap.sdk.OpenApiSdk;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChargeCallBackServlet extends HttpServlet
{

	/**
	 * Set once in init and then read by every request, so verification depends on init having run
	 * before doPost.
	 */
	private String customSecrect=null;
	private String tokenSecrect=null;
	
	public void setSecrect(String customSecrect,String tokenSecrect)
	{
		this.customSecrect=customSecrect;
		this.tokenSecrect=tokenSecrect;
	}
	
	public ChargeCallBackServlet()
	{
		super();
	}

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		// 开平服务器的Notify只用应用的secrect签名(sdk.properties)，没有授权码secrect
		setSecrect(OpenSdkExample.customSecrect, "");
	}
	
	public void doPost(HttpServletRequest req,HttpServletResponse rsp) throws ServletException, IOException
	{
		OpenApiSdk sdk=new OpenApiSdk();
		ChargeNotify chNotify=sdk.getChargeNotify(req);
		if (chNotify==null)
		{
			// A null notify means the SDK could not turn the request into a charge notification.
			rsp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		else
		{
			// Any status other than complete is rejected before the signature is checked.
			if (chNotify.status==ChargeNotify.PayStatus.complete.toInt())
			{
				// The token secret passed here is the empty string set in init.
				if(sdk.verifySignature(req, customSecrect, tokenSecrect, true, true))
				{
					System.out.println(chNotify.paymentId);
					System.out.println("userid:"+chNotify.userId+" paymentId:"+chNotify.paymentId+" appId:"+chNotify.opensocial_app_id);
				}
				else
				{
					rsp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
			}
			else
			{
				rsp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
		}
	}
	
	public void doGet(HttpServletRequest req,HttpServletResponse rsp) throws ServletException, IOException
	{
		// GET notifications take the same path as POST.
		doPost(req,rsp);
	}
}
