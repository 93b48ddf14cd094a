package com.qq.open;

/**
*网络API接口错误码文档
*API所有操作时返回给开发者的错误码都只定义在该类里面
*导致错误的原因不仅可能是网络因素，而且可能是调用SDK时的
*传递参数错误或其他
**/
public class ErrorCode
{
	/**
	 *参数为空
	 **/
    public static final int PARAMETER_EMPTY=2001;

    /**
	 *参数非法
	 **/
    public static final int  PARAMETER_INVALID=2002;

    /**
	 *返回信息非法
	 **/
    public static final int RESPONSE_DATA_INVALID=2003;
    
    /**
   	 *生成签名失败
   	 **/
    public static final int MAKE_SIGNATURE_ERROR=2004;
    
    /**
	 *网络异常
	 **/
    public static final int NETWORK_ERROR=3000;    
}
