package cn.mibetia.supersdk.open;

/**
 * 登出回调
 */
public interface SuperLogoutListener {
	/** 游戏弹出自己的退出框 */
	void onGamePopExitDialog();

	/** 直接退出游戏 */
	void onGameExit();
}
