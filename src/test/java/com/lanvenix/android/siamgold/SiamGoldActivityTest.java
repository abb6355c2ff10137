/*
 * Tests the launcher's gold price pages against the local server. launch builds the activity and
 * waits until the history list has rows. goldData fetches the same JSON with 200 history rows, so
 * expected values come from the server and are not fixed in the test. The tests cover history rows
 * and the statistics segment, for visitors and for subscribers, plus Buddhist-era dates and pull
 * to refresh. They also cover the spot page, the six chart images and the currency page. A last
 * test checks for one no-network dialog when nothing listens at the server address.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.StringUtil;
import com.lanvenix.android.siamgold.view.LoaderImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class SiamGoldActivityTest extends ServerTestBase {

    private SiamGoldActivity launch() {
        SiamGoldActivity activity = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        ListView history = activity.findViewById(R.id.historyList);
        // The adapter can still be null right after setup, so it is checked before its count.
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Asks for 200 history rows, the count the launched history list is expected to hold; the
     * whole body is read and parsed as UTF-8.
     */
    private static JSONObject goldData() throws Exception {
        try (InputStream in = new URL(System.getProperty("siamgold.server") + "/gold_data?historyrows=200").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Counts only shown AlertDialogs whose message is the no_network_desc string, so other dialogs
     * do not change the count.
     */
    private static long noNetworkDialogs(SiamGoldActivity activity) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && activity.getString(R.string.no_network_desc).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))).count();
    }

    @Test
    public void launchShowsHistoryPageFilledFromServer() {
        SiamGoldActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(activity.getString(R.string.title_main_0), tabs.getTabAt(0).getText());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(200, ((ListView) activity.findViewById(R.id.historyList)).getAdapter().getCount());
    }

    @Test
    public void historyRowsAreNewestFirstWithTodayHighlightedAndSignedChange() throws Exception {
        SiamGoldActivity activity = launch();
        JSONObject data = goldData();
        // The history string holds one record per line, newest first, with fields split by "|".
        // Field 1 is a timestamp whose characters 11 to 16 are the time: "2014-02-21 18:18:00"
        // gives "18:18". Field 2 is a whole price shown with grouping, and field 8 is the change.
        String[] newest = data.getJSONObject("DailyGold").getString("history").split("\n")[0].split("\\|");
        ListView list = activity.findViewById(R.id.historyList);
        android.view.View row = list.getAdapter().getView(0, null, list);

        // The newest row is today's, so its highlight view carries this translucent background
        // colour.
        assertEquals(0x55FBF7A3, ((ColorDrawable) row.findViewById(R.id.highlight_row).getBackground()).getColor());
        assertTrue(((TextView) row.findViewById(R.id.textDate)).getText().toString().endsWith(newest[1].substring(11, 16)));
        assertEquals(String.format("%,d", Long.parseLong(newest[2])), ((TextView) row.findViewById(R.id.textGBB)).getText().toString());
        String change = ((TextView) row.findViewById(R.id.textChange)).getText().toString();
        int arrow = shadowOf(((ImageView) row.findViewById(R.id.arrow)).getDrawable()).getCreatedFromResId();
        // A negative change is shown as it stands with the red down arrow. Any other change gets a
        // "+" prefix: "0" shows "+0" with the minus arrow, and "150" shows "+150" with the green
        // up arrow.
        if (newest[8].startsWith("-")) {
            assertEquals(newest[8], change);
            assertEquals(R.drawable.arrow_down_red, arrow);
        } else {
            assertEquals("+" + newest[8], change);
            assertEquals(newest[8].equals("0") ? R.drawable.arrow_minus : R.drawable.arrow_up_green, arrow);
        }
        // The daily change label shows CHANGED_GBB as the server sends it, while the header
        // repeats the newest row's signed change.
        assertEquals(data.getJSONObject("DailyGold").getString("CHANGED_GBB"),
                ((TextView) activity.findViewById(R.id.dailyChangeTextView)).getText().toString());
        String header = ((TextView) activity.findViewById(R.id.fitDailyPriceChange)).getText().toString();
        assertEquals(newest[8].startsWith("-") ? newest[8] : "+" + newest[8], header);
    }

    @Test
    public void statisticsShowFifteenDaysThenTheUpgradeRowThatOpensSubscribe() throws Exception {
        SiamGoldActivity activity = launch();
        // STATGOLD15 is split on "|": field 0 is the lowest price and field 2 the highest.
        String[] stat = goldData().getJSONObject("Extra").getString("STATGOLD15").split("\\|");
        activity.findViewById(R.id.statSegment).performClick();
        ListView list = activity.findViewById(R.id.historyList);
        // The segment tap swaps the list's adapter, so the wait is on its type, not on a count.
        await(() -> list.getAdapter() instanceof HistoryFragment.StatEfficientAdapter);
        ListAdapter stats = list.getAdapter();
        // A visitor sees one statistics row plus the upgrade row.
        assertEquals(2, stats.getCount());

        android.view.View first = stats.getView(0, null, list);
        assertEquals(activity.getString(R.string.gold_stat_date_15_days), ((TextView) first.findViewById(R.id.textDateBackStat)).getText());
        // A ".00" ending is dropped from the shown prices.
        assertEquals(stat[2].replace(".00", ""), ((TextView) first.findViewById(R.id.textGoldHighest)).getText());
        assertEquals(stat[0].replace(".00", ""), ((TextView) first.findViewById(R.id.textGoldLowest)).getText());
        // Commas and dots are removed and the result divided by 100 to drop two decimals:
        // "20,150.00" becomes 2015000, then 20150. The expected diff is highest minus lowest on
        // those values.
        long diff = Long.parseLong(stat[2].replaceAll("[,.]", "")) / 100 - Long.parseLong(stat[0].replaceAll("[,.]", "")) / 100;
        assertEquals(String.format("%,d", diff), ((TextView) first.findViewById(R.id.diffTextView)).getText());
        // The row is bound again while the default locale is German, which groups digits
        // differently. The diff must still match the Locale.US form, so its grouping does not
        // follow the default. The old default is restored in finally so later tests keep it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            first = stats.getView(0, null, list);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(String.format(Locale.US, "%,d", diff), ((TextView) first.findViewById(R.id.diffTextView)).getText());

        // Row 1 is the upgrade row: its image is visible and tapping it starts SubscribeActivity.
        android.view.View upgrade = stats.getView(1, null, list);
        assertEquals(android.view.View.VISIBLE, upgrade.findViewById(R.id.imageRow).getVisibility());
        upgrade.findViewById(R.id.imageRow).performClick();
        assertEquals(SubscribeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriberSeesAllEightStatisticsWithoutUpgradeRow() {
        // subscribeStatusFlag is static and shared; with "A" the list shows all eight rows. It is
        // reset to "" in finally so other tests start without it.
        GlobalConstant.subscribeStatusFlag = "A";
        try {
            SiamGoldActivity activity = launch();
            activity.findViewById(R.id.statSegment).performClick();
            ListView list = activity.findViewById(R.id.historyList);
            await(() -> list.getAdapter() instanceof HistoryFragment.StatEfficientAdapter);
            assertEquals(8, list.getAdapter().getCount());
            android.view.View last = list.getAdapter().getView(7, null, list);
            // Index 7 is the last of the eight rows, the 360-day one.
            assertEquals(activity.getString(R.string.gold_stat_date_360_days), ((TextView) last.findViewById(R.id.textDateBackStat)).getText());
            // For a subscriber, row 1 is a statistics row whose upgrade image is GONE.
            assertEquals(android.view.View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.imageRow).getVisibility());
        } finally {
            GlobalConstant.subscribeStatusFlag = "";
        }
    }

    @Test
    public void historyDatesMoveToBuddhistEraAndMarkToday() {
        // Years move to the Buddhist era by adding 543 and keeping the last two digits: 2014
        // becomes 2557, shown as 57. A date already in 2557 is kept, so both inputs give the same
        // text.
        assertEquals("21/02/57 18:18", HistoryFragment.convertDateFormat2ThaiFormat2("2014-02-21 18:18:00"));
        assertEquals("21/02/57 18:18", HistoryFragment.convertDateFormat2ThaiFormat2("2557-02-21 18:18:00"));
        // The substrings imply getCurrentDate returns yyyy-MM-dd. A date equal to today shows as
        // "Today dd/MM HH:mm" with no year.
        String today = StringUtil.getCurrentDate();
        assertEquals("Today " + today.substring(8, 10) + "/" + today.substring(5, 7) + " 09:25",
                HistoryFragment.convertDateFormat2ThaiFormat2(today + " 09:25:00"));
        // Input that cannot be parsed gives "-".
        assertEquals("-", HistoryFragment.convertDateFormat2ThaiFormat2("n/a"));
    }

    @Test
    public void pullToRefreshFetchesAgainWithTheChosenRowCount() throws Exception {
        SiamGoldActivity activity = launch();
        // The stored "historyrows" preference is changed before the pull, so the refresh asks for
        // 50 rows; the list shrinking to 50 shows the new value was used.
        GlobalConstant.setPreData("historyrows", "50", activity);
        // Each list's SwipeRefreshLayout is its direct parent.
        SwipeRefreshLayout historyRefresh = (SwipeRefreshLayout) activity.findViewById(R.id.historyList).getParent();
        pull(historyRefresh);
        ListView list = activity.findViewById(R.id.historyList);
        await(() -> list.getAdapter().getCount() == 50 && !historyRefresh.isRefreshing());

        // For the spot list, only that its spinner stops after the pull is checked.
        SwipeRefreshLayout spotRefresh = (SwipeRefreshLayout) activity.findViewById(R.id.spotListView).getParent();
        pull(spotRefresh);
        await(() -> !spotRefresh.isRefreshing());
    }

    @Test
    public void spotPageShowsHeaderAndRows() throws Exception {
        SiamGoldActivity activity = launch();
        JSONObject spot = goldData().getJSONObject("GoldSpot");
        assertEquals("SPOT: " + spot.getString("date"), ((TextView) activity.findViewById(R.id.header_goldspot)).getText());
        ListView rows = activity.findViewById(R.id.spotListView);
        android.view.View bid = rows.getAdapter().getView(0, null, rows);
        assertEquals(spot.getString("bidask"), ((TextView) bid.findViewById(R.id.value)).getText());
        assertEquals(6, rows.getAdapter().getCount());
        // Row 0 is bound into the view made for row 5, the last row. The text and colour
        // assertions then catch anything left over from that row.
        android.view.View recycled = rows.getAdapter().getView(0, rows.getAdapter().getView(5, null, rows), rows);
        // texts joins visible non-empty TextViews with newlines, so the recycled row must show
        // exactly the label and the bid/ask value.
        assertEquals("Bid/Ask: \n" + spot.getString("bidask") + "\n", texts(recycled));
        assertEquals(0xFF414042, ((TextView) recycled.findViewById(R.id.value)).getCurrentTextColor());
    }

    @Test
    public void chartPageLoadsSixImagesFromServer() {
        SiamGoldActivity activity = launch();
        // After switching to the chart page, idle runs the looper so the page's views can be
        // found.
        activity.setCurrentIndexViewPager(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] ids = {R.id.graph0, R.id.graph1, R.id.graph2, R.id.graph3, R.id.graph4, R.id.graph5};
        for (int id : ids) {
            LoaderImageView graph = activity.findViewById(id);
            await(() -> ((ImageView) graph.getChildAt(0)).getDrawable() != null);
            // Each chart must end up with a drawable 400 pixels wide, not only with any drawable.
            assertEquals(400, ((ImageView) graph.getChildAt(0)).getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void currencyButtonJumpsToFourteenRates() throws Exception {
        SiamGoldActivity activity = launch();
        activity.findViewById(R.id.btnCurrency).performClick();
        // The button moves the pager to index 4, the currency page.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        TextView chfSell = activity.findViewById(R.id.chf_tv_sell);
        await(() -> chfSell.getText().length() > 0);
        // These rates are fixed in the local server's data.
        assertEquals("33.30", ((TextView) activity.findViewById(R.id.usd_tv_sell)).getText());
        assertEquals("42.05", chfSell.getText());
    }

    @Test
    public void currencyPageWithServerDownShowsNoNetworkDialog() throws Exception {
        String server = System.getProperty("siamgold.server");
        // Port 0 gets a free port that is closed as soon as the block ends, so connections to it
        // are refused. The property is put back in finally so later tests reach the real local
        // server.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("siamgold.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            SiamGoldActivity activity = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
            activity.setCurrentIndexViewPager(4);
            // Exactly one dialog must be shown, not one per failed request.
            await(() -> noNetworkDialogs(activity) == 1);
        } finally {
            System.setProperty("siamgold.server", server);
        }
    }
}
