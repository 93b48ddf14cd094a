/*
 * Holds one name and value pair, set once in the constructor, for query, form, body and oauth_
 * parameters.
 */
package com.jaltavia.qweibo;

/**
*请求参数：名称与值
**/
public class QParameter
{
    private String mName=null;

    private String mValue=null;

    public QParameter(String name, String value)
    {
        mName=name;
        mValue=value;
    }

    public String getmName()
    {
        return mName;
    }

    public String getmValue()
    {
        return mValue;
    }
}
