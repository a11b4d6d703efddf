/*
 * Lists the user's recharge records and a summary line with the record count and the money total,
 * with the amount in red. onCreate attaches an empty RecordAdapter and runs GetRecordTaks. Its
 * background step calls PayInfo.getRecharge_Log and wraps the outcome in a TaskMessage. On the
 * main thread, onPostExecute hides the list and the empty text, then shows either the filled list
 * or the empty text, with a toast on error. It always finishes by calling refreshTotal to build
 * the summary.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.RechargeBean;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.DoubleUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

import java.util.ArrayList;

public class RechageRecordActivity extends Activity  {

	private TextView mNoContent;
	private TextView mRecordsTotal;
	private ListView mRecordList;
	private ProgressBar mProgress;
	private RecordAdapter mRecordAdapter;
	private GetRecordTaks mGetTask;
	/**
	 * Reused for every summary refresh, together with the single mRedStyle span.
	 */
	protected SpannableStringBuilder mRecordMoneySpan;
	protected CharacterStyle mRedStyle;
	

	private static final int TASK_START = 0;
	private static final int BUY_GAME_REFRESH_BALANCE_ERROR = 1;
	private static final int BUY_GAME = 2;
	private static final int BUY_GAME_ERROR = 3;
	private static final int BUY_GAME_BALANCE_LESS = 4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record_activity);
		
		mRedStyle = new ForegroundColorSpan(Color.RED);
		mRecordMoneySpan = new SpannableStringBuilder();
		

		mRecordList = (ListView) findViewById(R.id.list);
		mProgress = (ProgressBar) findViewById(R.id.progress_task);
		mNoContent = (TextView) findViewById(R.id.no_content);
		mRecordsTotal = (TextView) findViewById(R.id.record_total);
		
		// The adapter starts with no records, so getCount is 0 until the task delivers a list.
		mRecordAdapter = new RecordAdapter(this);
		mRecordList.setAdapter(mRecordAdapter);
		mGetTask = new GetRecordTaks();
		mGetTask.execute();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Holds the list passed to setEventList without copying it, and renders one record per row.
	 */
	private class RecordAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private Context mCon;
		private ArrayList<RechargeBean> records;
		
		private RecordAdapter(Context con){
			super();
			mCon = con;
			mInflater = (LayoutInflater) mCon
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}
		
		/**
		 * Callers must call notifyDataSetChanged afterwards for the ListView to redraw.
		 */
		public void setEventList(ArrayList<RechargeBean> events) {
			records = events;
		}
		
		@Override
		public int getCount() {
			return records == null ? 0 : records.size();
		}

		/**
		 * Returns the position itself rather than the record.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row is reused only when its tag is a ViewHolder. Otherwise a new row is
		 * inflated and its four TextViews are cached in a fresh holder stored as the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				final Object tag = convertView.getTag();
				if (tag != null && tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				}
			}

			// user_money is a number, so it goes through String.valueOf. For example, 20.0 is
			// shown as "20.0".
			if (holder == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.recharge_record_item, null);
				holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
				holder.user_money = (TextView) convertView.findViewById(R.id.user_money);
				holder.change_time = (TextView) convertView.findViewById(R.id.change_time);
				holder.change_desc = (TextView) convertView.findViewById(R.id.change_desc);
				convertView.setTag(holder);
			}

			RechargeBean record = records.get(position);
			holder.user_id.setText(record.user_id);
			holder.user_money.setText(String.valueOf(record.user_money));
			holder.change_desc.setText(record.change_desc);
			holder.change_time.setText(record.change_time);

			return convertView;
		}
		
		
	}
	static class ViewHolder {
		TextView user_id;
		TextView user_money;
		TextView change_time;
		TextView change_desc;
	}

	/**
	 * Loads the log in doInBackground and applies it to the views in onPostExecute on the main
	 * thread.
	 */
	private class GetRecordTaks extends
			AsyncTask<Void, Void, TaskMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(TaskMessage result) {
			// On the error path successlist was never set and is null. Only the success branch
			// reads records.size().
			int errorCode = result.errorCode;
			ArrayList<RechargeBean> records = result.successlist;
			mProgress.setVisibility(View.GONE);
			mNoContent.setVisibility(View.GONE);
			mRecordList.setVisibility(View.GONE);
			// 100 is the success code set in doInBackground. On success, a non-empty list fills
			// the adapter and an empty list shows the no-content text.
			if (100 == errorCode) {
				
				if (records.size() > 0) {
					mRecordList.setVisibility(View.VISIBLE);
					mRecordAdapter.setEventList(records);
					mRecordAdapter.notifyDataSetChanged();
					mRecordList.setVisibility(View.VISIBLE);
				} else {
					mNoContent.setVisibility(View.VISIBLE);
				}

			} else {
				mNoContent.setVisibility(View.VISIBLE);
				Toast.makeText(RechageRecordActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();				
			}
			// Runs on both paths, and a null list yields a count of 0 and a total of 0.0.
			refreshTotal(records);
			
			super.onPostExecute(result);
		}

		/**
		 * The code is set only after the fetch returns, so 100 always comes with a list from
		 * getRecharge_Log.
		 */
		@Override
		protected TaskMessage doInBackground(Void... params) {
			TaskMessage taskMessage = new TaskMessage();
			try {
				taskMessage.successlist = PayInfo.getRecharge_Log(RechageRecordActivity.this);
			} catch (MyNetException e) {
				// 200 marks a network failure and carries the exception message for the toast.
				taskMessage.errorCode = 200;
				taskMessage.errorMsg = e.getMessage();
				return taskMessage;
			}
			taskMessage.errorCode = 100;
			return taskMessage;
		}
	}
	
	/**
	 * Builds the summary by formatting the count into record_totals_label, then putting the total
	 * into the "*$*" marker and coloring it red.
	 */
	private void refreshTotal(ArrayList<RechargeBean> records){
		mRecordsTotal.setVisibility(View.VISIBLE);
		double totalMoney = 0;
		int totalSize = 0;
		final String label = getString(R.string.record_totals_label);
		String recordLabel ;
		String money;
		// Sums user_money over all records and passes the result to DoubleUtils.round with 2. For
		// example, amounts 10.5 and 20.25 give 30.75, shown as "30.75" with a red span five
		// characters long.
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				totalMoney += records.get(i).user_money;
			}
			totalMoney = DoubleUtils.round(totalMoney, 2);
			totalSize = records.size();
		}
		recordLabel = String.format(label, totalSize);
		money = String.valueOf(totalMoney);
		// the label marks the total amount with "*$*", which is replaced and shown in red
		final int start = recordLabel.indexOf("*$*");
		recordLabel = recordLabel.replace("*$*", money);
		// start was taken before the replacement, so it is where the money text begins. Clearing
		// first keeps the builder to a single label across repeated calls.
		mRecordMoneySpan.clear();
		mRecordMoneySpan.append(recordLabel);

		mRecordMoneySpan.setSpan(mRedStyle, start, start + money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRecordsTotal.setText(mRecordMoneySpan);
	}

	/**
	 * Carries the task result to the main thread: errorCode 100 with successlist on success, or
	 * 200 with errorMsg on failure.
	 */
	private class TaskMessage {
		int errorCode;
		String errorMsg;
		ArrayList<RechargeBean> successlist;
	}

	private Handler mTaskHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			default:
				return;
			}
		}

	};
	
	private void handlerExceptionMessage(String msg){
		Toast.makeText(RechageRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
		finish();
	}
	
}
