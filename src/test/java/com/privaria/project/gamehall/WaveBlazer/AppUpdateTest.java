/*
 * Tests the hall's self-update paths against a server that by default offers version 2 to an app
 * of version 1. One path offers the update through UpdateSoftActivity and fetches it with the
 * download manager, one is the manual check in settings, and one is auto-update through
 * UpdateDialogActivity and update.DownloadService. Robolectric only records services that
 * activities start, so Host.startedServices and Host.runService run UpdateService and the download
 * services by hand, and waits poll until their activities or toasts appear.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.UpdateDialogActivity;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadActivity;
import com.privaria.project.gamehall.WaveBlazer.download.GameDB;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.update.DownloadService;
import com.privaria.project.gamehall.WaveBlazer.update.UpdateService;
import com.privaria.project.gamehall.WaveBlazer.update.UpdateSoftActivity;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppUpdateTest extends HallTest {

	/**
	 * The served APK is read here to compare byte for byte with what each download saved.
	 */
	private static final String SERVED_APK = "stubs/server/files/apk/hall-update.apk";

	/** The hall as a start opens it; its update check (auto or remind) started UpdateService, which the host runs. */
	private MainActivity openHallAndRunTheUpdateCheck() {
		// The splash runs first, as on a real start, before the hall opens.
		Robolectric.buildActivity(LogoStartActivity.class).setup();
		Host.startedServices();
		MainActivity hall = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The hall's update check (auto or remind) starts UpdateService; the wait confirms that
		// start before running the service.
		Host.idleUntil(() -> Host.startedServices().contains(UpdateService.class.getName()), 5000);
		Host.runService(UpdateService.class);
		// Running the service ends when it starts an activity from the application: the offer or
		// the dialog.
		Host.idleUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 10000);
		return hall;
	}

	@Test
	public void remindUpdateOffersTheNewerVersionAndOkDownloadsItInTheDownloadManager() throws IOException {
		startServer(); // version 2 against the app's 1
		SystemSettingHelper.setRemindUpdate(Host.app(), true);
		openHallAndRunTheUpdateCheck();

		// A null source takes the activity started from the application context rather than from
		// another activity.
		UpdateSoftActivity offer = Host.startNext(null, UpdateSoftActivity.class);
		// The offer shows the new version's name, "1.1", after the label.
		assertEquals(offer.getString(R.string.app_newVersionname) + "1.1", ((TextView) offer.findViewById(R.id.app_new_version)).getText().toString());
		offer.findViewById(R.id.ok_bt).performClick();
		Host.startNext(offer, DownloadActivity.class);
		// This is download.DownloadService, which backs the download manager and is not the update
		// package's DownloadService.
		Host.runService(com.privaria.project.gamehall.WaveBlazer.download.DownloadService.class);
		GameDB tracks = new GameDB(Host.app());
		String done = offer.getString(R.string.track_downloaded_successfully, offer.getString(R.string.app_name));
		Host.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000); // the download's last step
		// The app's own download is tracked under id -2, and isExsitTrack returns 1 for it.
		assertEquals(1, tracks.isExsitTrack(-2));
		assertArrayEquals(Files.readAllBytes(Paths.get(SERVED_APK)), Files.readAllBytes(Paths.get(tracks.getGame(-2).getDownloadpath())));
	}

	@Test
	public void checkUpdateRowSaysLatestForAnEqualVersionAndOffersAHigherOne() throws IOException {
		// Version 1 equals the app's, so the manual check toasts latest_version and starts no
		// activity.
		startServer().setVersion(1);
		Robolectric.buildActivity(LogoStartActivity.class).setup();
		MainActivity hall = Robolectric.buildActivity(MainActivity.class).setup().get();
		hall.findViewById(R.id.bt_systemsetting).performClick();
		hall.getCurrentActivity().findViewById(R.id.hand_update).performClick();
		Host.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);
		assertEquals(hall.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());

		// With version 2 served, the next click toasts update_gameCenter_version and starts the
		// offer.
		server.setVersion(2);
		hall.getCurrentActivity().findViewById(R.id.hand_update).performClick();
		// The first toast still counts, so the wait is for a second one.
		Host.idleUntil(() -> ShadowToast.shownToastCount() > 1, 10000);
		assertEquals(hall.getString(R.string.update_gameCenter_version), ShadowToast.getTextOfLatestToast());
		Host.startNext(null, UpdateSoftActivity.class);
	}

	@Test
	public void autoUpdateOpensTheUpdateDialogWhoseDownloadIsNotInstalledUnlessSignedAsTheApp() throws IOException {
		startServer();
		SystemSettingHelper.setAutoUpdate(Host.app(), true);
		openHallAndRunTheUpdateCheck();

		UpdateDialogActivity prompt = Host.startNext(null, UpdateDialogActivity.class);
		prompt.findViewById(R.id.ok_bt).performClick();
		Intent download = shadowOf(prompt).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		// The recorded intent is started on a service built by hand with startId 1, because
		// Robolectric does not run it.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Host.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);
		File apk = new File(Common.DOWNLOAD_SELF_PATH, "hall-update.apk");
		assertArrayEquals(Files.readAllBytes(Paths.get(SERVED_APK)), Files.readAllBytes(apk.toPath()));
		// The file arrives intact, yet the hall toasts downloadfail.
		assertEquals(prompt.getString(R.string.downloadfail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).peekNextStartedActivity()); // the stand-in's APK isn't the app's: no installer
	}
}
