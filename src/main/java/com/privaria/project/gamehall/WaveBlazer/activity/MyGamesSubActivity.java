/*
 * Shows one of three game lists (recent, owned, or all) as pages of six grid cells in a ViewPager,
 * and opens a detail screen when a game is tapped. onCreate reads the list type from an int extra
 * and binds the views once. Every onResume, and every press of the refresh button, reloads the
 * list, recomputes the page count and rebuilds the pager pages. The owned and all-games loads wait
 * up to one second for the shared Common.MYOWNLOCKS; on timeout, a self-reposting Handler runs a
 * per-second countdown on the refresh button before enabling it again. Page changes keep adapters
 * on the current page and its neighbours and redraw the page indicator.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.adapter.GameListImageAdapter;
import com.privaria.project.gamehall.WaveBlazer.adapter.MyPagerAdapter;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.InitFocusBallUtil;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyGamesSubActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Used as the list type when the activity is started without extras.
	 */
	private MyGameMainActivity.MYGAME_TYPE mygame_type = MyGameMainActivity.MYGAME_TYPE.MYGAME_TYPE_RECENT ;	
	private LayoutInflater mInflater ;
	private ViewPager mypager = null;
	private List<View> mListViews ;
	private int nowPosition ;
	private int lastPosition ;
	/**
	 * Six games per page, so games per page times page index gives a page's first list index.
	 */
	private static final int EVERY_PAGESIZE = 6;
	private static final int TIMES = 10 ;
	/**
	 * These counters are static, so all instances of this activity share them.
	 */
	private static int timeCount_own = TIMES ;
	private static int timeCount_all = TIMES ;
	private static Context mContext ;
	/**
	 * Computed by initData and used by initView as the array length; it is zero when the list is
	 * null or empty.
	 */
	private int GAMES_PAGENUMBER ;
	private View[] view;
	private GridView[] grid ;
	private List<GameListBeanAll> gameList = null;
	private String TAG = "ZQ_17StationGame_MyGamesSubActivity";
	private static final boolean DBG = true;
	private ImageButton bt_left ;
	private ImageButton bt_right ;
	private LinearLayout ball_page ;
	private Button reflush ;
	private ImageView warning ;
	enum POSITION { POSITION_OWN , POSITION_ALL }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		
		setContentView(R.layout.mygame_child);		
		mContext = getApplicationContext();
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// The extra holds an enum ordinal, and an out-of-range value throws
			// ArrayIndexOutOfBoundsException. If the key is absent, getInt yields 0, the first
			// constant.
			mygame_type = MyGameMainActivity.MYGAME_TYPE.values()[bundle.getInt(MyGameMainActivity.MYGAME_TYPE_INTENT)];
		}
		init();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	
	}
	
	@Override
	protected void onResume() {
		 
		super.onResume();
		// Drops a pending tick of either countdown, so a reload that times out again does not run
		// two countdown chains on the same counter.
		flushHandler_own.removeMessages(0);
		flushHandler_all.removeMessages(0);
		changeImageView();
		initData();
		initView();
		Log.d(TAG, ">>>>>>>>>>>>>>>>>>onResume<<<<<<<<<<<<<");
		 
	}

	/**
	 * With no user in Common.USERBEAN, the warning image replaces the refresh button.
	 */
	private void changeImageView(){
		if(Common.USERBEAN == null){
			warning.setVisibility(View.VISIBLE);
			reflush.setVisibility(View.GONE);
		} else {
			warning.setVisibility(View.GONE);
			reflush.setVisibility(View.VISIBLE);
		}
	}
	
	private void init(){
		mypager = (ViewPager) findViewById(R.id.mygame_child_pager);
		mInflater = getLayoutInflater(); 
		bt_left = (ImageButton)findViewById(R.id.flipleft);
		bt_right = (ImageButton)findViewById(R.id.flipright);
		reflush = (Button) findViewById(R.id.flush_button);
		reflush.setVisibility(View.GONE);
		reflush.setOnClickListener(this);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		ball_page = (LinearLayout) findViewById(R.id.layout_gamecenter_child_ball);
		warning =  (ImageView) findViewById(R.id.tv);
	}
	
	private void initData(){
		// Cleared first, so a skipped or timed-out load leaves a null list and zero pages.
		gameList = null;
		switch (mygame_type) {
		case MYGAME_TYPE_RECENT:
			// The recent list needs neither a login nor the lock.
			reflush.setVisibility(View.GONE);
			warning.setVisibility(View.GONE);
			gameList = GameListModel.getRecentGameList(mContext);
			break;
		case MYGAME_TYPE_MYOWN:
			changeImageView();
			// Without a user nothing is loaded, so gameList stays null.
			if(Common.USERBEAN != null ){
				boolean getLock = false;
				try {
					// Wait at most one second for the list lock; on timeout offer a delayed refresh
					getLock = Common.MYOWNLOCKS.tryLock(1, TimeUnit.SECONDS);
				 
					if(getLock){ 

						gameList = GameListModel.getBuyGameList(mContext);
					}  
				} catch (InterruptedException e) {
 
					e.printStackTrace();
				} finally {
					// This branch runs both after a timeout and after an interrupt, since both
					// leave getLock false. The unlock in the other branch runs only after a
					// successful tryLock, and it runs even if the load throws.
					if(!getLock){
						Toast.makeText(mContext, R.string.uitimeout, Toast.LENGTH_LONG).show();
						reflush.setVisibility(View.VISIBLE);
						startReflush(POSITION.POSITION_OWN);
					}else {  
						reflush.setVisibility(View.GONE);
						Common.MYOWNLOCKS.unlock();
					}
				}	  
			}
			break;
		case MYGAME_TYPE_ALL:
			
			warning.setVisibility(View.GONE);
				// Unlike the owned list, this load has no login check but takes the same lock.
				boolean getLock = false;
				try {
					getLock = Common.MYOWNLOCKS.tryLock(1, TimeUnit.SECONDS);
				 
					if(getLock){ 

						gameList = GameListModel.getMyAllGame(mContext);
					}  
				} catch (InterruptedException e) {
 
					e.printStackTrace();
				} finally {
					if(!getLock){
						Toast.makeText(mContext, R.string.uitimeout, Toast.LENGTH_LONG).show();
						reflush.setVisibility(View.VISIBLE);
						startReflush(POSITION.POSITION_ALL);
					}else { 
						reflush.setVisibility(View.GONE);
						Common.MYOWNLOCKS.unlock();
					}
				}
				
				
			break;
		default:
			gameList = null ;
			break;
		}
		
		
		if(null != gameList && gameList.size()>=1){
			reflush.setVisibility(View.GONE);
			int size = gameList.size();
			// The page count rounds up. For example, 13 games give 13/6 = 2 with remainder 1, so 3
			// pages, while 12 games give exactly 2.
			if( size % EVERY_PAGESIZE == 0 ){
				GAMES_PAGENUMBER = size/EVERY_PAGESIZE;
			} 
			else {
				GAMES_PAGENUMBER = (size/EVERY_PAGESIZE)+1;
			}
			// A single page hides both flip arrows.
			if(GAMES_PAGENUMBER == 1){
				bt_left.setVisibility(View.GONE);
				bt_right.setVisibility(View.GONE);
			} else {
				bt_left.setVisibility(View.VISIBLE);
				bt_right.setVisibility(View.VISIBLE);
			}
			LOG.d(DBG, TAG, "MY BUY LIST IS " + size);
		} else {
			GAMES_PAGENUMBER = 0 ;
			bt_left.setVisibility(View.GONE);
			bt_right.setVisibility(View.GONE);
			LOG.d(DBG, TAG, "MY BUY LIST IS NULL ");
		}
	 
		ball_page.removeAllViews();
		// The indicator is rebuilt with focus on page 0, matching the pager reset in initView.
		ball_page.addView(InitFocusBallUtil.initFocusBall(mContext, GAMES_PAGENUMBER , 0));
	}
	
	private void initView(){
		view = null;
		grid = null;
		// When there are zero pages, the arrays are empty and the pager gets an empty view list.
		view = new View[GAMES_PAGENUMBER];
		grid = new GridView[GAMES_PAGENUMBER];
		int i;
		for(i = 0; i < GAMES_PAGENUMBER; i++)
		{
			// Each page inflates its own main_body layout and reports item clicks to this
			// activity.
			view[i] = mInflater.inflate(R.layout.main_body, null);
			grid[i] = (GridView) view[i].findViewById(R.id.myGrid);
			grid[i].setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid[i].setOnItemClickListener(this);
		}
	 
		// Only the first two pages get adapters up front; the rest are filled in as pages are selected
		if(GAMES_PAGENUMBER == 1){
				grid[0].setAdapter(new GameListImageAdapter(mContext,gameList, EVERY_PAGESIZE,0,true));
		} else 
		if (GAMES_PAGENUMBER > 1){
				grid[0].setAdapter(new GameListImageAdapter(mContext,gameList, EVERY_PAGESIZE,0,true));
				LOG.d(DBG, TAG, "--------------------------------------------------");
				grid[1].setAdapter(new GameListImageAdapter(mContext,gameList, EVERY_PAGESIZE,1,true));
		}
		 
		mListViews = new ArrayList<View>(); 
		for(i = 0; i < GAMES_PAGENUMBER; i++)
		{
			mListViews.add(view[i]);
		}
		// A new pager adapter on every resume replaces all previously built pages.
		mypager.setAdapter(new MyPagerAdapter(mListViews));
		mypager.setOnPageChangeListener(this);
		// the rebuilt pager shows its first page
		nowPosition = 0;
		lastPosition = 0;
	}
	
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		 
		
	}

	@Override
	public void onPageSelected(int position) {
		// onItemClick and the flip buttons read nowPosition to find the current page.
		nowPosition = position ;
		LOG.d(DBG, TAG, "现在是第 "+ position +" 页");
		LOG.d(DBG, TAG, "上一次：第 "+ lastPosition +" 页");
		
		ball_page.removeAllViews();
		// The indicator is redrawn with focus on the newly selected page.
		ball_page.addView(InitFocusBallUtil.initFocusBall(mContext, GAMES_PAGENUMBER , position));
		// A step of exactly one page, forward or back.
		if( 1 == Math.abs(position - lastPosition) ){
			if(position > lastPosition){ 
				
				// On a forward step, the next page is filled and the page two behind is emptied.
				// For example, moving from 2 to 3 out of 6 pages fills grid[4] and clears grid[1].
				if( position +1 < GAMES_PAGENUMBER )
				grid[ position +1].setAdapter(new GameListImageAdapter(mContext,gameList, EVERY_PAGESIZE,position+1,true));
				
				LOG.d(DBG, TAG, "position:"+position +" Thread ID:"+Thread.currentThread().getId()) ;
 
				if( position > 1 ){
					grid[ position-2 ].setAdapter(null);
				}
 
				 
			} else {
				
				// This mirrors the forward case. Moving from 3 to 2 fills grid[1] and clears
				// grid[4] if it exists.
				if (position-1 >= 0)
				grid[ position-1 ].setAdapter(new GameListImageAdapter(mContext,gameList, EVERY_PAGESIZE,position-1, true));

				if(position+2 < GAMES_PAGENUMBER)
				grid[ position+2 ].setAdapter(null);
			
			}
		} 
		else {

			// Any move other than one page fills the current page and its neighbours where they
			// have no adapter. Nothing is cleared on this path.
			if(grid[position].getAdapter() == null )
			grid[ position ].setAdapter(new GameListImageAdapter(mContext,gameList, EVERY_PAGESIZE, position, true));

			if(position > 0 ){
				if(grid[ position-1 ].getAdapter() == null )
				grid[ position-1 ].setAdapter(new GameListImageAdapter(mContext,gameList, EVERY_PAGESIZE,position-1, true));
				
			}
			
			if(position + 1 < GAMES_PAGENUMBER){
				if( grid[ position+1 ].getAdapter() == null )
				grid[ position+1 ].setAdapter(new GameListImageAdapter(mContext,gameList, EVERY_PAGESIZE,position+1, true));
			 
			}
			
		}
		// Saved so the next selection can tell a one-page step from a jump.
		lastPosition = position ;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flush_button:
			// Refresh reruns the whole resume sequence: it cancels countdowns, reloads data and
			// rebuilds pages.
			onResume();
			break;
		case R.id.flipleft:
			// The flip arrows clamp the page to the range 0 to GAMES_PAGENUMBER - 1 and jump
			// without animation. When the page changes, onPageSelected loads the adapters.
			nowPosition-- ;
			if( nowPosition <= 0 )
				nowPosition = 0 ;
			mypager.setCurrentItem(nowPosition, false);
			break;
		case R.id.flipright:
			nowPosition++ ;
			if(nowPosition >= GAMES_PAGENUMBER)
				nowPosition = GAMES_PAGENUMBER - 1;
			mypager.setCurrentItem(nowPosition, false);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 
		if(gameList != null && gameList.size()>0){
			// The list index is the page times six plus the cell. For example, page 2 and cell 3
			// give index 15.
			GameListBeanAll game = gameList.get((nowPosition * EVERY_PAGESIZE) + position);
			if(game != null){
				Intent intent = new Intent(this,GameDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen receives the bean as a Serializable under the key "gamebean".
				bundle.putSerializable("gamebean", game);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_down_in,R.anim.slide_down_out);				
				LOG.d(DBG, TAG, "本游戏是否被安装：" + gameList.get((nowPosition * EVERY_PAGESIZE) + position).isInstalled());
			} else {
				Toast.makeText(mContext, R.string.shop_off, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	Handler flushHandler_own = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Each tick decrements the counter, shows the remaining seconds by putting them in
			// place of "*" in reflush_time, and reposts itself after 1000 ms. Starting from TIMES
			// = 10, the first tick runs at once and shows 9, and the button is enabled again about
			// nine seconds later.
			timeCount_own -- ;
			if(timeCount_own >0){
				reflush.setText(mContext.getResources().getString( R.string.reflush_time ).replace("*", ""+timeCount_own));
				flushHandler_own.sendEmptyMessageDelayed(0, 1000);
			} else {
				reflush.setText(mContext.getResources().getString( R.string.reflush ));
				reflush.setEnabled(true);
			}
		}
		
	};
	/**
	 * This is the same countdown as flushHandler_own, but for the all-games list, with its own
	 * counter.
	 */
	Handler flushHandler_all = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			timeCount_all -- ;
			if(timeCount_all >0){
				reflush.setText(mContext.getResources().getString( R.string.reflush_time ).replace("*", ""+timeCount_all));
				flushHandler_all.sendEmptyMessageDelayed(0, 1000);
			} else {
				reflush.setText(mContext.getResources().getString( R.string.reflush ));
				reflush.setEnabled(true);
			}
		}
		
	};
	
	/**
	 * Keeps the button disabled until the chosen countdown reaches zero. The counter is reset
	 * first, so each timeout restarts the full countdown.
	 */
	private void startReflush(POSITION pos){
		reflush.setEnabled(false);
		switch (pos) {
		case POSITION_OWN:
			timeCount_own = TIMES ;
			flushHandler_own.sendEmptyMessage(0);
			break;
		case POSITION_ALL:
			timeCount_all = TIMES ;
			flushHandler_all.sendEmptyMessage(0);
			break;
		}
	}
	
	
}
