package cn.mibetia.supersdk.http;

import cn.mibetia.supersdk.base.ResultListener;

/**
 * 获取验证码结果：onSuccess 带验证码
 */
public interface RoleDataListener extends ResultListener {
}
