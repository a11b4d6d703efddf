package com.privaria.project.gamehall.WaveBlazer.alipay;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.IOException;

/**
 * Small helpers: file modes for files the installer must read, and a plain message dialog.
 */
public class BaseHelper {

	/** Runs "chmod mode path" and waits for it; a failure is only printed. */
	public static void chmod(String mode, String path) {
		try {
			Process p = Runtime.getRuntime().exec(new String[] { "chmod", mode, path });
			p.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Shows a dialog with a title, a message, an icon and an OK button. */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon);
		builder.setTitle(strTitle);
		builder.setMessage(strText);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
