/*
 * Response subclass that carries one validation code string. The code stays null until
 * setValidateCode stores a value.
 */
package cn.mibetia.supersdk.util;

import cn.mibetia.supersdk.openinternal.Response;

public class ValidateCodeResponse extends Response {
	
	private String validateCode;

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

}
