/*
 * Checks how the hall's connection service finds, connects, keeps and drops a phone, with Phone
 * playing the device on 127.0.0.1. Each test builds MobileConnectService through startService,
 * which keeps its controller so the @After hook can destroy it. A phone is reached either by the
 * UDP discovery announcement or by ConnectManager.addDeviceWifi, and its state is read back by
 * address from ConnectManager.nowDevicesMap. Heartbeat checks move the main looper's clock with
 * silence, while the phone's threads answer in real time, so Host.idleUntil waits bridge the two.
 * The touch-start tests take a game's details screen through the operating guide and expect the
 * game to launch once a phone is connected.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.andlisoft.station.protocol.Message;
import com.privaria.project.gamehall.WaveBlazer.activity.DevicesManagerMainActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.GameDetailsActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.OperateGuidActivity;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBean;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectSession;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.service.MobileConnectService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

public class PhoneConnectionTest extends HallTest {

	private ServiceController<MobileConnectService> service;

	private ServiceController<MobileConnectService> startService() {
		service = Robolectric.buildService(MobileConnectService.class, new Intent(Host.app(), MobileConnectService.class))
				.create().startCommand(0, 1);
		return service;
	}

	@After
	public void stopService() {
		// The first test destroys the service itself, which clears checkServiceState, so the hook
		// does not destroy it a second time.
		if (service != null && MobileConnectService.checkServiceState) {
			service.destroy();
		}
	}

	static MobileJoysticksBean phoneAt(String address) {
		// Null when the device map does not exist yet, as well as when the address has no entry.
		return ConnectManager.nowDevicesMap() == null ? null : ConnectManager.nowDevicesMap().get(address);
	}

	static int state(String address) {
		MobileJoysticksBean bean = phoneAt(address);
		// -1 stands for no entry, so a wait on a real state never matches a phone that was never
		// added.
		return bean == null ? -1 : bean.getPhoneState();
	}

	/** Advances the host's clock (the session's heartbeat timer) and waits for what the phone sees. */
	private static void silence(int seconds) {
		// Only the main looper's clock moves; the phone's threads run in real time, so callers
		// wait afterwards for their replies.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void anAnnouncedPhoneIsConnectedKeptAliveAndDroppedWhenSilentThenTheServiceStops() throws Exception {
		List<String> notices = new CopyOnWriteArrayList<>();
		Host.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				notices.add(intent.getAction());
			}
		}, new IntentFilter("com.privaria.project.gamehall.WaveBlazer.connSuccess"));
		startService();
		assertTrue(MobileConnectService.checkServiceState);
		String ip = "127.0.0.1";
		try (Phone phone = new Phone("PhoneX").listen()) {
			Thread.sleep(1000); // the discovery listener binds on its own thread
			phone.announce();
			// The connect-success broadcast is the signal that the handshake finished.
			Host.idleUntil(() -> notices.size() == 1, 10000);
			assertEquals(ConnectSession.STATE_CONNECTED, state(ip));
			assertEquals("PhoneX", phoneAt(ip).getMobileModel());
			// The handshake is exactly two frames, mobile info and then the UDP port, whose
			// argument must equal Common.UDPPORT.
			assertEquals(Arrays.asList(Message.GET_MOBILE_INFO, Message.SET_UDP_PORT), phone.types());
			assertEquals(Common.UDPPORT, ((Message.CommandCommon) phone.received.get(1)).Arguments1);
			assertEquals("PhoneX: " + Host.app().getString(R.string.deviceConnect_success), ShadowToast.getTextOfLatestToast());

			// three silent spells of 7 s, each ended by a heartbeat the phone answers: kept past 20 s
			for (int beat = 1; beat <= 3; beat++) {
				silence(7);
				// Copied to a final local for the lambda; after beat n the phone must have seen at
				// least n heartbeats.
				final long beats = beat;
				Host.idleUntil(() -> phone.count(Message.HEART_BEAT) >= beats, 5000);
				// Leaves time for the phone's answer to reach the hall before the clock moves
				// again.
				Thread.sleep(200);
			}
			// 3 x 7 = 21 s of host time have passed, beyond 20 s, yet each answered heartbeat kept
			// the phone connected.
			assertEquals(ConnectSession.STATE_CONNECTED, state(ip));

			phone.answerHeartbeats = false;
			// With heartbeats left unanswered, 21 s of silence ends in the abnormal state and an
			// exit-app frame sent to the phone.
			silence(21);
			Host.idleUntil(() -> state(ip) == ConnectSession.STATE_ABNORMAL, 5000);
			Host.idleUntil(() -> phone.count(Message.EXIT_APP) == 1, 5000);
			assertEquals("PhoneX: " + Host.app().getString(R.string.deviceConnect_abnormal), ShadowToast.getTextOfLatestToast());
		}
		service.destroy();
		assertFalse(MobileConnectService.checkServiceState);
		// Destroying the service clears checkServiceState and resets the UDP port to -1.
		assertEquals(-1, Common.UDPPORT);
	}

	/**
	 * Waits for the failure notice (a phone that never answered has no model to name), then clears the notices. A
	 * reply awaited from a link the phone already closed may take the session's full 10 s reply timeout.
	 */
	private static void awaitFailure() {
		Host.idleUntil(() -> ShadowToast.showedToast(Host.app().getString(R.string.deviceConnect_failed)), 15000);
		// Clearing the toasts keeps a later wait from matching this failure's toast.
		ShadowToast.reset();
	}

	@Test
	public void aHandshakeThatCannotCompleteFailsATriedAgainPhoneConnectsOnceAndLeaves() throws Exception {
		startService();
		String ip = "127.0.0.1";
		// nobody listens on the phone's port
		assertEquals(0, ConnectManager.addDeviceWifi(ip, Phone.PORT, ConnectManager.REQUESTSRC.UI));
		awaitFailure();
		// A failed attempt still leaves an entry for the address, in the failed state.
		assertEquals(ConnectSession.STATE_FAILED, state(ip));
		try (Phone phone = new Phone("PhoneX").listen()) {
			phone.hangUp = true; // takes the call and hangs up
			assertEquals(0, ConnectManager.addDeviceWifi(ip, Phone.PORT, ConnectManager.REQUESTSRC.UI));
			awaitFailure();
			assertEquals(ConnectSession.STATE_FAILED, state(ip));

			// On the third try the phone answers, so the handshake completes.
			phone.hangUp = false;
			assertEquals(0, ConnectManager.addDeviceWifi(ip, Phone.PORT, ConnectManager.REQUESTSRC.UI));
			Host.idleUntil(() -> state(ip) == ConnectSession.STATE_CONNECTED, 5000);
			// A request for an address that is already connected returns 1 rather than 0; the
			// frame list checked below holds only one handshake.
			assertEquals(1, ConnectManager.addDeviceWifi(ip, Phone.PORT, ConnectManager.REQUESTSRC.UI));

			phone.send(Message.buildPhoneLeftMsg()); // the phone leaves
			// The phone-left datagram makes the hall mark the phone disconnected and send it an
			// exit-app frame.
			Host.idleUntil(() -> state(ip) == ConnectSession.STATE_DISCONNECT && phone.count(Message.EXIT_APP) == 1, 5000);
			assertEquals(Arrays.asList(Message.GET_MOBILE_INFO, Message.SET_UDP_PORT, Message.EXIT_APP), phone.types());
		}
	}

	/** A Bluetooth stack that cannot open the hall's listening socket. */
	@Implements(BluetoothAdapter.class)
	public static class UnlistenableBluetooth extends ShadowBluetoothAdapter {
		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			// Every listen attempt fails, so the service's Bluetooth accept thread never gets a
			// socket.
			throw new IOException("no service record");
		}
	}

	@Test
	@Config(shadows = UnlistenableBluetooth.class)
	public void aBluetoothListenerThatCannotListenEndsWhileTheServiceRuns() throws Exception {
		startService();
		// The accept thread is a private field of the service, so it is read by reflection.
		Field field = MobileConnectService.class.getDeclaredField("bluetoothAcceptThread");
		field.setAccessible(true);
		Thread listener = (Thread) field.get(service.get());
		listener.join(5000);
		assertFalse(listener.isAlive()); // not spinning on the socket it never got
		// The failure ends only that thread; the service itself stays up.
		assertTrue(MobileConnectService.checkServiceState);
	}

	@Test
	public void aTouchStartAfterTheGuideStartsTheConnectionServiceAndLaunchesTheGameWhenAPhoneConnects() throws Exception {
		Host.startNext(PhoneInputTest.seedCatalog(), MainActivity.class);
		// Read once and discarded, so the comparison after the touch start covers only what the
		// touch start began, which must be MobileConnectService alone.
		Host.startedServices();
		GameDetailsActivity details = touchStartRacer();
		assertEquals(Arrays.asList(MobileConnectService.class.getName()), Host.startedServices());
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing()); // connecting

		// Robolectric records the start request without running the service, so it is built here
		// for the phone to connect to.
		startService();
		try (Phone phone = new Phone("PhoneX").listen()) {
			Thread.sleep(1000); // the discovery listener binds on its own thread
			phone.announce();
			Host.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 10000);
		}
		// Once the phone connects, the details screen launches the game's package and closes the
		// connecting dialog.
		assertEquals(PhoneInputTest.RACER, shadowOf(details).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTouchStartWithAPhoneConnectedInTheDeviceManagerLaunchesTheGameAtOnce() throws Exception {
		MainActivity hall = Host.startNext(PhoneInputTest.seedCatalog(), MainActivity.class);
		assertTrue(Host.startedServices().contains(MobileConnectService.class.getName()));
		startService();
		try (Phone phone = new Phone("PhoneX").listen()) {
			hall.findViewById(R.id.bt_devicesmanager).performClick();
			DevicesManagerMainActivity manager = (DevicesManagerMainActivity) hall.getCurrentActivity();
			manager.getCurrentActivity().findViewById(R.id.addDevice).performClick();
			DeviceManagerTest.clickAnimated(manager.getCurrentActivity().findViewById(R.id.devices_wifi));
			Activity connect = manager.getCurrentActivity();
			int[] fields = { R.id.equipment_connect_ip1, R.id.equipment_connect_ip2, R.id.equipment_connect_ip3,
					R.id.equipment_connect_ip4 };
			for (int i = 0; i < 4; i++) {
				((EditText) connect.findViewById(fields[i])).setText(i == 0 ? "127" : i == 3 ? "1" : "0");
			}
			connect.findViewById(R.id.equipment_button).performClick();
			Host.idleUntil(() -> state("127.0.0.1") == ConnectSession.STATE_CONNECTED, 5000);

			GameDetailsActivity details = touchStartRacer();
			// With a phone already connected the game starts without a new connection step, and
			// the connection stays up.
			Host.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 5000);
			assertEquals(PhoneInputTest.RACER, shadowOf(details).getNextStartedActivity().getComponent().getPackageName());
			assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
			assertEquals(ConnectSession.STATE_CONNECTED, state("127.0.0.1"));
		}
	}

	/** Racer installed, its details opened from the hall, touch start, the operating guide closed. */
	private static GameDetailsActivity touchStartRacer() {
		// Racer must be installed for its details screen to offer a touch start; applicationInfo
		// is filled in along with the package name.
		PackageInfo installed = new PackageInfo();
		installed.packageName = PhoneInputTest.RACER;
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = PhoneInputTest.RACER;
		shadowOf(Host.app().getPackageManager()).installPackage(installed);
		// The game bean comes from the catalog, so callers seed it first with
		// PhoneInputTest.seedCatalog.
		GameListBeanAll racer = GameListModel.getAllMyGameListByPackageName(PhoneInputTest.RACER, Host.app());
		GameDetailsActivity details = Robolectric.buildActivity(GameDetailsActivity.class,
				new Intent(Host.app(), GameDetailsActivity.class).putExtra("gamebean", racer)).setup().get();
		Host.startedServices();

		// Touch start first shows the operating guide; closing the guide is what moves on to the
		// connection step.
		details.findViewById(R.id.btn_touch_start).performClick();
		Intent shown = shadowOf(details).getNextStartedActivity();
		assertEquals(OperateGuidActivity.class.getName(), shown.getComponent().getClassName());
		ActivityController<OperateGuidActivity> guide = Robolectric.buildActivity(OperateGuidActivity.class, shown).setup();
		DeviceManagerTest.clickAnimated(guide.get().findViewById(R.id.close_btn));
		assertTrue(guide.get().isFinishing());
		// The guide is taken through pause, stop and destroy by hand, and the looper is idled so
		// work posted by closing it runs before the details screen is returned.
		guide.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		return details;
	}
}
