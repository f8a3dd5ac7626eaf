/*
 * Public fields passed to OnLoginListener.loginSuccess: username, login time and sign.
 */
package com.game.sdk.domain;

/**
 * 登录成功回调信息
 */
public class LogincallBack {

	public String username;
	public String logintime;
	public String sign;
}
