package com.pelvotia.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class JavaHttp 
{
	protected HttpURLConnection m_httpConnection;
	protected InputStream m_reader;
	protected OutputStream m_writer;
	protected HttpTask m_task;
	protected boolean m_isDisconnect;
	protected int m_chunkedSize;

	//忽略证书
	private static final HostnameVerifier NullHostnameVerifier = new HostnameVerifier() {
	  @Override
	  public boolean verify(String hostname, SSLSession session) {
	    return true;
	  }
	};

	public JavaHttp(HttpTask task)
	{
		m_task = task;
		m_isDisconnect = false;
		m_chunkedSize = 0;
	}
	
	public void setChunkedSize(int chunkedSize)
	{
		m_chunkedSize = chunkedSize;
	}
	//start.
	public boolean startRequest()
	{
		boolean started = false;
		HttpRequest request = m_task.getRequest();
		if (null == request)
		{
			m_task.recordHttpError(-1, "Request is null");
		} 
		else
		{
			try 
			{
				String strUrl = request.getFinalURL();
				URL localURL = new URL(strUrl);
				URLConnection connection = localURL.openConnection();
				if (localURL.getProtocol().toLowerCase().equals("https") && isIp(localURL)) {  
					trustAllHosts();  
					//设定 主机名字 验证
					HttpsURLConnection httpsCon = (HttpsURLConnection) connection;  
					httpsCon.setHostnameVerifier(NullHostnameVerifier);  
				}
				synchronized (this) 
				{
					m_httpConnection = (HttpURLConnection) connection;
					if (m_chunkedSize != 0)
					{
						m_httpConnection.setChunkedStreamingMode(m_chunkedSize);
					}
				}
				m_httpConnection.setRequestMethod(request.getHttpMethod());
				m_httpConnection.setConnectTimeout(request.getTimeout() * 1000);
				if(request.getHttpMethod().equals("POST")) m_httpConnection.setDoOutput(true);
				m_httpConnection.setDoInput(true);
				setRequestHeader(request);
				started = true;
			} catch (MalformedURLException e) {
				m_task.recordHttpError(e);
			} catch (IOException e) {
				m_task.recordHttpError(e);
			}
		}	
		return started;
	}
	//header.
	protected void setRequestHeader(HttpRequest request)
	{
		HashMap<String, String> headers = request.allHeaders();
		if(null != headers)
		{
			Set<String> allKeys = headers.keySet();
			for (Iterator<String> iterator = allKeys.iterator(); iterator.hasNext();) 
			{
				String key = (String) iterator.next();
				String value = headers.get(key);
				m_httpConnection.setRequestProperty(key, value);
			}
		}
	}
	//query response.
	public boolean queryResponse()
	{
		try 
		{
			int code = m_httpConnection.getResponseCode();
			HttpResponse response = new HttpResponse();
			response.setStatusCode(code);
			response.setDescription(m_httpConnection.getResponseMessage());
			for(int loop = 1; ; loop++)
			{
				String key = m_httpConnection.getHeaderFieldKey(loop);
				if (null == key)
				{
					break;
				}
				response.addHttpHader(key, m_httpConnection.getHeaderField(key));
			}
			m_task.setResponse(response);
			
		} catch (UnknownHostException e) {
			m_task.recordHttpError(e);
			return false;
		} catch (IOException e) {
			m_task.recordHttpError(e);
			return false;
		}
		return true;
	}
	//write data.
	public boolean writeData(byte[] buffer)
	{
		return writeData(buffer,buffer.length);
	}
	//write data.
	public boolean writeData(byte[] buffer,int len)
	{
		boolean written = false;
		try 
		{
			synchronized (this) {
				if (null == m_writer)
				{
					m_writer = m_httpConnection.getOutputStream();
				}
			}	
			m_writer.write(buffer, 0, len);
			m_writer.flush();
			written = true;		
		} catch (IOException e) {
			m_task.recordHttpError(e);
			disconnect();
			written = false;
		}
		return written;
	}
	
	//Close Write
	public void endWriteData()
	{
		synchronized (this) {
			if (null != m_writer)
			{
				try {
					m_writer.close();
				} catch (IOException e) {
				}
			}	
		}
	}

	//Close Read
	public void endReadData()
	{
		synchronized (this) {
			if (null != m_reader)
			{
				try {
					m_reader.close();
				} catch (IOException e) {
				}
			}	
		}
	}	
	//read data.
	public int readData(byte[] buffer)
	{
		int readSize = 0;
		try 
		{
			synchronized (this) {
				if (null == m_reader)
				{
					m_reader = m_httpConnection.getInputStream();
				}
			}		
			readSize = m_reader.read(buffer);			
		}catch (IOException e1) 
		{
			if (readSize < 0)
			{
				m_task.recordHttpError(e1);
			}
			disconnect();
			readSize = 0;
		}
		
		return readSize;
	}
	//read data.
	public int readData(byte[] buffer, int size)
	{
		int readSize = 0;
		try 
		{
			synchronized (this) {
				if (null == m_reader)
				{
					m_reader = m_httpConnection.getInputStream();
				}
			}		
			readSize = m_reader.read(buffer, 0, size);			
		}catch (IOException e1) 
		{
			if (readSize < 0)
			{
				m_task.recordHttpError(e1);
			}
			disconnect();
			readSize = 0;
		}
		
		return readSize;
	}
	//link disconnect.
	public void disconnect()
	{
		synchronized (this) {
			if (null != m_httpConnection && !m_isDisconnect)
			{
				try {
					if(null != m_reader) 
						m_reader.close();	
					
					if(null != m_writer) 
						m_writer.close();	
					
				} catch (IOException e) {
				}			
				m_httpConnection.disconnect();
			}
			m_isDisconnect = true;
		}		
	}
	
    private static void trustAllHosts() {  
        // Create a trust manager that does not validate certificate chains  
        // Android use X509 cert  
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {  
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {  
                return new java.security.cert.X509Certificate[] {};  
            }  
  
            @Override
            public void checkClientTrusted(X509Certificate[] chain,  
                    String authType) throws CertificateException {  
  
            }  
  
            @Override
            public void checkServerTrusted(X509Certificate[] chain,  
                    String authType) throws CertificateException {  
  
            }  
        } };  
      
        // Install the all-trusting trust manager  
        try {  
            SSLContext sc = SSLContext.getInstance("TLS");  
            sc.init(null, trustAllCerts, new java.security.SecureRandom());  
            HttpsURLConnection  
            .setDefaultSSLSocketFactory(sc.getSocketFactory());  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }  

  //判断是否是IP地址
    private static boolean isIp(URL url) {  
        String hostName = url.getHost();  
      
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\." +  
                         "(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";  
        Pattern pat = Pattern.compile(rexp);    
        Matcher mat = pat.matcher(hostName);    
        boolean ipAddress = mat.matches();      
      
        return ipAddress;  

    } 	
}
