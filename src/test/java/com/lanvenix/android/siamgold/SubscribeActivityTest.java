/*
 * Checks SubscribeActivity's button against the purchase handler held in the static
 * IabHelper.store. The default store leaves a failure message and an empty subscription flag. A
 * store that answers with result code 0 gives the done message, flag "A" and a state AppService
 * reports as not expired.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvenix.android.siamgold.billingutil.IabHelper;
import com.lanvenix.android.siamgold.billingutil.IabResult;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.wakeful.AppService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    /**
     * The store in place when each test instance is created is captured here, so that restore can
     * put it back afterwards.
     */
    private final IabHelper.Store unpaid = IabHelper.store;

    @After
    public void restore() {
        IabHelper.store = unpaid;
        GlobalConstant.subscribeStatusFlag = "";
    }

    @Test
    public void unpaidStoreShowsFailureAndKeepsStatus() {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.findViewById(R.id.subscribeButton).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.subscribeResult)).getText().toString()
                .startsWith(activity.getString(R.string.subscribe_failed)));
        // A failed purchase must leave the subscription flag at its empty value.
        assertEquals("", GlobalConstant.subscribeStatusFlag);
    }

    @Test
    public void paidAnswerSetsSubscriberStatus() {
        // The store is replaced by a lambda that answers every SKU with result code 0 and message
        // OK.
        IabHelper.store = sku -> new IabResult(0, "OK");
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.findViewById(R.id.subscribeButton).performClick();
        assertEquals(activity.getString(R.string.subscribe_done), ((TextView) activity.findViewById(R.id.subscribeResult)).getText());
        assertEquals("A", GlobalConstant.subscribeStatusFlag);
        assertFalse(AppService.isExpiredYet(activity));
    }
}
