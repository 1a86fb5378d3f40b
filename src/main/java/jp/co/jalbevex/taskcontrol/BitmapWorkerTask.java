/*
 * Loads one app icon off the UI thread through AppIconLoader and stores the result in the loader's
 * cache. It draws the icon only if the ImageView still maps back to this task. The view is held
 * weakly, so a closed view can still be collected.
 */
package jp.co.jalbevex.taskcontrol;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * AsyncTask サブクラス<br>
 * 
 */
final class BitmapWorkerTask extends AsyncTask {
	final AppIconLoader loader;
	private final WeakReference imageViewRef;
	String key;

	public BitmapWorkerTask(AppIconLoader loader, ImageView iv) {
		this.loader = loader;
		imageViewRef = new WeakReference(iv);
	}

	protected final Object doInBackground(Object[] params) {
		key = ((String[]) params)[0];
		return loader.loadIcon(key);
	}

	protected final void onPostExecute(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		// A cancelled task passes null to the cache and never sets the image.
		if (isCancelled()) {
			bitmap = null;
		}
		loader.addBitmapToCache(key, bitmap);
		if (imageViewRef != null) {
			ImageView iv = (ImageView) imageViewRef.get();
			if (this == AppIconLoader.getBitmapWorkerTask(iv) && bitmap != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	}
}
