/*
 * Shows the current user's records fetched through PayInfo.getExchangeList, plus a summary line
 * giving the record count and the summed money with the amount highlighted in red. onCreate binds
 * the views, installs a RecordAdapter on the list and starts GetRecordTaks once. The task packs
 * its outcome into a TaskMessage (code 100 with the list, or 200 with the error text);
 * onPostExecute picks which of the list or the no-content text is visible, hands the list to the
 * adapter, then rebuilds the summary with refreshTotal. RecordAdapter renders each record through
 * a ViewHolder and maps its game_paid code to a status string.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.privaria.project.gamehall.WaveBlazer.bean.ExchangeList;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.DoubleUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

import java.util.ArrayList;

public class ExchangeRecordActivity extends Activity {

    private ListView mRecordList;
    private ProgressBar mProgress;
    private TextView mNoContent;
    private TextView mRecordsTotal;

    private static final int TASK_START                  = 0;
    private static final int BUY_GAME_REFRESH_BALANCE_ERROR= 1;
    private static final int BUY_GAME                    = 2;
    private static final int BUY_GAME_ERROR              = 3;
    private static final int BUY_GAME_BALANCE_LESS       = 4;


    private GetRecordTaks mGetTask;
    private Handler mTaskHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what=msg.what;
            switch (what) {
                case TASK_START:
                    break;
                case BUY_GAME:
                    break;
                case BUY_GAME_ERROR:
                    break;
                case BUY_GAME_REFRESH_BALANCE_ERROR:
                    break;
                case BUY_GAME_BALANCE_LESS:
                    break;

            }
        }
    };

    private RecordAdapter mRecordAdapter;
    /**
     * Reused for every summary rebuild; refreshTotal clears it first so text and spans from an
     * earlier call do not pile up.
     */
    protected SpannableStringBuilder mRecordMoneySpan;
    /**
     * One red foreground span, re-attached to the cleared builder on each refresh.
     */
    protected CharacterStyle mRedStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_record_activity);
        mRedStyle = new ForegroundColorSpan(Color.RED);
        mRecordMoneySpan = new SpannableStringBuilder();
        mRecordList=(ListView) findViewById(R.id.list);
        mProgress=(ProgressBar) findViewById(R.id.progress_task);
        mNoContent=(TextView) findViewById(R.id.no_content);
        mRecordsTotal=(TextView) findViewById(R.id.record_total);
        mRecordAdapter=new RecordAdapter(this);
        mRecordList.setAdapter(mRecordAdapter);

        // Records are loaded once per creation of the activity; onResume does not reload them.
        mGetTask=new GetRecordTaks();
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
     * Sums user_money over all records and rounds the total to 2 places; a null list, as on a
     * failed load, gives count 0 and money 0.0. For example records of 10.5 and 20.25 give count 2
     * and total 30.75, which becomes the red text "30.75".
     */
    private void refreshTotal(ArrayList<ExchangeList> records){
        mRecordsTotal.setVisibility(View.VISIBLE);
        double totalMoney=0.0d;
        int totalSize = 0;
        String label=getString(R.string.record_totals_label);
        if(records!=null){
            for (int i = 0; i < records.size(); i++) {
                totalMoney+=records.get(i).user_money;
            }
            totalSize = records.size();
            totalMoney= DoubleUtils.round(totalMoney,2);
        }
        // The label resource is expected to hold a format specifier for the record count and a
        // literal "*$*" placeholder for the money.
        label=String.format(label, totalSize);
        String money = totalMoney + "";

        // start is found before the replacement, which begins at that same index, so start through
        // start plus the money length covers exactly the inserted amount that the red span marks.
        int start =label.indexOf("*$*");
        label=label.replace("*$*", money);
        mRecordMoneySpan.clear();
        mRecordMoneySpan.append(label);
        mRecordMoneySpan.setSpan(mRedStyle, start, money.length()+start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mRecordsTotal.setText(mRecordMoneySpan);
    }

    /**
     * Shows the message briefly, then closes this screen.
     */
    private void handlerExceptionMessage(String exceptionMessage) {
        Toast.makeText(ExchangeRecordActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Loads the exchange records in the background and shows them in the list.
     */
    private class GetRecordTaks extends AsyncTask<Void, Void, TaskMessage> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(TaskMessage result) {
            // Code 100 is set only when getExchangeList returned without throwing; on 200 the list
            // field is still null.
            int errorCode=result.errorCode;
            ArrayList<ExchangeList> records=result.successlist;

            // All three views are hidden first, so exactly one of the list or the no-content text
            // ends up visible below.
            mProgress.setVisibility(View.GONE);
            mNoContent.setVisibility(View.GONE);
            mRecordList.setVisibility(View.GONE);

            if(100==errorCode){

                // A successful but empty load shows only the no-content text, with no toast.
                if(records.size()>0){
                    mRecordList.setVisibility(View.VISIBLE);
                    mRecordAdapter.setEventList(records);
                    mRecordAdapter.notifyDataSetChanged();
                    mRecordList.setVisibility(View.VISIBLE);
                }else{
                    mNoContent.setVisibility(View.VISIBLE);

                }
            }else{
                mNoContent.setVisibility(View.VISIBLE);
                Toast.makeText(ExchangeRecordActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();
            }
            // Runs for both outcomes; after a failure records is null and the summary shows zero.
            refreshTotal(records);
            super.onPostExecute(result);
        }

        @Override
        protected TaskMessage doInBackground(Void... params) {

            // A new TaskMessage starts with code 0 and null fields until one of the two paths
            // fills it.
            TaskMessage taskMessage = new TaskMessage();
            try{
                taskMessage.successlist = PayInfo.getExchangeList(ExchangeRecordActivity.this);
            }catch(MyNetException e){
                taskMessage.errorCode=200;
                taskMessage.errorMsg=e.getMessage();
                return taskMessage;
            }
            taskMessage.errorCode=100;
            return taskMessage;
        }

    }

    /**
     * Carries the background result to onPostExecute on the UI thread: a status code, an error
     * text on failure, and the list on success.
     */
    private class TaskMessage{
        int errorCode;
        String errorMsg;
        ArrayList<ExchangeList> successlist;
    }


    /**
     * Caches a row's text views in the row's tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {

        TextView user_id;
        TextView user_money;
        TextView change_time;
        TextView change_desc;
        TextView game_paid;

    }
    private class RecordAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<ExchangeList> records;

        private Context mCon;

        private RecordAdapter(Context con) {
            mCon = con;
            mInflater = (LayoutInflater) con
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Keeps the caller's list itself; the caller must call notifyDataSetChanged afterwards, as
         * onPostExecute does.
         */
        public void setEventList(ArrayList<ExchangeList> events) {
            records = events;
        }

        @Override
        public int getCount() {
            // Before any list is set the adapter reports zero rows, so the ListView draws nothing
            // during loading.
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // A recycled row is reused only when its tag is a ViewHolder; otherwise a new row is
            // inflated and tagged.
            if (convertView != null && convertView.getTag() != null) {
                Object tag = convertView.getTag();
                if (tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                }
            }
            if (holder == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.exchange_record_item,
                        null);

                holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
                holder.user_money = (TextView) convertView
                        .findViewById(R.id.user_money);
                holder.change_time = (TextView) convertView
                        .findViewById(R.id.change_time);
                holder.change_desc = (TextView) convertView
                        .findViewById(R.id.change_desc);
                holder.game_paid = (TextView) convertView
                        .findViewById(R.id.game_paid);

                convertView.setTag(holder);
            }
            ExchangeList record = records.get(position);
            holder.user_id.setText(record.user_id);
            // Appending an empty string turns the numeric amount into text for the TextView.
            holder.user_money.setText(record.user_money + "");
            holder.change_time.setText(record.change_time);
            holder.change_desc.setText(record.change_desc);

            // Codes 0, 1 and 101 to 104 each select their own string; any other value falls to
            // default and shows the code-0 string.
            switch (record.game_paid) {
                case 0:{
                    holder.game_paid.setText(R.string.exchange_error_0);
                }
                    break;
                case 1:{
                    holder.game_paid.setText(R.string.exchange_error_1);
                }
                    break;
                case 101:{
                    holder.game_paid.setText(R.string.exchange_error_101);
                }
                    break;
                case 102:{
                    holder.game_paid.setText(R.string.exchange_error_102);
                }
                    break;
                case 103:{
                    holder.game_paid.setText(R.string.exchange_error_103);
                }
                    break;
                case 104:{
                    holder.game_paid.setText(R.string.exchange_error_104);
                }
                    break;
                default:{
                    holder.game_paid.setText(R.string.exchange_error_0);
                }
            }


            return convertView;
        }
    }

}
