/*
 * Inflates the about layout and fills its version line with this package's installed versionName,
 * formatted through the about_software_version string.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;

/**
 * About screen from the hall's options menu: the application name and its version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView version = (TextView) findViewById(R.id.about_software_version);
		// If the lookup throws, only the trace is printed and the version view keeps whatever text
		// the layout gives it.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			version.setText(getString(R.string.about_software_version, versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
