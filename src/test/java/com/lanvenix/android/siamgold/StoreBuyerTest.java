package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.lanvenix.android.siamgold.util.DataFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StoreBuyerTest extends ServerTestBase {

    /** The activity the last tap started, which must be of the given class, shown. */
    static <T extends Activity> T opened(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void homeShoppingPageShowsShopsAndProductsAndOpensThem() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5);
        await(() -> main.findViewById(R.id.btnStoreMain) != null);
        AdapterView<?> grid = main.findViewById(R.id.gridView);
        await(() -> texts(grid).contains("ร้านทองสมบูรณ์"));
        assertEquals(15, DataFactory.RecommendHomeList.size());
        grid.setSelection(grid.getCount() - 1);
        await(() -> DataFactory.RecommendHomeList.size() == 16);
        tap(grid, 3);
        StoreProductDetailActivity detail = opened(StoreProductDetailActivity.class);
        assertTrue(texts(detail.findViewById(R.id.container)).contains(DataFactory.RecommendHomeList.get(3).getProduct_name()));
        tap(grid, 1);
        opened(StoreProductActivity.class);
        grid.setSelection(grid.getCount() - 1);
        await(() -> main.findViewById(R.id.btnSeeAll) != null);
        main.findViewById(R.id.btnSeeAll).performClick();
        opened(StoreActivity.class);
        main.findViewById(R.id.btnStoreMain).performClick();
        opened(StoreMainActivity.class);
    }
}
