/*
 * Tests drive the settings tab of the hall through Robolectric and read the results back from the
 * stored preferences. openSettings builds the splash, drains its recorded service starts, builds
 * MainActivity and presses D-pad up so the tab host switches to SystemsetActivity. It fills the
 * hall and settings fields that every helper reads, so each test must call it before anything
 * else. The theme test writes its zip before calling openSettings, so the theme list can show it
 * when the dialog opens.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.SystemsetActivity;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadActivity;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class SettingsTest extends HallTest {

	private MainActivity hall;
	private SystemsetActivity settings;
	/**
	 * Stored values are read back through the application context, so each assertion checks the
	 * saved setting and not only the checkbox.
	 */
	private final Context app = Host.app();

	/** The hall as a start opens it, then D-pad up from the home tab to the settings tab. */
	private void openSettings() {
		Robolectric.buildActivity(LogoStartActivity.class).setup();
		// Consumes the service starts that the splash recorded; the list itself is not checked
		// here.
		Host.startedServices();
		hall = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(KeyEvent.KEYCODE_DPAD_UP);
		// The current activity comes from the tab host's LocalActivityManager, which is the
		// activity started for the settings tab.
		settings = (SystemsetActivity) hall.getCurrentActivity();
	}

	/**
	 * Sends a full down and up pair, then runs the main looper so posted focus and tab changes
	 * have happened before the caller asserts.
	 */
	private void press(int keyCode) {
		hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int rowId) {
		settings.findViewById(rowId).performClick();
	}

	private boolean checked(int id) {
		return ((CheckBox) settings.findViewById(id)).isChecked();
	}

	/**
	 * The row's click opens a dialog, so the latest alert dialog is the one it opened; item is a
	 * zero-based list index.
	 */
	private void choose(int rowId, int item) {
		click(rowId);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void eachRowStoresItsSettingWithThePairsSwitchingEachOtherOff() {
		openSettings();
		click(R.id.layout_autorun);
		assertTrue(SystemSettingHelper.getAutoRun(app) && checked(R.id.cb_autorun));

		click(R.id.layout_autologin); // auto login needs the saved password
		assertTrue(SystemSettingHelper.getAutoLogin(app) && SystemSettingHelper.getSavePassword(app));
		// Clearing the saved password also clears auto login, so both settings and both checkboxes
		// are expected off.
		click(R.id.layout_savepassword);
		assertFalse(SystemSettingHelper.getSavePassword(app) || SystemSettingHelper.getAutoLogin(app));
		assertFalse(checked(R.id.cb_savepassword) || checked(R.id.cb_auto_login));

		click(R.id.layout_autoUpdate);
		assertTrue(SystemSettingHelper.getAutoUpdate(app) && checked(R.id.auto_update));
		click(R.id.layout_remindUpdate); // one update way at a time
		assertTrue(SystemSettingHelper.getRemindUpdate(app) && !SystemSettingHelper.getAutoUpdate(app));
		assertFalse(checked(R.id.auto_update));
		// Switching back to auto update turns remind update off again, so the two flags never hold
		// together.
		click(R.id.layout_autoUpdate);
		assertTrue(SystemSettingHelper.getAutoUpdate(app) && !SystemSettingHelper.getRemindUpdate(app));

		choose(R.id.layout_language_select, 1);
		choose(R.id.layout_resolution_select, 2);
		// Language and resolution are stored as the index of the chosen dialog item, here 1 and 2.
		assertEquals(1, SystemSettingHelper.getLanguage(app));
		assertEquals(2, SystemSettingHelper.getResolution(app));

		click(R.id.layout_myDownLoadGame);
		// startNext fails the test unless DownloadActivity is the next activity that the settings
		// activity started.
		Host.startNext(settings, DownloadActivity.class);
	}

	private static Bitmap backgroundOf(View view) {
		// Fails with a ClassCastException if the view's background is not a BitmapDrawable.
		return ((BitmapDrawable) view.getBackground()).getBitmap();
	}

	@Test
	public void aThemeZipIsListedByNameUnzippedAndAppliedAndDefaultRestoresTheHall() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a host with storage
		// FileOutputStream creates no parent folders, so the theme folder must exist before the
		// zip is written.
		new File(Common.SAVETHEME_ROOT_PATH).mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Common.SAVETHEME_ROOT_PATH + "ocean.zip"))) {
			// One entry named like the hall's drawable, filled with that drawable's bytes from the
			// project's resources.
			zip.putNextEntry(new ZipEntry("hall_center_bg.png"));
			zip.write(Files.readAllBytes(Paths.get("res/drawable/hall_center_bg.png")));
		}
		openSettings();
		View body = MainActivity.mainBody;
		// Before any theme is chosen, the hall body's background comes from the bundled resource.
		assertEquals(R.drawable.hall_center_bg, shadowOf(backgroundOf(body)).getCreatedFromResId());

		click(R.id.layout_mytheme);
		AlertDialog skins = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = skins.getListView().getAdapter();
		// Two rows: the default entry first, then one row for the single zip in the theme folder.
		assertEquals(2, rows.getCount());
		assertEquals(settings.getString(R.string.theme_default), ((TextView) rows.getView(0, null, null).findViewById(R.id.viewName)).getText());
		// The row shows the zip's file name without its extension.
		assertEquals("ocean", ((TextView) rows.getView(1, null, null).findViewById(R.id.viewName)).getText());
		shadowOf(skins).clickOnItem(1);
		// The chosen zip is expected to be unpacked into a skin folder under the app's data
		// directory.
		File skinImage = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/skin/hall_center_bg.png");
		assertTrue(skinImage.isFile());
		// After the choice, the background is loaded from the unpacked file's path rather than
		// from the resource.
		assertEquals(skinImage.getPath(), shadowOf(backgroundOf(body)).getCreatedFromPath());
		assertEquals("ocean.zip", SystemSettingHelper.getTheme(app));

		choose(R.id.layout_mytheme, 0);
		assertEquals(R.drawable.hall_center_bg, shadowOf(backgroundOf(body)).getCreatedFromResId());
		// Choosing the default row brings back the resource background and stores "ZIP" as the
		// theme.
		assertEquals("ZIP", SystemSettingHelper.getTheme(app));
	}

	/** The row in focus before each of twelve presses of the key (the settings have twelve rows). */
	private Set<Integer> walk(int keyCode) {
		// Ids go into a set, so 12 distinct ids show that each press reached a new row; a row that
		// kept focus would leave fewer.
		Set<Integer> rows = new HashSet<>();
		for (int row = 0; row < 12; row++) {
			// Focus is read before the press, so the row reached by the last press is not
			// recorded.
			rows.add(settings.getWindow().getDecorView().findFocus().getId());
			press(keyCode);
		}
		return rows;
	}

	@Test
	public void dpadWalksThroughAllRowsBothWaysAndStaysOnTheSettingsTabAtTheEnds() {
		openSettings();
		View first = settings.findViewById(R.id.layout_autorun);
		View last = settings.findViewById(R.id.hand_update);
		first.requestFocus();
		// The 12th recorded row is the last one, so the 12th press comes from the last row, and it
		// must keep focus there.
		assertEquals(12, walk(KeyEvent.KEYCODE_DPAD_DOWN).size());
		assertTrue(last.isFocused());
		assertEquals(12, walk(KeyEvent.KEYCODE_DPAD_UP).size());
		assertTrue(first.isFocused());
		// After the up walk the first row still has focus and tab index 2 is still current, so
		// pressing up on the first row did not switch tabs.
		assertEquals(2, hall.getTabHost().getCurrentTab());
	}
}
