/*
 * Shows an operation guide screen that holds a game-start Intent, received as the
 * "alertOperateGuid" extra. When the screen pauses, it broadcasts a "startconn" action and then
 * that intent. isStartGame decides whether a pause launches the game. The buy button clears it
 * before opening the browser, so that pause does not start the game, and the next pause sets it
 * back to true. The checkbox stores whether the guide should be shown again, and button actions
 * wait for the click animation to finish.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

public class OperateGuidActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "LY_17StationGame_OperateGuidActivity";

	private static final boolean DBG = true;

	private Context mContext;
	private ImageButton close_btn;
	private ImageButton buy_helper_btn;
	private ImageButton download_android_helper_btn;
	private ImageButton download_ios_helper_btn;
	private ImageButton keyboard_helper_btn;
	private CheckBox checkBox;
	private Intent startGameIntent;

	/**
	 * Read and reset in onPause. True means the next pause broadcasts the start intent.
	 */
	private boolean isStartGame = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operate_guide);
		init();
	}

	private void init() {
		// May be null, and in that case onPause sends nothing.
		startGameIntent = getIntent().getParcelableExtra("alertOperateGuid");
		mContext = getApplicationContext();
		close_btn = (ImageButton) findViewById(R.id.close_btn);
		buy_helper_btn = (ImageButton) findViewById(R.id.buy_helper_btn);
		download_android_helper_btn = (ImageButton) findViewById(R.id.download_android_helper_btn);
		download_ios_helper_btn = (ImageButton) findViewById(R.id.download_ios_helper_btn);
		keyboard_helper_btn = (ImageButton) findViewById(R.id.keyboard_helper_btn);
		checkBox = (CheckBox) findViewById(R.id.operate_guid_checkbox);

		close_btn.setOnClickListener(this);
		buy_helper_btn.setOnClickListener(this);
		download_android_helper_btn.setOnClickListener(this);
		download_ios_helper_btn.setOnClickListener(this);
		keyboard_helper_btn.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);

	}

	/**
	 * Every button plays the wave_scale animation, but only the close and buy buttons have an
	 * action. That action runs in onAnimationEnd, after the scale effect has finished.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.wave_scale);
		v.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// finish() also leads to onPause, so closing the guide with isStartGame still true
				// starts the game.
				switch (id) {
				case R.id.close_btn:
					finish();
					break;
				case R.id.buy_helper_btn:
					isStartGame = false;
					startBrowsers(mContext.getString(R.string.defaultURL));
					break;
				}

			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the inverse of the box: checked saves false, so the guide is not shown again, and
		// unchecked saves true.
		if (isChecked) {
			SystemSettingHelper.setAlertOperateGuid(mContext, false);
		} else {
			SystemSettingHelper.setAlertOperateGuid(mContext, true);
		}
	}

	private void startBrowsers(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
		} catch (Exception e) {
			e.printStackTrace();
			// No browser came up, so no pause follows: leaving still starts the game.
			isStartGame = true;
			Toast.makeText(mContext, R.string.connectError, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pause caused by the buy button's browser launch finds the flag false. It skips the
		// start and re-arms the flag, so a later pause starts the game.
		if (isStartGame) {

			try {
				// Sends "startconn" first and then the held game intent, in that order.
				if (startGameIntent != null) {
					Intent start = new Intent();
					start.setAction("com.privaria.project.gamehall.WaveBlazer.startconn");
					sendBroadcast(start);

					sendBroadcast(startGameIntent);
					if (DBG)
						LOG.d(DBG, TAG,"startgame from OperateGuidActivity onPause");
				}
			} catch (Exception e) {
				// A failure while broadcasting is reported with a packageNameError toast, and the
				// activity carries on.
				e.printStackTrace();
				Toast.makeText(mContext, R.string.packageNameError,
						Toast.LENGTH_SHORT).show();

			}
		} else {
			isStartGame = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
