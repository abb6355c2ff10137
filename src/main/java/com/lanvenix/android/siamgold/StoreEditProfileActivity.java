/*
 * Lets a logged-in seller view and edit a store profile and logo. On creation it fetches the
 * account for the stored seller ID, fills the form, and then loads the province list and the
 * amphur list for the saved province so both spinners can be preselected. Choosing another
 * province clears the amphur and fetches that province's amphurs. GPS, opening hours and the logo
 * come from a map screen, time pickers and a gallery or camera plus crop flow that returns through
 * onActivityResult. Saving copies the form into the public fields, validates them, turns the
 * day-off boxes into codes and posts everything as one multipart form, then stores the returned
 * store name and logo path and broadcasts "LOGIN".
 */
package com.lanvenix.android.siamgold;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.AmphurBean;
import com.lanvenix.android.siamgold.beans.GetAccountBean;
import com.lanvenix.android.siamgold.beans.ProvinceBean;
import com.lanvenix.android.siamgold.beans.UploadProfileBean;
import com.lanvenix.android.siamgold.uplodimage.HttpClient;
import com.lanvenix.android.siamgold.util.CameraIntentHelperActivity;
import com.lanvenix.android.siamgold.util.CircleTransform;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.galrofen.easy_preference.EasyPreference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class StoreEditProfileActivity extends CameraIntentHelperActivity implements OnClickListener  {

	/**
	 * Both time pickers share this one Calendar, so each picker opens at whichever time was picked
	 * last, open or close. For example, after the open time is set to 09:00, the close picker also
	 * starts at 09:00.
	 */
	final Calendar mDateAndTime = Calendar.getInstance();
	private static final Gson gson = new Gson();
	/**
	 * Day-off codes ("0" for Monday through "6" for Sunday, "7" for official holidays).
	 * checkDataUpload rebuilds this list before each save, and SendHttpRequestTask sends it as the
	 * list's toString form, such as "[0, 6]".
	 */
	final ArrayList<String> idexHolidays = new ArrayList<>();
	private Dialog dialogConfirmDelete;
	private ImageView mImageUpload;
	private Bitmap bitmap;
	
	private EditText mNameEditText;
	private EditText mNameStoreEditText;
	private TextView mEmailEditText;
	private EditText mPhoneEditText;
	private EditText mLineIDEditText;
	private EditText mAddressEditText;
	private Spinner mProvincSpinner;
	private Spinner mAmphurSpinner;
	private ArrayAdapter<String> mProvincAdapter;
	private ArrayAdapter<String> mAmphurAdapter;
	
	private TextView mGpsTextView;
	private TextView mTimeOpenEditText;
	private TextView mTimeCloseEditText;

	private RadioGroup mDateRadioGroup;
	private LinearLayout mDayOffLayouat;

	private RelativeLayout mProgressView;
	
	private CheckBox mMondayCheckBox;
	private CheckBox mTuesdayCheckBox;
    private CheckBox mWednesdayCheckBox;
    private CheckBox mThursdayCheckBox;
    private CheckBox mFridayCheckBox;
    private CheckBox mSaturdayCheckBox;
    private CheckBox mSundayCheckBox;
	private CheckBox mOfficialHolidaysCheckBox;

	/**
	 * Filled by getProfileAsyncTask with addAll. setView reads only the first entry.
	 */
	private final List<GetAccountBean.DataEntity> SellerProfileList = new ArrayList<>();
	/**
	 * Positions here are one less than spinner positions, because the spinner shows mSelectText at
	 * position 0.
	 */
	private final List<ProvinceBean.DataEntity> mProvinceList = new ArrayList<>();
	/**
	 * Like mProvinceList, index i matches spinner position i + 1.
	 */
	private final List<AmphurBean.DataEntity> mAmphurList = new ArrayList<>();
	
	private String selectedImagePath;
	private String mUploadedFileName;
	
	/**
	 * The public fields hold the form values in two ways: setView fills them from the server
	 * record, and checkDataUpload overwrites them from the widgets just before validation and
	 * upload. mProvinc and mAmphur hold ids, not display names, and the spinner listeners keep
	 * them updated.
	 */
	public String mName;
	public String mNameStore;
	public String mEmail;
	public String mPhone;
	public String mLineID;
	public String mAddress;
	public String mProvinc;
	public String mAmphur;
	public String mGps;
	public String mTimeOpen;
	public String mTimeClose;

	public String latitudeSet;
	public String longitudeSet;
	
	/**
	 * Index of the checked button in mDateRadioGroup. A value of 0 means open every day and 1
	 * means closed on the checked days. The same number is sent as the "holiday" form part.
	 */
	public int idexDay;
	public boolean isMonday;
	public boolean isTuesday;
	public boolean isWednesday;
	public boolean isThursday;
	public boolean isFriday ;
	public boolean isSaturday;
	public boolean isSunday;
	public boolean isOfficialHolidays;
	
	private final String mSelectText = "Please select";
	/**
	 * When true, the province spinner listener skips the next selection event and resets the flag.
	 * This lets a selection made while restoring saved data keep the saved province and amphur, so
	 * they are not cleared and no new amphur fetch starts.
	 */
	private boolean isLoadDef;
	/**
	 * Replaced in onCreate by the stored KEY_SELLER_ID before any request uses it.
	 */
	private String sellerID = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.activity_store_edit_profile);
                
		// Widgets must be bound before setEvents and setUpSpinner attach listeners and adapters to
		// them. The spinner adapters must exist before the profile fetch finishes and reloads
		// them.
		bindWidgets();
		setEvents();
		setUpSpinner();
		sellerID = GlobalConstant.getPrefData("KEY_SELLER_ID",StoreEditProfileActivity.this);
		// Runs in the background. When it finishes, setView fills the form and starts the province
		// and amphur fetches.
		new getProfileAsyncTask().execute(sellerID);

		ImageView profileImageView = findViewById(R.id.profileImageView);
		TextView nameTextView = findViewById(R.id.nameTextView);
		TextView mailTextView = findViewById(R.id.mailTextView);
		TextView packageTextView = findViewById(R.id.packageTextView);

		// The header card comes from stored preferences, not from the profile response, so it
		// shows at once, even before the fetch finishes.
		String nameStore = GlobalConstant.getPrefData("KEY_STORENAME",this);
		String mail =  GlobalConstant.getPrefData("KEY_EMAIL",this);
		String path_logo = GlobalConstant.getPrefData("KEY_PATH_LOGO",this);
		String package_name = GlobalConstant.getPrefData("KEY_PACKAGE_NAME",this);
		String days_left = GlobalConstant.getPrefData("KEY_EXPIRY_DATE",this);


		nameTextView.setText(nameStore);
		mailTextView.setText(mail);
		packageTextView.setText("[" + package_name + "] Expire: " + days_left );
		packageTextView.setVisibility(View.VISIBLE);

		Glide.with(this).load(path_logo).centerCrop().transform(new CircleTransform(this, "#D1B482", 3)).placeholder(R.drawable.logo_default).crossFade().into(profileImageView);

	}

	/**
	 * Scales so the longer side equals maxImageSize and the aspect ratio stays the same. For
	 * example, 1280x960 with a max of 640 gives ratio min(0.5, 0.667) = 0.5, so the result is
	 * 640x480. Smaller images are scaled up by the same rule, so callers check the size first.
	 */
	public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
								   boolean filter) {
		float ratio = Math.min(
				maxImageSize / realImage.getWidth(),
				maxImageSize / realImage.getHeight());
		int width = Math.round(ratio * realImage.getWidth());
		int height = Math.round(ratio * realImage.getHeight());

		Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
				height, filter);
		return newBitmap;
	}

	private void setEvents() {
		// The day-off checkboxes only matter in closed-day mode, so the "open all" button hides
		// their layout and any other button shows it.
		mDateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.openAllCheckBox) {
					mDayOffLayouat.setVisibility(View.GONE);
				}else {
					mDayOffLayouat.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	private void bindWidgets() {

		
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView titleToolbar = findViewById(R.id.text_header);
		Button btnLogout = findViewById(R.id.rightButton);

		// The toolbar's right button works as a logout button, and the toolbar's up arrow is
		// handled in onOptionsItemSelected.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			titleToolbar.setText(getString(R.string.title_activity_store_edit_profile));
			btnLogout.setText("LOGOUT");
			btnLogout.setVisibility(View.VISIBLE);
			btnLogout.setTextColor(getResources().getColor(R.color.white));
			btnLogout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logout();
				}
			});
		}
		

		mProgressView = findViewById(R.id.progressView);
		
		mNameEditText = findViewById(R.id.nameEditText);
		mNameStoreEditText = findViewById(R.id.nameStoreEditText);
		mEmailEditText = findViewById(R.id.emailEditText);
		mPhoneEditText = findViewById(R.id.phoneEditText);
		mLineIDEditText = findViewById(R.id.lineIDEditText);
		mAddressEditText = findViewById(R.id.addressEditText);
		mProvincSpinner = findViewById(R.id.provincSpinner);
		mAmphurSpinner = findViewById(R.id.amphurSpinner);
		mGpsTextView = findViewById(R.id.gpsTextView);
		mTimeOpenEditText = findViewById(R.id.timeOpenEditText);
		mTimeCloseEditText = findViewById(R.id.timeCloseEditText);
		mDateRadioGroup= findViewById(R.id.dateRadioGroup);
		mDayOffLayouat= findViewById(R.id.layout_day_off);
		mMondayCheckBox = findViewById(R.id.mondayCheckBox);
		mTuesdayCheckBox = findViewById(R.id.tuesdayCheckBox);
		mWednesdayCheckBox = findViewById(R.id.wednesdayCheckBox);
		mThursdayCheckBox = findViewById(R.id.thursdayCheckBox);
		mFridayCheckBox = findViewById(R.id.fridayCheckBox);
		mSaturdayCheckBox = findViewById(R.id.saturdayCheckBox);
		mSundayCheckBox = findViewById(R.id.sundayCheckBox);
		mOfficialHolidaysCheckBox = findViewById(R.id.officialHolidaysCheckBox);

		ImageView mChooseFileButton = findViewById(R.id.btn_choose_file);
		Button mRegisButton = findViewById(R.id.btn_regis);
		
		mImageUpload = findViewById(R.id.image_file_upload);


		// This activity handles all these clicks in onClick, which switches on the view id.
		mGpsTextView.setOnClickListener(this);
		mTimeOpenEditText.setOnClickListener(this);
		mTimeCloseEditText.setOnClickListener(this);
		mRegisButton.setOnClickListener(this);
		mChooseFileButton.setOnClickListener(this);


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the keyboard is hidden again when the activity returns from the
		// map, a picker or the crop screen.
		hideKeyboard();
	}

	private void hideKeyboard() {
		// Focus moves to the name field first. The hide request is then posted 100 ms later on
		// that view, so it runs after the current pass of the UI thread, using that field's window
		// token.
		mNameEditText.requestFocus();
		mNameEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) StoreEditProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mNameEditText.getApplicationWindowToken(), 0);
			}
		}, 100);
	}


	private void showsError(String detail) {
		// Needs a view with id container in the layout. The Snackbar attaches there.
		Snackbar.make(findViewById(R.id.container), detail, Snackbar.LENGTH_LONG).show();
	}
	
	private void setUpSpinner() {

		mProvincAdapter = new ArrayAdapter<String>(StoreEditProfileActivity.this, R.layout.spinner_item);
		mProvincSpinner.setAdapter(mProvincAdapter);
		mProvincSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A user change resets both ids, empties the amphur spinner down to its
				// placeholder, and fetches amphurs only for a real province. Position 0 (the
				// placeholder) leaves mProvinc empty, and validation then rejects it.
				if(!isLoadDef) {
					mProvinc = "";
					mAmphur = "";
					
					mAmphurList.clear();
					reloadAmphurSpinner();
					
					if(mProvinceList.size()>0){
						if (position>0) {
							// Spinner position p maps to list index p - 1. For example, position 3
							// is mProvinceList.get(2).
							ProvinceBean.DataEntity bean = mProvinceList.get(position-1);
							 mProvinc = bean.getProvince_id() ;
							 // The empty second argument means no amphur is preselected when the
							 // list arrives.
							 new getAmphurAsyncTask().execute(mProvinc,"");
						}
					}
				}else {
					isLoadDef = false;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				
			}
		});


		mAmphurAdapter = new ArrayAdapter<String>(StoreEditProfileActivity.this, R.layout.spinner_item);
		mAmphurSpinner.setAdapter(mAmphurAdapter);
		mAmphurSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Reset first, so the placeholder or an empty list leaves mAmphur blank and
				// checkDataUpload reports the missing amphur.
				mAmphur = "";
				if(mAmphurList.size()>0){
					
					if (position>0) {
						AmphurBean.DataEntity bean = mAmphurList.get(position-1);
						mAmphur = bean.getAmphur_id() ;
					}	
				}
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	/**
	 * Rebuilds the adapter from scratch with the placeholder first, so the spinner positions stay
	 * one ahead of mProvinceList indices.
	 */
	private void reloadProvincSpinner() {
		mProvincAdapter.clear();
		mProvincAdapter.add(mSelectText);		
		
		for (int i = 0; i < mProvinceList.size(); i++) {

			String temp = mProvinceList.get(i).getProvince_name() ;

			mProvincAdapter.add(temp);
		}

		mProvincAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same layout as the province spinner: the placeholder is at 0 and amphur i is at i + 1.
	 */
	private void reloadAmphurSpinner() {
		mAmphurAdapter.clear();
		mAmphurAdapter.add(mSelectText);		
		
		for (int i = 0; i < mAmphurList.size(); i++) {
			String temp = mAmphurList.get(i).getAmphur_name() ;
			mAmphurAdapter.add(temp);
		}

		mAmphurAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns "OK" when the account list is non-empty, "NOT" when it is empty, the server's
	 * exception text when success is not 1, and null on any thrown error. onPostExecute shows a
	 * no-connection message for null and shows any other non-OK string as it is in a dialog.
	 */
	public class getProfileAsyncTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressView.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... params) {

			try {
				OkHttpClient client = new OkHttpClient();
				RequestBody body = new FormBody.Builder()
						.add("seller_id", params[0])
						.add("token", "YOUR_API_TOKEN")
						.build();
				Request request = new Request.Builder()
						.url(ServerUrl.of("https://shop-backend.example/api/v1/user/get_account"))
						.post(body)
						.build();
				Response response = client.newCall(request).execute();
				String json = response.body().string();
				GetAccountBean parsedJson = gson.fromJson(json, GetAccountBean.class);
				// String.valueOf makes the comparison with "1" work whatever type the success
				// field has.
				String success = String.valueOf(parsedJson.getSuccess());

				if (success.equals("1")) {
					List<GetAccountBean.DataEntity> list = parsedJson.getData();
					if (list.size() > 0) {

						// This runs on the background thread. setView reads the list only after
						// onPostExecute runs on the UI thread.
						SellerProfileList.addAll(list);

						return "OK";
					}else {
						return "NOT";
					}
				}else {
					return parsedJson.getException().toString();
				}
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressView.setVisibility(View.GONE);
			if(result != null) {
				if(result.equals("OK")) {
					setView();
				}else {
					Utils.showNoHeaderAlertDialog(result, StoreEditProfileActivity.this, true);
				}
			}else {
				String message = getString(R.string.no_connect_desc);
				Utils.showNoHeaderAlertDialog(message, StoreEditProfileActivity.this, true);
			}
		
		}

	}
	
	/**
	 * isLoadDef is raised before the saved province is restored, so the selection made by
	 * getProvinceAsyncTask does not wipe mAmphur or start a second amphur fetch.
	 */
	private void setView() {
		isLoadDef = true;
		if(SellerProfileList.size()>0){
			GetAccountBean.DataEntity bean = SellerProfileList.get(0);
			
			Glide.with(this)
			.load(bean.getPath_logo())
			.centerCrop()
			.placeholder(R.drawable.default_image)
			.crossFade()
			.into(mImageUpload);	

			@SuppressWarnings("unused")
			String sellerCode = bean.getSeller_code();
			mName = bean.getFullname();
			mNameStore = bean.getStorename();
			mEmail = bean.getEmail();
			mPhone = bean.getPhone();
			mLineID = bean.getLine_id();
			mAddress = bean.getAddress();
			mProvinc = bean.getProvince();
			mAmphur = bean.getAmphur();
			latitudeSet = bean.getLatitude();
			longitudeSet = bean.getLongitude();
			mTimeOpen = bean.getTime_open();
			mTimeClose = bean.getTime_close();

			// Both fetches use the saved province id. The province task restores the province
			// selection, and the amphur task loads that province's amphurs and restores the saved
			// amphur.
			new getProvinceAsyncTask().execute(mProvinc,"");
			new getAmphurAsyncTask().execute(mProvinc,mAmphur);

			mNameEditText.setText(mName);
			mNameStoreEditText.setText(mNameStore);
			mEmailEditText.setText(mEmail);
			mPhoneEditText.setText(mPhone);
			mLineIDEditText.setText(mLineID);
			mAddressEditText.setText(mAddress);
			// The GPS text is "latitude,longitude". checkDataUpload and the GPS click handler
			// split it on the comma, so that form must be kept.
			mGpsTextView.setText("");
			mTimeOpenEditText.setText(mTimeOpen);
			mTimeCloseEditText.setText(mTimeClose);
			mGpsTextView.setText(latitudeSet+","+longitudeSet);
			
			
			isMonday =false;
			// An empty holiday status is treated as 0 (open every day). Any other value must parse
			// as an integer, or parseInt throws.
			if(bean.getStatus_holiday().equals("")) {
				idexDay = 0;
			}else {
				idexDay = Integer.parseInt(bean.getStatus_holiday());
			}
			
			if(idexDay==0) {
				mDateRadioGroup.check(R.id.openAllCheckBox);
				mDayOffLayouat.setVisibility(View.GONE);
			}else if(idexDay==1) {
				

				// Each entry is a day code, trimmed first. For example, [" 0", "6"] checks Monday
				// and Sunday. Codes outside 0 to 7 are ignored.
				List<String> item = bean.getDate_holiday();

				for (int i = 0; i < item.size(); i++) {
					String  holidays = item.get(i).trim();

					if (holidays.equals("0")) {
						isMonday = true;
					} else if (holidays.equals("1")) {
						isTuesday = true;
					} else if (holidays.equals("2")) {
						isWednesday = true;
					} else if (holidays.equals("3")) {
						isThursday = true;
					} else if (holidays.equals("4")) {
						isFriday = true;
					} else if (holidays.equals("5")) {
						isSaturday = true;
					} else if (holidays.equals("6")) {
						isSunday = true;
					} else if (holidays.equals("7")) {
						isOfficialHolidays = true;
					}
				}


				mDateRadioGroup.check(R.id.closeDayCheckBox);
				mDayOffLayouat.setVisibility(View.VISIBLE);
			}
				
			// The checkboxes are set from the fields in every mode. In open-all mode their layout
			// stays hidden.
			mMondayCheckBox.setChecked(isMonday);
			mTuesdayCheckBox.setChecked(isTuesday);
			mWednesdayCheckBox.setChecked(isWednesday);
			mThursdayCheckBox.setChecked(isThursday);
			mFridayCheckBox.setChecked(isFriday);
			mSaturdayCheckBox.setChecked(isSaturday);
			mSundayCheckBox.setChecked(isSunday);
			mOfficialHolidaysCheckBox.setChecked(isOfficialHolidays);	


		}
	}

	private void uploadImage() {
		if (Utils.isOnline(this)) {
			// The last two arguments are not read by SendHttpRequestTask. Only params[0], the URL,
			// is used.
			new SendHttpRequestTask().execute(ServerUrl.of("https://shop-backend.example/api/v1/store/update"),"savePhoto", "PHOTOGRAPH");
		} else {
			// no internet
			String txt = getString(R.string.no_network_desc);
			Utils.showNoHeaderAlertDialog(txt, StoreEditProfileActivity.this, false);
		}
	}


	// Sends the edited profile and, if one was picked, the new logo
	private class SendHttpRequestTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			
			try {

				// Bitmap to byte[]
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The cropped logo from onActivityResult, if one was picked. When it is null, the
				// stream stays empty and no file part is added.
				if(bitmap != null) {
					// PNG is lossless, so the quality argument of 0 does not lower the quality.
					bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
				}
				
				// HttpClient
				HttpClient client = new HttpClient(url);
				// The multipart session must be opened before any parts are added and closed with
				// finishMultipart before the response is read.
				client.connectForMultipart();	

				client.addFormPart("seller_id", sellerID);
				client.addFormPart("fullname", mName);
				client.addFormPart("storename", mNameStore);
				client.addFormPart("email", mEmail);
				client.addFormPart("phone", mPhone);
				client.addFormPart("line_id", mLineID);
				client.addFormPart("address", mAddress);
				client.addFormPart("province", mProvinc);
				client.addFormPart("amphur", mAmphur);
				client.addFormPart("latitude",latitudeSet);
				client.addFormPart("longitude",longitudeSet);
				client.addFormPart("time_open",mTimeOpen);
				client.addFormPart("time_close",mTimeClose);
				// The mode index and the day-code list from checkDataUpload. In open-all mode the
				// list is empty and is sent as "[]".
				client.addFormPart("holiday", idexDay+"");
				client.addFormPart("list_holiday", idexHolidays.toString());

				if(bitmap != null) {
					// The file part is named by Utils.getFormattedDate(), not by the source file
					// name.
					client.addFilePart("file_upload", Utils.getFormattedDate(), stream.toByteArray());
				}

				client.finishMultipart();


				// Result
				String json = client.getResponse();
				JSONObject obj = new JSONObject(json);
				UploadProfileBean parsedJson = gson.fromJson(obj.toString(), UploadProfileBean.class);

				String success  = String.valueOf(parsedJson.getSuccess());

				if(success.equals("1")) {

					List<UploadProfileBean.DataEntity> list = parsedJson.getData();
					if(list.size()>0) {
						String pathLogo = list.get(0).getPath_logo();

						// The stored store name and logo path feed the header on this and other
						// screens. An empty logo path keeps the previous stored logo.
						GlobalConstant.setPreData("KEY_STORENAME",list.get(0).getStorename(),StoreEditProfileActivity.this);

						if(!pathLogo.equals("")) {
						GlobalConstant.setPreData("KEY_PATH_LOGO",pathLogo,StoreEditProfileActivity.this);
						}

						// When success is 1 but the data list is empty, control falls through to
						// return null. The user then sees the no-connection message.
						return "OK";
					}

				}else {
						return parsedJson.getException().toString();
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressView.setVisibility(View.GONE);

			if(result != null) {
				if(result.equals("OK")) {
					Utils.showNoHeaderAlertDialog(getString(R.string.success_edit_profile), StoreEditProfileActivity.this, false);

					// The "LOGIN" broadcast tells any registered receiver that the account data
					// changed.
					Intent intent = new Intent("LOGIN");
					intent.putExtra("TYPE", "");
					sendBroadcast(intent);
				}else {
					Utils.showNoHeaderAlertDialog(result, StoreEditProfileActivity.this, false);
				}

			}else {
				Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StoreEditProfileActivity.this, false);
			}



		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
		}
		
	}
	
	public void onTimeOpenClicked(View v) { 
		 TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() { 
			 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			  mDateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay); 
			  mDateAndTime.set(Calendar.MINUTE, minute); 
			  
			  // Shown as "HH.mm" with zero padding. For example, 9:05 becomes "09.05".
			  mTimeOpenEditText.setText(setZeroTime(hourOfDay)+"."+setZeroTime(minute));
			 } 
		}; 
	 new TimePickerDialog(StoreEditProfileActivity.this, 
	 t, 
	 mDateAndTime.get(Calendar.HOUR_OF_DAY), 
	 mDateAndTime.get(Calendar.MINUTE), 
	 true).show(); 
	 
	} 
	
	public void onTimeCloseClicked(View v) { 
		 TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() { 
		  public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
		   mDateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay); 
		   mDateAndTime.set(Calendar.MINUTE, minute); 
		   
		   mTimeCloseEditText.setText(setZeroTime(hourOfDay)+"."+setZeroTime(minute));
		   
		 } 
		}; 
		 new TimePickerDialog(StoreEditProfileActivity.this, 
		 t, 
		 mDateAndTime.get(Calendar.HOUR_OF_DAY), 
		 mDateAndTime.get(Calendar.MINUTE), 
		 true).show(); 
		} 
	
	/**
	 * Pads single digits only. 7 gives "07" and 14 gives "14". Negative values are not padded.
	 */
	private String setZeroTime(int input) {
		String getVal = ""+input;
	    if(input < 10){
	    	 getVal = "0"+input;
	    }
	   return getVal;
	}
	
	/**
	 * The 1:1 ratio makes every cropped logo square. The result comes back through
	 * onActivityResult with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
	 */
	private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setAspectRatio(1, 1)
				.setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

	@Override
		protected void onActivityResult(int requestCode, int resultCode,
										Intent imageReturnedIntent) {

		//AddMap =====
		if (requestCode == GlobalConstant.ACTIVITY_MAP) {
			// The map screen returns the coordinates as extras, which are written back in the same
			// "latitude,longitude" form that setView uses.
			if (resultCode == RESULT_OK) {
				String latitude = imageReturnedIntent.getExtras().getString("LATITUDE_BACK");
				String longitude = imageReturnedIntent.getExtras().getString("LONGITUDE_BACK");

				mGpsTextView.setText(latitude+","+longitude);
			}
		}else if (resultCode == RESULT_OK && requestCode == GlobalConstant.GALLERY_PICTURE) {
            if (imageReturnedIntent != null) {
                // Both the gallery and camera paths pass through the crop screen. Only the crop
                // result sets bitmap.
                startCropImageActivity(imageReturnedIntent.getData());
            } else {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == GlobalConstant.CAMERA_REQUEST) {

			// temp.jpg is the file the camera intent was told to write in startUploadDialog.
			File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "temp.jpg");

			if (!imageFile.exists()) {
                Toast.makeText(this, "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }

            startCropImageActivity(Uri.fromFile(imageFile));

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                     bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);

                    int width = bitmap.getWidth();
					int height = bitmap.getHeight();

					// limit the uploaded image to 640 px
					if (width > 640 || height > 640) {
						bitmap = scaleDown(bitmap, 640, true);
					}

					mImageUpload.setImageBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
	}
	
	 /**
	  * Reads every widget into the public fields, validates them in a fixed order and shows only
	  * the first error found. Only when all checks pass does it build idexHolidays and call
	  * uploadImage.
	  */
	 private void checkDataUpload() {
			
			mName = mNameEditText.getText().toString().trim();
			mNameStore = mNameStoreEditText.getText().toString().trim();
			mEmail = mEmailEditText.getText().toString().trim();
			mPhone = mPhoneEditText.getText().toString().trim();
			mLineID = mLineIDEditText.getText().toString().trim();
			mAddress = mAddressEditText.getText().toString().trim();
			mGps = mGpsTextView.getText().toString().trim();
			latitudeSet = "";
			longitudeSet = "";

			if(mGps.equals("")) {
				latitudeSet = "";
				longitudeSet = "";
			}else {
				// "13.75,100.5" gives latitude "13.75" and longitude "100.5". Text without a comma
				// makes items[1] throw.
				String[] items = mGps.split(",");
				latitudeSet = items[0];
				longitudeSet = items[1];
			}
			mTimeOpen = mTimeOpenEditText.getText().toString().trim();
			mTimeClose = mTimeCloseEditText.getText().toString().trim();
			
			int selectedId=mDateRadioGroup.getCheckedRadioButtonId();
			View radioButton = mDateRadioGroup.findViewById(selectedId);
			// The mode comes from the checked button's position among the group's children. The
			// checks below accept only indices 0 and 1.
			idexDay = mDateRadioGroup.indexOfChild(radioButton);

			isMonday = mMondayCheckBox.isChecked();
			isTuesday = mTuesdayCheckBox.isChecked();
			isWednesday = mWednesdayCheckBox.isChecked();
			isThursday = mThursdayCheckBox.isChecked();
			isFriday = mFridayCheckBox.isChecked();
			isSaturday = mSaturdayCheckBox.isChecked();
			isSunday = mSundayCheckBox.isChecked();
			isOfficialHolidays = mOfficialHolidaysCheckBox.isChecked();
			
			
			if(mName.equals("")){
				String message = getString(R.string.error_message_name);
				showsError(message);
				mNameEditText.requestFocus();
		
			}else if(mNameStore.equals("")){
				String message = getString(R.string.error_message_name_store);				
				showsError(message);
				mNameStoreEditText.requestFocus();
				
			}else if(mEmail.equals("")){
				String message = getString(R.string.error_message_email);			
				showsError(message);
				mEmailEditText.requestFocus();
				
			}else if(mPhone.equals("")){
				String message = getString(R.string.error_message_phone_number);			
				showsError(message);
				mPhoneEditText.requestFocus();
				
			}else if(mPhone.length()<=8 || mPhone.length()>10){
				String message = getString(R.string.error_message_phone_number_max);			
				showsError(message);
				mPhoneEditText.requestFocus();
				
			}else if(mAddress.equals("")){
				String message = getString(R.string.error_message_address);				
				showsError(message);
				mAddressEditText.requestFocus();
				
			}else if(mProvinc.equals("")){
				String message = getString(R.string.error_message_provinc);				
				showsError(message);
			}else if(mAmphur.equals("")){
				String message = getString(R.string.error_message_amphur_reg);				
				showsError(message);
			}else if(latitudeSet.equals("") || longitudeSet.equals("")){
				String message = getString(R.string.error_message_gps);				
				showsError(message);
			}else if(mTimeOpen.equals("")){
				String message = getString(R.string.error_message_time_open);				
				showsError(message);
			}else if(mTimeClose.equals("")){
				String message = getString(R.string.error_message_time_close);	
				showsError(message);
			}else {

				if(idexDay==0 || idexDay==1) {
					
					if(idexDay==1) {
						// Closed-day mode needs at least one box checked. The "all seven" check
						// below ignores official holidays, so a store cannot be closed on every
						// weekday.
						if(isMonday==false && isTuesday==false && isWednesday==false && isThursday==false &&
								isFriday==false && isSaturday==false && isSunday==false && isOfficialHolidays==false) {
							showsError( getString(R.string.error_message_day_1) );
							return;
						}
						if(isMonday==true && isTuesday==true && isWednesday==true && isThursday==true
								&& isFriday==true && isSaturday==true && isSunday==true){
							showsError( getString(R.string.error_message_day_7) );
							return;
						}
					}
						
				}else {
					showsError( getString(R.string.error_message_day) );
					return;
				}
				
				// Cleared first so codes from an earlier save attempt are not sent again. Codes
				// are added in weekday order with official holidays last.
				idexHolidays.clear();
				
				if(idexDay!=0) {
					if(isMonday) {
						idexHolidays.add("0");
					}
					if(isTuesday) {
						idexHolidays.add("1");
					}
					if(isWednesday) {
						idexHolidays.add("2");
					}
					if(isThursday) {
						idexHolidays.add("3");
					}
					if(isFriday) {
						idexHolidays.add("4");
					}
					if(isSaturday) {
						idexHolidays.add("5");
					}
					if(isSunday) {
						idexHolidays.add("6");
					}
					if(isOfficialHolidays) {
						idexHolidays.add("7");
					}
				}

				uploadImage();
			}

		}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_choose_file:
				startUploadDialog();
				break;

			case R.id.btn_regis:
				// The keyboard is hidden before validation, so an error Snackbar is not covered by
				// it.
				hideKeyboard();
				checkDataUpload();
				break;
			case R.id.gpsTextView:
				// The current coordinates, or empty strings if none are set, are passed to
				// MapActivity as its starting point. The "PROFILE" page tag goes with them.
				String text = mGpsTextView.getText().toString().trim();
				String latitude = "";
				String longitude ="";

				if (text.equals("")) {
					latitude = "";
					longitude = "";
				} else {
					String[] items = text.split(",");
					latitude = items[0];
					longitude = items[1];
				}

				Intent intent = new Intent(this, MapActivity.class);
				intent.putExtra("PAGE", "PROFILE");
				intent.putExtra("LATITUDE", latitude);
				intent.putExtra("LONGITUDE", longitude);
				startActivityForResult(intent, GlobalConstant.ACTIVITY_MAP);
				break;

			case  R.id.timeOpenEditText :
				onTimeOpenClicked(view);
				break;
			case  R.id.timeCloseEditText :
				onTimeCloseClicked(view);
				break;
		}
	}

	/**
	 * Reuses the generic confirm layout. Its OK button becomes "gallery" and its cancel button
	 * becomes "camera", and each one dismisses the dialog after starting its activity.
	 */
	public void startUploadDialog() {

		//Initiate Dialog Set Default
		final Dialog warningDialog = new Dialog(this, R.style.ThemeDialogCustom);
		warningDialog.setCancelable(true);
		warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		warningDialog.setContentView(R.layout.dialog_confirm);

		TextView title = warningDialog.findViewById(R.id.headerTextView);
		TextView message = warningDialog.findViewById(R.id.detailTextView);
		Button btnpickFromGallery = warningDialog.findViewById(R.id.ok_button);
		Button btnPickFromCamera = warningDialog.findViewById(R.id.cancel_button);

		title.setVisibility(View.GONE);
		message.setText(getString(R.string.home_dialog_desc_image_pick_option));
		btnpickFromGallery.setText(getString(R.string.home_dialog_pick_from_gallery));
		btnPickFromCamera.setText(getString(R.string.home_dialog_pick_from_camera));

		btnpickFromGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, GlobalConstant.GALLERY_PICTURE);
				warningDialog.dismiss();
			}
		});

		btnPickFromCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to temp.jpg in the app's external Downloads folder through a
				// FileProvider URI. The authority must match the registered provider, and
				// onActivityResult reads the same file.
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(StoreEditProfileActivity.this, getPackageName() + ".fileprovider", new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "temp.jpg")));
				imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(imageCaptureIntent, GlobalConstant.CAMERA_REQUEST);
				warningDialog.dismiss();
			}
		});

		//Finally Show
		warningDialog.show();
	}
	
	
	
	/**
	 * params[0] is the province id to preselect, or "" for none. The request itself sends no
	 * fields.
	 */
	public class getProvinceAsyncTask extends
			AsyncTask<String, Void, String> {
		private String mParams[];
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressView.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... params) {
			this.mParams = params;
			try {
				OkHttpClient client = new OkHttpClient();
				RequestBody body = new FormBody.Builder()
						.build();
				Request request = new Request.Builder()
						.url(ServerUrl.of("https://shop-backend.example/api/v1/province"))
						.post(body)
						.build();
				Response response = client.newCall(request).execute();
				String json = response.body().string();
				ProvinceBean parsedJson = gson.fromJson(json, ProvinceBean.class);
				String success = String.valueOf(parsedJson.getSuccess());

				if (success.equals("1")) {
					List<ProvinceBean.DataEntity>list = parsedJson.getData();
					if (list.size() > 0) {
						
						// The list is replaced only when the server returns a non-empty list. On
						// any failure the previous entries stay.
						mProvinceList.clear();	
						mProvinceList.addAll(list);	
						
						return "OK";
					}else {
						return "NOT";
					}
				}else {
					return parsedJson.getException().toString();
				}
			} catch (Exception e) {
				return null;
			
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressView.setVisibility(View.GONE);
			// The spinner is rebuilt on every outcome, so at least the placeholder is always
			// shown.
			reloadProvincSpinner();
			if(result != null) {
		
				if(result.equals("OK")  && !mParams[0].equals("")) {
					
					for (int i = 0; i < mProvinceList.size(); i++) {
						if(mProvinceList.get(i).getProvince_id().equals(mParams[0])){					
							// i + 1 skips the placeholder. With isLoadDef raised by setView, the
							// listener treats this selection as a restore and leaves mAmphur
							// unchanged.
							mProvincSpinner.setSelection(i+1);
							break;
						}
					}

				}
				
			}
		}

	}
	
	
	/**
	 * params[0] is the province id sent as province_id. params[1] is the amphur id to preselect,
	 * or "" for none.
	 */
	public class getAmphurAsyncTask extends
			AsyncTask<String, Void, String> {
			private String mParams[];
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressView.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... params) {
			this.mParams = params;
			try {
				OkHttpClient client = new OkHttpClient();
				RequestBody body = new FormBody.Builder()
						.add("province_id", params[0])
						.build();
				Request request = new Request.Builder()
						.url(ServerUrl.of("https://shop-backend.example/api/v1/amphur"))
						.post(body)
						.build();
				Response response = client.newCall(request).execute();
				String json = response.body().string();
				AmphurBean parsedJson = gson.fromJson(json, AmphurBean.class);
				String success = String.valueOf(parsedJson.getSuccess());

				if (success.equals("1")) {
					List<AmphurBean.DataEntity>list = parsedJson.getData();
					if (list.size() > 0) {
						
						mAmphurList.clear();	
						mAmphurList.addAll(list);	
						
						return "OK";
					}else {
						return "NOT";
					}
				}else {
					return parsedJson.getException().toString();
				}
			} catch (Exception e) {
				return null;
			
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressView.setVisibility(View.GONE);
			reloadAmphurSpinner();
			if(result != null) {
		
				// Preselection only happens when an id was passed, as setView does. User-driven
				// fetches pass "", so the spinner stays on the placeholder.
				if(result.equals("OK")  && !mParams[1].equals("")) {
										
					for (int i = 0; i < mAmphurList.size(); i++) {
						if(mAmphurList.get(i).getAmphur_id().equals(mParams[1])){					
							mAmphurSpinner.setSelection(i+1);
							break;
						}
					}
	
						
					
				}
				
			}
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void setVisibleOption(int mode, boolean isChanged) {}
	/**
	 * Shows a confirm dialog. Confirming clears the "register" preference store and blanks the
	 * stored login keys, then either restarts SiamGoldActivity or broadcasts "LOGOUT", and finally
	 * marks KEY_LOGOUT and closes this screen.
	 */
	public void Logout() {

		// Destroy
		if (dialogConfirmDelete != null) {
			// An earlier dialog is dismissed before a new one replaces it, so repeated taps do not
			// stack dialogs.
			try {
				dialogConfirmDelete.dismiss();
				dialogConfirmDelete = null;
			} catch (Exception e) {

			}
		}

		dialogConfirmDelete = new Dialog(this,
				R.style.ThemeDialogCustom);
		dialogConfirmDelete.setCancelable(true);
		dialogConfirmDelete.setCanceledOnTouchOutside(true);
		dialogConfirmDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogConfirmDelete.setContentView(R.layout.dialog_confirm_delete);

		Button btnOk = dialogConfirmDelete
				.findViewById(R.id.ok_button);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// preference
				EasyPreference.with(StoreEditProfileActivity.this, "register")
						.clearAll()
						.save();

				GlobalConstant.setPreData("KEY_SELLER_ID", "", StoreEditProfileActivity.this);
				GlobalConstant.setPreData("KEY_SELLER_CODE", "", StoreEditProfileActivity.this);
				GlobalConstant.setPreData("KEY_STORENAME", "", StoreEditProfileActivity.this);
				GlobalConstant.setPreData("KEY_EMAIL", "", StoreEditProfileActivity.this);
				GlobalConstant.setPreData("KEY_PATH_LOGO", "", StoreEditProfileActivity.this);
				GlobalConstant.setPreData("KEY_COUNT_PRODUCTS", "", StoreEditProfileActivity.this);


				String showGuide = GlobalConstant.getPrefData("", StoreEditProfileActivity.this);

				// When the preference read just above is "true", the guide flag is set to "pass"
				// and SiamGoldActivity is brought to the top. Otherwise listeners are told through
				// the "LOGOUT" broadcast.
				if(showGuide.equals("true")){
					GlobalConstant.setPreData("", "", StoreEditProfileActivity.this);
					GlobalConstant.setPreData("KEY_SHOW_GUIDE", "pass", StoreEditProfileActivity.this);
					Intent intent = new Intent(StoreEditProfileActivity.this, SiamGoldActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					StoreEditProfileActivity.this.startActivity(intent);

				} else {
					Intent intent = new Intent("LOGOUT");
					intent.putExtra("TYPE", "");
					sendBroadcast(intent);
				}

				GlobalConstant.setPreData("KEY_LOGOUT", "true", StoreEditProfileActivity.this);

				dialogConfirmDelete.dismiss();
				finish();
			}

		});

		Button btnCancel = dialogConfirmDelete
				.findViewById(R.id.cancel_button);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogConfirmDelete.dismiss();
			}

		});

		dialogConfirmDelete.show();
	}
}
