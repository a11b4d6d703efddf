package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.model.ADsModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameTypeModel;
import com.privaria.project.gamehall.WaveBlazer.model.MobileControlTPModel;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBService;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.ImageUtils;
import com.privaria.project.gamehall.WaveBlazer.view.HotGamesView;
import com.privaria.standin.ShopServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J8 catalog sync (Settings → data update), on a TV's screen. */
@Config(qualifiers = "w1280dp-h720dp")
public class CatalogTest extends HallTest {

	private TimingUpdateDataToDBService sync;

	@Test
	public void dataUpdateBringsTheServersCatalogIntoTheDatabaseFilesAndHome() throws IOException {
		startServer();
		MainActivity hall = openHall();
		dataUpdate(hall);

		Context app = Host.app();
		List<String> categories = new ArrayList<>();
		for (CategoryBean category : GameTypeModel.getAllGameType(app)) {
			categories.add(category.getCategoryname());
		}
		assertEquals(List.of("Racing", "Puzzle", HotGamesView.HOTLISTNAME, "Action"), categories);
		assertEquals(8, GameListModel.getAllMyGameList(app).size());
		GameListBeanAll nightDrift = GameListModel.getAllMyGameListById(3, app);
		assertEquals(server.url("apk/game3.apk"), nightDrift.getDownloadurl());
		assertTrue(ImageUtils.getSDToBitmap(app, nightDrift.getResolution1()) != null);
		assertArrayEquals(served("xml/keymap_pad.xml"), saved(Common.SAVEXML_ROOT_PATH + "org.example.games.nightdrift.xml"));
		assertArrayEquals(served("zip/tpl11.zip"), saved(Common.SAVEZIP_ROOT_PATH + "11.zip"));
		assertEquals("Wheel", MobileControlTPModel.getEntityByID(app, 11).getMobiletplname());
		assertTrue(ADsModel.getADsByCategory(1, app).getContent().contains(server.url("img/ad_inner.png")));

		ViewPager pages = hall.getCurrentActivity().findViewById(R.id.gamecenter_body);
		assertEquals(2, pages.getAdapter().getCount()); // the hot games, then Racing, Puzzle and Action
		assertEquals(3, categoryGrid(pages).getAdapter().getCount());
	}

	@Test
	public void dataUpdateWithTheServerUnreachableEndsAndKeepsTheSeededCatalog() {
		MainActivity hall = openHall();
		dataUpdate(hall);

		assertEquals(2, GameTypeModel.getAllGameType(Host.app()).size());
		assertEquals(2, GameListModel.getAllMyGameList(Host.app()).size());
		ViewPager pages = hall.getCurrentActivity().findViewById(R.id.gamecenter_body);
		assertEquals(1, pages.getAdapter().getCount());
		assertEquals(2, categoryGrid(pages).getAdapter().getCount());
	}

	@Test
	public void aSecondUpdateFetchesOnlyTheChangedGameList() throws IOException {
		startServer();
		MainActivity hall = openHall();
		dataUpdate(hall);
		server.addGame(9, 2, "Tiles");
		int lists = server.calls("getgamelist").size();
		int details = server.calls("getgoodsdetail").size();
		dataUpdate(hall);

		List<ShopServer.Call> listCalls = server.calls("getgamelist");
		assertEquals(1, listCalls.size() - lists);
		assertEquals("2", listCalls.get(lists).params.get("categoryid"));
		assertEquals(3, server.calls("getgoodsdetail").size() - details); // Blocks, Marble Maze, Tiles
		assertEquals("Tiles", GameListModel.getAllMyGameListById(9, Host.app()).getName());
	}

	/** The splash as a start runs it, the update service it started run by the host, then the hall. */
	private MainActivity openHall() {
		LogoStartActivity splash = Robolectric.buildActivity(LogoStartActivity.class).setup().get();
		Host.startedServices();
		sync = Host.runService(TimingUpdateDataToDBService.class);
		Host.idleUntil(splash::isFinishing, 20000);
		return Host.startNext(splash, MainActivity.class);
	}

	/** Settings → data update; the running update service gets the start and runs to its end; back home. */
	private void dataUpdate(MainActivity hall) {
		hall.findViewById(R.id.bt_systemsetting).performClick();
		hall.getCurrentActivity().findViewById(R.id.data_update).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertTrue(Host.startedServices().contains(TimingUpdateDataToDBService.class.getName()));
		int templateLists = server == null ? 0 : server.calls("mobiletpllist").size();
		sync.onStartCommand(new Intent(Host.app(), TimingUpdateDataToDBService.class), 0, 2);
		Host.idleUntil(() -> !spinner.isShowing(), 20000);
		if (server != null) {
			Host.idleUntil(() -> server.calls("mobiletpllist").size() > templateLists && !Common.MYOWNLOCKS.isLocked(), 20000);
		}
		hall.findViewById(R.id.bt_gamecenter).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static GridView categoryGrid(ViewPager pages) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (!(pages.getChildAt(i) instanceof HotGamesView)) {
				return pages.getChildAt(i).findViewById(R.id.myGrid);
			}
		}
		throw new AssertionError("no category page");
	}

	private static byte[] served(String file) throws IOException {
		return Files.readAllBytes(Paths.get("stubs/server/files", file));
	}

	private static byte[] saved(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}
}
