/*
 * Shows the user's records in three tabs (recharge, game purchases and exchanges), each hosted as
 * its own child activity, with three title-bar images acting as the tab buttons. init builds the
 * tabs and wires the clicks. onResume and every click call refreshUserInfo, which reads the shared
 * login bean in Common and rewrites the user label and a record title that matches the current
 * tab. The tag constants serve as tab tags, as indicator text and as the keys that refreshUserInfo
 * matches against.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;

/**
 * 这是记录Activity.由于记录有三种（充值，游戏消费，游戏产生的虚拟币兑换） ，所以我们使用一个TabHostActivity布局
 */
public class LogActivity extends TabActivity implements View.OnClickListener {

    /**
     * Each flag is used as the tab's tag and as its indicator text, and setCurrentTabByTag in
     * onClick depends on these exact values.
     */
    public static final String TAB_FLAG_RECHARGE_LOG = "R"; // 充值记录
    public static final String TAB_FLAG_BUY_LOG = "B"; // 购买游戏记录
    public static final String TAB_FLAG_EXCHANGE_LOG = "E"; // 游戏兑换信度币记录

    private TextView mRecordLabel, mLoginUser; // 记录的名称；当前登录的用户
    
    private Button mClose;
    
    private TabHost mTabHost; // Tab控件
    private ImageView mRecharge, mBuy, mExchange; // 三个按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_activity_layout);
        init();
    }

    /**
     * The tabs must exist before the first refreshUserInfo call from onResume, because that call
     * reads getCurrentTabTag; the first tab added (recharge) becomes the current one at start.
     */
    private void init() {
        mTabHost = getTabHost();
        // 充值记录
        mTabHost.addTab(mTabHost
                .newTabSpec(TAB_FLAG_RECHARGE_LOG)
                .setIndicator(TAB_FLAG_RECHARGE_LOG)
                .setContent(
                        new Intent(this, RechageRecordActivity.class)));// 充值
        // 购买游戏记录
        mTabHost.addTab(mTabHost
                .newTabSpec(TAB_FLAG_BUY_LOG)
                .setIndicator(TAB_FLAG_BUY_LOG)
                .setContent(
                        new Intent(this, BuyRecordActivity.class)));// 购买游戏
        // 游戏兑换信度币记录
        mTabHost.addTab(mTabHost
                .newTabSpec(TAB_FLAG_EXCHANGE_LOG)
                .setIndicator(TAB_FLAG_EXCHANGE_LOG)
                .setContent(
                        new Intent(this, ExchangeRecordActivity.class)));// 兑换信度币

        mRecharge = (ImageView) findViewById(R.id.title_bar_rechage);
        mBuy = (ImageView) findViewById(R.id.title_bar_buy);
        mExchange = (ImageView) findViewById(R.id.title_bar_exchange);

        mLoginUser = (TextView) findViewById(R.id.login_user);
        mRecordLabel = (TextView) findViewById(R.id.record_label);
        
        mClose = (Button) findViewById(R.id.close);
        
        mRecharge.setOnClickListener(this);
        mBuy.setOnClickListener(this);
        mExchange.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Labels whichever tab is current; runs from onResume and after each tab switch in onClick.
     */
    private void refreshUserInfo() {
        final LoginBean user = Common.USERBEAN;
        final String login = getString(R.string.login_user_label);
        // The not-logged-in string is the fallback when the current tag matches none of the three
        // flags.
        int record = R.string.login_false;
        final String tab = mTabHost.getCurrentTabTag();
        // Tags are single letters, so endsWith matches exactly the tag that equals would; with tag
        // "B" the purchase record title is chosen.
        if (tab.endsWith(TAB_FLAG_BUY_LOG)) {
            record = R.string.user_buy_record_label;
        } else if (tab.endsWith(TAB_FLAG_RECHARGE_LOG)) {
            record = R.string.user_recharge_record_label;
        } else if (tab.endsWith(TAB_FLAG_EXCHANGE_LOG)) {
            record = R.string.user_exchange_record_label;
        }
        // A null bean, which LoginActivity leaves in Common after a failed login, puts the
        // not-logged-in text in both labels instead of formatting the record title.
        if (user != null && user.getUserName() != null) {
            mLoginUser.setText(login + user.getUserName());
            // The chosen record string is a format pattern that takes the user name as its
            // argument.
            mRecordLabel.setText(String.format(getString(record),
                    user.getUserName()));
        } else {
            mLoginUser.setText(login + getString(R.string.login_false));
            mRecordLabel.setText(getString(R.string.login_false));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_rechage:
            mTabHost.setCurrentTabByTag(TAB_FLAG_RECHARGE_LOG);
            break;
        case R.id.title_bar_buy:
            mTabHost.setCurrentTabByTag(TAB_FLAG_BUY_LOG);
            break;
        case R.id.title_bar_exchange:
            mTabHost.setCurrentTabByTag(TAB_FLAG_EXCHANGE_LOG);
            break;
        // Close finishes the activity; the refresh below still runs once on the way out.
        case R.id.close:
            finish();
            break;
        }
        // Runs after every click so the record title follows the newly selected tab.
        refreshUserInfo();
    }

}
