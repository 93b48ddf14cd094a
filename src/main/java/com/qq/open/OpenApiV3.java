package com.qq.open;

import com.jaltavia.qweibo.OAuth;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
*经应用密钥签名的开放平台API调用
*sig = Base64(HMAC-SHA1(appkey&, POST&encode(scriptName)&encode(按名称排序的name=value用&连接)))
**/
public class OpenApiV3
{
	private String appid;

	private String appkey;

	private String serverName;

	public OpenApiV3(String appid, String appkey)
	{
		this.appid = appid;
		this.appkey = appkey;
	}

	/**
	 *服务器域名，可带端口：host[:port]
	 **/
	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	/**
	 *加上appid与sig后以POST方式请求protocol://serverName+scriptName，返回应答内容
	 **/
	public String api(String scriptName, HashMap<String, String> params, String protocol) throws OpensnsException
	{
		if (isEmpty(params.get("openid")) || isEmpty(params.get("openkey")) || isEmpty(params.get("pf")) || isEmpty(scriptName))
		{
			throw new OpensnsException(ErrorCode.PARAMETER_EMPTY, "openid, openkey, pf or script name is empty");
		}
		if (!"http".equals(protocol) && !"https".equals(protocol))
		{
			throw new OpensnsException(ErrorCode.PARAMETER_INVALID, "invalid protocol: " + protocol);
		}
		// appid is written into the caller's map, so it is both signed and sent, and the map still
		// holds it after the call.
		params.put("appid", appid);

		List<String> names = new ArrayList<String>(params.keySet());
		Collections.sort(names);
		StringBuilder source = new StringBuilder();
		StringBuilder body = new StringBuilder();
		for (String name : names)
		{
			// The signed text uses raw values and the body uses encoded ones, both in sorted name
			// order. Example: openid=o, openkey=k, pf=qzone plus appid=101 sign
			// "appid=101&openid=o&openkey=k&pf=qzone".
			source.append(name).append('=').append(params.get(name)).append('&');
			body.append(name).append('=').append(OAuth.encode(params.get(name))).append('&');
		}
		// Removes the trailing '&'. The list is never empty, because the checked keys are present.
		source.setLength(source.length() - 1);
		// The key is the app key followed by '&' with no token secret, and the method part is
		// always POST.
		String sig = new OAuth().generateSignatureByKey(appkey + "&", "POST&" + OAuth.encode(scriptName) + "&" + OAuth.encode(source.toString()), false);
		if (sig == null)
		{
			throw new OpensnsException(ErrorCode.MAKE_SIGNATURE_ERROR, "make signature failed");
		}
		// sig goes last and is not part of the signed text.
		body.append("sig=").append(OAuth.encode(sig));

		String resp;
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(protocol + "://" + serverName + scriptName).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A status of 400 or more makes getInputStream throw IOException, so such replies are
			// reported as NETWORK_ERROR without their body.
			Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			resp = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
		}
		catch (IOException e)
		{
			throw new OpensnsException(ErrorCode.NETWORK_ERROR, e.getMessage());
		}

		try
		{
			// Only the presence of an integer ret is checked, and the caller gets the raw text to
			// judge its value.
			new JSONObject(resp).getInt("ret");
		}
		catch (JSONException e)
		{
			throw new OpensnsException(ErrorCode.RESPONSE_DATA_INVALID, "invalid response: " + resp);
		}
		return resp;
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}
}
