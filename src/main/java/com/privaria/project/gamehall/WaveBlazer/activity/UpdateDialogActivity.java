/*
 * An update dialog. It shows the installed versionName next to the new version name and the
 * introduction text, both read from the launching intent's extras under UpdateCommon keys. OK
 * hands the same extras unchanged to DownloadService and closes; cancel only closes.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.update.DownloadService;
import com.privaria.project.gamehall.WaveBlazer.update.UpdateCommon;

/**
 * The update prompt DialogReceiver opens when auto-update is on. OK downloads the new APK in the
 * background through update.DownloadService, which installs it when done.
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener {
	// The update check's extras (UpdateCommon keys), handed on to DownloadService.
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, so this call must stay
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_soft);
		// The extras must be present: both version lines and the OK click read from this bundle.
		bundle = getIntent().getExtras();

		String oldVersionName = null;
		try {
			oldVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure oldVersionName stays null, and the string concatenation shows it as the
			// text "null".
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.app_old_version)).setText(getString(R.string.app_oldVersionname) + oldVersionName);
		((TextView) findViewById(R.id.app_new_version)).setText(getString(R.string.app_newVersionname)
				+ bundle.getString(UpdateCommon.VERSIONNAME));
		((TextView) findViewById(R.id.app_introduce)).setText(bundle.getString(UpdateCommon.INTRODUCE));
		((ImageButton) findViewById(R.id.ok_bt)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.cancel_bt)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_bt:
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtras(bundle);
			startService(intent);
			// The dialog can close right away because the download continues in the service, not
			// here.
			finish();
			break;
		case R.id.cancel_bt:
			finish();
			break;
		}
	}
}
