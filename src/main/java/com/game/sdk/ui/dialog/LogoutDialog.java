/*
 * Shows a non-cancelable logout confirmation from the dialog_logout layout, looking up exitBtn and
 * continueBtn by id name. The exit button passes the supplied OnLogoutListener to TTWSDKManager's
 * recycle call and leaves the dialog open, while the continue button only dismisses the dialog.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.OnLogoutListener;

/**
 * 注销对话框
 */
public class LogoutDialog extends Dialog implements android.view.View.OnClickListener {
    private View exitBtn;//退出
    private View continueBtn;//取消
    private Context mContext;
    private OnLogoutListener onLogoutListener;

    public LogoutDialog(Context context, int theme,OnLogoutListener onlogoutlistener) {
        super(context, theme);
        init(context,onlogoutlistener);
    }


    private void init(Context context,OnLogoutListener onlogoutlistener) {
        mContext = context;
        onLogoutListener = onlogoutlistener;
        int layout_id = context.getResources().getIdentifier("dialog_logout", "layout", context.getPackageName());
        setContentView(layout_id);
        // 设置点击dialog外部任意区域,dialog不收会消失
        setCanceledOnTouchOutside(false);
        // Together with the line above, the dialog can close only through a button, not through
        // the back key or an outside touch.
        setCancelable(false);
        initWidget();
    }

    private void initWidget() {
        exitBtn = findViewById(getContext().getResources().getIdentifier("exitBtn", "id", getContext().getPackageName()));
        continueBtn = findViewById(getContext().getResources().getIdentifier("continueBtn", "id", getContext().getPackageName()));
        exitBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==exitBtn.getId()){//退出
            TTWSDKManager.getInstance(mContext).recycle(onLogoutListener);
        }else if(view.getId()==continueBtn.getId()){//继续游戏
            dismiss();
        }
    }
}
