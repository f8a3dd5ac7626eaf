/*
 * Plain holder of device fields; the SDK keeps one in TTWAppService.dm.
 */
package com.game.sdk.domain;

public class DeviceMsg {

	public String imeil;
	public String deviceinfo;
	public String userua;
}
