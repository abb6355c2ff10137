/*
 * Drives the account panel of StoreActivity, opened on page 3, through one whole session. Signed
 * out, only login and register show, and the login action starts StoreLoginActivity. After a login
 * the panel shows the seller's name, email and package along with the seller actions, and the
 * package action opens a WebViewActivity on the package page. Confirming logout clears the stored
 * seller id and brings back the signed-out panel.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvenix.android.siamgold.util.GlobalConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StoreNavFragmentTest extends SellerTestBase {

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the recorded queue,
     * and gives null when none is left. Each call therefore takes one start, and a second call for
     * the same click would not see it.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void accountPanelLogsInShowsPackageAndLogsOut() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("PAGE", 3)).setup().get();
        View login = store.findViewById(R.id.action_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.action_register).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.action_logout).getVisibility());
        login.performClick();
        assertEquals(StoreLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        // The store activity was created before the login, so the panel is checked only after the
        // main looper has idled for two seconds. That runs whatever tasks were posted or delayed
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("ห้างทองเยาวราช", ((TextView) store.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("seller@siamgold.example", ((TextView) store.findViewById(R.id.mailTextView)).getText().toString());
        // The expected text joins the package name in brackets with the expiry date of the seeded
        // account, giving [Free] Expire: 2030-12-31.
        assertEquals("[Free] Expire: 2030-12-31", ((TextView) store.findViewById(R.id.packageTextView)).getText().toString());
        assertEquals(View.GONE, login.getVisibility());
        for (int id : new int[]{R.id.action_edit_profile, R.id.action_product_management, R.id.action_promotion_management, R.id.action_logout})
            assertEquals(View.VISIBLE, store.findViewById(id).getVisibility());

        store.findViewById(R.id.action_package).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").endsWith("/webview/package/"));

        store.findViewById(R.id.action_logout).performClick();
        // Logout first asks for confirmation. Only the OK button of the latest dialog carries it
        // out, and the looper is idled again before the cleared state is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", GlobalConstant.getPrefData("KEY_SELLER_ID", store));
        assertEquals(View.VISIBLE, login.getVisibility());
        // Once signed out, the name line falls back to the acc_store string resource instead of a
        // seller name.
        assertEquals(store.getString(R.string.acc_store), ((TextView) store.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals(View.GONE, store.findViewById(R.id.packageTextView).getVisibility());
    }
}
