package com.privaria.project.gamehall.WaveBlazer.host;

import android.os.Environment;

import com.privaria.project.gamehall.WaveBlazer.service.CustomMouseService;
import com.privaria.project.gamehall.WaveBlazer.service.GameMappingService;
import com.privaria.project.gamehall.WaveBlazer.service.MobileConnectService;
import com.privaria.project.gamehall.WaveBlazer.service.MultiTouchService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.standin.ShopServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		Common.JSONDATAPATH = null;
		Common.installApkName = null;
		Common.installApkPackageName = null;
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
