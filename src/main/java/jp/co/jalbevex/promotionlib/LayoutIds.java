/*
 * Holds fixed layout IDs; NoticeListAdapter inflates noticeItemLayout for each list row.
 */
package jp.co.jalbevex.promotionlib;

public final class LayoutIds
{
  public static final int noticeListLayout = 2130903051;
  public static final int noticeDetailLayout = 2130903052;
  public static final int noticeItemLayout = 2130903053;
}
