package jp.co.jalbevex.promotionlib;

/**
 * Holds the string resource ID whose text selects Japanese or English titles.
 */
public final class StringIds
{
  public static final int languageCodeString = 2131099648;
}
