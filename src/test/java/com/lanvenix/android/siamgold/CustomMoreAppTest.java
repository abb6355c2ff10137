package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomMoreAppTest extends ServerTestBase {

    @Test
    public void moreButtonOpensPanelWhoseRowsOpenStorePagesAndTopStripCloses() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        // The page's views are looked up only after await has run the main looper, since switching
        // the pager does not build the new page at once.
        await(() -> main.findViewById(R.id.moreButton) != null);
        View panel = main.findViewById(R.id.moerAppRelativeLayout);
        // The panel starts hidden; only the more button makes it visible.
        assertEquals(View.GONE, panel.getVisibility());

        main.findViewById(R.id.moreButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.app_3_install).getVisibility());
        main.findViewById(R.id.app_3_Layout).performClick();
        // getNextStartedActivity takes the intent queued by the row tap just before, so the
        // assertions see that tap's intent and no earlier one.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.lanvenix.toeic"), store.getData());

        // The top strip acts as a close control: one tap hides the panel again.
        main.findViewById(R.id.moerAppLayoutTop).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void installedAppHasNoBadgeAndItsRowLaunchesIt() throws Exception {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        ComponentName lotto = new ComponentName("com.lanvenix.android.lotto", "com.lanvenix.android.lotto.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Both an activity and a MAIN/LAUNCHER filter are registered, so the package can be
        // resolved as launchable. This is done before the panel opens.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(lotto);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(lotto, launcher);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        await(() -> main.findViewById(R.id.moreButton) != null);

        main.findViewById(R.id.moreButton).performClick();
        // With the package known to the package manager, the row's install badge is GONE instead
        // of VISIBLE.
        assertEquals(View.GONE, main.findViewById(R.id.app_6_install).getVisibility());
        main.findViewById(R.id.app_6_Layout).performClick();
        assertEquals(lotto, shadowOf(main).getNextStartedActivity().getComponent());
    }
}
