/*
 * Shows a three-image introduction that the user pages through with horizontal flings, then hands
 * over to LogoStartActivity. onCreate reads the isFirst flag from the GUILD_FLAG preferences and
 * skips the intro at once when it is already false. startConfig stores false before leaving, so
 * later launches skip the intro. Touches on the frame go through a GestureDetector, and onFling is
 * the only callback that acts.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.privaria.project.gamehall.WaveBlazer.LogoStartActivity;
import com.privaria.project.gamehall.WaveBlazer.R;

public class Intro extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener{
	
	private GestureDetector mGestureDetector;
	private FrameLayout flIntro;
	/**
	 * Drawable id of the image shown; onFling uses it as the page state.
	 */
	private int currentPageId;
	/*设置手势滑动的最小距离*/
	private int minDistance = 20;
	/*手势滑动的最小速度*/
	private int minVelocity = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		currentPageId = R.drawable.intro_1;
		mGestureDetector = new GestureDetector(this);
		flIntro = (FrameLayout)findViewById(R.id.flIntro);
		// Long-clickable makes the frame consume the down event itself, since onDown returns
		// false, so the move and up events that form a fling still reach onTouch.
		flIntro.setLongClickable(true);
		flIntro.setOnTouchListener(this);
		
		//获取intro配置信息
		if(!getConfig()){
			startConfig();
		}
		
		
	}
	public boolean getConfig() {
		/*获取引导配置文件*/
		SharedPreferences settings = getSharedPreferences("com.privaria.project.gamehall.WaveBlazer.GUILD_FLAG", 0);
		// The default is true when the key is absent, so a first launch shows the intro.
		return settings.getBoolean("isFirst", true);
	}
	//启动下一activity，取消这个activity显示
	public void startConfig() {
		// The flag is stored before leaving, and finish removes the intro so back cannot return to
		// it.
		setConfig(false);
		Intent i = new Intent(Intro.this,LogoStartActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	//保存配置信息
	public void setConfig(boolean flag){
		SharedPreferences settings = getSharedPreferences("com.privaria.project.gamehall.WaveBlazer.GUILD_FLAG", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirst", flag);
		// commit writes the preference synchronously before startConfig goes on.
		editor.commit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward fling longer than 20 px advances, e.g. from x 300 to x 250. With minVelocity
		// at 0, any nonzero speed counts. A leftward fling on the third image leaves the intro.
		if(e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity){
			//End-->start
			switch (currentPageId) {
			case R.drawable.intro_1:
				flIntro.setBackgroundResource(R.drawable.intro_2);
				currentPageId = R.drawable.intro_2;
				break;
			case R.drawable.intro_2:
				flIntro.setBackgroundResource(R.drawable.intro_3);
				currentPageId = R.drawable.intro_3;
				break;
			case R.drawable.intro_3:
				startConfig();
				break;

			default:
				break;
			}
		}else if(e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > minVelocity){
			//start-->end
			switch (currentPageId) {
			// A rightward fling steps back one image; on the first image it does nothing.
			case R.drawable.intro_2:
				flIntro.setBackgroundResource(R.drawable.intro_1);
				currentPageId = R.drawable.intro_1;
				break;
			case R.drawable.intro_3:
				flIntro.setBackgroundResource(R.drawable.intro_2);
				currentPageId = R.drawable.intro_2;
				break;
			default:
				break;
			}
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Back is ignored, so the intro ends only through the last swipe.
	 */
	@Override
	public void onBackPressed() {
	}

}
