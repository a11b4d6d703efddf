/*
 * Robolectric tests of the hall's main shell, MainActivity, driven by key events, options-menu
 * clicks and buttons. One test walks the D-pad tab cycle and the menu and help targets. The other
 * checks that back on the home tab asks before exiting, and that exiting stops the service the
 * update reminder started.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.privaria.project.gamehall.WaveBlazer.activity.AboutActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.DevicesManagerMainActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.SystemsetActivity;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadActivity;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.update.UpdateService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HallShellTest extends HallTest {

	private MainActivity openHall() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void press(MainActivity hall, int keyCode) {
		// A full key press is a DOWN followed by an UP; dispatching both keeps any handler that
		// waits for the release in step.
		hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void dpadSwitchesTabsAndMenuAndHelpOpenTheirScreens() {
		MainActivity hall = openHall();
		press(hall, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(hall.getCurrentActivity() instanceof DevicesManagerMainActivity);
		press(hall, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(hall.getCurrentActivity() instanceof SystemsetActivity);
		press(hall, KeyEvent.KEYCODE_DPAD_DOWN);
		// A third DPAD_DOWN wraps past the last tab back to tab 0.
		assertEquals(0, hall.getTabHost().getCurrentTab());

		// Menu items 0, 1 and 2 open system settings, the download list and the about screen, in
		// that order.
		shadowOf((Activity) hall).clickMenuItem(0);
		Host.startNext(hall, SystemsetActivity.class);
		shadowOf((Activity) hall).clickMenuItem(1);
		assertEquals(DownloadActivity.class.getName(), shadowOf((Activity) hall).getNextStartedActivity().getComponent().getClassName());
		shadowOf((Activity) hall).clickMenuItem(2);
		Host.startNext(hall, AboutActivity.class);

		hall.findViewById(R.id.bt_help).performClick();
		Intent browser = shadowOf((Activity) hall).getNextStartedActivity();
		// The help button opens a view intent whose data is the URI held in R.string.help.
		assertEquals(Uri.parse(hall.getString(R.string.help)), browser.getData());
	}

	@Test
	public void backOnTheHomeTabAsksThenExitsAndStopsTheServices() {
		// With the update reminder on, opening the hall starts UpdateService and records it in
		// Common.service, so there is a service for exit to stop.
		SystemSettingHelper.setRemindUpdate(Host.app(), true);
		MainActivity hall = openHall();
		Host.idleUntil(() -> !Common.service.isEmpty(), 5000); // the remind-update check started UpdateService

		press(hall, KeyEvent.KEYCODE_BACK);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.dialog_positive).performClick();

		assertTrue(hall.isFinishing());
		// Confirming the exit dialog both finishes the hall and stops UpdateService.
		assertEquals(UpdateService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
	}
}
