/*
 * These Robolectric tests drive the price-check service as the app starts it. The test launches
 * the main activity and, when a limit is given, sets the above limit through the settings dialog.
 * It then fires the alarm the activity scheduled and builds the service from the intent that alarm
 * started. Each test sends its own startCommand calls. Because the check finishes off the test
 * thread, the tests poll with await. The wake-lock test holds the check at its /gold_data request
 * to look at the lock mid-run.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.wakeful.AppService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

public class AppServiceTest extends ServerTestBase {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void services() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Launches the app and fires the alarm it schedules; returns the price-check service it starts. */
    private ServiceController<AppService> launchAndFireAlarm(String aboveLimit) {
        // setup runs the full lifecycle, so the activity has scheduled its alarm before it is
        // fired below.
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        if (aboveLimit != null) {
            // Row 1 of the settings list opens the dialog holding the alertAbove field, and its OK
            // button saves the limit.
            SettingsTest.tapSettingsRow(main, 1);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.alertAbove)).setText(aboveLimit);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Firing the next scheduled alarm starts the service, and getNextStartedService takes that
        // intent.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Intent run = shadowOf(app).getNextStartedService();
        // create only, so the caller decides when and how often the service runs.
        return Robolectric.buildService(AppService.class, run).create();
    }

    @Test
    public void alertRunNotifiesWhenFuturesPriceIsAboveTheLimitSetInSettings() {
        ServiceController<AppService> service = launchAndFireAlarm("1000");
        // Marks an alert period before the run, so this single run checks at once.
        AppService.saveAlertDate(app, 30);
        service.startCommand(0, 1);
        await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getNotification(1);
        // A limit of 1000 appears in the title as 1,000฿, grouped with a comma.
        assertEquals(app.getString(R.string.forecast_notification_price_more) + " 1,000฿", shadowOf(notification).getContentTitle());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith(app.getString(R.string.forecast_notification1)));
        // Tapping the notification opens SiamGoldActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SiamGoldActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void outsideAnAlertPeriodOnlyEveryTwentiethRunChecksWithTheDefaultDiff() {
        ServiceController<AppService> service = launchAndFireAlarm(null);
        // Runs 1 to 19 each only raise ALERT_COUNT, which is polled until it equals the run
        // number, and none of them posts anything.
        for (int run = 1; run < 20; run++) {
            service.startCommand(0, run);
            final int count = run;
            await(() -> GlobalConstant.getPrefInt(GlobalConstant.ALERT_COUNT, 0, app) == count);
        }
        assertEquals(0, shadowOf(notifications).size());
        // Run 20 does the check and resets the count to 0.
        service.startCommand(0, 20);
        await(() -> shadowOf(notifications).size() == 1);
        assertEquals(0, GlobalConstant.getPrefInt(GlobalConstant.ALERT_COUNT, 0, app));
        // GFFB is GBB - 80 here, past the default diff of 50.
        assertEquals(app.getString(R.string.forecast_notification_down) + " -80฿",
                shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
    }

    @Test
    public void alertRunHoldsTheWakeLockUntilThePriceCheckEnds() throws Exception {
        ServiceController<AppService> service = launchAndFireAlarm("1000");
        AppService.saveAlertDate(app, 30);
        // Set before startCommand so that the service's request to /gold_data stops at the gate.
        Gate gate = new Gate("/gold_data");
        service.startCommand(0, 1);
        gate.reached();
        // While the request is held, the run still holds the wake lock.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        gate.countDown();
        // The lock is released only after the notification has been posted.
        await(() -> shadowOf(notifications).size() == 1 && !ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
