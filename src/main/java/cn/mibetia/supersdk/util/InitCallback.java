package cn.mibetia.supersdk.util;

/**
 * 初始化流程的回调
 */
public interface InitCallback {

	/**
	 * 初始化流程继续或结束：500、502 继续初始化联运方
	 */
	void callback(int code, String msg);
}
