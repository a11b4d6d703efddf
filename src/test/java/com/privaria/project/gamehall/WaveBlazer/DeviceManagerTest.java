/*
 * Tests the device manager tab. In one test a phone is added by typing its IP for Wi-Fi, in
 * another phones come from a Bluetooth scan, and a third covers the hall's answer to a pairing
 * request. openDeviceManager builds the hall's MobileConnectService by hand, and stopService
 * destroys it after each test. Phone objects play the phone's side of the link and report the
 * message types they received, while PhoneConnectionTest.state and phoneAt read the hall's
 * connection for an address. For Bluetooth, bluetoothPhone wires a Robolectric shadow socket's
 * streams to a Phone on its own thread.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.andlisoft.station.protocol.Message;
import com.privaria.project.gamehall.WaveBlazer.activity.DevicesBluetoothActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.DevicesManagerConnectActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.DevicesManagerListActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.DevicesManagerMainActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.DevicesSelectActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectSession;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.service.MobileConnectService;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

public class DeviceManagerTest extends HallTest {

	/**
	 * Null when a test never opened the manager, which is why the teardown checks it.
	 */
	private ServiceController<MobileConnectService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** The hall as a start opens it, with the connection service it started running; its device manager tab. */
	private DevicesManagerMainActivity openDeviceManager() {
		Robolectric.buildActivity(LogoStartActivity.class).setup();
		Host.startedServices();
		MainActivity hall = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening the hall starts only the connection service, which Robolectric records but does
		// not run, so it is built and started here with startId 1.
		assertEquals(Arrays.asList(MobileConnectService.class.getName()), Host.startedServices());
		service = Robolectric.buildService(MobileConnectService.class, new Intent(Host.app(), MobileConnectService.class))
				.create().startCommand(0, 1);
		// The button swaps the activity embedded in the hall; the manager is that current
		// activity.
		hall.findViewById(R.id.bt_devicesmanager).performClick();
		return (DevicesManagerMainActivity) hall.getCurrentActivity();
	}

	/** Clicks a view whose action waits for its click animation. */
	static void clickAnimated(View view) {
		view.performClick();
		// One second of looper time lets the click animation end and its action run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void tap(View view) {
		// A touch-down and a touch-up 50 ms apart at (1,1), sent as events for views whose action
		// runs on touches.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static View row(Activity list) {
		// Exactly one row is required; the view is built fresh from the adapter with no recycled
		// view, so it shows current data.
		ListView rows = list.findViewById(R.id.equipment_display_listView);
		assertEquals(1, rows.getAdapter().getCount());
		return rows.getAdapter().getView(0, null, rows);
	}

	@Test
	public void aPhoneTypedInIsListedWithModelAndStateThenDisconnectedReconnectedAndRemoved() throws Exception {
		DevicesManagerMainActivity manager = openDeviceManager();
		Activity list = manager.getCurrentActivity();
		assertTrue(list instanceof DevicesManagerListActivity);
		// The device area stays hidden while no device is listed.
		assertEquals(View.GONE, list.findViewById(R.id.equipment_display).getVisibility());

		list.findViewById(R.id.addDevice).performClick();
		assertTrue(manager.getCurrentActivity() instanceof DevicesSelectActivity);
		clickAnimated(manager.getCurrentActivity().findViewById(R.id.devices_wifi));
		Activity connect = manager.getCurrentActivity();
		assertTrue(connect instanceof DevicesManagerConnectActivity);

		// Try-with-resources closes the phone at the end, even when an assertion fails.
		try (Phone phone = new Phone("PhoneX").listen()) {
			int[] fields = { R.id.equipment_connect_ip1, R.id.equipment_connect_ip2, R.id.equipment_connect_ip3,
					R.id.equipment_connect_ip4 };
			String[] parts = { "127", "0", "0", "1" };
			for (int i = 0; i < 4; i++) {
				((EditText) connect.findViewById(fields[i])).setText(parts[i]);
			}
			connect.findViewById(R.id.equipment_button).performClick();
			assertEquals(list, manager.getCurrentActivity());
			// The connection is awaited by state, then the main looper is idled so the list's
			// refresh runs.
			Host.idleUntil(() -> PhoneConnectionTest.state("127.0.0.1") == ConnectSession.STATE_CONNECTED, 5000);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, list.findViewById(R.id.equipment_display).getVisibility());
			View row = row(list);
			assertEquals("PhoneX", ((TextView) row.findViewById(R.id.phone_model)).getText().toString());
			assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.ip_address)).getText().toString());
			// The disconnect button's background is the equipment_disconnect drawable while the
			// phone is connected.
			assertEquals(R.drawable.equipment_disconnect, shadowOf(row.findViewById(R.id.equipmentdisconnect).getBackground()).getCreatedFromResId());

			tap(row.findViewById(R.id.equipmentdisconnect));
			Host.idleUntil(() -> PhoneConnectionTest.state("127.0.0.1") == ConnectSession.STATE_DISCONNECT, 5000);
			// The row is rebuilt because the list refreshed after the disconnect; a second tap
			// reconnects.
			tap(row(list).findViewById(R.id.equipmentdisconnect));
			Host.idleUntil(() -> PhoneConnectionTest.state("127.0.0.1") == ConnectSession.STATE_CONNECTED, 5000);
			// The phone sees the info request and UDP port on connect, an exit on disconnect, and
			// both again on reconnect.
			assertEquals(Arrays.asList(Message.GET_MOBILE_INFO, Message.SET_UDP_PORT, Message.EXIT_APP,
					Message.GET_MOBILE_INFO, Message.SET_UDP_PORT), phone.types());

			// Remove forgets the phone: no session is left, the device area hides and the main
			// equipment view shows again.
			row(list).findViewById(R.id.equipmentremove).performClick();
			assertEquals(null, PhoneConnectionTest.phoneAt("127.0.0.1"));
			assertEquals(View.GONE, list.findViewById(R.id.equipment_display).getVisibility());
			assertEquals(View.VISIBLE, list.findViewById(R.id.main_equipment).getVisibility());
		}
	}

	/** A phone in Bluetooth range; the test plays it on the link the hall opens to it. */
	static BluetoothDevice bluetoothPhone(String mac, Phone phone) throws IOException {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName("Phone " + mac);
		// A BluetoothClass is read back from a parcel holding the smartphone device class.
		Parcel parcel = Parcel.obtain();
		parcel.writeInt(BluetoothClass.Device.PHONE_SMART);
		parcel.setDataPosition(0);
		shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
		ShadowBluetoothDevice.reset(); // each link the hall opens is a new socket
		BluetoothSocket link = device.createRfcommSocketToServiceRecord(UUID.fromString("C42FA7C2-BF40-5581-BF33-7941CA6BC74F"));
		new Thread(() -> {
			try {
				// The phone thread reads what the hall writes from the output sink and answers
				// through the input feeder; an IOException ends the thread when the link closes.
				phone.serve(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder());
			} catch (IOException ended) {
			}
		}).start();
		return device;
	}

	private static void scanFinds(BluetoothDevice device) {
		// A found device, then the scan's end, with the looper idled so the page's receivers
		// handle both.
		Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		Host.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theBluetoothPageConnectsTheFoundPhonesOrThePickedOne() throws Exception {
		DevicesManagerMainActivity manager = openDeviceManager();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		manager.getCurrentActivity().findViewById(R.id.equipment_hand).performClick();
		clickAnimated(manager.getCurrentActivity().findViewById(R.id.devices_bt));
		Activity page = manager.getCurrentActivity();
		assertTrue(page instanceof DevicesBluetoothActivity);

		// search and connect all: every phone found is connected when the scan ends
		Phone first = new Phone("PhoneBT");
		BluetoothDevice found = bluetoothPhone("00:11:22:33:44:55", first);
		page.findViewById(R.id.autoconnect).performClick();
		// Search-and-connect-all starts discovery on the adapter.
		assertTrue(adapter.isDiscovering());
		scanFinds(found);
		Host.idleUntil(() -> PhoneConnectionTest.state(found.getAddress()) == ConnectSession.STATE_CONNECTED, 5000);
		shadowOf(Looper.getMainLooper()).idle();
		ListView shown = page.findViewById(R.id.devices_bt_autoConnect_listView);
		View row = shown.getAdapter().getView(0, null, shown);
		assertEquals("PhoneBT", ((TextView) row.findViewById(R.id.bt_autoConnect_name)).getText().toString());
		assertEquals(page.getString(R.string.btConnected), ((TextView) row.findViewById(R.id.bt_autoConnect_state)).getText().toString());
		// Over Bluetooth the phone gets only the info request, without the UDP port step of the
		// Wi-Fi link.
		assertEquals(Arrays.asList(Message.GET_MOBILE_INFO), first.types());

		// search and pick: the ticked phone is connected by the list page
		Phone second = new Phone("PhoneB2");
		BluetoothDevice picked = bluetoothPhone("66:77:88:99:AA:BB", second);
		page.findViewById(R.id.handsearch).performClick();
		scanFinds(picked);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(page); // the tab is covered and shown again
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
		ListView choices = page.findViewById(R.id.devices_bt_handConnect_listView);
		// The page lists the found phone again after being covered and shown, as one tickable
		// choice.
		assertEquals(1, choices.getAdapter().getCount());
		choices.getAdapter().getView(0, null, choices).findViewById(R.id.bt_handConnect_checkBox).performClick();
		// Next hands the ticked phone to the list page, which connects it.
		page.findViewById(R.id.bluetooth_hand_next).performClick();
		assertTrue(manager.getCurrentActivity() instanceof DevicesManagerListActivity);
		Host.idleUntil(() -> PhoneConnectionTest.state(picked.getAddress()) == ConnectSession.STATE_CONNECTED, 5000);
		assertEquals("PhoneB2", PhoneConnectionTest.phoneAt(picked.getAddress()).getMobileModel());
	}

	private static void pairingRequest(BluetoothDevice device) {
		// The shadow device is set so a bond can be created, then the request goes out as an
		// ordered broadcast and the looper is idled.
		shadowOf(device).setCreatedBond(true);
		Host.app().sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPairingRequestIsAnsweredWithTheHallsPinAndABondOnlyForAPhoneTheHallConnects() throws Exception {
		BluetoothDevice stranger = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
		pairingRequest(stranger); // left to the system's prompt
		assertNull(shadowOf(stranger).getPin());
		assertEquals(BluetoothDevice.BOND_NONE, stranger.getBondState());

		try (Phone phoneBT = new Phone("PhoneBT")) {
			BluetoothDevice phone = bluetoothPhone("00:11:22:33:44:55", phoneBT);
			// Registering the phone with ConnectManager first is what makes the hall answer the
			// request itself.
			ConnectManager.addDeviceBluetooth(phone, "C42FA7C2-BF40-5581-BF33-7941CA6BC74F");
			pairingRequest(phone);
			// The hall sets its PIN on the device, and the bond completes.
			assertEquals("28668466", new String(shadowOf(phone).getPin()));
			assertEquals(BluetoothDevice.BOND_BONDED, phone.getBondState());
		}
	}
}
