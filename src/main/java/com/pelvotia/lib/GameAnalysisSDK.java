package com.pelvotia.lib;

import java.util.HashMap;

/**
 * Base of the analytics SDKs. SDKCenter.commitGameAnalysis fills the role fields and the other
 * info (GAOtherInfo keys) and commits them to every analytics SDK on the UI thread;
 * SDKCenter.notifyGameAnalysisLogout calls logout() on each.
 */
public class GameAnalysisSDK extends ISDK
{
	protected String m_server;// 服务器ID
	protected String m_serverName;
	protected String m_accountId;// 角色ID
	protected String m_accountName;// 角色名
	protected int m_level;
	protected HashMap<String, String> mOtherInfo = new HashMap<String, String>();

	public String getOtherInfo(String key)
	{
		return mOtherInfo.get(key);
	}

	public void commit(String server, String serverName, String accountId, String accountName, int level,
			HashMap<String, String> otherInfo)
	{
		m_server = server;
		m_serverName = serverName;
		m_accountId = accountId;
		m_accountName = accountName;
		m_level = level;
		// A null map becomes an empty one, so getOtherInfo never meets null. A given map is kept
		// as is, so every analytics SDK holds the one map SDKCenter passes.
		mOtherInfo = otherInfo != null ? otherInfo : new HashMap<String, String>();
		getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the fields when it runs, so it sees the values of the latest commit.
				commitInMainThread();
			}
		});
	}

	public void commitInMainThread()
	{
	}

	public void logout()
	{
	}
}
