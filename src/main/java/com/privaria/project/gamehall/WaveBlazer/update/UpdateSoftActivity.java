/*
 * Update prompt that shows the installed versionName, the server's version name and the change
 * text passed in the UpdateCommon extras. Cancel only closes it. OK records the update as a
 * GameObject in GameDB, calls Utils.downloadTrack, opens DownloadActivity in its downloading state
 * and closes this screen.
 */
package com.privaria.project.gamehall.WaveBlazer.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadActivity;
import com.privaria.project.gamehall.WaveBlazer.download.GameDB;
import com.privaria.project.gamehall.WaveBlazer.download.GameObject;
import com.privaria.project.gamehall.WaveBlazer.download.Utils;

public class UpdateSoftActivity extends Activity implements View.OnClickListener {
	private TextView appOldVersion,appNewVersion,appIntroduce;
	private ImageButton okBt,cancelBt; 
	private String softname;//apk包 名称
	private String versionname;//服务器 版本号
	private String introduce;//描述
	private String apkurl;//下载地址
	private int version;//老版本号
	private String oldVersionName;
	private int newVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.update_soft);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, the strings stay null and the version ints stay 0.
		if (bundle != null) {
			versionname = bundle.getString(UpdateCommon.VERSIONNAME);
			introduce = bundle.getString(UpdateCommon.INTRODUCE);
			apkurl = bundle.getString(UpdateCommon.APKURL);
			softname = bundle.getString(UpdateCommon.SOFTNAME);			
			version = bundle.getInt(UpdateCommon.VERSION);
			newVersion = bundle.getInt(UpdateCommon.NEWVERSION);
		}
		// initData must come first because init reads oldVersionName.
		initData();	
		init();
		
	}
	
	private void init(){
		appOldVersion = (TextView)findViewById(R.id.app_old_version);
		appNewVersion = (TextView)findViewById(R.id.app_new_version);
		appOldVersion.setText(getString(R.string.app_oldVersionname)+oldVersionName);
		appNewVersion.setText(getString(R.string.app_newVersionname)+versionname);
		appIntroduce = (TextView)findViewById(R.id.app_introduce);
		appIntroduce.setText(introduce);
		okBt=(ImageButton)findViewById(R.id.ok_bt);
		cancelBt=(ImageButton)findViewById(R.id.cancel_bt);
		okBt.setOnClickListener(this);
		cancelBt.setOnClickListener(this);
	}
	private void initData(){
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			oldVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_bt:
			this.finish();
			break;
		case R.id.ok_bt:
			GameObject go = new GameObject();
			// A positive new version code is negated, so 12 becomes -12; 0 or a negative value is
			// kept as it is, so the id is never positive.
			int gameid = newVersion > 0 ? -newVersion : newVersion;
			go.setId(gameid);
			go.setName(getResources().getString(R.string.app_name));
			go.setUrl(apkurl);
			GameDB gdb = new GameDB(this);
			// The record is stored before tracking and before DownloadActivity opens.
			gdb.insert(go);
			Utils.downloadTrack(go.getId(), apkurl);
			Intent it= new Intent(UpdateSoftActivity.this, DownloadActivity.class);
			it.putExtra(DownloadActivity.DOWNLOADSTATUSKEY, DownloadActivity.DOWNLODINGFLAG);
			startActivity(it);
			this.finish();
			
			break;

		default:
			break;
		}
	}
}
