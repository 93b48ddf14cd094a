/*
 * Wraps the open platform's HTTP APIs for an app server: OAuth token exchange, user and friend
 * lookups, invites, virtual payments, score and data reporting, sharing, gifts and verification
 * pictures. Most public methods share one pattern: check inputs, build query and POST QParameter
 * lists, send them through QWeiboRequest.syncRequest with the caller's OauthKey, accept one
 * expected HTTP status, and turn anything else into an SdkCallException through parseErrRsp. The
 * OAuth steps run as getRequestToken, then getAuthorization, then getAccessToken, and each can
 * write token fields into the OauthKey passed in through parseToken. getBalance and charge switch
 * to OpenApiV3 through reqQzoneHttp when the key carries both openKey and appKey. Shared state
 * lives in static fields: the proxy flag in QTianjinProxy and the public format strings.
 */
package com.tencent.wap.sdk;

import com.jaltavia.qweibo.HttpRspInfo;
import com.jaltavia.qweibo.OAuth;
import com.jaltavia.qweibo.OauthKey;
import com.jaltavia.qweibo.QParameter;
import com.jaltavia.qweibo.QTianjinProxy;
import com.jaltavia.qweibo.QWeiboRequest;
import com.qq.open.OpenApiV3;
import com.qq.open.OpensnsException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*此类提供了腾讯开放平台的各种接口调用方法
*
*/
public class OpenApiSdk 
{
	// 参数错误时的提示信息
	private static String ERR_MSG_PARAMATER="参数错误";

	/**
	*设置是否使用天津代理<br><br>
	*
	*@param isTianjinProxy 是否使用天津代理
	* <br><br>
	*/
	public static void setTianjinProxy(boolean isTianjinProxy) 
	{
		// The flag is a static field, so the choice holds for every OpenApiSdk instance and every
		// later request in the same class loader, not just for one call.
		QTianjinProxy.isTianjinProxy=isTianjinProxy;
	}

	/**
	*获取是否使用天津代理<br><br>
	*
	*@return boolean isTianjinProxy
	* <br><br>
	*/
	public static boolean getTianjinProxy() {
		return QTianjinProxy.isTianjinProxy;
	}

	/**
	*获取OAuth验证第一步骤需要的请求令牌<br><br>
	*
	*@param OauthParam 验证信息集合
	*@param url 请求API地址
	*@return boolean 验证结果
	*@throws SdkCallException API调用错误时将抛出此异常
	* <br><br>
	*/
	public boolean getRequestToken(OauthKey OauthParam,String url) throws SdkCallException 
	{
		// First OAuth step. On HTTP 200 the body goes to parseToken with authrition=false, which
		// fills tokenKey and tokenSecrect and, when a third pair exists, oidKey and open_id on
		// this same OauthKey. A 200 body with fewer than two name=value pairs yields false instead
		// of an exception.
		if(OauthParam==null) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		// A URL containing the proxy host substring switches the shared proxy flag on; nothing in
		// this class switches it back, so it stays on for later calls until setTianjinProxy(false)
		// is called.
		if(url!=null&&!url.isEmpty()&&url.contains("m.tj.twsapp.com")){
			setTianjinProxy(true);
		}

		HttpRspInfo rsp=null;

		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			//调用HTTP请求
			rsp= request.syncRequest(url,"POST",OauthParam,parameters,null);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while sending becomes an SdkCallException with -1 as both the HTTP
			// code and the error code, keeping only the original message; the stack trace goes to
			// standard error. The same wrapping appears in almost every method below.
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		// Only 200 counts as success here; any other status is printed and handed to parseErrRsp,
		// which reads the body as "message&code".
		if (rsp.httpCode==HttpURLConnection.HTTP_OK) {
            //解析返回值
            return parseToken(rsp.responseData,OauthParam,false);
		}	    
        System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}


	/**
	*等待用户授权<br><br>
	*
	*@param OauthParam 验证信息集合
	*@param url 请求API地址
	*@param content 返回值
	*@return boolean 请求结果
	* <br><br>
	*/
	public boolean getAuthorization(OauthKey OauthParam,String url, StringBuffer content) throws SdkCallException 
	{

		// Second OAuth step. Success means a 302 or 301 redirect, not 200; any other status
		// throws. The redirect body's jump URL is appended to content, and its query string goes
		// to parseToken with authrition=true, so the second pair lands in OauthParam.verify
		// instead of tokenSecrect.
		if(OauthParam==null) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			if (checkString(OauthParam.termialType)) {
				// Extra values are joined with '&', so url must already carry a '?' query string;
				// each value is skipped when null or empty.
				url += "&tt=";
				url+=OauthParam.termialType;
			}
			if (checkString(OauthParam.appId)){
				url += "&appId=";
				url+=OauthParam.appId;
			}
			if (checkString(OauthParam.platformId)) {
				url+="&cid=";
				url+=OauthParam.platformId;
			}
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode==HttpURLConnection.HTTP_MOVED_TEMP||rsp.httpCode==HttpURLConnection.HTTP_MOVED_PERM) {
			//解析返回值,截取地址
			if(content!=null){
				// Example: a body containing href="X?oauth_token=A&oauth_verifier=B"> has its
				// first '=' after href; pos+2 skips that '=' and the opening quote, pos2 is the
				// first '>' after it, and pos2-1 drops the closing quote, giving
				// X?oauth_token=A&oauth_verifier=B. The pos>1 test requires the '=' to sit past
				// index 1.
				String responseData=rsp.responseData;
				int pos = responseData.indexOf("=");
				if(pos>1) {
					int pos2= responseData.indexOf(">",pos);
					if(pos2>pos)
					{
						String jumpUrl= responseData.substring(pos+2,pos2-1);
						content.append(jumpUrl);
						// The jump URL carries oauth_token and oauth_verifier; keep the verifier for getAccessToken.
						parseToken(jumpUrl.substring(jumpUrl.indexOf('?')+1),OauthParam,true);
						return true;
					}
				}
			}
		}else {
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		// Reached on a redirect status when content is null or the body lacks the '=' and '>'
		// markers; no OauthKey field is touched then.
		return false;
	}

	/**
	*获取访问令牌<br><br>
	*
	*@param OauthParam 验证信息集合
	*@param url 请求API地址
	*@return boolean 请求结果
	* <br><br>
	*/
	public boolean getAccessToken(OauthKey OauthParam,String url) throws SdkCallException 
	{

		// Third OAuth step. The access-token response has the same pair layout as the
		// request-token one, so parseToken with authrition=false overwrites tokenKey and
		// tokenSecrect, and open_id when a third pair exists, on the same OauthKey.
		if(OauthParam==null) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		HttpRspInfo rsp=null;

		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			rsp =request.syncRequest(url,"POST",OauthParam,parameters,null);

		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		//返回200表示成功
		if (rsp.httpCode==HttpURLConnection.HTTP_OK) {
			//解析返回值
			return parseToken(rsp.responseData,OauthParam,false);
		}	    
		
		// Unlike getRequestToken this path prints nothing of its own before failing; parseErrRsp
		// still prints the status and body.
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}


	/**
	*校验用户token是否仍然有效<br><br>
	*
	*@param OauthParam 验证信息集合
	*@param url  请求API地址
	*@return boolean 如果有效,返回true
	* <br><br>
	*/
	public boolean connect(OauthKey OauthParam,String url,StringBuffer userid) throws SdkCallException 
	{
		// Any 200 response counts as a valid token. The raw body, in whatever format, is appended
		// to userid when both are non-null; nothing in it is parsed.
		if(OauthParam==null) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			rsp=request.syncRequest(url,"GET",OauthParam,parameters,null);

		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode==HttpURLConnection.HTTP_OK) {
			//解析返回值
			if(userid!=null && rsp.responseData!=null) {
				userid.append(rsp.responseData);
			}
			return true;
		}

		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}

	/**
	*付费授权<br><br>
	*
	*@param appId 应用ID
	*@param OauthParam 验证信息集合
	*@param url  请求API地址
	*@param cb 交易结果回调url
	*@param tt 来源终端类型
	*@param goodsId 虚拟商品ID
	*@param linkID 回调标识
	* <br><br>
	*/
	public String payProxy(int appId, OauthKey OauthParam, String url, String cb, String tt, String goodsId, String linkID) throws SdkCallException 
	{
		// appId must be at least 1 and url non-empty; the app id then becomes a path segment, so
		// url ".../pay" with appId 123 is requested as ".../pay/123".
		if (appId<1 || !checkString(url) || OauthParam==null) {
			System.out.println("请求参数非法");
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		url +="/";
		url +=String.valueOf(appId);

		QWeiboRequest request = new QWeiboRequest();
		HttpRspInfo result = null;

		try {
			List<QParameter> listPost = new ArrayList<QParameter>();
			List<QParameter> parameters = new ArrayList<QParameter>();

			// Only go_url is percent-encoded with OAuth.encode before entering the POST body; tt,
			// goodsId and linkID are sent as given, and each optional field is skipped when null
			// or empty.
			if(cb!=null && !cb.isEmpty())
			listPost.add(new QParameter("go_url", OAuth.encode(cb)));

			if(checkString(tt))
				listPost.add(new QParameter("tt",tt));

			if(checkString(goodsId))
				listPost.add(new QParameter("goodsId",goodsId));

			if(checkString(linkID)) {
				listPost.add(new QParameter("linkID",linkID));
			}
			
			//发起充值请求
			result = request.syncRequest(url, "POST", OauthParam, parameters ,listPost);

		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		
		if (result.httpCode == HttpURLConnection.HTTP_OK) {
			// The raw response body is returned unparsed.
			return result.responseData;
		}

		System.out.println("充值请求失败");
		throw parseErrRsp(result.httpCode,result.responseData);
	}

	/**
	*查询用户米币与支付授权结果<br><br>
	*
	*@param appId	注册应用的Id
	*@param OauthParam  验证信息集合
	*@param url  请求API地址
	*@param goodsId  虚拟商品id
	*@param balance 查询结果
	* <br><br>
	*/
	public int getBalance(int appId, OauthKey OauthParam,String url,String goodsId,UserBalance balance) throws SdkCallException 
	{
		// OauthParam and url are not checked here. Returns 0 on success; every failure surfaces as
		// an SdkCallException, including a non-zero ret on the OpenApiV3 path and a missing entry,
		// balance or status field.
		List<QParameter> parameters = new ArrayList<QParameter>();
		List<QParameter> listPost = new ArrayList<QParameter>();
		QWeiboRequest request = new QWeiboRequest();
		HttpRspInfo result = null;
		
		try {

			if(checkString(goodsId)){
				listPost.add(new QParameter("goodsId", goodsId));
			}
			
			// Two transports: with both openKey and appKey set, the request goes through
			// getBalanceQzone to OpenApiV3 and its reply is wrapped as if it were HTTP 200;
			// otherwise it is a POST through syncRequest. goodsId travels in listPost either way.
			if (OauthParam.openKey!=null && OauthParam.appKey!=null) {
				result = new HttpRspInfo();
                // Because httpCode is forced to 200, the status check below cannot reject this
                // path; its errors are caught instead by the ret test after parsing.
                result.responseData=getBalanceQzone(OauthParam,url,listPost);
                result.httpCode=HttpURLConnection.HTTP_OK;
			}else{
				result = request.syncRequest(url,"POST",OauthParam,parameters,listPost);
			}

		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (result.httpCode != HttpURLConnection.HTTP_OK) {
			throw parseErrRsp(result.httpCode,result.responseData);
		}

		JSONObject o;

		try {
			//解析返回结果
			o = new JSONObject(result.responseData);  
			// ret and msg are read only on the OpenApiV3 path; the syncRequest path relies on the
			// HTTP status alone.
			if (OauthParam.openKey!=null && OauthParam.appKey!=null && o.getInt("ret")!=0) {
				throw new SdkCallException(result.httpCode,o.getInt("ret"),o.getString("msg"));
			}
			
			// The body must hold an "entry" object with integer balance and status, e.g.
			// {"entry":{"balance":50,"status":1}} gives balance 50 and status 1.
			JSONObject oB = o.getJSONObject("entry");  
			if (oB == null) {
				throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,result.responseData);
			}

			if (balance == null) {
				balance =  new UserBalance();
			}
			
			balance.balance = oB.getInt("balance");
			balance.status = oB.getInt("status");

		} catch (JSONException je) {
			je.printStackTrace();
			// Any JSON problem, whether bad syntax, a missing key or a non-integer value, becomes
			// JSON_DATA_ERR with the parser message followed by the full body.
			throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,je.getMessage()+" "+result.responseData);
		}

		return 0;
	}
	
	/**
	 * Forwards unchanged to reqQzoneHttp. An SdkCallException raised there lands in getBalance's
	 * catch (Exception) and is wrapped again with -1 codes, so only its message survives.
	 */
	String getBalanceQzone(OauthKey OauthParam,String url,List<QParameter> param) 
	{
       return reqQzoneHttp(OauthParam,url,param);
	}

    /**
	*付费扣费<br><br>
	*
	*@param appId	注册应用的Id
	*@param OauthParam  验证信息集合
	*@param info  付费物品信息
	*@param url  请求API地址
	*@param chargeInfo  返回付费信息
	* <br><br>
	*/
	public int charge(int appId, OauthKey OauthParam, PaymentInfo info, String url, ChargeNotify chargeInfo) throws SdkCallException 
	{
		// appId, url, info and OauthParam are required; appId below 1 is rejected.
		if (appId<1 || !checkString(url) || info==null || OauthParam==null) {
			System.out.println("请求参数非法");
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		QWeiboRequest request = new QWeiboRequest();
		List<QParameter> listParam = new ArrayList<QParameter>();
		List<QParameter> listPost = new ArrayList<QParameter>();
		HttpRspInfo result = null;

		// The payment description is serialized and percent-encoded once, before the transport is
		// chosen, so both paths send the same payInfo value.
		listPost.add(new QParameter("payInfo", OAuth.encode(info.toJsonString())));
		
		try {
			if (OauthParam.openKey!=null && OauthParam.appKey!=null) {
				result = new HttpRspInfo();
                // As in getBalance, the OpenApiV3 reply is labelled 200 and an SdkCallException
                // from reqQzoneHttp is rewrapped by the catch below with -1 codes.
                result.responseData=reqQzoneHttp(OauthParam,url,listPost);
                result.httpCode=HttpURLConnection.HTTP_OK;
			}else{
				//发起扣费请求
				result = request.syncRequest(url,"POST",OauthParam,listParam,listPost);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (result.httpCode != HttpURLConnection.HTTP_OK) {
			throw parseErrRsp(result.httpCode,result.responseData);
		}

		if (chargeInfo == null) {
			chargeInfo = new ChargeNotify();
		}
		
		JSONObject o;
		JSONObject data=null;
		try {
			//解析json字符串
			o = new JSONObject(result.responseData);  
			if (OauthParam.openKey!=null && OauthParam.appKey!=null && o.getInt("ret")!=0) {
				throw new SdkCallException(result.httpCode,o.getInt("ret"),o.getString("msg"));
			}
			
            // entry is an array here and only its first element is read. status, paymentId,
            // orderedTime and transactionUrl are mandatory, since getInt and getString throw and
            // end in JSON_DATA_ERR; paySid, picSid and picUrl use optString and become empty
            // strings when absent.
            JSONArray arry = o.getJSONArray("entry"); 
            if (arry == null) {
            	System.out.println("应答内容错误:" + result.responseData);
                throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,result.responseData);
            }
			
            // On an empty array getJSONObject(0) throws a JSONException, which the catch below
            // turns into JSON_DATA_ERR.
            data = arry.getJSONObject(0);
            if (data == null) {
            	System.out.println("应答内容错误:" + result.responseData);
                throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,result.responseData);
            }

            chargeInfo.status = data.getInt("status");
            chargeInfo.paymentId = data.getString("paymentId");
            chargeInfo.orderedTime = data.getString("orderedTime");
            chargeInfo.transactionUrl = data.getString("transactionUrl");
            chargeInfo.paySid = data.optString("paySid");
            chargeInfo.picSid = data.optString("picSid");
            chargeInfo.picUrl = data.optString("picUrl");

		} catch (JSONException je) {
			je.printStackTrace();
			throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,je.getMessage()+" "+result.responseData);
		}

		return 0;
	}

	/**
	*扣费确认<br><br>
	*
	*@param paymentId	交易ID
	*@param orderTime  交易时间
	*@param paySid  验证码
	*@param info  物品信息
	*@param url  请求API地址
	*@param tt  	终端类型
	* <br><br>
	*/
	public HttpRspInfo transactionConfirm(String paymentId, String orderTime, String paySid,PaymentInfo info, String url, OauthKey key, String tt) throws SdkCallException 
	{
		// paymentId, orderTime, url, info and key are required; paySid and tt are not checked and
		// go into the POST body as given, null included.
		if (!checkString(paymentId) || !checkString(orderTime) || !checkString(url) || info==null || key==null) {
			System.out.println("请求参数非法");
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		QWeiboRequest request = new QWeiboRequest();

		List<QParameter> listParam = new ArrayList<QParameter>();
		List<QParameter> listPost = new ArrayList<QParameter>();

		listPost.add(new QParameter("paymentId", paymentId));
		// orderTime is posted under the name orderedTime, the same key charge reads from its own
		// response.
		listPost.add(new QParameter("orderedTime", orderTime));
		listPost.add(new QParameter("paySid", paySid));
		listPost.add(new QParameter("payInfo", OAuth.encode(info.toJsonString())));
		listPost.add(new QParameter("tt", tt));

		HttpRspInfo result=null;
		try {
			//发起扣费确认请求
			result = request.syncRequest(url,"POST",key,listParam,listPost);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (result.httpCode != HttpURLConnection.HTTP_OK) {
			throw parseErrRsp(result.httpCode,result.responseData);
		}

		// The whole HttpRspInfo is returned so the caller can parse the confirmation body; only
		// status 200 gets this far.
		return result;
	}

	/**
	*校验开平服务器Notify签名<br><br>
	*
	*@param servletRequest  开平服务器Notify回调数据
	*@param customSecrect  应用的自定义密钥
	*@param tokenSecrect   应用的授权密钥
	*@param bNeedQueryString  签名时是否加入QueryString
	*@param bNotByHeader  获取OAuth参数时不从Header读取
	* <br><br>
	*/
	public boolean verifySignature(HttpServletRequest servletRequest,String customSecrect,String tokenSecrect,
			boolean bNeedQueryString,boolean bNotByHeader) throws ServletException, IOException {

		// 获取所有的oauth参数
		Map<String, String> mm = OAuth.getOAuthPararmMap(servletRequest,bNotByHeader);

		// A request carrying no OAuth parameters fails without any signature being computed;
		// bNotByHeader is passed on to OAuth.getOAuthPararmMap to choose where those parameters
		// are read from.
		if (mm==null || mm.isEmpty()) {
			System.out.println("Can't get OAuth parameter");
			return false;
		}else{
			OAuth service = new OAuth();
			
			String queryString=null;
			if(bNeedQueryString){
				// getRequestURL excludes the query string, so the query is part of the signed
				// input only when bNeedQueryString is true; both secrets are passed through
				// unchanged.
				queryString = servletRequest.getQueryString();
			}

			return service.verifySignature(mm, servletRequest.getRequestURL().toString(),queryString, servletRequest.getMethod() , customSecrect, tokenSecrect);
		}
	}

	/**
	*解析开平服务器充值Notify数据<br><br>
	*
	*@param servletRequest  Notify回调数据
	* <br><br>
	*/
	public ChargeNotify getChargeNotify(HttpServletRequest servletRequest) 
	{
		OAuth service = new OAuth();
		// Reads the callback's form POST fields; a null or empty map yields null instead of a
		// notify object.
		Map<String, String> m = service.getPostParameter(servletRequest);
		if (m==null || m.isEmpty()) {
			return null;
		}else{
			ChargeNotify notify = new ChargeNotify();
			// 缺少或非数字的status、opensocial_app_id保持-1
			try {
				// Integer.valueOf(null) also throws NumberFormatException, so a missing field is
				// handled the same way as a non-numeric one.
				notify.status = Integer.valueOf(m.get("status"));
			} catch (NumberFormatException e) {
			}
			try {
				notify.opensocial_app_id = Integer.valueOf(m.get("opensocial_app_id"));
			} catch (NumberFormatException e) {
			}
			notify.orderedTime = m.get("orderedTime");
			// The server's opensocial_viewer_id is stored as userId; the other string fields keep
			// their names and are null when the key is absent from the map.
			notify.userId = m.get("opensocial_viewer_id");
			notify.opensocial_owner_id = m.get("opensocial_owner_id");
			notify.paymentId = m.get("paymentId");
			return notify;
		}
	}
	
	/**
	*获取登录用户的信息<br><br>
	*
	*@param OauthParam  验证信息集合 <br><br>
	*@param url  请求API地址
	*@param fields    请求的字段
	*@param format 输出格式,默认为"sjson"
	*@return Person 登录者的数据
	* <br><br>
	*/
	public Person getSelf(OauthKey OauthParam,String url,String fields,String format) throws SdkCallException 
	{

		// fields is optional. format defaults to SIMPLE_JSON_FORMAT when null or empty, and the
		// same value goes to Person.fromJsonString, so the parser is told the format that was
		// actually requested.
		if(OauthParam==null || !checkString(url)) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			if (fields!=null && !fields.isEmpty()) {
				parameters.add(new QParameter("fields",fields));
			}

			if (format!=null && !format.isEmpty()) {
				parameters.add(new QParameter("format", format));
			}else {
				format=SIMPLE_JSON_FORMAT;
				parameters.add(new QParameter("format", format));
			}

			//调用HTTP请求
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);

		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode == HttpURLConnection.HTTP_OK) {		
			return Person.fromJsonString(rsp.responseData,format);
		}
		

		System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}

	/**
	*获取登录用户的好友列表<br><br>
	*
	*@param OauthParam  验证信息集合
	*@param url  请求API地址
	*@param fields 预定义字段
	*@param format 返回格式
	*@param startIndex 读取好友字段起始位置的下标
	*@param count 读取个数
	*@return FriendList 获取的好友数据
	* <br><br>
	*/
	public FriendList getFriendList(OauthKey OauthParam,String url,String fields,String format,Integer startIndex,Integer count) throws SdkCallException 
	{
		// Same request as getFriendsThumbnailUrl with neither fopenids nor thumbnailSize sent.
		return getFriendListImpl(OauthParam,url,fields,format,startIndex,count,null,null);
	}
	
	/**
	*获取登录用户的好友列表<br><br>
	*
	*@param OauthParam  验证信息集合
	*@param url  请求API地址
	*@param fields 预定义字段
	*@param format 返回格式
	*@param startIndex 读取好友字段起始位置的下标
	*@param count 读取个数
	*@param ids 指定查询的好友id列表
	*@param thumbnailSize 所需thumbnail的大小
	*@return FriendList 获取的好友数据
	* <br><br>
	*/
	public FriendList getFriendsThumbnailUrl(OauthKey OauthParam,String url,String fields,String format,
			Integer startIndex,Integer count,String ids,Integer thumbnailSize) throws SdkCallException 
	{
		return getFriendListImpl(OauthParam,url,fields,format,startIndex,count,ids,thumbnailSize);
	}
	
	/**
	 * 校验邀请用户的签名<br><br>
	 */
	public boolean verifyInviteUser(OauthKey OauthParam,String inviteUser,String sig) throws SdkCallException {
		
		// No null check on OauthParam here, so it must be supplied. The base string is inviteUser
		// + "&" + open_id, e.g. "u1" and "o9" give "u1&o9", and the key is customSecrect + "&" +
		// tokenSecrect. The incoming sig passes through OAuth.decodePercent before a
		// case-insensitive compare.
		String baseString= inviteUser+"&"+OauthParam.open_id;
		String key= OauthParam.customSecrect+"&"+OauthParam.tokenSecrect;
		OAuth service = new OAuth();
		String newSig = service.generateSignatureByKey(key,baseString, false);
		sig= OAuth.decodePercent(sig);
		return sig.equalsIgnoreCase(newSig);
	}
	
	/**
	 * Shared by getFriendList and getFriendsThumbnailUrl. Query parameters are added in a fixed
	 * order: fields, format, startIndex, thumbnailSize, count, fopenids, with numbers sent as
	 * decimal strings and nulls omitted. ids is only tested against null, so an empty string is
	 * still sent as fopenids. format defaults to SIMPLE_JSON_FORMAT and is passed to
	 * FriendList.fromJsonString.
	 */
	private FriendList getFriendListImpl(OauthKey OauthParam,String url,String fields,String format,
			Integer startIndex,Integer count,String ids,Integer thumbnailSize) throws SdkCallException 
	{
		if(OauthParam==null || !checkString(url)) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			if (fields!=null && !fields.isEmpty()) {
				parameters.add(new QParameter("fields",fields));
			}

			if (format!=null && !format.isEmpty()) {
				parameters.add(new QParameter("format", format));
			}else {
				format=SIMPLE_JSON_FORMAT;
				parameters.add(new QParameter("format", format));
			}

			if (startIndex!=null) {
				parameters.add(new QParameter("startIndex", startIndex.toString()));
			}
			
			if (thumbnailSize!=null) {
				parameters.add(new QParameter("thumbnailSize", thumbnailSize.toString()));
			}
			
			if (count!=null) {
				parameters.add(new QParameter("count", count.toString()));
			}
			
			if (ids!=null) {
				parameters.add(new QParameter("fopenids", ids));
			}

			//调用HTTP请求
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);

		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode == HttpURLConnection.HTTP_OK) {
			return FriendList.fromJsonString(rsp.responseData,format);
		}	    
		
		System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}
	
	
	/**
	 *应用内拉好友邀请方法<br><br>
	 *
	 *@param OauthParam 验证集合
	 *@param url 请求URL
	 *@param goUrl 回调URL
	 *@param contentId 统计用的应用标识
	 *@param tt 设备类型
	 *@return String 返回成功标识
	 * <br>
	 */
	public String appInstallFriendInvite(OauthKey OauthParam,String url,String goUrl,String contentId,String tt) throws SdkCallException 
	{
		// Invalid input is reported here with HTTP_BAD_REQUEST as the HTTP code, where most
		// methods use -1. goUrl is percent-encoded, tt is optional, and it is sent as "1" here but
		// as "2" in appActivityFriendInvite.
		if(OauthParam==null || !checkString(url) || !checkString(goUrl) || !checkString(contentId)) {
			throw new SdkCallException(HttpURLConnection.HTTP_BAD_REQUEST,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			parameters.add(new QParameter("go_url", OAuth.encode(goUrl)));
			parameters.add(new QParameter("cid", contentId));
			parameters.add(new QParameter("it", "1"));
			
			if (checkString(tt)) {
				parameters.add(new QParameter("tt", tt));
			}

			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode == HttpURLConnection.HTTP_OK) {
			// On 200 the raw body is returned as the success marker.
			return rsp.responseData;
		}
			
		System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}

	/**
     * 通知好友参与活动<br><br>
     *
     *@param OauthParam 验证集合
     *@param url 请求URL
	 *@param friend 受邀人openid
	 *@param contentId 统计用的应用标识
	 *@param tt 设备类型
	 *@param goUrl 回调URL
	 * <br>
	 */
	public void appActivityFriendInvite(OauthKey OauthParam,String url,String friend,String contentId,String tt,String goUrl) throws SdkCallException 
	{
		// url, friend, contentId and goUrl are all required. Only 201 Created counts as success,
		// so even a 200 reply is turned into an exception by parseErrRsp.
		if(OauthParam==null || !checkString(url) || !checkString(friend)|| !checkString(contentId) || !checkString(goUrl)) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			parameters.add(new QParameter("cid", contentId));
			parameters.add(new QParameter("userId", friend));
			parameters.add(new QParameter("it", "2"));
			
			if (checkString(tt)) {
				parameters.add(new QParameter("tt", tt));
			}

			parameters.add(new QParameter("go_url", OAuth.encode(goUrl)));

			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode == HttpURLConnection.HTTP_CREATED) {
			return;
		}
			
		System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}
	
	/**
	 *判断是否为好友<br><br>
	 *
	 *@param OauthParam 验证集合
	 *@param otherUid  好友id
	 *@return boolean true : otherUid是该用户的好友
	 *							 false: otherUid和该用户不是好友关系
	 * <br>
	 */
	public boolean bFriend(OauthKey OauthParam,String url,String otherUid) throws SdkCallException 
	{
		// otherUid becomes the last path segment, e.g. ".../friends" with "abc" is requested as
		// ".../friends/abc"; the reply is always parsed with JSON_FORMAT.
		if(OauthParam==null || !checkString(url) || !checkString(otherUid)) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			url+="/"+otherUid;
			
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();

			//调用HTTP请求
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);

		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode == HttpURLConnection.HTTP_OK) {
			FriendList l= FriendList.fromJsonString(rsp.responseData,JSON_FORMAT);
			// Only the first returned person is compared with otherUid; no entry means not a friend.
			if(l!=null && !l.getFriendList().isEmpty() && l.getFriendList().get(0).getId().equals(otherUid))
			{
				return true;
			}		
			return false;
		}	    
		
		System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}
	
	/**
	 *  添加好友<br><br>
	 *
	 *@param OauthParam  验证集合
	 *@param url  请求API地址
	 *@param otherUid  要加好友的id
	 * <br>
	 */
	public void addFriend(OauthKey OauthParam,String url,String otherUid) throws SdkCallException 
	{
		// Sends one JSON object with id, type and object keys as the POST payload. Only 202
		// Accepted counts as success.
		if(OauthParam==null || !checkString(url) || !checkString(otherUid)) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {		
			JSONObject o = new JSONObject();
			o.put("id", otherUid);
			o.put("type", "@person");
			o.put("object", "Person");

			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();

			// The JSON string goes in as a single entry with an empty name rather than as separate
			// form fields.
			postParameters.add(new QParameter("", o.toString()));
			
			//调用HTTP请求
			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_ACCEPTED) {
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	/**
	 *  获取验证码图片<br><br>
	 *
	 *@param OauthParam 验证信息集合
	 *@param url  请求API地址
	 *@return String[] 图片地址picUrl与picSid
	 * <br>
	 */
	public String[] getVerifyPic(OauthKey OauthParam,String url) throws SdkCallException {
		// Returns a two-element array: index 0 is picUrl and index 1 is picSid, the value
		// verifyPic takes back as sessionId. Optional OauthKey fields go into the query through
		// addDefualtParam.
		if(OauthParam==null || !checkString(url)) {
			throw new SdkCallException(HttpURLConnection.HTTP_BAD_REQUEST,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			
			addDefualtParam(OauthParam,parameters);

			//调用HTTP请求
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode == HttpURLConnection.HTTP_OK) {
		    JSONObject o;
			try {
				String[] arrayData= new String[2];
				o = new JSONObject(rsp.responseData);
				arrayData[0]= o.getString("picUrl");
				arrayData[1]= o.getString("picSid");
				return arrayData;
			} catch (Exception e) {
				// A parse error or missing key is reported as HTTP 500 with JSON_DATA_ERR and an
				// empty message; the body is not kept.
				throw new SdkCallException(HttpURLConnection.HTTP_INTERNAL_ERROR,SdkCallException.JSON_DATA_ERR,"");
			}
		}
		
		throw parseErrRsp(rsp.httpCode,rsp.responseData);

	}

	/**
	 *  发送验证码<br><br>
	 *
	 *@param OauthParam 验证信息集合
	 *@param url  请求API地址
	 *@param picValue 验证码内容
	 *@param sessionId 上次请求验证码返回的session id
	 *@return String picUrl
	 * <br>
	 */
	public String verifyPic(OauthKey OauthParam,String url,String picValue,String sessionId) throws SdkCallException {
		if(OauthParam==null || !checkString(url)) {
			throw new SdkCallException(HttpURLConnection.HTTP_BAD_REQUEST,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			
			addDefualtParam(OauthParam,parameters);
			
			// picValue and sessionId are appended after the default parameters without any check.
			parameters.add(new QParameter("picCode",picValue));
			parameters.add(new QParameter("picSid",sessionId));

			//调用HTTP请求
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		if (rsp.httpCode == HttpURLConnection.HTTP_OK) {
			
		    JSONObject o;
			try {
				o = new JSONObject(rsp.responseData);
				// Three outcomes on 200: is_right equal to "0" returns null; otherwise a non-empty
				// picUrl is returned; an empty picUrl or any JSON error ends in a 500
				// JSON_DATA_ERR exception.
				String isOk= o.getString("is_right");
				if(isOk.equals("0")){
					return null;
				}
				String newUrl= o.getString("picUrl");
				if(newUrl!=null && !newUrl.isEmpty()){
					return newUrl;
				}
			} catch (Exception e) {
				throw new SdkCallException(HttpURLConnection.HTTP_INTERNAL_ERROR,SdkCallException.JSON_DATA_ERR,"");
			}

		    throw new SdkCallException(HttpURLConnection.HTTP_INTERNAL_ERROR,SdkCallException.JSON_DATA_ERR,"");
		}
		
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}
	
	/**
	 * Copies optional OauthKey fields into parameters under the server's names: termialType as tt,
	 * appId, platformId as cid, clientIp and format, each only when non-empty. It appends to the
	 * list it is given, so a caller's own list grows.
	 */
	private void addDefualtParam(OauthKey OauthParam,List<QParameter> parameters)
	{
		if(checkString(OauthParam.termialType)) {
			parameters.add(new QParameter("tt",OauthParam.termialType));
		}
		if(checkString(OauthParam.appId)) {
			parameters.add(new QParameter("appId",OauthParam.appId));
		}
		if(checkString(OauthParam.platformId)) {
			parameters.add(new QParameter("cid",OauthParam.platformId));
		}
		
		if(checkString(OauthParam.clientIp)) {
			parameters.add(new QParameter("clientIp",OauthParam.clientIp));
		}
		
		if(checkString(OauthParam.format)) {
			parameters.add(new QParameter("format",OauthParam.format));
		}
	}

	/**
	 * True only for a non-null, non-empty string; a string of spaces still passes.
	 */
	private boolean checkString(String str) {
		if(str==null || str.isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads a form-encoded token body such as "oauth_token=AAA&oauth_token_secret=BBB&openid=CCC".
	 * Only the position of each pair counts, not its name. Pair 1 fills tokenKey and pair 2 fills
	 * tokenSecrect, or verify when authrition is true. An optional pair 3, the openid, fills oidKey
	 * and open_id.
	 */
	private boolean parseToken(String response,OauthKey key,boolean authrition) 
	{
		// Returns false for a null or empty body, fewer than two pairs, or a first or second pair
		// without a value. tokenKey is written before the second pair is checked, so a false
		// result can still leave tokenKey changed.
		if(response==null || response.equals("")){
			return false;
		}
		//解析返回的token参数
		String[] tokenArray = response.split("&");
        if(tokenArray.length < 2)
        {
            return false;
        }

        String strTokenKey = tokenArray[0];
        String strTokenSecrect = tokenArray[1];

 		// split("=") keeps only the text between the first and second '=': "k=a=b" yields "a", and
 		// "k=" yields a single piece and returns false.
 		String[] token1 = strTokenKey.split("=");
		if (token1.length < 2) {
			return false;
        }
		key.tokenKey=token1[1];

		String[] token2 = strTokenSecrect.split("=");
        if(token2.length < 2){
        	return false;
        }
		if(!authrition){
			key.tokenSecrect= token2[1];	    
		}else {
            key.verify=token2[1];
		}

        // The third pair is optional: without a value it is ignored and true is still returned.
        // oidKey and open_id get the same value, and any fourth or later pair is ignored.
        if(tokenArray.length > 2){
            String strTokenOid = tokenArray[2];
            String token3[]=strTokenOid.split("=");
        	if(token3.length > 1){
        		key.oidKey=token3[1];  
        		key.open_id=token3[1];
            }
        }
		return true;

	}

	/**
	 *  获取用户未读消息<br><br>
	 *
	 * @param OauthParam 验证信息集合
	 * @param url 请求API地址
	 * @param recipientId 接收者ID，非空时以POST方式请求
	 * @param goUrl 回调地址
	 * @param summary summary为true 返回未读消息总数，false 获取未读消息的详细信息。
	 * @param deviceType 设备类型
	 * @param msg 查询结果
	 */
	public int doMsgProxy(OauthKey OauthParam, String url,String recipientId,String goUrl,boolean summary,Integer deviceType,UserMsgCount  msg) throws SdkCallException 
	{
		// No null check on OauthParam or url. recipientId picks the mode: non-empty sends a POST
		// with recipient and stores the raw body; otherwise a GET whose handling depends on
		// summary. summary is sent only when true, as the string "true"; deviceType goes out as
		// tt.
		QWeiboRequest request = new QWeiboRequest();
		List<QParameter> parameters = new ArrayList<QParameter>();

		if (recipientId != null && !recipientId.isEmpty()) {
			parameters.add(new QParameter("recipient", recipientId));
		}

		if (goUrl != null && !goUrl.isEmpty()) {
			parameters.add(new QParameter("go_url", OAuth.encode(goUrl)));
		}

		if (summary==true) {	
			parameters.add(new QParameter("summary", ""+summary));
		}

		if (deviceType!= null) {
			parameters.add(new QParameter("tt", deviceType.toString()));
		}

		HttpRspInfo result = null;
		
		// In the POST branch every non-200 status throws inside the branch; in the GET branch a
		// non-200 status drops out of the if and reaches the print-and-throw at the end.
		if (recipientId != null && !recipientId.isEmpty()) {
			try {
				//指定接收者时发起POST请求
				result = request.syncRequest(url, "POST", OauthParam, parameters,null);
			} catch (Exception e) {
				e.printStackTrace();
				throw new SdkCallException(-1,-1,e.getMessage());
			}

			if (result.httpCode == HttpURLConnection.HTTP_OK) {
				//应答结果
				if (msg == null) {
					msg = new UserMsgCount();
				}
				msg.msgHtmlContent= result.responseData;
				return 0;
			}

			throw parseErrRsp(result.httpCode,result.responseData);
		    
		} else {
			try {
				//查询未读消息
				result = request.syncRequest(url, "GET", OauthParam, parameters,null);
			} catch (Exception e) {
				e.printStackTrace();
				throw new SdkCallException(-1,-1,e.getMessage());
			}

			if (result.httpCode == HttpURLConnection.HTTP_OK) {
				if (msg == null)
					msg = new UserMsgCount();

				try {
					// With summary true the body must be {"entry":{"count":N}}, e.g.
					// {"entry":{"count":3}} sets msg.count to 3; otherwise the raw body goes to
					// msgHtmlContent.
					if (summary) {
						JSONObject jsonObject = new JSONObject(result.responseData);
						JSONObject o = jsonObject.getJSONObject("entry");

						msg.count = o.getInt("count");	    
					}else {
						msg.msgHtmlContent= result.responseData;
					}
					return 0;
					
				} catch (JSONException je) {
					throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,je.getMessage()+" "+result.responseData);
				}
			}
		}

		
        System.out.println("应答错误，status："+String.valueOf(result.httpCode)+" 内容:"+result.responseData);
		throw parseErrRsp(result.httpCode,result.responseData);
	}
	
	/**
	 * 登陆后，可通过本接口上报用户分数<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param score 分数（值非负）
	 * @param userId  用户ID
	 * @param category 分数的分类，可根据应用需求做不同的分类统计<br><br>
	 */
	public void postScore(OauthKey OauthParam,String url,Long score,String userId,String category) throws SdkCallException 
	{
		// score must be non-null and non-negative and userId non-empty; category is not checked
		// and is sent even when null.
		if(OauthParam==null || !checkString(url) || score==null || score<0 || !checkString(userId)  ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
            List<QParameter> postParameters = new ArrayList<QParameter>();
	        OAuth oauth=new OAuth();
            // A fresh nonce per call; the hash signs the decimal score with key userId + nonce,
            // e.g. userId "u1", nonce "n7" and score 42 give key "u1n7" over data "42". Nonce and
            // hash both travel in the body next to the score.
            String nonce = oauth.generateNonce();
            String key=userId+nonce;
            String hash = oauth.generateSignatureByKey(key,String.valueOf(score), true);
			
            JSONObject o = new JSONObject();
			o.put("nonce", nonce);
			o.put("hash", hash);
			o.put("score", score);
            
			postParameters.add(new QParameter("",o.toString()));
			parameters.add(new QParameter("category",category));
			
			//调用HTTP请求
			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		// Only 201 Created is accepted as success.
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_CREATED) {
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
	}
	
	/**
	 * 上传用户在线人数<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param onlineSum 在线人数（值非负）
	 * <br>
	 */
	public void postOnline(OauthKey OauthParam,String url,Integer onlineSum) throws SdkCallException 
	{
		// onlineSum must be non-null and non-negative.
		if(OauthParam==null || !checkString(url) || onlineSum==null || onlineSum<0 ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
            List<QParameter> postParameters = new ArrayList<QParameter>();
	        OAuth oauth=new OAuth();
            String nonce = oauth.generateNonce();
            // Here the key is the app's customSecrect and the signed data is the nonce followed by
            // the count, e.g. nonce "n7" and 15 give "n715"; appId joins nonce, hash and value in
            // the JSON body.
            String custom_key=OauthParam.customSecrect;
            String reportData=nonce+onlineSum;
            String hash = oauth.generateSignatureByKey(custom_key,reportData, true);

            JSONObject o = new JSONObject();
			o.put("appId", OauthParam.appId);
			o.put("nonce", nonce);
			o.put("hash", hash);
			o.put("value", onlineSum);
            
			postParameters.add(new QParameter("",o.toString()));

			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_CREATED) {
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
	}
	
	/**
	 * 上报房屋装修数据接口<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param value 分数（值非负）
	 * @param userId  用户ID
	 * @param datatype 数据的分类<br><br>
	 * <br>
	 */
	public void reportData(OauthKey OauthParam,String url,Long value,String userId,String datatype) throws SdkCallException 
	{
		// Same signing as postScore, key userId + nonce over the decimal value, with an extra
		// datatype field that is not checked. Only 201 Created is accepted.
		if(OauthParam==null || !checkString(url) || value==null || value<0 || !checkString(userId) ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			OAuth oauth=new OAuth();
			String nonce = oauth.generateNonce();
			String key=userId+nonce;
			String hash = oauth.generateSignatureByKey(key,String.valueOf(value), true);
			
			JSONObject o = new JSONObject();
			o.put("nonce", nonce);
			o.put("hash", hash);
			o.put("value", value);
			o.put("datatype", datatype);
			
			postParameters.add(new QParameter("",o.toString()));
			// The platform query value is fixed to "house" for every call.
			parameters.add(new QParameter("platform","house"));
			
			//调用HTTP请求
			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_CREATED) {
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
	}
	
	/**
	 *获取用户的排名信息<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param category 分数的分类<br><br>
	 * <br>
	 */
	public String getScore(OauthKey OauthParam,String url,String category,String fields,String format,Integer startIndex,Integer count) throws SdkCallException 
	{
		// category is always added, even when null. Unlike getSelf there is no default format
		// here, and the raw body is returned on 200.
		if(OauthParam==null || !checkString(url) ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			parameters.add(new QParameter("category",category));
			
			if (fields!=null && !fields.isEmpty()) {
				parameters.add(new QParameter("fields",fields));
			}

			if (format!=null && !format.isEmpty()) {
				parameters.add(new QParameter("format", format));
			}
		

			if (startIndex!=null) {
				parameters.add(new QParameter("startIndex", startIndex.toString()));
			}

			if (count!=null) {
				parameters.add(new QParameter("count", count.toString()));
			}
			
			//调用HTTP请求
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_OK) {
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
		return rsp.responseData;
	}

	/**
	 *中间代理页<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param platform 平台标示
	 * @param page 页面名称
	 * @param formunId 论坛ID
	 * @param refId 用于回调地址时注册的动作名称
	 * <br>
	 */
	public String appProxy(OauthKey OauthParam,String url,String platform,String page,String formunId,String refId) throws SdkCallException 
	{
		if(OauthParam==null || !checkString(url) || !checkString(platform) || !checkString(page) ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			
			// platform and page become two path segments, e.g. ".../proxy" with "a" and "b" is
			// requested as ".../proxy/a/b".
			url +="/";
			url +=platform;
			url +="/";
			url +=page;
			
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			
			// forumId, refid and tt are each sent only when non-empty.
			if (checkString(formunId)) {
				parameters.add(new QParameter("forumId",formunId));
			}

			if (checkString(refId)) {
				parameters.add(new QParameter("refid", refId));
			}

			if (checkString(OauthParam.termialType)) {
				parameters.add(new QParameter("tt", OauthParam.termialType));
			}
		
			
			//调用HTTP请求
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_OK) {
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
		return rsp.responseData;
	}
	
	/**
	 *关键词过滤<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param content 要过滤的语句
	 * <br>
	 */
	public String wordFilter(OauthKey OauthParam,String url,String content) throws SdkCallException 
	{
		// content is percent-encoded into the POST body and the raw reply is returned on 200.
		if(OauthParam==null || !checkString(url) || !checkString(content) ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			
			postParameters.add(new QParameter("content",OAuth.encode(content)));

			//调用HTTP请求
			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_OK) {
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
		return rsp.responseData;
	}
	
	/**
	 *分享到腾讯微博<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param content 要分享的内容
	 * @param appCbUrl 分享完之后的回调地址
	 * <br>
	 */
	public String weiboShare(OauthKey OauthParam,String url,String content,String appCbUrl) throws SdkCallException 
	{
		if(OauthParam==null || !checkString(url) || !checkString(content)  ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			
			// These optional fields are tested only against null, so an empty string is still
			// sent, unlike the checkString tests elsewhere; the callback goes out as goUrl here,
			// not go_url.
			if (OauthParam.clientIp!=null){
				parameters.add(new QParameter("clientIp",OauthParam.clientIp));
			}

			if (OauthParam.platformId!=null){
				parameters.add(new QParameter("cid", OauthParam.platformId));
			}

			if (OauthParam.termialType!=null){
				parameters.add(new QParameter("tt", OauthParam.termialType));
			}

			if (appCbUrl!=null){
				parameters.add(new QParameter("goUrl", OAuth.encode(appCbUrl)));
			}

			postParameters.add(new QParameter("content",OAuth.encode(content)));

			//调用HTTP请求
			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_OK) {
			// Nothing is printed before parseErrRsp here.
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
		return rsp.responseData;
		
	}
	
	/**
	 *是否允许分享<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @return boolean 为true可以分享
	 * <br>
	 */
	public boolean getWeiboOpenFlag(OauthKey OauthParam,String url) throws SdkCallException 
	{
		// url is not checked here. Parsing runs inside the try, so the SdkCallException from
		// parseErrRsp is rethrown by the first catch rather than rewrapped with -1 codes by the
		// generic one.
		if(OauthParam==null) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
		
			if (OauthParam.clientIp!=null){
				parameters.add(new QParameter("clientIp",OauthParam.clientIp));
			}

			if (OauthParam.platformId!=null){
				parameters.add(new QParameter("cid", OauthParam.platformId));
			}

			if (OauthParam.termialType!=null){
				parameters.add(new QParameter("tt", OauthParam.termialType));
			}

			//调用HTTP请求
			rsp = request.syncRequest(url,"GET",OauthParam,parameters,null);
			
			if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_OK) {
				throw parseErrRsp(rsp.httpCode,rsp.responseData);
			}		
			
			JSONObject o = new JSONObject(rsp.responseData);
			// flag 1 means sharing is allowed; any other integer returns false, and a missing or
			// non-integer flag ends in the -1 exception.
			int v=o.getInt("flag");
			if(v==1)
			{
				return true;
			}
			
		} catch (SdkCallException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}

		return false;
	}
	
	/**
	 *分享微博朋友加好友<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param name 用户名
	 * @param fopenids openid集合
	 * @param appCbUrl 添加完回调url
	 * <br>
	 */
	public String weiboFriendAdd(OauthKey OauthParam,String url,String name,String fopenids,String appCbUrl) throws SdkCallException 
	{
		// name is required; fopenids is not checked and is passed to OAuth.encode as given. Both
		// body fields are encoded.
		if(OauthParam==null || !checkString(url) || !checkString(name)  ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			
			if (OauthParam.clientIp!=null){
				parameters.add(new QParameter("clientIp",OauthParam.clientIp));
			}

			if (OauthParam.platformId!=null){
				parameters.add(new QParameter("cid", OauthParam.platformId));
			}

			if (OauthParam.termialType!=null){
				parameters.add(new QParameter("tt", OauthParam.termialType));
			}

			if (appCbUrl!=null){
				parameters.add(new QParameter("goUrl", OAuth.encode(appCbUrl)));
			}

			postParameters.add(new QParameter("name",OAuth.encode(name)));
			postParameters.add(new QParameter("fopenids",OAuth.encode(fopenids)));
			
			//调用HTTP请求
			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp==null || rsp.httpCode!=HttpURLConnection.HTTP_OK) {
			
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
		return rsp.responseData;
	}
	
	/**
	 *礼物信息查询<br><br>
	 *
	 *@param url 请求URL
	 *@param OauthParam 验证集合
	 *@return String 返回GiftInfo的json字符串
	 * <br>
	 */
	public String giftQuery(String url,OauthKey OauthParam) throws SdkCallException {
		
		// A POST with no fields. On 200 the body is parsed into a GiftInfo and re-serialized, so
		// the caller gets GiftInfo.toJsonString output, not the raw body.
		if(OauthParam==null || !checkString(url)) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();

			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp.httpCode==HttpURLConnection.HTTP_OK) {
			GiftInfo giftInfo= new GiftInfo();
			giftInfo.fromJsonString(rsp.responseData);
			return giftInfo.toJsonString();
		}
			    
		System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}
	
	/**
	 *发送动态<br><br>
	 *
	 * @param OauthParam 验证集合
	 * @param url 请求URL
	 * @param contentId 内容编号
	 * <br>
	 */
	public boolean sendFeeds(OauthKey OauthParam,String url,String contentId) throws SdkCallException {

		// contentId and OauthParam.platformId are required, and bad input is reported with
		// HTTP_BAD_REQUEST. The list named parameters is the POST body, while getParameters stays
		// empty as the query.
		if(OauthParam==null || !checkString(url)|| !checkString(OauthParam.platformId) || !checkString(contentId) ) {
			throw new SdkCallException(HttpURLConnection.HTTP_BAD_REQUEST,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
	}
    
		HttpRspInfo rsp=null;
		
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> getParameters = new ArrayList<QParameter>();
			List<QParameter> parameters = new ArrayList<QParameter>();
		
			parameters.add(new QParameter("cid",contentId));
			parameters.add(new QParameter("platform", OauthParam.platformId));
			
			if (checkString(OauthParam.termialType)) {
				parameters.add(new QParameter("tt", OauthParam.termialType));
			}
			rsp = request.syncRequest(url,"POST",OauthParam,getParameters,parameters);
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp.httpCode==HttpURLConnection.HTTP_OK) {
			
			// True only when ret is 0; a non-zero ret gives false, and a missing ret or bad body
			// throws JSON_DATA_ERR.
			return parseCommJsonRsp(rsp.httpCode,rsp.responseData) ==0; 
		}
			    
		System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
		throw parseErrRsp(rsp.httpCode,rsp.responseData);

	}
	/**
	 *送礼物确认<br><br>
	 *
	 *@param url 请求URL
	 *@param OauthParam 验证集合
	 *@param giftId 礼物ID
	 *@return String 返回GiftInfo的json字符串
	 * <br>
	 */
	public String giftAdd(String url,OauthKey OauthParam,String giftId) throws SdkCallException {

		// giftId is not checked and is posted as given.
		if(OauthParam==null || !checkString(url) ) {
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			
			postParameters.add(new QParameter("giftId", giftId));
			
			rsp = request.syncRequest(url,"POST",OauthParam,parameters,postParameters);
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if (rsp.httpCode==HttpURLConnection.HTTP_OK) {
			GiftInfo giftInfo= new GiftInfo();
			giftInfo.fromJsonString(rsp.responseData);
			return giftInfo.toJsonString(); 
		}
			    
		System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
		throw parseErrRsp(rsp.httpCode,rsp.responseData);
	}
	
	/**
	 *通用请求API<br><br>
	 *
	 *@param OauthParam 验证集合
	 *@param url 请求URL
	 *@param getParameters get参数
	 *@param postParameters post参数
	 *@return HttpRspInfo  http返回值
	 * <br>
	 */
	public HttpRspInfo reqComm(OauthKey OauthParam,String url,List<QParameter> getParameters,List<QParameter> postParameters) throws SdkCallException {

		// The method is chosen by postParameters: non-empty means POST, otherwise GET with no
		// body. Defaults from addDefualtParam are appended to getParameters, altering the caller's
		// list when one is passed. The reply is returned whatever its status, so callers must
		// check httpCode themselves.
		if(OauthParam==null || !checkString(url) ) {
			throw new SdkCallException(HttpURLConnection.HTTP_BAD_REQUEST,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}

		HttpRspInfo rsp=null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			
			if (getParameters==null) {
				getParameters = new ArrayList<QParameter>();
			}
			
			addDefualtParam(OauthParam,getParameters);
			
			if(postParameters!=null && !postParameters.isEmpty()){
				rsp = request.syncRequest(url,"POST",OauthParam,getParameters,postParameters);
			} else {
				//调用HTTP请求
				rsp = request.syncRequest(url,"GET",OauthParam,getParameters,null);
			}
			return rsp;
			
		} catch (Exception e) {
			e.printStackTrace();  
			throw new SdkCallException(-1,-1,e.getMessage());
		}
	}
	
	/**
	 * Builds but does not throw the exception; callers throw it. The body is read as
	 * "message&code": "bad token&102" gives code 102 and message "bad token", "bad&x" gives -1 and
	 * "bad", "oops" gives -1 and "oops", and "&" splits to an empty array and gives -1 with an
	 * empty message. Pieces after the second are ignored.
	 */
	SdkCallException parseErrRsp(int httpcode,String rsp) {
		
		System.out.println("Server rsp err msg:" + rsp+" httpcode:"+httpcode);
		if(rsp==null || rsp.isEmpty()) {
			return new SdkCallException(httpcode,-1,"");
		}

		String v[]= rsp.split("&");
		
		if(v.length>1)
		{
			try {
				return new SdkCallException(httpcode,Integer.valueOf(v[1]),v[0]);
			} catch (NumberFormatException e) {
				return new SdkCallException(httpcode,-1,v[0]);
			}
		} else if(v.length==1){
			return new SdkCallException(httpcode,-1,v[0]);
		}
		return new SdkCallException(httpcode,-1,"");
	}
	
	/**
	 * Returns the integer ret; a body that is not JSON, lacks ret or holds a non-integer ret
	 * throws JSON_DATA_ERR with a null message.
	 */
	int parseCommJsonRsp(int httpcode,String rsp) throws SdkCallException 
	{
		try {
			JSONObject o = new JSONObject(rsp);
			return o.getInt("ret");
		} catch (JSONException e) {
			throw new SdkCallException(httpcode,SdkCallException.JSON_DATA_ERR,null);
		}
	}
	
	/**
	 *往url中添加参数<br><br>
	 *@param name 参数名称
	 *@param value 参数值
	 *@param url 传入的url
	 *@return string 返回传入的url添加参数后的字符串
	 * <br>
	 */
	public static String addUrlParmater(String name,String value,String url)
	{
		// A '?' is added only when the url has none but contains ':', and a '&' whenever '='
		// appears anywhere, e.g. "h:1/p" becomes "h:1/p?a=1" and "h:1/p?x=1" becomes
		// "h:1/p?x=1&a=1". name and value are not encoded.
		if(!url.contains("?") && url.contains(":"))
		{
			url+="?";
		}

		if(url.contains("="))
		{
			url+="&";
		}

		url+=name;
        url+="=";
        url+=value;
		return url;
	}
	
    /** 
     * HTML 编码<br><br>
     *
     * @param  s 需要处理的字符串
     * <br>
     */
	public static String htmlEncode(String s) {
		// Escapes only <, >, & and the double quote, e.g. a<b & "c" becomes a&lt;b &amp;
		// &quot;c&quot;; every other character, single quotes included, is copied as is.
		if (s == null) {
			return null;
		}

		StringBuilder html = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<':
				html.append("&lt;");
				break;
			case '>':
				html.append("&gt;");
				break;
			case '&':
				html.append("&amp;");
				break;
			case '"':
				html.append("&quot;");
				break;
			default:
				html.append(c);
			}
		}
		return html.toString();
	}

	/**
	 * Public and non-final, so reassigning them changes behaviour everywhere: getSelf and
	 * getFriendListImpl read SIMPLE_JSON_FORMAT as their default at call time, and bFriend parses
	 * with JSON_FORMAT.
	 */
	public static String SIMPLE_JSON_FORMAT="sjson";
	public static String JSON_FORMAT="json";
	
	private static String VERSION_STRING = "1.9";

	
	/**
	 * Qzone的统一请求接口<br><br>
	 *
	 * @param key 验证集合
	 * @param url 请求URL
	 * @param parameters 参数队列
	 * @return String 请求结果<br><br>
	 */
	public String reqQzoneHttp(OauthKey key,String url,List<QParameter> parameters) throws SdkCallException 
	{
		// url is used as the script path for OpenApiV3.api over plain "http"; appId and appKey
		// build the client and serviceName sets its server.
		String scriptName = url;
		String protocol = "http";
	    OpenApiV3 sdk = new OpenApiV3(key.appId,key.appKey);
		sdk.setServerName(key.serviceName);

	    HashMap<String, String> params = new HashMap<String, String>();
		// Fixed openid, openkey and pf values go in first, then the caller's parameters by name;
		// HashMap.put lets a caller parameter with the same name replace a fixed one, and among
		// duplicates the last wins.
		params.put("openid", key.open_id);
		params.put("openkey", key.openKey);
		params.put("pf", "qzone");
		

		if(parameters!=null && !parameters.isEmpty())
		{
			for (QParameter p : parameters) {
				params.put(p.getmName(), p.getmValue());
			}
		}
		
        try {
			String resp = sdk.api (scriptName, params, protocol);
			System.out.println(resp);
			return resp;
				
		} catch (OpensnsException e) {
            System.out.printf ("Request Failed. code:%d, msg:%s\n", e.getErrorCode(), e.getMessage ());
            e.printStackTrace ();
            
            // The OpenApiV3 error code becomes the HTTP-code argument and 1001 the error code, so
            // callers can tell this path's failures apart by that value.
            throw new SdkCallException(e.getErrorCode(),1001,e.getMessage());
		}
		
	}
}
