/*
 * Shows up to nine games from one category, looked up by a fixed name, in a grid, and opens a
 * game's detail screen when its cell is clicked. The constructor calls initView, which inflates
 * the layout, wires the grid listeners and fetches data through initData. If no games are found,
 * no child is added and viewIsNull is set instead. The gameList field is filled by initData and
 * later read by onItemClick to find the clicked game.
 */
package com.privaria.project.gamehall.WaveBlazer.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.activity.GameDetailsActivity;
import com.privaria.project.gamehall.WaveBlazer.adapter.GameListImageAdapter;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameTypeModel;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.List;

public class HotGamesView extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	public static final String HOTLISTNAME = "第一屏";
	/**
	 * Cap on grid cells: a list of 12 games is cut to its first 9.
	 */
	private static final int PAGESIZE = 9;

	/**
	 * This view's games. The click handler reads from it by grid position.
	 */
	private List<GameListBeanAll> gameList = null;

	protected static final String TAG = "ZQ_17StationGame_" + HotGamesView.class.getSimpleName();
	protected static final boolean DBG = true;

	private Context mContext;
	/**
	 * Set true when initView returned null, so the caller can tell this layout holds no child
	 * view.
	 */
	public boolean viewIsNull = false;

	public HotGamesView(Context context) {
		super(context);
		this.mContext = context;
		
		View childView = initView();
		if(childView != null){
			viewIsNull = false;
			addView(childView, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		}else{
			viewIsNull = true;
		}
		
	}
	
	/**初始化
	 */
	private View initView() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Inflated with a null parent, so the constructor must attach it itself with explicit
		// fill-parent layout params.
		View v = mInflater.inflate(R.layout.main_body, null);
		
		GridView mGrid = (GridView) v.findViewById(R.id.myGrid);
		mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGrid.setOnItemClickListener(this);
		mGrid.setOnItemSelectedListener(this);
		
		List<GameListBeanAll> listData = initData();
		// Only a non-empty list gets an adapter; empty or null data falls through to the null view
		// below.
		if (listData != null && listData.size() >= 1) {
			int pageSize = PAGESIZE;
			if (listData.size() > pageSize) {
				// Only the first nine items are shown, so grid positions 0 to 8 match the same
				// indexes in gameList.
				listData = listData.subList(0, pageSize);
			}
			GameListImageAdapter adapter = new GameListImageAdapter(mContext,listData, pageSize, 0, false);
			mGrid.setAdapter(adapter);
		} else {
			v = null;// 视图置空,外层视图Layout不能显示了
		}
		return v;
	}
	/**
	 * Returns the gameList field itself, or null when the category name is not found.
	 */
	private List<GameListBeanAll> initData() {
		if (gameList != null) {
			gameList.clear();
		}
		CategoryBean cb = GameTypeModel.getGameTypeByName(mContext, HOTLISTNAME);

		if (cb == null) {
			if (DBG)
				LOG.e(DBG, TAG, "Cant`t find HOT Games ->" + HOTLISTNAME);
			return null;
		} else {
			if (DBG)
				LOG.d(DBG, TAG, "find HOT Games ->" + HOTLISTNAME);
			// Replaces the field, so the click handler reads this new list rather than an older
			// one.
			gameList = GameListModel.getGameListByType(mContext,
					cb.getCategoryid());
		}
		return gameList;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {
		Animation scaleAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.wave_scale);
		v.startAnimation(scaleAnimation);
		// Created now but only started when the animation ends, so the scale effect plays fully
		// before the new screen opens.
		final Intent intent = new Intent(mContext, GameDetailsActivity.class);
		
		// 设置动画监听
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//点击条目直接进入详情页面
				if (gameList != null && gameList.size() > 0) {
					// The clicked game is passed under the key "gamebean"; the detail activity
					// must read that same key.
					Bundle b = new Bundle();
					b.putSerializable("gamebean", gameList.get(position));
					intent.putExtras(b);
					mContext.startActivity(intent);
					if (DBG)
						LOG.d(DBG, TAG,"本游戏是否被安装："+ gameList.get(position).isInstalled());
				}
			}

		});
	}

}
