/*
 * Builds the store side navigation panel and keeps it in step with the seller login state held in
 * preferences. Whenever the panel resumes, or two seconds after a LOGIN or LOGOUT broadcast
 * reaches the receivers it registers on the application context, updateLoginView reads the seller
 * fields and fills the header. resetSlideMenu then switches which menu rows are visible. Row taps
 * go through one shared onClick that opens the matching screen. Logout runs through a confirmation
 * dialog that blanks the seller preferences, then either restarts the main activity or broadcasts
 * LOGOUT back to this panel.
 */
package com.lanvenix.android.siamgold;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.util.CircleTransform;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.facebook.FacebookSdk;
import com.galrofen.easy_preference.EasyPreference;

public class StoreNavFragment extends Fragment implements View.OnClickListener {

    private String TAG = StoreNavFragment.class.getSimpleName();

    private ImageView mProfileImageView;
    private TextView mNameTextView;
    private TextView mMailTextView;
    private TextView mPackageTextView;
    private LinearLayout mActionLogin;
    private LinearLayout mActionRegister;
    private LinearLayout mActionEditProfile;
    private RelativeLayout mActionProductManagement;
    private LinearLayout mActionPromotionManagement;
    private LinearLayout mActionPackage;
    private LinearLayout mActionLogout;
    /**
     * Counter image next to the product management row; setMenuBadgeCount is its only writer and
     * switches it between visible and gone.
     */
    private ImageView bagde ;

    /**
     * Holds the logout confirmation dialog last built, so a repeated tap can dismiss the old one
     * before showing a new one, and so the button handlers can close it.
     */
    private Dialog dialogConfirmDelete;

    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static StoreNavFragment newInstance() {
        StoreNavFragment fragment = new StoreNavFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the container adds the returned view itself.
        View fragmentView = inflater.inflate(R.layout.fragment_nav_store, container, false);
        initInstances(fragmentView, savedInstanceState);
        return fragmentView;
    }

    private void init(Bundle savedInstanceState) {
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here
        mProfileImageView = rootView.findViewById(R.id.profileImageView);
        mNameTextView = rootView.findViewById(R.id.nameTextView);
        mMailTextView = rootView.findViewById(R.id.mailTextView);
        mPackageTextView = rootView.findViewById(R.id.packageTextView);
        mActionLogin = rootView.findViewById(R.id.action_login);
        mActionRegister = rootView.findViewById(R.id.action_register);
        mActionEditProfile = rootView.findViewById(R.id.action_edit_profile);
        mActionProductManagement = rootView.findViewById(R.id.action_product_management);
        mActionPromotionManagement = rootView.findViewById(R.id.action_promotion_management);
        mActionPackage = rootView.findViewById(R.id.action_package);
        mActionLogout = rootView.findViewById(R.id.action_logout);
        bagde = rootView.findViewById(R.id.counterView);

        // Must run after every view above is found, because setupWidget dereferences each of them.
        setupWidget();

        // Both receivers go on the application context rather than the activity and stay
        // registered until onDestroy removes them; any broadcast with the plain LOGIN or LOGOUT
        // action reaches them.
        FacebookSdk.getApplicationContext().registerReceiver(mMessageLogin, new IntentFilter("LOGIN"));
        FacebookSdk.getApplicationContext().registerReceiver(mMessageLogout, new IntentFilter("LOGOUT"));
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /*Click*/
    private void setupWidget() {
        // The profile picture only acts while logged out: an empty seller id means no seller
        // session, and a tap then opens the store login screen; while logged in the tap does
        // nothing.
        mProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GlobalConstant.getPrefData("KEY_SELLER_ID",getActivity()).equals("")){
                    Intent intent = new Intent(getContext(), StoreLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The seven menu rows share this fragment's onClick, which tells them apart by view id.
        mActionLogin.setOnClickListener(this);
        mActionRegister.setOnClickListener(this);
        mActionEditProfile.setOnClickListener(this);
        mActionProductManagement.setOnClickListener(this);
        mActionPromotionManagement.setOnClickListener(this);
        mActionPackage.setOnClickListener(this);
        mActionLogout.setOnClickListener(this);
    }

    /**
     * Shows the counter image only when the count is exactly 0, and in that case also attaches
     * this fragment as the row's click listener again; any other value, including the -1 used when
     * logged out, hides it. For example a stored count of "3" hides it, while "0" or a value that
     * fails to parse shows it.
     */
    private void setMenuBadgeCount(View view, int cart_badge_count) {
        if (cart_badge_count == 0) {
            bagde.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
        } else {
            bagde.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the header from preferences, then refreshes the menu rows and counter. The early
     * return matters because the broadcast receivers call this two seconds after the broadcast,
     * when the fragment may already be detached.
     */
    private void updateLoginView() {
        if(getContext() == null){
            return;
        }
        String name = "";
        String mail = "";
        String pathPhoto = "";
        String countProduct = "";
        int count = -1;
        String packName = "";
        String exDate = "";

        // A non-empty seller id is the logged-in test used here, in resetSlideMenu and in the
        // profile tap; logout blanks it.
        if(!GlobalConstant.getPrefData("KEY_SELLER_ID",getContext()).equals("")){
            String sellerCode = GlobalConstant.getPrefData("KEY_SELLER_CODE",getContext());
            name = GlobalConstant.getPrefData("KEY_STORENAME",getContext());
            mail = GlobalConstant.getPrefData("KEY_EMAIL",getContext());
            pathPhoto = GlobalConstant.getPrefData("KEY_PATH_LOGO",getContext());
            countProduct = GlobalConstant.getPrefData("KEY_COUNT_PRODUCTS",getContext());
            packName = GlobalConstant.getPrefData("KEY_PACKAGE_NAME",getContext());
            exDate = GlobalConstant.getPrefData("KEY_EXPIRY_DATE",getContext());
            mNameTextView.setText(name);
            mMailTextView.setText(mail);
            // Renders the package name in square brackets followed by the expiry text, e.g.
            // packName Gold and exDate E give "[Gold] Expire: E".
            mPackageTextView.setText("["+packName+"] Expire: "+exDate);
            mPackageTextView.setVisibility(View.VISIBLE);
            // Logged in with an unreadable product count still shows the badge
            count = 0;

            // Loads the stored logo path into the header image through a circle transform, with
            // the default logo as placeholder while loading.
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(pathPhoto)
                    .centerCrop()
                    .transform(new CircleTransform(FacebookSdk.getApplicationContext(), "#D1B482", 3))
                    .placeholder(R.drawable.logo_default)
                    .crossFade()
                    .into(mProfileImageView);

            // Parse errors are ignored, leaving count at the 0 set above.
            try{
                count = Integer.parseInt(countProduct);
            }catch (Exception e){

            }

        }else{
            // Logged out: default logo and placeholder texts, package line hidden, and count -1 so
            // the counter is hidden.
            mProfileImageView.setImageDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(),R.drawable.logo_default));
            mNameTextView.setText(getString(R.string.acc_store));
            mMailTextView.setText(getString(R.string.acc_email));
            mPackageTextView.setVisibility(View.GONE);
            count = -1;
        }

        // Runs after the header so the menu rows and counter reflect the same login state just
        // read.
        resetSlideMenu();
        setMenuBadgeCount(mActionProductManagement,count);

    }

    /**
     * Toggles rows on the same seller-id test: logged in shows edit profile, product and promotion
     * management and logout, logged out shows login and register; the package row is visible in
     * both states.
     */
    private void resetSlideMenu(){
        if(!GlobalConstant.getPrefData("KEY_SELLER_ID",getContext()).equals("")){
            mActionLogin.setVisibility(View.GONE);
            mActionRegister.setVisibility(View.GONE);
            mActionEditProfile.setVisibility(View.VISIBLE);
            mActionProductManagement.setVisibility(View.VISIBLE);
            mActionPromotionManagement.setVisibility(View.VISIBLE);
            mActionPackage.setVisibility(View.VISIBLE);
            mActionLogout.setVisibility(View.VISIBLE);
        }else{
            mActionLogin.setVisibility(View.VISIBLE);
            mActionRegister.setVisibility(View.VISIBLE);
            mActionEditProfile.setVisibility(View.GONE);
            mActionProductManagement.setVisibility(View.GONE);
            mActionPromotionManagement.setVisibility(View.GONE);
            mActionPackage.setVisibility(View.VISIBLE);
            mActionLogout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up any preference changes made while this fragment was
        // paused.
        updateLoginView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initInstances; both use the application context, which
        // must match for unregistering to find the receivers.
        FacebookSdk.getApplicationContext().unregisterReceiver(mMessageLogin);
        FacebookSdk.getApplicationContext().unregisterReceiver(mMessageLogout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private final BroadcastReceiver mMessageLogin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handler() binds to the looper of the thread running onReceive, the main thread for
            // this kind of registration, so updateLoginView runs on the UI thread 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLoginView();
                }
            }, 2000);
        }
    };

    private final BroadcastReceiver mMessageLogout = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same delayed refresh as the login receiver; the LOGOUT broadcast sent by the logout
            // dialog lands here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLoginView();
                }
            }, 2000);
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches by view id; a view whose id matches none of the branches is ignored.
        int id = view.getId();

        if (id == R.id.action_login) {
            startActivity(new Intent(FacebookSdk.getApplicationContext(), StoreLoginActivity.class));
        } else if (id == R.id.action_register) {
            startActivity(new Intent(FacebookSdk.getApplicationContext(), RegisterGuide.class));
        } else if (id == R.id.action_edit_profile) {
            startActivity(new Intent(FacebookSdk.getApplicationContext(), StoreEditProfileActivity.class));
        } else if (id == R.id.action_product_management) {
            startActivity(new Intent(FacebookSdk.getApplicationContext(), StoreProductManagementActivity.class));
        } else if (id == R.id.action_promotion_management) {
            startActivity(new Intent(FacebookSdk.getApplicationContext(), StorePromotionManagementActivity.class));
        } else if (id == R.id.action_package) {
            // The package page opens inside WebViewActivity, passing the screen title and the page
            // address as the HEAD_NAME and URL extras.
            String httpWebCallback = ServerUrl.of("https://siamgold.example/webview/package/");
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("HEAD_NAME", getString(R.string.action_package));
            intent.putExtra("URL", httpWebCallback);
            startActivity(intent);
        } else if (id == R.id.action_logout) {
            // Logout does not act directly; it asks for confirmation first.
            confirmDeleteDialog();
        }
    }

    public void confirmDeleteDialog() {
        // Any previous dialog is dismissed and dropped before a new one is built; exceptions from
        // dismissing are ignored so a stale dialog cannot block the new one.
        if (dialogConfirmDelete != null) {
            try {
                dialogConfirmDelete.dismiss();
                dialogConfirmDelete = null;
            } catch (Exception ex) {

            }
        }

        // Back or an outside tap closes it without logging out; requestWindowFeature has to come
        // before setContentView.
        dialogConfirmDelete = new Dialog(getContext(), R.style.ThemeDialogCustom);
        dialogConfirmDelete.setCancelable(true);
        dialogConfirmDelete.setCanceledOnTouchOutside(true);
        dialogConfirmDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConfirmDelete.setContentView(R.layout.dialog_confirm_delete);

        Button dialogButton = dialogConfirmDelete.findViewById(R.id.ok_button);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the whole register preference file, then blanks the seller fields one by
                // one; blanking KEY_SELLER_ID is what makes the rest of this class treat the user
                // as logged out.
                EasyPreference.with(getContext(), "register").clearAll().save();
                GlobalConstant.setPreData("KEY_SELLER_ID","",getContext());
                GlobalConstant.setPreData("KEY_SELLER_CODE","",getContext());
                GlobalConstant.setPreData("KEY_STORENAME","",getContext());
                GlobalConstant.setPreData("KEY_EMAIL","",getContext());
                GlobalConstant.setPreData("KEY_PATH_LOGO","",getContext());
                GlobalConstant.setPreData("KEY_COUNT_PRODUCTS","",getContext());

                // When the flag read here equals "true", that entry is cleared, the guide is
                // marked as passed and the main activity is brought forward with CLEAR_TOP,
                // dropping activities above it. Otherwise a LOGOUT broadcast is sent, which
                // mMessageLogout receives and which refreshes this panel after its delay.
                if((GlobalConstant.getPrefData("",getContext())).equals("true")){
                    GlobalConstant.setPreData("","",FacebookSdk.getApplicationContext());
                    GlobalConstant.setPreData("KEY_SHOW_GUIDE","pass",FacebookSdk.getApplicationContext());
                    Intent mainIntent = new Intent(FacebookSdk.getApplicationContext(),SiamGoldActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }else{
                    Intent intent = new Intent("LOGOUT");
                    intent.putExtra("TYPE","");
                    getActivity().sendBroadcast(intent);
                }

                // KEY_LOGOUT is set to true in both branches, after the restart or the broadcast.
                GlobalConstant.setPreData("KEY_LOGOUT","true",FacebookSdk.getApplicationContext());

                // The field still refers to the dismissed dialog until the next
                // confirmDeleteDialog call replaces it.
                dialogConfirmDelete.dismiss();
            }
        });

        Button dialogButtonCancel = dialogConfirmDelete.findViewById(R.id.cancel_button);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConfirmDelete.dismiss();
            }
        });
        dialogConfirmDelete.show();

    }
}
