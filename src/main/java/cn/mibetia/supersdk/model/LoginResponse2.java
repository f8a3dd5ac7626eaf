package cn.mibetia.supersdk.model;

import cn.mibetia.supersdk.util.UserInfoResponse;

/**
 * 注册帐号的应答(UserInfoResponse 的另一个名字)
 */
public class LoginResponse2 extends UserInfoResponse {
	private static final long serialVersionUID = 1L;
}
