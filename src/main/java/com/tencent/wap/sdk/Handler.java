/*
 * Callback taking one string; Tencent.getScore passes it the raw result.
 */
package com.tencent.wap.sdk;

public interface Handler {
	public void handle(String s);
}
