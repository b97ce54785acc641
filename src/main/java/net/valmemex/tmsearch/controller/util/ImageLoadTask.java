package net.valmemex.tmsearch.controller.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import net.valmemex.tmsearch.buziLogic.util.DataUtility;

/**
 * 异步加载图片: fetches the picture at url off the main thread and shows it in the view, unless
 * the view has been handed another picture meanwhile, as a recycled list row is.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final ImageView imageView;
	private final String url;

	public ImageLoadTask(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
		imageView.setTag(url);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return DataUtility.getBitmap(url);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
