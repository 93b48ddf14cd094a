/*
 * Loads sdk.properties once in a static initializer and builds every endpoint URL from the
 * configured base and callback URIs. It then exercises the SDK: main runs OAuth first, then the
 * people, payment and invitation calls. Every test method shares the single static OauthKey, so
 * OAuthServiceTest must run first to fill in credentials and tokens. If it stops early, the later
 * calls still run with whatever the key holds. A missing or unreadable config file is only
 * printed, and the getProperty defaults take effect.
 */
package com.qq.openmobile.examples;

import com.jaltavia.qweibo.HttpRspInfo;
import com.jaltavia.qweibo.OauthKey;
import com.tencent.wap.sdk.ChargeNotify;
import com.tencent.wap.sdk.FriendList;
import com.tencent.wap.sdk.OpenApiSdk;
import com.tencent.wap.sdk.PaymentInfo;
import com.tencent.wap.sdk.PaymentItem;
import com.tencent.wap.sdk.Person;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

// 以下URL在使用本SDK中使用到了,请注意选择
public class OpenSdkExample
{
	// 读取配置文件 参看sdk.propertis文件内容说明
	private static Properties busiProperties = new Properties();
	/**
	 * Filled by the static initializer. ChargeCallBackServlet reads customSecrect to verify
	 * notifications.
	 */
	public static String customKey;
	public static String customSecrect;
	public static String APP_INSTALL_TEMPLATE_ID;
	public static String APP_MISSION_TEMPLATE_ID;
	public static String PLATFORM_ID;
	public static String FEEDS_TEMPLATE_ID;
	// 核心Uri
	public static String URI;
	// 去掉最后一个斜杠的域
	public static String DOMAIN_URI;
	// 回调的域名
	public static String CALLBACK_URI;
	// 终端类型
	public static String TERMINAL_TYPE;
	// 应用名称
	public static String APP_PATH;
	/**
	 * Used as the other user id for addFriend in PeopleServiceTest, and empty when friend_id is
	 * not configured.
	 */
	public static String FIREND_ID;

	// URL绝对路径
	public static String URL_CONNECT;
	// 获得request key,secrect
	public static String URL_GET_REQUESET_TOKEN;
	// Login and Authorize
	public static String URL_AUTHORIZE;
	// 获得access key,secrect
	public static String URL_GET_ACCESS_TOKEN;
	// 获取支付链接
	public static String URL_PAY_PROY;
	//直接充值接口
	public static String URL_CHARGE;
	//Transcation回复充值页面的扣款请求
	public static String URL_TRANSCACTION;
	//查询用户Q点的接口
	public static String URL_BALANCE;
	//查询自己Information
	public static String URL_PEOPLE_SELF;
	//查询自己的好友
	public static String URL_PEOPLE_FRIENDS;
	// 查询用户OpenId的接口
	public static String URL_INVITATION_APP;
	//上报用户分数的接口
	public static String URL_GAME_SCORE;
	//上报用户在线时长的接口
	public static String URL_GAME_ONLINEE;
	//用户在游戏中的动态
	public static String URL_GAME_REPORT;
	//游戏排行榜
	public static String URL_GAME_RANK;
	// 分享消息到微博
	public static String URL_MSG_URL;
	// 分享消息到微博
	public static String URL_FEEDS_URL;
	//查询接口
	public static String URL_APPPROXY_URL;
	//屏蔽词过滤接口
	public static String URL_WORD_FILTER;
	//获取输入验证新码图片的链接
	public static String URL_GET_VERIFY_PIC;
	//以Webview的方式查看图片验证码
	public static String URL_DO_VERIFY_PIC;
	//查询礼包数目
	public static String URL_GAME_GIFT_QUERY;
	//领取游戏礼包接口
	public static String URL_GAME_GIFT_ADD;
	//访问微博分享界面
	public static String URL_WEIBO_SHARE;
	//验证是否开通微博（判定是否微博认证用户）
	public static String URL_WEIBO_STATUS;
	//获取粉丝名单
	public static String URL_FANSLIST_NAME;
	/** 添加粉丝的接口名称 */
	public static String URL_WEIBO_FRIEND_ADD;
	// 手Q登录回调地址
	public static String URL_LOGIN_CALLBACK;
	// 手Q充值回调地址
	public static String URL_CHARGE_CALLBACK;
	// 邀请赢Q点回调地址
	public static String URL_MISSION_INVITE_CALLBACK;
	// 正常版完成按钮地址
	public static String URL_FINISH_PAGE;
	// 配置文件中读取,appid为101或者1101
	public static int APP_ID;
	// 取值JSONP_FORMAT,JSON_FORMAT
	public static String PROTOCOL_FORMAT;

	// 启到单例测试作用
	static OauthKey key;

	/**
	 * Runs once when the class loads. busiProperties is declared above, so it is initialized
	 * first. URI and CALLBACK_URI must be assigned before the URL fields that append paths to
	 * them.
	 */
	static
	{
		try
		{
			// for get the busines properties
			String configFileName = "sdk.properties";
			// The file is looked up through the context class loader, so sdk.properties must be on
			// the classpath.
			URL fileURL = Thread.currentThread().getContextClassLoader().getResource(configFileName);
			File configFile = null;
			if (fileURL == null)
			{
				System.out.println(configFileName + " not found in the classpath");
			}
			else
			{
				// File(URI) accepts only file URIs. A resource packed inside a jar throws here and
				// ends up in the catch below.
				configFile = new File(fileURL.toURI());
			}
			// If the resource was not found, configFile is null and the FileInputStream
			// constructor throws, so the success message is skipped.
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(configFile)))
			{
				busiProperties.load(in);
			}
			System.out.println("load " + configFileName);
		}
		catch (Exception e)
		{
			// Every failure is swallowed here, so the properties stay empty and each lookup below
			// returns its default.
			System.out.println(e.getMessage());
		}

		// With no configuration, key and secret default to empty strings, and those blanks go into
		// the OAuth request.
		customKey = getProperty("key", "");
		customSecrect = getProperty("secrect", "");
		// 请确保配置下面的参数为真实有效的值
		APP_INSTALL_TEMPLATE_ID = getProperty("app_install_template_id", "2");
		APP_MISSION_TEMPLATE_ID = getProperty("app_mission_template_id", "3");
		PLATFORM_ID = getProperty("plat_form_id", "1000");
		FEEDS_TEMPLATE_ID = getProperty("feeds_id", "447");
		// 核心Uri
		URI = getProperty("api_url", "");
		// 去掉最后一个斜杠的域
		DOMAIN_URI = getProperty("api_domain", "");
		// 回调的域名
		CALLBACK_URI = getProperty("cb_domain", "");
		// 终端类型
		TERMINAL_TYPE = getProperty("terminal_type", "2");
		// 应用名称
		APP_PATH = getProperty("app_path", "example");
		FIREND_ID = getProperty("friend_id", "");

		// URL绝对路径
		URL_CONNECT = URI + "/oauth/connect";
		// 获得request key,secrect
		URL_GET_REQUESET_TOKEN = URI + "/oauth/request_token";
		// Login and Authorize
		URL_AUTHORIZE = URI + "/oauth/authorize";
		// 获得access key,secrect
		URL_GET_ACCESS_TOKEN = URI + "/oauth/access_token";
		// 获取支付链接
		URL_PAY_PROY = URI + "/payment/payproxy";
		//直接充值接口
		URL_CHARGE = URI + "/payment/charge";
		//Transcation回复充值页面的扣款请求
		URL_TRANSCACTION = URI + "/payment/transaction";
		// 查询用户Q点的接口
		URL_BALANCE = URI + "/payment/balance";
		//查询自己Information
		URL_PEOPLE_SELF = URI + "/people/";
		//查询自己的好友
		URL_PEOPLE_FRIENDS = URI + "/people/@me/@friends";
		// 查询用户OpenId的接口
		URL_INVITATION_APP = URI + "/invitation/@me/@self/@app";
		//上报用户分数的接口
		URL_GAME_SCORE = URI + "/game/score/@me/@self/@app";
		//上报用户在线时长的接口
		URL_GAME_ONLINEE = URI + "/game/online/@me/@self/@app";
		//用户在游戏中的动态
		URL_GAME_REPORT = URI + "/game/report/@me/@self/@app";
		//游戏排行榜
		URL_GAME_RANK =URI+ "/game/ranking/@me/@friends/@app";
		// 分享消息到
		URL_MSG_URL = URI + "/messages/@me/@self";
		// Feeds分享
		URL_FEEDS_URL = URI + "/messages/feeds";
		// 查询支持多帐号登陆的用户信息
		URL_APPPROXY_URL = URI + "/appproxy";
		//屏蔽词过滤接口
		URL_WORD_FILTER = URI + "/util/wordfilter";
		//获取输入验证新码图片的链接
		URL_GET_VERIFY_PIC = URI + "/util/piccode";
		//以Webview的方式查看图片验证码
		URL_DO_VERIFY_PIC = URI + "/util/verify";
		//查询礼包数据
		URL_GAME_GIFT_QUERY = URI+"/gift/query";
		//领取游戏礼包
		URL_GAME_GIFT_ADD = URI+"/gift/add";
		//访问微博分享界面
		URL_WEIBO_SHARE=URI+"/weibo/display";
		//验证是否开通微博（判定是否微博认证用户）
		URL_WEIBO_STATUS=URI+"/weibo/openflag";
		//获取粉丝名单
		URL_FANSLIST_NAME=URI+"/weibo/fanslist_name";
		/** 添加粉丝的接口名称 */
		URL_WEIBO_FRIEND_ADD=URI+"/weibo/friend/add";
		// 手Q登录回调地址
		URL_LOGIN_CALLBACK = CALLBACK_URI + "/l_callback";
		// 手Q充值回调地址
		URL_CHARGE_CALLBACK = CALLBACK_URI + "/ch_callback";
		// 邀请赢Q点回调地址
		URL_MISSION_INVITE_CALLBACK = CALLBACK_URI + "/mission_cb";
		// 正常版完成按钮地址
		URL_FINISH_PAGE = CALLBACK_URI + "/finish_callback";
		// 配置文件中读取,appid为101或者1101
		APP_ID = getProperty("appid", 101);

		// The default is the SDK's simple JSON format constant.
		PROTOCOL_FORMAT = getProperty("format", OpenApiSdk.SIMPLE_JSON_FORMAT); //可取值JSONP_FORMAT,JSON_FORMAT,SIMPLE_JSON_FORMAT,XMLP_FORMAT
		// The shared key starts empty, and OAuthServiceTest fills it in.
		key = new OauthKey();
	}

	/**
	 * Returns the trimmed value, or defaultValue when the entry is absent or empty. For example, "
	 * abc " gives "abc". A value of only spaces is not empty, so it trims to "" rather than the
	 * default. A null key returns "" instead of defaultValue.
	 */
	public static String getProperty(String key, String defaultValue)
	{
		if (key == null)
		{
			return "";
		}
		String v = busiProperties.getProperty(key);
		if (v == null || v.isEmpty())
		{
			return defaultValue;
		}
		return v.trim();
	}

	/**
	 * Same lookup as the String overload, except that a null key returns defaultValue.
	 */
	public static int getProperty(String key, int defaultValue)
	{
		if (key == null)
		{
			return defaultValue;
		}
		String v = busiProperties.getProperty(key);
		if (v == null || v.isEmpty())
		{
			return defaultValue;
		}
		// A non-numeric value throws NumberFormatException. This is not caught in the static
		// initializer, so class initialization fails.
		return Integer.valueOf(v.trim());
	}

	/**
	 * The order matters, because the three later tests reuse the static key that OAuthServiceTest
	 * fills in.
	 */
	public static void main(String[] args)
	{
		OpenSdkExample ex = new OpenSdkExample();
		ex.OAuthServiceTest();
		ex.PeopleServiceTest(key);
		ex.PaymentServiceTest(key);
		ex.appInstallInviteServiceTest(key);
	}

	/**
	 * Runs OAuth in three steps: get a request token with the consumer credentials and login
	 * callback, fetch the authorize page with that token, then exchange it for an access token.
	 * Any failure returns early and leaves key partly filled.
	 */
	public void OAuthServiceTest()
	{
		OpenApiSdk sdk = new OpenApiSdk();
		// 初始化参数
		key.customKey = customKey;
		key.customSecrect = customSecrect;
		key.callbackUrl=URL_LOGIN_CALLBACK;
		// On success, the request token is read from key, as the print below shows, and the next
		// step uses it.
		boolean bOk = sdk.getRequestToken(key, URL_GET_REQUESET_TOKEN);
		if (bOk)
		{
			System.out.println("Request token key:" + key.tokenKey + " token secect:" + key.tokenSecrect);
		}
		else
		{
			return;
		}
		StringBuffer content=new StringBuffer();
	
		// The request token goes into the oauth_token query parameter, and content receives the
		// login page.
		String url=URL_AUTHORIZE;
		url+="?oauth_token=";
		url+=key.tokenKey;
		
		bOk = sdk.getAuthorization(key, url, content);
		if (bOk)
		{
			System.out.println("Login page content:" + content.toString());
		}
		else
		{
			return;
		}

		url = URL_GET_ACCESS_TOKEN;
		// The same key object is passed in, and on success its token fields are printed as the
		// access token.
		bOk = sdk.getAccessToken(key, url);
		if (bOk)
		{
			System.out.println("Access token key:" + key.tokenKey + " token secect:" + key.tokenSecrect);
		}
		else
		{
			return;
		}
	}
	
	// 查询、充值接口
	public void PaymentServiceTest(OauthKey key)
	{
		// First asks for a pay-page link, then charges one item directly. A charge that comes back
		// needing a password is confirmed through the transaction endpoint, using the payment id,
		// order time and session that charge returned.
		OpenApiSdk sdk = new OpenApiSdk();
		// 获取充值链接并跳那到充值页面(支付相关参数)
		String callbackUrl = "xxx";
		String url = URL_PAY_PROY;
		// A null or empty link counts as failure, but the method goes on to the direct charge
		// either way.
		String result = sdk.payProxy(APP_ID, key, url, callbackUrl,"2",null,null);
		if (result != null && !result.isEmpty())
		{
			System.out.println("pay page:" + result);
		}
		else
		{
			System.out.println("payProxy failed");
		}

		// 请直接充值接口(支付相关参数)
		ChargeNotify chargeRsp = new ChargeNotify();
		PaymentInfo chargeInfo = new PaymentInfo();
		url = URL_CHARGE;
		chargeInfo.setCallbackUrl(URL_CHARGE_CALLBACK);
		chargeInfo.setFinishPageUrl(URL_FINISH_PAGE);
		// One item, quantity 1 at unit price 30, is attached to the order with put.
		PaymentItem item = new PaymentItem();
		item.setItemId("item_001");
		item.setItemName("");
		item.setType("");
		item.setSubType("\ufffd\ufffd\ufffd\ufffd");
		item.setQuantity(1);
		item.setUnitPrice(30);
		chargeInfo.put(item);
		// A return of 0 means the call succeeded, and chargeRsp.status then picks one of three
		// branches.
		int iRet = sdk.charge(APP_ID, key, chargeInfo, url, chargeRsp);
		if (iRet == 0)
		{
			if (chargeRsp.status == ChargeNotify.PayStatus.complete.toInt())
			{
				System.out.println("charge ok");
			}
			else if (chargeRsp.status == ChargeNotify.PayStatus.needpwd.toInt())
			{
				// Only an HTTP 200 response from the confirmation counts as success, and a null
				// response is treated as failure.
				url = URL_TRANSCACTION;
				HttpRspInfo httprsp = sdk.transactionConfirm(chargeRsp.paymentId, chargeRsp.orderedTime, chargeRsp.paySid,
						chargeInfo, url, key,"3");
				if (httprsp != null && httprsp.httpCode == HttpURLConnection.HTTP_OK)
				{
					System.out.println(httprsp.responseData);
				}
				else
				{
					System.out.println("transactionConfirm failed");
				}
			}
			else
			{
				System.out.println("charge failed,status:" + String.valueOf(chargeRsp.status));
			}
		}
		else
		{
			System.out.println("charge failed");
		}
	}

	// friend接口
	// 注意OpenId的生成，原始的appid应该是101或者1101,都是APP_ID变量控制
	public void PeopleServiceTest(OauthKey key)
	{
		OpenApiSdk sdk = new OpenApiSdk();
		// 查询自己Information
		String url = URL_PEOPLE_SELF;
		// URL_PEOPLE_SELF ends with a slash, so this produces URI + "/people/@me/@self".
		url += "@me/@self";
		String otherUid = FIREND_ID;
		// The result of addFriend is ignored. When friend_id is unset, the other uid is an empty
		// string.
		sdk.addFriend(key, URL_PEOPLE_FRIENDS, otherUid);
		// A comma-separated list of the profile fields requested from getSelf.
		String fileds = "id,"
				+ "nickname,"
				+ "displayName,"
				+ "birthday,"
				+ "thumbnailUrl,"
				+ "bloodType,"
				+ "hasApp,"
				+ "gender,"
				+ "addresses,"
				+ "sqq,"
				+ "sqqType,"
				+ "sqqLevel,"
				+ "gamevip,"
				+ "gamevipLevel,"
				+ "yellow,"
				+ "yellowLevel";
		String format = "json";
		Person p = sdk.getSelf(key, url,fileds,format);
		if (p != null)
		{
			System.out.println(p.getId() + " nickname:" + p.getNickname());
		}
		else
		{
			// A null Person means the lookup failed, and only an empty line is printed.
			System.out.println("");
		}
		//获取好友Information
		url = URL_PEOPLE_FRIENDS;
		// The friend list is requested with null for the three optional arguments, and its size is
		// printed.
		FriendList l = sdk.getFriendList(key, url, null, format, null, null);
		if (l != null)
		{
			System.out.println(l.getFriendList().size());
		}
		else
		{
			System.out.println("");
		}
	}

	// appInstall接口
	public void appInstallInviteServiceTest(OauthKey key)
	{
		OpenApiSdk sdk = new OpenApiSdk();
		// Uses the mission callback, the install template id and the terminal type, and prints
		// whatever comes back, including null.
		String result = sdk.appInstallFriendInvite(key, URL_INVITATION_APP, URL_MISSION_INVITE_CALLBACK, APP_INSTALL_TEMPLATE_ID, TERMINAL_TYPE);
		System.out.println("invite page:" + result);
	}
}
