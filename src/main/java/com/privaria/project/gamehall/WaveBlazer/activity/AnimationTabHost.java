/*
 * A TabHost that can slide the outgoing and incoming tab content when the current tab changes.
 * Callers supply four animations per orientation, pick an orientation and enable animation;
 * setCurrentTab then picks animations by whether the new index is above or below the current one.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;

public class AnimationTabHost extends TabHost {

	/**
	 * Any value other than ORITATION_HORIZONTAL selects the vertical animations.
	 */
	public static final int ORITATION_VERTICAL = 0;
	public static final int ORITATION_HORIZONTAL = 1;

	private int mOritation;
	private int mTabCount;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	private Animation slideUpIn;
	private Animation slideUpOut;
	private Animation slideDownIn;
	private Animation slideDownOut;

	/**
	 * Off by default, so setCurrentTab acts like a plain TabHost until setOpenAnimation(true) is
	 * called.
	 */
	private boolean isOpenAnimation = false;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * is open tab change animation, default is close.
	 * 
	 * @param enter
	 */
	public void setOpenAnimation(boolean enter) {
		isOpenAnimation = enter;
	}

	/**
	 * set tab animation orientation
	 * 
	 * @param orit
	 */
	public void setAnimationOritation(int orit) {
		mOritation = orit;
	}

	/**
	 * set tab vertical animation
	 * 
	 * @param slideUpIn
	 * @param slideUpOut
	 * @param slideDownIn
	 * @param slideDownOut
	 */
	public void setTabVerticalAnimation(Animation slideUpIn,
			Animation slideUpOut, Animation slideDownIn, Animation slideDownOut) {
		this.slideUpIn = slideUpIn;
		this.slideUpOut = slideUpOut;
		this.slideDownIn = slideDownIn;
		this.slideDownOut = slideDownOut;
	}

	/**
	 * set tab horizontal animation
	 * 
	 * @param slideLeftIn
	 * @param slideLeftOut
	 * @param slideRightIn
	 * @param slideRightOut
	 */
	public void setTabHorizontalAnimation(Animation slideLeftIn,
			Animation slideLeftOut, Animation slideRightIn,
			Animation slideRightOut) {
		this.slideLeftIn = slideLeftIn;
		this.slideLeftOut = slideLeftOut;
		this.slideRightIn = slideRightIn;
		this.slideRightOut = slideRightOut;
	}

	/**
	 * get tab count
	 * 
	 * @return number of tabs added
	 */
	public int getTabCount() {
		return this.mTabCount;
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		// Counts only tabs added through this method.
		mTabCount++;
		super.addTab(tabSpec);
	}

	@Override
	public void setCurrentTab(int index) {
		// The old index and view must be read before super.setCurrentTab replaces them. Example,
		// horizontal: going from tab 0 to tab 2 plays slideLeftOut then slideLeftIn, going from 2
		// to 0 uses the Right pair, and the same index plays nothing. A null animation is skipped.
		int mCurrentTabID = getCurrentTab();
		View preView = getCurrentView();
		if (preView != null && isOpenAnimation) {
			Animation out = null;
			if (index > mCurrentTabID) {
				if (mOritation == ORITATION_HORIZONTAL) {
					out = slideLeftOut;
				} else {
					out = slideDownOut;
				}
			} else if (index < mCurrentTabID) {
				if (mOritation == ORITATION_HORIZONTAL) {
					out = slideRightOut;
				} else {
					out = slideUpOut;
				}
			}
			if (out != null) {
				getCurrentView().startAnimation(out);
			}
		}
		super.setCurrentTab(index);
		// getCurrentView now returns the newly selected tab's content.
		if (isOpenAnimation && preView != null) {
			Animation in = null;
			if (index > mCurrentTabID) {
				if (mOritation == ORITATION_HORIZONTAL) {
					in = slideLeftIn;
				} else {
					in = slideDownIn;
				}
			} else if (index < mCurrentTabID) {
				if (mOritation == ORITATION_HORIZONTAL) {
					in = slideRightIn;
				} else {
					in = slideUpIn;
				}
			}
			if (in != null) {
				getCurrentView().startAnimation(in);
			}
		}
	}
}
