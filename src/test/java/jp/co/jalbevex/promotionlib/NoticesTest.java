/*
 * Runs the notice feature end to end under Robolectric against a local PromotionServer that serves
 * list.json from a temporary folder. Each test writes the JSON with serve and notice, then syncs
 * through TaskControl, NoticeHelper, NoticeSyncThread or a direct NoticeFetcher. Results are
 * checked through unread, the list screen's rows and the intents its taps start. setUp and
 * tearDown point the promotion.notice.url system property at the local server and back, and clear
 * LAST_ACCESS_TIME so each test starts as if no sync had run.
 */
package jp.co.jalbevex.promotionlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import jp.co.jalbevex.taskcontrol.Device;
import jp.co.jalbevex.taskcontrol.R;
import jp.co.jalbevex.taskcontrol.TaskControl;
import jp.co.jalbevex.taskcontrol.TaskControlTest;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import promotionserver.PromotionServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.KillRecordingActivityManager.class)
public class NoticesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Path list;
    PromotionServer server;
    String defaultUrl;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Device.reset();
        Device.runProcess("com.example.mail", 400);
        prefs = PreferenceManager.getDefaultSharedPreferences(Device.context());
        prefs.edit().remove("LAST_ACCESS_TIME").commit();
        list = folder.newFile("list.json").toPath();
        server = new PromotionServer(list, 0);
        // Saved for tearDown to put back.
        defaultUrl = System.getProperty("promotion.notice.url");
        System.setProperty("promotion.notice.url", server.url());
    }

    @After
    public void tearDown() {
        System.setProperty("promotion.notice.url", defaultUrl);
        server.stop();
    }

    /**
     * Builds one notice object. For example, notice("b", 3000L, false) gives noticeId b, titleEn
     * Title b and packageName com.example.b, with no url keys at all, since urlEn and urlJa are
     * appended only when hasUrl is true.
     */
    static String notice(String id, long time, boolean hasUrl) {
        return "{\"noticeId\":\"" + id + "\",\"time\":" + time + ",\"titleEn\":\"Title " + id
                + "\",\"titleJa\":\"題 " + id + "\",\"packageName\":\"com.example." + id + "\",\"hasUrl\":" + hasUrl
                + (hasUrl ? ",\"urlEn\":\"https://example.com/en/" + id + "\",\"urlJa\":\"https://example.com/ja/" + id + "\"" : "")
                + "}";
    }

    void serve(String... notices) throws Exception {
        // Overwrites list.json on each call, and the next fetch is expected to see the newest
        // list.
        Files.write(list, ("{\"noticeList\":[" + String.join(",", notices) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    /** Waits for the sync thread to record its time. */
    long awaitSync() throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, and returns -1 when the key never
        // appears, which fails the > 0 check.
        for (int i = 0; i < 100 && !prefs.contains("LAST_ACCESS_TIME"); i++) {
            Thread.sleep(50);
        }
        return prefs.getLong("LAST_ACCESS_TIME", -1L);
    }

    static int unread() {
        // Opens and closes its own database, so each count reads what is stored at that moment.
        NoticesDatabase database = new NoticesDatabase(Device.context());
        int count = database.getUnreadCount();
        database.close();
        return count;
    }

    @Test
    public void startSyncsNoticesThenTheListMarksATappedNoticeRead() throws Exception {
        // Sorted by time, the list shows e, d, b, c, a, so row 2 is b, which has no url, and row 3
        // is c.
        serve(notice("a", 1000L, true), notice("b", 3000L, false), notice("c", 2000L, true),
                notice("d", 4000L, true), notice("e", 5000L, true));
        TaskControl control = TaskControlTest.launch();
        assertTrue(awaitSync() > 0);
        // Five notices are saved, but only three are expected unread.
        assertEquals(3, unread());

        RoboMenu menu = new RoboMenu(control);
        control.onCreateOptionsMenu(menu);
        control.onPrepareOptionsMenu(menu);
        // The badge is drawn on a mutable copy of the icon.
        assertTrue(((BitmapDrawable) menu.findItem(R.id.menu_preference).getIcon()).getBitmap().isMutable());

        NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView rows = screen.getListView();
        shadowOf(rows).populateItems();
        // Row 0 is e, the newest, with its mark hidden, so e arrives read; row 2 is b and is still
        // unread.
        assertEquals("Title e", ((TextView) rows.getChildAt(0).findViewById(ViewIds.noticeTitle)).getText().toString());
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(ViewIds.unreadMark).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(ViewIds.unreadMark).getVisibility());
        assertEquals("Title b", ((TextView) rows.getChildAt(2).findViewById(ViewIds.noticeTitle)).getText().toString());

        // b has no url, so the tap falls back to the market page of com.example.b; c has urls, and
        // the default locale picks urlEn.
        shadowOf(rows).performItemClick(2);
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.example.b", market.getDataString());
        shadowOf(rows).performItemClick(3);
        assertEquals("https://example.com/en/c", shadowOf(screen).getNextStartedActivity().getDataString());
        // Tapping b and c marks both read, which leaves one of the original three unread.
        assertEquals(1, unread());
        // Repopulating shows row 2 redrawn from the updated in-memory notice.
        shadowOf(rows).populateItems();
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(ViewIds.unreadMark).getVisibility());
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseTitlesAndPagesFollowTheLanguageString() throws Exception {
        // Under the ja qualifier the test expects the Japanese title and urlJa. parse stores the
        // fetched notice as a new UNREAD row without any sync thread.
        NoticesDatabase database = new NoticesDatabase(Device.context());
        database.saveNotices(parse(notice("a", 1000L, true)));
        database.close();
        NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        shadowOf(screen.getListView()).populateItems();
        assertEquals("題 a", ((TextView) screen.getListView().getChildAt(0)
                .findViewById(ViewIds.noticeTitle)).getText().toString());
        shadowOf(screen.getListView()).performItemClick(0);
        assertEquals("https://example.com/ja/a", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    List parse(String... notices) throws Exception {
        serve(notices);
        NoticeFetcher fetcher = new NoticeFetcher();
        // 200 confirms the request reached list.json before parsing.
        assertEquals(200, fetcher.executeRequest());
        return fetcher.parseNotices();
    }

    @Test
    public void parsingReadsUrlsOnlyWithHasUrlAndAMissingFieldLosesTheList() throws Exception {
        List notices = parse(notice("a", 1000L, false), notice("b", 2000L, true));
        Notice a = (Notice) notices.get(0);
        assertFalse(a.hasUrl());
        // With hasUrl false the url keys are absent, and the parsed urls are null.
        assertNull(a.getUrlEn());
        assertEquals("https://example.com/ja/b", ((Notice) notices.get(1)).getUrlJa());
        assertEquals(NoticesDatabase.NoticeState.UNREAD, a.getState());

        try {
            // Renaming urlJa in b makes parsing throw JSONException, so the valid a in the same
            // list is not returned either.
            parse(notice("a", 1000L, false), notice("b", 2000L, true).replace("\"urlJa\"", "\"other\""));
            throw new AssertionError("a notice without urlJa parsed");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void savedNoticesKeepTheirStateAndLaterSyncsKeepAllNewOnesUnread() throws Exception {
        serve(notice("a", 1000L, true), notice("b", 2000L, true), notice("c", 3000L, true), notice("d", 4000L, true));
        // run() is called directly, so the sync finishes on the test thread before unread is read;
        // four notices arrive and three stay unread.
        new NoticeSyncThread(-1L, Device.context(), prefs).run();
        assertEquals(3, unread());

        serve(notice("a", 1000L, true), notice("b", 2000L, true), notice("c", 3000L, true), notice("d", 4000L, true),
                notice("e", 5000L, true), notice("f", 6000L, true), notice("g", 7000L, true), notice("h", 8000L, true));
        // The four stored notices keep their states and e to h arrive as new ones, giving 3 + 4 =
        // 7 unread.
        new NoticeSyncThread(1L, Device.context(), prefs).run();
        assertEquals(7, unread());
    }

    @Test
    public void syncRunsOnceADayAndAFailedFetchRecordsNoTime() throws Exception {
        serve(notice("a", 1000L, true));
        // One hour ago, inside the one-day window, so refreshNotices is expected to skip the
        // fetch: nothing is saved and the stored time stays the same.
        long recent = System.currentTimeMillis() - 3600000L;
        prefs.edit().putLong("LAST_ACCESS_TIME", recent).commit();
        NoticeHelper.refreshNotices(Device.context());
        // refreshNotices may work on another thread, so the pause gives a sync that should not
        // happen time to show up.
        Thread.sleep(300);
        assertEquals(0, unread());
        assertEquals(recent, prefs.getLong("LAST_ACCESS_TIME", 0));

        // Pointing at a missing file makes the fetch fail; after that no time is recorded and
        // nothing is stored.
        System.setProperty("promotion.notice.url", server.url().replace("list.json", "missing.json"));
        prefs.edit().remove("LAST_ACCESS_TIME").commit();
        new NoticeSyncThread(-1L, Device.context(), prefs).run();
        assertFalse(prefs.contains("LAST_ACCESS_TIME"));
        assertEquals(0, unread());
    }
}
