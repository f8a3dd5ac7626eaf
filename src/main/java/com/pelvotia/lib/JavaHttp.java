/*
 * Runs one HTTP exchange for an HttpTask over HttpURLConnection without throwing: startRequest
 * opens and configures the connection from the task's request, then the caller may write a body
 * with writeData, read the status and headers with queryResponse, and pull the body with readData.
 * Failures are recorded on the task and reported as a false or zero return, and a failed write or
 * read also tears the connection down. The streams open lazily on first use and, with the
 * connection, are guarded by synchronizing on this so disconnect can run from another thread.
 * queryResponse, writeData and readData use the connection, so startRequest must first return
 * true.
 */
package com.pelvotia.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class JavaHttp 
{
	protected HttpURLConnection m_httpConnection;
	protected InputStream m_reader;
	protected OutputStream m_writer;
	protected HttpTask m_task;
	/**
	 * Set by disconnect and never cleared, so only the first disconnect call closes anything.
	 */
	protected boolean m_isDisconnect;
	/**
	 * Zero means no chunked streaming; any other value is the chunk length given to
	 * setChunkedStreamingMode.
	 */
	protected int m_chunkedSize;

	public JavaHttp(HttpTask task)
	{
		m_task = task;
		m_isDisconnect = false;
		m_chunkedSize = 0;
	}
	
	/**
	 * Only affects connections opened by a later startRequest call.
	 */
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
			// A missing request is reported with code -1 and startRequest returns false.
			m_task.recordHttpError(-1, "Request is null");
		} 
		else
		{
			try 
			{
				String strUrl = request.getFinalURL();
				URL localURL = new URL(strUrl);
				URLConnection connection = localURL.openConnection();
				synchronized (this) 
				{
					m_httpConnection = (HttpURLConnection) connection;
					// Chunked mode has to be chosen before the connection connects, so it is set
					// right after opening.
					if (m_chunkedSize != 0)
					{
						m_httpConnection.setChunkedStreamingMode(m_chunkedSize);
					}
				}
				m_httpConnection.setRequestMethod(request.getHttpMethod());
				// The request timeout is in seconds, e.g. 30 becomes 30000 ms; only the connect
				// phase is limited, not reads.
				m_httpConnection.setConnectTimeout(request.getTimeout() * 1000);
				// Only POST enables output; for other methods getOutputStream throws, so writeData
				// records an error and disconnects.
				if(request.getHttpMethod().equals("POST")) m_httpConnection.setDoOutput(true);
				m_httpConnection.setDoInput(true);
				setRequestHeader(request);
				// openConnection does not contact the server, so success here means only that
				// configuration was accepted.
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
		// A null map means no extra headers; each entry is set with setRequestProperty, which
		// replaces any earlier value for that key.
		HashMap<String, String> headers = request.allHeaders();
		if(null != headers)
		{
			Set<String> allKeys = headers.keySet();
			for (Iterator<String> iterator = allKeys.iterator(); iterator.hasNext();) 
			{
				String key = iterator.next();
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
			// Asking for the status sends the request if it has not gone yet, so any POST body
			// must be written before this call.
			int code = m_httpConnection.getResponseCode();
			HttpResponse response = new HttpResponse();
			response.setStatusCode(code);
			response.setDescription(m_httpConnection.getResponseMessage());
			// Index 0 is the status line, whose key is null, so header keys start at 1 and the
			// first null key ends the list.
			for(int loop = 1; ; loop++)
			{
				String key = m_httpConnection.getHeaderFieldKey(loop);
				if (null == key)
				{
					break;
				}
				// For a header name sent more than once, getHeaderField returns the last value, so
				// each repeat adds that same value.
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
		// Sends the whole array; a null buffer throws NullPointerException, which is not caught.
		return writeData(buffer,buffer.length);
	}
	//write data.
	public boolean writeData(byte[] buffer,int len)
	{
		boolean written = false;
		try 
		{
			synchronized (this) {
				// The first write opens the output stream; later writes reuse it.
				if (null == m_writer)
				{
					m_writer = m_httpConnection.getOutputStream();
				}
			}	
			m_writer.write(buffer, 0, len);
			// Flushing each call pushes the data out now, which matters in chunked mode where each
			// chunk is sent as written.
			m_writer.flush();
			written = true;		
		} catch (IOException e) {
			m_task.recordHttpError(e);
			// After a failed write the connection is closed and m_isDisconnect is set, so later
			// disconnect calls do nothing.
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
					// Closing the output stream ends the body; close errors are ignored and the
					// reference is kept.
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
			// Returns -1 at end of stream as InputStream.read does, and 0 after an error, so
			// callers can tell the two apart.
			readSize = m_reader.read(buffer);			
		}catch (IOException e1) 
		{
			m_task.recordHttpError(e1);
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
			// size must fit the buffer or read throws IndexOutOfBoundsException, which is not
			// caught here.
			readSize = m_reader.read(buffer, 0, size);			
		}catch (IOException e1) 
		{
			m_task.recordHttpError(e1);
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
			// Set even when no connection exists yet, so a disconnect before startRequest makes
			// later ones no-ops.
			m_isDisconnect = true;
		}		
	}
}
