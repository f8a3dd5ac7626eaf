package com.pelvotia.lib;

/**
 * Why an HTTP task failed: a code (-1 for local errors, 0 when set from an exception), a
 * description and the exception, if any.
 */
public class HttpError
{
	/**
	 * Stays 0 unless setCode is called.
	 */
	protected int m_code = 0;
	protected String m_description;
	protected Exception m_exception;

	public void setCode(int code)
	{
		m_code = code;
	}

	public int getCode()
	{
		return m_code;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setException(Exception exception)
	{
		m_exception = exception;
	}

	/**
	 * Null unless setException was called.
	 */
	public Exception getException()
	{
		return m_exception;
	}
}
