/*
 * Holds one notice's server fields, fixed at construction, plus its read state, which is the only
 * field that can change. NoticesDatabase builds these objects from rows and saves them back.
 * NoticeListActivity sets the state to READ on the copy it shows and writes the same state to the
 * database, so the screen and the table agree.
 */
package jp.co.jalbevex.promotionlib;

/**
 * One promotion notice as the server lists it, with its read state on this device.
 */
public final class Notice
{
  private final String noticeId;
  private final String titleEn;
  private final String titleJa;
  private final long time;
  private final String packageName;
  /**
   * When false, parsed notices carry null URLs, and a tap opens the market page for packageName
   * instead.
   */
  private final boolean hasUrl;
  private final String urlEn;
  private final String urlJa;
  /**
   * Not final: setState changes it in place on the list the screen shows, and it does not write to
   * the database by itself.
   */
  private NoticesDatabase.NoticeState state;

  public Notice(final String noticeId, final String titleEn, final String titleJa, final long time,
    final String packageName, final boolean hasUrl, final String urlEn, final String urlJa,
    final NoticesDatabase.NoticeState state)
  {
    this.noticeId = noticeId;
    this.titleEn = titleEn;
    this.titleJa = titleJa;
    this.time = time;
    this.packageName = packageName;
    this.hasUrl = hasUrl;
    this.urlEn = urlEn;
    this.urlJa = urlJa;
    this.state = state;
  }

  public final String getNoticeId()
  {
    return noticeId;
  }

  public final String getTitleEn()
  {
    return titleEn;
  }

  public final String getTitleJa()
  {
    return titleJa;
  }

  public final long getTime()
  {
    return time;
  }

  public final String getPackageName()
  {
    return packageName;
  }

  public final boolean hasUrl()
  {
    return hasUrl;
  }

  public final String getUrlEn()
  {
    return urlEn;
  }

  public final String getUrlJa()
  {
    return urlJa;
  }

  public final NoticesDatabase.NoticeState getState()
  {
    return state;
  }

  public final void setState(final NoticesDatabase.NoticeState state)
  {
    this.state = state;
  }
}
