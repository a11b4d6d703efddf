/*
 * Binds each finished track to a row inflated from downloaded_item_view, showing its name and
 * formatted size. Install opens the stored APK path with the package-archive MIME type; delete
 * removes the table row and the file, then shrinks the shared list and refreshes.
 */
package com.privaria.project.gamehall.WaveBlazer.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;

import java.io.File;
import java.util.List;

/**
 * The finished tracks, each with an install and a delete button.
 */
public class DownloadedListAdapter extends DownloadBaseAdapter {

	private GameDB mGameDB;

	public DownloadedListAdapter(Context context, List<GameObject> list) {
		super(context, list);
		// A GameDB of its own, used only by the delete button.
		mGameDB = new GameDB(context);
	}

	@Override
	protected View newView() {
		return LayoutInflater.from(mContext).inflate(R.layout.downloaded_item_view, null);
	}

	@Override
	protected void bindView(View view, int position, final GameObject game) {
		((TextView) view.findViewById(R.id.title)).setText(game.getName());
		((TextView) view.findViewById(R.id.size)).setText(Formatter.formatFileSize(mContext, game.getSize()));
		view.findViewById(R.id.install_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The path comes from the table; the MIME type makes the system offer the package
				// installer.
				intent.setDataAndType(Uri.fromFile(new File(game.getDownloadpath())),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}
		});
		view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the row and the APK.
				mGameDB.delete(game.getId());
				new File(game.getDownloadpath()).delete();
				// Removing from the caller's own list before notifyDataSetChanged lets the base
				// class rebuild its id-to-position map.
				mList.remove(game);
				notifyDataSetChanged();
			}
		});
	}
}
