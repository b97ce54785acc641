package net.valmemex.tmsearch.controller.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.valmemex.tmsearch.R;

/**
 * 加载等待对话框
 */
public class LoadingDialog {
	/**
	 * A spinning image with a tip that cannot be cancelled by the user. A null msg keeps the
	 * layout's own text.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		if (msg != null) {
			TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
			tipTextView.setText(msg);
		}
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(view);
		return loadingDialog;
	}
}
