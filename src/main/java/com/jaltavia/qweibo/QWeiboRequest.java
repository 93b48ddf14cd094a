/*
 * Sends one OAuth-signed HTTP request and returns its status code and body text. syncRequest
 * appends listParam to the URL and builds the body from listPost. It collects the oauth_ values
 * from OauthKey and signs them, through OAuth, together with the URL query and any form body.
 * Everything is then put into an Authorization header, and the reply is read as one UTF-8 string.
 */
package com.jaltavia.qweibo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
*发起经OAuth签名的HTTP请求
**/
public class QWeiboRequest
{
    /**
    *同步请求，不跟随重定向，任何状态码都返回应答<br>
    *listParam放到url上，listPost组成请求体；listPost只有一个名称为空的参数时，它的值就是整个请求体(JSON)。
    *参数值按调用者给出的原样发送
    **/
    public HttpRspInfo syncRequest(String url, String httpMethod, OauthKey key, List<QParameter> listParam, List<QParameter> listPost) throws Exception
    {
        String fullUrl=url;
        if (listParam!=null)
        {
            for (QParameter p : listParam)
            {
                // The first parameter is joined with '?' and later ones with '&', so a URL that
                // already has a query only gets '&'.
                fullUrl+=(fullUrl.contains("?") ? "&" : "?")+p.getmName()+"="+p.getmValue();
            }
        }

        String body="";
        // A JSON body is sent as given and, not being form data, is kept out of the signature.
        boolean bJson=listPost!=null && listPost.size()==1 && listPost.get(0).getmName().isEmpty();
        if (bJson)
        {
            body=listPost.get(0).getmValue();
        }
        else if (listPost!=null)
        {
            StringBuilder form=new StringBuilder();
            for (QParameter p : listPost)
            {
                if (form.length()>0)
                {
                    form.append('&');
                }
                form.append(p.getmName()).append('=').append(p.getmValue());
            }
            body=form.toString();
        }

        OAuth oauth=new OAuth();
        List<QParameter> oauthParams=new ArrayList<QParameter>();
        oauthParams.add(new QParameter("oauth_consumer_key", key.customKey));
        oauthParams.add(new QParameter("oauth_nonce", oauth.generateNonce()));
        oauthParams.add(new QParameter("oauth_signature_method", "HMAC-SHA1"));
        // Seconds since the epoch.
        oauthParams.add(new QParameter("oauth_timestamp", String.valueOf(System.currentTimeMillis()/1000)));
        oauthParams.add(new QParameter("oauth_version", "1.0"));
        // Token, callback and verifier enter only when non-empty, so a key without them signs
        // without them.
        if (key.tokenKey!=null && !key.tokenKey.isEmpty())
        {
            oauthParams.add(new QParameter("oauth_token", key.tokenKey));
        }
        if (key.callbackUrl!=null && !key.callbackUrl.isEmpty())
        {
            oauthParams.add(new QParameter("oauth_callback", key.callbackUrl));
        }
        if (key.verify!=null && !key.verify.isEmpty())
        {
            oauthParams.add(new QParameter("oauth_verifier", key.verify));
        }

        // A copy, so query and body parameters take part in signing but stay out of the header,
        // which lists only oauthParams.
        List<QParameter> signParams=new ArrayList<QParameter>(oauthParams);
        // getQuery is null for a URL without a query, which parseQuery treats as no parameters.
        OAuth.parseQuery(new URL(fullUrl).getQuery(), signParams);
        if (!bJson)
        {
            OAuth.parseQuery(body, signParams);
        }
        // The signature is added only after signing, since it is not itself signed, and it ends up
        // last in the header.
        oauthParams.add(new QParameter("oauth_signature",
                oauth.generateSignature(fullUrl, httpMethod, signParams, key.customSecrect, key.tokenSecrect)));

        StringBuilder header=new StringBuilder("OAuth ");
        for (QParameter p : oauthParams)
        {
            // A length of 6 is just "OAuth ", so a separator goes before every entry but the
            // first.
            if (header.length()>6)
            {
                header.append(", ");
            }
            // Only values are percent-encoded, and names are written as given.
            header.append(p.getmName()).append("=\"").append(OAuth.encode(p.getmValue())).append('"');
        }

        HttpURLConnection conn=(HttpURLConnection) new URL(fullUrl).openConnection();
        // A redirect comes back as its 3xx response instead of being followed.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod(httpMethod);
        conn.setRequestProperty("Authorization", header.toString());
        // The check is case-sensitive, so only "POST" writes a body and Content-Type.
        if (httpMethod.equals("POST"))
        {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", bJson ? "application/json" : "application/x-www-form-urlencoded");
            OutputStream out=conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }

        HttpRspInfo rsp=new HttpRspInfo();
        rsp.httpCode=conn.getResponseCode();
        // Statuses of 400 and above carry their body on the error stream, which may be null, and
        // then responseData stays "".
        InputStream in=rsp.httpCode<HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
        rsp.responseData="";
        if (in!=null)
        {
            // The \A delimiter makes next() return the whole stream at once, and an empty stream
            // gives "".
            Scanner scanner=new Scanner(in, "UTF-8").useDelimiter("\\A");
            rsp.responseData=scanner.hasNext() ? scanner.next() : "";
            scanner.close();
        }
        return rsp;
    }
}
