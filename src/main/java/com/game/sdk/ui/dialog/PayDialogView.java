/*
 * Shows the payment screen for a logged-in user: account name, 奇币 balance, product, game name and
 * total, plus a horizontal list of pay channels built from TTWAppService.channels. The layout is
 * chosen by screen orientation at construction. The text fields are filled by initData whenever
 * setBundle supplies order data or a background balance fetch posts message 1 to the handler.
 * Tapping pay dispatches on the selected item's label to a pay class, and the label and id are
 * saved in the "config" preferences so the list scrolls back to that position the next time it is
 * shown.
 */
package com.game.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.adapter.MyAdapter;
import com.game.sdk.domain.OnChargerListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.pay.AliPay;
import com.game.sdk.pay.PayCardView;
import com.game.sdk.pay.QibiPay;
import com.game.sdk.pay.UnionPay;
import com.game.sdk.pay.WeiChatPay;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.view.PullRecyclerView;

import org.json.JSONObject;

public class PayDialogView extends LinearLayout implements View.OnClickListener{

	private TextView userNameTxt,gameNameTxt,commodityTxt,sumMoneyTxt,remainderTxt;
	private Context mContext;
	private PullRecyclerView recyclerView ;
	private Button payBtn;
	private ImageView payBackBtn;
	private LinearLayoutManager mLayoutManager;
	private MyAdapter mAdapter;
	private Bundle bundle;
	/**
	 * Handed on to PayCardView when the card screen is created; this class itself never calls it.
	 */
	private BackPayDialogClickListener backPayDialogClickListener; 
	/**
	 * Created on the first card-type pay tap and reused afterwards, with only its bundle replaced.
	 */
	private PayCardView payCardDialog;
	public static OnChargerListener Chargerlistener;
	/**
	 * Static, so one listener is shared by every instance; it must be set before the back button
	 * is tapped, since onClick calls it directly.
	 */
	public static OnPaymentListener paymentListener;
	
	public Bundle getBundle() {
		return bundle;
	}
	
	/**
	 * Setting the bundle refreshes the displayed fields at once; initData reads productname and
	 * money from it, so it must be set before any refresh while logged in.
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
		
		initData();
	}
	
	public PayDialogView(Context context) {
		super(context);
		
		init(context);  
	}
	
	/**
	 * 初始化 
	 * @param context ：上下文对象
	 */
	private void init(Context context){
		mContext = context;
		
		// Resources are looked up by name at runtime; any orientation other than portrait gets the
		// landscape layout.
		int layout_id = context.getResources().getIdentifier(isScreenPORTRAIT() ? "pay_portrait_layout" : "pay_landscape_layout", 
				"layout", context.getPackageName());
		LayoutInflater.from(mContext).inflate(layout_id, this);
		
		initWidget();
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget(){
		// Each of these ids must exist in both layouts, since the two buttons get listeners
		// straight away and the list is configured next.
		payBackBtn = (ImageView) findViewById(mContext.getResources().getIdentifier("payBackBtn", "id", mContext.getPackageName()));
		userNameTxt = (TextView) findViewById(mContext.getResources().getIdentifier("userNameTxt", "id", mContext.getPackageName()));
		remainderTxt = (TextView) findViewById(mContext.getResources().getIdentifier("remainderTxt", "id", mContext.getPackageName()));
		commodityTxt = (TextView) findViewById(mContext.getResources().getIdentifier("commodityTxt", "id", mContext.getPackageName()));
		gameNameTxt = (TextView) findViewById(mContext.getResources().getIdentifier("gameNameTxt", "id", mContext.getPackageName()));
		sumMoneyTxt = (TextView) findViewById(mContext.getResources().getIdentifier("sumMoneyTxt", "id", mContext.getPackageName()));
		recyclerView = (PullRecyclerView) findViewById(mContext.getResources().getIdentifier("recyclerView", "id", mContext.getPackageName()));
		payBtn = (Button) findViewById(mContext.getResources().getIdentifier("payBtn", "id", mContext.getPackageName()));
		
		payBackBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		
		mLayoutManager = new LinearLayoutManager(getContext());
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		mAdapter = new MyAdapter(mContext,TTWAppService.channels);
		recyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickLitener(new MyAdapter.OnItemClickLitener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				// Tapping an item only flips the visibility of its payItemCB marker; the item used
				// for payment is whatever the adapter reports from getCurrentViewHolder.
				View itemViewCB = view.findViewById(mContext.getResources().
						getIdentifier("payItemCB", "id", mContext.getPackageName()));
				
				if(itemViewCB.getVisibility() == GONE){
					itemViewCB.setVisibility(VISIBLE);
					
				}else if(itemViewCB.getVisibility() == VISIBLE){
					itemViewCB.setVisibility(GONE);
				}
			}
		});
		SharedPreferences sp;
		// pay_id holds the id saved by the last dispatch in onClick and is used as a scroll
		// position; it defaults to 0 when nothing is stored.
		sp=mContext.getSharedPreferences("config",Context.MODE_PRIVATE);
		Log.e("currentChannel", sp.getInt("pay_id", 0)+"");
	    recyclerView.smoothScrollToPosition(sp.getInt("pay_id", 0));
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				initData();
			} else if(msg.what == 5) {
				DialogUtil.dismissDialog();
				((ChargeActivity)mContext).setContentView(payCardDialog);
			}
			
		}
	};
	
	private void initData(){
		// When not logged in nothing is set and the fields keep their layout defaults.
		if(TTWAppService.isLogin){
			userNameTxt.setText(TTWAppService.userinfo.username);
			remainderTxt.setText(TTWAppService.ttb + "奇币");
			commodityTxt.setText(bundle.getString("productname"));
			gameNameTxt.setText(getCurrentApplicationName(mContext));
		
			String content = getContext().getResources().getString(mContext.getResources().getIdentifier("sum_money", "string", mContext.getPackageName()));
			// The int money from the bundle is formatted into the sum_money string resource.
			String mText = String.format(content, bundle.getInt("money"));
			SpannableStringBuilder builder = new SpannableStringBuilder(mText);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// The red span covers character 5 to the end; with a 12-character text, indices 5 to
			// 11 are red.
			builder.setSpan(redSpan, 5, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sumMoneyTxt.setText(builder);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Checks run in order, no network and then a missing bundle, each only showing a toast,
		// before the clicked view is identified.
		if(!NetworkImpl.isNetWorkConneted(mContext)){
			Toast.makeText(mContext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
			
		} else if(bundle == null){
			Toast.makeText(mContext, "支付bundle不能为空！", Toast.LENGTH_LONG).show();
			
			
		} else if(v.getId() == payBackBtn.getId()){
			// Back reports a cancellation with code 2 and the order amount, then closes the
			// hosting Activity, so mContext must be an Activity.
			PaymentErrorMsg msg_e = new PaymentErrorMsg();
			msg_e.code = 2;
			msg_e.msg = "支付取消";
			msg_e.money = bundle.getInt("money");
			paymentListener.paymentError(msg_e);
			((Activity) mContext).finish();
		} else if(v.getId() == payBtn.getId()){
			
			if(null == mAdapter.getCurrentViewHolder()){
				Toast.makeText(mContext, "请选择要支付的方式！", Toast.LENGTH_LONG).show();
				
			}else{
				String itemTxt = mAdapter.getCurrentViewHolder().textView.getText().toString();
				int currentChannel;
			    // A payId of -1 marks a channel that cannot be used; it falls to the toast at the
			    // end instead of any payment.
			    if(mAdapter.getCurrentViewHolder().payId!=-1){
			    	currentChannel = mAdapter.getCurrentViewHolder().payId;
			    }
			    else{
			    	currentChannel=-1;
			    }
				if(currentChannel > -1){
					// Dispatch goes by the item's visible label, so these strings must match the
					// adapter's labels exactly; an unmatched label starts nothing but still has
					// its choice saved below.
					if(itemTxt.equals("支付宝")){
						new AliPay(mContext , bundle);
						
					}else if(itemTxt.equals("奇币")){
						String chargeMoney= sumMoneyTxt.getText().toString();
						// Takes the displayed total without its first six characters and last
						// character, so it relies on the sum_money format leaving only the number
						// in that span; a non-numeric result makes Integer.valueOf throw.
						chargeMoney =   chargeMoney.substring( 6, chargeMoney.length()-1 );
						Logger.msg("chargeMoney"+chargeMoney);
						// The price in 奇币 is the amount times ttbrate: amount 10 at rate 10 needs
						// 100; with a balance of 50 the toast shows and the return skips both the
						// payment and the preference save.
						int chargeQiBi =(Integer.valueOf(chargeMoney))*TTWAppService.ttbrate;
						if(chargeQiBi> TTWAppService.ttb){
							Toast.makeText(mContext, "貌似奇币不够！快去充值吧，骚年!",Toast.LENGTH_SHORT).show();
							Logger.msg("貌似奇币不够！快去充值吧，骚年!");
							return;
						}
					
						new QibiPay(mContext, bundle);
						
					}else if(itemTxt.equals("微信")){
						new WeiChatPay(mContext , bundle);
						
					}else if(itemTxt.equals("银联卡")){
						new UnionPay(mContext,bundle);
						
					}else if(itemTxt.equals("点卡")){
						// The card type codes are written into the shared bundle itself, so they
						// stay in it after PayCardView receives it.
						bundle.putString("cardType", "szfdk");
						bundle.putString("type", "26");

						// The card view is built once and wired with the back listener, this
						// view's handler and the static payment listener; later taps only replace
						// its bundle.
						if(payCardDialog == null){
							payCardDialog = new PayCardView(mContext , bundle);
							payCardDialog.setBackPayDialogClickListener(backPayDialogClickListener);
							payCardDialog.setHandler(handler);
							PayCardView.paymentListener = paymentListener;
						}
						payCardDialog.setBundle(bundle);
						  
						
					}else if(itemTxt.equals("充值卡")){
						bundle.putString("cardType", "szfczk");
						bundle.putString("type", "27");
						if(payCardDialog == null){
							payCardDialog = new PayCardView(mContext , bundle);
							payCardDialog.setBackPayDialogClickListener(backPayDialogClickListener);
							payCardDialog.setHandler(handler);
							PayCardView.paymentListener = paymentListener;
						}
						payCardDialog.setBundle(bundle);
						
					}
					
					
					// Saved once dispatch has started, not after a payment succeeds; commit writes
					// synchronously, and init and setVisibility read pay_id back to scroll the
					// list.
					SharedPreferences sp;
					sp=mContext.getSharedPreferences("config",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("pay_model", itemTxt);
					editor.putInt("pay_id", currentChannel);
					editor.commit();
				}else{
					Toast.makeText(mContext, "该支付方式暂时有问题，请选择其他支付方式！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		// Guards against calls made before initWidget has assigned the list.
		if(recyclerView != null){
			SharedPreferences sp;
			sp=mContext.getSharedPreferences("config",Context.MODE_PRIVATE);
			Log.e("currentChannel_", sp.getInt("pay_id", 0)+"");
		    recyclerView.smoothScrollToPosition(sp.getInt("pay_id", 0));
		    		
		    
		}
		
		// Every call, showing or hiding, queues a balance fetch on the pool; on success the new
		// ttb is stored globally and message 1 redraws the fields, while any exception is only
		// printed and the old balance stays shown.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The request carries the app id under key a and the user name under key b.
					JSONObject json = new JSONObject();
					json.put("a", TTWAppService.appid);
					json.put("b", TTWAppService.userinfo.username);
					TTWAppService.ttb = GetDataImpl.getInstance(mContext).getTTB(json.toString());
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private boolean isScreenPORTRAIT(){
		Configuration mConfiguration = mContext.getResources().getConfiguration(); 
		int ori = mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) { 
		    return false;
	    	
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) { 
		    return true;
		    
		}
		
		return false;
	}
	
	/**
	 * Returns the label the package manager gives for this app's own package, shown as the game
	 * name.
	 */
	private String getCurrentApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	public BackPayDialogClickListener getBackPayDialogClickListener() {
		return backPayDialogClickListener;
	}

	public void setBackPayDialogClickListener(BackPayDialogClickListener backPayDialogClickListener) {
		this.backPayDialogClickListener = backPayDialogClickListener;
	}

}
