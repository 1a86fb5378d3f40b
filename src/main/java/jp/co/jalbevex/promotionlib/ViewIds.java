/*
 * Lets the notice rows and the tests look up child views by these numbers, which must match the
 * ids pinned in that resource file.
 */
package jp.co.jalbevex.promotionlib;

/**
 * Fixed view ids of the notice item layout; res/values/public.xml pins them.
 */
public final class ViewIds
{
  public static final int unreadMark = 2131296269;
  public static final int noticeDate = 2131296270;
  public static final int noticeTitle = 2131296271;
}
