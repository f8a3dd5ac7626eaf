/*
 * String constants naming the login, register and logout event types.
 */
package com.pelvotia.lib;

public class GALoginType {
	public final static String Login = "login";// 登录
	public final static String Register = "register";// 注册
	public final static String Logout = "logout";// 注销
}
