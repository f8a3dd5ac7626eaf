/*
 * Adds no behaviour of its own; the constructor passes the context and callback to
 * ResponseListener unchanged.
 */
package cn.mibetia.supersdk.tencent;

import android.content.Context;

import cn.mibetia.supersdk.base.ResponseListener;
import cn.mibetia.supersdk.openinternal.Callback;

/**
 * 余额查询的应答
 */
public class TxBalanceListener extends ResponseListener {

	public TxBalanceListener(Context context, Callback callback) {
		super(context, callback);
	}
}
