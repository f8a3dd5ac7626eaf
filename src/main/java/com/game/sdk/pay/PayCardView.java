/*
 * Shows a three-step prepaid-card payment panel and drives the order through two server calls. The
 * constructor inflates a portrait or landscape layout and binds its views in init. initData then
 * reads the order from the Bundle and fetches the card types and face values in the background.
 * Clicks on the shared next button move from choosing a card and value, to typing the card number
 * and password, to a result panel, and the button's current text decides which step runs.
 * Confirming calls submitOrder, whose server reply gates goToPay; the result text left on screen
 * later decides whether the static payment listener hears success or error.
 */
package com.game.sdk.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.adapter.AotoLineAdapter;
import com.game.sdk.adapter.CardTypeAdapter;
import com.game.sdk.domain.CardCode;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.dialog.BackPayDialogClickListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.view.CardVauleSetListener;
import com.game.sdk.view.ExpandGridView;
import com.game.sdk.view.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is its own click listener for the back, close and next buttons. The host must call setHandler
 * and setBackPayDialogClickListener and set paymentListener before those paths run, because the
 * code dereferences them directly.
 */
public class PayCardView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private ImageView payBackPreviousBtn;
	private ImageView payCloseBtn;
	private TextView chargeCountTxt;
	private TextView cardTypeTitleTxt;
	private TextView cardPayTxt;
	private TextView payResultTxt;
	private TextView cardPayTishiTxt;
	private FlowLayout chargeValueLineView;
	private Button nextBtn;

	private TextView chargeTypeValueTxt;

	private EditText chargeMobileCardNoET;
	private EditText chargeMobileCardPwdET;

	private ExpandGridView cardTypeView;

	private LinearLayout cardValueLayout;
	private LinearLayout chargeValueTypeLayout;
	private LinearLayout chargeValueLayout;
	private LinearLayout chargeStateLayout;
	private ImageView daoZhangIcon;
	private AotoLineAdapter cardValueAdapter;
	private Bundle bundle;
	private BackPayDialogClickListener backPayDialogClickListener;

	private String roleid;
	private String serverid;
	/**
	 * Amount the game asked for, read from the "money" key with 0 as default; it is sent with the
	 * order and divided by the card rate for the displayed price.
	 */
	private int charge_money;
	private String productname;
	private String productdesc;
	private String fcallbackurl;
	/**
	 * Holds the locally generated trade number until the order reply succeeds. It is then replaced
	 * by the server's order id from field "b" and passed to goToPay.
	 */
	private String orderid;
	private String attach;

	private Animation operatingAnim;
	/**
	 * Receives a message with what 5, posted 200 ms after the card list loads, so it must be set
	 * through setHandler before that fetch finishes.
	 */
	private Handler handler;

	/**
	 * Static, so it is shared across instances; this class only dismisses it, in the offline
	 * branch of submitOrder.
	 */
	static ProgressDialog progressDialog;

	/**
	 * Static game callback. Close reports code 2 and a failed submission reports code 0 through
	 * paymentError, while a completed submission goes to paymentSuccess; all of them carry the
	 * Bundle's money.
	 */
	public static OnPaymentListener paymentListener;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public PayCardView(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		this.bundle = bundle;
		int layout_id = 0;
		// Picks the layout from the current orientation; any configuration other than portrait,
		// including undefined, gets the landscape layout.
		if (isScreenPORTRAIT()) {
			layout_id = context.getResources().getIdentifier(
					"pay_card_portrait_layout", "layout",
					context.getPackageName());
		} else {
			layout_id = context.getResources().getIdentifier(
					"pay_card_landscape_layout", "layout",
					context.getPackageName());
		}
		// Inflates into this view itself, so init can find the children with findViewById; init
		// must run before initData, which writes to those views.
		LayoutInflater.from(mContext).inflate(layout_id, this);
		init();
		initData();
	}

	/**
	 * Called by the card-type grid with the face values of a newly picked type. The first call
	 * creates the adapter and later calls swap its list, so one adapter stays attached to the flow
	 * layout.
	 */
	private CardVauleSetListener cardVauleSetListener = new CardVauleSetListener() {
		@SuppressWarnings("deprecation")
		public void cardTypeValue(int position, ArrayList<String> values) {
			if (cardValueAdapter == null) {
				cardValueAdapter = new AotoLineAdapter(mContext, values);
				chargeValueLineView.setAdapter(cardValueAdapter);
			} else {
				cardValueAdapter.setPriceLists(values);
			}
		}
	};

	public void onClick(View v) {
		// The back arrow walks one step back through the three panels, checked from first to last.
		// Only on the first panel does it leave the dialog, with back(true), and clear the typed
		// card number and password.
		if (payBackPreviousBtn != null && v.getId() == payBackPreviousBtn.getId()) {
			if (chargeValueTypeLayout.getVisibility() == View.VISIBLE) {
				backPayDialogClickListener.back(true);
				cardTypeView.setBottomLayoutVisibility(View.VISIBLE);
				cardPayTishiTxt.setVisibility(View.GONE);
				nextBtn.setText("下一步");
				chargeMobileCardNoET.setText("");
				chargeMobileCardPwdET.setText("");
			} else if (chargeValueLayout.getVisibility() == View.VISIBLE) {
				chargeValueTypeLayout.setVisibility(View.VISIBLE);
				chargeValueLayout.setVisibility(View.GONE);
				cardPayTishiTxt.setVisibility(View.GONE);
				nextBtn.setText("下一步");
			} else if (chargeStateLayout.getVisibility() == View.VISIBLE) {
				chargeValueLayout.setVisibility(View.VISIBLE);
				chargeStateLayout.setVisibility(View.GONE);
				cardPayTishiTxt.setVisibility(View.GONE);
				nextBtn.setText("确认支付");
			}
		} else if (payCloseBtn != null && v.getId() == payCloseBtn.getId()) {
			// Closing resets the view to its first panel and the pending icon so it can be shown
			// again, then reports a cancelled payment with code 2.
			backPayDialogClickListener.back(false);
			chargeValueTypeLayout.setVisibility(View.VISIBLE);
			chargeValueLayout.setVisibility(View.GONE);
			chargeStateLayout.setVisibility(View.GONE);
			cardPayTishiTxt.setVisibility(View.GONE);
			nextBtn.setText("下一步");
			daoZhangIcon.clearAnimation();
			daoZhangIcon.setImageResource(mContext.getResources().getIdentifier(
					"process_daozhang", "drawable", mContext.getPackageName()));
			payResultTxt.setText("正在提交订单中");
			
			PaymentErrorMsg msg_e = new PaymentErrorMsg();
			msg_e.code = 2;
			msg_e.msg = "支付取消";
			msg_e.money = bundle.getInt("money");
			paymentListener.paymentError(msg_e);
		} else if (nextBtn != null && v.getId() == nextBtn.getId()) {
			// The button's label is the state: "下一步" (next) opens the card entry panel, "确认支付"
			// (confirm) submits, and "返回游戏" (back to game) closes and reports. The same literals
			// are set in several places, so each copy must match these checks.
			if (nextBtn.getText().toString().equals("下一步")) {
				// Both adapters keep the selected item view in a static holder; a null held value
				// view means no face value is picked yet, so the step stops with a prompt.
				if (AotoLineAdapter.getHoldView() == null) {
					Toast.makeText(mContext, "请选择要充值的面额！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The selected card type's label text is the key used to look up its id, serial
				// rule and password rule in the grid; the + "" concatenation turns the numeric id
				// into a string.
				TextView itemView = (TextView) CardTypeAdapter.getHoldView()
						.findViewById(
								mContext.getResources().getIdentifier(
										"cardTypeTxt", "id",
										mContext.getPackageName()));
				String typeItemStr = itemView.getText().toString();
				String cardType = bundle.getString("cardType");
				String cardId = cardTypeView.getCardTypeId(typeItemStr) + "";
				String cardValue = ((TextView) AotoLineAdapter.getHoldView()
						.findViewById(
								mContext.getResources().getIdentifier(
										"chargeValueTxt", "id",
										mContext.getPackageName()))).getText()
						.toString();
				// Drops the last character of the shown value, the unit after the number, so for
				// example "50元" becomes "50".
				cardValue = cardValue.substring(0, cardValue.length() - 1);
				payInit(cardType, cardId, typeItemStr, cardValue);
			} else if (nextBtn.getText().toString().equals("确认支付")) {
				TextView itemView = (TextView) CardTypeAdapter.getHoldView()
						.findViewById(
								mContext.getResources().getIdentifier(
										"cardTypeTxt", "id",
										mContext.getPackageName()));
				String typeItemStr = itemView.getText().toString();
				String cardId = cardTypeView.getCardTypeId(typeItemStr) + "";
				// Each card type carries its own regular expressions for the serial and the
				// password, supplied with the loaded card data.
				String snRule = cardTypeView.getCardSnRule(typeItemStr);
				String pwdRule = cardTypeView.getCardPwdRule(typeItemStr);

				String cardValue = ((TextView) AotoLineAdapter.getHoldView()
						.findViewById(
								mContext.getResources().getIdentifier(
										"chargeValueTxt", "id",
										mContext.getPackageName()))).getText()
						.toString();
				cardValue = cardValue.substring(0, cardValue.length() - 1);

				String sn = chargeMobileCardNoET.getText().toString().trim();
				String pwd = chargeMobileCardPwdET.getText().toString().trim();

				// Only the "szfdk" card type is checked against those rules; other types go
				// straight to submitOrder.
				if (bundle.getString("cardType").equals("szfdk")) {
					if (checkStr(sn, snRule) && checkStr(pwd, pwdRule)) {
						submitOrder(bundle.getString("cardType"), cardValue,
								sn, pwd, cardId);
						// confirmPayEvent runs on the UI thread right after submitOrder starts its
						// task, so the result panel is already showing when the server reply
						// arrives and updates it.
						confirmPayEvent();
					} else {
						Toast.makeText(mContext, "卡号或者密码格式有误！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					submitOrder(bundle.getString("cardType"), cardValue, sn,
							pwd, cardId);
					confirmPayEvent();
				}
			} else if (nextBtn.getText().toString().equals("返回游戏")) {
				// The result text decides the callback below: "支付提交失败" (set by submitOrder or
				// goToPay on failure) reports an error, and any other text, including the pending
				// message, reports success. It is read before the text is reset further down.
				boolean failed = payResultTxt.getText().toString().equals("支付提交失败");
				backPayDialogClickListener.back(false);
				chargeValueTypeLayout.setVisibility(View.VISIBLE);
				chargeValueLayout.setVisibility(View.GONE);
				chargeStateLayout.setVisibility(View.GONE);
				cardPayTishiTxt.setVisibility(View.GONE);
				nextBtn.setText("下一步");
				payResultTxt.setText("正在提交订单中");
				
				daoZhangIcon.clearAnimation();
				daoZhangIcon.setImageResource(mContext.getResources()
						.getIdentifier("process_daozhang", "drawable",
								mContext.getPackageName()));
				
				if (failed) {
					PaymentErrorMsg msg_f = new PaymentErrorMsg();
					msg_f.code = 0;
					msg_f.msg = "支付提交失败";
					msg_f.money = bundle.getInt("money");
					paymentListener.paymentError(msg_f);
				} else {
					PaymentCallbackInfo msg_e = new PaymentCallbackInfo();
					msg_e.msg = "支付已提交，返回游戏";
					msg_e.money = bundle.getInt("money");
					paymentListener.paymentSuccess(msg_e);
				}
			}
		}
	}

	private boolean checkStr(String str, String rule) {
		// String.matches requires the whole input to fit the rule, not just part of it.
		return str.matches(rule);

	}

	/**
	 * Moves from the card entry panel to the result panel and relabels the button so the next
	 * click returns to the game. The rotate animation is loaded once and cached in operatingAnim,
	 * which submitOrder also uses.
	 */
	private void confirmPayEvent() {
		chargeValueLayout.setVisibility(View.GONE);
		chargeStateLayout.setVisibility(View.VISIBLE);
		cardPayTishiTxt.setVisibility(View.VISIBLE);
		nextBtn.setText("返回游戏");
		if(operatingAnim == null){
			operatingAnim = AnimationUtils.loadAnimation(mContext,mContext.getResources().getIdentifier(
					"rotate", "anim", mContext.getPackageName()));
			LinearInterpolator lin = new LinearInterpolator();
			// A linear interpolator keeps the rotation speed constant instead of the default
			// easing.
			operatingAnim.setInterpolator(lin);
		}
		daoZhangIcon.setImageResource(mContext.getResources().getIdentifier(
				"process_daozhang", "drawable", mContext.getPackageName()));
		daoZhangIcon.startAnimation(operatingAnim);
	}

	private void payInit(String typeStr, String cardId, String cardName,
			String cardValue) {

		// Leaves the selection panel for the card entry panel and clears any card number and
		// password typed earlier.
		chargeValueTypeLayout.setVisibility(View.GONE);
		chargeValueLayout.setVisibility(View.VISIBLE);

		nextBtn.setText("确认支付");

		chargeMobileCardNoET.setText("");
		chargeMobileCardPwdET.setText("");

		String str1 = "您当前选择充值金额  ";
		String str2 = str1 + cardName + " ￥"+cardValue;

		String str = new String(str2.getBytes());
		SpannableStringBuilder builder = new SpannableStringBuilder(str);

		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// The fixed prefix is eleven characters, nine characters followed by two spaces. A span
		// starting at index 10 therefore colors from the second space through the card name and
		// price.
		builder.setSpan(redSpan, 10, str.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		chargeTypeValueTxt.setText(builder);
	}

	private void init() {
		// Resolves each view id by name at runtime through getIdentifier in the app's package, so
		// the layouts must declare these exact id names.
		payBackPreviousBtn = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("payBackPreviousBtn", "id",
						getContext().getPackageName()));
		payCloseBtn = (ImageView) findViewById(getContext().getResources()
				.getIdentifier("payCloseBtn", "id",
						getContext().getPackageName()));
		chargeCountTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("chargeCountTxt", "id",
						getContext().getPackageName()));
		cardTypeTitleTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("cardTypeTitleTxt", "id",
						getContext().getPackageName()));
		cardPayTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("cardPayTxt", "id", getContext().getPackageName()));
		payResultTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("payResultTxt", "id",
						getContext().getPackageName()));
		chargeValueLineView = (FlowLayout) findViewById(getContext()
				.getResources().getIdentifier("chargeValueLineView", "id",
						getContext().getPackageName()));
		nextBtn = (Button) findViewById(getContext().getResources()
				.getIdentifier("nextBtn", "id", getContext().getPackageName()));
		cardTypeView = (ExpandGridView) findViewById(getContext().getResources()
				.getIdentifier("cardTypeView", "id",
						getContext().getPackageName()));
		cardValueLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("cardValueLayout", "id",
						getContext().getPackageName()));

		chargeValueTypeLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("chargeValueTypeLayout", "id",
						getContext().getPackageName()));
		chargeValueLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("chargeValueLayout", "id",
						getContext().getPackageName()));
		chargeTypeValueTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("chargeTypeValueTxt", "id",
						getContext().getPackageName()));
		chargeMobileCardNoET = (EditText) findViewById(getContext()
				.getResources().getIdentifier("chargeMobileCardNoET", "id",
						getContext().getPackageName()));
		chargeMobileCardPwdET = (EditText) findViewById(getContext()
				.getResources().getIdentifier("chargeMobileCardPwdET", "id",
						getContext().getPackageName()));
		chargeStateLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("chargeStateLayout", "id",
						getContext().getPackageName()));
		daoZhangIcon = (ImageView) findViewById(getContext().getResources()
				.getIdentifier("daoZhangIcon", "id",
						getContext().getPackageName()));
		cardPayTishiTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("cardPayTishiTxt", "id",
						getContext().getPackageName()));

		// Only the three buttons route here; onClick compares view ids to tell them apart.
		payBackPreviousBtn.setOnClickListener(this);
		payCloseBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	private void initData() {
		roleid = bundle.getString("roleid");
		serverid = bundle.getString("serverid");
		charge_money = bundle.getInt("money", 0);
		productname = bundle.getString("productname");
		productdesc = bundle.getString("productdesc");
		fcallbackurl = bundle.getString("fcallbackurl");
		attach = bundle.getString("attach");
		
		String content = getContext().getResources().getString(mContext.getResources().getIdentifier(
				"sum_money", "string", mContext.getPackageName()));
		// The sum_money string resource is a format pattern that takes the integer amount.
		String mText = String.format(content, charge_money);

		SpannableStringBuilder builder = new SpannableStringBuilder(mText);

		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// Colors from index 5 to the end, which relies on the formatted resource starting with a
		// five-character label before the amount.
		builder.setSpan(redSpan, 5, mText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		chargeCountTxt.setText(builder);
		// The card type sets up the grid: "szfdk" shows the checkbox with 2 columns in portrait or
		// 3 in landscape, and "szfczk" always uses 3 columns with no checkbox. Any other type
		// leaves the grid as inflated.
		if (bundle.getString("cardType").endsWith("szfdk")) {
			cardTypeView.getCheckBox().setVisibility(View.VISIBLE);
			if (isScreenPORTRAIT()) {
				cardTypeView.setNumColumn(2);
			} else {
				cardTypeView.setNumColumn(3);
			}
			cardTypeTitleTxt.setText("Acme充值中心-点卡");
		} else if (bundle.getString("cardType").endsWith("szfczk")) {
			cardTypeView.setNumColumn(3);
			cardTypeView.getCheckBox().setVisibility(View.GONE);
			cardTypeTitleTxt.setText("Acme充值中心-充值卡");
		}
		// Fetches the card list for the Bundle's "type" off the UI thread; any exception becomes a
		// null result, which onPostExecute reports as a server error.
		AsyncTask<Void, Void, CardCode> task = new AsyncTask<Void, Void, CardCode>() {

			@Override
			protected CardCode doInBackground(Void... params) {
				CardCode result = null;
				try {
					result = GetDataImpl.getInstance(mContext)
					.getCardStrSingleValue(bundle.getString("type"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(CardCode result) {
				super.onPostExecute(result);
				try {
					// Dismisses a dialog held by DialogUtil; a failure there is only logged so the
					// list still loads.
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null) {
					// Code 1 fills the grid and preloads the first card type's values and rate.
					// Code 7723 is shown as a network error, and any other code shows the server's
					// message.
					if (result.code == 1) {
						cardTypeView.setCardCode(result);
						cardValueAdapter = new AotoLineAdapter(mContext,
								cardTypeView.getCardValue(result.cardTypeList.get(0)));
						chargeValueLineView.setAdapter(cardValueAdapter);
						String payMoney = "";
						if (bundle.getString("cardType").endsWith("szfdk")) {
							payMoney = "(选择点卡需支付 ￥%1$s元)";
						} else if (bundle.getString("cardType").endsWith("szfczk")) {
							payMoney = "(选择充值卡需支付 ￥%1$s元)";
						}
						String rate = cardTypeView.getCardRate(result.cardTypeList.get(0));
						// The payable amount is the requested amount divided by the first card
						// type's rate, printed with two decimals; for example 100 with rate "0.8"
						// gives 125.00.
						float money = charge_money
								/ Float.valueOf(rate);
						DecimalFormat fnum = new DecimalFormat("##0.00");
						String mon = fnum.format(money);
						
						String cardpaytxt = String.format(payMoney, mon + "");
						SpannableStringBuilder b = new SpannableStringBuilder(cardpaytxt);
						ForegroundColorSpan rs = new ForegroundColorSpan(Color.RED);
						// In the point-card text index 9 is the ￥ sign, so the amount and 元 turn
						// red; the closing parenthesis stays plain because the span ends at
						// length()-1.
						b.setSpan(rs, 9, cardpaytxt.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						cardPayTxt.setText(b);
						Message m = new Message();
						m.what = 5;
						// Posts what 5 to the host's handler 200 ms later, so the handler field
						// must be set by then.
						handler.sendMessageDelayed(m, 200);
					} else if(result.code == 7723){
						Toast.makeText(mContext, "网络连接错误，请检查当前网络",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
					}
					Logger.msg("paycardview", "onPostExecute");
				} else {
					Toast.makeText(mContext, "服务器内部错误，请您联系客服",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();

		// These hooks are set after the task starts but within the same UI-thread call, so they
		// are in place before onPostExecute can run.
		cardTypeView.setCardVauleSetListener(cardVauleSetListener);
		cardTypeView.setCardValueLayout(cardValueLayout);
		cardTypeView.setNextBtn(nextBtn);
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Replacing the Bundle reruns initData, which rereads every field and starts a new card-list
	 * fetch.
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
		initData();
	}

	public BackPayDialogClickListener getBackPayDialogClickListener() {
		return backPayDialogClickListener;
	}

	public void setBackPayDialogClickListener(
			BackPayDialogClickListener backPayDialogClickListener) {
		this.backPayDialogClickListener = backPayDialogClickListener;
	}

	private boolean isScreenPORTRAIT() {
		Configuration mConfiguration = mContext.getResources()
				.getConfiguration();
		int ori = mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_PORTRAIT)
			return true; // portrait
		else
			return false;
	}

	private String getOutTradeNo() {
		// nextInt(9999) gives 0 to 9998, the modulo by 9000 folds that to 0 to 8999, and adding
		// 1000 makes a four-digit suffix; for example 9500 becomes 500 and then 1500.
		int s = new Random().nextInt(9999) % (9999 - 1000 + 1) + 1000;
		// The trade number is the current millisecond count followed by those four digits, so two
		// orders in the same millisecond differ only by the random part.
		return System.currentTimeMillis() + "" + s;
	}

	private void submitOrder(final String cardType, final String cardValue,
			final String cardSN, final String cardPwd, final String cardId) {
		orderid = getOutTradeNo();

		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// The spinner restarts before the network check, so it is running in both branches.
		daoZhangIcon.clearAnimation();
		daoZhangIcon.setImageResource(mContext.getResources().getIdentifier(
				"process_daozhang", "drawable", mContext.getPackageName()));
		if(operatingAnim == null){
			operatingAnim = AnimationUtils.loadAnimation(mContext,
					mContext.getResources().getIdentifier(
					"rotate", "anim", mContext.getPackageName()));
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
		}
		daoZhangIcon.startAnimation(operatingAnim);

		// Network state is checked once up front; the request itself can still fail, and then it
		// yields a null result.
		if (info != null && info.isConnected()) {
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					try {
						// Sends the order fields together with user, game, device and app values
						// read from TTWAppService's static state, which must be filled in before
						// payment starts.
						result = GetDataImpl
								.getInstance(mContext)
								.shenZhouSubmitOrder(
										cardType,
										charge_money,
										TTWAppService.userinfo.username,
										roleid,
										serverid,
										TTWAppService.gameid,
										orderid,
										TTWAppService.dm.imeil,
										TTWAppService.appid,
										TTWAppService.agentid,
										productname ,
										productdesc, 
										fcallbackurl,
										attach);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					Logger.msg("result submitOrder " + result);
					try {
						// A request that threw leaves no reply; it counts as a refused order.
						JSONObject json = result != null ? new JSONObject(result)
								: new JSONObject().put("b", "服务器内部错误，请您联系客服");
						int code = 0;
						// Both fields are optional. A missing "a" counts as code 0 (failure), and
						// a missing "b" leaves an empty string, which then serves as the order id
						// or the error text.
						if (!json.isNull("a")) {
							code = json.getInt("a");
						}
						String pay_orderid = "";
						if (!json.isNull("b")) {
							pay_orderid = json.getString("b");
						}
						Logger.msg("pay_orderid " + pay_orderid);
						if (code == 1) {
							orderid = pay_orderid;
							String s = "";
							// The card type picks the channel passed to goToPay: "26" for szfdk
							// and "27" for every other type.
							if (cardType.equals("szfdk")) {
								s = "26";
							} else {
								s = "27";
							}
							goToPay(s, cardValue, cardSN, cardPwd, orderid, cardId);
						} else {
							Toast.makeText(mContext, pay_orderid,
									Toast.LENGTH_SHORT).show();
							daoZhangIcon.clearAnimation();
							daoZhangIcon.setImageResource(mContext
									.getResources().getIdentifier(
											"pay_daozhang_faile", "drawable",
											mContext.getPackageName()));
							// This exact text is what the return-to-game click checks to report
							// failure instead of success.
							payResultTxt.setText("支付提交失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			task.execute();
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(mContext, "网络连接出错，请检查网络！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Second step: pays the server-side order with the card's serial and password. It is reached
	 * only after submitOrder's reply reports code 1, and it does nothing if the device is offline
	 * at this point.
	 */
	private void goToPay(final String cardType, final String cardValue,
			final String cardSN, final String cardPwd, final String order,
			final String cardId) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		if (info != null && info.isConnected()) {
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					// Returns the raw reply text; parsing happens on the UI thread in
					// onPostExecute.
					return GetDataImpl.getInstance(mContext).shenZhouPay(
							cardType, cardValue, cardSN, cardPwd, order, cardId);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					Logger.msg("result goToPay " + result);
					try {
						JSONObject jo = new JSONObject(result);
						String code = "0";
						String msg = "";
						if (!jo.isNull("a")) {
							code = jo.getString("a");
						}
						if (!jo.isNull("b")) {
							msg = jo.getString("b");
						}
						// Here the code field is compared as the string "1", whereas submitOrder
						// reads it as an int.
						if (code.equals("1")) {
							daoZhangIcon.clearAnimation();
							daoZhangIcon.setImageResource(mContext
									.getResources().getIdentifier(
											"pay_daozhang", "drawable",
											mContext.getPackageName()));
							String s = cardPayTxt.getText().toString()
									.split("￥")[1];
							// A success leaves text other than the failure message, so the later
							// return-to-game click reports paymentSuccess.
							payResultTxt.setText("支付提交成功(预计1-3分钟到账)");
							
						} else {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
							daoZhangIcon.clearAnimation();
							daoZhangIcon.setImageResource(mContext
									.getResources().getIdentifier(
											"pay_daozhang_faile", "drawable",
											mContext.getPackageName()));
							// This is the same failure text submitOrder sets, so a failure at
							// either step ends in paymentError with code 0.
							payResultTxt.setText("支付提交失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			task.execute();
		}
	}
}
