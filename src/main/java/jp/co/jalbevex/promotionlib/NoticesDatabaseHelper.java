/*
 * Opens the notices SQLite database and, on first use, creates its single notices table keyed by
 * notice_id.
 */
package jp.co.jalbevex.promotionlib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class NoticesDatabaseHelper extends SQLiteOpenHelper
{
  final NoticesDatabase database;

  public NoticesDatabaseHelper(NoticesDatabase database, Context context)
  {
    // Version 1 with an empty onUpgrade, so raising the version would leave the existing table
    // unchanged.
    super(context, "promo__notices.db", null, 1);
    this.database = database;
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE notices(notice_id TEXT PRIMARY KEY, title_en TEXT, title_ja TEXT, time LONG, package_name TEXT, has_url INTEGER, url_en TEXT, url_ja TEXT, state INTEGER)");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
}
