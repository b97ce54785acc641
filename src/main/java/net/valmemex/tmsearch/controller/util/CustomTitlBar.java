/*
 * Sets up a shared title bar in an activity: it shows the given title and makes the back area
 * close that activity.
 */
package net.valmemex.tmsearch.controller.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmemex.tmsearch.R;

/**
 *@description 定制自定义的标题栏
 * 
 */
public class CustomTitlBar {
	private Activity mActivity;
	/**
	 * @description 设置自定义标题栏
	 * 	1.返回键
	 * 	2.标题栏文字
	 */
	public void setTitleBar(Activity activity, String titleName){
		// The click listener reads this field, so it finishes the activity passed most recently.
		// The layout must contain the back and title_name views.
		mActivity = activity;
		RelativeLayout back = (RelativeLayout) mActivity.findViewById(R.id.back);
		TextView title_name = (TextView) mActivity.findViewById(R.id.title_name);
		title_name.setText(titleName);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
	}

}
