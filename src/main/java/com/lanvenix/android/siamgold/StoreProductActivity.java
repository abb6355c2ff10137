/*
 * Shows a single seller's store page. The seller id from the launching intent drives a two-tab
 * pager and a Retrofit fetch that fills the collapsing header with the store name, logo and amphur
 * name, and keeps the phone and line id. onCreate sets up the toolbar, asks for CALL_PHONE through
 * Nammu and finishes if that is refused. It reads the extras before bindWidgets, because the fetch
 * and the tab fragments both use mSellerID. The header buttons call or open the stored line id,
 * and app bar offsets fade the header and swap the collapsed title.
 */
package com.lanvenix.android.siamgold;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.ShopBean;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoreProductActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,View.OnClickListener{

    private CircleImageView imageStore;
    private TextView mTextHeader,textViewTel,textViewName;
    private String mSellerID,mLineID,mPhone,mAmphur;
    public AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    public NestedScrollView nestedScrollView;
    private StoreProductFragment storeFragment;
    private ViewPagerAdapter mAdapter;
    private RelativeLayout relativeHeader;
    private LinearLayout btnTelLayout;
    private LinearLayout btnLineLayout;
    /**
     * True while the collapsed title is set, and at start, so leaving the collapsed state clears
     * the title only once.
     */
    private boolean isShow = true;
    /**
     * -1 until the first offset callback stores the app bar's total scroll range.
     */
    private int scrollRange = -1;
    private String mStorePhoto,mSellerName ;
    /**
     * Store rows from the last successful fetch; only the first is used.
     */
    private List<ShopBean.DataEntity> mData;

    /*Fixed Number of Tabs*/
    private final String[] tabTitles = new String[] { "ข้อมูลร้านค้า", "สินค้าทั้งหมด"};
    private int RESULTLINE = 987;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product);

        setupToolbar();

        // Nammu must be initialised with this activity before askForPermission; the result comes
        // back through onRequestPermissionsResult below.
        Nammu.init(this);

        Nammu.askForPermission(this, Manifest.permission.CALL_PHONE, new PermissionCallback() {
            @Override
            public void permissionGranted() {
            }

            @Override
            public void permissionRefused() {
                Toast.makeText(getApplicationContext(), "You cannot use this because the permission was denied", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Runs before bindWidgets, since bindWidgets starts the fetch and builds the adapter whose
        // fragments take mSellerID.
        receiveBundleData();
        bindWidgets();

    }

    private void receiveBundleData() {
        Bundle b = getIntent().getExtras();
        // Without extras the seller id is blank and finish() is requested, but onCreate still goes
        // on to bindWidgets; the fetch response is then dropped by its isFinishing check.
        if (b == null) {
            mSellerID = "";
            finish();
        } else {
            // A missing SELLER_ID key also yields an empty id, but the activity stays open.
            mSellerID = b.getString("SELLER_ID","");
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enables the up arrow, handled as android.R.id.home in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindWidgets() {
        textViewName = findViewById(R.id.textViewName);
        btnTelLayout = findViewById(R.id.leftLayout);
        btnLineLayout = findViewById(R.id.rightLayout);

        btnTelLayout.setOnClickListener(this);
        btnLineLayout.setOnClickListener(this);

        textViewTel = findViewById(R.id.textViewTel);
        relativeHeader = findViewById(R.id.relativeHeader);
        textViewName = findViewById(R.id.textViewName);

        imageStore = findViewById(R.id.imageProfile);

        // The tab layout takes its titles from this adapter through setupWithViewPager.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.viewPager_1);
        viewPager.setAdapter(mAdapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout_1);

        tabLayout.setupWithViewPager(viewPager);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.setFillViewport(true);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);

        appBarLayout = findViewById(R.id.appBarLayout);
        // Header fading and the collapsed title are driven from onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);

        feedShop();

    }

    /**
     * Builds a Retrofit client and asks for the store with mSellerID; Retrofit delivers the
     * callbacks on the main thread, so they can touch views directly.
     */
    public void feedShop() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://siamgold.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction service = retrofit.create(FeedAction.class);

        Call<ShopBean> call = service.getStoreByID(mSellerID);

        call.enqueue(new Callback<ShopBean>() {
            @Override
            public void onResponse(Call<ShopBean> call, Response<ShopBean> response) {

                // Responses that arrive once the activity is finishing are dropped, so no dialog
                // is shown on a closing screen.
                if (isFinishing()) {
                    return;
                }
                // A null body, as with an HTTP error response, shows the no-connection dialog.
                if (response.body() == null) {
                    Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc),StoreProductActivity.this, false);
                    return;
                }
                int success = response.body().getSuccess();

                // Only a success value of 1 counts; anything else shows the server's exception
                // text in a dialog.
                if (String.valueOf(success).equals("1")) {
                    mData = response.body().getData();

                    // Only the first row feeds the header, and an empty list leaves the header as
                    // laid out. The tel text view is given the amphur name, while the phone number
                    // is only kept for callPhone.
                    if(mData.size()>0){
                        mStorePhoto = mData.get(0).getPath_logo();
                        mSellerName = mData.get(0).getStorename();

                        mPhone = mData.get(0).getPhone();
                        mAmphur= mData.get(0).getAmphur_name();
                        mLineID = mData.get(0).getLine_id();
                        textViewName.setText(mSellerName);
                        textViewTel.setText(mAmphur);
                        Glide.with(getApplicationContext()).load(mStorePhoto).into(imageStore);

                    }

                } else {

                    String exception = response.body().getException();
                    Utils.showNoHeaderAlertDialog(exception,StoreProductActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<ShopBean> call, Throwable t) {
                // A transport failure shows a no-connection dialog, unless the screen is closing;
                // the header stays empty.
                if (isFinishing()) {
                    return;
                }
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc),StoreProductActivity.this, false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Two independent checks; the clicked view matches at most one of the two layouts.
        if (v == btnLineLayout) {
           openLine();
        }

        if(v == btnTelLayout){
            callPhone();
        }
    }
    private void openLine() {
        // mLineID stays null until a fetch succeeds, so an early tap, or a store without an id,
        // shows the not-found toast.
        if (mLineID == null || mLineID.equals("")) {

            Toast.makeText(getApplicationContext(), "ไม่สามารถค้นหา Line ID ที่ต้องการได้", Toast.LENGTH_SHORT).show();

        } else {
            String pre = "http://line.me/ti/p/~";
            String addID = "";
            // The position of the first @ picks the link form. With no @, e.g. shop, the id is
            // appended as is. With @ at the start, e.g. @shop, the code switches to the prefix
            // ending in %40, an encoded @, and appends the text after the last @, giving shop.
            // With @ elsewhere, e.g. a@b, the whole id is appended to the first prefix.
            int i = mLineID.indexOf("@");

            if (i == -1) {
                addID = pre + mLineID;
            } else if (i == 0) {
                pre = "http://line.me/ti/p/%40";
                addID = pre + mLineID.substring(mLineID.lastIndexOf("@") + 1, mLineID.length());
            } else {
                addID = pre + mLineID;
            }

            // ACTION_VIEW lets the system pick an app or browser for the built address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(addID));
            startActivity(intent);
        }
    }

    private void callPhone(){

        // A null phone, before the fetch fills it, makes the tap do nothing. The call intent needs
        // the CALL_PHONE permission requested in onCreate, and any failure to start it shows a
        // toast instead.
        if(mPhone != null){
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone ));
                startActivity(intent);
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), "Your device cannot call out", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Position 0 is the store detail fragment and every other position the product fragment; both
     * receive mSellerID as it is when the pager first creates them. The count follows tabTitles,
     * so it is 2.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return StoreDetailFragment.newInstance(mSellerID);
            }else {
                return StoreProductFragment.newInstance(mSellerID,StoreProductActivity.this);
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from tabTitles, whose second entry setTitleTabs may replace.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to Nammu is what triggers the granted or refused callback set up in onCreate.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu enabled even though nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this screen; the event still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The range is cached once, on the first callback, and used for the collapsed test below;
        // the alpha line reads the live range each time.
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }
        // verticalOffset runs from 0 when expanded to minus the total range when collapsed, so
        // alpha goes from 1 to 0; e.g. a range of 300 and an offset of -150 give 0.5.
        float offset_transparent = (float) (appBarLayout.getTotalScrollRange() + verticalOffset) / (float) (appBarLayout.getTotalScrollRange());
        relativeHeader.setAlpha(offset_transparent);

        // At full collapse the header is hidden and the toolbar title becomes the store name
        // already shown in textViewName. On the first callback after leaving that state the title
        // is set to a single space, and isShow stops further repeats.
        if (scrollRange + verticalOffset == 0) {
            relativeHeader.setAlpha(0f);
            String storeName = textViewName.getText().toString();
            collapsingToolbarLayout.setTitle(storeName);
            isShow = true;
        } else if (isShow) {
            collapsingToolbarLayout.setTitle(" ");
            isShow = false;
        }

    }

    /**
     * Replaces the second tab's title in place (the array is final, its elements are not) and
     * notifies the adapter so the tabs pick up the new title.
     */
    public void setTitleTabs(String name){
        tabTitles[1] = name;
        mAdapter.notifyDataSetChanged();
    }
}
