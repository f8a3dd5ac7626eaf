/*
 * Tests the pay centre, ChargeActivity, for an account that setUp has logged in. openPayCentre
 * calls showPay twice: the first call loads the channels, and the second starts ChargeActivity,
 * which is built under Robolectric. It then waits for the coin balance and the rate. The test is
 * its own OnPaymentListener, so paid and failed hold the latest success or error. Tests tap a
 * channel by its label and the pay button, then check the listener's result, the stub server's
 * request count per path and the screen. Card channels go through a value form and a card form.
 */
package com.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.plugin.api.BramelioPayActivity;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.dialog.ChargeActivity;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.view.FlowGridView;
import com.game.sdk.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TtwHandler;

import static com.game.sdk.TtwTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pay centre and its channels. */
@RunWith(RobolectricTestRunner.class)
public class TtwPayTest extends TtwTestSupport implements OnPaymentListener {

	private Activity activity;
	private String name;
	private ChargeActivity charge;
	private PaymentCallbackInfo paid;
	private PaymentErrorMsg failed;

	/**
	 * Keeps the last success for the assertions; both callbacks stay null until the SDK reports.
	 */
	@Override
	public void paymentSuccess(PaymentCallbackInfo info) {
		paid = info;
	}

	@Override
	public void paymentError(PaymentErrorMsg error) {
		failed = error;
	}

	@Before
	public void setUp() throws Exception {
		activity = newActivity();
		name = newAccount(activity, "secret12");
		assertNotNull(login(activity, name, "secret12").success);
	}

	/** showPay as the game calls it: once to load the channels, again to open the pay centre. */
	private void openPayCentre(int amount, final int coins) throws Exception {
		TTWSDKManager manager = TTWSDKManager.getInstance(activity);
		// On the first call the channels are not loaded yet, so it shows the toast and starts
		// loading them. The product label is amount × 10, so 6 becomes "60元宝".
		manager.showPay(activity, "role1", String.valueOf(amount), "s1", "元宝", amount * 10 + "元宝", "a1", this);
		assertEquals("正在获取支付方式数据，稍后再试！", ShadowToast.getTextOfLatestToast());
		waitFor("channels", new Callable<Boolean>() {
			public Boolean call() {
				return TTWAppService.channels != null;
			}
		});
		manager.showPay(activity, "role1", String.valueOf(amount), "s1", "元宝", amount * 10 + "元宝", "a1", this);
		// Skips any other started activities until the ChargeActivity intent.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		while (!ChargeActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		}
		charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
		// Both the rate and the shown balance "<coins>奇币" must be in before a channel is tapped.
		waitFor("coin balance", new Callable<Boolean>() {
			public Boolean call() {
				return TTWAppService.ttbrate > 0 && text("remainderTxt").equals(coins + "奇币");
			}
		});
	}

	private String text(String id) {
		return ((TextView) charge.findViewById(id(charge, id))).getText().toString();
	}

	private ViewGroup channelList() {
		return (ViewGroup) charge.findViewById(id(charge, "recyclerView"));
	}

	/** Taps the channel with this label, then 立即支付. */
	private void pay(String channel) {
		ViewGroup list = channelList();
		// Clicks every channel whose label matches, then presses the pay button.
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			if (((TextView) view(item, "payItemTxt")).getText().toString().equals(channel)) {
				item.performClick();
			}
		}
		charge.findViewById(id(charge, "payBtn")).performClick();
	}

	private void waitForResult() throws Exception {
		waitFor("payment result", new Callable<Boolean>() {
			public Boolean call() {
				return paid != null || failed != null;
			}
		});
	}

	@Test
	public void payCentreShowsPlayerAmountBalanceAndChannels() throws Exception {
		openPayCentre(6, 0);
		assertEquals(name, text("userNameTxt"));
		assertEquals("元宝", text("commodityTxt"));
		assertEquals("应付金额：￥6元", text("sumMoneyTxt"));
		// By default six channels are listed, with Alipay first.
		assertEquals(6, channelList().getChildCount());
		assertEquals("支付宝", ((TextView) view(channelList().getChildAt(0), "payItemTxt")).getText().toString());
		View strip = (View) channelList().getParent();
		View card = channelList().getChildAt(5);
		assertTrue("the channels scroll sideways", strip.canScrollHorizontally(1));
		// Scrolling the strip by the sixth card's right edge must bring that card fully into view:
		// the visible width equals the card's width.
		strip.scrollBy(card.getRight(), 0);
		Rect seen = new Rect();
		assertTrue(card.getGlobalVisibleRect(seen));
		assertEquals("充值卡 is wholly in view", card.getWidth(), seen.width());
		// The rate of 10 arrives together with the balance.
		assertEquals("the rate comes with the balance", 10, TTWAppService.ttbrate);
	}

	@Test
	public void aSeventhChannelIsListedToo() throws Exception {
		server().extraChannel = "话费";
		openPayCentre(6, 0);
		assertEquals(7, channelList().getChildCount());
		assertEquals("话费", ((TextView) view(channelList().getChildAt(6), "payItemTxt")).getText().toString());
	}

	@Test
	public void alipayAnswersNotPaidWithItsCodeAndMemo() throws Exception {
		openPayCentre(6, 0);
		pay("支付宝");
		waitForResult();
		assertNull(paid);
		// Code 6001 and the cancel memo come from the Alipay answer, and money is the amount of 6.
		assertEquals(6001, failed.code);
		assertEquals("用户中途取消", failed.msg);
		assertEquals(6, failed.money);
		assertEquals(1, StubServer.start().received(TtwHandler.API_HOST, "/sdk/alipayorder").size());
		assertTrue(charge.isFinishing());
	}

	@Test
	public void coinsPayAtAmountTimesRate() throws Exception {
		server().giveCoins(name, 100);
		openPayCentre(6, 100);
		pay("奇币");
		waitForResult();
		assertEquals("奇币充值成功", paid.msg);
		// 60 coins = amount 6 × rate 10.
		assertEquals(60, paid.money);
		assertEquals(1, StubServer.start().received(TtwHandler.API_HOST, "/sdk/ttbpay").size());
	}

	@Test
	public void notEnoughCoinsIsRefusedBeforeTheServer() throws Exception {
		openPayCentre(6, 0);
		pay("奇币");
		// A balance of 0 is below the 60 needed, so the payment is refused locally. After 300 ms
		// there is still no error callback and no /sdk/ttbpay request.
		assertEquals("貌似奇币不够！快去充值吧，骚年!", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertNull(failed);
		assertTrue(StubServer.start().received(TtwHandler.API_HOST, "/sdk/ttbpay").isEmpty());
	}

	@Test
	public void coinsRefusedByTheServerGiveErrorAndServiceContacts() throws Exception {
		server().giveCoins(name, 60);
		openPayCentre(6, 60);
		// the coins are spent elsewhere after the balance was shown
		GetDataImpl.getInstance(activity).changeTTB("ptb", 60, "d", "1001", "a", name, "r", "s", "2001", "p", "p", "", "");
		pay("奇币");
		waitForResult();
		assertEquals(0, failed.code);
		assertEquals("奇币充值失败", failed.msg);
		boolean contacts = false;
		// Looks for the contact dialog among all shown dialogs by a tv_qq text that contains the
		// QQ number.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View qq = d.findViewById(id(charge, "tv_qq"));
			contacts |= qq != null && ((TextView) qq).getText().toString().contains("QQ:800012345");
		}
		assertTrue("the service QQ/tel dialog was shown", contacts);
	}

	private void pluginPay(String channel, String payType) throws Exception {
		openPayCentre(6, 0);
		pay(channel);
		waitFor("plugin started", new Callable<Boolean>() {
			public Boolean call() {
				// isnowpay turns "1" once the plugin activity has been started.
				return "1".equals(ChargeActivity.isnowpay);
			}
		});
		// The order string sent to the plugin names the channel type; the callers use 13 for
		// WeChat and 11 for UnionPay.
		Intent toPlugin = shadowOf(charge).getNextStartedActivityForResult().intent;
		assertTrue(toPlugin.getStringExtra("order").contains("payChannelType=" + payType));
		BramelioPayActivity plugin = Robolectric.buildActivity(BramelioPayActivity.class, toPlugin).setup().get();
		// Passes the plugin's result code and intent back to the pay centre as its activity
		// result; a cancel there reports code 2 and finishes the centre.
		shadowOf(charge).receiveResult(toPlugin, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertEquals(2, failed.code);
		assertEquals("支付取消", failed.msg);
		assertTrue(charge.isFinishing());
	}

	@Test
	public void wechatPluginAnswersCancel() throws Exception {
		pluginPay("微信", "13");
	}

	@Test
	public void unionPayPluginAnswersCancel() throws Exception {
		pluginPay("银联卡", "11");
	}

	@Test
	public void wechatTappedTwiceSendsEachOrderWithItsOwnSignature() throws Exception {
		openPayCentre(6, 0);
		pay("微信");
		// A second press without choosing the channel again sends a second order. The test waits
		// for two /sdk/signappid and then two /sdk/nowpay requests.
		charge.findViewById(id(charge, "payBtn")).performClick();
		waitFor("both app ids asked", new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.start().received(TtwHandler.API_HOST, "/sdk/signappid").size() == 2;
			}
		});
		Thread.sleep(300); // both replies are in before either payment goes on
		waitFor("both signatures", new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.start().received(TtwHandler.API_HOST, "/sdk/nowpay").size() == 2;
			}
		});
		settle(300);
		for (int i = 0; i < 2; i++) {
			Intent toPlugin = shadowOf(charge).getNextStartedActivityForResult().intent;
			// Splits each order at "&mhtSignature=". The signature must be the md5 of the fields
			// before it plus "&" and the md5 of the app key, followed by "&mhtSignType=MD5", and
			// this is checked for both orders.
			String[] order = toPlugin.getStringExtra("order").split("&mhtSignature=");
			assertEquals(com.game.sdk.util.Md5Util.md5(order[0] + "&" + com.game.sdk.util.Md5Util.md5("YOUR_APP_KEY"))
					+ "&mhtSignType=MD5", order[1]);
		}
	}

	/** Opens the card form for 点卡 or 充值卡 and picks the first value. */
	private void openCard(String channel) throws Exception {
		// Card tests pay 10.
		openPayCentre(10, 0);
		pay(channel);
		waitFor("card form", new Callable<Boolean>() {
			public Boolean call() {
				// The value grid is filled after an answer from the server, so the test waits for
				// the view and at least one value before picking the first one.
				return charge.findViewById(id(charge, "chargeValueLineView")) != null
						&& ((FlowLayout) charge.findViewById(id(charge, "chargeValueLineView"))).getChildCount() > 0;
			}
		});
		FlowLayout values = (FlowLayout) charge.findViewById(id(charge, "chargeValueLineView"));
		values.getChildAt(0).performClick();
		charge.findViewById(id(charge, "nextBtn")).performClick();
	}

	private void enterCard(String sn, String pwd) {
		((EditText) charge.findViewById(id(charge, "chargeMobileCardNoET"))).setText(sn);
		((EditText) charge.findViewById(id(charge, "chargeMobileCardPwdET"))).setText(pwd);
		charge.findViewById(id(charge, "nextBtn")).performClick();
	}

	@Test
	public void pointCardIsSubmittedAndTheAnswerShown() throws Exception {
		openCard("点卡");
		assertEquals("确认支付", ((TextView) charge.findViewById(id(charge, "nextBtn"))).getText().toString());
		enterCard("12345678901234567", "123456789012345678");
		waitFor("card answer", new Callable<Boolean>() {
			public Boolean call() {
				return text("payResultTxt").startsWith("支付提交成功");
			}
		});
		assertEquals(1, StubServer.start().received(TtwHandler.API_HOST, "/sdk/cardpay").size());
	}

	@Test
	public void pointCardNumberBreakingTheRuleIsRefused() throws Exception {
		openCard("点卡");
		enterCard("1234", "123456789012345678");
		assertEquals("卡号或者密码格式有误！", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertTrue(StubServer.start().received(TtwHandler.API_HOST, "/sdk/cardorder").isEmpty());
	}

	@Test
	public void rechargeCardRefusedByTheServerShowsItsAnswer() throws Exception {
		openCard("充值卡");
		// The recharge card takes these short values on the client, and the server's refusal is
		// shown both in the result text and as a toast.
		enterCard("1234", "5678");
		waitFor("card answer", new Callable<Boolean>() {
			public Boolean call() {
				return text("payResultTxt").equals("支付提交失败");
			}
		});
		assertEquals("卡号或者密码格式有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returnToGameAfterARefusedCardReportsTheFailure() throws Exception {
		openCard("充值卡");
		enterCard("1234", "5678");
		waitFor("card answer", new Callable<Boolean>() {
			public Boolean call() {
				return text("payResultTxt").equals("支付提交失败");
			}
		});
		// After a refusal the next button becomes the return-to-game button. Pressing it reports
		// the failure with money 10.
		assertEquals("返回游戏", ((TextView) charge.findViewById(id(charge, "nextBtn"))).getText().toString());
		charge.findViewById(id(charge, "nextBtn")).performClick();
		assertNull(paid);
		assertEquals("支付提交失败", failed.msg);
		assertEquals(10, failed.money);
	}

	@Test
	public void cardTypeInTheLowerRowOfAPaddedGridStaysShownWhenPicked() throws Exception {
		openPayCentre(10, 0);
		pay("点卡");
		waitFor("card types", new Callable<Boolean>() {
			public Boolean call() {
				FlowGridView grid = (FlowGridView) charge.findViewById(id(charge, "cardTypeLineView"));
				return grid != null && grid.getChildCount() == 3 && grid.getChildAt(0).getHeight() > 0;
			}
		});
		FlowGridView grid = (FlowGridView) charge.findViewById(id(charge, "cardTypeLineView"));
		// A top padding of two child heights moves the rows down. After 更多 lays the three types
		// out in rows of two, the third type is picked while it sits alone in the second row, and
		// it alone must stay visible.
		grid.setPadding(0, 2 * grid.getChildAt(0).getHeight(), 0, 0);
		charge.findViewById(id(charge, "checkBox")).performClick(); // 更多: both rows of two
		settle(300);
		view(grid.getChildAt(2), "cardItemLayout").performClick(); // 电信卡, alone in the second row
		assertEquals(View.GONE, grid.getChildAt(0).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
	}

	@Test
	public void backCancels() throws Exception {
		openPayCentre(6, 0);
		// The back button reports code 2 with money 6 and finishes the pay centre.
		charge.findViewById(id(charge, "payBackBtn")).performClick();
		assertEquals(2, failed.code);
		assertEquals(6, failed.money);
		assertTrue(charge.isFinishing());
	}
}
