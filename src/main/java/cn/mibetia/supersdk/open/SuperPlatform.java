/*
 * Game-facing entry point of the SDK: a lazily created singleton whose every method forwards
 * unchanged to SuperPlatformInternal.getInstance(), so it holds no state of its own. Nothing here
 * validates arguments or call order; each call's parameters reach the internal layer exactly as
 * the game passed them.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mibetia.supersdk.download.SuperPlatformInternal;

/**
 * SuperSDK 对游戏的接口
 */
public class SuperPlatform {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SuperPlatform instance;

	private SuperPlatform() {
	}

	/**
	 * synchronized makes the null check and the creation one atomic step, so two threads calling
	 * at once still get the same instance.
	 */
	public static synchronized SuperPlatform getInstance() {
		if (instance == null) {
			instance = new SuperPlatform();
		}
		return instance;
	}

	/**
	 * Looks up the internal singleton on every call instead of caching it, so each forwarder uses
	 * whatever instance SuperPlatformInternal currently returns.
	 */
	private static SuperPlatformInternal internal() {
		return SuperPlatformInternal.getInstance();
	}

	/** 联运方ID */
	public int getTpUid() {
		return internal().getPartnerId();
	}

	public void onCreate(Context ctx) {
		internal().onCreate(ctx);
	}

	public void init(Activity act, InitInfo info, SuperInitListener listener) {
		internal().init(act, info, listener);
	}

	public void login(Activity act, SuperLoginListener listener) {
		internal().login(act, listener);
	}

	public boolean isHasPlatform() {
		return internal().isHasPlatform();
	}

	public void enterPlatform(Activity act) {
		internal().enterPlatform(act);
	}

	public boolean isHasSwitchAccount() {
		return internal().isHasSwitchAccount();
	}

	public void switchAccount(Activity act) {
		internal().switchAccount(act);
	}

	/**
	 * info and listener are passed through as given, with no copy and no null check at this layer.
	 */
	public void pay(Activity act, PayInfo info, SuperPayListener listener) {
		internal().pay(act, info, listener);
	}

	public void collectData(Activity act, CollectInfo info) {
		internal().collectData(act, info);
	}

	/**
	 * serverId is an int here, although PayInfo, CollectInfo and SuperRoleBindInfo carry server
	 * IDs as strings.
	 */
	public void enterShareBoardView(Context ctx, int serverId, String customInfo, SuperShareListener listener) {
		internal().enterShareBoardView(ctx, serverId, customInfo, listener);
	}

	public boolean isHasThirdNearbyUser() {
		return internal().isHasThirdNearbyUser();
	}

	public void entryThirdNearbyUser(Context ctx, SuperNearbyUserListener listener) {
		internal().entryThirdNearbyUser(ctx, listener);
	}

	public void registerShareShake(Context ctx, int serverId, String customInfo, SuperShareListener listener) {
		internal().registerShareShake(ctx, serverId, customInfo, listener);
	}

	public void unregisterShareShake(Context ctx) {
		internal().unregisterShareShake(ctx);
	}

	public void logout(Activity act, SuperLogoutListener listener) {
		internal().logout(act, listener);
	}

	public void exit(Activity act) {
		internal().exit(act);
	}

	public void onNewIntent(Context ctx, Intent intent) {
		internal().onNewIntent(ctx, intent);
	}

	/**
	 * Each lifecycle forwarder passes its context through unchanged; onActivityResult and
	 * onWindowFocusChanged from the partner interface have no counterpart in this class.
	 */
	public void onStart(Context ctx) {
		internal().onStart(ctx);
	}

	public void onRestart(Context ctx) {
		internal().onRestart(ctx);
	}

	public void onResume(Context ctx) {
		internal().onResume(ctx);
	}

	public void onPause(Context ctx) {
		internal().onPause(ctx);
	}

	public void onStop(Context ctx) {
		internal().onStop(ctx);
	}

	public void onDestroy(Context ctx) {
		internal().onDestroy(ctx);
	}
}
