/*
 * Loads every stored notice once in onCreate, using a NoticesDatabase it opens and closes itself,
 * and hands that same list to NoticeListAdapter. A tap updates the list entry and its row, then
 * starts a view intent.
 */
package jp.co.jalbevex.promotionlib;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the stored notices, newest first. A tap marks the notice read and opens its page in the
 * app's language, or the market page of its package when it has none.
 */
public class NoticeListActivity extends ListActivity
{
  /**
   * Shared with the adapter, which was given this same list, so positions from onListItemClick
   * index it directly.
   */
  List<Notice> notices;
  private NoticeListAdapter adapter;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.noticeListLayout);

    final NoticesDatabase database = new NoticesDatabase(this);
    notices = database.getNotices();
    // Closing right away is fine because getNotices has already built the whole list in memory.
    database.close();

    adapter = new NoticeListAdapter(this, this, notices);
    setListAdapter(adapter);
  }

  @Override
  protected void onListItemClick(final ListView l, final View v, final int position, final long id)
  {
    final Notice notice = notices.get(position);
    // The in-memory state is set as well as the stored one, so notifyDataSetChanged redraws the
    // row as read without reloading the list. The state is saved before the intent is started.
    notice.setState(NoticesDatabase.NoticeState.READ);
    final NoticesDatabase database = new NoticesDatabase(this);
    database.updateState(notice.getNoticeId(), NoticesDatabase.NoticeState.READ);
    database.close();
    adapter.notifyDataSetChanged();

    final Intent intent;
    if (notice.hasUrl())
    {
      // Only an exact "ja" language string picks the Japanese page; every other value gets the
      // English one.
      final boolean isJapaneseEnv = getText(StringIds.languageCodeString).equals("ja");
      intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(isJapaneseEnv ? notice.getUrlJa() : notice.getUrlEn()));
    }
    else
    {
      intent = NoticeHelper.createMarketIntent(notice.getPackageName());
    }
    try
    {
      startActivity(intent);
    }
    catch (Exception e)
    {
    }
  }
}
