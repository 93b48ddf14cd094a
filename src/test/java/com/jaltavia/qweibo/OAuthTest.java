/*
 * Checks verifySignature on a known signed GET request: the oauth_ map, URL and query must
 * reproduce the given oauth_signature only with the right secrets.
 */
package com.jaltavia.qweibo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class OAuthTest
{
    // OAuth Core 1.0, Appendix A.5
    @Test
    public void signatureFollowsTheWorkedExample()
    {
        Map<String, String> oauthParams=new HashMap<String, String>();
        oauthParams.put("oauth_consumer_key", "dpf43f3p2l4k3l03");
        oauthParams.put("oauth_token", "nnpp935s01sl7vtp");
        oauthParams.put("oauth_signature_method", "HMAC-SHA1");
        oauthParams.put("oauth_timestamp", "1191242096");
        oauthParams.put("oauth_nonce", "kllo9940pd9333jh");
        oauthParams.put("oauth_version", "1.0");
        oauthParams.put("oauth_signature", "tR3+Ty81lMeYAr/Fid0kMTYa/WM=");
        OAuth oauth=new OAuth();
        String url="http://photos.example.net/photos";
        String query="file=vacation.jpg&size=original";

        // The query parameters file and size join the six oauth_ values in the base string.
        assertTrue(oauth.verifySignature(oauthParams, url, query, "GET", "kd94hf93k423kf44", "pfkkdhi9sl3r4s00"));
        // Changing the last character of the token secret changes the HMAC key, so the same
        // signature must be refused.
        assertFalse(oauth.verifySignature(oauthParams, url, query, "GET", "kd94hf93k423kf44", "pfkkdhi9sl3r4s01"));
    }
}
