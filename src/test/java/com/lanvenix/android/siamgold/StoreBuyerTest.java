/*
 * Walks through the buyer side of the store against the local server. It covers the launcher's
 * shopping page, the hub's search and tabs, categories, promotions, product detail and a shop
 * page, and how screens cope with error answers. The static helpers read the application-wide
 * queue of started activities, so opened and started take the intent from the last tap on any
 * screen. start builds a screen straight from an intent with extras. after advances the main
 * looper's clock to run delayed work such as typed searches. DataFactory's static lists are read
 * to check what the screens loaded.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lanvenix.android.siamgold.adapter.AdapterRecommendHomeListView;
import com.lanvenix.android.siamgold.adapter.AdapterRecommendListView;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.siamgold.server.LocalServer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StoreBuyerTest extends ServerTestBase {

    /** The activity the last tap started, which must be of the given class, shown. */
    static <T extends Activity> T opened(Class<T> cls) {
        // The intent is taken from the application's queue, so taps from fragments and from any
        // activity are found. Its class is asserted before building, so a wrong screen fails
        // clearly.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Returns null when no activity was started, which the no-hit row checks assert.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass fills in the component, so callers can pass a bare intent carrying only extras.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Runs what is due within the given time, such as a typing debounce. */
    static void after(int millis) {
        // idleFor moves the paused main looper's clock forward and runs posts falling due within
        // that time. Tests use 250 ms after typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view of the host's page of the given fragment class. */
    static View page(FragmentActivity host, Class<? extends Fragment> cls) {
        // Returns the view of the first attached fragment that is an instance of cls, subclasses
        // included; with no match the test fails with the class name.
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f))
                return f.getView();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Depth-first search returning the first EditText at or under view, or null when there is
     * none.
     */
    static EditText field(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    static void tap(AdapterView<?> list, int position) {
        // getChildAt takes an on-screen index, so the first visible position is subtracted; the
        // row must be laid out. The id passed is 0.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void homeShoppingPageShowsShopsAndProductsAndOpensThem() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5);
        // The shopping page's views exist only after the looper has built page 5.
        await(() -> main.findViewById(R.id.btnStoreMain) != null);
        AdapterView<?> grid = main.findViewById(R.id.gridView);
        await(() -> texts(grid).contains("ร้านทองสมบูรณ์"));
        // The first page of home products holds 15 items.
        assertEquals(15, DataFactory.RecommendHomeList.size());
        // Scrolling to the last item loads the next page, growing the list to 16.
        grid.setSelection(grid.getCount() - 1);
        await(() -> DataFactory.RecommendHomeList.size() == 16);
        tap(grid, 3);
        // Position 3 opens product detail showing RecommendHomeList item 3, while position 1
        // starts StoreProductActivity instead.
        StoreProductDetailActivity detail = opened(StoreProductDetailActivity.class);
        assertTrue(texts(detail.findViewById(R.id.container)).contains(DataFactory.RecommendHomeList.get(3).getProduct_name()));
        tap(grid, 1);
        opened(StoreProductActivity.class);
        grid.setSelection(grid.getCount() - 1);
        // The see-all button is looked for only after scrolling to the end again.
        await(() -> main.findViewById(R.id.btnSeeAll) != null);
        main.findViewById(R.id.btnSeeAll).performClick();
        opened(StoreActivity.class);
        main.findViewById(R.id.btnStoreMain).performClick();
        opened(StoreMainActivity.class);
    }

    @Test
    public void hubSearchFindsProductsAndShopsAndShowsNoHitRow() {
        // The PAGE extra picks the hub's starting tab, 0 here.
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 0));
        // The results list is the second child of the container's parent, beside the pager, and
        // shows when the search layout is tapped.
        AdapterView<?> results = (AdapterView<?>) ((ViewGroup) hub.findViewById(R.id.container).getParent()).getChildAt(1);
        hub.findViewById(R.id.searchLayout).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        EditText query = field(hub.findViewById(R.id.search_view));
        query.setText("แหวน");
        // Typing is debounced, so 250 ms are run before the search request is sent.
        after(250);
        await(() -> results.getCount() == 4 && texts(results).contains("แหวนทองคำ 1 สลึง ลายมังกร"));
        // Row 0 of the results is mSearchKeywordList item 0, whose name the opened detail must
        // show.
        String first = DataFactory.mSearchKeywordList.get(0).getProduct_name();
        tap(results, 0);
        StoreProductDetailActivity detail = opened(StoreProductDetailActivity.class);
        assertTrue(texts(detail.findViewById(R.id.container)).contains(first));

        query.setText("ไม่มีแบบนี้");
        after(250);
        await(() -> texts(results).contains(hub.getString(R.string.label_not_found_data)));
        tap(results, 0);
        // The no-hit row starts nothing, so started() returns null.
        assertNull(started());

        // With the search closed and the pager on tab 1, the same search box now looks up shops.
        hub.searchView.closeSearch();
        ((ViewPager) hub.findViewById(R.id.container)).setCurrentItem(1, false);
        hub.findViewById(R.id.searchLayout).performClick();
        query.setText("เยาวราช");
        after(250);
        await(() -> results.getCount() == 1 && texts(results).contains("ห้างทองเยาวราช"));
        tap(results, 0);
        Intent shop = started();
        assertEquals(StoreProductActivity.class.getName(), shop.getComponent().getClassName());
        // The shop row passes the matched seller's id, "1", as SELLER_ID.
        assertEquals("1", shop.getStringExtra("SELLER_ID"));
        query.setText("ไม่มีแบบนี้");
        after(250);
        await(() -> texts(results).contains(hub.getString(R.string.label_not_found_data)));
        tap(results, 0);
        assertNull(started());
    }

    @Test
    public void shopsTabCountsFiltersPagesAndOpensAShop() throws Exception {
        // PAGE 1 opens the shops tab; 250 ms let its delayed work run.
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 1));
        after(250);
        View shops = page(hub, StoreMainFragment.class);
        AdapterView<?> list = shops.findViewById(R.id.listView);
        TextView total = shops.findViewById(R.id.textViewTotalStore);
        // Shops come 10 per page. The total must read as a two-digit number starting with 1 with
        // any non-digits around it, such as a total of 12.
        await(() -> DataFactory.AllShopsList.size() == 10 && total.getText().toString().matches("\\D*1\\d\\D*"));
        // The count is read by removing every non-digit; scrolling to the end must then load shops
        // until the list holds that many.
        int count = Integer.parseInt(total.getText().toString().replaceAll("\\D", ""));
        list.setSelection(list.getCount() - 1);
        await(() -> DataFactory.AllShopsList.size() == count);
        SwipeRefreshLayout refresh = shops.findViewById(R.id.refreshLayout);
        pull(refresh);
        // A refresh drops the extra pages and goes back to the first 10.
        await(() -> DataFactory.AllShopsList.size() == 10 && !refresh.isRefreshing());
        ((EditText) shops.findViewById(R.id.filterKeyWordEditText)).setText("บุญ");
        after(250);
        // The keyword filter narrows the list to a single shop.
        await(() -> DataFactory.AllShopsList.size() == 1 && texts(list).contains("ร้านทองบุญมา"));
        tap(list, 1);
        assertEquals("12", started().getStringExtra("SELLER_ID"));
    }

    @Test
    public void categoriesOpenTheirProductsAndSearchOpensTheProductFound() {
        // StoreMainActivity with PAGE 1 shows the categories page.
        StoreMainActivity section = start(StoreMainActivity.class, new Intent().putExtra("PAGE", 1));
        View categories = page(section, StoreCategoryFragment.class);
        AdapterView<?> list = categories.findViewById(R.id.listView);
        // The categories page holds 6 categories.
        await(() -> DataFactory.CategoryList.size() == 6 && texts(list).contains("สร้อยคอ"));
        tap(list, 1);
        // Tapping row 1 opens that category's products: 4 of them, with the category's name as the
        // toolbar's only text.
        StoreCategoryDetailActivity rings = opened(StoreCategoryDetailActivity.class);
        AdapterView<?> grid = rings.findViewById(R.id.gridView);
        await(() -> DataFactory.CategoryDetailList.size() == 4 && texts(grid).contains("แหวนทองคำ 2 สลึง ฝังเพชร"));
        assertEquals("แหวน\n", texts(rings.findViewById(R.id.toolbar)));

        // a search pages by 10: page 1, then the next pages at the list's end, each match once
        ((EditText) categories.findViewById(R.id.filterKeyWordEditText)).setText("ทอง");
        await(() -> DataFactory.mSearchProductsList.size() == 10);
        list.setSelection(list.getCount() - 1);
        await(() -> DataFactory.mSearchProductsList.size() == 24);
        ((EditText) categories.findViewById(R.id.filterKeyWordEditText)).setText("กำไล");
        // A new keyword replaces the earlier results rather than adding to them, leaving 4
        // matches.
        await(() -> DataFactory.mSearchProductsList.size() == 4 && texts(list).contains("กำไลข้อมือทอง 2 บาท"));
        String second = DataFactory.mSearchProductsList.get(1).getProduct_name();
        tap(list, 1);
        StoreProductDetailActivity detail = opened(StoreProductDetailActivity.class);
        // The detail pager opens at the tapped index, 1, and shows that product's name.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.container)).getCurrentItem());
        assertTrue(texts(detail.findViewById(R.id.container)).contains(second));
    }

    @Test
    public void recommendTabShowsCategoriesAndProductsAndRedrawsOnLogin() {
        // An empty KEY_SELLER_ID means no seller is signed in, so the register button shows.
        GlobalConstant.setPreData("KEY_SELLER_ID", "", RuntimeEnvironment.getApplication());
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 0));
        await(() -> DataFactory.RecommendList.size() == 10);
        // Tabs 2, 3, 2 and 1: the recommend page is dropped and rebuilt, then shown.
        for (int tab : new int[] {2, 3, 2, 1}) {
            ((ViewGroup) hub.findViewById(R.id.tabChangeColorTab)).getChildAt(tab - 1).performClick();
            // 100 ms after each tab click let its page changes run before the next click.
            after(100);
        }
        View recommend = page(hub, StoreRecommendFragment.class);
        AdapterView<?> grid = recommend.findViewById(R.id.gridView);
        await(() -> DataFactory.RecommendList.size() == 10 && texts(recommend).contains("สร้อยคอ"));
        View register = recommend.findViewById(R.id.registerButton);
        assertEquals(View.VISIBLE, register.getVisibility());
        GlobalConstant.setPreData("KEY_SELLER_ID", "1", RuntimeEnvironment.getApplication());
        // Storing a seller id and then sending the LOGIN broadcast makes the recommend page redraw
        // as signed in, hiding the register button.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("LOGIN"));
        await(() -> recommend.findViewById(R.id.registerButton).getVisibility() == View.GONE);
        GlobalConstant.setPreData("KEY_SELLER_ID", "", RuntimeEnvironment.getApplication());
        tap(grid, 2);
        StoreProductDetailActivity detail = opened(StoreProductDetailActivity.class);
        // Grid position 2 opens RecommendList item 0, so two grid positions come before the first
        // product.
        assertTrue(texts(detail.findViewById(R.id.container)).contains(DataFactory.RecommendList.get(0).getProduct_name()));
    }

    @Test
    public void promotionsTabOpensDetailWithMapCallAndLine() {
        // PAGE 2 opens the promotions tab.
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 2));
        AdapterView<?> list = page(hub, StorePromotionFragment.class).findViewById(R.id.listView);
        await(() -> DataFactory.SellerPromotionList.size() == 10 && texts(list).contains("ลดค่ากำเหน็จ 15% ทุกชิ้น ถึงสิ้นเดือนนี้ที่ ร้านทองสมบูรณ์"));
        int row = 0;
        // Seller 2's promotion is found by searching rather than by assuming its row; if none
        // exists, get throws.
        while (!DataFactory.SellerPromotionList.get(row).getSeller_id().equals("2"))
            row++;
        tap(list, row);
        StorePromotionDetailActivity detail = opened(StorePromotionDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("ลดค่ากำเหน็จ 15% ทุกชิ้น"));
        // The map button starts MapGPSActivity, showing the shop's name and latitude.
        detail.findViewById(R.id.mapButton).performClick();
        MapGPSActivity map = opened(MapGPSActivity.class);
        assertTrue(texts(map.getWindow().getDecorView()).contains("ร้านทองสมบูรณ์"));
        assertTrue(texts(map.getWindow().getDecorView()).contains("13.7410"));
        detail.findViewById(R.id.leftButton).performClick();
        // leftButton starts a tel: URI with the shop's number, and rightButtonLine opens the
        // shop's chat web link.
        assertEquals("tel:022230001", started().getData().toString());
        detail.findViewById(R.id.rightButtonLine).performClick();
        assertEquals("http://line.me/ti/p/~goldshop2", started().getData().toString());
    }

    @Test
    public void promotionsPulledWhileTheNextPageLoadsShowPageOneOnly() throws Exception {
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 2));
        View tab = page(hub, StorePromotionFragment.class);
        AbsListView list = tab.findViewById(R.id.listView);
        // Rows must be laid out before setSelection can scroll to the end.
        await(() -> DataFactory.SellerPromotionList.size() == 10 && list.getChildCount() > 0);
        String first = DataFactory.SellerPromotionList.get(0).getDetail();
        // answers held and let go one at a time, in the order asked
        Semaphore turns = new Semaphore(0, true);
        AtomicInteger asked = new AtomicInteger();
        // The held latch replaces the server's wait for this path. Each request counts itself in
        // asked, then blocks until it gets a permit. The semaphore is fair, so blocked requests
        // are let go in the order they came.
        LocalServer.HELD.put("/api/v1/promotions", new CountDownLatch(1) {
            @Override
            public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
                asked.incrementAndGet();
                return turns.tryAcquire(timeout, unit);
            }
        });
        try {
            // Scrolling to the end sends the next-page request, the first one held.
            list.setSelection(list.getCount() - 1);
            await(() -> asked.get() == 1);
            // The pull sends a page-one request while the next-page request is still held.
            pull(tab.findViewById(R.id.refreshLayout));
            await(() -> asked.get() == 2);
            // One permit answers the next-page request. Waiting until only one request is under
            // way makes sure it has finished before the refresh's request is let go.
            turns.release();
            await(() -> requestsUnderWay() == 1);
            turns.release();
            // settle waits until no request is under way and then runs their callbacks on the main
            // looper.
            settle();
        } finally {
            // Spare permits free any server thread still blocked if an assertion failed first.
            turns.release(2);
        }
        // After both answers, the list must hold only page one: 10 items, with the same first
        // promotion as before.
        assertEquals(10, DataFactory.SellerPromotionList.size());
        assertEquals(first, DataFactory.SellerPromotionList.get(0).getDetail());
    }

    @Test
    public void productDetailSwipesAcrossItsListAndOpensGalleryAndStore() {
        // Category 1 is opened directly with its id and name extras.
        StoreCategoryDetailActivity necklaces = start(StoreCategoryDetailActivity.class,
                new Intent().putExtra("CATEGORY_ID", "1").putExtra("CATEGORY_NAME", "สร้อยคอ"));
        AdapterView<?> grid = necklaces.findViewById(R.id.gridView);
        await(() -> DataFactory.CategoryDetailList.size() == 4 && grid.getChildCount() > 0);
        tap(grid, 0);
        StoreProductDetailActivity detail = opened(StoreProductDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.container);
        // The detail pager holds every product of the category, 4 pages.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        await(() -> texts(pager).contains(DataFactory.CategoryDetailList.get(1).getProduct_name()));
        // instantiateItem is used to reach the fragment shown at position 1 and its view.
        View shown = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        shown.findViewById(R.id.productImageView).performClick();
        // The image tap passes an "images" list whose first entry is this product's photo.
        assertEquals(DataFactory.CategoryDetailList.get(1).getProduct_photo(), started().getStringArrayListExtra("images").get(0));
        shown.findViewById(R.id.storeLayout).performClick();
        // The store layout tap starts a screen with this product's seller id.
        assertEquals(DataFactory.CategoryDetailList.get(1).getSeller_id(), started().getStringExtra("SELLER_ID"));
    }

    @Test
    public void storePageShowsHeaderInfoAndProducts() {
        StoreProductActivity store = start(StoreProductActivity.class, new Intent().putExtra("SELLER_ID", "2"));
        await(() -> texts(store.findViewById(R.id.relativeHeader)).contains("ร้านทองสมบูรณ์"));
        View info = page(store, StoreDetailFragment.class);
        // The info page loads the shop's phone number and chat id from the server, then its map
        // image.
        await(() -> texts(info).contains("022230001") && texts(info).contains("goldshop2"));
        assertTrue(texts(info).contains("101 ถนนเยาวราช"));
        await(() -> ((android.widget.ImageView) info.findViewById(R.id.imageMap)).getDrawable() != null);
        ((ViewPager) store.findViewById(R.id.viewPager_1)).setCurrentItem(1);
        // Page 1 of viewPager_1 loads the shop's 2 products.
        await(() -> DataFactory.ProductList.size() == 2);
        View products = page(store, StoreProductFragment.class);
        await(() -> texts(products).contains("สร้อยคอทองคำ 2 สลึง ลายเบนซ์"));
        // The menu's map, LINE and phone buttons do what the store page's own do.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        // A component with a VIEW filter for the google.navigation scheme is registered so that
        // fab1's navigation intent can resolve.
        IntentFilter navigation = new IntentFilter(Intent.ACTION_VIEW);
        navigation.addCategory(Intent.CATEGORY_DEFAULT);
        navigation.addDataScheme("google.navigation");
        shadowOf(store.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(store.getPackageManager()).addIntentFilterForActivity(maps, navigation);
        products.findViewById(R.id.fab1).performClick();
        // The navigation URI carries the shop's latitude and longitude.
        assertEquals("google.navigation:q=13.7410,100.5110", started().getData().toString());
        products.findViewById(R.id.fab2).performClick();
        assertEquals("http://line.me/ti/p/~goldshop2", started().getData().toString());
        products.findViewById(R.id.fab3).performClick();
        assertEquals("tel:022230001", started().getData().toString());
    }

    @Test
    public void storePageOutlivesErrorAnswersAndAFailureAfterLeaving() throws Exception {
        // Both routes answer with errors; ServerTestBase clears FAILING after each test.
        LocalServer.FAILING.add("/api/v1/store/get_by_id");
        LocalServer.FAILING.add("/api/v1/products/get_by_seller_id");
        StoreProductActivity store = start(StoreProductActivity.class, new Intent().putExtra("SELLER_ID", "2"));
        // The failure shows an alert whose message is the no_connect_desc string.
        await(() -> store.getString(R.string.no_connect_desc).equals(SellerTestBase.alertMessage()));
        settle();
        // Even after error answers, the products page's progress view is hidden.
        assertEquals(View.GONE, page(store, StoreProductFragment.class).findViewById(R.id.progressView).getVisibility());

        // the page is left while its shop requests are under way, and the server then drops them
        CountDownLatch leave = new CountDownLatch(1);
        // Each request to this path blocks until leave opens, then ends with an
        // InterruptedException, so the server drops it.
        LocalServer.HELD.put("/api/v1/store/get_by_id", new CountDownLatch(1) {
            @Override
            public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
                leave.await(timeout, unit);
                throw new InterruptedException();
            }
        });
        // A second page is built while the first stays open, so its requests are the ones held.
        ActivityController<StoreProductActivity> left = Robolectric.buildActivity(StoreProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreProductActivity.class).putExtra("SELLER_ID", "2")).setup();
        View info = page(left.get(), StoreDetailFragment.class);
        left.get().finish();
        // The page finishes and runs its whole teardown before leave is opened, so the failure
        // arrives after destroy.
        left.pause().stop().destroy();
        leave.countDown();
        // The wait passes once the failure has been handled on the info view kept from the
        // destroyed page.
        await(() -> info.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        settle();
        // HELD is cleared here too, so the dropping latch is gone before the test ends.
        LocalServer.HELD.clear();
    }

    @Test
    public void recommendTabOutlivesErrorAnswersAndRowsShowPricesWithAFraction() {
        LocalServer.FAILING.add("/api/v1/products/get_by_recommend");
        LocalServer.FAILING.add("/api/v1/categorys");
        start(StoreActivity.class, new Intent().putExtra("PAGE", 0));
        // Failing answers on both routes show the "Connection Errors" toast.
        await(() -> "Connection Errors".equals(ShadowToast.getTextOfLatestToast()));
        // settle lets both failed requests finish before the static lists are replaced.
        settle();

        CategoryDetailBean.DataEntity product = new Gson().fromJson(
                "{product_name:'แหวน',status_price:'1',product_price:'1500.50'}", CategoryDetailBean.DataEntity.class);
        DataFactory.RecommendList.clear();
        DataFactory.RecommendList.add(product);
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The price shows grouped with the fraction dropped, "1,500.-".
        assertTrue(texts(new AdapterRecommendListView(context).getView(0, null, new FrameLayout(context))).contains("1,500.-"));
        DataFactory.RecommendHomeList.clear();
        for (int i = 0; i < 4; i++)
            DataFactory.RecommendHomeList.add(product);
        assertTrue(texts(new AdapterRecommendHomeListView(context).getView(3, null, new FrameLayout(context))).contains("1,500.-"));
    }

    @Test
    public void storeSectionHasThreeTabsAndFabMenu() {
        StoreMainActivity section = start(StoreMainActivity.class, new Intent());
        TabLayout tabs = section.findViewById(R.id.tabs);
        // The section shows 3 tabs.
        assertEquals(3, tabs.getTabCount());
        // The hub and the section share the tab titles: each names what its tab shows.
        assertEquals(section.getString(R.string.title_store_2), tabs.getTabAt(1).getText());
        StoreActivity hub = start(StoreActivity.class, new Intent().putExtra("PAGE", 0));
        assertEquals(hub.getString(R.string.title_store_3), ((ViewPager) hub.findViewById(R.id.container)).getAdapter().getPageTitle(1));
        section.findViewById(R.id.fab_manager_product).performClick();
        // The fabs start the product management and posting screens.
        assertEquals(StoreProductManagementActivity.class.getName(), started().getComponent().getClassName());
        section.findViewById(R.id.fab_advertising).performClick();
        assertEquals(StorePostActivity.class.getName(), started().getComponent().getClassName());
    }
}
