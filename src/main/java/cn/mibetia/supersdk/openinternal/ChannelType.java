package cn.mibetia.supersdk.openinternal;

/**
 * 联运方类型：NORMAL 走普通初始化，MIX 走混服初始化(220001)
 */
public enum ChannelType {
	/**
	 * Only two kinds exist. A partner SDK reports its kind through getChannelType.
	 */
	NORMAL, MIX
}
