/*
 * Shows three images for choosing how to connect a controller: handshank, Wi-Fi and Bluetooth. A
 * tap plays the wave_scale animation on the tapped image, and the action runs only when the
 * animation ends. Handshank opens an alert dialog, Wi-Fi switches the parent to the connect tab,
 * and Bluetooth switches it to the Bluetooth selection tab. The page relies on running inside
 * DevicesManagerMainActivity, whose static mContext must already be set.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.privaria.project.gamehall.WaveBlazer.R;

/**
 * 功能: 选择连接方式形象化展示
 */
public class DevicesSelectActivity extends Activity implements View.OnClickListener
{

	private ImageView select_handshank;
	private ImageView select_wifi;
	private ImageView select_bt;
	private DevicesManagerMainActivity father;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.devices_select);
		mContext = this.getApplicationContext();
		initView();
	}
	
	private void initView()
	{
		// Assumes the parent is DevicesManagerMainActivity; the onClick tab switches go through
		// it.
		father = (DevicesManagerMainActivity) getParent();
		// 三种连接方式
		select_handshank = (ImageView) findViewById(R.id.devices_handshank);
		select_wifi = (ImageView) findViewById(R.id.devices_wifi);
		select_bt = (ImageView) findViewById(R.id.devices_bt);

		select_handshank.setOnClickListener(this);
		select_wifi.setOnClickListener(this);
		select_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// Captured as final so the animation listener can read it once the animation ends.
		final int id = view.getId();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale); // 动画事件
		view.startAnimation(animation);
		// The listener is attached right after startAnimation, so its end callback is what
		// triggers the action for this tap.
		animation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				switch (id)
				{
					case R.id.devices_handshank: // 三个标签页面
						// Built on the host activity's context, not this page's application
						// context. The OK button has no listener, so it only dismisses the dialog.
						new AlertDialog.Builder(DevicesManagerMainActivity.mContext).setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(mContext.getString(R.string.dialogTitle)).setMessage(R.string.dialogMessage)
								.setPositiveButton(android.R.string.ok, null).show();
						break;
					case R.id.devices_wifi:
						father.setCurrentTab(father.STATE_CONNECTPAGE);
						break;
					case R.id.devices_bt:
						father.setCurrentTab(father.STATE_BTSELECT);
						break;
					default:
						break;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
	}

}
