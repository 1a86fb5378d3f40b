/*
 * Checks the battery bar, the settings screen, the ongoing notification and the boot and unlock
 * handling under Robolectric, with Device supplying the context and a running process. Battery
 * states reach BatteryWatchService as ACTION_BATTERY_CHANGED broadcasts sent by battery, and bar
 * reads the bar back through the overlay view's WindowManager.LayoutParams. Service restarts are
 * seen in the application's recorded stop and start queues, which several tests clear first so
 * only the action under test shows. Preferences are written straight to the default
 * SharedPreferences, and tests that need a live listener build TaskControl or AppPreference before
 * changing them.
 */
package jp.co.jalbevex.taskcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import jp.co.jalbevex.promotionlib.NoticeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.KillRecordingActivityManager.class)
public class BatteryAndSettingsTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        Device.reset();
        Device.runProcess("com.example.mail", 400);
        prefs = PreferenceManager.getDefaultSharedPreferences(Device.context());
    }

    /**
     * Sends one battery change carrying level, scale and status, then calls Device.idle before
     * returning; after that the tests read the service's updated state.
     */
    static void battery(int level, int scale, int status) {
        Device.context().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        Device.idle();
    }

    /**
     * Measures the default display on each call; the expected bar lengths are fractions of these
     * pixels.
     */
    static DisplayMetrics screen() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) Device.context().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Throws ClassCastException if the view's params are not WindowManager.LayoutParams, and
     * NullPointerException once indicatorView is null.
     */
    static WindowManager.LayoutParams bar(BatteryWatchService service) {
        return (WindowManager.LayoutParams) service.indicatorView.getLayoutParams();
    }

    @Test
    public void barLengthFollowsTheBatteryOnEachChange() {
        prefs.edit().putBoolean("battery_indicator", true).commit();
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<BatteryWatchService> controller =
                Robolectric.buildService(BatteryWatchService.class).create().startCommand(0, 1);
        BatteryWatchService service = controller.get();
        // 37 of 50 is 74 percent, so the bar spans 74/100 of the screen width. With no size,
        // position, transparency or color set, the test expects height 3, top-left gravity, alpha
        // 0.8 and green while charging.
        battery(37, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(screen().widthPixels * 74 / 100, bar(service).width);
        assertEquals(3, bar(service).height);
        assertEquals(Gravity.TOP | Gravity.LEFT, bar(service).gravity);
        assertEquals(0.8f, bar(service).alpha, 0.001f);
        assertEquals(Color.GREEN, ((ColorDrawable) service.indicatorView.getBackground()).getColor());
        assertEquals(74, service.lastPercent);
        assertTrue(service.lastCharging);

        // 1 of 3 gives 100 * 1 / 3 = 33 in integer division, and discharging clears lastCharging.
        battery(1, 3, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(screen().widthPixels * 33 / 100, bar(service).width);
        assertEquals(33, service.lastPercent);
        assertFalse(service.lastCharging);
        // Asking indicate for the state it already shows returns false.
        assertFalse(service.indicate(false, 33));

        controller.destroy();
        // Destroying the service drops its overlay view.
        assertNull(service.indicatorView);
    }

    @Test
    public void barGeometryForEachPositionAndRotation() {
        // Height 5, color index 4 and transparency 50 are stored as strings; 50 comes back as
        // alpha 0.5 and index 4 as 0xFFFF8833.
        prefs.edit().putBoolean("battery_indicator", true).putString("indicator_height", "5")
                .putString("indicator_color", "4").putString("indicator_transparent", "50").commit();
        BatteryWatchService service =
                Robolectric.buildService(BatteryWatchService.class).create().startCommand(0, 1).get();
        // 50 of 100 is half, so every position expects half of the relevant screen side.
        battery(50, 100, BatteryManager.BATTERY_STATUS_FULL);
        DisplayMetrics dm = screen();
        String[] positions = { "bottom", "left", "right" };
        // bottom runs along the width, while left and right run up the height from the bottom,
        // with right anchored to the right edge; the thickness is the 5 set above.
        int[][] expected = {
                { dm.widthPixels / 2, 5, Gravity.BOTTOM | Gravity.LEFT },
                { 5, dm.heightPixels / 2, Gravity.BOTTOM | Gravity.LEFT },
                { 5, dm.heightPixels / 2, Gravity.BOTTOM | Gravity.RIGHT } };
        for (int i = 0; i < positions.length; i++) {
            prefs.edit().putString("indicator_pos", positions[i]).commit();
            Configuration rotated = new Configuration();
            rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
            // Each position takes effect through a configuration change, after which the bar
            // matches the position just written.
            service.onConfigurationChanged(rotated);
            assertEquals(positions[i], expected[i][0], bar(service).width);
            assertEquals(positions[i], expected[i][1], bar(service).height);
            assertEquals(positions[i], expected[i][2], bar(service).gravity);
        }
        assertEquals(0.5f, bar(service).alpha, 0.001f);
        assertEquals(0xFFFF8833, ((ColorDrawable) service.indicatorView.getBackground()).getColor());
    }

    @Test
    public void colourIndexesMapToColours() {
        // Entry i of this array is the colour expected for preference value i, from 0 to 6.
        int[] colours = { Color.GREEN, Color.BLUE, Color.RED, Color.YELLOW, 0xFFFF8833, Color.WHITE, 0x00FF00 };
        for (int i = 0; i < colours.length; i++) {
            prefs.edit().putString("indicator_color", String.valueOf(i)).commit();
            assertEquals(colours[i], AppPreference.getIndicatorColor(Device.context()));
        }
    }

    @Test
    public void disabledBarStopsTheServiceAndRemovesTheOverlay() {
        prefs.edit().putBoolean("battery_indicator", true).commit();
        ServiceController<BatteryWatchService> controller =
                Robolectric.buildService(BatteryWatchService.class).create().startCommand(0, 1);
        assertNotNull(controller.get().indicatorView);
        // The next battery change after the preference goes off is what stops the service, and
        // isStoppedBySelf shows the service stopped itself.
        prefs.edit().putBoolean("battery_indicator", false).commit();
        battery(20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertNull(controller.get().indicatorView);
    }

    /** Refuses every window, as a device without the overlay permission does. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Thrown from addView, so the service never gets an overlay attached.
            throw new WindowManager.BadTokenException("permission denied for window type");
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void refusedOverlayIsNotRemovedOnDestroy() {
        prefs.edit().putBoolean("battery_indicator", true).commit();
        ServiceController<BatteryWatchService> controller =
                Robolectric.buildService(BatteryWatchService.class).create().startCommand(0, 1);
        // A refused window leaves indicatorView null, and destroy must then finish without
        // removing a view; the test fails if destroy throws.
        assertNull(controller.get().indicatorView);
        controller.destroy();
    }

    static Intent nextStartedService() {
        // Pops the oldest recorded service start, or returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * A restart shows as a recorded stop and a recorded start of the same class.
     */
    static void assertRestarted(Class<?> service) {
        assertEquals(service.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(service.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void batteryMenuAsksBothWaysAndRestartsTheService() {
        TaskControl control = TaskControlTest.launch();
        // Clearing after launch drops the services TaskControl started, so the next entries come
        // from the menu.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(control).clickMenuItem(R.id.menu_batterybar);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Show the battery bar over every screen?", shadowOf(ask).getMessage().toString());
        // Positive on the enable prompt turns the preference on and restarts the service.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(AppPreference.isBatteryIndicatorEnabled(Device.context()));
        assertRestarted(BatteryWatchService.class);

        shadowOf(control).clickMenuItem(R.id.menu_batterybar);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn the battery bar off?", shadowOf(ask).getMessage().toString());
        // Negative on the disable prompt leaves the bar enabled; only the positive button on a
        // later prompt turns it off.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertTrue(AppPreference.isBatteryIndicatorEnabled(Device.context()));
        shadowOf(control).clickMenuItem(R.id.menu_batterybar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(AppPreference.isBatteryIndicatorEnabled(Device.context()));
    }

    @Test
    public void settingsConfirmBeforeEnablingTheBarAndRestartOnIndicatorChanges() {
        AppPreference settings = Robolectric.buildActivity(AppPreference.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        CheckBoxPreference bar = (CheckBoxPreference) settings.findPreference("battery_indicator");
        // The listener returns false and shows a prompt instead, so the checkbox stays unchecked
        // until the positive button checks it and saves the preference.
        assertFalse(bar.getOnPreferenceChangeListener().onPreferenceChange(bar, true));
        assertFalse(bar.isChecked());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(bar.isChecked());
        assertTrue(AppPreference.isBatteryIndicatorEnabled(Device.context()));
        assertRestarted(BatteryWatchService.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // Turning the bar off needs no prompt: the change is accepted and a service start is
        // recorded.
        assertTrue(bar.getOnPreferenceChangeListener().onPreferenceChange(bar, false));
        assertNotNull(nextStartedService());

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Writing indicator_height straight to the preferences, without the preference UI, is
        // enough to restart the service while the settings screen exists.
        prefs.edit().putString("indicator_height", "10").commit();
        assertRestarted(BatteryWatchService.class);
    }

    @Test
    public void settingsScreenLinksAndGuide() {
        AppPreference settings = Robolectric.buildActivity(AppPreference.class).setup().get();
        // Every listed key must exist on the settings screen.
        for (String key : new String[] { "endandstart", "singleline", "notification", "autostart",
                "showallprocess", "showpermission", "vibrate", "indicator_pos", "indicator_color",
                "indicator_height", "indicator_transparent" }) {
            assertNotNull(key, settings.findPreference(key));
        }
        Preference faq = settings.findPreference("option_help");
        // The click listeners are called directly, and each must start the activity checked next.
        faq.getOnPreferenceClickListener().onPreferenceClick(faq);
        assertEquals("https://www.promo-server.example/faq/",
                shadowOf(settings).getNextStartedActivity().getDataString());
        Preference other = settings.findPreference("othersoft");
        other.getOnPreferenceClickListener().onPreferenceClick(other);
        assertEquals("market://search?q=pub:publisher.example",
                shadowOf(settings).getNextStartedActivity().getDataString());
        Preference exclude = settings.findPreference("excludeList");
        exclude.getOnPreferenceClickListener().onPreferenceClick(exclude);
        assertEquals(ExcludeList.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The guide entry carries its intent on the preference rather than a click listener, and
        // closeguide finishes the guide screen.
        Intent guide = settings.findPreference("guide").getIntent();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        screen.findViewById(R.id.closeguide).performClick();
        assertTrue(screen.isFinishing());

        // The info menu item opens the notice list from the settings screen.
        shadowOf(settings).clickMenuItem(R.id.menu_info);
        assertEquals(NoticeListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    static Notification posted() {
        NotificationManager nm = (NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0, or null when none is showing.
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void notificationFollowsTheSettingAtStartChangeAndBoot() {
        prefs.edit().putBoolean("notification", true).commit();
        TaskControlTest.launch();
        Notification n = posted();
        assertNotNull(n);
        // The notification must be ongoing, and tapping it must open TaskControl.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(new ComponentName(Device.context(), TaskControl.class),
                shadowOf(n.contentIntent).getSavedIntent().getComponent());

        // The settings screen is built before the preference changes; with it alive, turning
        // notification off removes the notification.
        Robolectric.buildActivity(AppPreference.class).setup();
        prefs.edit().putBoolean("notification", false).commit();
        assertNull(posted());

        prefs.edit().putBoolean("notification", true).putBoolean("autostart", true).commit();
        NotificationManager nm = (NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the notification checked next was posted by the boot receiver.
        nm.cancelAll();
        // Calls AppReceiver directly with a boot intent instead of broadcasting one.
        new AppReceiver().onReceive(Device.context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(posted());
    }

    @Test
    public void bootAndUnlockStartOrStopTheBarService() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // With the bar disabled, boot starts nothing and unlock records a stop of
        // BatteryWatchService.
        Device.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();
        assertNull(nextStartedService());
        Device.context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Device.idle();
        assertEquals(BatteryWatchService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // Once the bar is enabled, both boot and unlock start BatteryWatchService.
        prefs.edit().putBoolean("battery_indicator", true).commit();
        Device.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();
        assertEquals(BatteryWatchService.class.getName(), nextStartedService().getComponent().getClassName());
        Device.context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Device.idle();
        assertEquals(BatteryWatchService.class.getName(), nextStartedService().getComponent().getClassName());
    }
}
