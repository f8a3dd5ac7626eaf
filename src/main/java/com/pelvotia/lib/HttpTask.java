/*
 * Base for one HTTP job run by the shared session. Subclasses do the work in perform on the worker
 * thread and report through didProgress, didTaskFinish and didCancel. start stores the request and
 * queues the task, returning the id the session assigns, and cancel takes the task out again. The
 * task carries its own request, response, error and a JavaHttp bound to itself, plus a tag that
 * callers can match with isCurrentTag.
 */
package com.pelvotia.lib;

import java.io.Serializable;

public abstract class HttpTask implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	//To setup the tag text
	public void setTag(String tag)
	{
		m_tag = tag;
	}
	
	//Compare the inputed Tag with the 'm_tag'
	public boolean isCurrentTag(String tag)
	{
		if(tag == null || m_tag == null)
			return false;
		
		return m_tag.equals(tag);
	}
	
	abstract public void perform();
	abstract public void didTaskFinish();
	abstract public void didProgress(long curBytes,long totalBytes);
	abstract public void didCancel();
	
	public int start(HttpRequest request)
	{
		m_request = request;
		
		HttpSession.getInstance().executeTask(this);
		
		// The id is set inside pushTask before this returns, so it is the queued id and not -1.
		return m_taskId;
	}
	
	public void cancel()
	{
		HttpSession.getInstance().cancelTask(this);
	}
	
	protected void setIsPerform(boolean isPerform)
	{
		m_isPerform = isPerform;
	}

	protected boolean getIsPerfrom()
	{
		return m_isPerform;
	}
	
	public HttpRequest getRequest()
	{
		return m_request;
	}
	
	public void setResponse(HttpResponse response)
	{
		m_response = response;
	}
	
	public HttpResponse getResponse()
	{
		return m_response;
	}
	
	public void setError(HttpError error)
	{
		m_error = error;
	}
	
	public HttpError getError()
	{
		return m_error;
	}
	
	public void recordHttpError(Exception e)
	{
		HttpError httpError = new HttpError();
		httpError.setException(e);
		// The description is the exception's localized message, which may be null, and no code is
		// set.
		httpError.setDescription(e.getLocalizedMessage());
		
		setError(httpError);
	}

	public void recordHttpError(int code,String error)
	{
		HttpError httpError = new HttpError();
		httpError.setCode(code);
		httpError.setDescription(error);
		
		setError(httpError);
	}
	
	public void setTaskId(int taskId)
	{
		m_taskId = taskId;
	}
	
	public int getTaskId()
	{
		return m_taskId;
	}
	
	public void setIsForJni(boolean isForJni)
	{
		m_isForJni = isForJni;
	}
	
	public boolean isForJni()
	{
		return m_isForJni;
	}
	
	protected void setHandler(HttpSessionHandler handler)
	{
		m_handler = handler;
	}
	
	protected HttpSessionHandler getHandler()
	{
		return m_handler;
	}
	
	protected JavaHttp getJavaHttp()
	{
		return m_javaHttp;
	}
	
	public boolean isUsingCandidate()
	{
		return m_usingCandidate;
	}
	
	//
	//		Memeber
	//
	
	protected HttpSessionHandler m_handler;
	
	protected String m_tag;
	
	protected HttpRequest m_request;
	protected HttpResponse m_response;
	protected HttpError m_error;
	
	protected boolean m_usingCandidate = false;
	
	/**
	 * -1 until the session assigns an id in start.
	 */
	protected int m_taskId = -1;
	protected boolean m_isForJni = false;
	protected boolean m_isPerform = false;
	
	/**
	 * Each task gets its own connection object, built with this task, when the task is
	 * constructed.
	 */
	protected JavaHttp m_javaHttp = new JavaHttp(this);
}
