/*
 * Follows a first and a second launch through the app's start screens. The launcher intent opens
 * Intro, and three left swipes finish it. Intro starts the splash, and the splash starts four
 * services in a fixed order. Running the timing service then lets the splash finish within 20
 * seconds and open the hall, whose home tab shows two categories. A second launch with the same
 * intent finishes Intro at once and goes straight to the splash.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.privaria.project.gamehall.WaveBlazer.activity.GamesCenterActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.Intro;
import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.service.CustomMouseService;
import com.privaria.project.gamehall.WaveBlazer.service.GameMappingService;
import com.privaria.project.gamehall.WaveBlazer.service.MultiTouchService;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends HallTest {

	@Test
	public void launcherShowsIntroOnceThenSplashSeedsAndOpensTheHall() throws IOException {
		// The intent the system would use for the app's launcher entry, so Intro is reached as a
		// real start reaches it.
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		Intro intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
		for (int page = 0; page < 3; page++) {
			// Intro is expected to stay open until the last of the three swipes.
			assertTrue(!intro.isFinishing());
			Host.swipeLeft(intro.findViewById(R.id.flIntro));
		}
		assertTrue(intro.isFinishing());

		LogoStartActivity splash = Host.startNext(intro, LogoStartActivity.class);
		// The service names are compared as an ordered list, so the order of the starts matters
		// too.
		assertEquals(Arrays.asList(CustomMouseService.class.getName(), GameMappingService.class.getName(),
				MultiTouchService.class.getName(), TimingUpdateDataToDBService.class.getName()), Host.startedServices());
		Host.runService(TimingUpdateDataToDBService.class);
		// The splash finishes on its own thread's work, so the looper is polled until then, for at
		// most 20 seconds.
		Host.idleUntil(splash::isFinishing, 20000);
		// the bundled game is copied out for installing: no other app may write it or its folders
		for (String path : new String[] {Common.INSTALL_STATIONGAMW_PATH, Common.INSTALL_TEMP_PATH, Common.INSTALL_TEMP_PATH + Common.installApkName[0] + ".apk"}) {
			// The path is the assertion message, so a failure names the file or folder that others
			// may write.
			assertTrue(path, !Files.getPosixFilePermissions(Paths.get(path)).contains(PosixFilePermission.OTHERS_WRITE));
		}

		MainActivity hall = Host.startNext(splash, MainActivity.class);
		GamesCenterActivity home = (GamesCenterActivity) hall.getCurrentActivity();
		// The first page of the home tab's pager holds the category grid.
		GridView categories = (GridView) ((android.support.v4.view.ViewPager) home.findViewById(R.id.gamecenter_body))
				.getChildAt(0).findViewById(R.id.myGrid);
		assertEquals(2, categories.getAdapter().getCount());

		// a second launch skips the intro
		Intro again = Robolectric.buildActivity(Intro.class, launch).setup().get();
		// Intro finishes during setup on the second launch but still hands over to the splash.
		assertTrue(again.isFinishing());
		Host.startNext(again, LogoStartActivity.class);
	}
}
