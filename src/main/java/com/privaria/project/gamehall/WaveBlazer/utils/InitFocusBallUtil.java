package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privaria.project.gamehall.WaveBlazer.R;

/**
 * 焦点球页面添加小球
 *
 */
public class InitFocusBallUtil {

	/**
	 * 描述：获取当前页面需要显示的焦点球
	 * @return LinearLayout
	 */
	public static LinearLayout initFocusBall(Context context,int pageCount,int currentPageNumber){
		LinearLayout linear = null;
		if(context == null){
			return linear;
		}
		linear = new LinearLayout(context);
		//静态循环添加焦点球
		for(int i=0; i<pageCount; i++){
			ImageView imView = new ImageView(context);
	  		imView.setId(i);
	  		imView.setScaleType(ImageView.ScaleType.FIT_XY);
	  		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	  		imView.setLayoutParams(layoutParams);
	  		imView.setPadding(10,15,10, 5);
	  		if(i == currentPageNumber){
	  			imView.setImageResource(R.drawable.ic_focus);
	  		}else{
	  			imView.setImageResource(R.drawable.ic_normal);
	  		}
	  		linear.addView(imView);
		}
		return linear;
	}
}
