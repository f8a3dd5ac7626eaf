/*
 * Resolves the SDK's layout, color, drawable, view, string and style resource ids by name at run
 * time through Resources.getIdentifier, scoped to the host app's package name. It keeps the
 * results in static int fields, grouped by resource type in nested holder classes. init must run
 * once with a Context before any holder field is read; until then every field is zero. A name the
 * package lacks also leaves zero, which Android treats as no resource. getResourceId does the same
 * lookup on demand for a single name and type, and logs the result.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;
import android.content.res.Resources;

import cn.mibetia.supersdk.openinternal.LogUtil;

public class ResourceLoader {
    /**
     * Style ids, filled by init from three style names; a field stays zero if init has not run or
     * the style is absent.
     */
    public static final class StyleIds {
		public static int supersdkDialog;
		public static int ewanDialog;
		public static int loadingDialog;
    }

    /**
     * String resource ids resolved by init from names with the ewan_supersdk_ prefix.
     */
    public static final class StringIds {
		public static int cwUserAgreementContent;
		public static int payAlipay;
		public static int payUnionpay;
		public static int payWx;
		public static int paySavecard;
		public static int payCreditcard;
		public static int promt;
		public static int sure;
    }

    /**
     * Single color id, resolved by init under the color type.
     */
    public static final class ColorIds {
		public static int background;
    }

    /**
     * Drawable ids, one field per drawable name. Many come as Nor/Sel pairs, and two fields
     * resolve the same name (see init).
     */
    public static final class DrawableIds
    {
		public static int progressdialog;
		public static int cwGameCenterNor;
		public static int cwPlatformBg;
		public static int cwTitleTipBg;
		public static int cwRedNor;
		public static int cwRedSel;
		public static int cwYellowNor;
		public static int cwYellowSel;
		public static int cwInputEt;
		public static int cwAccountTip;
		public static int cwPwdTip;
		public static int checkChk;
		public static int cwCardTipDialogBg;
		public static int cwTipDialogBtnNor;
		public static int cwTipDialogBtnSel;
		public static int noticeFrame;
		public static int close_nor;
		public static int closeSel;
		public static int backNor;
		public static int backSel;
		public static int suspensionLeftWindowNor;
		public static int suspensionRightWindowNor;
		public static int newupdateBg;
		public static int paySelType;
		public static int payWxSel;
		public static int payUnionpayNor;
		public static int payUnionpaySel;
		public static int payCreditcardSel;
		public static int payCreditcardNor;
		public static int payAlipaySel;
		public static int payAlipayNor;
		public static int titleBg;
		public static int platformTitleBackBtn;
		public static int titleRightIcon;
		public static int titleLeftIcon;
		public static int platformCloseBtn;
		public static int dialogPayExitSureBtn;
		public static int info;
		public static int cwCardTipBg;
    }

    /**
     * View ids resolved under the id type.
     */
    public static final class ViewIds
    {
		public static int messageLeftIv;
		public static int messageRightIv;
		public static int layoutSuspensionPlatformLeft;
		public static int layoutSuspensionSwitchaccountLeft;
		public static int layoutSuspensionPlatformRight;
		public static int layoutSuspensionSwitchaccountRight;
		public static int payCenterTitle;
		public static int payLoadTypeLayout;
		public static int payNetGoPayBtn;
		public static int payNetChooseTypeTipTv;
		public static int payNetPayMoneyTv;
		public static int payNetPayProductTv;
		public static int payNetPayNoteTv;
		public static int payNetNoRadioTipTv;
		public static int payNetModuleVersionTv;
		public static int payNetTelTv;
		public static int paySelectTypeLv;
		public static int customDialogPositiveButton;
		public static int customDialogMessage;
		public static int dialogCancelMessage;
		public static int dialogCancelPositiveButton;
		public static int dialogCancelNegativeButton;
		public static int customDialogTitle;
		public static int customDialogNegativeButton;
    }

    /**
     * Layout ids resolved by init from names under the ewan_supersdk_ prefix.
     */
    public static final class LayoutIds
    {
		public static int suspensionWindowLeftView;
		public static int suspensionWindowRightView;
		public static int activityPayCenter;
		public static int layoutPayNetNoRadio;
		public static int dialogNormal;
		public static int dialogForCancel;
		public static int dialogForPayExit;
		public static int layoutLoadingProgressdialog;
    }
    
    /**
     * Type strings for getResourceId's type argument; they equal the literals that init passes
     * directly.
     */
    public final static String TYPE_ID = "id";
    public final static String TYPE_LAYOUT = "layout";
    public final static String TYPE_DRAWABLE = "drawable";
    public final static String TYPE_STRING = "string";
    public final static String TYPE_STYLE = "style";
    public final static String TYPE_COLOR = "color";
    
    /**
     * Tag for the per-lookup log line written by getResourceId.
     */
    private final static String TAG = LogUtil.makeLogTag("LoadResources");
    
    /**
     * Every step here is a name-to-id search, so calling init again just reassigns the same
     * values. It needs a Context whose package holds the resources, because the package name taken
     * below scopes every search.
     */
    public static void init(Context context) {
    	Resources res = context.getResources();
    	// getIdentifier returns 0 for a name not found in this package, so a missing resource
    	// causes no error here and shows up only later, when the zero id is used.
    	String packageName = context.getPackageName();
    	
    	{
    		// [begin layout]
    		LayoutIds.suspensionWindowLeftView = res.getIdentifier(
    				"ewan_supersdk_suspension_window_left_view", "layout", packageName);

    		// Each assignment is independent of the others. Adding a layout means one new field in
    		// LayoutIds plus one line here with the exact resource name.
    		LayoutIds.suspensionWindowRightView = res.getIdentifier(
    				"ewan_supersdk_suspension_window_right_view", "layout", packageName);

    		LayoutIds.activityPayCenter = res.getIdentifier(
    				"ewan_supersdk_activity_pay_center", "layout", packageName);

    		LayoutIds.layoutPayNetNoRadio = res.getIdentifier(
    				"ewan_supersdk_layout_pay_net_no_radio", "layout", packageName);

    		LayoutIds.dialogNormal = res.getIdentifier(
    				"ewan_supersdk_dialog_normal", "layout", packageName);
    		
    		LayoutIds.layoutLoadingProgressdialog = res.getIdentifier(
    				"ewan_supersdk_layout_loading_progressdialog", "layout", packageName);
    		
    		LayoutIds.dialogForCancel = res.getIdentifier(
    				"ewan_supersdk_dialog_for_cancel", "layout", packageName);
    		
    		LayoutIds.dialogForPayExit = res.getIdentifier(
    				"ewan_supersdk_dialog_for_pay_exit", "layout", packageName);
    		// [end layout]
    		
    		// [begin color]
    		ColorIds.background = res.getIdentifier(
    				"ewan_supersdk_background", "color", packageName);
    		// [end color]
    		
    		// [begin drawable]
    		{
    			// Drawable lookups; a renamed drawable file leaves its field at zero without any
    			// error at this point.
    			DrawableIds.progressdialog = res.getIdentifier(
        				"ewan_supersdk_progressdialog", "drawable", packageName);

    			// Names ending in _nor and _sel are looked up as two separate ids; nothing here
    			// combines them.
    			DrawableIds.cwGameCenterNor = res.getIdentifier(
    					"ewan_supersdk_cw_game_center_nor", "drawable", packageName);

    			DrawableIds.cwPlatformBg = res.getIdentifier(
    					"ewan_supersdk_cw_platform_bg", "drawable", packageName);

    			DrawableIds.cwTitleTipBg = res.getIdentifier(
    					"ewan_supersdk_cw_title_tip_bg", "drawable", packageName);

    			DrawableIds.cwRedNor = res.getIdentifier(
    					"ewan_supersdk_cw_red_nor", "drawable", packageName);

    			DrawableIds.cwRedSel = res.getIdentifier(
    					"ewan_supersdk_cw_red_sel", "drawable", packageName);

    			DrawableIds.cwYellowNor = res.getIdentifier(
    					"ewan_supersdk_cw_yellow_nor", "drawable", packageName);

    			DrawableIds.cwYellowSel = res.getIdentifier(
    					"ewan_supersdk_cw_yellow_sel", "drawable", packageName);

    			DrawableIds.cwInputEt = res.getIdentifier(
    					"ewan_supersdk_cw_input_et", "drawable", packageName);

    			DrawableIds.cwAccountTip = res.getIdentifier(
    					"ewan_supersdk_cw_account_tip", "drawable", packageName);

    			DrawableIds.cwPwdTip = res.getIdentifier(
    					"ewan_supersdk_cw_pwd_tip", "drawable", packageName);

    			DrawableIds.checkChk = res.getIdentifier(
    					"ewan_supersdk_check_chk", "drawable", packageName);

    			DrawableIds.cwCardTipDialogBg = res.getIdentifier(
    					"ewan_supersdk_cw_card_tip_dialog_bg", "drawable", packageName);

    			DrawableIds.cwTipDialogBtnNor = res.getIdentifier(
    					"ewan_supersdk_cw_tip_dialog_btn_nor", "drawable", packageName);

    			DrawableIds.cwTipDialogBtnSel = res.getIdentifier(
    					"ewan_supersdk_cw_tip_dialog_btn_sel", "drawable", packageName);

    			DrawableIds.noticeFrame = res.getIdentifier(
    					"ewan_supersdk_notice_frame", "drawable", packageName);

    			// closeSel is assigned before close_nor; the order has no effect because each
    			// lookup stands alone.
    			DrawableIds.closeSel = res.getIdentifier(
    					"ewan_supersdk_close_sel", "drawable", packageName);
    			
    			DrawableIds.close_nor = res.getIdentifier(
    					"ewan_supersdk_close_nor", "drawable", packageName);

    			DrawableIds.backSel = res.getIdentifier(
    					"ewan_supersdk_back_sel", "drawable", packageName);
    			DrawableIds.backNor = res.getIdentifier(
    					"ewan_supersdk_back_nor", "drawable", packageName);

    			DrawableIds.suspensionRightWindowNor = res.getIdentifier(
    					"ewan_supersdk_suspension_right_window_nor", "drawable", packageName);

    			DrawableIds.suspensionLeftWindowNor = res.getIdentifier(
    					"ewan_supersdk_suspension_left_window_nor", "drawable", packageName);

    			DrawableIds.newupdateBg = res.getIdentifier(
    					"ewan_supersdk_newupdate_bg", "drawable", packageName);

    			// cwCardTipBg resolves the same name as cwCardTipDialogBg above, so both fields
    			// hold the same id.
    			DrawableIds.cwCardTipBg = res.getIdentifier(
    					"ewan_supersdk_cw_card_tip_dialog_bg", "drawable", packageName);

    			DrawableIds.paySelType = res.getIdentifier(
    					"ewan_supersdk_pay_sel_type", "drawable", packageName);

    			// payWxSel has no matching Nor field here, while the unionpay, creditcard and
    			// alipay drawables each come as a Nor/Sel pair.
    			DrawableIds.payWxSel = res.getIdentifier(
    					"ewan_supersdk_pay_wx_sel", "drawable", packageName);
    			DrawableIds.payUnionpayNor = res.getIdentifier(
    					"ewan_supersdk_pay_unionpay_nor", "drawable", packageName);
    			DrawableIds.payUnionpaySel = res.getIdentifier(
    					"ewan_supersdk_pay_unionpay_sel", "drawable", packageName);
    			DrawableIds.payCreditcardSel = res.getIdentifier(
    					"ewan_supersdk_pay_creditcard_sel", "drawable", packageName);
    			DrawableIds.payCreditcardNor = res.getIdentifier(
    					"ewan_supersdk_pay_creditcard_nor", "drawable", packageName);
    			DrawableIds.payAlipaySel = res.getIdentifier(
    					"ewan_supersdk_pay_alipay_sel", "drawable", packageName);
    			DrawableIds.payAlipayNor = res.getIdentifier(
    					"ewan_supersdk_pay_alipay_nor", "drawable", packageName);
    			DrawableIds.titleBg = res
						.getIdentifier("ewan_supersdk_title_bg", "drawable",
								packageName);
				DrawableIds.platformTitleBackBtn = res
						.getIdentifier("ewan_supersdk_platform_title_back_btn",
								"drawable", packageName);
				DrawableIds.titleRightIcon = res.getIdentifier(
						"ewan_supersdk_title_right_icon", "drawable",
						packageName);
				DrawableIds.titleLeftIcon = res.getIdentifier(
						"ewan_supersdk_title_left_icon", "drawable",
						packageName);
				DrawableIds.platformCloseBtn = res.getIdentifier(
						"ewan_supersdk_platform_close_btn", "drawable",
						packageName);
				DrawableIds.dialogPayExitSureBtn = res.getIdentifier(
						"ewan_supersdk_dialog_pay_exit_sure_btn", "drawable",
						packageName);
				DrawableIds.info = res.getIdentifier(
						"ewan_supersdk_info", "drawable",
						packageName);
    			
    		}
    		// [end drawable]
    		
    		// [begin view]
    		{
    			// The first six view names begin with ewan_sus_ or ewan_layout_ rather than
    			// ewan_supersdk_. The string passed must equal the declared id name.
    			ViewIds.messageLeftIv = res.getIdentifier(
    					"ewan_sus_message_left_iv", "id", packageName);

    			ViewIds.messageRightIv = res.getIdentifier("ewan_sus_message_right_iv",
    					"id", packageName);

    			ViewIds.layoutSuspensionPlatformLeft = res.getIdentifier(
    					"ewan_layout_suspension_platform_left", "id", packageName);

    			ViewIds.layoutSuspensionSwitchaccountLeft = res
    					.getIdentifier("ewan_layout_suspension_switchaccount_left",
    							"id", packageName);
    			
    			ViewIds.layoutSuspensionPlatformRight = res.getIdentifier(
    					"ewan_layout_suspension_platform_right", "id", packageName);

    			ViewIds.layoutSuspensionSwitchaccountRight = res
    					.getIdentifier("ewan_layout_suspension_switchaccount_right",
    							"id", packageName);
    			
    		    ViewIds.payCenterTitle = res.getIdentifier(
    		    		"ewan_supersdk_pay_center_title", "id", packageName);
    		    
    		    ViewIds.payLoadTypeLayout = res.getIdentifier(
    		    		"ewan_supersdk_pay_load_type_layout", "id", packageName);
    		    
    		    ViewIds.payNetGoPayBtn = res.getIdentifier(
    		    		"ewan_supersdk_pay_net_go_pay_btn", "id", packageName);
    		    
    		    ViewIds.payNetChooseTypeTipTv = res.getIdentifier(
    		    		"ewan_supersdk_pay_net_choose_type_tip_tv", "id", packageName);

    		    ViewIds.payNetPayMoneyTv = res.getIdentifier(
    		    		"ewan_supersdk_pay_net_pay_money_tv", "id", packageName);
    		    ViewIds.payNetPayProductTv = res.getIdentifier(
    		    		"ewan_supersdk_pay_net_pay_product_tv", "id", packageName);
    		    ViewIds.payNetPayNoteTv = res.getIdentifier(
    		    		"ewan_supersdk_pay_net_pay_note_tv", "id", packageName);
    		    ViewIds.payNetNoRadioTipTv = res.getIdentifier(
    		    		"ewan_supersdk_pay_net_no_radio_tip_tv", "id", packageName);
    		    ViewIds.payNetModuleVersionTv = res.getIdentifier(
    		    		"ewan_supersdk_pay_net_module_version_tv", "id", packageName);
    		    ViewIds.payNetTelTv = res.getIdentifier("ewan_supersdk_pay_net_tel_tv", "id",
    		    		packageName);
    		    ViewIds.paySelectTypeLv = res.getIdentifier(
    		    		"ewan_supersdk_pay_select_type_lv", "id", packageName);
    		    // These names carry a mixed-case tail such as positiveButton, and the string
    		    // passed must equal the declared resource name exactly.
    		    ViewIds.customDialogPositiveButton= res.getIdentifier("ewan_supersdk_custom_dialog_positiveButton", "id", packageName); 
    		    ViewIds.customDialogMessage = res.getIdentifier("ewan_supersdk_custom_dialog_message", "id", packageName); 
    		    
    		    // The cancel dialog and the custom dialog use distinct id names, so buttons with
    		    // the same role in the two layouts get different ids.
    		    ViewIds.dialogCancelMessage = res.getIdentifier("ewan_supersdk_dialog_cancel_message", "id", packageName);
    		    ViewIds.dialogCancelPositiveButton = res.getIdentifier("ewan_supersdk_dialog_cancel_positiveButton", "id", packageName);
    		    ViewIds.dialogCancelNegativeButton = res.getIdentifier("ewan_supersdk_dialog_cancel_negativeButton", "id", packageName);
    		    
    		    ViewIds.customDialogTitle = res.getIdentifier("ewan_supersdk_custom_dialog_title", "id", packageName);
    		    ViewIds.customDialogNegativeButton = res.getIdentifier("ewan_supersdk_custom_dialog_negativeButton", "id", packageName);
    		}
    		// [end view]
    		
    		// [begin strings]
    		{
    			// Only ids are resolved here; nothing in this class loads the text itself.
    			StringIds.cwUserAgreementContent = res.getIdentifier(
    					"ewan_supersdk_cw_user_agreement_content", "string", packageName);
    			
    			StringIds.payAlipay = res.getIdentifier(
    					"ewan_supersdk_pay_alipay", "string", packageName);
    			StringIds.payUnionpay = res.getIdentifier(
    					"ewan_supersdk_pay_unionpay", "string", packageName);
    			StringIds.payWx = res.getIdentifier(
    					"ewan_supersdk_pay_wx", "string", packageName);
    			StringIds.paySavecard = res.getIdentifier(
    					"ewan_supersdk_pay_savecard", "string", packageName);
    			StringIds.payCreditcard = res.getIdentifier(
    					"ewan_supersdk_pay_creditcard", "string", packageName);
    			StringIds.promt = res.getIdentifier(
    					"ewan_supersdk_promt", "string", packageName);
    			StringIds.sure = res.getIdentifier(
    					"ewan_supersdk_sure", "string", packageName);

    		}
    		// [end strings]
    		
    		// [begin style]
    		{
    			// Three style ids. supersdk_dialog lacks the ewan_supersdk_ prefix that the other
    			// two names use.
    			StyleIds.supersdkDialog = res.getIdentifier(
    					"supersdk_dialog", "style", packageName);
    			StyleIds.ewanDialog = res.getIdentifier(
    					"ewan_supersdk_Dialog", "style", packageName);
    			StyleIds.loadingDialog = res.getIdentifier(
    					"ewan_supersdk_loading_dialog", "style", packageName);
    		}
    		// [end style]
    	}
    	
    }
    
    /**
     * Looks up one resource id by name and type in the context's package, for example type
     * TYPE_DRAWABLE with a drawable name. Returns 0 when the name is unknown or the lookup throws,
     * and logs every result, zeros included.
     */
    public static int getResourceId(Context context, String idName, String type) {
    	// Zero is the value returned when the lookup fails.
    	int rid = 0;
    	
    	Resources res = context.getResources();
    	String packageName = context.getPackageName();
    	// Any exception from the lookup is swallowed, so callers always get an int back.
    	try {
    		rid = res.getIdentifier(idName, type, packageName);
    	} catch (Exception ex) {
    		
    	}
    	
    	// For a missing name the log reads like "drawable ewan_supersdk_info id = 0".
    	LogUtil.d(TAG, type + " " + idName + " id = " + rid);
    	
    	return rid;
    }
}
