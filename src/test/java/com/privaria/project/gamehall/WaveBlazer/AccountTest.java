/*
 * Drives the hall's account flows under Robolectric against the ShopServer started by
 * HallTest.startServer. The flows are the TV's own device login shown in the top bar, user login
 * through LoginActivity with remembered and auto-login credentials, the personal centres with
 * their record tabs, and the IUserInfoService binder. Each test starts activities, clicks their
 * views, then polls with Host.idleUntil until the server's asynchronous replies show on screen.
 * Server state (balance, down flag, recorded calls) is changed mid-test to prove the screens
 * follow it, and the helpers openHall, text and login are shared by the other tests here.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.activity.BuyRecordActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.ExchangeRecordActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.GameDetailsActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.LogActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.LoginActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.NewPersonalCenterActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.PersonalCenterActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.RechageRecordActivity;
import com.privaria.project.gamehall.WaveBlazer.alipay.station.RechargeActivity;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.host.TvNetworkPorts;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.thirdparty.IUserInfoService;
import com.privaria.project.gamehall.WaveBlazer.thirdparty.UserInfoService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;
import com.privaria.standin.ShopServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends HallTest {

	/**
	 * setup() runs create, start and resume, so the hall's device login to the server has already
	 * been sent when this returns.
	 */
	static MainActivity openHall() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The id must resolve to a TextView in that activity, or the cast or a null view throws.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The click only sends the login, and its reply arrives asynchronously, so callers wait on
	 * isFinishing or on a toast before asserting.
	 */
	private static LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userName)).setText(name);
		((EditText) login.findViewById(R.id.passWord)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void topBarLogsTheTvInShowsItsBalanceAndFollowsBalanceChanges() throws Exception {
		startServer();
		MainActivity hall = openHall();
		String balance = hall.getString(R.string.balance_label);
		// The label is joined with a double, so 30.0 renders as label + "30.0"; the wait gives up
		// after 10 s.
		Host.idleUntil(() -> text(hall, R.id.balance_tv).equals(balance + 30.0), 10000);
		assertEquals(hall.getString(R.string.tv_id_label) + "tvbox01", text(hall, R.id.username_tv));
		// The device login sends the MAC of the eth0 port as the tvmac parameter of the first
		// TVuserlog call.
		assertEquals(TvNetworkPorts.ETH0, server.calls("TVuserlog").get(0).params.get("tvmac"));

		// A balance-change broadcast updates the bar without a server call: 12.5 shows as label +
		// "12.5".
		Host.app().sendBroadcast(new Intent(PayInfo.BALANCE_CHANGE_BROADCAST).putExtra(PayInfo.BALANCE, 12.5));
		Host.idleUntil(() -> text(hall, R.id.balance_tv).equals(balance + 12.5), 5000);

		// The server balance becomes 7.0 here, so the details page can only show 7.0 by fetching
		// the balance itself rather than reusing the hall's 12.5.
		server.setBalance("tvbox01", 7.0);
		hall.findViewById(R.id.ads).performClick();
		GameDetailsActivity details = Host.startNext(hall, GameDetailsActivity.class);
		Host.idleUntil(() -> text(details, R.id.balance_tv).equals(balance + 7.0), 10000);
		assertEquals(hall.getString(R.string.tv_id_label) + "tvbox01", text(details, R.id.username_tv));
	}

	@Test
	public void aClosedHallRetriesTheDeviceLoginNoMore() throws Exception {
		startServer().setDown(true);
		ActivityController<MainActivity> hall = Robolectric.buildActivity(MainActivity.class).setup();
		String error = hall.get().getString(R.string.tv_id_label) + hall.get().getString(R.string.login_error);
		// With the server down, the device login fails and the top bar shows the error text.
		Host.idleUntil(() -> text(hall.get(), R.id.username_tv).equals(error), 10000); // a retry is due
		hall.pause().destroy(); // stop left out: Robolectric refuses the tabs' stopMethodTracing without a start
		Thread.sleep(5000); // the top bar refreshes at most once in 5 s of the clock
		// Ten seconds of main-looper time would run any retry scheduled before destroy; the
		// unchanged error text shows that none updated the bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(error, text(hall.get(), R.id.username_tv));
	}

	@Test
	public void rightPasswordLogsInIsRememberedAndTheHallLogsOutAtExit() throws Exception {
		startServer();
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register and retrieve buttons each start a view intent whose data is the URL held in
		// a string resource.
		form.findViewById(R.id.registerBut).performClick();
		assertEquals(Uri.parse(form.getString(R.string.registURL)), shadowOf(form).getNextStartedActivity().getData());
		form.findViewById(R.id.retrieveBut).performClick();
		assertEquals(Uri.parse(form.getString(R.string.retrieveURL)), shadowOf(form).getNextStartedActivity().getData());
		assertTrue(((CheckBox) form.findViewById(R.id.rem_pwd_checkbox)).isChecked()); // remember is on

		// The right password must finish the form, set Common.USERBEAN to user 1001 and mark the
		// user logged in on the server.
		LoginActivity login = login("alice", "alice123");
		Host.idleUntil(login::isFinishing, 10000);
		assertEquals("1001", Common.USERBEAN.getUserId());
		assertTrue(server.isLoggedIn("alice"));
		// Server calls in exact order: the password is encrypted by the server, two configs are
		// fetched, and only then does the login run.
		assertEquals("[encrypt, getconfig1, getconfig2, login]", server.calls().stream().map(c -> c.method).toList().toString());
		assertEquals("alice", SystemSettingHelper.getUsername(login));
		// The remembered password is the server-encrypted form, not the typed text.
		assertEquals(ShopServer.encrypt("alice123"), SystemSettingHelper.getPassword(login));

		MainActivity hall = openHall();
		hall.findViewById(R.id.bt_regist).performClick();
		assertEquals(Uri.parse(hall.getString(R.string.registURL)), shadowOf((Activity) hall).getNextStartedActivity().getData());
		// Back on the hall opens a confirm dialog; its positive button exits, and the exit's
		// logout is awaited by polling the server.
		hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Host.idleUntil(() -> !server.isLoggedIn("alice"), 10000);
	}

	@Test
	public void wrongPasswordShowsTheServersTextEmptyFieldsAreRefusedAndStoredOnesLogInAtStart() throws Exception {
		startServer();
		// An empty password is refused locally, so the R.string.empty toast is already shown
		// without any wait.
		login("alice", "");
		assertEquals(Host.app().getString(R.string.empty), ShadowToast.getTextOfLatestToast());
		login("alice", "secret");
		// For a wrong password the toast shows the text from the server's reply, and no user is
		// set.
		Host.idleUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(Common.USERBEAN);

		// Stored name, encrypted password, save-password and auto-login together make a fresh
		// LoginActivity log in by itself at start.
		SystemSettingHelper.setUsername(Host.app(), "alice");
		SystemSettingHelper.setPassword(Host.app(), ShopServer.encrypt("alice123"));
		SystemSettingHelper.setSavePassword(Host.app(), true);
		SystemSettingHelper.setAutoLogin(Host.app(), true);
		LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Host.idleUntil(auto::isFinishing, 10000);
		assertEquals("alice", Common.USERBEAN.getUserName());
		assertEquals(1, server.calls("encrypt").size()); // the stored password goes as stored
	}

	@Test
	public void personalCentresAndRecordTabsShowTheUsersAccount() throws Exception {
		startServer();
		NewPersonalCenterActivity guest = Robolectric.buildActivity(NewPersonalCenterActivity.class).setup().get();
		guest.findViewById(R.id.recharge_person_bt).performClick(); // no user: the recharge refuses
		// With no user logged in, the recharge screen finishes as soon as it starts and toasts
		// user_name_error.
		assertTrue(Host.startNext(guest, RechargeActivity.class).isFinishing());
		assertEquals(guest.getString(R.string.user_name_error), ShadowToast.getTextOfLatestToast());
		LoginActivity login = login("alice", "alice123");
		Host.idleUntil(login::isFinishing, 10000);

		NewPersonalCenterActivity centre = Robolectric.buildActivity(NewPersonalCenterActivity.class).setup().get();
		String vip = centre.getString(R.string.person_center_is_vip) + centre.getString(R.string.vip_user_yes);
		// The VIP line and the 50.0 balance load asynchronously, so both are polled together
		// before the static fields are checked.
		Host.idleUntil(() -> text(centre, R.id.is_vip).equals(vip)
				&& text(centre, R.id.balance).equals(centre.getString(R.string.person_center_balance) + 50.0), 10000);
		assertEquals(centre.getString(R.string.person_center_username, "alice"), text(centre, R.id.username));
		assertEquals(centre.getString(R.string.person_center_last_recharge, "2024-02-20 18:30:00"), text(centre, R.id.last_recharge));
		// The older PersonalCenterActivity shows the same logged-in user's name.
		assertEquals("alice", text(Robolectric.buildActivity(PersonalCenterActivity.class).setup().get(), R.id.tv_username_show));

		centre.findViewById(R.id.query_record).performClick();
		LogActivity log = Host.startNext(centre, LogActivity.class);
		// Each title-bar click swaps the activity embedded in LogActivity; assertRecords then
		// checks that tab's heading, class, row count and total.
		assertRecords(log, RechageRecordActivity.class, R.string.user_recharge_record_label, 2, "50.0");
		log.findViewById(R.id.title_bar_buy).performClick();
		assertRecords(log, BuyRecordActivity.class, R.string.user_buy_record_label, 2, "40.0");
		log.findViewById(R.id.title_bar_exchange).performClick();
		assertRecords(log, ExchangeRecordActivity.class, R.string.user_exchange_record_label, 1, "10.0");
	}

	/**
	 * Waits until the tab's progress view is GONE, which marks its load as done, then checks the
	 * rows. The expected total line is record_totals_label formatted with the count, with "*$*"
	 * replaced by the total, e.g. count 2 and "50.0" for recharges.
	 */
	private static void assertRecords(LogActivity log, Class<?> tab, int heading, int count, String total) {
		assertEquals(log.getString(heading, "alice"), text(log, R.id.record_label));
		Activity records = log.getCurrentActivity();
		assertEquals(tab, records.getClass());
		Host.idleUntil(() -> records.findViewById(R.id.progress_task).getVisibility() == View.GONE, 10000);
		assertEquals(count, ((ListView) records.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(log.getString(R.string.record_totals_label, count).replace("*$*", total), text(records, R.id.record_total));
	}

	@Test
	public void userInfoServiceRepliesWithTheDeviceLoginOrTheError() throws Exception {
		startServer();
		// The bind intent carries the AIDL interface's name as its action; Stub.asInterface turns
		// the binder from onBind into a callable interface.
		Intent bind = new Intent("com.privaria.project.gamehall.WaveBlazer.thirdparty.IUserInfoService");
		IUserInfoService service = IUserInfoService.Stub.asInterface(
				Robolectric.buildService(UserInfoService.class, bind).create().get().onBind(bind));
		// The reply intent holds a boolean "result" and a "data" string; on success the data is
		// JSON whose tvuserinfo is the device id.
		Intent reply = service.getUserInfo();
		assertTrue(reply.getBooleanExtra("result", false));
		assertEquals("tvbox01", new JSONObject(reply.getStringExtra("data")).getString("tvuserinfo"));

		// Once the server is down, the same call returns result false and the netError string as
		// data.
		server.setDown(true);
		reply = service.getUserInfo();
		assertFalse(reply.getBooleanExtra("result", true));
		assertEquals(Host.app().getString(R.string.netError), reply.getStringExtra("data"));
	}
}
