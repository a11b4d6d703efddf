package com.privaria.project.gamehall.WaveBlazer.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared part of the two download lists. The adapter shows the caller's list itself, so the caller
 * removes rows from that list and then calls notifyDataSetChanged.
 */
public abstract class DownloadBaseAdapter extends BaseAdapter {

	public static class ViewHolder {
		public View view;
		/** The list position the view shows now. */
		public int position;
	}

	protected Context mContext;
	protected List<GameObject> mList;

	/** Game id to list position. */
	public HashMap<Integer, Integer> itemIdPositionMaps = new HashMap<Integer, Integer>();

	private List<ViewHolder> mHolders = new ArrayList<ViewHolder>();

	public DownloadBaseAdapter(Context context, List<GameObject> list) {
		mContext = context;
		mList = list;
		mapPositions();
	}

	private void mapPositions() {
		itemIdPositionMaps.clear();
		for (int i = 0; i < getCount(); i++) {
			itemIdPositionMaps.put(mList.get(i).getId(), i);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		mapPositions();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The holder of the view showing the position, or null if no view shows it. */
	public ViewHolder getViewHolder(int position) {
		for (ViewHolder holder : mHolders) {
			if (holder.position == position) {
				return holder;
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.view = newView();
			holder.view.setTag(holder);
			mHolders.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may still carry this position.
		for (ViewHolder other : mHolders) {
			if (other.position == position) {
				other.position = -1;
			}
		}
		holder.position = position;
		bindView(holder.view, position, mList.get(position));
		return holder.view;
	}

	protected abstract View newView();

	protected abstract void bindView(View view, int position, GameObject game);
}
