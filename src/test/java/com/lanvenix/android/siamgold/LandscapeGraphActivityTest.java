/*
 * Taps chart 3 on the launcher's third page and builds the landscape chart screen from the intent
 * that tap started. It checks that the screen's web view loaded the server's chart page with the
 * upgrade status and a 15 interval. All six chart images must then load, refresh must load them
 * again, and the back button must finish the screen.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LandscapeGraphActivityTest extends ServerTestBase {

    /**
     * Returns true only when the first child ImageView of each of the six graph containers has a
     * drawable; one null drawable is enough to return false.
     */
    private static boolean chartsLoaded(LandscapeGraphActivity land) {
        for (int id : new int[]{R.id.graph0, R.id.graph1, R.id.graph2, R.id.graph3, R.id.graph4, R.id.graph5})
            if (((ImageView) ((ViewGroup) land.findViewById(id)).getChildAt(0)).getDrawable() == null)
                return false;
        return true;
    }

    @Test
    public void chartTapOpensLandscapeChartWithServerPageImagesAndButtons() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        await(() -> main.findViewById(R.id.graph3) != null);
        main.findViewById(R.id.graph3).performClick();
        LandscapeGraphActivity land = Robolectric.buildActivity(LandscapeGraphActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        String page = shadowOf((WebView) land.findViewById(R.id.conditionWebview)).getLastLoadedUrl();
        // The server base comes from the siamgold.server system property, so the expected URL
        // follows whichever server the run points at.
        assertEquals(System.getProperty("siamgold.server") + "/lotto/siamgold/get_chart.php?status=upgrade&interval=15", page);
        await(() -> chartsLoaded(land));

        ((ImageView) ((ViewGroup) land.findViewById(R.id.graph0)).getChildAt(0)).setImageDrawable(null);
        // graph0 was cleared just before this, so the next wait passes only once refresh has
        // loaded that image again.
        land.findViewById(R.id.refreshbtn).performClick();
        await(() -> chartsLoaded(land));
        land.findViewById(R.id.bakbtn).performClick();
        assertTrue(land.isFinishing());
    }
}
