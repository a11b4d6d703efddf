/*
 * Shows a basic personal center: the user name, a fixed score of "1000", a clickable link and a
 * grade progress bar set to 1. Each time the screen resumes, the name is refreshed from
 * Common.USERBEAN, and when no user is set it shows the user_offline string.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;

public class PersonalCenterActivity extends Activity {

	private TextView tv_username_show;
	private TextView tv_score_show;
	private TextView getscorelink;
	private ProgressBar progressbar_usergrade;
	private ImageView iv_grade1;
	private ImageView iv_grade2;
	private ImageView iv_grade3;
	private ImageView iv_grade4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		init();
	}
	
	/**
	 * Reads Common.USERBEAN on every resume, so a sign-in or sign-out made elsewhere shows up on
	 * return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Common.USERBEAN != null) {
			tv_username_show.setText(Common.USERBEAN.getUserName());
		}else {
			tv_username_show.setText(R.string.user_offline);
		}
	}

	private void init() {
		tv_username_show = (TextView) findViewById(R.id.tv_username_show);
		tv_score_show = (TextView) findViewById(R.id.tv_score_show);
		getscorelink = (TextView) findViewById(R.id.getscorelink);
		progressbar_usergrade = (ProgressBar) findViewById(R.id.progressbar_usergrade);
		iv_grade1 = (ImageView) findViewById(R.id.iv_grade1);
		iv_grade2 = (ImageView) findViewById(R.id.iv_grade2);
		iv_grade3 = (ImageView) findViewById(R.id.iv_grade3);
		iv_grade4 = (ImageView) findViewById(R.id.iv_grade4);

		// The score and the progress value are constants, not read from the user bean.
		tv_score_show.setText("1000");
		SpannableString sp = new SpannableString(getResources().getString(R.string.howtomakemoney));
		// The URLSpan covers characters 0 through 5 of the howtomakemoney text, so only the first
		// six characters link to link_makemoney. The string needs at least six characters for
		// setSpan to accept the range.
		sp.setSpan(new URLSpan(getResources().getString(R.string.link_makemoney)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getscorelink.setText(sp);
		// Without LinkMovementMethod the URLSpan would be drawn but would not respond to taps.
		getscorelink.setMovementMethod(LinkMovementMethod.getInstance());
		progressbar_usergrade.setProgress(1);
	}
}
