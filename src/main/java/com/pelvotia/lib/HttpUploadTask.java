/*
 * Uploads one local file as a single multipart/form-data POST part named "file", streaming it in
 * chunks through the task's JavaHttp. perform runs on the session thread in three steps. First
 * init checks the inputs and computes the headers and boundary parts, then the request is started
 * and the file body is written, and finally the response is read. Progress and completion go
 * through the session handler back to either native callbacks or a Java delegate, chosen by the
 * JNI flag.
 */
package com.pelvotia.lib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

public class HttpUploadTask extends HttpTask
{
	public interface Delegate
	{
		public void didComlection(HttpUploadTask task,HttpResponse response,HttpError error);
		public void didProgress(HttpUploadTask task,long curBytes,long totalBytes);
	}
	
	public static HttpUploadTask createForJni(String filePath)
	{
		HttpUploadTask task = new HttpUploadTask();
		task.setFilePath(filePath);
		task.setIsForJni(true);
		
		return task;
	}
	
	public void setDelegate(Delegate delegate)
	{
		m_delegate = delegate;
	}
	
	@Override
	public void perform()
	{
		JavaHttp javaHttp = getJavaHttp();
		javaHttp.setChunkedSize(8192);
		
		if(init())
		{
			// Each step runs only if the one before succeeded. Whichever step fails, the
			// connection is closed and the finish message is still sent, with the response and
			// error held at that point.
			if(javaHttp.startRequest())
			{
				if(upload(m_filePath,javaHttp))
				{
					if(javaHttp.queryResponse())
					{
						
					}
				}
			}
		}
		
		javaHttp.disconnect();
		
		getHandler().sendFinishMsg(this);
	}
	
	public void setFilePath(String filePath)
	{
		m_filePath = filePath;
	}
	
	public String getFilePath()
	{
		return m_filePath;
	}
	
	//
	//		Protected method
	//
	
	protected boolean init()
	{
		HttpRequest request = getRequest();
		if(request == null)
		{
			recordHttpError(-1,"Request is null");
			return false;
		}
		
		if(m_filePath == null)
		{
			recordHttpError(-1,"File path is null");
			return false;
		}
		
		File file = new File(m_filePath);
		boolean exist = file.exists();
		if(!exist)
		{
			recordHttpError(-1,"File not exists");

			return false;
		}
		
		String fileName = m_filePath;
		// Keeps only the part after the last '/', e.g. "/sdcard/pic/a.jpg" becomes "a.jpg"; a path
		// without '/' is used whole.
		int index = m_filePath.lastIndexOf("/");
		if(-1 != index)
			fileName = m_filePath.substring(index+1);
		
		m_readBytes = 0;
		m_totalBytes = file.length();
		
		UUID uuid = UUID.randomUUID();
        
        // A random UUID makes it unlikely that the boundary occurs inside the file bytes.
        String boundary = "---------"+uuid.toString();
		
		request.setHttpHeader("Content-Type","multipart/form-data; boundary="+boundary);
		request.setHttpMethod("POST");
		
        String contentDisposition = "Content-Disposition: form-data;name=\"file\";filename=\""+ fileName +"\"\r\n";
        String beginPart = "--" + boundary + "\r\n" 
                + contentDisposition
                + "Content-Type:application/octet-stream\r\n\r\n";
        
        String endPart = "\r\n--"+boundary+"--\r\n";
        
        m_beginPart = beginPart.getBytes();
        m_endPart = endPart.getBytes();
        
        // The declared length must match exactly the bytes written by upload. For example, a
        // 150-byte opening part, a 48-byte closing part and a 1000-byte file give 1198.
        m_contentLength = m_beginPart.length + m_endPart.length + m_totalBytes;
        
        request.setHttpHeader("Content-Length",String.valueOf(m_contentLength));
		
		return true;
	}
	
	protected boolean upload(String filePath,JavaHttp javaHttp)
	{
		try
		{
			boolean result = javaHttp.writeData(m_beginPart);
			if(!result)
				return false;
			
			DataInputStream input = new DataInputStream( new FileInputStream(filePath) );
			
			byte bufferOut[] = new byte[8196];
			
			int hasRead;
			// Reads in 8196-byte blocks. Progress counts only bytes whose write succeeded, and a
			// failed write ends the loop.
			while( (hasRead = input.read(bufferOut)) != -1)
			{
				result = javaHttp.writeData(bufferOut, hasRead);
				if(result)
				{
					m_readBytes += hasRead;
					
					caculProcess();
				}
				else
				{
					break;
				}
			}
			
			input.close();
			
			result = javaHttp.writeData(m_endPart);
			if(!result)
				return false;

			javaHttp.endWriteData();
			
			return true;
		}
		catch (FileNotFoundException e)
		{
			recordHttpError(e);
		}
		catch (IOException e)
		{
			recordHttpError(e);
		}
		
		return false;
	}
	
	protected void caculProcess()
	{
		synchronized(this)
		{
			// Whole percent, truncated: 4096 of 10000 bytes gives 40. A message goes out only when
			// the percent changes, so there are at most 100 per upload. An empty file never gets
			// here, because its first read returns -1.
			int process = (int)(m_readBytes * 1.0/m_totalBytes * 100.0);
			if(process != m_curProcess)
			{
				m_curProcess = process;
				
				getHandler().sendProgressMsg(this, m_readBytes, m_totalBytes);
			}
		}
	}
	
	public void didCancel()
	{
		synchronized(this)
		{
			// Clearing the delegate and the JNI flag makes any later progress or finish callback
			// do nothing. The lock keeps this from interleaving with a callback in progress.
			m_delegate = null;
			m_isForJni = false;
		}
	}
	
	public void didTaskFinish()
	{
		synchronized(this)
		{	
			if(m_isForJni)
			{
				// Native callbacks get the task id rather than the task object.
				didNativeComlection(m_taskId,m_response,m_error);
			}
			else
			{
				if(m_delegate != null)
					m_delegate.didComlection(this,m_response,m_error);
			}
		}
	}
	
	public void didProgress(long curBytes, long totalBytes)
	{
		synchronized(this)
		{
			if(m_isForJni)
			{
				didNativeProgress(m_taskId,curBytes,totalBytes);
			}
			else
			{
				if(m_delegate != null)
					m_delegate.didProgress(this,curBytes,totalBytes);
			}
		}
	}
	
	protected static native void didNativeComlection(int taskId, HttpResponse response, HttpError error);
	protected static native void didNativeProgress(int taskId, long curBytes, long totalBytes);

	//
	//		Member
	//
	
	protected Delegate m_delegate;
	
	/**
	 * Byte counts used for progress; m_curProcess is the last percent reported.
	 */
	protected long m_totalBytes = 0;
	protected long m_readBytes = 0;
	protected int m_curProcess = 0;
	
	protected String m_filePath = "";
	
	/**
	 * Multipart framing written before and after the file bytes, built by init.
	 */
	protected byte[] m_beginPart;
	protected byte[] m_endPart;
	
	protected long m_contentLength;
}
