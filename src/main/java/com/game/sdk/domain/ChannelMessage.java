/*
 * Payment channel entry; GetDataImpl.getChannelMsg fills channelId from "id" and channelDes from
 * "name".
 */
package com.game.sdk.domain;

/**
 * 支付方式
 */
public class ChannelMessage {

	public int channelId;
	public String channelDes;
}
