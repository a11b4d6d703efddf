/*
 * Drives the hall's payment screens under Robolectric against the test server that startServer
 * brings up, then checks both what the UI shows and what the server recorded. Each test starts its
 * activities through start or Host.startNext, and lets queued work run by idling the main looper
 * or waiting with Host.idleUntil. Toasts and dialogs are read back from Robolectric's shadows.
 * Balances are read and set through server, so later steps in a test depend on what earlier
 * purchases spent.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.activity.BuyGameActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.ExchangeActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.GameDetailsActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.alipay.station.RechargeActivity;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.standin.payment.PaymentAppStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends HallTest {

	/**
	 * Points the given intent at the activity class and runs it through create, start and resume,
	 * so extras the caller set reach onCreate; setClass changes and returns that same intent.
	 */
	private static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent.setClass(Host.app(), activity)).setup().get();
	}

	@Test
	public void rechargeOrdersOnTheServerAndShowsThePaymentAppsUnpaidAnswer() throws Exception {
		startServer();
		PaymentAppStandIn.reset();
		start(RechargeActivity.class, new Intent().putExtra("username", "tvbox01").putExtra("total", 6.0));
		// Runs what the activity posted to the main looper, so the check below sees whether an
		// order request was made.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.calls("getorderid").isEmpty()); // no payment app: the recharge ends before an order

		PackageInfo app = new PackageInfo();
		app.packageName = PaymentAppStandIn.PACKAGE;
		shadowOf(Host.app().getPackageManager()).installPackage(app);
		// Makes bindService for the payment action resolve to the in-process binder, so a recharge
		// can now reach the payment app.
		shadowOf(Host.app()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(PaymentAppStandIn.ACTION).setPackage(PaymentAppStandIn.PACKAGE),
				new ComponentName(PaymentAppStandIn.PACKAGE, "PayService"), PaymentAppStandIn.newBinder());
		// With no username extra the screen finishes at once, leaving the user-name error toast.
		assertTrue(start(RechargeActivity.class, new Intent().putExtra("total", 6.0)).isFinishing());
		assertEquals(Host.app().getString(R.string.user_name_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // no user: no recharge starts
		RechargeActivity recharge = start(RechargeActivity.class, new Intent().putExtra("username", "tvbox01"));
		recharge.findViewById(R.id.recharg_amount_10).performClick();
		// Two callback-URL calls mark the end of the recharge flow; the second call's call_back
		// parameter is checked below.
		Host.idleUntil(() -> server.calls("Getcallbackurl").size() == 2, 10000);

		assertEquals(1, server.orderIds().size());
		String order = server.orderIds().get(0);
		assertEquals("10.0", server.order(order).get("amount"));
		assertEquals("0", server.order(order).get("paid"));
		// The order string handed to the payment app carries the server's order id, tying the
		// server order to the payment request.
		assertTrue(PaymentAppStandIn.getLastOrder().contains("out_trade_no=\"" + order + "\""));
		assertEquals("{payment cancelled}", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("game", server.calls("Getcallbackurl").get(1).params.get("call_back"));
		// The order stays unpaid, so the balance is still 30.
		assertEquals(30.0, server.balance("tvbox01"), 0);
	}

	@Test
	public void enoughBalanceBuysTheGameAndTooLittleOffersARechargeOfTheShortfall() throws Exception {
		startServer();
		PayInfo.TVLogin(Host.app());
		BuyGameActivity buy = start(BuyGameActivity.class, new Intent().putExtra("game_id", 6).putExtra("game_irmb", 12.0));
		// Buying ends by finishing the activity; a balance of 30 less the price of 12 leaves 18.
		Host.idleUntil(buy::isFinishing, 10000);
		assertEquals(buy.getString(R.string.buy_game_success), ShadowToast.getTextOfLatestToast());
		assertTrue(server.isPaid("tvbox01", 6));
		assertEquals(18.0, server.balance("tvbox01"), 0);

		server.setBalance("tvbox01", 5.0);
		BuyGameActivity tooLittle = start(BuyGameActivity.class, new Intent().putExtra("game_id", 7).putExtra("game_irmb", 8.0));
		// With 5 against a price of 8 the screen offers a recharge instead of buying; the dialog
		// only appears after a server round trip, hence the wait.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuyGameActivity.RechargeDialog, 10000);
		Dialog offer = ShadowDialog.getLatestDialog();
		// The shortfall is 8.0 - 5.0 = 3.0, formatted into the dialog's message.
		assertEquals(buy.getString(R.string.buy_game_balance_less_money, 3.0), ((TextView) offer.findViewById(R.id.msg)).getText().toString());
		offer.findViewById(R.id.balance_bt).performClick();
		Intent recharge = shadowOf(tooLittle).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// The recharge is started for exactly the shortfall, and the game is not bought.
		assertEquals(3.0, recharge.getDoubleExtra("total", 0), 0);
		assertFalse(server.isPaid("tvbox01", 7));
	}

	@Test
	public void exchangeFromTheDetailsSpendsTheAmountAndShowsTheServersStatus() throws Exception {
		startServer();
		MainActivity hall = AccountTest.openHall();
		// The details and exchange steps need the logged-in user, so the test waits for it before
		// clicking.
		Host.idleUntil(() -> Common.USERBEAN != null, 10000);
		hall.findViewById(R.id.ads).performClick();
		GameDetailsActivity details = Host.startNext(hall, GameDetailsActivity.class);
		details.findViewById(R.id.exchange_bt).performClick();
		// The exchange screen is started after asynchronous work, so the test waits until an
		// activity is queued before taking it.
		Host.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 10000);
		ExchangeActivity exchange = Host.startNext(details, ExchangeActivity.class);

		exchange.findViewById(R.id.recharg_amount_10).performClick();
		Host.idleUntil(() -> exchange.getString(R.string.exchange_statue_100).equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the first exchange, 30 - 10 = 20; with the balance then cut to 5, the same
		// exchange of 10 must show the other status toast.
		assertEquals(20.0, server.balance("tvbox01"), 0);
		server.setBalance("tvbox01", 5.0);
		exchange.findViewById(R.id.recharg_amount_10).performClick();
		Host.idleUntil(() -> exchange.getString(R.string.exchange_statue_200).equals(ShadowToast.getTextOfLatestToast()), 10000);
	}
}
