/*
 * Tests the catalog sync and the screens it feeds. The sync runs from Settings → data update into
 * the database, the files on storage and the hall's home; the home is a pager of a hot-games page
 * and category pages, each category opens its own game list, two special categories act on their
 * own, and a pop-up ad shows over the hall. openHall runs the splash and keeps the
 * TimingUpdateDataToDBService it starts in the sync field. dataUpdate then gives that same
 * instance the start the settings button asks for and waits for the sync to end, so openHall must
 * run before dataUpdate. The qualifiers fix a 1280x720 dp screen, so the page and grid sizes
 * asserted below hold.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.privaria.project.gamehall.WaveBlazer.activity.GameDetailsActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.GamesCenterActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.GamesChildCenterActivity;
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
import org.robolectric.shadows.ShadowToast;

/** J8 catalog sync (Settings → data update), J2 hall home pages, J3 a category's game list, on a TV's screen. */
@Config(qualifiers = "w1280dp-h720dp")
public class CatalogTest extends HallTest {

	/**
	 * Set only by openHall; dataUpdate calls into it and would throw if openHall had not run.
	 */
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
		// Categories come back in stored order, with the hot list's name third.
		assertEquals(List.of("Racing", "Puzzle", HotGamesView.HOTLISTNAME, "Action"), categories);
		assertEquals(8, GameListModel.getAllMyGameList(app).size());
		GameListBeanAll nightDrift = GameListModel.getAllMyGameListById(3, app);
		assertEquals(server.url("apk/game3.apk"), nightDrift.getDownloadurl());
		// Each game's resolution image is saved to storage and can be read back as a bitmap.
		assertTrue(ImageUtils.getSDToBitmap(app, nightDrift.getResolution1()) != null);
		// Key-map XML is saved under the game's package name, and control-template zips under the
		// template id.
		assertArrayEquals(served("xml/keymap_pad.xml"), saved(Common.SAVEXML_ROOT_PATH + "org.example.games.nightdrift.xml"));
		assertArrayEquals(served("zip/tpl11.zip"), saved(Common.SAVEZIP_ROOT_PATH + "11.zip"));
		assertEquals("Wheel", MobileControlTPModel.getEntityByID(app, 11).getMobiletplname());
		assertTrue(ADsModel.getADsByCategory(1, app).getContent().contains(server.url("img/ad_inner.png")));

		ViewPager pages = hall.getCurrentActivity().findViewById(R.id.gamecenter_body);
		assertEquals(2, pages.getAdapter().getCount()); // the hot games, then Racing, Puzzle and Action
		// The category page's grid shows three cells, one each for Racing, Puzzle and Action.
		assertEquals(3, categoryGrid(pages).getAdapter().getCount());
	}

	@Test
	public void dataUpdateWithTheServerUnreachableEndsAndKeepsTheSeededCatalog() {
		MainActivity hall = openHall();
		dataUpdate(hall);

		// With no server reachable the sync still ends, and the seeded catalog stays: two
		// categories, two games and a single page with two cells.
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
		// Counts taken before the second sync, so the differences below measure only that sync.
		int lists = server.calls("getgamelist").size();
		int details = server.calls("getgoodsdetail").size();
		dataUpdate(hall);

		List<ShopServer.Call> listCalls = server.calls("getgamelist");
		assertEquals(1, listCalls.size() - lists);
		// Only category 2, where game 9 was added, has its list fetched again.
		assertEquals("2", listCalls.get(lists).params.get("categoryid"));
		assertEquals(3, server.calls("getgoodsdetail").size() - details); // Blocks, Marble Maze, Tiles
		assertEquals("Tiles", GameListModel.getAllMyGameListById(9, Host.app()).getName());
	}

	@Test
	public void homeShowsTheHotGamesAndCategoryPagesAndACategoryOpensItsList() throws IOException {
		startServer();
		for (int id = 9; id <= 16; id++) {
			server.addGame(id, 3, "Hot " + id); // ten hot games: more than a page
		}
		for (int id = 5; id <= 11; id++) {
			server.addCategory(id, "Extra " + id); // ten categories besides the hot page: two pages
		}
		MainActivity hall = openHall();
		dataUpdate(hall);
		GamesCenterActivity home = (GamesCenterActivity) hall.getCurrentActivity();
		ViewPager pages = home.findViewById(R.id.gamecenter_body);
		// Three pages: the hot page and two category pages, matched by three indicator dots.
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.layout_gamecenter_ball)).getChildAt(0)).getChildCount());
		GridView hot = ((HotGamesView) pages.getChildAt(0)).findViewById(R.id.myGrid);
		// The ten hot games do not all fit: the hot page's grid holds nine cells.
		assertEquals(9, hot.getAdapter().getCount());
		// Cell 1 starts GameDetailsActivity with the game as the serializable "gamebean" extra.
		click(hot, 1);
		Intent details = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Star Miner", ((GameListBeanAll) details.getSerializableExtra("gamebean")).getName());

		View left = home.findViewById(R.id.flipleft);
		View right = home.findViewById(R.id.flipright);
		// The left arrow is hidden on the first page; two right clicks reach the last page, where
		// only the left arrow shows.
		assertEquals(View.GONE, left.getVisibility());
		right.performClick();
		right.performClick();
		idle();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());
		// The last page holds one cell, the tenth extra category, so it is found by its cell count
		// rather than by pager position.
		click(gridWithCells(pages, 1), 0);
		GamesChildCenterActivity list = (GamesChildCenterActivity) hall.getCurrentActivity();
		assertTrue(((TextView) list.findViewById(R.id.gamecenter_child_title)).getText().toString().endsWith("Extra 11"));

		// Back: the home is rebuilt on its first page, and one right arrow shows the next page
		hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back returns the very same home instance, compared by reference.
		assertTrue(hall.getCurrentActivity() == home);
		right.performClick();
		idle();
		// One right click lands on item 1, which shows the rebuilt home started again from item 0.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.gamecenter_body)).getCurrentItem());
	}

	@Test
	public void theMarketCategoryToastsAndTheWebsiteCategoryOpensTheBrowser() throws IOException {
		startServer();
		// Categories named Common.MARKET and Common.OFFICIAL_WEBSITE are added after the three
		// regular ones, at cells 3 and 4 of the category page.
		server.addCategory(5, Common.MARKET);
		server.addCategory(6, Common.OFFICIAL_WEBSITE);
		MainActivity hall = openHall();
		dataUpdate(hall);
		GamesCenterActivity home = (GamesCenterActivity) hall.getCurrentActivity();
		home.findViewById(R.id.flipright).performClick();
		idle();
		GridView categories = categoryGrid(home.findViewById(R.id.gamecenter_body));

		click(categories, 3);
		// The market category toasts an image view, not text.
		assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);
		click(categories, 4);
		Intent browser = shadowOf(Host.app()).getNextStartedActivity();
		// The website category starts a view intent for defaultURL while the hall stays on its
		// home.
		assertEquals(Uri.parse(home.getString(R.string.defaultURL)), browser.getData());
		assertTrue(hall.getCurrentActivity() == home);
	}

	@Test
	public void aGameOnTheSecondPageOfACategoryOpensItsDetails() throws IOException {
		startServer();
		for (int id = 9; id <= 13; id++) {
			server.addGame(id, 1, "Racer " + id); // seven racing games: two pages of six
		}
		MainActivity hall = openHall();
		dataUpdate(hall);
		GamesCenterActivity home = (GamesCenterActivity) hall.getCurrentActivity();
		home.findViewById(R.id.flipright).performClick();
		idle();
		click(categoryGrid(home.findViewById(R.id.gamecenter_body)), 0);

		GamesChildCenterActivity list = (GamesChildCenterActivity) hall.getCurrentActivity();
		ViewPager pages = list.findViewById(R.id.gamecenter_child_body);
		// Seven racing games make two pages, and the second page's single cell is the last one
		// added, "Racer 13".
		assertEquals(2, pages.getAdapter().getCount());
		list.findViewById(R.id.flipright).performClick();
		idle();
		click(gridWithCells(pages, 1), 0);
		Intent details = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Racer 13", ((GameListBeanAll) details.getSerializableExtra("gamebean")).getName());
	}

	@Test
	public void theHallShowsTheSeededPopUpAdAndAfterASyncTheServersOneWhoseImageOpensTheLink() throws IOException {
		startServer();
		MainActivity hall = openHall();
		// Four seconds of looper time let the delayed pop-up ad appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		PopupWindow seeded = shadowOf(Host.app()).getLatestPopupWindow(); // the pop-up ad seeded from assets/ads.xml
		assertTrue(seeded.isShowing());
		assertEquals("Welcome to the game hall", ((TextView) seeded.getContentView().findViewById(R.id.rightAdsText)).getText());
		dataUpdate(hall);

		Instrumentation host = InstrumentationRegistry.getInstrumentation(); // a screen over the hall, then back
		host.callActivityOnPause(hall);
		host.callActivityOnResume(hall);
		// On resume the hall shows the pop-up again, now built from the synced ad with its image
		// loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("New games every week", ((TextView) popup.getContentView().findViewById(R.id.rightAdsText)).getText());
		ImageView image = popup.getContentView().findViewById(R.id.rightAdsImage);
		assertTrue(image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		// Clicking the ad's image starts a view intent for the ad's link.
		image.performClick();
		assertEquals(Uri.parse(server.url("page.html?ad=popup")), shadowOf((Activity) hall).getNextStartedActivity().getData());
	}

	@Test
	public void aCategoryAndATemplateNewToTheHallButDatedLikeItsOwnAreStoredByTheNextUpdate() throws IOException {
		startServer();
		MainActivity hall = openHall();
		dataUpdate(hall);
		// The new entries carry the same date as the first ones already stored, and the next
		// update must still store them.
		server.addDatedLikeFirst("category", 5, "Sports");
		server.addDatedLikeFirst("template", 12, "Joystick");
		dataUpdate(hall);

		assertEquals("Sports", GameTypeModel.getGameTypeByID(Host.app(), 5).getCategoryname());
		assertEquals("Joystick", MobileControlTPModel.getEntityByID(Host.app(), 12).getMobiletplname());
	}

	@Test
	public void aKeyOnACategoryWithoutGamesLeavesItsEmptyListStanding() throws IOException {
		startServer();
		server.addCategory(5, "Extra 5"); // no games
		MainActivity hall = openHall();
		dataUpdate(hall);
		GamesCenterActivity home = (GamesCenterActivity) hall.getCurrentActivity();
		home.findViewById(R.id.flipright).performClick();
		idle();
		click(categoryGrid(home.findViewById(R.id.gamecenter_body)), 3);

		GamesChildCenterActivity list = (GamesChildCenterActivity) hall.getCurrentActivity();
		// The empty category still opens its list, with a pager of zero pages.
		assertEquals(0, ((ViewPager) list.findViewById(R.id.gamecenter_child_body)).getAdapter().getCount());
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)); // its pager has the TV's focus
		// After a key on the empty pager, Back must still return to the same home.
		hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hall.getCurrentActivity() == home);
	}

	/** The splash as a start runs it, the update service it started run by the host, then the hall. */
	private MainActivity openHall() {
		// The splash's started services are read before the sync service is run by hand; up to 20
		// s are allowed for the splash to finish before the MainActivity it started is taken.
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
		// The template-list call count before this sync, or 0 when no server was started.
		int templateLists = server == null ? 0 : server.calls("mobiletpllist").size();
		// Delivered with startId 2 to the instance openHall created, as the settings button's
		// start would reach a running service.
		sync.onStartCommand(new Intent(Host.app(), TimingUpdateDataToDBService.class), 0, 2);
		Host.idleUntil(() -> !spinner.isShowing(), 20000);
		if (server != null) {
			// With a server, the wait also covers a new template-list fetch and the release of
			// Common.MYOWNLOCKS, so later assertions see the whole sync.
			Host.idleUntil(() -> server.calls("mobiletpllist").size() > templateLists && !Common.MYOWNLOCKS.isLocked(), 20000);
		}
		// Going back to the game centre tab, and idling, lets its pages be built from the synced
		// data.
		hall.findViewById(R.id.bt_gamecenter).performClick();
		idle();
	}

	/** A click on a grid cell as a user makes it; its press animation plays out. */
	private static void click(GridView grid, int position) {
		// getChildAt only returns laid-out cells, so the position must be on screen; the position
		// doubles as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	private static void idle() {
		// 500 ms of looper time covers a cell's press animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static GridView categoryGrid(ViewPager pages) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			// The first pager child that is not the hot page; the search fails if there is none.
			if (!(pages.getChildAt(i) instanceof HotGamesView)) {
				return pages.getChildAt(i).findViewById(R.id.myGrid);
			}
		}
		throw new AssertionError("no category page");
	}

	private static GridView gridWithCells(ViewPager pages, int cells) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView grid = pages.getChildAt(i).findViewById(R.id.myGrid);
			// A grid without an adapter is skipped; the first page with exactly that many cells
			// wins.
			if (grid.getAdapter() != null && grid.getAdapter().getCount() == cells) {
				return grid;
			}
		}
		throw new AssertionError("no page with " + cells + " cells");
	}

	private static byte[] served(String file) throws IOException {
		// Paths are relative to the test's working directory.
		return Files.readAllBytes(Paths.get("stubs/server/files", file));
	}

	private static byte[] saved(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}
}
