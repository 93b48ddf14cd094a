package com.jaltavia.qweibo;

/**
*天津代理决定所有被该类的值影响的全局配置
**/
public final class QTianjinProxy
{
    /**
    *天津代理
    **/
    public static boolean isTianjinProxy=false;
}
