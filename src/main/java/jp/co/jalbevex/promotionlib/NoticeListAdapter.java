/*
 * Binds each Notice to a list row with an unread mark, a formatted date and a title in the
 * activity's language. Rows are read by position from the activity's notices field, not from the
 * adapter's own list, so the two must hold the same items in the same order.
 */
package jp.co.jalbevex.promotionlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class NoticeListAdapter extends ArrayAdapter<Notice>
{
  final NoticeListActivity activity;

  public NoticeListAdapter(final NoticeListActivity activity, final Context context, final List<Notice> objects)
  {
    // Resource ID 0 is passed because getView is overridden and inflates its own layout.
    super(context, 0, objects);
    this.activity = activity;
  }

  @Override
  public final View getView(final int position, final View view, final ViewGroup parent)
  {
    //recycle
    View localView = view;
    // A recycled row is reused as it is. The mark, title and date are all reset below, so nothing
    // from another position stays visible.
    if (localView == null)
    {
      final LayoutInflater inflater = activity.getLayoutInflater();
      localView = inflater.inflate(LayoutIds.noticeItemLayout, parent, false);
    }

    final TextView badge = (TextView)localView.findViewById(ViewIds.unreadMark);
    final TextView dateTextView = (TextView)localView.findViewById(ViewIds.noticeDate);
    final TextView titleTextView = (TextView)localView.findViewById(ViewIds.noticeTitle);

    final Notice notice = activity.notices.get(position);
    // Only READ hides the mark; any other state shows it.
    badge.setVisibility(notice.getState().equals(NoticesDatabase.NoticeState.READ) ? View.INVISIBLE : View.VISIBLE);
    // Japanese titles are used only when this string resource reads exactly ja; any other value
    // falls back to English.
    final boolean isJapaneseEnv = activity.getText(StringIds.languageCodeString).equals("ja");
    final String title = isJapaneseEnv ? notice.getTitleJa() : notice.getTitleEn();
    titleTextView.setText(title);
    dateTextView.setText(
      new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(notice.getTime())));
    return localView;
  }
}
