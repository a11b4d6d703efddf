/*
 * Checks that input from a phone, a keyboard and the accelerometer is turned by the hall's input
 * services into key events and injected touches for the game in front. startInput registers an
 * accelerometer, sets the foreground task, builds the four input services in a fixed order and
 * waits for GameMappingService to load the game's key map or find none. Key output is read from
 * KeyBoardParseJni.pollSent and touches from the InjectedInput queue, each within 3 s, so each
 * assertion consumes exactly one event, in order. Most phones here only send UDP frames; the
 * template test also has its phone listen and announce.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManagerGlobal;
import android.view.InputEvent;
import android.view.MotionEvent;

import com.andlisoft.station.jni.ActionParseJni;
import com.andlisoft.station.jni.KeyBoardParseJni;
import com.andlisoft.station.protocol.Message;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectSession;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.service.CustomMouseService;
import com.privaria.project.gamehall.WaveBlazer.service.GameMappingService;
import com.privaria.project.gamehall.WaveBlazer.service.MobileConnectService;
import com.privaria.project.gamehall.WaveBlazer.service.MultiTouchService;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowSensor;

@Config(shadows = PhoneInputTest.InjectedInput.class)
public class PhoneInputTest extends HallTest {

	static final String RACER = "org.example.games.racer";

	/** The host's input system: records the touches the hall injects. */
	@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
	public static class InjectedInput extends ShadowInputManagerGlobal {
		/**
		 * Static because Robolectric creates the shadow instance; startInput clears it so touches
		 * from an earlier test do not leak in.
		 */
		static final BlockingQueue<MotionEvent> touches = new LinkedBlockingQueue<>();

		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode, int targetUid) {
			// MotionEvent.obtain makes a copy, so the queued event does not depend on the caller's
			// own instance.
			touches.add(MotionEvent.obtain((MotionEvent) event));
			return true;
		}
	}

	/**
	 * Kept in start order; awaitKeyMap relies on the mapping service being the last entry.
	 */
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	private Sensor accelerometer;

	@After
	public void stopServices() {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
	}

	private void run(Class<? extends Service> type) {
		services.add(Robolectric.buildService(type, new Intent(Host.app(), type)).create().startCommand(0, 1));
	}

	/** The package whose activity the host shows in front. */
	static void foreground(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
		// Sets a single running task whose top activity is in the given package.
		shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** The box with its accelerometer and the given game in front; the hall's input services as the app runs them. */
	private void startInput(String game) throws InterruptedException {
		// Clears keys left over from earlier tests, so assertKey sees only this test's output.
		KeyBoardParseJni.clear();
		InjectedInput.touches.clear();
		// A fresh sensor each time, kept in the field so tilt can address its reading to it.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		foreground(game);
		for (Class<? extends Service> type : Arrays.asList(MobileConnectService.class, CustomMouseService.class,
				MultiTouchService.class, GameMappingService.class)) {
			run(type);
		}
		// Expects a key map for any package other than the hall's own.
		awaitKeyMap(game, !game.equals(Host.app().getPackageName()));
	}

	/** Waits until the mapping service has taken the package in front and read its key map, or found none. */
	private void awaitKeyMap(String game, boolean hasMap) {
		Service mapping = services.get(services.size() - 1).get();
		// Reads the private packageName and xmlMap fields by reflection; both must match before
		// any input is sent, so that no frame is handled before the map is settled.
		Host.idleUntil(() -> game.equals(field(mapping, "packageName")) && (field(mapping, "xmlMap") != null) == hasMap, 10000);
	}

	private static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test as an assertion rather than as a checked exception.
			throw new AssertionError(e);
		}
	}

	/** A first start: the splash and the sync service it starts seed the catalog and the controller templates. */
	static LogoStartActivity seedCatalog() {
		LogoStartActivity splash = Robolectric.buildActivity(LogoStartActivity.class).setup().get();
		Host.startedServices();
		// Runs the sync service directly, as Robolectric does not run started services; the splash
		// finishes once seeding is done, within 20 s.
		Host.runService(TimingUpdateDataToDBService.class);
		Host.idleUntil(splash::isFinishing, 20000);
		return splash;
	}

	static void assertKey(int scancode, int action, int type) throws InterruptedException {
		KeyBoardParseJni.KeyInfo key = KeyBoardParseJni.pollSent(3000);
		assertNotNull("no key sent", key);
		// Compared as one string, so a failure shows scancode, action and type together.
		assertEquals(scancode + "/" + action + "/" + type, key.scancode + "/" + key.action + "/" + key.type);
	}

	static void assertTouch(int action, float x, float y) throws InterruptedException {
		MotionEvent touch = InjectedInput.touches.poll(3, TimeUnit.SECONDS);
		assertNotNull("no touch injected", touch);
		assertEquals(action + " " + x + "," + y, touch.getAction() + " " + touch.getX() + "," + touch.getY());
	}

	private static void press(Phone phone, int type, int a1, int a2, int ex) throws Exception {
		phone.send(Message.buildInputMsg(type, a1, a2, ex));
	}

	private void tilt() {
		// Queues 1 for the action parser before the accelerometer reading (-6, 0, 8) reaches the
		// sensor listeners.
		ActionParseJni.offer(1);
		shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { -6, 0, 8 }).build());
	}

	@Test
	public void phoneButtonsPointerTouchesKeyboardAndTiltReachTheGameInFront() throws Exception {
		startInput(RACER);
		try (Phone phone = new Phone("PhoneX")) {
			press(phone, Message.INPUT_DOWN, 3, 0, 0);
			phone.sendEmpty(); // presses nothing
			press(phone, Message.INPUT_UP, 3, 0, 0);
			// Phone button 3 gives scancode 57, down and then up, each with type 1; the empty
			// datagram between them adds no key.
			assertKey(57, 1, 1);
			assertKey(57, 0, 1);

			// the pointer starts in the middle of the 320x470 screen
			press(phone, Message.MOVE_RELATIVE, 10, 20, 0);
			press(phone, Message.INPUT_DOWN, 1, 0, 0);
			press(phone, Message.INPUT_UP, 1, 0, 0);
			// From the centre (160, 235), the relative move of (10, 20) puts the pointer at (170,
			// 255), where button 1 taps down and up.
			assertTouch(MotionEvent.ACTION_DOWN, 170, 255);
			assertTouch(MotionEvent.ACTION_UP, 170, 255);

			press(phone, Message.TOUCH_DOWN, 1, 100, 120);
			press(phone, Message.TOUCH_MOVE, 1, 110, 130);
			press(phone, Message.TOUCH_UP, 1, 110, 130);
			// Touch frames carry absolute coordinates and come out as down, move and up at the
			// same points.
			assertTouch(MotionEvent.ACTION_DOWN, 100, 120);
			assertTouch(MotionEvent.ACTION_MOVE, 110, 130);
			assertTouch(MotionEvent.ACTION_UP, 110, 130);
		}

		KeyBoardParseJni.offer(new KeyBoardParseJni.KeyInfo(105, 1, 1, 0)); // left arrow
		KeyBoardParseJni.offer(new KeyBoardParseJni.KeyInfo(105, 0, 1, 0));
		// The keyboard's 105 comes out as 30 for this game.
		assertKey(30, 1, 1);
		assertKey(30, 0, 1);

		tilt();
		// The tilt gives the same key 30, down and then up.
		assertKey(30, 1, 1);
		assertKey(30, 0, 1);
	}

	@Test
	public void aDownloadedKeyMapWinsAndWhatNoMapNamesIsForwardedRawOrDropped() throws Exception {
		// the catalog sync downloaded the server's key map for the game (phone button 5 = Enter)
		File downloaded = new File(Common.INSTALL_STATIONGAMW_PATH + "xml/" + RACER + ".xml");
		downloaded.getParentFile().mkdirs();
		// The map file must be in place before startInput, which waits for the mapping service to
		// read it.
		Files.copy(Paths.get("stubs/server/files/xml/keymap_pad.xml"), downloaded.toPath());
		startInput(RACER);
		try (Phone phone = new Phone("PhoneX")) {
			press(phone, Message.INPUT_DOWN, 5, 0, 0);
			// The downloaded map turns button 5 into 28 and button 6 into 1; button 9 adds
			// nothing, since the next key seen is button 6's.
			assertKey(28, 1, 1);
			press(phone, Message.INPUT_DOWN, 9, 0, 0); // not in the map: dropped
			press(phone, Message.INPUT_DOWN, 6, 0, 0);
			assertKey(1, 1, 1);

			KeyBoardParseJni.offer(new KeyBoardParseJni.KeyInfo(30, 1, 1, 0)); // no map code: as it came
			assertKey(30, 1, 1);
			KeyBoardParseJni.offer(new KeyBoardParseJni.KeyInfo(28, 1, 1, 0)); // map code 400001, not in the map
			assertKey(28, 1, 1);
			KeyBoardParseJni.offer(new KeyBoardParseJni.KeyInfo(105, 1, 0, 0)); // not a type-1 key: as it came
			assertKey(105, 1, 0);
			tilt(); // gesture 400012, not in the map: dropped
			KeyBoardParseJni.offer(new KeyBoardParseJni.KeyInfo(30, 0, 1, 0));
			// Key 30 up arriving next shows that the tilt produced no key.
			assertKey(30, 0, 1);

			// a game with no key map: phone buttons are dropped, the keyboard's keys pass as they came
			foreground("org.example.games.blocks");
			// Waits until the mapping service has switched to the new front game and found no map
			// for it.
			awaitKeyMap("org.example.games.blocks", false);
			press(phone, Message.INPUT_DOWN, 5, 0, 0);
			// Gives the dropped press time to arrive, so any key from it would show up before the
			// keyboard's key.
			Thread.sleep(300);
			KeyBoardParseJni.offer(new KeyBoardParseJni.KeyInfo(105, 1, 1, 0));
			assertKey(105, 1, 1);
		}
	}

	@Test
	public void aCatalogGameInFrontHasItsTemplateSentToTheConnectedPhoneAndLeavingItEndsTheGame() throws Exception {
		// The catalog must be seeded for the front game to be recognised and its template found.
		seedCatalog();
		// Starts with the hall itself in front, so the later switch to Racer is what triggers the
		// template.
		startInput(Host.app().getPackageName());
		try (Phone phone = new Phone("PhoneX").listen()) {
			phone.announce();
			Host.idleUntil(() -> PhoneConnectionTest.state("127.0.0.1") == ConnectSession.STATE_CONNECTED, 10000);

			foreground(RACER);
			// The stop frame ends the template exchange; the first five frames are the handshake,
			// then start, file and stop.
			Host.idleUntil(() -> phone.count(Message.STOP_CONFIG_UI) == 1, 10000);
			assertEquals(Arrays.asList(Message.GET_MOBILE_INFO, Message.SET_UDP_PORT, Message.START_CONFIG_UI,
					Message.SEND_UI_FILE, Message.STOP_CONFIG_UI), phone.types().subList(0, 5));
			Message.CommandData start = (Message.CommandData) phone.received.get(2);
			Message.CommandData template = (Message.CommandData) phone.received.get(3);
			assertEquals(10, start.Arguments1); // Racer's controller type
			// The start frame's text is 17 characters long and names the sent file as
			// 10_<text>.zip, whose content must equal the bundled assets/zip/10.zip.
			assertEquals(17, start.Text.length());
			assertEquals("10_" + start.Text + ".zip", template.Text);
			assertArrayEquals(Files.readAllBytes(Paths.get("assets/zip/10.zip")), template.Content);

			foreground(Host.app().getPackageName());
			// Bringing the hall back to the front sends one exit-game frame to the phone.
			Host.idleUntil(() -> phone.count(Message.EXIT_GAME) == 1, 10000);
		}
	}
}
