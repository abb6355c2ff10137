/*
 * Covers seller registration from start to finish. The register action on StoreActivity page 3
 * opens RegisterGuide, whose next button marks the guide as seen and leads to StorePostActivity.
 * There the filled form is submitted, and the test waits until the success alert appears. A new
 * StoreActivity on page 1 must then find the new store by filtering its shop list with part of the
 * name.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanvenix.android.siamgold.util.GlobalConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StorePostActivityTest extends SellerTestBase {

    @Test
    public void guideThenRegisterNewStoreShownInShopList() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("PAGE", 3)).setup().get();
        store.findViewById(R.id.action_register).performClick();
        // Robolectric only records started activities and does not launch them. The guide is
        // therefore built by hand from the recorded intent so that its extras carry over.
        Intent guideIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RegisterGuide guide = Robolectric.buildActivity(RegisterGuide.class, guideIntent).setup().get();
        guide.findViewById(R.id.nextButton).performClick();
        assertEquals("pass", GlobalConstant.getPrefData("KEY_SHOW_GUIDE", guide));

        StorePostActivity post = next(guide, StorePostActivity.class);
        ((EditText) post.findViewById(R.id.nameEditText)).setText("สมชาย ใจดี");
        ((EditText) post.findViewById(R.id.nameStoreEditText)).setText("ร้านทองทดสอบใหม่");
        ((EditText) post.findViewById(R.id.emailEditText)).setText("new@siamgold.example");
        ((EditText) post.findViewById(R.id.passwordEditText)).setText("secret1");
        ((EditText) post.findViewById(R.id.phoneEditText)).setText("0812345678");
        post.findViewById(R.id.btn_regis).performClick();
        // The success alert is polled through await rather than asserted right after the click,
        // because the register answer can arrive after the click returns.
        await(() -> post.getString(R.string.success_register).equals(alertMessage()));

        StoreActivity shops = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("PAGE", 1)).setup().get();
        View tab0 = null;
        // The shop list lives in a fragment of StoreActivity. The root view of the
        // StoreMainFragment is picked from the fragment manager, and tab0 stays null if no such
        // fragment is attached.
        for (Fragment fragment : shops.getSupportFragmentManager().getFragments())
            if (fragment instanceof StoreMainFragment)
                tab0 = fragment.getView();
        final View tab = tab0;
        ((EditText) tab.findViewById(R.id.filterKeyWordEditText)).setText("ทดสอบใหม่");
        // The main looper is idled for 300 ms so that any filter work posted or delayed within
        // that time runs before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = tab.findViewById(R.id.listView);
        await(() -> row(list, "ร้านทองทดสอบใหม่") >= 0);
    }
}
