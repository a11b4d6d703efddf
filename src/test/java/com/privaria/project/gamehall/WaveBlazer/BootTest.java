/*
 * Checks what the boot-completed broadcast starts. Without autorun it starts five background
 * services in a fixed order and no activity; with autorun it also starts the LogoStartActivity
 * splash. Between the two boots the first service is run by hand until Common.SERVICESKIP reaches
 * 2.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.service.CustomMouseService;
import com.privaria.project.gamehall.WaveBlazer.service.GameMappingService;
import com.privaria.project.gamehall.WaveBlazer.service.MobileConnectService;
import com.privaria.project.gamehall.WaveBlazer.service.MultiTouchService;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

import java.util.Arrays;

import org.junit.Test;

public class BootTest extends HallTest {

	/**
	 * Idling the main looper lets the boot receiver run before anything is checked.
	 */
	private static void boot() {
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsServicesThatRunWithoutTheSplashAndTheSplashOnlyWithAutorun() {
		boot();
		// Without autorun the boot starts no activity, only the services listed below.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		assertEquals(Arrays.asList(TimingUpdateDataToDBService.class.getName(), GameMappingService.class.getName(),
				CustomMouseService.class.getName(), MultiTouchService.class.getName(), MobileConnectService.class.getName()),
				Host.startedServices());
		Host.runService(TimingUpdateDataToDBService.class);
		Host.idleUntil(() -> Common.SERVICESKIP == 2, 20000); // the first-run seeding is done

		// With autorun on, the same broadcast also starts the splash.
		SystemSettingHelper.SetAutoRun(Host.app(), true);
		boot();
		Host.startNext(null, LogoStartActivity.class);
	}
}
