/*
 * Plain holder for what came back from a server: a status code, its text, and the response headers
 * in a map keyed by header name.
 */
package com.pelvotia.lib;

import java.util.HashMap;

public class HttpResponse
{
	public HttpResponse()
	{
		m_allHeaders = new HashMap<String,String>();
	}
	
	public void setStatusCode(int statusCode)
	{
		m_statusCode = statusCode;
	}
	
	public int getStatusCode()
	{
		return m_statusCode;
	}
	
	public String getDescription()
	{
		return m_description;
	}
	
	public void setDescription(String szDescription)
	{
		m_description = szDescription;
	}
	
	public String getHttpHeader(String szKey)
	{
		return m_allHeaders.get(szKey);
	}
	
	public void addHttpHader(String szKey,String szValue)
	{
		// A repeated name keeps only the last value given.
		m_allHeaders.put(szKey,szValue);
	}
	
	public HashMap<String,String> allHeaders()
	{
		return m_allHeaders;
	}
	
	//Member
	protected int m_statusCode;
	protected String m_description;
	protected HashMap<String,String> m_allHeaders;
}
