/*
 * Buys one game for the current user. onCreate reads the game id and price from the intent and
 * runs BuyGameTaks. The task refreshes the balance, buys when the balance covers the price, and
 * otherwise reports the shortfall. It reports progress and failures by sending what codes to
 * mBuyGameHandler, which updates the progress dialog, shows errors as toasts, or opens a
 * RechargeDialog. The task returns 100 for success and 200 otherwise; onPostExecute uses it to
 * decide whether to show the success toast and close.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.alipay.station.RechargeActivity;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

public class BuyGameActivity  extends Activity {
	
	/**
	 * Intent extra keys: the id is read as an int and the price as a double, both defaulting to 0.
	 */
	public static final String BUY_GAME_ID = "game_id";
	public static final String BUY_GAME_IRMB = "game_irmb";
	private ProgressDialog buy_dialog;
	private GameInfo mBuyGameInfo;
	private RechargeDialog mDialog;
	
	private static final int BUY_GAME_REFRESH_BALANCE = 0;
	private static final int BUY_GAME_REFRESH_BALANCE_ERROR = 1;
	private static final int BUY_GAME = 2;
	private static final int BUY_GAME_ERROR = 3;
	private static final int BUY_GAME_BALANCE_LESS = 4;
	
	/**
	 * Passed unchanged as the last argument of PayInfo.buyGame.
	 */
	private static int BUYGAME_TYPE = 1;
	
	/**
	 * Created while the activity is built on the main thread, so messages from the background task
	 * are handled there, where the dialogs may be touched.
	 */
	private Handler mBuyGameHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case BUY_GAME_REFRESH_BALANCE:
				// 显示进度对话框
				buy_dialog.setMessage(getString(R.string.buy_game_refresh_balance));
				buy_dialog.show();
				break;
			case BUY_GAME_REFRESH_BALANCE_ERROR:
				buy_dialog.dismiss();
				// 显示余额获取失败
				handlerExceptionMessage((String) msg.obj);
				break;
			case BUY_GAME:
				// 显示进度对话框
				buy_dialog.setMessage(getString(R.string.buy_game));
				buy_dialog.show();
				break;
			case BUY_GAME_ERROR:
				// 显示购买失败
				buy_dialog.dismiss();
				handlerExceptionMessage((String) msg.obj);
				break;
			case BUY_GAME_BALANCE_LESS:
				// 显示请充值的对话框
				double spread = (Double) msg.obj;
				// Built once and then reused, so the dialog keeps the shortfall it was first
				// created with.
				if(mDialog == null){
				mDialog = new RechargeDialog(BuyGameActivity.this,spread);
				mDialog.setTitle(getString(R.string.buy_game_choice_recharge));
				}
				mDialog.show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		String id  = String.valueOf(it.getIntExtra(BUY_GAME_ID, 0));
		double rmb = it.getDoubleExtra(BUY_GAME_IRMB, 0);
		buy_dialog= new ProgressDialog(this);
		buy_dialog.setTitle(getString(R.string.buy_game_progress_title));
		mBuyGameInfo = new GameInfo();
		mBuyGameInfo.id = id;
		mBuyGameInfo.rmb = rmb;
		new BuyGameTaks().execute(mBuyGameInfo);
	}
	
	/**
	 * Shared by both failure paths: the message is shown and the screen closes, which ends the
	 * purchase flow.
	 */
	private void handlerExceptionMessage(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		this.finish();
	}
	
	class GameInfo{
		String id ;
		double rmb ;
	}
	
	private class BuyGameTaks extends AsyncTask<GameInfo, Void, Integer>{
		@Override
		protected void onPostExecute(Integer result) {
			// The progress dialog is dismissed for every result. Failures and shortfalls are
			// reported through the handler, so only 100 is handled here.
			if(buy_dialog != null)
				buy_dialog.dismiss();
			if(100 == result){
			 Toast.makeText(BuyGameActivity.this,getString(R.string.buy_game_success), Toast.LENGTH_LONG).show();
			 BuyGameActivity.this.finish();
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected Integer doInBackground(GameInfo... params) {
			GameInfo buyGame = params[0] ;
			// One Message serves whichever failure occurs; each path sends it at most once and
			// then returns.
			Message error_msg = new Message();
			double  balance;
			try {
				mBuyGameHandler.sendEmptyMessage(BUY_GAME_REFRESH_BALANCE);
				balance = PayInfo.refreshBalance(BuyGameActivity.this);
			} catch (MyNetException e) {
				error_msg.what = BUY_GAME_REFRESH_BALANCE_ERROR;
				error_msg.obj = e.getMessage();
				mBuyGameHandler.sendMessage(error_msg);
				return 200 ;
			}
			// Example: with a price of 10.0 and a balance of 6.5, the purchase is skipped and a
			// shortfall of 3.5 is sent. With a balance of exactly 10.0, the purchase goes ahead.
			if(balance >= buyGame.rmb){
				//购买游戏
				try {
					mBuyGameHandler.sendEmptyMessage(BUY_GAME);
					PayInfo.buyGame(BuyGameActivity.this,buyGame.id,buyGame.rmb,BUYGAME_TYPE);
				} catch (MyNetException e) {
					error_msg.what = BUY_GAME_ERROR;
					error_msg.obj =e.getMessage();
					mBuyGameHandler.sendMessage(error_msg);
					return 200 ;
				}
				return 100;
			}else{
				double spread = buyGame.rmb - balance;
				error_msg.what = BUY_GAME_BALANCE_LESS;
				error_msg.obj = spread;
				mBuyGameHandler.sendMessage(error_msg);
				return 200 ;
			}
		}
	}
	
	/**
	 * Every button finishes BuyGameActivity and dismisses this dialog.
	 */
	public class RechargeDialog extends Dialog implements android.view.View.OnClickListener {
		private double spread;
		private String msg;

		public RechargeDialog(Context context,double spread) {
			super(context, R.style.dialog_nobg);
			this.spread = spread;
			// The shortfall is formatted into a string resource for display, and the raw value is
			// kept for the balance_bt extra.
			this.msg =String.format(getString(R.string.buy_game_balance_less_money),spread);
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			LayoutInflater mInflater = getLayoutInflater();
			View view = mInflater.inflate(R.layout.balance_layout, null);

			setContentView(view);

			TextView msg_view = (TextView) view.findViewById(R.id.msg); 
			msg_view.setText(msg);
			
			Button balance_bt = (Button) view.findViewById(R.id.balance_bt);
			balance_bt.setOnClickListener(this);

			Button recharge_bt = (Button) view.findViewById(R.id.recharge_bt);
			recharge_bt.setOnClickListener(this);

			Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
			cancel_bt.setOnClickListener(this);
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.balance_bt:
			{
				// Passes the shortfall as "total" along with the user name; recharge_bt passes
				// only the user name. Common.USERBEAN must be set here.
				Intent intent = new Intent(BuyGameActivity.this,RechargeActivity.class);
				intent.putExtra("total",spread);
				intent.putExtra("username",Common.USERBEAN.getUserName());
				startActivity(intent);
				BuyGameActivity.this.finish();
				dismiss();
			}
				break;
			case R.id.recharge_bt:
			{
				Intent rechargeIntent = new Intent(BuyGameActivity.this,RechargeActivity.class);
				rechargeIntent.putExtra("username",Common.USERBEAN.getUserName());
				startActivity(rechargeIntent);
				BuyGameActivity.this.finish();
				dismiss();
			}
				break;
			case R.id.cancel_bt:
				BuyGameActivity.this.finish();
				dismiss();
				break;
			default:
				break;
			}
		}
	}

}
