/*
 * Listener for the union login outcome: success with a SuperLogin, or failure with a message.
 */
package cn.mibetia.supersdk.openinternal;

import cn.mibetia.supersdk.open.SuperLogin;

/**
 * 联运登录结果回调
 */
public interface SuperUnionLoginListener {
	void onSuccess(SuperLogin login);

	void onFail(String msg);
}
