/*
 * Lets the user pick one of six fixed amounts (10, 50, 100, 200, 500, 1000), showing only the
 * amounts that do not exceed the balance passed in the launching intent, or open RechargeActivity
 * to top up. onCreate reads the balance and the game bean from the intent, then init binds every
 * button to this activity as click listener and sets which amount buttons are visible. A tap on an
 * amount starts a GameExchangeTask, which calls PayInfo.gameChange with the game's id and that
 * amount off the UI thread and then toasts a message chosen by the returned code, or the network
 * error text. All tasks share one ProgressDialog held in the activity.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.alipay.station.RechargeActivity;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

public class ExchangeActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key for the balance; callers store a double under it, and if it is missing the
     * balance reads as 0, which hides every amount button.
     */
    public static String BALANCE = "balance";
    ImageButton recharge_amount_10;
    ImageButton recharge_amount_50;
    ImageButton recharge_amount_100;
    ImageButton recharge_amount_200;
    ImageButton recharge_amount_500;
    ImageButton recharge_amount_1000;
    ImageButton return_bt;
    Button      recharge_bt;
    /**
     * Set once in onCreate and only read by init's visibility ladder, so the visible amounts never
     * change while this screen is open.
     */
    private double user_balance = 0;
    /**
     * Shared by every GameExchangeTask: the first task's onPreExecute creates it and later tasks
     * reuse the same instance.
     */
    private ProgressDialog dialog;
    private PayInfo payinfo     = null;
    private GameListBeanAll bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        setContentView(R.layout.pay_layout);
        payinfo = new PayInfo(this);
        user_balance = getIntent().getDoubleExtra(BALANCE, 0);
        // The intent must carry extras, or getExtras() returns null here; the bean is handed to
        // every task, which reads its id in the background.
        bean = (GameListBeanAll) getIntent().getExtras().getSerializable("gamebean");
        init();
    }

    public void init() {
        recharge_amount_10 = (ImageButton) findViewById(R.id.recharg_amount_10);
        recharge_amount_10.setOnClickListener(this);
        recharge_amount_50 = (ImageButton) findViewById(R.id.recharg_amount_50);
        recharge_amount_50.setOnClickListener(this);
        recharge_amount_100 = (ImageButton) findViewById(R.id.recharg_amount_100);
        recharge_amount_100.setOnClickListener(this);
        recharge_amount_200 = (ImageButton) findViewById(R.id.recharg_amount_200);
        recharge_amount_200.setOnClickListener(this);
        recharge_amount_500 = (ImageButton) findViewById(R.id.recharg_amount_500);
        recharge_amount_500.setOnClickListener(this);
        recharge_amount_1000 = (ImageButton) findViewById(R.id.recharg_amount_1000);
        recharge_amount_1000.setOnClickListener(this);
        return_bt = (ImageButton) findViewById(R.id.return_button);
        return_bt.setOnClickListener(this);
        recharge_bt = (Button) findViewById(R.id.recharge);
        recharge_bt.setOnClickListener(this);
        // The recharge button stays visible at every balance, so topping up is offered even when
        // all amount buttons are hidden.
        recharge_bt.setVisibility(View.VISIBLE);
        // Each amount button is shown only when the balance is at least its value; for example a
        // balance of 150 falls in the 100–200 branch, showing 10, 50 and 100 and hiding 200, 500
        // and 1000, while any balance of 1000 or more reaches the final else and shows all six.
        if (user_balance < 10) {
            recharge_amount_10.setVisibility(View.GONE);
            recharge_amount_50.setVisibility(View.GONE);
            recharge_amount_100.setVisibility(View.GONE);
            recharge_amount_200.setVisibility(View.GONE);
            recharge_amount_500.setVisibility(View.GONE);
            recharge_amount_1000.setVisibility(View.GONE);
        } else if (user_balance >= 10 && user_balance < 50) {
            recharge_amount_10.setVisibility(View.VISIBLE);
            recharge_amount_50.setVisibility(View.GONE);
            recharge_amount_100.setVisibility(View.GONE);
            recharge_amount_200.setVisibility(View.GONE);
            recharge_amount_500.setVisibility(View.GONE);
            recharge_amount_1000.setVisibility(View.GONE);
        } else if (user_balance >= 50 && user_balance < 100) {
            recharge_amount_10.setVisibility(View.VISIBLE);
            recharge_amount_50.setVisibility(View.VISIBLE);
            recharge_amount_100.setVisibility(View.GONE);
            recharge_amount_200.setVisibility(View.GONE);
            recharge_amount_500.setVisibility(View.GONE);
            recharge_amount_1000.setVisibility(View.GONE);
        } else if (user_balance >= 100 && user_balance < 200) {
            recharge_amount_10.setVisibility(View.VISIBLE);
            recharge_amount_50.setVisibility(View.VISIBLE);
            recharge_amount_100.setVisibility(View.VISIBLE);
            recharge_amount_200.setVisibility(View.GONE);
            recharge_amount_500.setVisibility(View.GONE);
            recharge_amount_1000.setVisibility(View.GONE);
        } else if (user_balance >= 200 && user_balance < 500) {
            recharge_amount_10.setVisibility(View.VISIBLE);
            recharge_amount_50.setVisibility(View.VISIBLE);
            recharge_amount_100.setVisibility(View.VISIBLE);
            recharge_amount_200.setVisibility(View.VISIBLE);
            recharge_amount_500.setVisibility(View.GONE);
            recharge_amount_1000.setVisibility(View.GONE);
        } else if (user_balance >= 500 && user_balance < 1000) {
            recharge_amount_10.setVisibility(View.VISIBLE);
            recharge_amount_50.setVisibility(View.VISIBLE);
            recharge_amount_100.setVisibility(View.VISIBLE);
            recharge_amount_200.setVisibility(View.VISIBLE);
            recharge_amount_500.setVisibility(View.VISIBLE);
            recharge_amount_1000.setVisibility(View.GONE);
        } else {
            recharge_amount_10.setVisibility(View.VISIBLE);
            recharge_amount_50.setVisibility(View.VISIBLE);
            recharge_amount_100.setVisibility(View.VISIBLE);
            recharge_amount_200.setVisibility(View.VISIBLE);
            recharge_amount_500.setVisibility(View.VISIBLE);
            recharge_amount_1000.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each tap starts a fresh task, so repeated taps can run several calls at once, all
        // sharing the same dialog field.
        switch (v.getId()) {
            case R.id.recharg_amount_10:
                new GameExchangeTask(this, bean, 10).execute();
                break;
            case R.id.recharg_amount_50:
                new GameExchangeTask(this, bean, 50).execute();
                break;
            case R.id.recharg_amount_100:
                new GameExchangeTask(this, bean, 100).execute();
                break;
            case R.id.recharg_amount_200:
                new GameExchangeTask(this, bean, 200).execute();
                break;
            case R.id.recharg_amount_500:
                new GameExchangeTask(this, bean, 500).execute();
                break;
            case R.id.recharg_amount_1000:
                new GameExchangeTask(this, bean, 1000).execute();
                break;
            case R.id.recharge:
                // Recharging requires a logged-in user, because the username put in the intent
                // comes from Common.USERBEAN.
                if (PayInfo.checkLogin()) {
                    Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                    rechargeIntent.putExtra("username", Common.USERBEAN.getUserName());
                    startActivity(rechargeIntent);
                } else {
                    Toast.makeText(this, getString(R.string.user_no_login), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        // The return button has no case in the switch, so it is handled here and closes the
        // screen.
        if (R.id.return_button == v.getId()) {
            finish();
        }
    }

    /**
     * Runs one PayInfo.gameChange call off the UI thread; the String result is empty when the call
     * returned normally, or carries the MyNetException message when it failed.
     */
    public class GameExchangeTask extends AsyncTask<Void, Void, String> {
        private Context mContext;
        /**
         * The int amounts passed from onClick widen to double here.
         */
        private double  irmb    = 0;
        private GameListBeanAll game;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the background step
         * before the post step, so the UI thread sees the stored code.
         */
        private int resultcode  = 0;

        public GameExchangeTask(Context context, GameListBeanAll games, double rmb) {
            irmb = rmb;
            game = games;
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            String message = "";
            try {
                // Uses the outer activity directly rather than mContext; when created from onClick
                // both refer to this activity.
                resultcode = PayInfo.gameChange(ExchangeActivity.this, game.getId(), irmb);
            } catch (MyNetException e) {
                message = e.getMessage();
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // An empty result means no exception was caught; codes 100, 200 and 300 each map to
            // their own string, and any other code leaves resultmsg empty so the toast shows no
            // text.
            if ("".equals(result)) {
                String resultmsg = "";
                switch (resultcode) {
                    case 100:
                        resultmsg = getString(R.string.exchange_statue_100);
                        break;
                    case 200:
                        resultmsg = getString(R.string.exchange_statue_200);
                        break;
                    case 300:
                        resultmsg = getString(R.string.exchange_statue_300);
                        break;
                }
                Toast.makeText(mContext, resultmsg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Built only once; later tasks keep the title and message set here.
            if (dialog == null) {
                dialog = new ProgressDialog(ExchangeActivity.this);
                dialog.setTitle(getString(R.string.recharge_title));
                dialog.setMessage(getString(R.string.exchange_ing));
            }
            // If the dialog is already showing because another task is still running, this call
            // dismisses it instead of showing it.
            if (!dialog.isShowing()) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
            super.onPreExecute();
        }
    }
}
