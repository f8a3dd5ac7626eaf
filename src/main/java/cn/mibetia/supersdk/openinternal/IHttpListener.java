/*
 * Low-level HTTP listener: completion delivers the raw body plus the caller's tag, and an
 * exception delivers a code and the cause.
 */
package cn.mibetia.supersdk.openinternal;

/**
 * 网络请求监听，body 为服务器返回的文本
 */
public interface IHttpListener {
	void onComplete(String body, Object tag);

	void onException(int code, Exception e);
}
