/*
 * Hosts the device-management pages as four tabs in an AnimationTabHost with slide animations:
 * Wi-Fi connect, device list, connection-type selection and Bluetooth selection. Child pages
 * switch tabs through setCurrentTab using the STATE_ constants, whose values are the tab indexes
 * given by the order of addTab calls in initTab. Every onResume returns to the list tab. The help
 * button opens the operation-guide URL in a browser.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;

/* <a>管理设备tab页面</a> <li>TAG: DevicesManagerMainActivity.java</li> <li>Description: 管理设备</li> */
@SuppressWarnings("deprecation")
public class DevicesManagerMainActivity extends TabActivity implements View.OnClickListener
{
	private AnimationTabHost mTabHost;
	private final String CONNECTPAGE = "connectpage";
	private final String LISTPAGE = "listpage";
	private final String SELECT = "selectpage";
	private final String BTSELECT = "btselectpage";

	/**
	 * These values are tab indexes and must match the order of addTab calls in initTab (connect,
	 * list, select, Bluetooth select).
	 */
	public final int STATE_CONNECTPAGE = 0;
	public final int STATE_LISTPAGE = 1;
	public final int STATE_SELECT = 2;
	public final int STATE_BTSELECT = 3;
	
	/**
	 * Static handle to this activity, set in onCreate; DevicesSelectActivity uses it as the
	 * context for its alert dialog.
	 */
	public static Context mContext = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.devicesmanager_main);
		mContext = this;
		initViews();
		// initTab depends on mTabHost, which initViews assigns, so this order matters.
		initTab();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each time the host resumes, it shows the list tab, whichever tab was open before.
		setCurrentTab(STATE_LISTPAGE);
	}
	
	private void initViews()
	{
		ImageButton operateGuide = (ImageButton) this.findViewById(R.id.equipment_operate);
		operateGuide.setOnClickListener(this);
		// The cast assumes the layout's tab host is an AnimationTabHost.
		mTabHost = (AnimationTabHost) getTabHost();
		// Set the transition animation!
		mTabHost.setAnimationOritation(0);
		mTabHost.setOpenAnimation(true);
		mTabHost.setTabVerticalAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in),
				AnimationUtils.loadAnimation(this, R.anim.slide_right_out), 
				AnimationUtils.loadAnimation(this, R.anim.slide_left_in), 
				AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
	}
	
	public void setCurrentTab(int tabIndex)
	{
		// Indexes at or above the tab count are ignored; with four tabs, setCurrentTab(4) does
		// nothing.
		if (tabIndex < mTabHost.getTabCount() ) mTabHost.setCurrentTab(tabIndex);
	}
	
	/**
	 * 初始化显示的几个tab 
	 */
	
	private void initTab()
	{
		// Each tab has an empty indicator and loads its page from an Intent for that child
		// activity.
		mTabHost.addTab(mTabHost.newTabSpec(CONNECTPAGE).setIndicator("").setContent(new Intent(this, DevicesManagerConnectActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(LISTPAGE).setIndicator("").setContent(new Intent(this, DevicesManagerListActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(SELECT).setIndicator("").setContent(new Intent(this, DevicesSelectActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(BTSELECT).setIndicator("").setContent(new Intent(this, DevicesBluetoothActivity.class)));
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.equipment_operate:
				startBrowsers(mContext.getString(R.string.operateGuide));
				break;
			default:
				break;
		}
	}
	
	/**
	 * 启动操作指南
	 */
	private void startBrowsers(String url)
	{
		// Any exception while parsing or starting the view intent, such as no app able to handle
		// it, is printed and shown as the connectError toast.
		try
		{
			Uri uri = Uri.parse(url);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
		} catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(mContext, R.string.connectError, Toast.LENGTH_LONG).show();
		}
	}
}
