/*
 * Loads the buy records on a worker thread and shows them in the list. PayInfo.getBuyList supplies
 * the records, and the result or the failure message travels back to the UI thread in a
 * TaskMessage. onPostExecute then picks exactly one of the list or the no-content text, and shows
 * a toast on failure. It ends in every case with refreshTotal. refreshTotal sums order_amount,
 * rounds the sum with DoubleUtils.round to 2 places and splices it into the formatted total label.
 * It colours the sum red with a span object that is reused.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.privaria.project.gamehall.WaveBlazer.bean.BuyList;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.DoubleUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

import java.util.ArrayList;

/**
 * Lists the user's game purchase records (LogActivity's buy tab), loaded in the background, with a
 * total line that shows the summed order amount in red.
 */
public class BuyRecordActivity extends Activity {

	private TextView mNoContent;
	private TextView mRecordsTotal;
	private ListView mRecordList;
	private ProgressBar mProgress;
	private RecordAdapter mRecordAdapter;
	private GetRecordTaks mGetTask;
	/**
	 * The builder and the red span are reused by every refreshTotal call: the builder is cleared
	 * and refilled, and the same span is attached again at the new range.
	 */
	protected SpannableStringBuilder mRecordMoneySpan;
	protected CharacterStyle mRedStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyrecord_activity);

		mRedStyle = new ForegroundColorSpan(Color.RED);
		mRecordMoneySpan = new SpannableStringBuilder();

		mRecordList = (ListView) findViewById(R.id.list);
		mProgress = (ProgressBar) findViewById(R.id.progress_task);
		mNoContent = (TextView) findViewById(R.id.no_content);
		mRecordsTotal = (TextView) findViewById(R.id.record_total);

		mRecordAdapter = new RecordAdapter(this);
		mRecordList.setAdapter(mRecordAdapter);
		mGetTask = new GetRecordTaks();
		mGetTask.execute();
	}

	/**
	 * Rows come from the list set by setEventList; until it is called, records is null and
	 * getCount reports 0, so getView is never reached with no data.
	 */
	private class RecordAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<BuyList> records;

		private RecordAdapter(Context con) {
			super();
			mInflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Only stores the reference; the caller must then call notifyDataSetChanged, as
		 * onPostExecute does, for the list to redraw.
		 */
		public void setEventList(ArrayList<BuyList> events) {
			records = events;
		}

		@Override
		public int getCount() {
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row is reused only if its tag is a ViewHolder; otherwise a fresh row is
			// inflated and tagged.
			if (convertView != null) {
				final Object tag = convertView.getTag();
				if (tag != null && tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				}
			}

			if (holder == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.buy_record_item, null);
				holder.log_id = (TextView) convertView.findViewById(R.id.log_id);
				holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
				holder.order_amount = (TextView) convertView.findViewById(R.id.order_amount);
				holder.order_type = (TextView) convertView.findViewById(R.id.order_type);
				holder.is_paid = (TextView) convertView.findViewById(R.id.is_paid);
				convertView.setTag(holder);
			}

			BuyList record = records.get(position);
			holder.log_id.setText(record.log_id);
			holder.order_id.setText(record.order_id);
			// The double is shown as Java prints it, e.g. 12.5 becomes "12.5" and 3 becomes "3.0".
			holder.order_amount.setText(String.valueOf(record.order_amount));
			holder.order_type.setText(record.order_type);
			// 1 is paid, anything else unpaid
			holder.is_paid.setText(record.is_paid == 1 ? R.string.buy_record_paid
					: R.string.buy_record_unpaid);

			return convertView;
		}
	}

	static class ViewHolder {
		TextView log_id;
		TextView order_id;
		TextView order_amount;
		TextView order_type;
		TextView is_paid;
	}

	/**
	 * errorCode 100 marks success and 200 a caught MyNetException; onPostExecute only tests for
	 * 100, so any other code counts as failure.
	 */
	private class GetRecordTaks extends AsyncTask<Void, Void, TaskMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(TaskMessage result) {
			int errorCode = result.errorCode;
			ArrayList<BuyList> records = result.successlist;
			mProgress.setVisibility(View.GONE);
			// All three views are hidden first, then each branch shows exactly one of the list or
			// the no-content text.
			mNoContent.setVisibility(View.GONE);
			mRecordList.setVisibility(View.GONE);
			if (100 == errorCode) {
				if (records.size() > 0) {
					mRecordAdapter.setEventList(records);
					mRecordAdapter.notifyDataSetChanged();
					mRecordList.setVisibility(View.VISIBLE);
				} else {
					mNoContent.setVisibility(View.VISIBLE);
				}
			} else {
				mNoContent.setVisibility(View.VISIBLE);
				Toast.makeText(BuyRecordActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();
			}
			// After a failure successlist is null, and the total shows 0 records and 0.0.
			refreshTotal(records);

			super.onPostExecute(result);
		}

		@Override
		protected TaskMessage doInBackground(Void... params) {
			TaskMessage taskMessage = new TaskMessage();
			try {
				taskMessage.successlist = PayInfo.getBuyList(BuyRecordActivity.this);
			} catch (MyNetException e) {
				taskMessage.errorCode = 200;
				taskMessage.errorMsg = e.getMessage();
				return taskMessage;
			}
			taskMessage.errorCode = 100;
			return taskMessage;
		}
	}

	/**
	 * After String.format the label must contain "*$*" exactly once: indexOf finds the first, and
	 * replace swaps all of them. Example: a formatted label "3 records, total *$*" gives start 17.
	 * A money string of "12.5" then spans 17 to 21.
	 */
	private void refreshTotal(ArrayList<BuyList> records) {
		mRecordsTotal.setVisibility(View.VISIBLE);
		double totalMoney = 0;
		int totalSize = 0;
		final String label = getString(R.string.record_totals_label);
		String recordLabel;
		String money;
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				totalMoney += records.get(i).order_amount;
			}
			totalMoney = DoubleUtils.round(totalMoney, 2);
			totalSize = records.size();
		}
		// The record count fills the label's format argument; it is 0 when records is null.
		recordLabel = String.format(label, totalSize);
		money = String.valueOf(totalMoney);
		// the label marks the total amount with "*$*", which is replaced and shown in red
		final int start = recordLabel.indexOf("*$*");
		recordLabel = recordLabel.replace("*$*", money);
		mRecordMoneySpan.clear();
		mRecordMoneySpan.append(recordLabel);
		mRecordMoneySpan.setSpan(mRedStyle, start, start + money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRecordsTotal.setText(mRecordMoneySpan);
	}

	private class TaskMessage {
		int errorCode;
		String errorMsg;
		ArrayList<BuyList> successlist;
	}
}
