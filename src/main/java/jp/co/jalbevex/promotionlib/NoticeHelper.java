/*
 * Provides static helpers for the host app: a background notice sync run at most once a day, a
 * menu icon overdrawn with a red unread-count badge, and an intent that opens a package's market
 * page. The LAST_ACCESS_TIME value in default shared preferences ties refreshNotices to
 * NoticeSyncThread, which writes it after a successful save.
 */
package jp.co.jalbevex.promotionlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public final class NoticeHelper
{
  public static void refreshNotices(final Context context)
  {
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // -1 means no sync has ever succeeded. Adding one day to -1 still lies in the past, so the
    // check below passes on first run, and NoticeSyncThread uses the same -1 to recognise the
    // first sync.
    final long lastAccessTime = preferences.getLong("LAST_ACCESS_TIME", -1L);

    // The day is counted from the last successful save. A failed fetch leaves the timestamp
    // unchanged, so the next call tries again.
    if (System.currentTimeMillis() > lastAccessTime + DateUtils.DAY_IN_MILLIS)
    {
      new NoticeSyncThread(lastAccessTime, context, preferences)
      .start();
      return;
    }
  }

  public static Drawable createBadgedIcon(final Context context, final int resourceId)
  {
    // The database is opened only to read the count and is closed before any drawing.
    final NoticesDatabase database = new NoticesDatabase(context);
    final int unreadNotices = database.getUnreadCount();
    database.close();

    final Resources res = context.getResources();

    Drawable icon = null;
    // With no unread notices the plain resource is returned as it is, and no bitmap copy is made.
    if (unreadNotices <= 0)
    {
      icon = res.getDrawable(resourceId);
    }
    else
    {
      final Bitmap src = BitmapFactory
        .decodeResource(res, resourceId);
      // decodeResource returns an immutable bitmap, so the badge is drawn on a mutable ARGB_8888
      // copy.
      final Bitmap canvasBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
      final Canvas canvas = new Canvas(canvasBitmap);
      final Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setColor(Color.RED);
      final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      final Display d = wm.getDefaultDisplay();
      final DisplayMetrics metrics = new DisplayMetrics();
      d.getMetrics(metrics);
      final float density = metrics.density;
      final float widthInDp = canvasBitmap.getWidth() / density;
      Log.v("TAG", new StringBuilder().append("width:").append(widthInDp).toString());
      // Badge geometry is laid out for a 40dp-wide icon and scaled to the real width. For example,
      // a 48px bitmap at density 1.5 is 32dp wide, giving adjustRate 0.8, so the circle centre is
      // at (24dp, 8dp) with radius 6.4dp, which is (36px, 12px) with radius 9.6px.
      final float adjustRate = widthInDp / 40.0F;
      final float cx = 30.0F * adjustRate;
      final float cy = 10.0F * adjustRate;
      final float radius = 8.0F * adjustRate;
      canvas.drawCircle(cx * density, cy * density, radius * density, paint);

      final Paint textPaint = new Paint();
      textPaint.setTextSize(14.0F * adjustRate * density);
      textPaint.setColor(Color.WHITE);
      textPaint.setAntiAlias(true);
      // Counts of ten or more are shown as the single letter N, so the badge text is always one
      // character.
      final String badgeText = (unreadNotices >= 10) ? "N" : String.valueOf(unreadNotices);
      final float x = 26.0F * adjustRate;
      final float y = adjustRate * 14.0F;
      // Text starts at 26dp and its baseline sits at 14dp, both before scaling, which puts it
      // inside the circle drawn above.
      canvas.drawText(badgeText, x * density, y * density, textPaint);
      icon = new BitmapDrawable(res, canvasBitmap);
    }
    return icon;
  }

  public static Intent createMarketIntent(final String packageName)
  {
    final Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://details?id=" + packageName));
    return intent;
  }
}
