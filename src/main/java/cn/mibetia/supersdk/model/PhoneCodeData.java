package cn.mibetia.supersdk.model;

import cn.mibetia.supersdk.util.ValidateCodeResponse;

/**
 * 获取验证码的应答(ValidateCodeResponse 的另一个名字)
 */
public class PhoneCodeData extends ValidateCodeResponse {

	public String getPhoneCode() {
		return getValidateCode();
	}
}
