/*
 * Checks the about screen that settings row 5 starts: its title shows the version, the logo opens
 * the fan page URL from resources, and the market button opens a publisher search.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoActivityTest extends ServerTestBase {

    @Test
    public void aboutShowsVersionAndOpensFanPageAndDeveloperPage() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        SettingsTest.tapSettingsRow(main, 5);
        // InfoActivity is built from the intent the settings tap queued, so it gets the same
        // extras the launcher put there.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("SiamGold v.1.0", ((TextView) info.findViewById(R.id.layout_info_titile)).getText().toString());

        info.findViewById(R.id.logocm).performClick();
        Intent fanPage = shadowOf(info).getNextStartedActivity();
        // The expected address is read from the string resource, so the check follows the resource
        // value and not a literal.
        assertEquals(Uri.parse(info.getString(R.string.fanpage_site)), fanPage.getData());
        info.findViewById(R.id.market).performClick();
        Intent market = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://search?q=pub:LanveNix"), market.getData());
    }
}
