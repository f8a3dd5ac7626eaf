/*
 * Bean for the order-creation reply, adding to Response the order number plus the URL, method,
 * parameter and callback strings returned with it. All five are plain getter and setter pairs with
 * no parsing here.
 */
package cn.mibetia.supersdk.openinternal;

/**
 * 下单结果
 */
public class ResponseOrder extends Response {
	private static final long serialVersionUID = 1L;
	private String url;
	private String ordernum;
	private String method;
	private String parameter;
	private String callback;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	@Override
	public String toString() {
		// Lists only the five order fields; status, error and errorMsg from Response are left out,
		// so this text alone does not show whether the request succeeded.
		return "ResponseOrder [url=" + url + ", ordernum=" + ordernum
				+ ", method=" + method + ", parameter=" + parameter
				+ ", callback=" + callback + "]";
	}
}
