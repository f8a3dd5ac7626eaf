/*
 * Response subclass that adds one boolean status flag. The flag stays false until setStatus is
 * called.
 */
package cn.mibetia.supersdk.util;

import cn.mibetia.supersdk.openinternal.Response;

public class StatusResponse extends Response {
	private boolean status;

	public void setStatus(boolean status) {
		this.status = status;
	}
	
	public boolean isStatus() {
		return status;
	}
}
