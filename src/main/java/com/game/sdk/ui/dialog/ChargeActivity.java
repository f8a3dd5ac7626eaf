/*
 * Hosts the payment view as a full activity: onCreate copies the order extras into a Bundle, sets
 * the orientation from isScreenPORTRAIT, and hands the bundle, a back listener and the static
 * payment listener to PayDialogView. The static fields are shared by every instance and are read
 * when the activity is created or gets a result. onActivityResult turns a returned respCode into a
 * success or error callback on paymentListener, driven by the isnowpay flag.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.game.sdk.domain.OnChargerListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.util.Logger;

public class ChargeActivity extends Activity{
    private PayDialogView payView;
    private Bundle bundle;
    public static OnPaymentListener paymentListener;
    public static OnChargerListener Chargerlistener;
    /**
     * Three-state flag: "1" means the next result's respCode should be read, "2" means nowpayCode
     * holds a code to report, and "0" is restored after reporting.
     */
    public static String isnowpay="0";
    public static String nowpayCode;
    /**
     * back(true) puts payView back as the content, and back(false) closes the activity.
     */
    private BackPayDialogClickListener backPayDialogClickListener = new BackPayDialogClickListener() {
        @Override
        public void back(boolean isBack) {
            if (isBack) {
                setContentView(payView);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        bundle = new Bundle();
        bundle.putString("roleid", intent.getStringExtra("roleid"));
        bundle.putInt("money", intent.getIntExtra("money", 0));
        bundle.putString("serverid", intent.getStringExtra("serverid"));
        bundle.putString("productname", intent.getStringExtra("productname"));
        bundle.putString("productdesc", intent.getStringExtra("productdesc"));
        // The callback URL is always passed as an empty string, whatever the launching intent
        // holds.
        bundle.putString("fcallbackurl","");
        bundle.putString("attach", intent.getStringExtra("attach"));
        bundle.putString("isScreenPORTRAIT", intent.getStringExtra("isScreenPORTRAIT"));


        // "1" forces portrait and "0" forces landscape; any other value keeps the default
        // orientation.
        if (intent.getStringExtra("isScreenPORTRAIT").equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (intent.getStringExtra("isScreenPORTRAIT").equals("0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        payView = new PayDialogView(this);
        payView.setBundle(bundle);
        payView.setBackPayDialogClickListener(backPayDialogClickListener);
        // The view gets whichever static listener is set at the moment the activity is created.
        payView.paymentListener=paymentListener;
        setContentView(payView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes payView visible again on every resume, including after returning from another
        // activity.
        payView.setVisibility(View.VISIBLE);
    }

    public PayDialogView getPayView() {
        return payView;
    }

    public void setPayView(PayDialogView payView) {
        this.payView = payView;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so the flag keeps its value.
        if(data!=null){
            Logger.msg("onActivityResult_isnowpay"+" "+isnowpay);
            if(isnowpay.equals("1")){
                String respCode = data.getExtras().getString("respCode");
                nowpayCode=respCode;
                isnowpay="2";
            }
            Logger.msg("onActivityResult"+" "+isnowpay);
            if(isnowpay.equals("2")){
                String code = nowpayCode;
                // "00" reports success with the money from the launching intent, "02" a cancel
                // with error code 2, and "01" an unknown outcome with code 3; any other code sends
                // no callback, but the flag is still reset and the activity finishes.
                if(code.equals("00")){
                    PaymentCallbackInfo pci=new PaymentCallbackInfo();
                    pci.money=getIntent().getIntExtra("money", 0);
                    pci.msg="支付成功";
                    paymentListener.paymentSuccess(pci);
                }
                if(code.equals("02")){
                    PaymentErrorMsg msg_e =new PaymentErrorMsg();
                    msg_e.code=2;
                    msg_e.msg="支付取消";
                    msg_e.money=getIntent().getIntExtra("money", 0);
                    paymentListener.paymentError(msg_e);
                }

                if(code.equals("01")){
                    PaymentErrorMsg msg_e =new PaymentErrorMsg();
                    msg_e.code=3;
                    msg_e.msg="无法判别充值是否成功！具体请查看后台数据";
                    msg_e.money=getIntent().getIntExtra("money", 0);
                    paymentListener.paymentError(msg_e);
                }

                isnowpay="0";
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass still sees the key, but false is always returned, marking it as not
        // consumed.
        super.onKeyDown(keyCode, event);
        return false;

    }


}
