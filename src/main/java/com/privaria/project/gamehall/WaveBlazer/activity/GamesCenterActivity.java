/*
 * Shows game categories as pages of nine-item grids in a ViewPager, optionally preceded by a
 * hot-games page, inside a parent MainActivity. dataInit reads the categories under
 * Common.GAMETYPELOCKS and derives the page count, then initGridView builds one grid per page;
 * both run again on every resume. Grids get adapters lazily: the first two at build time, then the
 * flipOver handler loads neighbours and drops distant ones as pages change. Item clicks map the
 * pager index and grid position back into categoryList. Key handling keeps D-pad focus inside the
 * grid rows and hands control back to the main screen from the left column. If the lock times out,
 * a retry button counts down ten seconds before it can be pressed.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.adapter.CategoryImageAdapter;
import com.privaria.project.gamehall.WaveBlazer.adapter.MyPagerAdapter;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.model.GameTypeModel;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.InitFocusBallUtil;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.view.HotGamesView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 游戏中心
 */

public class GamesCenterActivity extends Activity implements AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
	private static final boolean DBG = true;
	private String TAG = "ZQ_17StationGame_GameCenterActivity";
	/**
	 * Seconds the retry button stays disabled; flushHandler counts down from this value one step
	 * per second.
	 */
	private final static int TIMES = 10; // 页面重刷
	/**
	 * Categories per grid page, laid out by the key handling as three rows of three.
	 */
	private final static int EVERY_PAGESIZE = 9; // 每页的大小
	private Context mContext;
	private ViewPager mypager;
	private LayoutInflater mInflater;
	private ImageButton bt_left;
	private ImageButton bt_right;

	private List<View> mListViews;
	private GridView[] grid;
	private View[] view;
	/**
	 * Static, so every instance of this activity shares it; it is rebuilt from the model on each
	 * dataInit.
	 */
	private static List<CategoryBean> categoryList = null;
	/**
	 * Number of category grid pages, not counting the optional hot-games page.
	 */
	private static int gameTypePageSize = 0; // 总共页数
	private MainActivity mMainActivity;
	/**
	 * Current ViewPager index, which counts the hot-games page when present.
	 */
	private static int nowPosition; // 现在第几页
	/**
	 * Grid index (pager index minus one when the hot page exists) last handled by flipOver, used
	 * to detect single-page steps.
	 */
	private static int lastPosition;
	private static int timeCount = TIMES;
	private LinearLayout ball_page;

	/**
	 * Item that currently shows the selection marker, with its grid position; null and -1 mean
	 * nothing is selected.
	 */
	private View oldView = null;
	private int oldPosition = -1;
	private Button reflush; // 重刷
	/**
	 * True when HotGamesView produced a page, which then sits at pager index 0 and shifts every
	 * grid page by one.
	 */
	private boolean hasFirstPage = false; // 是否是有第一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center);
		mContext = getApplicationContext();

		init();
		dataInit();
		initGridView();

		// getParent() must be the hosting MainActivity; the click handler later calls it to switch
		// views.
		mMainActivity = (MainActivity) getParent();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DBG) {
			LOG.e(true, TAG, "onResume - > oldPosition: " + oldPosition);
		}
		// Selection state is cleared because the grids are rebuilt just below and old item views
		// no longer belong to them.
		oldView = null;
		oldPosition = -1;
		dataInit();
		initGridView();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Ends any method trace started with Debug.startMethodTracing.
		Debug.stopMethodTracing();
	}

	private void init() {

		bt_left = (ImageButton) findViewById(R.id.flipleft);
		bt_right = (ImageButton) findViewById(R.id.flipright);

		reflush = (Button) findViewById(R.id.flush_button);
		// The retry button appears only when loading the categories fails.
		reflush.setVisibility(View.GONE);

		reflush.setOnClickListener(this);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		ball_page = (LinearLayout) findViewById(R.id.layout_gamecenter_ball);

	}

	private void dataInit() {
		categoryList = null;
		boolean locked = false;
		try {
			// Waits at most one second for the category lock; when it times out or is interrupted,
			// locked stays false and the finally block offers the retry countdown.
			locked = Common.GAMETYPELOCKS.tryLock(1, TimeUnit.SECONDS);
			if (locked) {
				categoryList = GameTypeModel.getGameTypeNotIncludeName(mContext, HotGamesView.HOTLISTNAME);
				Common.GAMETYPELOCKS.unlock();// 释放锁
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} finally {
			if (!locked) {
				Toast.makeText(mContext, R.string.uitimeout, Toast.LENGTH_LONG).show();
				reflush.setVisibility(View.VISIBLE);
				startReflush();
			} else {
				reflush.setVisibility(View.GONE);
			}
		}

		// The page count rounds up. For example, 20 categories give 20 / 9 + 1 = 3 pages and 18
		// give exactly 2. An empty or null list gives 0 pages.
		if (categoryList != null && categoryList.size() >= 1) {
			reflush.setVisibility(View.GONE);
			int size = categoryList.size();
			if (size % EVERY_PAGESIZE == 0) {
				gameTypePageSize = size / EVERY_PAGESIZE;
			} else {
				gameTypePageSize = size / EVERY_PAGESIZE + 1;
			}
			if (DBG) {
				LOG.d(true, TAG, "categoryList IS " + gameTypePageSize);
			}
		} else {
			gameTypePageSize = 0;
			if (DBG) {
				LOG.d(true, TAG, "categoryList IS NULL");
			}
		}
	}

	private void initGridView() {
		mypager = (ViewPager) findViewById(R.id.gamecenter_body);
		// One inflated page and grid per category page; only the first two receive adapters here,
		// the rest are filled by flipOver.
		view = new View[gameTypePageSize];
		grid = new GridView[gameTypePageSize];
		mInflater = getLayoutInflater();
		for (int i = 0; i < gameTypePageSize; i++) {
			view[i] = mInflater.inflate(R.layout.main_body, null);
			grid[i] = (GridView) view[i].findViewById(R.id.myGrid);
			grid[i].setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			grid[i].setOnItemClickListener(this);
			grid[i].setOnItemSelectedListener(this);
		}
		if (gameTypePageSize >= 2) {
			grid[0].setAdapter(new CategoryImageAdapter(mContext, categoryList, EVERY_PAGESIZE, 0));
			grid[1].setAdapter(new CategoryImageAdapter(mContext, categoryList, EVERY_PAGESIZE, 1));
		} else if (gameTypePageSize == 1) {
			grid[0].setAdapter(new CategoryImageAdapter(mContext, categoryList, EVERY_PAGESIZE, 0));
		}

		mListViews = new ArrayList<View>();
		// HotGamesView reports through viewIsNull whether it has content; only then is it added as
		// the first pager page.
		HotGamesView hotView = new HotGamesView(this);
		if (!hotView.viewIsNull) {
			mListViews.add(hotView);
			hasFirstPage = true;
		} else {
			hasFirstPage = false;
		}
		for (int j = 0; j < gameTypePageSize; j++) {
			mListViews.add(view[j]);
		}

		mypager.setAdapter(new MyPagerAdapter(mListViews));
		mypager.setOnPageChangeListener(this);
		ball_page.removeAllViews();
		ball_page.addView(InitFocusBallUtil.initFocusBall(mContext, hasFirstPage ? gameTypePageSize + 1
				: gameTypePageSize, 0));

		// The condition is true when the pager holds exactly one page in total, hot page included.
		// With more pages the pager starts on the first one, so only the right arrow shows.
		if (gameTypePageSize == (hasFirstPage ? 0 : 1)) { // 只有一页，隐藏左右
			bt_left.setVisibility(View.GONE);
			bt_right.setVisibility(View.GONE);
		} else if (gameTypePageSize > (hasFirstPage ? 0 : 1)) {
			bt_left.setVisibility(View.GONE);
			bt_right.setVisibility(View.VISIBLE);
		}
		// the rebuilt pager shows its first page
		nowPosition = 0;
		lastPosition = 0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		nowPosition = position;
		if (DBG) {
			LOG.d(true, TAG, "现在是第 " + position + " 页");
			LOG.d(true, TAG, "上一次：第 " + lastPosition + " 页");
		}
		ball_page.removeAllViews();
		// The indicator is rebuilt from the total page count and the newly selected index.
		ball_page.addView(InitFocusBallUtil.initFocusBall(mContext, hasFirstPage ? gameTypePageSize + 1
				: gameTypePageSize, position));

		/***********************************************************************
		 * 翻页，初始化页面
		 **********************************************************************/
		flipOver.sendEmptyMessage(position);

		if (nowPosition == 0) { // 第一张图片，左箭头隐藏
			bt_left.setVisibility(View.GONE);
			bt_right.setVisibility(View.VISIBLE);
		} else if (nowPosition == (hasFirstPage ? gameTypePageSize : gameTypePageSize - 1)) { // 最后一张图片右箭头隐藏
			bt_left.setVisibility(View.VISIBLE);
			bt_right.setVisibility(View.GONE);
		} else {
			bt_left.setVisibility(View.VISIBLE);
			bt_right.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 选中去响应 ：
	 * 播放点击动画，结束后根据所选分类
	 * 提示、打开官网或切换到子分类页面
	 **/
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The grid page index times nine plus the item position gives the list index. For
				// example, with the hot page present, pager index 2 and item 4 give (2 - 1) * 9 +
				// 4 = 13.
				Common.NOW_CLICK_CATEGORYBEAN = categoryList.get((hasFirstPage ? nowPosition - 1 : nowPosition)
						* EVERY_PAGESIZE + position);
				String name = Common.NOW_CLICK_CATEGORYBEAN.getCategoryname();
				// The two hard-coded category names are handled here instead of opening a
				// category: the first shows an image toast, the second opens the defaultURL string
				// in a browser.
				if (name != null && "17VEE市场".equals(name)) {
					Toast toast = new Toast(mContext);
					ImageView img = new ImageView(mContext);
					img.setImageResource(R.drawable.inbuild);
					toast.setView(img);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Common.gameBack = true;
				} else if (name != null && "17VEE官网".equals(name)) {

					startBrowsers(mContext.getString(R.string.defaultURL));
					Common.gameBack = true;
				} else {
					// Any other category switches the parent to the game-list view 50 ms later
					// through mHandler.
					mHandler.sendEmptyMessageDelayed(0, 50);
				}
			}
		});

	}

	/**
	 * 调用浏览器加载网页
	 * 
	 */
	private void startBrowsers(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// A URL with no app to handle it makes startActivity throw; the exception is caught
			// and printed.
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The child list always opens at its first page.
			GamesChildCenterActivity.NOWPAGE = 0;
			mMainActivity.controlVisibleView(MainActivity.STATE_GAME_CENTER_GAMELIST);
		};
	};

	/**
	 * 翻页，初始化页面内容
	 * 页面内容的填充及 <br>
	 * View的回收
	 */
	private Handler flipOver = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final int position = msg.what;
			// Converts the pager index to a grid index, which is -1 when the hot page itself is
			// selected.
			int currentGridPosition = hasFirstPage ? position - 1 : position;
			// A one-page step, either way, loads the neighbour ahead and drops the adapter two pages
			// behind, so only the current grid and its neighbours hold adapters.
			if (Math.abs(currentGridPosition - lastPosition) == 1) { // 滑动一页
				if (currentGridPosition > lastPosition) { // 往右滑动
					if(currentGridPosition + 1 < gameTypePageSize) 
						grid[currentGridPosition + 1].setAdapter(new CategoryImageAdapter(mContext,
							categoryList, EVERY_PAGESIZE, currentGridPosition + 1));
					if(DBG)LOG.d(true, TAG, "position:" + currentGridPosition + " Thread ID:" + Thread.currentThread().getId());
					if (currentGridPosition > 1) {
						grid[currentGridPosition - 2].setAdapter(null);
					}
				} else { // 往左滑动
					if (currentGridPosition - 1 >= 0) {
						grid[currentGridPosition - 1].setAdapter(new CategoryImageAdapter(mContext,
								categoryList, EVERY_PAGESIZE, currentGridPosition - 1));
					}

					if (currentGridPosition + 2 < gameTypePageSize) {
						grid[currentGridPosition + 2].setAdapter(null);
					}
				}
			} else { // 如果直接调到另一页，则初始化当前页以及前后两页
				// After a jump of more than one page, the current grid and its two neighbours get
				// adapters only where they lack one. Nothing is cleared here.
				if (grid[currentGridPosition].getAdapter() == null) {
					grid[currentGridPosition].setAdapter(new CategoryImageAdapter(mContext,
							categoryList, EVERY_PAGESIZE, currentGridPosition));
				}
				if (currentGridPosition > 0) {
					if (grid[currentGridPosition - 1].getAdapter() == null) {
						grid[currentGridPosition - 1].setAdapter(new CategoryImageAdapter(mContext,
								categoryList, EVERY_PAGESIZE, currentGridPosition - 1));
					}
				}
				if (currentGridPosition + 1 < gameTypePageSize) {
					if (grid[currentGridPosition + 1].getAdapter() == null) {
						grid[currentGridPosition + 1].setAdapter(new CategoryImageAdapter(mContext,
								categoryList, EVERY_PAGESIZE, currentGridPosition + 1));
					}
				}
			}

			lastPosition = currentGridPosition;
			LOG.d(true, TAG, "----------" + currentGridPosition + "------" + "已经创建" + "----------------");
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.flush_button:
				// Reloads the categories and rebuilds the pages.
				dataInit();
				initGridView();
				onResume();
				break;

			case R.id.flipleft: // 往左翻页
				// Arrows move by one pager index and are clamped at 0 on the left and at
				// gameTypePageSize on the right; the latter is the last index when the hot page
				// exists.
				nowPosition--;
				if (nowPosition <= 0) {
					nowPosition = 0;
				}
				mypager.setCurrentItem(nowPosition, true);
				break;

			case R.id.flipright: // 往右翻页
				nowPosition++;
				if (nowPosition >= gameTypePageSize) {
					nowPosition = gameTypePageSize;
				}
				mypager.setCurrentItem(nowPosition, true);
				break;
		}

	}

	private void startReflush() {
		timeCount = TIMES;
		reflush.setEnabled(false);
		// a countdown still running is replaced, not run twice on the same counter
		flushHandler.removeCallbacksAndMessages(null);
		flushHandler.sendEmptyMessage(timeCount);
	}

	Handler flushHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Each message shows its remaining seconds in place of "*" in reflush_time and
			// schedules the next one a second later. Starting at 10 it shows 10 down to 1, and the
			// message with 0 re-enables the button ten seconds after the start.
			if (msg.what > 0) {
				reflush.setText(mContext.getResources().getString(R.string.reflush_time).replace("*",
						msg.what + ""));
				timeCount--;
				flushHandler.sendEmptyMessageDelayed(timeCount, 1000);
			} else {
				reflush.setText(mContext.getResources().getString(R.string.reflush));
				reflush.setEnabled(true);
			}
		};
	};

	/***
	 * OnItemSelectedListener 游戏Item选中监听 <br>
	 * 隐藏上一个选中项的选中标记，显示当前项的选中标记
	 **/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (DBG)
			LOG.e(true, TAG, "onItemSelected");

		if (oldView != null) {
			// The marker is always hidden on the previous item.
			oldView.findViewById(R.id.game_selected).setVisibility(View.INVISIBLE);
		}
		// The new item is marked only when a selection already exists, so a selection the grid
		// reports after a rebuild is ignored. dispatchKeyEvent sets oldPosition to 0 first so that
		// its initial selection passes this check. A call with a null view only clears the marker.
		if (view != null && oldPosition != -1) {
			view.findViewById(R.id.game_selected).setVisibility(View.VISIBLE);
			if (DBG) {
				LOG.e(true, TAG, "oldPosition: " + oldPosition);
				LOG.e(true, TAG, "position: " + position);
			}
			oldPosition = position;
			oldView = view;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (DBG)
			LOG.e(true, TAG, "onNothingSelected");
	}

	/**
	 * 上下左右按键事件处理 <br>
	 * 上下到达边界时拦截按键 <br>
	 * 最左列再按左键返回主页 <br>
	 **/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LOG.e(true, TAG, "dispatchKeyEvent: " + event.toString());
		// Integer division truncates toward zero, so oldPosition -1 also gives page 0.
		int pageNumber = oldPosition / EVERY_PAGESIZE;
		if (oldView == null) {
			// Back never triggers the initial selection of the first item.
			if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
				if (pageNumber == 0 && grid.length > 0) {
					oldPosition = 0;

					onItemSelected(null, grid[0].getChildAt(0), 0, 0);
				}
			}
		}

		if (oldPosition != -1 && oldView != null) {

			// Row and column inside the three-by-three page. For example, position 4 is row 1,
			// column 1, and position 3 is row 1, column 0.
			int lineNumber = (oldPosition % EVERY_PAGESIZE) / 3;
			int colNumber = (oldPosition % EVERY_PAGESIZE) % 3 + (oldPosition / EVERY_PAGESIZE);

			if (DBG) {
				LOG.e(true, TAG, "lineNumber: " + lineNumber);
			}

			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

				if (lineNumber == 0) {
					// Returning true consumes the key, so focus cannot leave the top row upward
					// or, below, the bottom row downward.
					return true;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

				if (lineNumber == 2) {
					return true;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

				if (colNumber == 0) {
					// In the left column, Left sets Common.gameCenterToMainActivity, clears the
					// marker and resets the selection before the key is passed on.
					Common.gameCenterToMainActivity = true;
					onItemSelected(null, null, 0, 0);

					oldPosition = -1;
					oldView = null;
				}
			}

		}
		return super.dispatchKeyEvent(event);
	}

}
