package com.pelvotia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the game's SDKs by class name: one default account SDK, one default purchase SDK, the
 * analytics SDKs and the push SDK. It forwards the game activity's lifecycle to every SDK in
 * the order they were added, and hands the SDKs' results to the game's Delegate.
 */
public class SDKCenter
{
	/**
	 * The game's side of the SDK results.
	 */
	public interface Delegate
	{
		public void didLoginFinished(AccountSDK sdk, String error);
		public void didLoginCancel(AccountSDK sdk);
		public void didLogoutFinished(AccountSDK sdk, int logoutFrom);
		public void didPurchaseFinished(PurchaseSDK sdk, String error);
	}

	private static SDKCenter s_instance = null;

	private static boolean sIsPortrait = false;
	private static Delegate sDelegate = null;
	private static AccountSDK sAccount = null;
	private static PurchaseSDK sPurchase = null;
	private static PushSDK sPush = null;
	/**
	 * Keyed by class name, in insertion order. A second SDK of the same class replaces the first
	 * but keeps the first one's place, so lifecycle calls reach SDKs in the order their classes
	 * were first added.
	 */
	private static LinkedHashMap<String, ISDK> sAllSDK = new LinkedHashMap<String, ISDK>();
	private static LinkedHashMap<String, GameAnalysisSDK> sAnalysisSDK = new LinkedHashMap<String, GameAnalysisSDK>();

	public static SDKCenter getInstance()
	{
		if (s_instance == null)
			s_instance = new SDKCenter();
		return s_instance;
	}

	/**
	 * Adds the default push SDK, so local push works without further setup.
	 */
	public void init()
	{
		// Repeated init adds nothing.
		if (sPush == null)
		{
			sPush = new PushSDK();
			addSDK(sPush);
		}
	}

	private static void addSDK(ISDK sdk)
	{
		sAllSDK.put(sdk.getClass().getName(), sdk);
	}

	private static List<ISDK> allSDK()
	{
		// A copy, so an SDK added during a forwarded call neither disturbs the loop nor receives
		// that call.
		return new ArrayList<ISDK>(sAllSDK.values());
	}

	public static void setIsPortrait(boolean isPortrait)
	{
		sIsPortrait = isPortrait;
	}

	public static boolean hasThisSDK(String className)
	{
		return sAllSDK.containsKey(className);
	}

	public static void setDefaultAccountSDK(AccountSDK sdk)
	{
		// A replaced account SDK of a different class stays in sAllSDK and still receives
		// lifecycle calls.
		sAccount = sdk;
		addSDK(sdk);
	}

	public static void setDefaultPurchaseSDK(PurchaseSDK sdk)
	{
		sPurchase = sdk;
		addSDK(sdk);
	}

	public static void addGameAnalysisSDK(GameAnalysisSDK sdk)
	{
		// Held in both maps; another SDK of the same class replaces it in each.
		sAnalysisSDK.put(sdk.getClass().getName(), sdk);
		addSDK(sdk);
	}

	public static AccountSDK account()
	{
		return sAccount;
	}

	public static PurchaseSDK purchase()
	{
		return sPurchase;
	}

	public static PushSDK push()
	{
		return sPush;
	}

	/**
	 * The registered crash-report SDKs, by class name.
	 */
	public static HashMap<String, ISDK> bugReport()
	{
		// A HashMap, so the result has no order; it is built afresh on each call.
		HashMap<String, ISDK> bugList = new HashMap<String, ISDK>();
		for (ISDK sdk : allSDK())
		{
			if (sdk instanceof BugReportSDK)
				bugList.put(sdk.getClass().getName(), sdk);
		}
		return bugList;
	}

	public static void setDelegate(Delegate delegate)
	{
		sDelegate = delegate;
	}

	/**
	 * Package-private: only the SDK bases in this package report results through it.
	 */
	static Delegate getDelegate()
	{
		return sDelegate;
	}

	/**
	 * The game reports a role event to every analytics SDK; otherInfo holds GAOtherInfo keys, such
	 * as LoginType with a GALoginType value.
	 */
	public static void commitGameAnalysis(String server, String serverName, String accountId, String accountName,
			int level, HashMap<String, String> otherInfo)
	{
		// Iterates a copy, for the same reason as allSDK. Every SDK gets the same otherInfo map.
		for (GameAnalysisSDK sdk : new ArrayList<GameAnalysisSDK>(sAnalysisSDK.values()))
			sdk.commit(server, serverName, accountId, accountName, level, otherInfo);
	}

	public static void notifyGameAnalysisLogout()
	{
		for (GameAnalysisSDK sdk : new ArrayList<GameAnalysisSDK>(sAnalysisSDK.values()))
			sdk.logout();
	}

	public static void onCreate(Bundle savedInstanceState, Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.onCreate(savedInstanceState, act);
	}

	public static void onStart(Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.onStart(act);
	}

	/**
	 * Forwards to ISDK.onRestart; only this name is spelt differently.
	 */
	public static void onReStart(Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.onRestart(act);
	}

	public static void onResume(Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.onResume(act);
	}

	public static void onPause(Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.onPause(act);
	}

	public static void onStop(Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.onStop(act);
	}

	public static void onDestroy(Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.onDestroy(act);
	}

	public static void finish(Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.finish(act);
	}

	public static void onNewIntent(Intent intent)
	{
		for (ISDK sdk : allSDK())
			sdk.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity act)
	{
		for (ISDK sdk : allSDK())
			sdk.onActivityResult(requestCode, resultCode, data, act);
	}
}
