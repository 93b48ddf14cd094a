/*
 * Unchecked exception carrying the HTTP status of a reply and an error code. The two constants are
 * the codes for bad input and for an unreadable JSON reply. The tests see -1 as HTTP status when
 * no reply arrived.
 */
package com.tencent.wap.sdk;

/**
 * OpenApiSdk调用失败时抛出的异常，带HTTP状态码与错误码
 */
public class SdkCallException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	//输入参数错误
	public static final int INPUT_DATA_ERR = 1002;

	//应答的JSON数据错误
	public static final int JSON_DATA_ERR = 1003;

	private int httpCode;

	private int errorCode;

	public SdkCallException(int httpCode, int errorCode, String message) {
		super(message);
		this.httpCode = httpCode;
		this.errorCode = errorCode;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
