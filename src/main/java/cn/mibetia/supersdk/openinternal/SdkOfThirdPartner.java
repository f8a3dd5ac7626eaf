/*
 * Contract that each partner adapter fulfils, so the SDK core can drive any partner's SDK in one
 * way. It groups identity queries (ID, name, channel type), the account, payment, role-data and
 * exit actions, capability checks for optional features, Activity lifecycle forwards, share and
 * nearby-user features, and two untyped commonApi hooks. The action methods return void, so
 * adapters report their outcomes through the listener arguments.
 */
package cn.mibetia.supersdk.openinternal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperShareListener;

/**
 * 联运方SDK接口，实现类须有公开的无参构造方法(按类名反射创建)
 */
public interface SdkOfThirdPartner {
	int getThirdPartnerId();

	String getThirdPartnerName();

	/**
	 * Chooses between the NORMAL and MIX initialization paths named in ChannelType.
	 */
	ChannelType getChannelType();

	void init(Activity act, InitInfo info, SuperInitListener listener);

	void login(Activity act, SuperLoginListener listener);

	void pay(Activity act, PayInfo info, SuperPayListener listener);

	void enterPlatform(Activity act);

	void logout(Activity act, SuperLogoutListener listener);

	void exit(Activity act);

	void collectData(Activity act, CollectInfo info);

	/**
	 * Takes the same CollectInfo as collectData but is a separate call; SuperPlatform exposes only
	 * collectData.
	 */
	void updateRoleData(Activity act, CollectInfo info);

	void switchAccount(Activity act);

	/**
	 * Capability checks that return whether the partner offers each optional feature.
	 */
	boolean isHasPlatform();

	boolean isHasSwitchAccount();

	boolean isSupportFloat();

	boolean isHasShareBoard();

	boolean isHasThirdNearbyUser();

	void onCreate(Context ctx);

	void onResume(Context ctx);

	void onPause(Context ctx);

	void onStart(Context ctx);

	void onRestart(Context ctx);

	void onStop(Context ctx);

	void onDestroy(Context ctx);

	void onNewIntent(Context ctx, Intent intent);

	/**
	 * Unlike the other lifecycle forwards, this takes no Context, and SuperPlatform has no method
	 * that forwards to it.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onWindowFocusChanged(boolean hasFocus);

	void enterShareBoardView(Context ctx, int serverId, String customInfo, SuperShareListener listener);

	void registerShareShake(Context ctx, int serverId, String customInfo, SuperShareListener listener);

	void unregisterShareShake(Context ctx);

	void entryThirdNearbyUser(Context ctx, SuperNearbyUserListener listener);

	void setSharePic(Bitmap bitmap);

	void setQQSharePic(String picUrl);

	void setShareContent(String content);

	/**
	 * Untyped variadic hooks: each implementation alone fixes the count, order and types of the
	 * arguments, and a call may pass none.
	 */
	void commonApi1(Object... objects);

	void commonApi2(Object... objects);
}
