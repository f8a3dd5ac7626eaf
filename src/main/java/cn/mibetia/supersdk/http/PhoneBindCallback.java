package cn.mibetia.supersdk.http;

import cn.mibetia.supersdk.base.PhoneCodeListener;
import cn.mibetia.supersdk.openinternal.Callback;

/**
 * 获取手机验证码的应答(validatecode)
 */
public class PhoneBindCallback extends PhoneCodeListener {

	public PhoneBindCallback(Callback callback) {
		super(callback);
	}
}
