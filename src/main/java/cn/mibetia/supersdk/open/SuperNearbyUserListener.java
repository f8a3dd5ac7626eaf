/*
 * Listener told when the nearby-users view closes.
 */
package cn.mibetia.supersdk.open;

/**
 * 附近用户界面回调
 */
public interface SuperNearbyUserListener {
	void onCloseView();
}
