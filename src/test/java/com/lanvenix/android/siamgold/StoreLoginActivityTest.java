/*
 * Checks seller sign-in against the seeded account. Correct credentials finish the login screen,
 * store the seller's id, code, email, package name and logo path in preferences, and send a LOGIN
 * broadcast. A wrong password leaves the screen open, shows the Thai alert message and leaves the
 * seller id empty.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvenix.android.siamgold.util.GlobalConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoreLoginActivityTest extends SellerTestBase {

    @Test
    public void seededSellerSignsInAndAccountIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        StoreLoginActivity login = login(EMAIL, PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals("1", GlobalConstant.getPrefData("KEY_SELLER_ID", app));
        assertEquals("SG0001", GlobalConstant.getPrefData("KEY_SELLER_CODE", app));
        assertEquals("seller@siamgold.example", GlobalConstant.getPrefData("KEY_EMAIL", app));
        assertEquals("Free", GlobalConstant.getPrefData("KEY_PACKAGE_NAME", app));
        // Only the end of the logo path is compared, so the check does not depend on the base
        // address stored in front of it.
        assertTrue(GlobalConstant.getPrefData("KEY_PATH_LOGO", app).endsWith("/images/store/shop_1.png"));
        boolean broadcast = false;
        // Any recorded broadcast with action LOGIN sets the flag through the OR; other broadcasts
        // sent on the way are ignored.
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            broadcast |= "LOGIN".equals(intent.getAction());
        assertTrue(broadcast);
    }

    @Test
    public void wrongPasswordIsRefusedWithMessage() {
        StoreLoginActivity login = login(EMAIL, "wrong");
        assertFalse(login.isFinishing());
        assertEquals("อีเมลหรือรหัสผ่านไม่ถูกต้อง", alertMessage());
        // A refused login must not write the seller id, so the key still reads back as an empty
        // string.
        assertEquals("", GlobalConstant.getPrefData("KEY_SELLER_ID", login));
    }
}
