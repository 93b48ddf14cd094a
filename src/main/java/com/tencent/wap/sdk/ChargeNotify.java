/*
 * Holds the fields of a payment notification, each mostly paired with a constant naming its
 * request parameter, plus the status codes a payment can end in.
 */
package com.tencent.wap.sdk;

public class ChargeNotify {	
	
	/**
	 * Each status carries a fixed code from 1 to 9, and toInt returns it so callers can compare it
	 * with the integer status field.
	 */
	public enum PayStatus{
		issued(1),	// 道具已经提交后台，请调用发货接口
		complete(2), // 发货成功
		cancelled(3), // 用户取消支付
		timeout(4),	// 支付超时
		needpwd(5), // 密码错误
		needPic(6),  // 图片不对
		needCoin(7), // 需要充值
		notifyFailure(8), // 通知发货接口失败
		chargeFailure(9); // 支付失败
		
		private final int iValue;    
		PayStatus(int value) {           
			this.iValue = value;     
			}   
		public int toInt() { 
		   return iValue;
		}
	};
	
	//充值的分配的后台ID
	public static final String ParamPaymentId=		"paymentId";
	public String paymentId=null;
	
	//充值申请发起的时间戳
	public static final String ParamOrderedTime=			"orderedTime";
	public String orderedTime=null;
	
	//支付的用户账号
	public String userId=null;

	//本次充值的交易流水号，用来唯一标识一次充值申请
	public static final String ParamTransactionUrl=		"transactionUrl";
	public String transactionUrl=null;
	
	
	public static final String PARAM_PAY = "payInfo";
	public static final String PARAM_APP_ID = "appId";
	
	//支付SID
	public static final String paramPaySid=			"paySid";
	public String paySid=null;
	
	public static final String paramPicSid=			"picSid";
	public String picSid=null;
	
	public static final String paramPicUrl=			"picUrl";
	public String picUrl=null;
	
	//应用通过OpenApi后台充值成功后，该状态编码。
	public static final String ParamStatus= "status";
	/**
	 * Starts at -1, which is outside the PayStatus codes, so an unset status can be told apart
	 * from every real code.
	 */
	public int status=-1;
	
	
	public static final String ParamOpensocial_owner_id=		"opensocial_owner_id";
	public String opensocial_owner_id=null;
	
	public static final String ParamOpensocial_app_id=	"opensocial_app_id";
	/**
	 * Defaults to -1 and, unlike most fields here, is an int rather than a string.
	 */
	public int opensocial_app_id=-1;
	
	public static final String ParamOpensocial_viewer_id=	"opensocial_viewer_id";
}
