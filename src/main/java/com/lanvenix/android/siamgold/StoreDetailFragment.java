/*
 * Shows one store's details for the seller id passed to newInstance. On each resume it checks
 * connectivity, then asks the server for that store through Retrofit. The first record in the
 * reply fills the phone, hours, Line and address views, saves the contact and location fields, and
 * loads a static map image sized to the map view. Those saved fields drive the click handlers: the
 * phone row dials, the Line row opens a Line profile URL, and the street-view button starts Google
 * Maps navigation. The progress bar shows while a request runs and is hidden on every outcome.
 */
package com.lanvenix.android.siamgold;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.beans.ShopBean;
import com.lanvenix.android.siamgold.models.Contextor;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.facebook.FacebookSdk;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment is its own click listener, but only btnStreetView is registered with it; the phone
 * and Line rows use anonymous listeners set in initInstances.
 */
public class StoreDetailFragment extends Fragment implements View.OnClickListener {
    private String TAG = StoreDetailFragment.class.getSimpleName();

    private String urlImage = "https://maps.googleapis.com/maps/api/staticmap?size=512x512&zoom=12&center=Chicago&format=png&style=feature:road.highway%7Celement:geometry%7Cvisibility:simplified%7Ccolor:0xc280e9&style=feature:transit.line%7Cvisibility:simplified%7Ccolor:0xbababa&style=feature:road.highway%7Celement:labels.text.stroke%7Cvisibility:on%7Ccolor:0xb06eba&style=feature:road.highway%7Celement:labels.text.fill%7Cvisibility:on%7Ccolor:0xffffff&key=YOUR_GOOGLE_MAPS_API_KEY";

    private ImageView imageMap;
    private TextView tvPhone, tvLine, tvTime, tvLocation, btnStreetView;
    private LinearLayout layoutWeb, layoutLine;
    private ProgressBar progressBar;

    private ImageView mCertificate;
    private TextView mDetailTextView;
    private FloatingActionButton mFab1;
    private FloatingActionButton mFab2;
    private FloatingActionButton mFab3;
    private FloatingActionMenu mFabMenu;
    private ImageView mImageLogoShop;
    private ListView mListView;
    private RelativeLayout mProgressView;
    private TextView mShopNameTextView;
    private ImageView mStoreImageView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isCanLoad;
    private boolean isLoadMore;
    private boolean isLoading;
    private int pageNum;
    private View v;

    /**
     * These fields stay null until onResponse copies them from the first record. The click
     * handlers read them, so before a load succeeds a phone tap does nothing and a Line tap shows
     * a toast.
     */
    private String mSellerName, mTimeOpen, mTimeClose, mLineID, mPhone, mStorePhoto;

    private static Gson gson = new Gson();
    /**
     * The id is stored under the key "mSellerID", which onCreate reads back with no null check on
     * getArguments(). Create the fragment through this factory, not the bare constructor.
     */
    public static StoreDetailFragment newInstance(String mSellerID) {
        StoreDetailFragment fragment = new StoreDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mSellerID", mSellerID);
        fragment.setArguments(bundle);

        return fragment;
    }

    private View footerView;

    /**
     * Kept as strings and put into the map and navigation URLs exactly as the server sent them.
     */
    private String mLatitude;
    private String mLongtitude;

    private boolean isWeb = false;
    public int sizeNum = 10;
    private Call<CategoryDetailBean> callGetShop;
    private String mIsCertificate;
    private String mProvince;
    private String mAmphur;

    /**
     * Read from the arguments in onCreate and passed unchanged to getStoreByID on every load.
     */
    public String mSellerID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework keeps the arguments bundle when it recreates the fragment, so this id
        // survives recreation.
        mSellerID = getArguments().getString("mSellerID");


        init(savedInstanceState);
        // onRestoreInstanceState is called only when a saved bundle exists.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }


    }

    /**
     * Android recreates fragments through this public no-argument constructor and then restores
     * the saved arguments.
     */
    public StoreDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_detail_store, container, false);

        initInstances(rootView, savedInstanceState);
        return rootView;
    }


    private void initInstances(View rootView, Bundle savedInstanceState) {
        imageMap = rootView.findViewById(R.id.imageMap);
        tvPhone = rootView.findViewById(R.id.tvPhone);
        tvLine = rootView.findViewById(R.id.tvLine);
        TextView tvWeb = rootView.findViewById(R.id.tvWeb);
        tvTime = rootView.findViewById(R.id.tvTime);
        tvLocation = rootView.findViewById(R.id.tvLocation);
        btnStreetView = rootView.findViewById(R.id.btnStreetView);

        progressBar = rootView.findViewById(R.id.progressBar);
        layoutWeb = rootView.findViewById(R.id.layoutWeb);
        layoutLine = rootView.findViewById(R.id.layoutLine);
        // The Line row starts visible here; onResponse hides it when the loaded record has no Line
        // id.
        layoutLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLine();
            }
        });
        LinearLayout layoutPhone = rootView.findViewById(R.id.layoutPhone);
        layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });

        btnStreetView.setOnClickListener(this);
    }


    /**
     * ACTION_CALL dials at once, without opening the dialer. Any exception from startActivity,
     * such as a missing handler or a refused permission, is caught and reported with a toast.
     */
    private void callPhone() {
        if (mPhone != null) {
            try {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone)));
            } catch (Exception e) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Your device cannot call out", Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Builds a Line profile URL from mLineID. If the id has no "@", or the "@" is not first, it is
     * sent with a "~" prefix, so "shop123" becomes ".../ti/p/~shop123". An empty or null id only
     * shows a toast.
     */
    private void openLine() {

        if (mLineID == null || mLineID.equals("")){
            Toast.makeText(FacebookSdk.getApplicationContext(), "ไม่สามารถค้นหา Line ID ที่ต้องการได้", Toast.LENGTH_SHORT).show();
            return;
        }

        String line = mLineID;
        int position = mLineID.indexOf("@");
        if (position == -1) {
            String url = "http://line.me/ti/p/~" + line;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (position == 0) {
            // IDs starting with "@" are opened with the "@" URL-encoded
            int index = line.lastIndexOf("@");
            // The text after the last "@" is kept, so "@@shop" and "@a@shop" both become
            // ".../ti/p/%40shop".
            String url = "http://line.me/ti/p/%40" + line.substring(index + 1, line.length());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            String url = "http://line.me/ti/p/~" + line;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }


    /**
     * onResume calls this, so every return to the fragment sends a fresh request. When
     * Utils.isOnline reports no network, the spinner is never shown and a dialog explains why.
     */
    public void getShop() {
        if (Utils.isOnline(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            feedShop();
        } else {
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
        }
    }


    public void feedShop() {

        // A new Retrofit instance and service are built on each call, and nothing is cached
        // between loads.
        final String BASE_URL = ServerUrl.of("https://store-api.example");

        Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();

        FeedAction service = retrofit.create(FeedAction.class);

        Call<ShopBean> call = service.getStoreByID(mSellerID);
        // Android Retrofit delivers both callbacks on the main thread, so views can be changed
        // directly in them.
        call.enqueue(new Callback<ShopBean>() {

            @Override
            public void onResponse(Call<ShopBean> call, Response<ShopBean> response) {
                // An empty body, such as from an HTTP error status, only hides the spinner and
                // leaves earlier data in place.
                if (response.body() == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // String.valueOf lets the check match whether getSuccess returns a number or a
                // string, as long as it prints as "1".
                if (String.valueOf(response.body().getSuccess()).equals("1")) {


                    List<ShopBean.DataEntity> mData = response.body().getData();

                    // Only the first entry is used. An empty list just hides the spinner and
                    // leaves the views unchanged.
                    if (mData.size() > 0) {
                        progressBar.setVisibility(View.GONE);

                        mStorePhoto = mData.get(0).getPath_logo();
                        mSellerName = mData.get(0).getStorename();
                        mTimeOpen = mData.get(0).getTime_open();
                        mTimeClose = mData.get(0).getTime_close();
                        mLineID = mData.get(0).getLine_id();
                        mLatitude = mData.get(0).getLatitude();
                        mLongtitude = mData.get(0).getLongtitude();
                        mPhone = mData.get(0).getPhone();
                        mProvince = mData.get(0).getProvince_name();
                        mAmphur = mData.get(0).getAmphur_name();
                        mIsCertificate = mData.get(0).getIs_certificate();


                        tvPhone.setText(mPhone);
                        // Joins the open and close times into a single line. If a time is null,
                        // the word "null" appears in the text.
                        tvTime.setText("เวลาเปิด: " + mTimeOpen + "น." + " เวลาปิด: " + mTimeClose + "น.");

                        // The web row is hidden on every successful load.
                        layoutWeb.setVisibility(View.GONE);

                        // This check is the same one openLine uses, so the row is visible exactly
                        // when a tap can open a Line URL.
                        if (mLineID == null || mLineID.equals("")) {
                            layoutLine.setVisibility(View.GONE);
                        } else {
                            layoutLine.setVisibility(View.VISIBLE);
                            tvLine.setText(mLineID);
                        }

                        tvLocation.setText(mData.get(0).getAddress());

                        Context context = Contextor.getInstance().getContext();
                        Resources r = context.getResources();
                        float density = r.getDisplayMetrics().density;

                        // static map size in dp, matching the image view
                        int sizeVertical = (int) (imageMap.getHeight() / density);
                        // For a view 1080 px wide and 720 px tall on a density-3.0 screen, this
                        // gives 360 and 240. The request size would then be 360x240.
                        int sizeHorizontal = (int) (imageMap.getWidth() / density);

                        // This local name hides the urlImage field. The marker and map center come
                        // from the raw latitude and longitude strings.
                        String urlImage = ServerUrl.of("https://maps.google.com/maps/api/staticmap?markers=color:red|" + mLatitude + "," + mLongtitude + "&zoom=16&size=" + sizeHorizontal + "x" + sizeVertical + "&sensor=true&key=YOUR_GOOGLE_MAPS_API_KEY");
                        Glide.with(Contextor.getInstance().getContext()).load(urlImage).into(imageMap);


                    } else {
                        progressBar.setVisibility(View.GONE);
                    }

                } else {
                    // The exception value is read but not used. Only the spinner is hidden when
                    // success is not "1".
                    response.body().getException();
                    progressBar.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<ShopBean> call, Throwable t) {
                // Network or conversion failure: hide the spinner and, while the fragment is still
                // attached, tell the user the server could not be reached.
                progressBar.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(Contextor.getInstance().getContext(), getString(R.string.no_connect_desc), Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Nothing is written to outState, so any restore logic only ever sees what the framework saved
     * itself.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume, not onCreate, means the views from onCreateView already exist when
        // getShop touches progressBar.
        getShop();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Only the street-view button reaches this handler. Any other view passed in is ignored.
        if (v == btnStreetView) {
            // Both coordinates are null until a load succeeds, so an early tap does nothing.
            if (mLatitude != null && mLongtitude != null) {
                final String lat = mLatitude;
                final String lng = mLongtitude;
                final Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
                final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the Maps package means that if Maps is not installed, resolveActivity
                // returns null and nothing is launched. This avoids an ActivityNotFoundException.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }

        }


    }


    /*---------------- Private Method ------------------ */
    private void init(Bundle savedInstanceState) {

    }

    /**
     * Reached only from onCreate, and only when a saved bundle was passed in.
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }





}
