/*
 * Reports a role event to SuperPlatform, built from the inherited server, account and level
 * fields.
 */
package com.lib.sdk.ewan;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.SuperCollectRoleData;
import cn.mibetia.supersdk.open.SuperPlatform;

import com.pelvotia.lib.GameAnalysisSDK;

public class EwanAnalytics extends GameAnalysisSDK {
    @Override
    public void commitInMainThread() {
        int collectType = SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.loginRole);
        // An analysisType of "register" sends the create-role type; "login", any other value or no
        // value sends the login-role type.
        if ("login".equals(getOtherInfo("analysisType"))) {
            collectType = SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.loginRole);
        } else if ("register".equals(getOtherInfo("analysisType"))) {
            collectType = SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.createRole);
        }
        // Argument order is type, server id, server name, account id, account name, level, then an
        // empty string.
        CollectInfo data = new CollectInfo(
                collectType,
                m_server,
                m_serverName,
                m_accountId,
                m_accountName,
                m_level,
                "");
        SuperPlatform.getInstance().collectData(getGameActivity(), data);
    }
}
