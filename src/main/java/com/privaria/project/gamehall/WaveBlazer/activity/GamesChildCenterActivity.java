/*
 * Shows the games of the category held in Common.NOW_CLICK_CATEGORYBEAN as a ViewPager of grids,
 * six games per page, with flip buttons and a row of page dots. Each onResume reloads the list
 * through GameListModel under a per-category lock from Common.GAMELISTLOCKS, then runs initData
 * and initView to rebuild the pages. If the lock times out, a refresh button with a ten-second
 * countdown appears, and pressing it runs onResume again. The flipOver handler attaches and frees
 * grid adapters as pages change, and dispatchKeyEvent moves a highlight marker between items for
 * D-pad use. NOWPAGE, lastPosition, the pager, the category and the list are static, so they
 * outlive a single instance.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.adapter.GameListImageAdapter;
import com.privaria.project.gamehall.WaveBlazer.adapter.MyPagerAdapter;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.InitFocusBallUtil;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GamesChildCenterActivity extends Activity implements AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener,View.OnClickListener,AdapterView.OnItemSelectedListener{
	private String TAG = "ZQ_17StationGame_" + GamesChildCenterActivity.class.getSimpleName();
	private static final boolean DBG = true;
	
	private ImageButton bt_left,bt_right;
	
	/*每页显示的内容*/
	private static final int EVERY_PAGESIZE = 6;
	
	/**
	 * Page count, the list size divided by six and rounded up; 0 for an empty list, which leaves
	 * the view and grid arrays empty.
	 */
	private static int GAMES_PAGENUMBER = 0; // 记录游戏列表的页数
	// ViewPager视图
	private static ViewPager mypager;
	// 包含的页面视图
	private List<View> mListViews;
	/*子视图*/
	private View[] view;
	/*每个子视图容器*/
	private GridView[] grid;
	private static CategoryBean categoryBean = null;
	/**
	 * Static and handed to every GameListImageAdapter, so clearing it in onResume also empties
	 * what existing adapters see.
	 */
	private static List<GameListBeanAll> gameList = null;

	private Button reflush;//重新刷新按钮
	private static final int TIMES = 10;
	/**
	 * Seconds left on the refresh countdown; flushHandler counts it down and posts it as each
	 * message's what.
	 */
	private int timeCount = TIMES;
	
	private TextView title;
	private Context mContext;
	
	// 小点点
	private LinearLayout ball_page;
	private LayoutInflater mInflater;//子视图LayoutInflater
	/**
	 * Item whose game_selected marker is visible; onItemSelected hides it before showing the next
	 * one.
	 */
	private View oldView = null; // 已经被选中的项
	/**
	 * Index of the page shown, kept across resumes so initView can return to it.
	 */
	public static int NOWPAGE = 0;
	private int oldPosition = -1;
	/**
	 * Page reached by the last right or left move in dispatchKeyEvent; a move acts only when
	 * NOWPAGE differs from it.
	 */
	private int oldPage = -1; // 从上一个移来的  oldPage
	/**
	 * Position highlighted before a right move to a later page; a later left move back restores
	 * the highlight there.
	 */
	private int changePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_child);
		init();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//停止毫秒性能测试
		Debug.stopMethodTracing();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Selection and paging state are reset before the reload, so no highlight from the old
		// grids survives.
		oldView = null;
		oldPosition = -1;
		GAMES_PAGENUMBER = 0;// 初始化 记录游戏列表的页数
		lastPosition = 0;
		categoryBean = Common.NOW_CLICK_CATEGORYBEAN;
		if(categoryBean != null){
			title.setText(mContext.getResources().getString(R.string.games_center)+" > "+categoryBean.getCategoryname());
		}
		// With no current category initData loads nothing, so this cleared list gives zero pages.
		if(gameList != null){
			gameList.clear();
		}
		
		//数据初始化以及设置翻页按钮和小点
		initData();
		//定义子视图以及ViewPager
		initView();
		MainActivity.nowState = MainActivity.STATE_GAME_CENTER_GAMELIST;
		LOG.d(true, TAG, ">>>>>>>>>>>>onResume()<<<<<<<<<<<<<");
		
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		// The application context is used for resources, toasts and adapters.
		mContext = getApplicationContext();
		mypager = (ViewPager) findViewById(R.id.gamecenter_child_body);
		mInflater = getLayoutInflater();
		reflush = (Button)findViewById(R.id.flush_button);
		reflush.setVisibility(View.GONE);
		reflush.setOnClickListener(this);
		
		bt_left = (ImageButton) findViewById(R.id.flipleft);
		bt_right = (ImageButton) findViewById(R.id.flipright);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.gamecenter_child_title);
		ball_page = (LinearLayout) findViewById(R.id.layout_gamecenter_child_ball);
	}
	/**
	 * 数据初始化以及设置翻页按钮和小点
	 */
	private void initData() {
		if(categoryBean != null){
			// 从GAMELISTLOCK对象池中获取gamelistlock锁  
			int gamelistlock_index = categoryBean.getCategoryid() % Common.GAMELISTLOCKS.length;  

			// Set to null first, so a timeout or interrupt leaves no list and the empty branch
			// below runs. The lock slot is categoryid modulo the pool size, e.g. id 7 with 4 locks
			// uses slot 3, so categories that share a slot wait on each other.
			gameList = null;
			boolean lockObtained = false;
			try {
				/*从数据库中获取我的游戏分类列表*/
				/*
				 * 由于每个均摊到了对应的id
				 * 所以直接访问访问各自锁即可
				 */
				lockObtained = Common.GAMELISTLOCKS[gamelistlock_index].tryLock(1, TimeUnit.SECONDS);
				// tryLock waits at most one second; the lock is released only after a successful
				// read.
				if (lockObtained) {
					gameList = GameListModel.getGameListByType(mContext, categoryBean.getCategoryid());
					Common.GAMELISTLOCKS[gamelistlock_index].unlock();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			finally{
				// On timeout or interrupt the user is told and the refresh button starts its
				// countdown; otherwise the button stays hidden.
				if (!lockObtained) {
					Toast.makeText(mContext,R.string.uitimeout,Toast.LENGTH_LONG).show();
					reflush.setVisibility(View.VISIBLE);
					startReflush();
				}  else{
					reflush.setVisibility(View.GONE);
				}
			}
		}
	
		if(gameList != null && gameList.size() >=1 ){
			reflush.setVisibility(View.GONE);
			/*计算列表一共的页数*/
			int size = gameList.size();
			// e.g. 13 games give 13/6 = 2 with remainder 1, so 3 pages; 12 games give exactly 2.
			if(size % EVERY_PAGESIZE == 0){
				GAMES_PAGENUMBER = size / EVERY_PAGESIZE;
			}else{
				GAMES_PAGENUMBER = (size / EVERY_PAGESIZE) + 1;
			}
			// On the first page, only the right flip button is shown when there is a page to move
			// to.
			if(GAMES_PAGENUMBER == 1){
				bt_left.setVisibility(View.GONE);
				bt_right.setVisibility(View.GONE);
			}else if(GAMES_PAGENUMBER > 1){
				bt_left.setVisibility(View.GONE);
				bt_right.setVisibility(View.VISIBLE);
			}
		}else{
			/*gameList中无任何数据的情况*/
			GAMES_PAGENUMBER = 0;
			
			bt_left.setVisibility(View.GONE);
			bt_right.setVisibility(View.GONE);
		}
		
		// A list that now has fewer pages keeps the page the pager can show: its last.
		if(NOWPAGE >= GAMES_PAGENUMBER){
			// e.g. NOWPAGE 4 with 3 pages becomes 2; with 0 pages it becomes 0.
			NOWPAGE = Math.max(GAMES_PAGENUMBER - 1, 0);
		}
		// The dots are rebuilt from the new count, with NOWPAGE marked.
		ball_page.removeAllViews();
		ball_page.addView(InitFocusBallUtil.initFocusBall(mContext, GAMES_PAGENUMBER, NOWPAGE));
	}
	
	/**
	 * 定义子视图集合
	 */
	private void initView() {
		view = null;
		grid = null;
		// Fresh arrays on every call; the grids of the previous load are dropped.
		view = new View[GAMES_PAGENUMBER];
		grid = new GridView[GAMES_PAGENUMBER];
		/*创建子视图*/
		for (int i = 0; i < GAMES_PAGENUMBER; i++) {
			view[i] = mInflater.inflate(R.layout.main_body, null);
			grid[i] = (GridView) view[i].findViewById(R.id.myGrid);
			/*将GridView中的选择器置空*/
			grid[i].setSelector(new ColorDrawable(Color.TRANSPARENT));
			//为GridView添加点击事件
			grid[i].setOnItemClickListener(this);
			//为Gride添加焦点一级的选择监听
			grid[i].setOnItemSelectedListener(this);
		}
		
		/*
		 * 初始化GridView的适配器
		 * 第一次默认仅仅初始化0，1两个控件
		 * 其余的仅仅初始化一张即可
		 * */
		if (GAMES_PAGENUMBER == 1) {
			// The fourth argument is the page index, so each adapter shows its own slice of six
			// games. Only pages 0 and 1 get adapters here; flipOver fills the rest.
			grid[0].setAdapter(new GameListImageAdapter(mContext,gameList,EVERY_PAGESIZE, 0, true));
		} else if (GAMES_PAGENUMBER >= 2) {
			grid[0].setAdapter(new GameListImageAdapter(mContext,gameList,EVERY_PAGESIZE, 0, true));
			grid[1].setAdapter(new GameListImageAdapter(mContext,gameList,EVERY_PAGESIZE, 1, true));
		}
		
		mListViews = new ArrayList<View>();
		for (int i = 0; i < GAMES_PAGENUMBER; i++) {
			mListViews.add(view[i]);
		}
		
		// The pager shows the page views in list order, so pager index i is grid[i].
		mypager.setAdapter(new MyPagerAdapter(mListViews));
		mypager.setOnPageChangeListener(this); 
		
		/*回到原来页*/
		if(NOWPAGE>0){
			// setCurrentItem leads to onPageSelected, which lets flipOver fill adapters around the
			// restored page.
			mypager.setCurrentItem(NOWPAGE,true);
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View container, int position,
			long id) {
		// The item plays a scale animation first; the details screen opens only when it ends.
		Animation scale_reduce = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);
		container.startAnimation(scale_reduce);
		final Intent intent = new Intent(GamesChildCenterActivity.this,GameDetailsActivity.class);
		scale_reduce.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation){
			}

			@Override
			public void onAnimationRepeat(Animation animation){
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(gameList != null && gameList.size() > 0){
					Bundle bundle = new Bundle();
					// The game is found by page offset plus grid position, e.g. page 2, position 4
					// gives index 16.
					bundle.putSerializable("gamebean", gameList.get(NOWPAGE*EVERY_PAGESIZE+position));
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
					LOG.d(DBG, TAG, "本游戏是否被安装："+gameList.get(NOWPAGE*EVERY_PAGESIZE+position).isInstalled());
				}
			}
		});

	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		
	}
	/*上一次的position*/
	private static int lastPosition = 0;
	@Override
	public void onPageSelected(final int position) {
		
	    	
		// NOWPAGE follows the pager, whether the change came from a swipe, a flip button or
		// initView.
		NOWPAGE = position;
		LOG.d(DBG, TAG, "现在是第 "+position+" 页");
		LOG.d(DBG, TAG, "上一次：第 "+lastPosition+" 页");
		// 去掉所有小点
		ball_page.removeAllViews();
		// 初始化小点
		ball_page.addView(InitFocusBallUtil.initFocusBall(mContext, GAMES_PAGENUMBER, position));
		
		// The first page shows only the right button, the last only the left, and middle pages
		// both.
		if(NOWPAGE==0){
			bt_left.setVisibility(View.GONE);
			bt_right.setVisibility(View.VISIBLE);
		}else if(NOWPAGE == GAMES_PAGENUMBER-1){
			bt_left.setVisibility(View.VISIBLE);
			bt_right.setVisibility(View.GONE);
		}else{
			bt_left.setVisibility(View.VISIBLE);
			bt_right.setVisibility(View.VISIBLE);
		}
		
		/*交由Handler维护相邻页面的适配器*/
		flipOver.sendEmptyMessage(position);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.flush_button:
			// Refresh reruns the whole resume path: reload under the lock, then rebuild the pages.
			onResume();
			break;
		case R.id.flipleft:
			// The pager moves to the clamped page, and onPageSelected then updates the buttons and
			// dots.
			NOWPAGE--;
			if(NOWPAGE <= 0){
				NOWPAGE = 0;
			}
			mypager.setCurrentItem(NOWPAGE,true);
			break;
		case R.id.flipright:
			NOWPAGE++;
			if(NOWPAGE >= GAMES_PAGENUMBER){
				NOWPAGE = GAMES_PAGENUMBER;
			}
			mypager.setCurrentItem(NOWPAGE,true);
			break;

		default:
			break;
		}
	}
		
		/*页面改变的时候只修改相邻的相应的数据
		 * 即页面滑动后相对于初始页（第n页）的距离不此次滑动后的距离说要大于1
		 * 则对相邻的页面数据进行维护即可
		 * */
		private Handler flipOver = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int position = msg.what;
				if(Math.abs(position - lastPosition) == 1){
					// Forward, e.g. from 2 to 3: grid[4] gets an adapter and grid[1] is freed.
					if(position > lastPosition){
						if((position + 1) < GAMES_PAGENUMBER){
							grid[position + 1].setAdapter(new GameListImageAdapter(mContext,gameList,EVERY_PAGESIZE, position+1, true));
						}
						LOG.d(DBG, TAG, "position:"+position+" Thread ID:"+Thread.currentThread().getId());
						if(position > 1){
							grid[position - 2].setAdapter(null);
						}
					}else{
						// Backward, e.g. from 3 to 2: grid[1] gets an adapter and grid[4] is
						// freed.
						if((position - 1) >= 0){
							grid[position - 1].setAdapter(new GameListImageAdapter(mContext,gameList,EVERY_PAGESIZE, position-1, true));
						}
						
						if((position + 2) < GAMES_PAGENUMBER){
							grid[position + 2].setAdapter(null);
						}
					}
				}else{
					if(grid[position].getAdapter() == null){
						grid[position].setAdapter(new GameListImageAdapter(mContext,gameList,EVERY_PAGESIZE, position, true));
					}
					if(position > 0){
						/*与上相反，下一页永远是当前页－1的情况下*/
						if(grid[position - 1].getAdapter() == null){
							grid[position - 1].setAdapter(new GameListImageAdapter(mContext,gameList,EVERY_PAGESIZE, position - 1, true));
						}
					}
					
					if((position + 1) < GAMES_PAGENUMBER){
						/*与上相反，下一页永远是当前页＋1的情况下*/
						if(grid[position+1].getAdapter() == null){
							grid[position+1].setAdapter(new GameListImageAdapter(mContext,gameList,EVERY_PAGESIZE, position + 1, true));
						 }
					}
				}
					// The next message is compared against this page to tell a single step from a
					// jump.
					lastPosition = position;
					LOG.d(DBG, TAG, "----------"+position+"------已经创建----------------");
			}
		};
		
		/*可用Handler，也可以用定时器*/
		Handler flushHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what > 0){
					reflush.setText(mContext.getResources().getString(R.string.reflush_time).replace("*", ""+msg.what));
					timeCount--;
					flushHandler.sendEmptyMessageDelayed(timeCount, 1000);
				}else{
					reflush.setText(mContext.getResources().getString(R.string.reflush));
					reflush.setEnabled(true);
				}
			}
		};
		/**
		 * The button stays disabled until the countdown reaches zero.
		 */
		private void startReflush() {
			timeCount = TIMES;
			reflush.setEnabled(false);
			
			// a countdown still running is replaced, not run twice on the same counter
			flushHandler.removeCallbacksAndMessages(null);
			flushHandler.sendEmptyMessage(timeCount);
		}
		
		
		@Override
	    public boolean dispatchKeyEvent(KeyEvent event){
	    	
			LOG.e(DBG, TAG, "dispatchKeyEvent:  "+event.toString());
				// a list without pages has no grid to move in
				if (grid.length == 0) {
					return super.dispatchKeyEvent(event);
				}
				// nowCount is oldPosition/6, which Java truncation makes 0 for every position from
				// -1 to 5.
				int childCount = grid[NOWPAGE].getChildCount();
				int nowCount = oldPosition / EVERY_PAGESIZE;

				// Releasing right with nothing highlighted highlights the first item of grid[0].
				if (oldView == null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() == KeyEvent.ACTION_UP
						&& nowCount == 0) {
					View view = grid[0].getChildAt(0);
					onItemSelected(null, view, 0, 0);
				}

				if (oldPosition != -1 && oldView != null) {
					// 0 上 1 下
					int lineNumber = (oldPosition % EVERY_PAGESIZE) / 3;
					int colNumber = ((oldPosition % EVERY_PAGESIZE) % 3) + (oldPosition / EVERY_PAGESIZE);
					LOG.e(DBG, TAG, "lineNumber: " + lineNumber);

					// Up on the top row and down on the bottom row are consumed, so focus stays in
					// the grid. Down on the top row is also consumed when the page has three items
					// or fewer.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
							&& lineNumber == 0) {
						return true;
					} else if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (lineNumber == 1) {
							return true;
						} else if (lineNumber == 0) {
							if (childCount <= 3) {
								return true;
							}
						}
					} else {
						// Pressing left in column 0 of the first page sets
						// Common.gameCenterToMainActivity, hides the marker and clears the
						// selection. The event then goes on to the superclass.
						if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
							if (event.getAction() == KeyEvent.ACTION_DOWN
									&& colNumber == 0 && NOWPAGE == 0) {
								Common.gameCenterToMainActivity = true;
								onItemSelected(null, null, 0, 0);
								oldPosition = -1;
								oldView = null;
							} else if (event.getAction() == KeyEvent.ACTION_UP
									&& NOWPAGE != oldPage) {
								// Returning to an earlier page re-highlights the item at
								// changePosition.
								if (NOWPAGE < oldPage && changePosition != -1) {
									View view = grid[NOWPAGE]
											.getChildAt(changePosition);
									int viewId = grid[NOWPAGE]
											.getChildAt(changePosition).getId();
									onItemSelected(null, view, changePosition,
											viewId);
									oldPage = NOWPAGE;
								}
							}
						} else if (event.getAction() == KeyEvent.ACTION_UP
								&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
								&& NOWPAGE != oldPage) {
							// Moving to a later page saves the old position in changePosition and
							// highlights the first item there.
							if (NOWPAGE > oldPage) {
								View view = grid[NOWPAGE].getChildAt(0);
								changePosition = oldPosition;
								onItemSelected(null, view, 0, 0);
								oldPage = NOWPAGE;
							}
						}
					}

				}
	    	
	    	// All keys not consumed above, including those that moved the highlight, go on to the
	    	// superclass.
	    	return super.dispatchKeyEvent(event);
	    }
		
		/**
		 * 焦点转移
		 */
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			/*
			 * 解决onItemSelected首次调用时传过来的view是null
			 * 导致oldView替换成了null
			 */
			LOG.e(DBG, TAG, "onItemSelected");
			// The previous marker is hidden first, so at most one item shows it.
			if (null != oldView) {
				oldView.findViewById(R.id.game_selected).setVisibility(View.INVISIBLE);

			}
			// A null view only clears the marker; oldView and oldPosition keep their values until
			// the caller resets them.
			if (null != view) {
				view.findViewById(R.id.game_selected).setVisibility(View.VISIBLE);
				oldView = view;
				oldPosition = position;
			}

		}
	 
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// Nothing is changed when the grid loses its selection; the event is only logged.
			LOG.e(DBG, TAG, "onNothingSelected");
		}
}
