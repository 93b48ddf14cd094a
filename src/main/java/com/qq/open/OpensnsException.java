/*
 * Checked exception from OpenApiV3.api that carries an ErrorCode value beside the message.
 */
package com.qq.open;

/**
 * OpenApiV3调用失败时抛出的异常，错误码见ErrorCode
 */
public class OpensnsException extends Exception
{
	private static final long serialVersionUID = 1L;

	private int errorCode;

	public OpensnsException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
