/*
 * Checks the usage counts that the splash posts to the server started by startServer. Three splash
 * launches run in turn: the first is expected to post one install count, and the later two one
 * start count each. Each wait polls the main looper until the server has recorded the expected
 * posts. The install post's game id and its uuid, which must match the start posts', are checked
 * last.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J24: the splash's usage counts reach the statistics server. */
public class StatisticsTest extends HallTest {

	@Test
	public void theSplashPostsTheInstallCountOnceThenAStartCountEachLaunch() throws IOException {
		startServer();
		// The same private preferences file the app writes isFirstRun into, read here to see when
		// the install count was sent.
		SharedPreferences settings = Host.app().getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		Robolectric.buildActivity(LogoStartActivity.class).setup();
		Host.idleUntil(() -> settings.getBoolean("isFirstRun", false), 5000); // the install count is marked sent
		Robolectric.buildActivity(LogoStartActivity.class).setup();
		// A start count is waited for after each further launch, so the count rises by exactly one
		// per launch.
		Host.idleUntil(() -> server.statPosts("startcount").size() == 1, 5000);
		Robolectric.buildActivity(LogoStartActivity.class).setup();
		Host.idleUntil(() -> server.statPosts("startcount").size() == 2, 5000);

		assertEquals(1, server.statPosts("installcount").size());
		Map<String, String> install = server.statPosts("installcount").get(0);
		assertEquals("1", install.get("gameid")); // the config's game id
		// The install post and the later start post carry the same uuid, so one device keeps its
		// id across launches.
		assertEquals(install.get("uuid"), server.statPosts("startcount").get(1).get("uuid"));
	}
}
