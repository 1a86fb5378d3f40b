package jp.co.jalbevex.taskcontrol;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The LRU map behind AppIconLoader. After each put, removeEldestEntry checks the size; past 10
 * entries it drops the least recently used bitmap into AppIconLoader.softBitmapCache. At most 10
 * bitmaps are therefore held strongly, and 5 is only the starting capacity.
 */
class HardBitmapCache extends LinkedHashMap<String, Bitmap>
{
	final AppIconLoader loader;

	HardBitmapCache(AppIconLoader loader)
	{
		// accessOrder true makes this an LRU map: reads move an entry to the end, so the eldest
		// entry is the least recently used.
		super(5, 0.75F, true);
		this.loader = loader;
	}

	// Entries beyond 10 are moved into the soft-reference cache
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
	{
		boolean removed;
		// With 10 entries, a put makes 11, so the eldest goes and the size returns to 10.
		if (size() > 10)
		{
			// A demoted bitmap stays reachable through its soft reference until memory runs low.
			AppIconLoader.softBitmapCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
			removed = true;
		}
		else
		{
			removed = false;
		}
		return removed;
	}
}
