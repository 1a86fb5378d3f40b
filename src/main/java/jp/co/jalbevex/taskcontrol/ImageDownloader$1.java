package jp.co.jalbevex.taskcontrol;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class ImageDownloader$1 extends LinkedHashMap<String, Bitmap>
{
	final AppIconLoader loader;

	ImageDownloader$1(AppIconLoader loaderA)
	{
		// accessOrder true makes this an LRU map: reads move an entry to the end, so the eldest
		// entry is the least recently used.
		super(5, 0.75F, true);
		loader = loaderA;
	}

	// Entries beyond 10 are moved into the soft-reference cache
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
	{
		boolean removed;
		if (size() > 10)
		{
			// A demoted bitmap stays reachable through its soft reference until memory runs low.
			AppIconLoader.softBitmapCache.put(eldest.getKey(), new SoftReference((Bitmap)eldest.getValue()));
			removed = true;
		}
		else
		{
			removed = false;
		}
		return removed;
	}
}
