/*
 * Runs one notice sync off the main thread in the order fetch, parse, mark, save, then timestamp.
 * The timestamp is written only after the save succeeds, so any failure leaves the next
 * refreshNotices call free to retry.
 */
package jp.co.jalbevex.promotionlib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.apache.http.HttpStatus;

final class NoticeSyncThread extends Thread
{
  private final long lastAccessTime;
  private final Context context;
  private final SharedPreferences preferences;

  NoticeSyncThread(long lastAccessTime, Context context, SharedPreferences preferences)
  {
    this.lastAccessTime = lastAccessTime;
    this.context = context;
    this.preferences = preferences;
  }

  @Override
  public final void run()
  {
    final NoticeFetcher fetcher = new NoticeFetcher();
    try
    {
      final int code = fetcher.executeRequest();
      if (code == HttpStatus.SC_OK)
      {
        final List notices = fetcher.parseNotices();
        // On the first sync only the first three listed entries stay UNREAD. For example, five
        // fetched notices keep indices 0 to 2 unread and mark 3 and 4 READ.
        if (lastAccessTime == -1L)
        {
          if (notices.size() > 3)
          {
            for (int i = 3; i < notices.size(); i++)
            {
              ((Notice)notices.get(i)).setState(NoticesDatabase.NoticeState.READ);
            }
          }
        }
        NoticesDatabase database = new NoticesDatabase(context);
        database.saveNotices(notices);
        database.close();
        preferences.edit().putLong("LAST_ACCESS_TIME", System.currentTimeMillis()).commit();
      }
    }
    catch (Exception e)
    {
      // Any exception is printed and dropped. The thread then ends without saving or stamping the
      // time.
      e.printStackTrace();
    }
  }
}
