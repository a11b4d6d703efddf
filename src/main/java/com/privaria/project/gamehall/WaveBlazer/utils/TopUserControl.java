/*
 * Keeps a top bar's user-name and balance labels in step with the logged-in account, and opens the
 * recharge screen from its button. The host calls onCreate to wire the button, fill the labels and
 * register a balance-change receiver, onResume to start a background login-and-refresh, and
 * onDestroy to unregister and cancel pending retries. The worker thread logs in if needed,
 * refreshes the balance and posts the outcome to mLoginHandler. That handler updates the labels
 * and, after a failure, has retryHandler call refreshUserInfo again with a doubling delay capped
 * at maxRetryTime.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.alipay.station.RechargeActivity;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;

/**top 用户栏管理 */
public class TopUserControl implements OnClickListener{
	private  Context mCon;
	private TextView mUserName;
	private TextView mBalance;
	private Button mCharge;
	/**
	 * Grows with each failure and is not reset after a success.
	 */
	private long retryTime = 3000;//默认3s 重试
	private long maxRetryTime = 30000;//默认最大重试间隔时间
	public TopUserControl(Context con,TextView user,TextView balance,Button charge){
		this.mCon=con;
		this.mUserName = user;
		this.mBalance =balance;
		this.mCharge=charge;
	}
	private BalanceChange mBalanceChange;
	/** 初始化用户信息*/
	public void onCreate(){
		mCharge.setOnClickListener(this);
		mCharge.setVisibility(View.VISIBLE);
		// setFlags replaces every existing paint flag with only the underline flag.
		mCharge.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		
		if(PayInfo.checkLogin()){
			this.mUserName.setText(getString(R.string.tv_id_label)+Common.USERBEAN.getUserName());
			this.mBalance.setText(getString(R.string.balance_label)+Common.USERBEAN.getUserPoint());
		}else{
			this.mUserName.setText(getString(R.string.tv_id_label)+getString(R.string.login_error));
			this.mBalance.setText(getString(R.string.balacne_default_label));
		}
		mBalanceChange = new BalanceChange();
		// onDestroy unregisters this receiver, so onDestroy must only run after onCreate, or
		// unregisterReceiver throws IllegalArgumentException.
		mCon.registerReceiver(mBalanceChange, new IntentFilter(PayInfo.BALANCE_CHANGE_BROADCAST));
	}
	
	private String getString(int resId) {
		return mCon.getString(resId);
	}
	public void onDestroy(){
		mCon.unregisterReceiver(mBalanceChange);
		mBalanceChange=null;
		retryHandler.removeMessages(0);
	}
	public void onResume(){
		refreshUserInfo();
	}
	private long lastReflush=0;
	/**如果未登录，则进入登录，
	 * 获取余额
	 * 
	 *  */
	public void refreshUserInfo(){
		long now = System.currentTimeMillis();
		// Throttles refreshes to one per 5 s: calls at t=0 and t=5000 run, while a call at t=3000
		// returns without doing anything.
		if(now - lastReflush >= 5000){
			lastReflush=now;
		}else{
			return;
		}
		
		// Lets only one worker thread run at a time; the flag is cleared in the worker's finally
		// block.
		if(!mIsLogining){
			mIsLogining = true;
		}else{
			return;
		}
		if(!PayInfo.checkLogin()){
			this.mUserName.setText(getString(R.string.logining));
		}
		new Thread(new TVuserThread()).start();
	}
	
	boolean mIsLogining = false;
	private class TVuserThread implements Runnable{
		@Override
		public void run() {
			try {
				if(!PayInfo.checkLogin()){
					PayInfo.TVLogin(mCon);
				}
				PayInfo.refreshBalance(mCon);
			} catch (MyNetException e) {
				Message message = new Message();
				Bundle b = new Bundle();
				b.putString("error", e.getMessage());
				message.setData(b);
				message.what=LOGIN_ERROR;
				mLoginHandler.sendMessage(message);
				return;
			}finally{
				mIsLogining = false;
				if(Common.USERBEAN != null){
					Message message = new Message();
					message.what=LOGIN_SUCCESS;
					mLoginHandler.sendMessage(message);
				}
			}
		}}
	
	private static final int LOGIN_SUCCESS=1;
	private static final int LOGIN_ERROR=2;
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so this object
	 * must be created on the UI thread for the label updates to be legal.
	 */
	Handler mLoginHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==LOGIN_SUCCESS){
				mUserName.setText(getString(R.string.tv_id_label)+Common.USERBEAN.getUserName());
				mBalance.setText(getString(R.string.balance_label)+Common.USERBEAN.getUserPoint());
			}
			
			if(msg.what==LOGIN_ERROR){
				msg.getData().getString("error");
				mUserName.setText(getString(R.string.tv_id_label)+getString(R.string.login_error));
				mBalance.setText(getString(R.string.balacne_default_label));
				// The delay is doubled before use: the first retry waits 6 s, then 12 s and 24 s,
				// and since 48 s is not below the 30 s cap, every later retry waits 30 s.
				if(retryTime*2<maxRetryTime){
					retryTime=retryTime*2;
				}else{
					retryTime=maxRetryTime;
				}
				if(mBalanceChange!=null){// null once onDestroy ran
					// The shortest retry delay, 6 s, exceeds the 5 s throttle in refreshUserInfo,
					// so a retry is not skipped by it.
					retryHandler.sendEmptyMessageDelayed(0, retryTime);
				}
			}
		};
	};
	
	Handler retryHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			refreshUserInfo();
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge://充值
			if(PayInfo.checkLogin()){
				Intent rechargeIntent=new Intent(mCon, RechargeActivity.class);
				// The recharge screen receives the current user name as the "username" extra.
				rechargeIntent.putExtra("username", Common.USERBEAN.getUserName());
				mCon.startActivity(rechargeIntent);
			}else{
				Toast.makeText(mCon, getString(R.string.user_no_login), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	class BalanceChange extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			// Shows 0 when the broadcast carries no balance extra.
			double money = intent.getDoubleExtra(PayInfo.BALANCE, 0);
			mBalance.setText(getString(R.string.balance_label)+money);
		}
	}

}
