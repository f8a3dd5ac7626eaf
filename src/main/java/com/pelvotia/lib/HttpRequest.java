/*
 * Holds everything needed to describe one HTTP call before it is sent: a base URL, an optional
 * list of fallback hosts, URL-encoded parameters, headers, method, timeout and an optional body.
 * Parameters are encoded as they are added and joined only when getFinalURL is called. That method
 * picks the current URL, or the base URL when none is set, and for POST may move the parameters
 * into the body instead. Candidate hosts come from one '#'-joined string and are walked in order
 * with currentCandidate and nextCandidate.
 */
package com.pelvotia.lib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HttpRequest
{
	/**
	 * 构建一个Http通信请求
	 * @param szURL 请求URL地址
 	 * @param candidate 通信备选地址(多个备选地址用 # 连接传送)
	 */
	public static HttpRequest create(String szURL,String candidate)
	{
		// setCandidateURL splits the string at once and resets the walk to the first candidate.
		HttpRequest result = new HttpRequest(szURL);
		result.setCandidateURL(candidate);
		return result;
	}
	
	public HttpRequest(String szURL)
	{
		m_URL = szURL;
		// Defaults are GET and a timeout of 30. The header and parameter maps start empty, so the
		// add and set methods need no null check.
		m_headers = new HashMap<String, String>();
		m_mapParams = new HashMap<String, String>();
		m_httpMethod = "GET";
		m_timeout = 30;
	}
	
	public void addParam(String key,String value)
	{
		// A null key or value is skipped without notice. Both parts are URL-encoded before
		// storage, so the map key is the encoded form (e.g. "a b" becomes "a+b"), and adding the
		// same key again replaces its value.
		if(key != null && value != null)
		{
			try {
				String encodeKey = URLEncoder.encode(key,"UTF8");
				String encodeValue = URLEncoder.encode(value,"UTF8");
				m_mapParams.put(encodeKey,encodeValue);
			} catch (UnsupportedEncodingException e) {
			}	
		}
	}
	
	public void addParam(String key,int value)
	{
		// The numeric overloads use the Java text form of the value (e.g. 2.5 becomes "2.5" and 3L
		// becomes "3") and then go through the string overload.
		if(key != null)
			addParam(key,Integer.toString(value));
	}
	
	public void addParam(String key,double value)
	{
		if(key != null)
			addParam(key,Double.toString(value));
	}
	
	public void addParam(String key,float value)
	{
		if(key != null)
			addParam(key,Float.toString(value));
	}
	
	public void addParam(String key,long value)
	{
		if(key != null)
			addParam(key,Long.toString(value));
	}
	
	public void setTimeout(int timeout)
	{
		m_timeout = timeout;
	}
	
	public int getTimeout()
	{
		return m_timeout;
	}
	
	public void setURL(String szURL)
	{
		m_URL = szURL;
		
		// Setting the URL also resets the current URL, so getFinalURL builds on the new address
		// rather than on a candidate chosen earlier.
		setCurrentURL(szURL);
	}
	
	public String getURL()
	{
		return m_URL;
	}
	
	public void setCandidateURL(String url)
	{
		m_candidateHost = url;
		
		// split drops trailing empty pieces and the loop drops inner ones, e.g. "h1#h2##h3#" gives
		// h1, h2, h3.
		String[] array = url.split("#");
		
		m_candidateArray = new ArrayList<String>();
		
		for(int i = 0; i < array.length; i++)
		{
			String candidateUrl = array[i];
			if(candidateUrl.isEmpty() == false)
				m_candidateArray.add(candidateUrl);
		}
		
		m_candidateIndex = 0;
	}
	
	public String getCandidateHost()
	{
		return m_candidateHost;
	}
	
	public String currentCandidate()
	{
		String currentCandidate = null;
		
		// Returns null before any candidate list is set, or when the list is empty.
		if(m_candidateArray != null && m_candidateIndex < m_candidateArray.size())
			currentCandidate = m_candidateArray.get(m_candidateIndex);
		
		return currentCandidate;
	}
	
	public String nextCandidate()
	{
		String nextCadidate = null;
		
		// Advances only while a later entry exists. At the last entry it returns null and leaves
		// the index there, so with three candidates the calls give the second, then the third,
		// then null, while currentCandidate keeps returning the third.
		if(m_candidateArray != null && m_candidateIndex < (m_candidateArray.size() - 1))
			nextCadidate = m_candidateArray.get(++m_candidateIndex);
		
		return nextCadidate;
	}
	
	public void setCurrentURL(String url)
	{
		m_currentURL = url;
	}
	
	public String getCurrentURL()
	{
		return m_currentURL;
	}
	
	/**
	 * This has side effects. For a POST with no body of its own and some params, it stores the
	 * params as a form-encoded body and sets the headers; a second call stores them again and
	 * leaves the URL as it is. Otherwise a "?" is added only if the URL has none, and an "&" is
	 * put before the params after an existing query. With no params at all, the URL still gets a
	 * bare "?".
	 */
	public String getFinalURL()
	{
		// A URL set with setCurrentURL wins over the base URL.
		String currentUrl = m_currentURL;
		if(currentUrl == null)
			currentUrl = m_URL;
		
		String finalURL = currentUrl;
		
		String paramsURL = toParamsUrl();
		
		boolean needAppend = true;
		// A body supplied by the caller blocks this path. A body this method stored earlier is
		// rebuilt, so parameters added after the first call reach the body too.
		if(m_httpMethod.equals("POST") && (m_httpBody == null || m_isParamsBody))
		{
			if(paramsURL.length() != 0)
			{
				needAppend = false;
				
				setHttpHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
				// setHttpBody clears m_isParamsBody and sets Content-Length, which is why the flag
				// is set only after this call.
				setHttpBody(paramsURL.getBytes());
				m_isParamsBody = true;
			}
		}
		
		if(needAppend)
		{
			if(currentUrl.indexOf("?") != -1)
				finalURL = finalURL + (paramsURL.length() != 0 && !currentUrl.endsWith("?") ? "&" : "") + paramsURL;
			else
				finalURL = finalURL +"?"+ paramsURL;
		}
		
		return finalURL;
	}
	
	public void setHttpMethod(String method)
	{
		m_httpMethod = method;
	}
	
	public String getHttpMethod()
	{
		return m_httpMethod;
	}
	
	public void setHttpHeader(String szKey,String szValue)
	{
		if(szKey == null || szValue == null)
			return;
		
		m_headers.put(szKey,szValue);
	}
	
	public String getHttpHeader(String szKey)
	{
		return m_headers.get(szKey);
	}
	
	public void setHttpBody(byte[] bodyData)
	{
		m_httpBody = bodyData;
		// Any body set here counts as the caller's own, which stops getFinalURL from replacing it
		// with form params. Content-Length is taken from the array length.
		m_isParamsBody = false;
		
		setHttpHeader("Content-Length", String.valueOf(bodyData.length));
	}
	
	public void setXmlHttpBody(byte[] xmlBody)
	{
		// The Content-Type header is set before the body. A later call replaces both, since
		// headers hold one value per key.
		setHttpHeader("Content-Type","text/xml");
		
		setHttpBody(xmlBody);
	}
	
	public void setJsonHttpBody(byte[] jsonBody)
	{
		setHttpHeader("Content-Type", "application/json;charset=utf-8");
		
		setHttpBody(jsonBody);
	}
	
	public void setPlainHttpBody(byte[] plainBody)
	{
		setHttpHeader("Content-Type", "text/plain");
		
		setHttpBody(plainBody);
	}
	
	public byte[] getHttpBody()
	{
		return m_httpBody;
	}
	
	public HashMap<String,String> allHeaders()
	{
		// Returns the map this request uses, so changes made by the caller affect the request.
		return m_headers;
	}
	
	//
	//		Protected method
	//
	
	protected String toParamsUrl()
	{
		String paramsUrl = "";
		
		// Pairs are joined in the HashMap's iteration order, not the order they were added, e.g.
		// {a=1, b=2} may yield "b=2&a=1". With no params the result is "".
		Set<String> keySet = m_mapParams.keySet();
		
		Iterator<String> it = keySet.iterator();
		
		boolean isInit = true;
		while(it.hasNext())
		{
			if(isInit)
			{
				isInit = false;
			}
			else
			{
				paramsUrl += "&";
			}
			
			String key = it.next();
			
			String value = m_mapParams.get(key);
			
			paramsUrl += key;
			paramsUrl += "=";
			paramsUrl += value;
		}
		
		return paramsUrl;
	}
	
	//Member
	protected String m_URL;
	/**
	 * Address used for sending, set when switching to a candidate; null means m_URL is used.
	 */
	protected String m_currentURL;
	
	protected String m_candidateHost;
	/**
	 * Non-empty candidates in input order, and the index of the one in use; the list is null until
	 * setCandidateURL is called.
	 */
	protected ArrayList<String> m_candidateArray;
	protected int m_candidateIndex = 0;
	
	protected HashMap<String,String> m_headers;
	
	protected int m_timeout;
	
	protected String m_httpMethod;
	protected HashMap<String,String> m_mapParams;
	
	protected byte[] m_httpBody;
	/**
	 * True while m_httpBody holds parameters stored by getFinalURL rather than a body from the
	 * caller.
	 */
	protected boolean m_isParamsBody;
}
