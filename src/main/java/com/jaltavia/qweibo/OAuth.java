/*
 * Signs and checks OAuth 1.0 HMAC-SHA1 requests. generateSignature takes decoded parameters,
 * percent-encodes and sorts them, and cuts the URL down to scheme, host, non-default port and
 * path. It then builds METHOD&url&params and passes it to generateSignatureByKey, keyed with the
 * two encoded secrets. verifySignature feeds that same routine from an oauth_ map, such as
 * getOAuthPararmMap returns, plus the decoded query string. It then compares the result with
 * oauth_signature. encode, decodePercent and parseQuery are static, so signer and verifier decode
 * and re-encode values the same way, and no method keeps state.
 */
package com.jaltavia.qweibo;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

/**
*OAuth 1.0 (RFC 5849) HMAC-SHA1签名：请求方与Notify校验方共用
**/
public class OAuth
{
    /**
    *按RFC 3986做百分号编码，null编码为空串
    **/
    public static String encode(String value)
    {
        // A null value becomes "", so a missing token secret still gives a key of the form
        // "secret&".
        if (value==null)
        {
            return "";
        }
        try
        {
            // URLEncoder does form encoding, and the replacements turn that into RFC 3986 form. A
            // literal '+' was already escaped to %2B, so the first replace only touches spaces.
            // Example: "a b*~" becomes "a+b*%7E" and then "a%20b%2A~".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        }
        catch (Exception e)
        {
            // Every Java runtime must support UTF-8, so this wrap only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
    *只解码%XX，'+'保持原样
    **/
    public static String decodePercent(String value)
    {
        try
        {
            // Escaping '+' first makes URLDecoder give it back as '+' rather than a space, so
            // "a+b%20c" becomes "a+b c". A null value or a bad escape such as "%G1" fails inside
            // the try and comes out as IllegalArgumentException.
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
    *把name=value&...形式的串解码后加入参数队列
    **/
    public static void parseQuery(String query, List<QParameter> parameters)
    {
        if (query==null || query.isEmpty())
        {
            return;
        }
        // String.split drops trailing empty pieces, so "a=1&" yields one parameter, and repeated
        // names are appended in order, not merged.
        for (String pair : query.split("&"))
        {
            int pos=pair.indexOf('=');
            // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c", and a piece
            // without '=' gets an empty value.
            if (pos<0)
            {
                parameters.add(new QParameter(decodePercent(pair), ""));
            }
            else
            {
                parameters.add(new QParameter(decodePercent(pair.substring(0, pos)), decodePercent(pair.substring(pos+1))));
            }
        }
    }

    public String generateNonce()
    {
        // 32 hex digits from a random UUID with the dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
    *HMAC-SHA1签名，Base64输出；bUrlEncode为true时再做百分号编码。失败时返回null
    **/
    public String generateSignatureByKey(String key, String data, boolean bUrlEncode)
    {
        try
        {
            Mac mac=Mac.getInstance("HmacSHA1");
            // Any failure, including a null key or data, is caught below and returned as null.
            // verifySignature then fails its comparison, and OpenApiV3 raises its own error.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            String signature=Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes("UTF-8")));
            // With bUrlEncode the Base64 characters '+', '/' and '=' come out as %2B, %2F and %3D.
            return bUrlEncode ? encode(signature) : signature;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
    *按OAuth签名基串规则签名；parameters为解码后的全部参数(不含oauth_signature)，url的查询串不参与
    **/
    public String generateSignature(String url, String httpMethod, List<QParameter> parameters, String customSecrect, String tokenSecrect) throws Exception
    {
        List<QParameter> sorted=new ArrayList<QParameter>();
        for (QParameter p : parameters)
        {
            // Encoding before sorting makes the order follow the encoded ASCII text, and the
            // caller's list is left as it was.
            sorted.add(new QParameter(encode(p.getmName()), encode(p.getmValue())));
        }
        Collections.sort(sorted, new Comparator<QParameter>()
        {
            public int compare(QParameter a, QParameter b)
            {
                int c=a.getmName().compareTo(b.getmName());
                // Equal names are ordered by value, so a=2 and a=1 come out as a=1&a=2.
                return c!=0 ? c : a.getmValue().compareTo(b.getmValue());
            }
        });
        StringBuilder normalized=new StringBuilder();
        for (QParameter p : sorted)
        {
            if (normalized.length()>0)
            {
                normalized.append('&');
            }
            normalized.append(p.getmName()).append('=').append(p.getmValue());
        }

        URL u=new URL(url);
        // Scheme and host are lower-cased but the path keeps its case, and the query is dropped
        // because its parameters arrive through the list.
        String baseUrl=u.getProtocol().toLowerCase()+"://"+u.getHost().toLowerCase();
        if (u.getPort()!=-1 && u.getPort()!=u.getDefaultPort())
        {
            baseUrl+=":"+u.getPort();
        }
        baseUrl+=u.getPath();

        // The joined parameters are encoded a second time here, so a space in a value appears as
        // %2520 in the base string.
        String baseString=httpMethod.toUpperCase()+"&"+encode(baseUrl)+"&"+encode(normalized.toString());
        return generateSignatureByKey(encode(customSecrect)+"&"+encode(tokenSecrect), baseString, false);
    }

    /**
    *取出请求中的oauth_参数：bNotByHeader为true时从请求参数读取，否则从Authorization: OAuth头读取
    **/
    public static Map<String, String> getOAuthPararmMap(HttpServletRequest servletRequest, boolean bNotByHeader)
    {
        Map<String, String> params=new HashMap<String, String>();
        if (bNotByHeader)
        {
            // Every request parameter from the query or form body whose name starts with oauth_ is
            // taken, and getParameter keeps only the first value of a repeated name.
            Enumeration<String> names=servletRequest.getParameterNames();
            while (names.hasMoreElements())
            {
                String name=names.nextElement();
                if (name.startsWith("oauth_"))
                {
                    params.put(name, servletRequest.getParameter(name));
                }
            }
            return params;
        }

        String header=servletRequest.getHeader("Authorization");
        if (header==null || !header.startsWith("OAuth "))
        {
            return params;
        }
        // Text after the six-character "OAuth " is split on commas. The prefix check is
        // case-sensitive, so any other scheme or casing gives an empty map.
        for (String part : header.substring(6).split(","))
        {
            int pos=part.indexOf('=');
            if (pos<0)
            {
                continue;
            }
            String name=decodePercent(part.substring(0, pos).trim());
            String value=part.substring(pos+1).trim();
            // Quotes are stripped only when both ends have one. Names and values are then decoded,
            // and names without the oauth_ prefix, such as realm, are dropped. Example:
            // oauth_token="ab%2Bc" is stored as ab+c, and a repeated name overwrites the earlier
            // one.
            if (value.length()>1 && value.startsWith("\"") && value.endsWith("\""))
            {
                value=value.substring(1, value.length()-1);
            }
            if (name.startsWith("oauth_"))
            {
                params.put(name, decodePercent(value));
            }
        }
        return params;
    }

    /**
    *请求的全部参数，每个名称取第一个值
    **/
    public Map<String, String> getPostParameter(HttpServletRequest servletRequest)
    {
        Map<String, String> params=new HashMap<String, String>();
        for (Map.Entry<String, String[]> e : servletRequest.getParameterMap().entrySet())
        {
            // getParameterMap covers the query string and form body, and only the first value of
            // each name is kept.
            params.put(e.getKey(), e.getValue()[0]);
        }
        return params;
    }

    /**
    *用oauth参数、请求地址、查询串与方法重算签名，与oauth_signature比较
    **/
    public boolean verifySignature(Map<String, String> oauthParams, String requestUrl, String queryString, String httpMethod,
            String customSecrect, String tokenSecrect)
    {
        // The stored signature must be plain Base64, as getOAuthPararmMap delivers it, because it
        // is compared verbatim with the unencoded result.
        String signature=oauthParams.get("oauth_signature");
        if (signature==null)
        {
            return false;
        }
        List<QParameter> parameters=new ArrayList<QParameter>();
        for (Map.Entry<String, String> e : oauthParams.entrySet())
        {
            if (!e.getKey().equals("oauth_signature"))
            {
                parameters.add(new QParameter(e.getKey(), e.getValue()));
            }
        }
        // Besides the oauth_ entries, only the query string is added, decoded so it matches the
        // values the signer had before encoding.
        parseQuery(queryString, parameters);
        try
        {
            // A failed signing gives null, which never equals the signature, and a malformed URL
            // lands in the catch, so both return false.
            return signature.equals(generateSignature(requestUrl, httpMethod, parameters, customSecrect, tokenSecrect));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
