package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SiamGoldActivityTest extends ServerTestBase {

    @Test
    public void launchShowsHistoryPageFilledFromServer() {
        SiamGoldActivity activity = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(activity.getString(R.string.title_main_0), tabs.getTabAt(0).getText());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        ListView history = activity.findViewById(R.id.historyList);
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 200);
    }
}
