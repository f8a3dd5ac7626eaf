package cn.mibetia.supersdk.channel.support;

import android.content.Context;

import cn.mibetia.supersdk.ui.NetView;

/**
 * 模拟联运方的支付网页界面
 */
public class PayWebLayout extends NetView {

	public PayWebLayout(Context context) {
		super(context);
	}
}
