package com.privaria.project.gamehall.WaveBlazer.download;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * The downloading and paused tracks. positionStatusMap keeps the last broadcast per position;
 * rows without one show what the table recorded.
 */
public class DownloadingListAdapter extends DownloadBaseAdapter {

	public HashMap<Integer, DownloadStatus> positionStatusMap = new HashMap<Integer, DownloadStatus>();

	public DownloadingListAdapter(Context context, List<GameObject> list) {
		super(context, list);
	}

	@Override
	public void notifyDataSetChanged() {
		// Positions move when rows are removed, so the kept statuses no longer fit.
		positionStatusMap.clear();
		super.notifyDataSetChanged();
	}

	@Override
	protected View newView() {
		return new DownloadingItemView(mContext);
	}

	@Override
	protected void bindView(View view, int position, GameObject game) {
		DownloadingItemView itemView = (DownloadingItemView) view;
		itemView.setTitle(game.getName());
		DownloadStatus ds = positionStatusMap.get(position);
		if (ds != null) {
			itemView.updateDownloadProgressAndStatus(ds.progress, ds.status, ds.fileSize);
		} else {
			int percent = game.getSize() > 0 ? (int) (game.getDownloadedsize() * 100 / game.getSize()) : 0;
			itemView.updateDownloadProgressAndStatus(percent, game.getDownloadstatus(), game.getSize());
		}
	}
}
