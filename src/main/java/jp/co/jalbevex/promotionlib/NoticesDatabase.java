/*
 * Wraps one writable SQLite connection to the notices table. The connection is opened in the
 * constructor and released by close, and callers open one per use and close it right after.
 * Notices are matched by notice_id, and the order of UNREAD and READ must not change, because
 * stored rows keep their ordinals.
 */
package jp.co.jalbevex.promotionlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices table of promo__notices.db. A notice's state is stored as the ordinal of its
 * NoticeState.
 */
public final class NoticesDatabase
{
  public enum NoticeState
  {
    /**
     * UNREAD is 0 and READ is 1 in the state column; getUnreadCount counts the rows equal to 0.
     */
    UNREAD, READ
  }

  private final SQLiteDatabase db;

  public NoticesDatabase(final Context context)
  {
    db = new NoticesDatabaseHelper(this, context).getWritableDatabase();
  }

  /**
   * Stores each notice. One already stored gets the new texts and keeps its own state.
   */
  public final void saveNotices(final List notices)
  {
    for (final Object o : notices)
    {
      // Every element must be a Notice; anything else throws ClassCastException.
      final Notice notice = (Notice)o;
      final ContentValues values = new ContentValues();
      values.put("title_en", notice.getTitleEn());
      values.put("title_ja", notice.getTitleJa());
      values.put("time", notice.getTime());
      values.put("package_name", notice.getPackageName());
      values.put("has_url", notice.hasUrl() ? 1 : 0);
      values.put("url_en", notice.getUrlEn());
      values.put("url_ja", notice.getUrlJa());
      // Tries an update first, and when it matches no row (returns 0), inserts the row with its id
      // and state. Leaving state out of the update values is how a stored notice keeps its state.
      // A new notice needs a non-null state here.
      if (db.update("notices", values, "notice_id = ?", new String[] { notice.getNoticeId() }) == 0)
      {
        values.put("notice_id", notice.getNoticeId());
        values.put("state", notice.getState().ordinal());
        db.insert("notices", null, values);
      }
    }
  }

  /**
   * Every stored notice, newest first.
   */
  public final List<Notice> getNotices()
  {
    final List<Notice> notices = new ArrayList<Notice>();
    final Cursor c = db.query("notices", new String[] { "notice_id", "title_en", "title_ja", "time",
      "package_name", "has_url", "url_en", "url_ja", "state" }, null, null, null, null, "time DESC");
    while (c.moveToNext())
    {
      // The stored ordinal indexes values(), so a state other than 0 or 1 throws.
      notices.add(new Notice(c.getString(0), c.getString(1), c.getString(2), c.getLong(3),
        c.getString(4), c.getInt(5) != 0, c.getString(6), c.getString(7),
        NoticeState.values()[c.getInt(8)]));
    }
    c.close();
    return notices;
  }

  /**
   * An id that matches no row changes nothing, and this is not reported.
   */
  public final void updateState(final String noticeId, final NoticeState state)
  {
    final ContentValues values = new ContentValues();
    values.put("state", state.ordinal());
    db.update("notices", values, "notice_id = ?", new String[] { noticeId });
  }

  public final int getUnreadCount()
  {
    // queryNumEntries returns a long; the cast assumes the count fits in an int.
    return (int)DatabaseUtils.queryNumEntries(db, "notices", "state = ?",
      new String[] { String.valueOf(NoticeState.UNREAD.ordinal()) });
  }

  public final void close()
  {
    db.close();
  }
}
