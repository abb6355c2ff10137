/*
 * Tests the currency screens. The launcher saves the bank's RSS feed to
 * GlobalConstant.EXCHANGE_FILE, and its compact rates block opens CurrencyActivity. That screen
 * shows the rates and lists the feed items, each rendered in a WebView by an ExchangeAdapter. page
 * turns a WebView's last loadData call back into text so that the rendered HTML can be compared.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.lanvenix.android.siamgold.util.FileManager;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.siamgold.cmlistview.beans.CMListViewBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CurrencyActivityTest extends ServerTestBase {

    /** The launcher has saved the whole bank feed where the currency screen reads it. */
    private static boolean feedSaved() {
        try {
            // Requires both the path that FileManager writes to and a complete file; a partly
            // written feed does not yet end with the closing rss tag and newline. An IOException
            // counts as not yet saved.
            return FileManager.exchangeFile.getPath().equals(GlobalConstant.EXCHANGE_FILE)
                    && FileManager.readFileAsString(GlobalConstant.EXCHANGE_FILE).endsWith("</rss>\n");
        } catch (IOException e) {
            return false;
        }
    }

    /** The page a WebView shows for its last loadData: base64 decoded, else read as a URL (cut at '#', %XX decoded). */
    private static String page(WebView view) {
        ShadowWebView.LoadData load = shadowOf(view).getLastLoadData();
        // With base64 encoding the data is decoded as UTF-8. Otherwise the data is read as a URL,
        // so text after '#' is a fragment and %XX sequences are escapes, and page mirrors that
        // reading.
        return "base64".equals(load.encoding) ? new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(load.data.split("#")[0]);
    }

    @Test
    public void compactRatesOpenFullScreenWithRatesAndBankFeed() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        await(CurrencyActivityTest::feedSaved);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        await(() -> main.findViewById(R.id.compact_layout) != null);
        main.findViewById(R.id.compact_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CurrencyActivity.class.getName(), next.getComponent().getClassName());

        CurrencyActivity currency = Robolectric.buildActivity(CurrencyActivity.class, next).setup().get();
        await(() -> texts(currency.findViewById(R.id.compact_layout)).contains("42.05"));
        assertEquals(currency.getString(R.string.title_activity_currency) + "\n", texts(currency.findViewById(R.id.toolbar)));
        assertTrue(texts(currency.findViewById(R.id.compact_layout)).contains("32.95\n33.30"));
        ListView feed = currency.findViewById(R.id.exchangeListView);
        // The saved feed has 7 items, and the first is checked for the highlighted USD code and a
        // rate.
        assertEquals(7, feed.getAdapter().getCount());
        WebView first = (WebView) feed.getAdapter().getView(0, null, feed);
        String html = page(first);
        assertTrue(html, html.contains("<font color='red'><strong>USD</strong></font>") && html.contains("33.30"));
    }

    @Test
    public void feedTextWithPercentOrHashShowsAsWritten() {
        CurrencyActivity currency = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        CMListViewBean item = new CMListViewBean();
        // A title containing '%' and '#' must come back unchanged through page. Both the
        // activity's ExchangeAdapter and CurrencyFragment's ExchangeAdapter are checked, with a
        // null convertView and a null parent.
        item.setTitleTxt("<p>USD up 0.5% today, #1 mover</p>");
        List<CMListViewBean> items = List.of(item);
        assertEquals(item.getTitleTxt(), page((WebView) currency.new ExchangeAdapter(currency, items).getView(0, null, null)));
        assertEquals(item.getTitleTxt(), page((WebView) new CurrencyFragment().new ExchangeAdapter(currency, items).getView(0, null, null)));
    }
}
