/*
 * String keys used to label analytics event fields, grouped into purchase details, login and
 * logout timing, level-up, in-game currency changes, mission results, an order URL and role
 * attributes. The value strings are what callers pass on; the constant names differ from them in
 * spelling and case.
 */
package com.pelvotia.lib;

public class GAOtherInfo {
	
	/**
	 * The IAP prefix appears only in the constant names; the value strings themselves carry no
	 * prefix.
	 */
	public final static String IAPId =  "iapId";// id
	public final static String IAPOrderId =  "orderId";  //  "id64364 ",
	public final static String IAPPaymentType =   "paymentType" ; // "google",;
	public final static String IAPCurrencyType =  "currencyType";  //"cny",
	public final static String IAPCurrencyAmount =   "currencyAmount"; // 1540,
	public final static String IAPVirtualCurrencyAmount =   "virtualCurrencyAmount";
	public final static String IAPFirstPayExtra =    "firstPayExtra"; //false

	public final static String LoginType = "analysisType"; // 登录类型
	/**
	 * The value is snake_case, unlike the camelCase loginTime and logoutTime keys, so consumers
	 * must match each key exactly.
	 */
	public final static String CreateTime = "create_time";// 登录或者注册时间
	public final static String LoginTime ="loginTime"; // 登陆时间
	public final static String LogoutTime = "logoutTime";// 登出时间
	
	public final static String LevelUp = "level_up";// 等级升级

	
	public final static String GameCoinChangeType ="ChangeType"; // INT：1增加2消耗3丢弃	代币变化类型
	public final static String GameCoinChangeNum = "ChangeNum";// INT :当前代币发生变化的数量	代币变化数量
	public final static String GameCoinActionID = "ActionID";// INT:游戏代币的行为id号
	public final static String GameCoinActionIDDes = "ActionIDDes";// string 代币变化事件描述

	public final static String MissionId = "MissionId";// string 关卡名称
	public final static String MissionType = "MissionType";// string:市场，幻境,王者之战(关卡类型)	
	/**
	 * The key string passed on is "MisstionStatu", not the constant's name, so readers of the
	 * event must match that value.
	 */
	public final static String MisstionStatus = "MisstionStatu";// 关卡的结果 成功，失败//其他(关卡状态)
	public final static String MisstionCostTime = "MisstionCostTime";// int-关卡花费时间
	public final static String MisstionStar = "MisstionStar";// int-获得星级
	
	public final static String OrderUrl = "order_url";// 订单地址
	
	/**
	 * Role keys are short lowercase or camelCase names, unlike the capitalised mission keys above.
	 */
	public final static String RoleSex = "sex";
	public final static String RoleDiamond = "diamond";
	public final static String RoleGold = "gold";
	public final static String RoleVipLevel = "vipLevel";
	public final static String RoleJob = "job";
	public final static String RoleVipExp = "vipExp";
	public final static String RoleCurPower = "curPower";

}
