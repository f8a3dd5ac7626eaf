/*
 * Enum of channel platforms, each tied to a numeric id. containsId checks all constants one by one
 * and reports whether any of them has the given id.
 */
package cn.mibetia.supersdk.util;

/**
 * 平台类型。
 */
public enum ChannelPlatform {
	Kaopu(1058),
	KaopuSina(1064),
	Kaopu3(1072),
	Kaopu4(1073),
	Kaopu5(1074),
	Kaopu6(1075),
	Htc(1056),
	Pipa(1050),
	Jifeng(1003),
	Anfeng(1071),
	P2345(1076),
	Paojiao(1061),
	Zhangyue(1059),
	Kuwo(1049),
	Nduo(1054),
	Moyouyou(1068),
	Aiyouxi(1060),
	Shuajidashi(1065),
	Haimawan(1063),
	Tianhai(1066),
	Xiongmaowan(1069),
	Yayawan(1024),
	Xiamengchenghao(1067),
	Tencent(1036),
	Tencent2(1053),
	Tencent3(1070)
	;
	
	private int id;
	
	private ChannelPlatform(int id) {
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}
	
	/**
	 * The ids are not in order, so the loop checks every constant. For example, 1058 matches Kaopu
	 * and returns true, while 1000 matches none and returns false.
	 */
	public static boolean containsId(int id) {
		for (ChannelPlatform tmp : values()) {
			if(tmp.getId() == id) {
				return true;
			}
		}
		return false;
	}

}
