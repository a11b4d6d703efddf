package com.privaria.project.gamehall.WaveBlazer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.utils.AppUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.ImageUtils;

import java.util.List;

/**
 * One grid page of games: item i is list[page * pageSize + i]. A cell (layout ic_game) shows the
 * cached game image, or the default picture, and the name; its game_selected marker starts hidden
 * and is shown by the activity for the selected cell. With showInstallState the cell also marks a
 * game that is installed on this device (the game lists); the hot games page leaves it off. A null
 * item (a bought game missing from the catalog) gets the default picture and no name.
 */
public class GameListImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<GameListBeanAll> mList;
	private int mPageSize;
	private int mPage;
	private boolean mShowInstallState;

	public GameListImageAdapter(Context context, List<GameListBeanAll> list, int pageSize, int page,
			boolean showInstallState) {
		this.mContext = context;
		this.mList = list;
		this.mPageSize = pageSize;
		this.mPage = page;
		this.mShowInstallState = showInstallState;
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		int rest = mList.size() - mPage * mPageSize;
		return Math.max(0, Math.min(mPageSize, rest));
	}

	@Override
	public Object getItem(int position) {
		return mList.get(mPage * mPageSize + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ic_game, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img_ic_game);
			holder.install = (ImageView) convertView.findViewById(R.id.game_install);
			holder.name = (TextView) convertView.findViewById(R.id.game_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GameListBeanAll bean = (GameListBeanAll) getItem(position);
		Bitmap bitmap = null;
		String name = "";
		boolean installed = false;
		if (bean != null) {
			bitmap = ImageUtils.getSDToBitmap(mContext, bean.getResolution1());
			name = bean.getName();
			installed = mShowInstallState && AppUtils.checkApkExist(mContext, bean.getPackagename());
		}
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageResource(R.drawable.gamelist_default);
		}
		holder.name.setText(name);
		holder.install.setVisibility(installed ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		ImageView install;
		TextView name;
	}
}
