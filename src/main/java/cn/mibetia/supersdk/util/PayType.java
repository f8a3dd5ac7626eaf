/*
 * Enum of payment types, each with an integer code. fromType turns a code back into its constant,
 * and getLabel gives a display label. The codes have gaps: 6, 9 to 12, 20, 33, 34 and 36 to 97
 * have no constant.
 */
package cn.mibetia.supersdk.util;

public enum PayType {
    none(0),
    alipay(1),
    tenpay(2),
    cmcc(3),
    ctcc(4),
    cucc(5),
    jcard(7),
    unionpay(8),
    savecard(13),
    creditcard(14),
    mycard(15),
    mycardPayCard(16),
    phonePaycharge(17),
    msgPaycharge(18),
    mo9(19),
    whalipay(21),
    whtenpay(22),
    whcmcc(23),
    whcucc(24),
    whjcard(25),
    whunionpay(26),
    whcreditcard(27),
    sinapay(28),
    alipaysdk(29), // 支付宝SDK支付
    ppsavecard(30), // 银行卡快捷支付
    ppcreditcard(31), // 信用卡快捷支付
    Hfb_Weixin(32), // Hfb 微信支付
    Nowpay_Weixin(35), // Nowpay 微信支付
    manualcharge(98), // 人工充值
    epay(99), //  e币
    typemax(100);

    int type = 0;

    PayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Any code without a case returns none. This covers 0, 100 and every gap, so typemax is never
     * returned. For example, 35 gives Nowpay_Weixin, while 33 gives none.
     */
    public static PayType fromType(int type) {
        switch (type) {
        case 1:
            return PayType.alipay;
        case 2:
            return tenpay;
        case 3:
            return cmcc;
        case 4:
            return ctcc;
        case 5:
            return cucc;
        case 7:
            return jcard;
        case 8:
            return unionpay;
        case 13:
            return savecard;
        case 14:
            return creditcard;
        case 15:
            return mycard;
        case 16:
            return mycardPayCard;
        case 17:
            return phonePaycharge;
        case 18:
            return msgPaycharge;
        case 19:
            return mo9;
        case 21:
            return whalipay;
        case 22:
            return whtenpay;
        case 23:
            return whcmcc;
        case 24:
            return whcucc;
        case 25:
            return whjcard;
        case 26:
            return whunionpay;
        case 27:
            return whcreditcard;
        case 28:
            return sinapay;
        case 29:
            return alipaysdk;
        case 30:
            return ppsavecard;
        case 31:
            return ppcreditcard;
        case 32:
            return Hfb_Weixin;
        case 35:
            return Nowpay_Weixin;
	case 98:
	    return manualcharge;
        case 99:
            return epay;
        default:
            return none;
        }
    }

    /**
     * Several types share one label, for example alipay, alipaysdk and whalipay. none, cmcc, ctcc,
     * cucc, jcard, whcmcc, whcucc, whjcard, sinapay and typemax reach the default and get an empty
     * string. A null argument makes the switch throw NullPointerException.
     */
    public static String getLabel(PayType type) {
        switch (type) {
        case alipay:
            return "支付宝";
        case alipaysdk:
            return "支付宝";
        case tenpay:
            return "财付通";
        case unionpay:
            return "银联卡";
        case savecard:
            return "储蓄卡";
        case creditcard:
            return "信用卡";
        case mycard:
            return "mycard金流";
        case mycardPayCard:
            return "mycard点卡";
        case msgPaycharge:
            return "短信支付";
        case phonePaycharge:
            return "话费支付";
        case mo9:
            return "先玩后付";
        case whalipay:
            return "支付宝";
        case whtenpay:
            return "财付通";
        case whunionpay:
            return "银联卡";
        case whcreditcard:
            return "信用卡";
        case ppsavecard:
            return "银行卡快捷";
        case ppcreditcard:
            return "信用卡快捷";
        // Hfb_Weixin falls through to the Nowpay_Weixin case, so both get the same label.
        case Hfb_Weixin:
        case Nowpay_Weixin:
            return "微信支付";
        case epay:
            return "E币充值";
	case manualcharge:
	    return "人工充值";
        default:
            return "";
        }
    }

}
