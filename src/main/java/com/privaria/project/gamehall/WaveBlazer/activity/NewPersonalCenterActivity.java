/*
 * Shows the signed-in user's account summary: name, device brand and model, balance, last recharge
 * time, VIP status, the current time and the app version. onCreate fills placeholder text, then
 * registers BalanceChange for PayInfo.BALANCE_CHANGE_BROADCAST. It then starts two background
 * threads: one calls PayInfo.refreshBalance, and the other reads the recharge log and posts the
 * result to mRechargeHandler on the main thread. The balance text changes only from setBalance,
 * which the receiver calls on each broadcast. onResume rewrites the name and time line every time
 * the screen returns, and the three buttons open the recharge screen, a browser page or the log
 * screen.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.alipay.station.RechargeActivity;
import com.privaria.project.gamehall.WaveBlazer.bean.RechargeBean;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

import java.util.ArrayList;

public class NewPersonalCenterActivity extends Activity implements View.OnClickListener{
	private TextView mUserName;
	private TextView mTimeVersion;
	private TextView mProductNumber;
	private TextView mBalance;
	private TextView mLastRecharge;
	private TextView mIsVip;
	private ImageButton mRecordQuery;
	private Context mContext;
	
	private Button how_vip_bt,recharge_person_bt;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_personal_center);
		mContext = getApplicationContext();
		
		initView();
		setBalance(null);
		String isvip = getString(R.string.person_center_is_vip)+getString(R.string.balacne_default_statue);
		mIsVip.setText(isvip);
		mProductNumber.setText(String.format(getString(R.string.person_center_product_number), Build.BRAND + " " + Build.MODEL));
		mLastRecharge.setText(String.format(getString(R.string.person_center_last_recharge), getString(R.string.balacne_default_statue)));
		mBalanceChange = new BalanceChange();
		registerReceiver(mBalanceChange, new IntentFilter(PayInfo.BALANCE_CHANGE_BROADCAST));
		refreshBalance();
		refreshChargeRecord();
	}
	
	/**
	 * Runs the network call off the main thread. A MyNetException is only printed, so the balance
	 * keeps its placeholder text. The only shown path that replaces that text is the balance
	 * broadcast handled by BalanceChange.
	 */
	private void refreshBalance(){
		new Thread(new Runnable() {
			public void run() {
				try {
					PayInfo.refreshBalance(NewPersonalCenterActivity.this);
				} catch (MyNetException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/**
	 * Fetches the recharge log off the main thread and reports to mRechargeHandler. what=1 carries
	 * the change_time of the last element in the list, and what=0 means the list was empty. On
	 * MyNetException no message is sent, so the placeholders set in onCreate stay.
	 */
	private void refreshChargeRecord(){
		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<RechargeBean> records = PayInfo.getRecharge_Log(NewPersonalCenterActivity.this);
					Message msg = new Message();
					if(records.size() > 0){
						msg.what = 1;
						msg.obj = records.get(records.size() - 1).change_time;
					}else{
						msg.what = 0;
					}
					mRechargeHandler.sendMessage(msg);
				} catch (MyNetException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Created during field initialisation, which runs on the thread constructing the activity, so
	 * handleMessage runs there and may touch the views. Case 1 shows the received time and the VIP
	 * "yes" text. Any other what value shows the default status and the VIP "no" text.
	 */
	private Handler mRechargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mLastRecharge.setText(String.format(
						getString(R.string.person_center_last_recharge),
						(String) msg.obj));
				String vip = getString(R.string.person_center_is_vip)+getString(R.string.vip_user_yes);
				mIsVip.setText(vip);
				break;

			default:
				mLastRecharge.setText(String.format(
						getString(R.string.person_center_last_recharge),
						getString(R.string.balacne_default_statue)));
				String isvip = getString(R.string.person_center_is_vip)+getString(R.string.vip_user_no);
				mIsVip.setText(isvip);
				break;
			}
		}
	};
	
	/**
	 * A null argument shows the default status string after the balance label. onCreate calls it
	 * that way before any broadcast has arrived.
	 */
	private void setBalance(String balanceMoney){
		String s = balanceMoney == null ? getString(R.string.balacne_default_statue) : balanceMoney;
		String balance = getString(R.string.person_center_balance) +s;
		mBalance.setText(balance);
	}
	
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
	}
	
	/**
	 * Undoes the registerReceiver call made in onCreate, so the receiver is released along with
	 * the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBalanceChange);
	}
	
	/**
	 * Runs on every onResume, so a user who signs in or out elsewhere shows up on return. A null
	 * Common.USERBEAN shows the login_error string in place of a name.
	 */
	private void refreshUserInfo(){
		if(Common.USERBEAN != null){
			mUserName.setText(String.format(getString(R.string.person_center_username),Common.USERBEAN.getUserName()));
		}else{
			mUserName.setText(String.format(getString(R.string.person_center_username),getString(R.string.login_error)));
		}
		String time ;
		// "kk" prints hours as 1 to 24, while "hh" prints 1 to 12. Neither pattern includes an
		// AM/PM marker.
		if (DateFormat.is24HourFormat(this)) {
			time = DateFormat.format("yyyy-M-d  kk:mm", System.currentTimeMillis()).toString();
		} else {
			time = DateFormat.format("yyyy-M-d  hh:mm", System.currentTimeMillis()).toString();
		}
		mTimeVersion.setText(time+"   "+getString(R.string.version_label) + getAppVersionName(this));
	}
	
	private void initView(){
		mUserName = (TextView)findViewById(R.id.username);
		mProductNumber = (TextView)findViewById(R.id.product_number);
		mBalance = (TextView)findViewById(R.id.balance);
		mIsVip = (TextView)findViewById(R.id.is_vip);
		mLastRecharge = (TextView)findViewById(R.id.last_recharge);
		mRecordQuery = (ImageButton)findViewById(R.id.query_record);
		mRecordQuery.setOnClickListener(this);
		mTimeVersion = (TextView)findViewById(R.id.time);
		recharge_person_bt = (Button)findViewById(R.id.recharge_person_bt);
		// 下划线
		recharge_person_bt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		recharge_person_bt.setOnClickListener(this);
		how_vip_bt = (Button)findViewById(R.id.how_vip_bt);
		how_vip_bt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		how_vip_bt.setOnClickListener(this);
	}
	
	  /**
	   * Static, so it needs only a Context and no activity instance.
	   */
	  public static String getAppVersionName(Context context) {  
	        String versionName = "";  
	        try {  
	            PackageManager pm = context.getPackageManager();  
	            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
	            versionName = pi.versionName;  
	            // A missing or empty versionName becomes "N/A".
	            if (versionName == null || versionName.length() <= 0) {  
	                return "N/A";  
	            }  
	        } catch (Exception e) {  
	            // After a lookup failure the method falls through and returns the initial empty
	            // string.
	            Log.e("VersionInfo", "Exception", e);  
	        }  
	        return versionName;  
	    } 
	  
	  private BalanceChange mBalanceChange;
	  
	  /**
	   * Reads the BALANCE extra as a double, defaulting to 0 when it is absent, and shows it
	   * through String.valueOf. For example, 12.5 is shown as "12.5" and a missing extra as "0.0".
	   */
	  class BalanceChange extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			double money = intent.getDoubleExtra(PayInfo.BALANCE, 0);
			setBalance(String.valueOf(money));
		}
		  
	  }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.recharge_person_bt:
			Intent rechargeIntent = new Intent(mContext, RechargeActivity.class);
			// Passes a null "username" extra when no user bean is set.
			rechargeIntent.putExtra("username", Common.USERBEAN == null ? null : Common.USERBEAN.getUserName());
			startActivity(rechargeIntent);
			break;
		case R.id.how_vip_bt:
			startBrowsers(mContext.getString(R.string.defaultURL));
			break;
		case R.id.query_record:
			Intent it =new Intent(this,LogActivity.class);
			startActivity(it);
		}
	}
	
	   /**
	    * Any exception from parsing the URL or starting the view activity, such as having no app
	    * to handle it, is caught and reported with a connectError toast.
	    */
	   private void startBrowsers(String url) {
			 try {
				 Uri uri = Uri.parse(url);
				 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				 startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, R.string.connectError, Toast.LENGTH_LONG).show();
			}
		 }
}
