/*
 * A balance and a status, defaulting to 0 and -1, with their JSON key names.
 */
package com.tencent.wap.sdk;

public class UserBalance {
	public int balance=0;
	public int status=-1;
	
	public static final String BalanceStr="balance";
	public static final String StatysStr="status";
}
