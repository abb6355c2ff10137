/*
 * Shows a swipeable pager of product details, one page per item in a list chosen by the TYPE extra
 * and opened at the POSITION extra. onCreate reads the extras, setListData copies the matching
 * DataFactory list into mSearchList, and bindWidgets attaches a SectionsPagerAdapter whose page
 * count is that list's size. Each page is a StoreProductDetailFragment given only its index and
 * type. The fragment reads its item back from this activity through getCountSearchList and
 * getListData, so the list must be filled before the pager is attached.
 */
package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;

import java.util.ArrayList;

public class StoreProductDetailActivity extends AppCompatActivity {

    /**
     * Page the pager opens on, 0 when no extras are passed; ViewPager clamps a value past the last
     * page to the nearest valid page.
     */
    private int mPosition;
    /**
     * Selects which DataFactory list is copied, and is passed on to each page, where it decides
     * what tapping the store header does.
     */
    private int mType;
    private String mProductName;
    private String mProductDetail;
    private String mProductImage;
    private String mProductPrice;
    private String mStatusPrice;
    /**
     * Items backing the pager, where index i is page i; filled once per onCreate by setListData.
     */
    private final ArrayList<CategoryDetailBean.DataEntity> mSearchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product_detail);
        // Without extras both values default to 0, the same defaults getInt uses here for missing
        // keys.
        Bundle b = getIntent().getExtras();
        if (b == null) {
            mPosition = 0;
            mType = 0;
        } else {
            mType = b.getInt("TYPE", 0);
            mPosition = b.getInt("POSITION", 0);
            if (mType == GlobalConstant.TYPE_STORE_PRODUCT) {
                b.getString("STORE_NAME", "");
                b.getString("STORE_PHOTO", "");
                b.getString("LINE_ID", "");
                b.getString("LNG", "");
                b.getString("LONG", "");
                b.getString("PHONE", "");
                b.getString("PROVINCE_NAME", "");
                b.getString("AMPHUR_NAME", "");
            }
        }
        // setListData must run before bindWidgets because the adapter's count comes from
        // mSearchList, so an empty list at that point gives no pages. When setListData calls
        // finish(), the remaining steps still run and the activity closes after onCreate returns.
        setListData();
        bindWidgets();
        setEventWidgetsListener();
    }

    private void bindWidgets() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, which
            // closes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            TextView textHeader = findViewById(R.id.text_header);
            textHeader.setText(getString(R.string.title_activity_store_product_detail));
        }

        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // The adapter is set first because setCurrentItem can only select a page the adapter
        // already reports.
        mViewPager.setCurrentItem(mPosition);

    }

    private void setEventWidgetsListener() {

    }

    /**
     * Types 1 to 6 each copy one DataFactory list. Any other type finishes the activity and leaves
     * the list empty, so the pager has no pages. Later changes to the DataFactory lists do not
     * change this copy.
     */
    public void setListData() {

        if (mType == GlobalConstant.TYPE_STORE_PRODUCT) {
            mSearchList.addAll(DataFactory.ProductList);
        } else if (mType == GlobalConstant.TYPE_STORE_CATEGORY) {
            mSearchList.addAll(DataFactory.CategoryDetailList);
        } else if (mType == 3) {
            mSearchList.addAll(DataFactory.mSearchKeywordList);
        } else if (mType == 6) {
            mSearchList.addAll(DataFactory.mSearchProductsList);
        } else if (mType == GlobalConstant.TYPE_STORE_RECOMMEND) {
            mSearchList.addAll(DataFactory.RecommendList);
        } else if (mType == GlobalConstant.TYPE_STORE_RECOMMEND_HOME) {
            for (int index = 0; index < DataFactory.RecommendHomeList.size(); index++) {
                try {
                    mSearchList.add(DataFactory.RecommendHomeList.get(index));
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the up arrow is handled here; every other item goes to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.finish();
        return true;
    }


    /**
     * Called by each page fragment with its page index; a position outside 0 to size-1 makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    public CategoryDetailBean.DataEntity getListData(int position) {
        return mSearchList.get(position);
    }


    /**
     * Fragments check this before reading data, so an empty list leaves their views unfilled
     * instead of failing in getListData.
     */
    public int getCountSearchList() {
        return mSearchList.size();
    }

    /**
     * Builds one fragment per mSearchList entry; FragmentPagerAdapter keeps created fragments in
     * the FragmentManager, so getItem runs only for a page that has no fragment yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the index and type go into the fragment's arguments; the item itself is fetched
            // from this activity when the fragment builds its view.
            return StoreProductDetailFragment.newInstance(position, mType);
        }

        @Override
        public int getCount() {
            if (mSearchList.size() == 0)
                return 0;
            else
                return mSearchList.size();
        }


    }


}
