package cn.mibetia.supersdk.http;

import cn.mibetia.supersdk.base.RoleBindListener;
import cn.mibetia.supersdk.openinternal.Callback;

/**
 * 角色是否已绑定的应答(flag)
 */
public class RoleNameCallback extends RoleBindListener {

	public RoleNameCallback(Callback callback) {
		super(callback);
	}
}
