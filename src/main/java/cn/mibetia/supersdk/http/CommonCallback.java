package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.base.ResponseListener;
import cn.mibetia.supersdk.openinternal.Callback;

/**
 * 只读取状态的应答
 */
public class CommonCallback extends ResponseListener {

	public CommonCallback(Context context, Callback callback) {
		super(context, callback);
	}
}
