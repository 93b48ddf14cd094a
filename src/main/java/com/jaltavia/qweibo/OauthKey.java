/*
 * Mutable holder for OAuth credentials and request settings, passed to the SDK calls. Callers fill
 * the consumer key and secret, and the token fields are read back after the OAuth steps in
 * OpenSdkExample.
 */
package com.jaltavia.qweibo;

/**
*封装OAuth认证用的相关key，包含私钥和授权码信息
**/
public class OauthKey
{
    ///自定义私钥key
    public String customKey=null;
    
    ///自定义私钥secrect
    public String customSecrect=null;
    
    ///授权码key
    public String tokenKey=null;
    
    ///授权码secrect
    public String tokenSecrect=null;
    
    ///登录验证码
    public String verify=null;
    
    ///回调url
    public String callbackUrl=null;    
    
    ///终端类型
    public String termialType=null;
    
    ///应用ID
    public String appId=null;
    
    ///平台ID
    public String platformId=null;
    
    ///ip地址
    public String clientIp=null;
    
    ///format:JSON/XML
    public String format="json";
    
    ///OPEN ID签名key
    public String oidKey=null;
    
    ///open id
    public String open_id=null;
    
    /**
     * Like every field here except format, this starts as null.
     */
    public String openKey=null;
    
    public String appKey=null;
    
    public String serviceName=null;
}
