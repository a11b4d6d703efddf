/*
 * Each adapter covers one page's slice of a category list and maps each grid position to an
 * absolute index in that list. getCount clamps the slice to the list's end. getView reuses rows
 * through a ViewHolder. On every bind it asks ImageUtils for the stored image by the category's
 * image field.
 */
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
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.utils.ImageUtils;

import java.util.List;

/**
 * One grid page of categories: item i is list[page * pageSize + i]. A cell (layout ic_game) shows
 * the cached category image, or the default picture, and the name; its game_selected marker starts
 * hidden and is shown by the activity for the selected cell.
 */
public class CategoryImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<CategoryBean> mList;
	/**
	 * mPageSize and mPage together fix the first absolute index of this page, mPage * mPageSize.
	 */
	private int mPageSize;
	private int mPage;

	public CategoryImageAdapter(Context context, List<CategoryBean> list, int pageSize, int page) {
		this.mContext = context;
		this.mList = list;
		this.mPageSize = pageSize;
		this.mPage = page;
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		// Example: with 14 categories and pageSize 6, pages 0 and 1 give 6, page 2 gives 2, and
		// page 3 gives max(0, -4) = 0.
		int rest = mList.size() - mPage * mPageSize;
		return Math.max(0, Math.min(mPageSize, rest));
	}

	@Override
	public Object getItem(int position) {
		// No bounds check; it is valid only for positions below getCount.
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
			holder.name = (TextView) convertView.findViewById(R.id.game_name);
			convertView.setTag(holder);
		} else {
			// A recycled view came from this adapter's inflate above, so its tag is always a
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryBean bean = (CategoryBean) getItem(position);
		Bitmap bitmap = null;
		String name = "";
		// A null item gets the default picture and an empty name.
		if (bean != null) {
			bitmap = ImageUtils.getSDToBitmap(mContext, bean.getCategoryimagex1());
			name = bean.getCategoryname();
		}
		// A null bitmap, from a null item or an image ImageUtils could not load, falls back to
		// gamelist_default.
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageResource(R.drawable.gamelist_default);
		}
		holder.name.setText(name);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
