/*
 * Response listener for social-information queries that adds nothing of its own: the constructor
 * hands the context and callback straight to ResponseListener, which does the work.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.base.ResponseListener;
import cn.mibetia.supersdk.openinternal.Callback;

/**
 * 社交信息查询的应答
 */
public class SocialCallback extends ResponseListener {

	public SocialCallback(Context context, Callback callback) {
		super(context, callback);
	}
}
