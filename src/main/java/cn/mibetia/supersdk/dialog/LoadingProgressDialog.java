/*
 * Dialog built with a given style and layout, whose window is sized to a width and height given in
 * dp and converted to pixels by DensityUtil.
 */
package cn.mibetia.supersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import cn.mibetia.supersdk.res.DensityUtil;

/**
 * 加载框：指定布局与样式，宽高以dp计
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context, int width, int height, int layoutId, int styleId) {
		super(context, styleId);
		setContentView(layoutId);
		// The window attributes are read, changed and written back so the pixel size applies to
		// the dialog window.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = DensityUtil.dip2px(context, width);
		params.height = DensityUtil.dip2px(context, height);
		getWindow().setAttributes(params);
	}
}
