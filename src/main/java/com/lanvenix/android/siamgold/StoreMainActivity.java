/*
 * Shows a three-tab store screen (promotions, categories and a shop search list) in a ViewPager
 * with tabs, plus a floating action menu that opens the product management, promotion management,
 * posting and profile editing screens. onCreate sets up the toolbar, pager and tabs and reads the
 * optional "PAGE" extra to pick the starting tab. It then binds the menu buttons before wiring
 * their listeners, an order setEvents depends on because it dereferences those fields. The adapter
 * keeps the third tab's fragment in a field, so it is created and given its banner argument once.
 * onPause collapses the menu.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

public class StoreMainActivity extends AppCompatActivity {

    /**
     * The adapter creates this lazily for tab 2 and keeps it, so repeated getItem calls for that
     * position return the same instance.
     */
    private StoreMainFragment mStoreMainFragment;

    private FloatingActionMenu mFabMenu;
    private FloatingActionButton mFabManagerProduct;
    private FloatingActionButton mFabManagerPromotion;
    private FloatingActionButton mFabAdvertising;
    private FloatingActionButton mFabManagerStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_main_5));
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // Defaults to the first tab when the intent has no extras or no "PAGE" key; for example,
        // PAGE=2 opens the shop list tab directly.
        int page = 0;
        if (extras != null) {
            page = extras.getInt("PAGE", 0);
        }

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
                getSupportFragmentManager());
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // Called after setupWithViewPager so the tab indicator also moves to the chosen page.
        mViewPager.setCurrentItem(page);

        // bindWidgets must run first, because the listeners in setEvents dereference the button
        // fields and would throw NullPointerException otherwise.
        bindWidgets();
        setEvents();

    }

    private void setEvents() {

        // Enable closing the menu on outside touch after one second
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFabMenu.setClosedOnTouchOutside(true);
            }
        }, 1000);

        mFabManagerProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StoreProductManagementActivity.class);
                // Both management screens get the seller id as the fixed string "1" under the key
                // "SELLER_ID".
                intent.putExtra("SELLER_ID", "1");
                startActivity(intent);
            }
        });

        mFabManagerPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StorePromotionManagementActivity.class);
                intent.putExtra("SELLER_ID", "1");
                startActivity(intent);
            }
        });

        mFabAdvertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posting and profile screens are started without extras.
                Intent intent = new Intent(getApplicationContext(), StorePostActivity.class);
                startActivity(intent);
            }
        });

        mFabManagerStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StoreEditProfileActivity.class);
                startActivity(intent);
            }
        });

    }

    private void bindWidgets() {

        mFabMenu = findViewById(R.id.fab_menu);
        mFabManagerProduct = findViewById(R.id.fab_manager_product);
        mFabManagerPromotion = findViewById(R.id.fab_manager_promotion);
        mFabAdvertising = findViewById(R.id.fab_advertising);
        mFabManagerStore = findViewById(R.id.fab_manager_store);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Collapses the menu with animation, so it is not left open when the user comes back to
        // this screen.
        mFabMenu.close(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up arrow finishes this activity. The item still falls through to the superclass call
        // below after finish().
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // The settings item is consumed without doing anything; any other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Maps pager positions 0, 1 and 2 to the promotion, category and shop list fragments; getCount
     * keeps the pager inside that range.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new StorePromotionFragment();
                case 1:
                    return new StoreCategoryFragment();
                case 2:

                    // Only the first creation attaches the argument bundle, and setArguments runs
                    // before the fragment is handed to the pager.
                    if (mStoreMainFragment == null) {
                        mStoreMainFragment = new StoreMainFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("mIsBannerNeeded", true);
                        mStoreMainFragment.setArguments(bundle);
                    }

                    return mStoreMainFragment;

            }

            // Never reached for positions 0 to 2, which getCount makes the only ones the pager
            // asks for.
            return null;

        }

        @Override
        public int getCount() {

            return 3;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are uppercased with the device's default locale.
            Locale l = Locale.getDefault();

            switch (position) {
                case 0:
                    return getString(R.string.title_store_1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_store_2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_store_3).toUpperCase(l);
            }

            return null;

        }

    }

}
