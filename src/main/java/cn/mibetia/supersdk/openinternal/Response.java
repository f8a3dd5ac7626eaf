package cn.mibetia.supersdk.openinternal;

import java.io.Serializable;

/**
 * 服务器返回的公共字段
 */
public class Response implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * status and error default to 0, and errorMsg to null, until they are set.
	 */
	private int status;
	private int error;
	private String errorMsg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
