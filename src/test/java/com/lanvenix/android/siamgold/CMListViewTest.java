/*
 * Checks CMListView's paging without any server. setRows followed by updateFooter shows the first
 * 40 beans, and each click on the footer's Next button adds 40 more until all are shown, at which
 * point the footer is removed. The same list is then reused after clearViews to check that paging
 * starts over.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenix.siamgold.cmlistview.CMListView;
import com.lanvenix.siamgold.cmlistview.beans.CMListViewBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class CMListViewTest extends ServerTestBase {

    @Test
    public void showsFortyRowsAndNextShowsTheNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CMListView list = new CMListView(activity, null);
        List<CMListViewBean> rows = new ArrayList<CMListViewBean>();
        // 95 rows give pages of 40, 40 and 15.
        for (int i = 0; i < 95; i++) {
            CMListViewBean bean = new CMListViewBean();
            bean.setTitleTxt("Rate " + i);
            bean.setTxtPubdate("18/12/2026");
            rows.add(bean);
        }
        list.setRows(rows);
        list.updateFooter();
        assertEquals(40, list.getCmAdapter().getCount());
        TextView title = list.getCmAdapter().getView(0, null, list).findViewById(R.id.ListViewTitleTxt);
        assertEquals("Rate 0", title.getText().toString());
        Button next = list.findViewById(R.id.ListViewNextBtn);
        assertEquals("Next", next.getText().toString());

        next.performClick();
        assertEquals(80, list.getCmAdapter().getCount());
        assertEquals(1, list.getFooterViewsCount());
        next.performClick();
        assertEquals(95, list.getCmAdapter().getCount());
        // Once all 95 rows are shown, no footer remains.
        assertEquals(0, list.getFooterViewsCount());

        list.clearViews();
        List<CMListViewBean> again = new ArrayList<CMListViewBean>();
        // After clearViews, 130 rows and one click on the earlier Next button give 80 rows again
        // with the footer kept, so the earlier paging state was not carried over.
        for (int i = 0; i < 130; i++)
            again.add(rows.get(i % 95));
        list.setRows(again);
        list.updateFooter();
        next.performClick();
        assertEquals(80, list.getCmAdapter().getCount());
        assertEquals(1, list.getFooterViewsCount());
    }
}
