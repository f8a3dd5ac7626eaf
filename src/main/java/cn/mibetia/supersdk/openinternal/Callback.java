/*
 * Listener for a server request: success hands over the parsed Response, and failure gives an
 * error code and a message.
 */
package cn.mibetia.supersdk.openinternal;

/**
 * 服务器请求结果回调
 */
public interface Callback {
	void onSuccess(Response response);

	void onFail(int code, String msg);
}
