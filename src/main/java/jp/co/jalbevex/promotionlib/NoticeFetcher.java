/*
 * Downloads a notice list over HTTP GET and turns its JSON into Notice objects, each starting as
 * UNREAD. The response is kept in a field between the two calls, so one instance serves one
 * request, and NoticeSyncThread creates a fresh one for each sync.
 */
package jp.co.jalbevex.promotionlib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list's address is the system property promotion.notice.url, by default the promotion
 * server's. Two-step use: executeRequest must run before parseNotices, which reads the stored
 * response body.
 */
public final class NoticeFetcher
{
  private HttpResponse response;

  /**
   * Returns the raw status code without checking it, so the caller decides which codes mean the
   * body is usable. A network failure throws IOException before response is assigned.
   */
  public final int executeRequest() throws IOException
  {
    final DefaultHttpClient httpClient = new DefaultHttpClient();
    final HttpGet method = new HttpGet(System.getProperty("promotion.notice.url",
      "https://www.promo-server.example/notice/list.json"));
    response = httpClient.execute(method);
    return response.getStatusLine()
      .getStatusCode();
  }

  public final List parseNotices() throws IOException, JSONException
  {
    if (response == null) throw new IllegalStateException("execute() must be call.");

    final List noticeList = new ArrayList();
    final InputStream is = response.getEntity().getContent();
    final BufferedReader reader = new BufferedReader(
      new InputStreamReader(is, "UTF-8"));
    final StringBuilder sb = new StringBuilder();

    String line = null;
    // readLine drops line terminators. Whitespace between JSON tokens does not matter, so the
    // joined text parses the same.
    while ((line = reader.readLine()) != null)
    {
      sb.append(line);
    }

    final String jsonString = sb.toString();
    final JSONObject jsonObject = new JSONObject(jsonString);

    // The body must be an object holding a noticeList array. Because the getters throw instead of
    // falling back to defaults, one entry with a missing key or a wrong type fails the whole parse
    // with JSONException.
    final JSONArray jsonArray = jsonObject.getJSONArray("noticeList");

    for (int i = 0; i < jsonArray.length(); i++)
    {
      final JSONObject noticeObject = jsonArray.getJSONObject(i);
      final String noticeId = noticeObject.getString("noticeId");
      final long time = noticeObject.getLong("time");
      final String titleEn = noticeObject.getString("titleEn");
      final String titleJa = noticeObject.getString("titleJa");
      final String packageName = noticeObject.getString("packageName");
      final boolean hasUrl = noticeObject.getBoolean("hasUrl");

      Notice notice;
      // urlJa and urlEn are read only when hasUrl is true, so entries without a URL may leave them
      // out and get null URLs.
      if (hasUrl)
      {
        final String urlJa = noticeObject.getString("urlJa");
        final String urlEn = noticeObject.getString("urlEn");
        notice = new Notice(noticeId, titleEn, titleJa, time, packageName, hasUrl,
          urlEn, urlJa, NoticesDatabase.NoticeState.UNREAD);
      }
      else
      {
        notice = new Notice(noticeId, titleEn, titleJa, time, packageName, hasUrl,
          null, null, NoticesDatabase.NoticeState.UNREAD);
      }

      // The list keeps the JSON array order, which NoticeSyncThread relies on when it decides
      // which entries stay unread.
      noticeList.add(notice);

    }

    return noticeList;
  }
}
