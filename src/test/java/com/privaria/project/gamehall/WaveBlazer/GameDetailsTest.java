/*
 * Robolectric tests of the game details screen against a local test server and the host's fake
 * package manager. Each test builds catalog beans with game(), opens GameDetailsActivity on them,
 * and clicks its start and download buttons. Started activities are read from shadows, and queued
 * service starts are passed to DownloadService through forward(). The tests cover launching
 * installed games, the purchase check, the download list's pause, resume and cancel, both save
 * paths, and the bundled preinstalled game. Results are checked in GameDB tracks, toasts, dialogs
 * and installer intents.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.activity.BuyGameActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.GameDetailsActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadActivity;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadService;
import com.privaria.project.gamehall.WaveBlazer.download.GameDB;
import com.privaria.project.gamehall.WaveBlazer.download.GameObject;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.ImageUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class GameDetailsTest extends HallTest {

	/**
	 * The path the bundled racer APK is copied to. The last test compares this file with the
	 * asset's bytes and expects every installer intent for that game to point here.
	 */
	private static final String RACER_APK = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/apk/racer.apk";

	/** A catalog game as the sync stores it, its files on the server stand-in. */
	private GameListBeanAll game(int id, String name, double price) {
		// Every derived value follows the id. For id 2 the package is "org.example.games.g2", the
		// activity is "org.example.games.g2.MainActivity", and the files are img/game2.png and
		// apk/game2.apk on the test server. A price of 0 is what the tests use for a free game.
		GameListBeanAll game = new GameListBeanAll();
		game.setId(id);
		game.setName(name);
		game.setGoodsPrice(price);
		game.setIntroduction(name + " intro");
		game.setPackagename("org.example.games.g" + id);
		game.setActivityname("org.example.games.g" + id + ".MainActivity");
		game.setResolution1(server.url("img/game" + id + ".png"));
		game.setDownloadurl(server.url("apk/game" + id + ".apk"));
		return game;
	}

	private static GameDetailsActivity details(GameListBeanAll game) {
		// The bean travels under the "gamebean" extra, the same key MyGamesTest reads back from
		// the details intents the hall starts. setup() runs the activity through create, start and
		// resume before the buttons are read.
		Intent intent = new Intent(Host.app(), GameDetailsActivity.class).putExtra("gamebean", game);
		return Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
	}

	/** Installs the package on the host, with a launcher entry or without one. */
	private static void install(String packageName, boolean launcher) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(Host.app().getPackageManager()).installPackage(info);
		// Without a launcher only the package exists, so the details screen must fall back to the
		// bean's activity name. With one, a MAIN/LAUNCHER filter on packageName + ".Launcher"
		// gives the launch intent that the first test expects.
		if (launcher) {
			ComponentName entry = new ComponentName(packageName, packageName + ".Launcher");
			shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(entry);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(entry, filter);
		}
	}

	/** Waits for a dialog of exactly this class to show (the purchase check shows a progress one first). */
	private static <T extends Dialog> T awaitDialog(Class<T> type) {
		// The class is compared with ==, so a subclass or an earlier dialog of another type keeps
		// the wait going until the wanted one is the latest shown.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == type
				&& ShadowDialog.getLatestDialog().isShowing(), 10000);
		return type.cast(ShadowDialog.getLatestDialog());
	}

	private static void awaitStart(Activity from) {
		Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
	}

	/** Hands the service the start the app asked for last, as the system does. */
	private static void forward(ServiceController<?> service) {
		Intent last = null;
		// Drains every queued service start and keeps only the last one. If nothing was queued,
		// last stays null and that null is what gets passed on.
		for (Intent next; (next = shadowOf(Host.app()).getNextStartedService()) != null;) {
			last = next;
		}
		// Start id 2 is passed with flags 0 on each forward.
		service.withIntent(last).startCommand(0, 2);
	}

	/** A finger held on the row past the long-press time, then lifted. */
	private static void longPress(ListView list, View row) {
		long now = SystemClock.uptimeMillis();
		// The centre of the row, in the list's coordinates, since the events are dispatched to the
		// list.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past tap timeout plus long-press timeout plus 100 lets the long-press callback
		// run while the finger is still down; the UP after it ends the gesture.
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowState(ListView list) {
		// An empty list gives "", so the regex and prefix waits keep polling instead of failing on
		// a missing row.
		return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.downloadState)).getText().toString();
	}

	private static void assertInstallerGets(Intent install, String apk) {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, install.getData().getPath());
	}

	@Test
	public void anInstalledGameShowsItsCachedImageAndStartsByItsLaunchIntentThenIsRecent() throws Exception {
		startServer();
		GameListBeanAll blocks = game(2, "Blocks", 0);
		GameListModel.insertSingleGame(blocks, Host.app());
		// Fetches the image before the screen opens, so the details view can show it as a
		// BitmapDrawable.
		ImageUtils.URLToBitmap(blocks.getResolution1());
		install(blocks.getPackagename(), true);

		GameDetailsActivity details = details(blocks);
		assertTrue(((ImageView) details.findViewById(R.id.game_details_img)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Blocks intro", ((TextView) details.findViewById(R.id.game_introduce_msg)).getText().toString());
		// The package is installed, so download is off and only start is offered.
		assertFalse(details.findViewById(R.id.game_download_but).isEnabled());
		details.findViewById(R.id.start_game_but).performClick();

		Intent launch = shadowOf(details).getNextStartedActivity();
		assertEquals(new ComponentName(blocks.getPackagename(), blocks.getPackagename() + ".Launcher"), launch.getComponent());
		// Starting the game puts it at the head of the recent list.
		assertEquals(2, GameListModel.getRecentGameList(Host.app()).get(0).getId());
	}

	@Test
	public void aGameNotInstalledOffersDownloadAndOneWithoutLauncherStartsByItsActivityName() throws Exception {
		startServer();
		GameListBeanAll blocks = game(2, "Blocks", 0);
		GameDetailsActivity details = details(blocks);
		assertFalse(details.findViewById(R.id.start_game_but).isEnabled());
		assertTrue(details.findViewById(R.id.game_download_but).isEnabled());

		// This second screen is built after the install because the button states are read when
		// the screen is created.
		install(blocks.getPackagename(), false);
		details = details(blocks);
		details.findViewById(R.id.start_game_but).performClick();
		assertEquals(new ComponentName(blocks.getPackagename(), blocks.getActivityname()),
				shadowOf(details).getNextStartedActivity().getComponent());
	}

	@Test
	public void aFreeGameDownloadsWithProgressPausesResumesAndGoesToTheInstaller() throws Exception {
		// A 1000 delay on file responses keeps the download running long enough to see progress
		// and to pause it.
		startServer().setFileDelayMs(1000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameDetailsActivity details = details(game(2, "Blocks", 0));
		details.findViewById(R.id.game_download_but).performClick();
		awaitStart(details);

		DownloadActivity downloads = Host.startNext(details, DownloadActivity.class);
		ServiceController<DownloadService> service = Host.createService(DownloadService.class);
		forward(service);
		ListView list = downloads.findViewById(R.id.download_listview);
		// "[1-9]" requires the progress text to start with a nonzero digit, so the wait ends only
		// once bytes have arrived.
		Host.idleUntil(() -> rowState(list).matches("Downloading [1-9].*"), 10000);

		// Each row click queues a service start, which forward() then hands to the service.
		list.performItemClick(list.getChildAt(0), 0, 0); // pause
		forward(service);
		Host.idleUntil(() -> rowState(list).startsWith("Paused"), 5000);
		list.performItemClick(list.getChildAt(0), 0, 0); // resume
		forward(service);
		String done = details.getString(R.string.track_downloaded_successfully, "Blocks");
		// The row leaving the list and the success toast together mark the end of the download.
		Host.idleUntil(() -> list.getAdapter().getCount() == 0 && done.equals(ShadowToast.getTextOfLatestToast()), 10000);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the downloaded tab opens

		list.getChildAt(0).findViewById(R.id.install_btn).performClick();
		Intent install = shadowOf(Host.app()).getNextStartedActivity();
		// The saved file is named by game id, here 2 + ".apk" under the sdcard path.
		assertInstallerGets(install, Common.DOWNLOAD_SDCARD_PATH + "2.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/apk/game2.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void anUnpaidPricedGameOffersTheBuyDialogAPaidOneDownloadsAndAFailedCheckDownloadsNothing() throws Exception {
		startServer();
		// The purchase check below is made for this device login, which is also the account
		// markPaid uses.
		PayInfo.TVLogin(Host.app()); // the device login: tvbox01
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameDetailsActivity details = details(game(3, "Night Drift", 6));

		details.findViewById(R.id.game_download_but).performClick();
		Dialog buy = awaitDialog(GameDetailsActivity.MyDialog.class);
		assertEquals(details.getString(R.string.non_purchased_goods), ((TextView) buy.findViewById(R.id.buyMsg)).getText().toString());
		buy.findViewById(R.id.buyBut).performClick();
		Intent buyGame = shadowOf(details).getNextStartedActivity();
		assertEquals(BuyGameActivity.class.getName(), buyGame.getComponent().getClassName());
		assertEquals(3, buyGame.getIntExtra(BuyGameActivity.BUY_GAME_ID, 0));
		// The delta of 0 requires the price extra to be exactly the bean's 6.0.
		assertEquals(6.0, buyGame.getDoubleExtra(BuyGameActivity.BUY_GAME_IRMB, 0), 0);

		server.markPaid("tvbox01", 3);
		details.findViewById(R.id.game_download_but).performClick();
		awaitStart(details);
		assertEquals(DownloadActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// isExsitTrack gives -1 when a game has no track. 3 is the value a newly queued track
		// reports here and after a re-download.
		assertEquals(3, new GameDB(Host.app()).isExsitTrack(3));

		// With the server down the purchase check fails: only the error toast appears, no screen
		// starts and no track is written.
		server.setDown(true);
		GameDetailsActivity marbleMaze = details(game(4, "Marble Maze", 3));
		marbleMaze.findViewById(R.id.game_download_but).performClick();
		Host.idleUntil(() -> marbleMaze.getString(R.string.checkGamepurchaError).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf(marbleMaze).getNextStartedActivity());
		assertEquals(-1, new GameDB(Host.app()).isExsitTrack(4));
	}

	@Test
	public void aDownloadedGameAsksBeforeDownloadingAgainAndCancelRemovesTheRunningTrack() throws Exception {
		startServer().setFileDelayMs(1000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameDB db = new GameDB(Host.app());
		GameObject done = new GameObject();
		done.setId(2);
		done.setName("Blocks");
		db.insert(done);
		// The status is set through update() after insert(), so the stored row carries
		// downloadstatus 1, the state the details screen reads as already downloaded.
		done.setDownloadstatus(1);
		db.update(done);

		GameDetailsActivity details = details(game(2, "Blocks", 0));
		details.findViewById(R.id.game_download_but).performClick();
		AlertDialog ask = awaitDialog(AlertDialog.class);
		assertEquals("Blocks has been downloaded. Download it again?", shadowOf(ask).getMessage().toString());
		ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, db.isExsitTrack(2));

		// DOWNLOADSTATUSKEY 2 opens the download list on the tab with running tracks.
		Intent open = new Intent(Host.app(), DownloadActivity.class).putExtra(DownloadActivity.DOWNLOADSTATUSKEY, 2);
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
		ServiceController<DownloadService> service = Host.createService(DownloadService.class);
		forward(service);
		ListView list = downloads.findViewById(R.id.download_listview);
		Host.idleUntil(() -> rowState(list).matches("Downloading [1-9].*"), 10000);
		longPress(list, list.getChildAt(0));
		assertNull(shadowOf(Host.app()).peekNextStartedService()); // the long press asks; it doesn't pause
		// Confirming the cancel queues the service start that forward() delivers; after it the
		// row, the track and the partial file are all gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		forward(service);

		assertEquals(0, list.getAdapter().getCount());
		assertEquals(-1, db.isExsitTrack(2));
		assertFalse(new File(Common.DOWNLOAD_SDCARD_PATH + "2.apk").exists());
	}

	@Test
	public void withoutStorageTheSdcardSavePathRefusesAndThePrivateOneDownloads() throws Exception {
		startServer();
		// External storage is left unmounted here, so the default sdcard save path is refused with
		// a toast and no track.
		GameDetailsActivity details = details(game(2, "Blocks", 0));
		details.findViewById(R.id.game_download_but).performClick();
		Host.idleUntil(() -> details.getString(R.string.sdcard_disabled).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(-1, new GameDB(Host.app()).isExsitTrack(2));

		// Save path 1 selects the app's private directory, which needs no external storage.
		SystemSettingHelper.setSavePath(Host.app(), 1);
		details.findViewById(R.id.game_download_but).performClick();
		awaitStart(details);
		Host.runService(DownloadService.class);
		String done = details.getString(R.string.track_downloaded_successfully, "Blocks");
		Host.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000); // the download's last step
		// The stored download path is the private path plus the id-named file.
		assertEquals(Common.DOWNLOAD_SELF_PATH + "2.apk", new GameDB(Host.app()).getAllDownloaded().get(0).getDownloadpath());
		assertTrue(new File(Common.DOWNLOAD_SELF_PATH + "2.apk").length() > 0);
	}

	@Test
	public void theHallOffersTheMissingPreinstalledGameAndItsAdOpensItsDetailsWhoseInstallHandsOverTheBundledApk() throws Exception {
		Host.runService(TimingUpdateDataToDBService.class); // copies the bundled APKs
		Host.idleUntil(() -> new File(RACER_APK).length() > 0, 10000);
		// The copied file must equal the bundled asset byte for byte, whatever its file name.
		assertArrayEquals(Files.readAllBytes(new File("assets/apk/racer.wav").toPath()), Files.readAllBytes(new File(RACER_APK).toPath()));

		MainActivity hall = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening the hall while the game is not installed shows a dialog, and its positive button
		// hands the bundled APK to the installer.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertInstallerGets(shadowOf(Host.app()).getNextStartedActivity(), RACER_APK);

		hall.findViewById(R.id.ads).performClick();
		Intent ad = shadowOf((Activity) hall).getNextStartedActivity();
		// The ad's intent carries preinstallgame true, so the details screen built from that same
		// intent offers the bundled file instead of a server download.
		assertTrue(ad.getBooleanExtra("preinstallgame", false));
		GameDetailsActivity details = Robolectric.buildActivity(GameDetailsActivity.class, ad).setup().get();
		assertEquals("Race on the TV with a phone as the wheel.", ((TextView) details.findViewById(R.id.game_introduce_msg)).getText().toString());
		details.findViewById(R.id.game_download_but).performClick();
		assertInstallerGets(shadowOf(Host.app()).getNextStartedActivity(), RACER_APK);

		install("org.example.games.racer", true);
		// Once the package is installed, a new hall must show no further dialog, so the
		// shown-dialog count stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
