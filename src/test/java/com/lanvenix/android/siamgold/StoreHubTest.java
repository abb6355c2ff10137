/*
 * Exercises the shop hub screens against LocalServer. Failures are forced by adding endpoint paths
 * to LocalServer.FAILING, and Gate objects on an endpoint path set which of two competing requests
 * finishes first. Helpers imported from StoreBuyerTest start screens, find pager pages and fields,
 * pause and tap rows. DataFactory's static lists are read to check what each screen kept. The
 * tests cover failure rows and dialogs, dropping a late reply for a replaced keyword, ignoring
 * taps on the loading row, closing right after start, and the map button's extras.
 */
package com.lanvenix.android.siamgold;

import static com.lanvenix.android.siamgold.StoreBuyerTest.after;
import static com.lanvenix.android.siamgold.StoreBuyerTest.field;
import static com.lanvenix.android.siamgold.StoreBuyerTest.page;
import static com.lanvenix.android.siamgold.StoreBuyerTest.start;
import static com.lanvenix.android.siamgold.StoreBuyerTest.started;
import static com.lanvenix.android.siamgold.StoreBuyerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanvenix.android.siamgold.adapter.AdapterCategoryDetailListView;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.siamgold.server.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop hub's search, shops tab and categories when answers fail, come late or rows are tapped. */
public class StoreHubTest extends ServerTestBase {

    /**
     * Returns the last child currently laid out, which is the loading row once a list is scrolled
     * to its end.
     */
    static View last(ViewGroup list) {
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void searchErrorStatusShowsTheFailureRow() {
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 0));
        // The results list is found as the second child of the ViewPager's parent, not by id, so
        // this depends on layout order.
        AdapterView<?> results = (AdapterView<?>) ((ViewGroup) hub.findViewById(R.id.container).getParent()).getChildAt(1);
        hub.findViewById(R.id.searchLayout).performClick();
        EditText query = field(hub.findViewById(R.id.search_view));
        // The same round runs first against the products search and then against the store search,
        // the second time with the pager on item 1.
        for (String path : new String[] {"/api/v1/products/search", "/api/v1/store/gets"}) {
            query.setText("ทอง");
            after(250);
            await(() -> DataFactory.mSearchKeywordList.size() > 0 && results.getChildCount() > 0);
            // Only this round's path fails, so the second keyword's answer is the one that hits
            // the error, and the list must show the failure text.
            LocalServer.FAILING.add(path);
            query.setText("สร้อย");
            after(250);
            await(() -> texts(results).contains("เกิดข้อผิดพลาด"));
            // FAILING is shared static state, so it is emptied before the next round.
            LocalServer.FAILING.clear();
            ((ViewPager) hub.findViewById(R.id.container)).setCurrentItem(1, false);
        }
    }

    @Test
    public void categoryErrorStatusesShowNoConnection() throws Exception {
        // The path fails before the screen starts, so the first category load fails and an alert
        // with the no-connection text must appear.
        LocalServer.FAILING.add("/api/v1/products/category_by_id");
        StoreCategoryDetailActivity detail = start(StoreCategoryDetailActivity.class,
                new Intent().putExtra("CATEGORY_ID", "1").putExtra("CATEGORY_NAME", "สร้อยคอ"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(detail.getString(R.string.no_connect_desc)));

        StoreMainActivity section = start(StoreMainActivity.class, new Intent().putExtra("PAGE", 1));
        View categories = page(section, StoreCategoryFragment.class);
        SwipeRefreshLayout refresh = categories.findViewById(R.id.refreshLayout);
        // Six categories load first; after the refresh and the search both fail, the assert below
        // still expects 6, so a failed reload keeps the existing data.
        await(() -> DataFactory.CategoryList.size() == 6 && texts(categories).contains("สร้อยคอ"));
        LocalServer.FAILING.add("/api/v1/categorys");
        LocalServer.FAILING.add("/api/v1/products/search");
        pull(refresh);
        await(() -> !refresh.isRefreshing());
        // The refresh indicator is turned on by hand, so the failing keyword search must turn it
        // off itself.
        refresh.setRefreshing(true);
        ((EditText) categories.findViewById(R.id.filterKeyWordEditText)).setText("แหวน");
        await(() -> !refresh.isRefreshing());
        assertEquals(6, DataFactory.CategoryList.size());
    }

    @Test
    public void aReplyForAnOlderKeywordIsDropped() throws Exception {
        // The shops tab: a next page still loading when a keyword is typed.
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 1));
        after(250);
        View shops = page(hub, StoreMainFragment.class);
        AbsListView list = shops.findViewById(R.id.listView);
        await(() -> DataFactory.AllShopsList.size() == 10 && list.getChildCount() > 0);
        // The scroll to the last row asks for a next page; older is set up before the scroll and
        // newer before the keyword, pairing each request with one Gate.
        Gate older = new Gate("/api/v1/store/gets");
        list.setSelection(list.getCount() - 1);
        older.reached();
        View loading = last(list);
        Gate newer = new Gate("/api/v1/store/gets");
        ((EditText) shops.findViewById(R.id.filterKeyWordEditText)).setText("บุญ");
        after(250);
        // Releasing the older page answer after the keyword must only hide the loading row; the
        // final count of 1 shop shows its 10 rows were not merged into the new result.
        older.countDown();
        await(() -> loading.getVisibility() == View.GONE);
        newer.countDown();
        // The regex accepts any non-digit text around a single 1, so the label's wording does not
        // matter.
        await(() -> texts(shops.findViewById(R.id.textViewTotalStore)).matches("\\D*1\\D*"));
        assertEquals(1, DataFactory.AllShopsList.size());

        // The categories tab: a search still answering when the keyword changes.
        View categories = page(start(StoreMainActivity.class, new Intent().putExtra("PAGE", 1)), StoreCategoryFragment.class);
        SwipeRefreshLayout refresh = categories.findViewById(R.id.refreshLayout);
        await(() -> DataFactory.CategoryList.size() == 6 && texts(categories).contains("สร้อยคอ"));
        older = new Gate("/api/v1/products/search");
        ((EditText) categories.findViewById(R.id.filterKeyWordEditText)).setText("แหวน");
        older.reached();
        newer = new Gate("/api/v1/products/search");
        refresh.setRefreshing(true);
        ((EditText) categories.findViewById(R.id.filterKeyWordEditText)).setText("กำไล");
        // The older keyword's reply is released first, yet the list ends with 4 products and an
        // item for the newer keyword, so the stale answer is dropped.
        older.countDown();
        await(() -> !refresh.isRefreshing());
        refresh.setRefreshing(true);
        newer.countDown();
        await(() -> !refresh.isRefreshing());
        assertEquals(4, DataFactory.mSearchProductsList.size());
        assertTrue(texts(categories).contains("กำไลข้อมือทอง 2 บาท"));
    }

    @Test
    public void tappingTheLoadingRowStartsNothing() {
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 1));
        after(250);
        AbsListView shops = page(hub, StoreMainFragment.class).findViewById(R.id.listView);
        await(() -> DataFactory.AllShopsList.size() == 10 && shops.getChildCount() > 0);
        // This Gate is never released, keeping the next page pending so the loading row stays
        // visible for the tap.
        new Gate("/api/v1/store/gets");
        shops.setSelection(shops.getCount() - 1);
        await(() -> shops.getChildCount() > 0 && shops.getLastVisiblePosition() == shops.getCount() - 1 && last(shops).getVisibility() == View.VISIBLE);
        // Tapping the loading row must start no activity.
        tap(shops, shops.getCount() - 1);
        assertNull(started());

        View categories = page(start(StoreMainActivity.class, new Intent().putExtra("PAGE", 1)), StoreCategoryFragment.class);
        AbsListView list = categories.findViewById(R.id.listView);
        ((EditText) categories.findViewById(R.id.filterKeyWordEditText)).setText("ทอง");
        await(() -> DataFactory.mSearchProductsList.size() == 10 && texts(list).contains("สร้อยคอทองคำ 1 บาท ลายสี่เสา"));
        new Gate("/api/v1/products/search");
        list.setSelection(list.getCount() - 1);
        await(() -> list.getChildCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1 && last(list).getVisibility() == View.VISIBLE);
        tap(list, list.getCount() - 1);
        assertNull(started());
    }

    @Test
    public void closingTheStoreSectionRightAwayIsQuiet() {
        // Setup is followed at once by teardown, then 500 ms for late replies; the test passes if
        // nothing throws.
        Robolectric.buildActivity(StoreMainActivity.class, new Intent().putExtra("PAGE", 1)).setup().pause().stop().destroy();
        after(500);
    }

    @Test
    public void categoryMapButtonSendsTheStoresPlace() {
        StoreCategoryDetailActivity detail = start(StoreCategoryDetailActivity.class,
                new Intent().putExtra("CATEGORY_ID", "1").putExtra("CATEGORY_NAME", "สร้อยคอ"));
        await(() -> DataFactory.CategoryDetailList.size() == 4);
        // A bare view with the map button id and tag 1 goes to the adapter's onClick; the started
        // intent must carry row 1's longitude, so the row is picked from the tag.
        View map = new View(detail);
        map.setId(R.id.mapButton);
        map.setTag(1);
        new AdapterCategoryDetailListView(detail).onClick(map);
        assertEquals(DataFactory.CategoryDetailList.get(1).getLongitude(), started().getStringExtra("LONGITUDE"));
    }
}
