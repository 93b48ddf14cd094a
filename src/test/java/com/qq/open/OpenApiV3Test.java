/*
 * Checks that OpenApiV3.api rejects an empty openid with PARAMETER_EMPTY before making any
 * request.
 */
package com.qq.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;

public class OpenApiV3Test
{
	@Test
	public void emptyOpenidFailsBeforeAnyRequest()
	{
		OpenApiV3 api = new OpenApiV3("101", "appkey");
		// nothing listens here: a request would fail with NETWORK_ERROR
		api.setServerName("localhost:1");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", "");
		params.put("openkey", "key");
		params.put("pf", "qzone");
		try
		{
			api.api("/payment/balance", params, "http");
			fail();
		}
		catch (OpensnsException e)
		{
			// PARAMETER_EMPTY rather than NETWORK_ERROR shows the check ran before connecting.
			assertEquals(ErrorCode.PARAMETER_EMPTY, e.getErrorCode());
		}
	}
}
