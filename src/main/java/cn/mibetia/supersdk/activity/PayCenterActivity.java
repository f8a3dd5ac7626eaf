/*
 * Runs the in-game payment screen: it takes an order from the launching intent, shows the order
 * details and a list of payment methods, and sends the chosen method to the server. onCreate first
 * makes sure the payment-method list from ConfigManager's init data is present, copies the order
 * into GlobalConfig's static fields, then builds the views in initTitleBar, fills them in
 * showOrderInfo and wires taps in bindClickListeners, in that order. The list's item clicks update
 * selectedPayType and position, and the submit button calls submitPayment with that choice.
 * Depending on the method, the server's order response opens a web payment activity, the UnionPay
 * plugin or WxHubActivity. Plugin results return through onActivityResult, which reports to the
 * SDK pay listener and closes the SDK activity stack.
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.mibetia.supersdk.base.ActivityStack;
import cn.mibetia.supersdk.base.BaseActivity;
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.download.SuperService;
import cn.mibetia.supersdk.download.ToastUtil;
import cn.mibetia.supersdk.floatwindow.PayListAdapter;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.openinternal.ResponseOrder;
import cn.mibetia.supersdk.res.DeviceInfo;
import cn.mibetia.supersdk.res.ClickUtil;
import cn.mibetia.supersdk.res.DensityUtil;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.ui.ImageTitleBarView;
import cn.mibetia.supersdk.util.PayRate;
import cn.mibetia.supersdk.util.PayType;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;

/**
 * Activity that owns the payment flow from order display to hand-off; it listens for clicks on the
 * title bar's right button, the service-phone text and the submit button.
 */
public class PayCenterActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = PayCenterActivity.class.getSimpleName();

    /**
     * Bundle key read in onCreate to restore the selected pay type's integer code.
     */
    private static String savePayTypeKey = "save_pay_type";
    /**
     * Bundle key read in onCreate to restore the highlighted list row index.
     */
    private static String savePayPositionKey = "save_pay_position";

    public static final String INTENT_CHARGE = "charge";

    public static final String INTENT_PRODUCT = "product_title";

    public static final String INTENT_CUSTOM_INFO = "custom_info";

    public static final String INTENT_SERVER_ID = "server_id";

    /**
     * Extras key under which the launcher stores a Serializable PayInfo; onCreate reads it.
     */
    public static final String PAY_INFO_KEY = "payinfokey";

    // UI

    // - top layout
    private Button leftBtn, rightBtn;
    /**
     * Title bar views come from ImageTitleBarView and are set in initTitleBar; only rightBtn is
     * shown, and it opens the exit dialog.
     */
    private TextView titleTv;

    // - select payType layout VI
    private LinearLayout contentLayout;
    /**
     * Shows the sdkVersion string; it lives inside payScrollView.
     */
    private TextView versionTv;
    // ListView pay type adapter
    private List<PayRate> payTypeRecords;
    /**
     * Adapter over payTypeRecords; row 0 supplies the default pay type and setSelected marks the
     * highlighted row.
     */
    PayListAdapter payTypeAdapter;
    /**
     * Order-details panel inflated once in initTitleBar and placed into contentLayout by
     * refreshPayTypeView whenever a supported pay type is selected.
     */
    private ScrollView payScrollView;

    // - net layout VI
    private TextView netCallTv;

    // - pay No select VI
    private TextView promptTv, orderAmountTv, productInfoTv, feeInfoTv;
    // ListView pay type
    ListView payTypeListView;

    /**
     * Underlined service-phone text; tapping it opens the dialer when a SIM card is present.
     */
    private TextView servicePhoneTv;

    private Button submitBtn;

    /**
     * Order amount as a decimal string, set from GlobalConfig.orderAmount in onCreate and parsed
     * with Float.parseFloat in submitPayment, so it must stay numeric.
     */
    private String payAmount = "0";
    /**
     * Order taken from the intent extras; it is passed unchanged to SuperService.payWithExtstr.
     */
    private PayInfo payInfo;
    /**
     * 默认支付方式，获取到支付方式列表后更新为第一项
     */
    PayType selectedPayType = PayType.cmcc;
    /**
     * Index of the currently highlighted list row; an item click is handled only when it differs
     * from this value.
     */
    int position = 0;

    /**
     * Multiplier applied to the amount in submitPayment; it stays at 1.0 because no shown code
     * changes it.
     */
    private float payRate = 1.0f;

    /**
     * Phone number from the init config, or the fixed fallback when the config has none; it is
     * used in the tip text, the dial intent and the success dialog.
     */
    private String servicePhone;

    private String sdkVersion;

    /**
     * Order of steps matters: the pay-type list is checked first, the order is read next, and the
     * views are built last, because initTitleBar finds the views that showOrderInfo and
     * bindClickListeners use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, otherwise the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获取屏幕方向
        GlobalConfig.layoutMode = PayCenterActivity.ScreenOrient(this);
        // Cached pay-method list from the init data; it may be null or empty if the init request
        // has not succeeded yet.
        payTypeRecords = ConfigManager.getInstance().getInit(this).getPayTypeRecords();
        // 初始化数据或支付列表为空时重新请求
        if (StringUtil.isEmpty(ConfigManager.getInstance().getInit(this).getContent())
                || (payTypeRecords == null || payTypeRecords.size() == 0)) {
            // An empty list triggers a fresh device-info report so the server can return the list;
            // empty init content with a list present ends the screen at once.
            if(payTypeRecords == null || payTypeRecords.size() == 0){
                // The request is asynchronous, so onCreate goes on with the current list.
                // initTitleBar checks the list again and closes the screen if it is still empty.
                SuperService.reportDeviceInfo(this, new Callback() {
                    @Override
                    public void onSuccess(Response data) {
                        // Reloads the list from ConfigManager after the report succeeds; nothing
                        // rebuilds the adapter here.
                        payTypeRecords = ConfigManager.getInstance().getInit(PayCenterActivity.this).getPayTypeRecords();
                    }

                    @Override
                    public void onFail(int code, String reason) {
                        ToastUtil.showToast(PayCenterActivity.this,
                                "获取支付列表失败，请退出游戏重试~~");
                        PayCenterActivity.this.finish();
                    }
                });
            }else{
                ToastUtil.showToast(PayCenterActivity.this,
                        "获取支付列表失败，请退出游戏重试~~");
                PayCenterActivity.this.finish();
                return;
            }
        }

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey(PAY_INFO_KEY)) {
                    payInfo = (PayInfo) bundle.getSerializable(PAY_INFO_KEY);
                    if (payInfo != null) {
                        // The cast to int drops any fractional part of the price, so a price of
                        // 6.9 would give an order amount of 6.
                        GlobalConfig.orderAmount = (int) payInfo.getPrice();
                        // Quantities above one are prefixed to the name, so 10 units of a product
                        // named "gold" become "10gold"; one unit or fewer shows the bare name.
                        if(payInfo.getProductNumber() > 1){
                            GlobalConfig.productName = payInfo.getProductNumber()+payInfo.getProductName();
                        }else{
                            GlobalConfig.productName = payInfo.getProductName();
                        }
                        // Keeps a string copy of the amount for the arithmetic in submitPayment.
                        payAmount = GlobalConfig.orderAmount + "";
                    } else {
                        // A present key with a null PayInfo ends the screen. A missing key or
                        // missing extras leave payInfo null and the amount from any earlier
                        // GlobalConfig value.
                        ToastUtil.showToast(this, "获取支付数据出错，请重试~");
                        PayCenterActivity.this.finish();
                        return;
                    }
                }
            }
        }

        // Clamps negative amounts to zero so the displayed and submitted amounts are never
        // negative.
        if (GlobalConfig.orderAmount <= 0) {
            GlobalConfig.orderAmount = 0;
        }

        // 首次计算订单金额
        GlobalConfig.payAmount = GlobalConfig.orderAmount;

        // Restores the previous choice after recreation; the restored position is kept, but
        // initTitleBar sets selectedPayType again from the adapter's first row.
        if (savedInstanceState != null) {
            int curType = savedInstanceState.getInt(savePayTypeKey, 0);
            selectedPayType = PayType.fromType(curType);
            position = savedInstanceState.getInt(savePayPositionKey, 0);
        }

        LinearLayout payCenterLayout = (LinearLayout) LayoutInflater
                .from(PayCenterActivity.this).inflate(
                        ResourceLoader.LayoutIds.activityPayCenter,
                        null, false);
        // The inflated layout has to be attached before initTitleBar, because that method looks up
        // the title and content containers with findViewById.
        setContentView(payCenterLayout);

        initTitleBar();

        showOrderInfo();

        bindClickListeners();
    }

    /**
     * Builds the title bar, inflates the order panel, styles the service-phone texts and attaches
     * the pay-type adapter. It finishes the activity and returns early if the list is still empty.
     */
    private void initTitleBar() {
        sdkVersion = "V2.3.0";
        // titlebar
        LinearLayout titleLayout = (LinearLayout) findViewById(ResourceLoader.ViewIds.payCenterTitle);
        ImageTitleBarView barView = new ImageTitleBarView(PayCenterActivity.this);
        // Title bar height is 45dp converted to pixels for the current screen density.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(PayCenterActivity.this, 45.0f));
        barView.setLayoutParams(titleParams);
        titleLayout.addView(barView);

        servicePhone = ConfigManager.getInstance().getInit(this).getServicePhone();
        if (StringUtil.isEmpty(servicePhone)) {
            servicePhone = "000-00000000";
        }

        // The left close button is hidden, so the right button and the back key are the only ways
        // out of this screen.
        titleTv = barView.getTitleTv();
        leftBtn = barView.getLeftBtn();
        rightBtn = barView.getRightBtn();
        titleTv.setText("充值中心");
        leftBtn.setText("关闭");
        leftBtn.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);

        // loadType
        contentLayout = (LinearLayout) findViewById(ResourceLoader.ViewIds.payLoadTypeLayout);

        // no need select scroll
        payScrollView = (ScrollView) LayoutInflater.from(PayCenterActivity.this).inflate(
                ResourceLoader.LayoutIds.layoutPayNetNoRadio, null,
                false);
        // All order-detail views live in payScrollView, not in the activity layout, so they are
        // found through it rather than through findViewById on the activity.
        submitBtn = (Button) payScrollView
                .findViewById(ResourceLoader.ViewIds.payNetGoPayBtn);
        promptTv = (TextView) payScrollView.findViewById(ResourceLoader.ViewIds.payNetChooseTypeTipTv);
        orderAmountTv = (TextView) payScrollView.findViewById(ResourceLoader.ViewIds.payNetPayMoneyTv);
        productInfoTv = (TextView) payScrollView.findViewById(ResourceLoader.ViewIds.payNetPayProductTv);
        feeInfoTv = (TextView) payScrollView.findViewById(ResourceLoader.ViewIds.payNetPayNoteTv);
        netCallTv = (TextView) payScrollView.findViewById(ResourceLoader.ViewIds.payNetNoRadioTipTv);
        versionTv = (TextView) payScrollView.findViewById(ResourceLoader.ViewIds.payNetModuleVersionTv);

        versionTv.setText(sdkVersion);

        // The fixed prefix is 24 characters long (5 for the heading, 2 newlines, 2 for the item
        // number, 7 for the first clause, 8 for the second), so the phone number starts at index
        // 24. Editing the prefix text requires changing every 24 below.
        SpannableString netCallS = new SpannableString("温馨提示：\n\n1.如有任何问题，可拨打客服电话："
                + servicePhone + ".");
        // The underline and color cover exactly the phone number, from index 24 to 24 plus its
        // length, and stop before the trailing period.
        netCallS.setSpan(new UnderlineSpan(), 24, 24 + servicePhone.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        netCallS.setSpan(new ForegroundColorSpan(0xffd6d1a7), 24, 24 + servicePhone.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 判断是否具备有有电话功能
        if (DeviceInfo.hasSimCard(PayCenterActivity.this)) {
            // A tel: URLSpan makes the number tappable only on devices with a SIM card; without
            // one the number is styled but not linked.
            netCallS.setSpan(new URLSpan("tel:" + servicePhone), 24, 24 + servicePhone.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        netCallTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        netCallTv.setText(netCallS);
        // LinkMovementMethod is what makes the URLSpan react to taps; without it the link would
        // only be drawn.
        netCallTv.setMovementMethod(LinkMovementMethod.getInstance());

        servicePhoneTv = (TextView) payScrollView.findViewById(ResourceLoader.ViewIds.payNetTelTv);
        // The standalone number is fully underlined and colored; its taps are handled in onClick,
        // not by a span.
        SpannableString ss = new SpannableString(servicePhone);
        ss.setSpan(new UnderlineSpan(), 0, servicePhone.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xffa0d7ff), 0, servicePhone.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        servicePhoneTv.setText(ss);

        // pay type wrap
        payTypeListView = (ListView) findViewById(ResourceLoader.ViewIds.paySelectTypeLv);

        // Second guard against an empty list, covering the case where the asynchronous report in
        // onCreate has not yet filled it.
        if (payTypeRecords == null || payTypeRecords.size() == 0) {
            ToastUtil.showToast(PayCenterActivity.this, "获取支付列表失败，请退出游戏重试~~");
            PayCenterActivity.this.finish();
            return;
        }

        // ListView pay type adapter
        payTypeAdapter = new PayListAdapter(this, payTypeRecords);
        payTypeListView.setAdapter(payTypeAdapter);

        // Runs after the adapter is set, because the default comes from the adapter's row 0.
        selectDefaultPayType();

    }

    /**
     * 选中第一支付方式(默认)
     */
    private void selectDefaultPayType() {
        // Takes the pay type of the first row; the list is known to be non-empty at this point.
        selectedPayType = payTypeAdapter.getPayType(0);
    }

    /**
     * Shows the panel for the current pay type, then writes the amount, product and fee lines with
     * the value part colored.
     */
    private void showOrderInfo() {
        refreshPayTypeView();
        // With an amount of 6 this shows the title followed by "6元", with only "6元" colored.
        setColoredSpan(orderAmountTv, "订单金额:  ", GlobalConfig.orderAmount + "元", 0xfffdae13);
        setColoredSpan(productInfoTv, "道具数量:  ", GlobalConfig.productName, 0xfffdae13);
        setColoredSpan(feeInfoTv, "资费说明:  ", GlobalConfig.orderAmount + "元可兑换"
                + GlobalConfig.productName, 0xfffdae13);
    }

    /**
     * Each supported pay type swaps the order panel into contentLayout, scrolls it to the top and
     * sets the prompt. A type outside these groups leaves contentLayout unchanged.
     */
    final void refreshPayTypeView() {
        switch (selectedPayType) {
            case alipay:
            case whalipay:
            case alipaysdk:
                // Clearing first keeps payScrollView from being added while it still has a parent,
                // which would throw.
                contentLayout.removeAllViews();
                contentLayout.addView(payScrollView);
                payScrollView.smoothScrollTo(0, 0);
                showAlipayPrompt();
                break;
            case unionpay:
            case whunionpay:
            case ppsavecard:
            case ppcreditcard:
                contentLayout.removeAllViews();
                contentLayout.addView(payScrollView);
                payScrollView.smoothScrollTo(0, 0);
                showUnionPayPrompt();
                break;
            case creditcard:
            case whcreditcard:
                contentLayout.removeAllViews();
                contentLayout.addView(payScrollView);
                payScrollView.smoothScrollTo(0, 0);
                showCreditCardPrompt();
                break;
            case Hfb_Weixin:
            case Nowpay_Weixin:
                contentLayout.removeAllViews();
                contentLayout.addView(payScrollView);
                payScrollView.smoothScrollTo(0, 0);
                showWeixinPrompt();
            default:
                break;
        }
    }

    /**
     * Colors the message part of title plus message. The start comes from indexOf on the joined
     * text, so if the title also contains the message, the first match is colored.
     */
    private void setColoredSpan(TextView tv, String title, String msg, int color) {
        String intro = title + msg;
        // For a title of 7 characters and the message "6元", start is 7 and end is 9.
        int start = intro.indexOf(msg);
        int end = start + msg.length();
        Spannable rateSp = new SpannableString(intro);
        rateSp.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(rateSp);
    }

    /**
     * The prompt text is the same for every pay type; selPayType is passed in by each show method.
     */
    private void setPromptText(String selPayType) {
        promptTv.setText("请确认充值信息：");
    }

    private void showAlipayPrompt() {
        String selPayType = getResources().getString(ResourceLoader.StringIds.payAlipay);
        setPromptText(selPayType);
    }

    private void showCreditCardPrompt() {
        String selPayType = getResources().getString(ResourceLoader.StringIds.payCreditcard);
        setPromptText(selPayType);
    }

    private void showUnionPayPrompt() {
        String selPayType = getResources().getString(ResourceLoader.StringIds.payUnionpay);
        setPromptText(selPayType);
    }
    
    private void showWeixinPrompt(){
    	String selPayType = getResources().getString(ResourceLoader.StringIds.payWx);
    	setPromptText(selPayType);
    }

    /**
     * Needs initTitleBar to have run, since every view registered here is found there.
     */
    private void bindClickListeners() {
        rightBtn.setOnClickListener(this);
        servicePhoneTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        // Row taps change the selection: they update the adapter highlight, the stored position,
        // selectedPayType and the visible panel.
        payTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already highlighted does nothing, and that includes row
                // 0 right after startup.
                if (PayCenterActivity.this.position != position) {
                    payTypeAdapter.setSelected(position);
                    // Rows past index 4 turn on always-scroll transcript mode so the list keeps
                    // scrolling toward its end; earlier rows turn it off.
                    if (position > 4) {
                        payTypeListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    } else {
                        payTypeListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                    PayCenterActivity.this.position = position;
                    // Only the listed types change selectedPayType; a row of any other type
                    // updates the highlight and position but keeps the previous selection.
                    switch (payTypeAdapter.getPayType(position)) {
                        case alipay:
                            selectedPayType = PayType.alipay;
                            break;
                        case unionpay:
                            selectedPayType = PayType.unionpay;
                            break;
                        case savecard:
                            selectedPayType = PayType.savecard;
                            break;
                        case creditcard:
                            selectedPayType = PayType.creditcard;
                            break;
                        case whalipay:
                            selectedPayType = PayType.whalipay;
                            break;
                        case whunionpay:
                            selectedPayType = PayType.whunionpay;
                            break;
                        case whcreditcard:
                            selectedPayType = PayType.whcreditcard;
                            break;
                        case alipaysdk:
                            selectedPayType = PayType.alipaysdk;
                            break;
                        case ppsavecard:
                            selectedPayType = PayType.ppsavecard;
                            break;
                        case ppcreditcard:
                            selectedPayType = PayType.ppcreditcard;
                            break;
                        case Hfb_Weixin:
                            selectedPayType = PayType.Hfb_Weixin;
                            break;
                        case Nowpay_Weixin:
                            selectedPayType = PayType.Nowpay_Weixin;
                            break;
                    }
                    // Shows the panel and prompt for the new selection.
                    refreshPayTypeView();
                }
            }
        });
    }

    /**
     * Handles the submit, exit and service-phone taps, and acts only when ClickUtil.isFastClick()
     * returns false.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtil.isFastClick()) {
            if (v.equals(submitBtn)) {
                // Only the listed pay types submit; any other selection makes the button do
                // nothing.
                switch (selectedPayType) {
                    case alipay:
                    case tenpay:
                    case unionpay:
                    case savecard:
                    case creditcard:
                    case mo9:
                    case whalipay:
                    case whtenpay:
                    case whunionpay:
                    case whcreditcard:
                    case alipaysdk:
                    case ppsavecard:
                    case ppcreditcard:
                    case Hfb_Weixin:
                    case Nowpay_Weixin:
                        submitPayment();
                        break;
                }
            } else if (v.equals(rightBtn)) {
                // Exit confirmation: confirming reports a cancel to the SDK pay listener and
                // closes only this activity, and "continue" just dismisses the dialog.
                showPayExitDialog("确认退出支付", "交易未完成，是否结束支付？", "确认退出",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The listener is read from the SuperPlatformInternal singleton
                                // and may be null, so each report is guarded.
                                if (SuperPlatformInternal.getInstance().getPayListener() != null) {
                                    SuperPlatformInternal.getInstance().getPayListener().onCancel();
                                }
                                PayCenterActivity.this.finish();
                            }
                        }, "继续支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else if (v.equals(servicePhoneTv)) {
                // Dialing needs a SIM card; without one a toast asks the user to insert one.
                if (DeviceInfo.hasSimCard(PayCenterActivity.this)) {
                    Uri uri = Uri.parse("tel:" + servicePhone);
                    // ACTION_DIAL opens the dialer with the number filled in and places no call by
                    // itself.
                    Intent call = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(call);
                } else {
                    ToastUtil.showToast(this, "请插入SIM卡!");
                }
            }
        }
    }

    /**
     * Posts to the UI thread itself, so it may be called from any thread. Confirming reports
     * completion to the pay listener and then finishes every activity in ActivityStack.
     */
    private void showPaySuccessDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The empty negative label and null listener leave a single confirm button.
                showCustomLayoutDialog(false, 0, "订单已提交",
                        "若1-5分钟内没到账，请致电客服:" + servicePhone,
                        "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (SuperPlatformInternal.getInstance().getPayListener() != null) {
                                    SuperPlatformInternal.getInstance().getPayListener()
                                            .onComplete();
                                }
                                ActivityStack.finishAll();
                            }
                        },
                        "",
                        null);
            }
        });
    }

    /**
     * Shows a loading indicator and sends the order, the login's extra pay string and the selected
     * type's integer code to the server, then routes the order response by pay type.
     */
    private void submitPayment() {

        // Every outcome in the callback below calls hideLoading, so the indicator never outlives
        // the request.
        showLoading("支付请求中...");

        float fRealResult = (Float.parseFloat(payAmount) * payRate);
        int iRateResult = (int) fRealResult;
        if (iRateResult > fRealResult) {
            iRateResult--;
        }

        // The extra string comes from ConfigManager's login data, so a login must already have
        // completed.
        SuperService.payWithExtstr(PayCenterActivity.this, payInfo,
                ConfigManager.getInstance().getLogin(this).getPayExtr(), selectedPayType.getType(), new Callback() {
                    @Override
                    public void onSuccess(final Response data) {
                        hideLoading();
                        // Types outside this list (for example alipay, whalipay and savecard)
                        // close the whole SDK activity stack at once. The listed types keep this
                        // screen alive so later results or plugin returns can reach it.
                        if (!PayType.unionpay.equals(selectedPayType)
                                && !PayType.whunionpay.equals(selectedPayType)
                                && !PayType.creditcard.equals(selectedPayType)
                                && !PayType.whcreditcard.equals(selectedPayType)
                                && !PayType.msgPaycharge.equals(selectedPayType)
                                && !PayType.alipaysdk.equals(selectedPayType)
                                && !PayType.ppcreditcard.equals(selectedPayType)
                                && !PayType.ppsavecard.equals(selectedPayType)
                                && !PayType.Hfb_Weixin.equals(selectedPayType)
                                && !PayType.Nowpay_Weixin.equals(selectedPayType)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityStack.finishAll();
                                }
                            });
                        }

                        // Only a ResponseOrder carries the payment URL and order data; any other
                        // response starts nothing.
                        if (data instanceof ResponseOrder) {
                            final ResponseOrder pay = (ResponseOrder) data;
                            // The same five extras (url, param, callback, orderno, method) are
                            // sent to the web payment activity; the other branches use only part
                            // of the response.
                            Intent urlIntent = new Intent();
                            urlIntent.putExtra("url", pay.getUrl());
                            urlIntent.putExtra("param", pay.getParameter());
                            urlIntent.putExtra("callback", pay.getCallback());
                            urlIntent.putExtra("orderno", pay.getOrdernum());
                            urlIntent.putExtra("method", pay.getMethod());
                            // alipay, whalipay and savecard all open AliPayActivity with the
                            // order's URL data.
                            if (PayType.alipay.equals(selectedPayType)
                                    || PayType.whalipay.equals(selectedPayType)) {
                                /** 支付宝网页支付 */
                                urlIntent.setClass(PayCenterActivity.this, AliPayActivity.class);
                                startActivity(urlIntent);
                            } else if (PayType.savecard.equals(selectedPayType)) {
                                urlIntent.setClass(PayCenterActivity.this, AliPayActivity.class);
                                startActivity(urlIntent);
                            } else if (PayType.creditcard.equals(selectedPayType)
                                    || PayType.whcreditcard.equals(selectedPayType)) {
                                // Both card groups go through the UnionPay plugin with the
                                // server's order number as the transaction number.
                                LogUtil.i(TAG, "creditcard=" + pay.getOrdernum());
                                startUnionPay(pay.getOrdernum());
                            } else if (PayType.unionpay.equals(selectedPayType)
                                    || PayType.whunionpay.equals(selectedPayType)) {
                                LogUtil.i(TAG, "unionpay=" + pay.getOrdernum());
                                startUnionPay(pay.getOrdernum());
                            } else if (PayType.Hfb_Weixin.equals(selectedPayType) 
                            		|| PayType.Nowpay_Weixin.equals(selectedPayType)) {
                            	try {
                            		LogUtil.i(TAG, "start wx pay...");
                            		// Starting the activity is posted to the UI thread because
                            		// this callback may run on another thread.
                            		runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
		                            		Intent startIntent = new Intent();
		                            		// NEW_TASK allows the start even though this activity
		                            		// may already have been finished; CLEAR_TOP drops any
		                            		// activities above an existing WxHubActivity.
		                            		startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                            		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                            		startIntent.setClass(PayCenterActivity.this, WxHubActivity.class);
		                            		Bundle bundle = new Bundle();
		                            		// Passes the whole order response, which must be
		                            		// Serializable, plus the integer code of the chosen
		                            		// variant so WxHubActivity can tell the variants
		                            		// apart.
		                            		bundle.putSerializable("ResponsePayTag", pay);
		                            		if(PayType.Hfb_Weixin.equals(selectedPayType)){
			                            		bundle.putInt("WxPayTypeTag", PayType.Hfb_Weixin.getType());
		                            		}else{
			                            		bundle.putInt("WxPayTypeTag", PayType.Nowpay_Weixin.getType());
		                            		}
		                            		startIntent.putExtras(bundle);
		                            		
		                            		startActivity(startIntent);
										}
									});                            		
								} catch (Exception e) {
									e.printStackTrace();
								}
                            }
                        }

                    }

                    @Override
                    public void onFail(int code, String reason) {
                        // Shows the server's reason when there is one, otherwise a generic retry
                        // message; the screen stays open so the user can try again.
                        hideLoading();
                        if (!StringUtil.isEmpty(reason)) {
                            ToastUtil.showToast(PayCenterActivity.this, reason);
                        } else {
                            ToastUtil.showToast(PayCenterActivity.this, "未知错误，请重试~");
                        }
                    }

                });
    }

	/**
	 * Starts the UnionPay plugin on the UI thread with this activity as the caller, so its result
	 * comes back through onActivityResult.
	 */
	private void startUnionPay(final String ordernum) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        UPPayAssistEx.startPayByJAR(PayCenterActivity.this, PayActivity.class, null, null, ordernum, "00");
			}
		});
	}

    /**
     * Receives the UnionPay plugin result in the "pay_result" extra; success, fail and cancel each
     * lead to different listener calls.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "PayCenterWithNoSelectActivity onActivityResult~");
        /**
         * 当使用银联插件调用成功后，从取出返回的支付结果。
         */
        if (data == null) {
            LogUtil.i(TAG, "data == null");
        } else {
            String str = data.getExtras().getString("pay_result");
            // The result string is compared without regard to case.
            if (str.equalsIgnoreCase("success")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPaySuccessDialog();
                    }
                });
                // The dialog's confirm reports completion and closes the stack itself.
                return;
            } else if (str.equalsIgnoreCase("fail")) {
                // Failure is reported to the pay listener with a fixed message before the stack is
                // closed.
                String msg = "支付失败！";
                if (SuperPlatformInternal.getInstance().getPayListener() != null) {
                    SuperPlatformInternal.getInstance().getPayListener().onFail(msg);
                }
            } else if (str.equalsIgnoreCase("cancel")) {
                if (SuperPlatformInternal.getInstance().getPayListener() != null) {
                    SuperPlatformInternal.getInstance().getPayListener().onCancel();
                }
            }
            // For any result but success, once data is present the whole SDK activity stack is
            // closed. With a null intent nothing is closed and the activity stays open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityStack.finishAll();
                }
            });
        }

    }

    /**
     * The back key does not close the screen directly; it shows the same exit dialog as the right
     * title button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPayExitDialog("确认退出支付", "交易未完成，是否结束支付？", "确认退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (SuperPlatformInternal.getInstance().getPayListener() != null) {
                        SuperPlatformInternal.getInstance().getPayListener().onCancel();
                    }
                    // Only this activity is finished, not the whole ActivityStack.
                    PayCenterActivity.this.finish();
                }
            }, "继续支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Returning true consumes the back key so the default finish does not also run.
            returnValue = true;
        } else {
            // All other keys get the default handling.
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    /**
     * Works out the layout orientation for GlobalConfig.layoutMode: an explicit landscape or
     * portrait request is returned as it is, and anything else is decided by the display size.
     */
    @SuppressWarnings("deprecation")
	public static int ScreenOrient(Activity activity) {

        // Values such as unspecified or sensor orientation fall through to the size check below.
        int orient = activity.getRequestedOrientation();

        if (orient != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && orient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            WindowManager windowManager = activity.getWindowManager();

            Display display = windowManager.getDefaultDisplay();

            int screenWidth = display.getWidth();

            int screenHeight = display.getHeight();

            // A 1080 by 1920 display gives portrait; equal width and height give landscape.
            if (screenWidth < screenHeight) {
                orient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        // The result is always one of the two fixed orientation constants, either passed through
        // or measured.
        return orient;
    }

}
