/*
 * Covers the settings list on the launcher's fourth pager page. tapSettingsRow switches to that
 * page, waits for its list and clicks a row as a user would. The tests check which screens rows 0,
 * 4, 5 and 6 start. They also check that the row 2 dialog posts the typed feedback, the app
 * version and device info to the server's feedback route. A last test checks that the stored
 * semicolon-joined preference lists add and remove whole items.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.siamgold.server.FeedbackRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class SettingsTest extends ServerTestBase {

    /** Opens the settings page of the launcher and taps the row. */
    static void tapSettingsRow(SiamGoldActivity main, int row) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // The settings list appears only after the looper has built the page, so the lookup waits
        // for it.
        await(() -> main.findViewById(android.R.id.list) != null);
        ListView list = main.findViewById(android.R.id.list);
        // The row view is bound through the adapter, not taken from the list's children, so any
        // row index works even before layout; the position and the id passed are both the row
        // index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        // rows and screens are read in step: rows 0 and 4 both start SubscribeActivity, and row 5
        // starts InfoActivity.
        int[] rows = {0, 4, 5};
        Class<?>[] screens = {SubscribeActivity.class, SubscribeActivity.class, InfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tapSettingsRow(main, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 6 opens an outside page rather than an app screen, so it is checked by action and
        // data instead of class.
        tapSettingsRow(main, 6);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(main.getString(R.string.fanpage_site)), page.getData());
    }

    @Test
    public void feedbackRowSendsTheFeedbackToTheServer() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        // The server's list of received forms can already hold entries, so the size before the tap
        // marks where this test's form lands, and get(before) reads exactly that one.
        int before = FeedbackRoutes.received().size();
        tapSettingsRow(main, 2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Please add silver prices");
        // Only the positive button sends; the text must be set on the dialog's EditText before it
        // is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> FeedbackRoutes.received().size() > before);
        Map<String, String> form = FeedbackRoutes.received().get(before);
        assertEquals("Please add silver prices", form.get("feedback"));
        assertEquals("1.0", form.get("appVersion"));
        // The device info itself is the assertion message, so a failure shows what was sent.
        assertTrue(form.get("deviceInfo"), form.get("deviceInfo").contains("Android"));
    }

    @Test
    public void storedListsAddAndRemoveWholeItems() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The items are chosen so that 12 is a prefix of 123 and 1.3 holds a dot. Stored joined by
        // semicolons, they read "123;12;1.3". Removing 12 and then 1.3 must leave exactly "123"
        // and not cut into 123.
        for (String item : new String[] {"123", "12", "1.3"})
            GlobalConstant.addPreArray(app, GlobalConstant.TV_BOOKMARK_KEY, item);
        assertEquals("123;12;1.3", GlobalConstant.getPreArray(app, GlobalConstant.TV_BOOKMARK_KEY));
        GlobalConstant.removeItemInPreArray(app, GlobalConstant.TV_BOOKMARK_KEY, "12");
        GlobalConstant.removeItemInPreArray(app, GlobalConstant.TV_BOOKMARK_KEY, "1.3");
        assertEquals("123", GlobalConstant.getPreArray(app, GlobalConstant.TV_BOOKMARK_KEY));
        // After removal, containInPreArray must no longer find 12, even though 123 begins with it.
        assertFalse(GlobalConstant.containInPreArray(app, GlobalConstant.TV_BOOKMARK_KEY, "12"));
    }
}
