/*
 * Inflates downloading_item_view into itself and keeps its four child views.
 * updateDownloadProgressAndStatus fills the bar, the state text and the size text from one
 * broadcast or table row.
 */
package com.privaria.project.gamehall.WaveBlazer.download;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;

/**
 * One row of the downloading list: name, progress bar, state and file size.
 */
public class DownloadingItemView extends LinearLayout {
	private TextView mTitle;
	private ProgressBar mProgressBar;
	private TextView mState;
	private TextView mSize;

	public DownloadingItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.downloading_item_view, this, true);
		mTitle = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.download_progressbar);
		mState = (TextView) findViewById(R.id.downloadState);
		mSize = (TextView) findViewById(R.id.size);
	}

	public void setTitle(String name) {
		mTitle.setText(name);
	}

	/**
	 * Shows the percent (ignored when negative), the status (3 downloading, 6 paused, 2 cancelled)
	 * and the file size.
	 */
	public void updateDownloadProgressAndStatus(int percent, int status, long fileSize) {
		// A negative percent leaves the bar as it is, and the state text then shows the bar's
		// current value; e.g. -1 with the bar at 40 shows 40.
		if (percent >= 0) {
			mProgressBar.setProgress(percent);
		}
		int shown = percent >= 0 ? percent : mProgressBar.getProgress();
		// Statuses other than 3, 6 and 2, such as 1, leave the state text unchanged.
		switch (status) {
			case 3 :
				mState.setText(getContext().getString(R.string.download_state_downloading, shown));
				break;
			case 6 :
				mState.setText(getContext().getString(R.string.download_state_paused, shown));
				break;
			case 2 :
				mState.setText(R.string.downloadcancel);
				break;
		}
		// A size of zero or less, meaning unknown, clears the size text.
		mSize.setText(fileSize > 0 ? Formatter.formatFileSize(getContext(), fileSize) : "");
	}
}
