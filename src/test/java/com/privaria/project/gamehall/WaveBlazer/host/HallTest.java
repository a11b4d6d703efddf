package com.privaria.project.gamehall.WaveBlazer.host;

import android.app.Service;
import android.os.Environment;

import com.privaria.project.gamehall.WaveBlazer.activity.GamesCenterActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.GamesChildCenterActivity;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.service.CustomMouseService;
import com.privaria.project.gamehall.WaveBlazer.service.GameMappingService;
import com.privaria.project.gamehall.WaveBlazer.service.MobileConnectService;
import com.privaria.project.gamehall.WaveBlazer.service.MultiTouchService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.HttpPostUtils;
import com.privaria.standin.ShopServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Properties;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * A run of the hall on a fresh host: the app's static state and its files on this machine are cleared first
 * (Robolectric keeps loaded classes between tests), and a started server stand-in is stopped afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HallTest {

	protected ShopServer server;

	@Before
	public void freshHost() {
		Common.USERBEAN = null;
		Common.SERVICESKIP = 0;
		Common.ANIMASKIP = 0;
		Common.service.clear();
		Common.gameBack = false;
		Common.needUpdate = false;
		GamesChildCenterActivity.NOWPAGE = 0;
		setStatic(GamesCenterActivity.class, "nowPosition", 0);
		setStatic(GamesCenterActivity.class, "lastPosition", 0);
		setStatic(HttpPostUtils.class, "settings", null); // the preferences of an earlier run's application
		ConnectManager.removeAllDevices(); // phone sessions are kept in a static registry
		GameMappingService.checkServiceState = false;
		CustomMouseService.checkServiceState = false;
		MultiTouchService.checkServiceState = false;
		MobileConnectService.checkServiceState = false;
		delete(new File(Common.INSTALL_STATIONGAMW_PATH));
		delete(new File(Common.DOWNLOAD_SDCARD_PATH));
		delete(new File(Environment.getDataDirectory(), "data/com.privaria.project.gamehall.WaveBlazer/skin"));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * The process ends with the run: the services it created end (their download threads stop) and their
	 * timers stop firing (a timer task of theirs that later schedules on one ends its thread with "Timer already
	 * cancelled").
	 */
	@After
	public void endServices() throws IllegalAccessException {
		for (ServiceController<? extends Service> controller : Host.services) {
			Service service = controller.get();
			for (Field field : service.getClass().getDeclaredFields()) {
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					Timer timer = (Timer) field.get(service);
					if (timer != null) {
						timer.cancel();
					}
				}
			}
			controller.destroy();
		}
		Host.services.clear();
	}

	private static void setStatic(Class<?> owner, String name, Object value) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the server stand-in where the app's "server" setting points. */
	protected ShopServer startServer() throws IOException {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream("assets/config.xml")) {
			config.loadFromXML(in);
		}
		server = ShopServer.start(new URL(config.getProperty("server")).getPort());
		return server;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
