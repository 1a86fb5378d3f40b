/*
 * Shows app icons in list rows. loadIcon(packageName, imageView) checks the LRU map, then the soft
 * map, and starts a BitmapWorkerTask only on a miss. Meanwhile the view holds a WorkerDrawable for
 * that task, so getBitmapWorkerTask can tell which task a view is waiting on. addBitmapToCache
 * puts results into the LRU map, and HardBitmapCache moves that map's overflow into
 * softBitmapCache.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the <package>.png icons that InstalledLoadTask and UninstallService save in the app's
 * files. Recent bitmaps stay in a small LRU map; older ones move to softBitmapCache.
 */
final class AppIconLoader {

	/**
	 * Bitmaps pushed out of the LRU map, kept until memory runs low.
	 */
	static final ConcurrentHashMap<String, SoftReference<Bitmap>> softBitmapCache =
			new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/**
	 * The map is not thread-safe on its own, so every access here locks on it; the soft map is a
	 * ConcurrentHashMap and is read without a lock.
	 */
	private final HashMap<String, Bitmap> hardBitmapCache = new HardBitmapCache(this);
	private final Context context;

	AppIconLoader(Context context) {
		this.context = context;
	}

	/**
	 * Reads the saved icon of the package; null when none was saved.
	 */
	final Bitmap loadIcon(String packageName) {
		// getFileStreamPath resolves the name inside the app's private files directory.
		File file = context.getFileStreamPath(packageName + ".png");
		if (!file.exists()) {
			return null;
		}
		// decodeFile returns null when the file cannot be decoded, so callers get null in that
		// case as well.
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * Shows a cached icon at once; otherwise shows a WorkerDrawable placeholder and loads the icon
	 * in a BitmapWorkerTask.
	 */
	final void loadIcon(String packageName, ImageView imageView) {
		Bitmap bitmap;
		synchronized (hardBitmapCache) {
			bitmap = hardBitmapCache.get(packageName);
		}
		if (bitmap == null) {
			SoftReference<Bitmap> ref = softBitmapCache.get(packageName);
			// A cleared soft reference yields null and counts as a miss.
			bitmap = (ref != null) ? ref.get() : null;
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
		imageView.setImageDrawable(new WorkerDrawable(task));
		task.execute(new String[] { packageName });
	}

	final void addBitmapToCache(String key, Bitmap bitmap) {
		// Null results are not cached, so a later call for that key loads the file again.
		if (bitmap != null) {
			synchronized (hardBitmapCache) {
				hardBitmapCache.put(key, bitmap);
			}
		}
	}

	/**
	 * The task whose placeholder the view shows, or null.
	 */
	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof WorkerDrawable) {
				return ((WorkerDrawable) drawable).getTask();
			}
		}
		return null;
	}
}
