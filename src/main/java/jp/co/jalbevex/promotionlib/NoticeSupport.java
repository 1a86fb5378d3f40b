package jp.co.jalbevex.promotionlib;

/**
 * Declares an empty final class with no members or behaviour.
 */
public final class NoticeSupport
{
}
