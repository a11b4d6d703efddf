/*
 * Hosts three tabs (recent, mine and all), each a MyGamesSubActivity that is told its type by the
 * enum ordinal in its intent extras, and switches between them with three image buttons instead of
 * visible tab indicators. onCreate configures the animated tab host, adds the tabs in enum order
 * and selects the recent tab. controlNowView records each selection in the static nowState and
 * moves the tab host to the matching index.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.privaria.project.gamehall.WaveBlazer.R;

public class MyGameMainActivity extends TabActivity implements View.OnClickListener{
	/**
	 * 三个按钮
	 */

	private ImageButton myRecentPlay;
	private ImageButton myShareGame;
	private ImageButton myAllGame;

	/**
	 * 当前的状态，显示最近游戏、我分享的游戏、所有游戏
	 */
	private static int nowState = 0;
	public static final String MYGAME_TYPE_INTENT = "mygame_type"; // 传递"我的游戏"类型标识
	/**
	 * State values double as tab indices because initTabs adds the tabs in enum order: recent 0,
	 * mine 1, all 2.
	 */
	private static final int STATE_RECENT = 0;
	private static final int STATE_ONLYMINE = 1;
	private static final int STATE_ALL = 2;

	/**
	 * 控件定义
	 */
	private AnimationTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygame_main);
		initViews();
		initTabs();
		// Always starts on the recent tab, resetting the static nowState even if an earlier
		// instance left another value.
		controlNowView(STATE_RECENT);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initViews() {
		mTabHost = (AnimationTabHost) this.getTabHost();
		// Tab switches use vertical orientation, with a slide-in and slide-out animation for each
		// direction.
		mTabHost.setAnimationOritation(AnimationTabHost.ORITATION_VERTICAL);
		mTabHost.setOpenAnimation(true);
		mTabHost.setTabVerticalAnimation(
				AnimationUtils.loadAnimation(this,R.anim.slide_right_in),
				AnimationUtils.loadAnimation(this,R.anim.slide_right_out),
				AnimationUtils.loadAnimation(this,R.anim.slide_left_in),
				AnimationUtils.loadAnimation(this,R.anim.slide_left_out));
	
		myRecentPlay = (ImageButton) findViewById(R.id.myRecentPlay);
		myShareGame = (ImageButton) findViewById(R.id.myShareGame);
		myAllGame = (ImageButton) findViewById(R.id.myAllGame);
		
		myRecentPlay.setOnClickListener(this);
		myShareGame.setOnClickListener(this);
		myAllGame.setOnClickListener(this);
	}

	private void initTabs() {
		mTabHost.setOnClickListener(this);
		initTab(MYGAME_TYPE.MYGAME_TYPE_RECENT);
		initTab(MYGAME_TYPE.MYGAME_TYPE_MYOWN);
		initTab(MYGAME_TYPE.MYGAME_TYPE_ALL);
	}

	private void initTab(MYGAME_TYPE type) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The sub-activity reads its type from this ordinal, so MYGAME_TYPE_ALL arrives as 2; the
		// tag is the enum name, and the indicator is empty because the buttons handle switching.
		bundle.putInt(MYGAME_TYPE_INTENT, type.ordinal());
		intent.putExtras(bundle);
		intent.setClass(this, MyGamesSubActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(type.name()).setIndicator("")
				.setContent(intent));
	}

	/**
	 * 最近游戏、我分享的游戏、所有游戏三种类型
	 * 
	 */
	enum MYGAME_TYPE {
		MYGAME_TYPE_RECENT, MYGAME_TYPE_MYOWN, MYGAME_TYPE_ALL
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myRecentPlay:
			// A click on the button that is already selected does nothing.
			if(nowState != STATE_RECENT){
				controlNowView(STATE_RECENT);
			}
			break;
		case R.id.myShareGame:
			if(nowState != STATE_ONLYMINE){
				controlNowView(STATE_ONLYMINE);
			}
			break;
		case R.id.myAllGame:
			if(nowState != STATE_ALL){
				controlNowView(STATE_ALL);
			}
			break;
		default:
			break;
		}

	}
	
	public void setCurrentTab(int tab) {
		// Indices at or past the tab count are ignored; the three states map onto the three tabs
		// that exist.
		if (tab < mTabHost.getTabCount()) {
			mTabHost.setCurrentTab(tab);
		}
	}
	
	/**
	 * @desc: 控制当前显示的view
	 *
	 * @param nowState
	 */
	private void controlNowView(int nowState){
		// nowState is static, so every instance of this activity shares it; the parameter of the
		// same name shadows it here, which is why the field is qualified.
		switch (nowState) {
		case STATE_RECENT:
			MyGameMainActivity.nowState = STATE_RECENT;
			setCurrentTab(STATE_RECENT);
			break;
		case STATE_ONLYMINE:
			MyGameMainActivity.nowState = STATE_ONLYMINE;
			setCurrentTab(STATE_ONLYMINE);
			break;
		case STATE_ALL:
			MyGameMainActivity.nowState = STATE_ALL;
			setCurrentTab(STATE_ALL);
			break;
		default:
			break;
		}
	}
}
