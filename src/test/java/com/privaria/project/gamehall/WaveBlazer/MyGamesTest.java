/*
 * Robolectric tests of the "my games" screen, MyGameMainActivity, whose tabs show played and
 * bought games in paged grids. Catalog rows are written straight to the database with
 * catalogGame(). A nonzero last-play time puts a game on the recent tab, and a bought game needs a
 * login, a paid mark on the server and the user-data sync. Cells are tapped to check that the
 * details intent carries the right "gamebean", including after the hall is paused and resumed.
 */
package com.privaria.project.gamehall.WaveBlazer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.privaria.project.gamehall.WaveBlazer.activity.GameDetailsActivity;
import com.privaria.project.gamehall.WaveBlazer.activity.MyGameMainActivity;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.host.HallTest;
import com.privaria.project.gamehall.WaveBlazer.host.Host;
import com.privaria.project.gamehall.WaveBlazer.model.BuyListModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.net.UserInfo;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBUserMsgService;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyGamesTest extends HallTest {

	/** A catalog row as the sync stores it; a played game has its last-play time. */
	private static void catalogGame(int id, String name, long lastplaytime) {
		GameListBeanAll game = new GameListBeanAll();
		game.setId(id);
		game.setName(name);
		game.setPackagename("org.example.games.g" + id);
		game.setLastplaytime(lastplaytime);
		GameListModel.insertSingleGame(game, Host.app());
	}

	/** The first cell of the shown tab: its name, then a click on it opens the details it asks for. */
	private static GameListBeanAll openFirst(MyGameMainActivity myGames) {
		// Idles first so the tab's pager and grid adapters are filled before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		Activity tab = myGames.getCurrentActivity();
		GridView grid = (GridView) ((ViewPager) tab.findViewById(R.id.mygame_child_pager)).getChildAt(0).findViewById(R.id.myGrid);
		// Each tab in the first test is expected to hold exactly one game, so its first cell is
		// the only one.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent details = shadowOf(tab).getNextStartedActivity();
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		GameListBeanAll game = (GameListBeanAll) details.getSerializableExtra("gamebean");
		// The cell's label must match the bean its click sends, which ties the shown name to the
		// opened game.
		assertEquals(game.getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.game_name)).getText().toString());
		return game;
	}

	@Test
	public void recentAndBoughtGamesAreListedAndOpenTheirDetails() throws Exception {
		startServer();
		// The splash activity is only created, not fully set up, as the config read is all the
		// test needs from it.
		Robolectric.buildActivity(LogoStartActivity.class).create(); // the splash reads the config
		catalogGame(2, "Blocks", System.currentTimeMillis());
		// A last-play time of 0 keeps Night Drift off the recent tab; it only appears through the
		// purchase marked for alice.
		catalogGame(3, "Night Drift", 0);
		server.markPaid("alice", 3);
		String password = Android_SoapUtils.encryptPassWord("alice123", Host.app());
		Common.USERBEAN = new UserInfo(Host.app()).login("alice", password); // as LoginActivity does
		Host.runService(TimingUpdateDataToDBUserMsgService.class);
		// The buy list stays null until the user-data service has synced, so this waits for the
		// sync to finish.
		Host.idleUntil(() -> BuyListModel.getBuyGameList(Host.app()) != null, 10000);

		MyGameMainActivity myGames = Robolectric.buildActivity(MyGameMainActivity.class,
				new Intent(Host.app(), MyGameMainActivity.class)).setup().get();
		assertEquals(2, openFirst(myGames).getId());
		myGames.findViewById(R.id.myShareGame).performClick();
		// The myShareGame button switches to the bought tab, whose single cell is game 3.
		assertEquals(3, openFirst(myGames).getId());
	}

	@Test
	public void backFromAGameOnTheSecondPageATapOnTheRebuiltFirstPageOpensItsGame() {
		Robolectric.buildActivity(LogoStartActivity.class).create();
		for (int id = 1; id <= 7; id++) {
			// Play times 1001 to 1007 make game 7 the latest and game 1 the oldest. Seven games
			// fill one page of six and leave one on the second page.
			catalogGame(id, "Game " + id, 1000 + id); // seven played games, the latest first: two pages
		}
		MyGameMainActivity myGames = Robolectric.buildActivity(MyGameMainActivity.class,
				new Intent(Host.app(), MyGameMainActivity.class)).setup().get();
		Activity tab = myGames.getCurrentActivity();
		tab.findViewById(R.id.flipright).performClick();
		// The page with one game holds only the oldest, game 1.
		assertEquals(1, tap(tab, page(tab, 1)).getId());

		Instrumentation host = InstrumentationRegistry.getInstrumentation(); // the details over the hall, then back
		// Pausing and resuming the hall rebuilds the pages. A tap on the first page must still
		// open its first cell, game 7, the latest played.
		host.callActivityOnPause(myGames);
		host.callActivityOnResume(myGames);
		assertEquals(7, tap(tab, page(tab, 6)).getId());
	}

	/** A tap on the page's first cell: the game whose details it opens. */
	private static GameListBeanAll tap(Activity tab, GridView page) {
		// Returns the bean the tap put in the started intent's "gamebean" extra.
		page.performItemClick(page.getChildAt(0), 0, 0);
		return (GameListBeanAll) shadowOf(tab).getNextStartedActivity().getSerializableExtra("gamebean");
	}

	/** The tab's page that holds this many games. */
	private static GridView page(Activity tab, int games) {
		ViewPager pages = tab.findViewById(R.id.mygame_child_pager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView grid = pages.getChildAt(i).findViewById(R.id.myGrid);
			// Pages are matched by how many games their adapter holds, not by child index, so the
			// result doesn't depend on where the pager places each page. Pages without an adapter
			// are skipped.
			if (grid.getAdapter() != null && grid.getAdapter().getCount() == games) {
				return grid;
			}
		}
		throw new AssertionError("no page with " + games + " games");
	}
}
