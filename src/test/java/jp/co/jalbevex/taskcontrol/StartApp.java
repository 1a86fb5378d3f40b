/*
 * Prints what the app shows after a launcher start on a prepared device, asserting nothing. The
 * device has four apps and four processes, among them a sub-process and the non-app system_server.
 * A PromotionServer serves the notices file, and its address reaches the app through the
 * promotion.notice.url system property. After printing the three tabs and the memory line, the
 * test waits for the notice sync to finish, then prints the unread notice count and stops the
 * server.
 */
package jp.co.jalbevex.taskcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;

import jp.co.jalbevex.promotionlib.NoticesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import promotionserver.PromotionServer;

/**
 * Starts the app on the Robolectric device as the home screen would, with a few apps and
 * processes on it and the stand-in promotion server serving stubs/promotionserver/notices.json,
 * and prints what the three tabs and the memory line show. Run it with the README's start
 * command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.KillRecordingActivityManager.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.reset();
        Device.installApp("com.example.mail", "Mail", true, false, "android.permission.INTERNET");
        Device.installApp("com.example.maps", "Maps", true, false);
        Device.installApp("com.example.notes", "Notes", true, false);
        Device.installApp("com.example.clock", "Clock", true, true);
        Device.runProcess("com.example.mail", 400);
        Device.runProcess("com.example.maps:location", 300);
        Device.runProcess("com.example.clock", 400);
        Device.runProcess("system_server", 400);

        PromotionServer server = new PromotionServer(Paths.get("stubs/promotionserver/notices.json"), 0);
        System.setProperty("promotion.notice.url", server.url());
        // Undoes the sync time that reset wrote, so this launch contacts the server.
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit().remove("LAST_ACCESS_TIME").commit();

        Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
        TaskControl control = Robolectric.buildActivity(TaskControl.class, launch).setup().get();
        Device.idle();

        print("Task", control.findViewById(R.id.processlist), R.id.apptext, R.id.pkgtext, R.id.appkind);
        print("Installed", control.findViewById(R.id.installedlist), R.id.apptext, R.id.installdate);
        print("Uninstalled", control.findViewById(R.id.uninstalllist), R.id.apptext, R.id.uninstalldate);
        System.out.println(((TextView) control.findViewById(R.id.memory)).getText());

        // 100 tries 50 ms apart give the background sync up to five seconds to write
        // LAST_ACCESS_TIME back; the loop ends early once it does.
        for (int i = 0; i < 100 && !PreferenceManager.getDefaultSharedPreferences(Device.context()).contains("LAST_ACCESS_TIME"); i++) {
            Thread.sleep(50);
        }
        NoticesDatabase notices = new NoticesDatabase(Device.context());
        System.out.println("Unread notices: " + notices.getUnreadCount());
        notices.close();
        server.stop();
    }

    static void print(String tab, ListView list, int... texts) {
        System.out.println("[" + tab + "]");
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder(" ");
            for (int id : texts) {
                TextView text = list.getChildAt(i).findViewById(id);
                // Views that are absent from the row layout or not visible are skipped, so each
                // printed row shows only what the screen shows.
                if (text != null && text.getVisibility() == View.VISIBLE) {
                    row.append(' ').append(text.getText());
                }
            }
            System.out.println(row);
        }
    }
}
