/*
 * Serves both adding and editing a product, with mProduct as the switch: it is set only when the
 * TYPE extra is "EDIT", and it then fills the form, selects the category, chooses the edit
 * endpoint and adds product_id to the upload. onCreate starts CategoryAsyncTask, which refills the
 * shared DataFactory.CategorySpinList and the spinner in one loop, so a spinner position indexes
 * that list in checkData. A gallery pick leaves a bitmap of at most 640 px per side, which
 * SaveAsyncTask sends as a PNG part only when set. On success the save broadcasts and closes the
 * screen.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lanvenix.android.siamgold.beans.CategoryBean;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.uplodimage.HttpClient;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Adds a product (TYPE "ADD") or edits the one at POSITION of DataFactory.mProductArrayList
 * (TYPE "EDIT"): category, name, detail, price or hidden price, and a photo from the gallery. A
 * save broadcasts "EDIT_PRODUCT", which reloads the management list.
 */
public class StoreProductEditingActivity extends AppCompatActivity {

    /**
     * Shared by every instance of this activity; Gson is thread-safe, so the background task can
     * use it.
     */
    private static final Gson gson = new Gson();

    private Spinner mCategorySpinner;
    private ArrayAdapter<String> mCategoryAdapter;
    private EditText mProductNameEditText;
    private EditText mProductDetailEditText;
    private EditText mProductPriceEditText;
    private CheckBox mShowPriceCheckBox;
    private ImageView mImageUpload;
    private RelativeLayout mProgressView;
    /**
     * The photo picked during this visit, or null; when null no file part is sent, so an edit
     * without a new pick uploads no photo.
     */
    private Bitmap bitmap;
    private CategoryDetailBean.DataEntity mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product_editing);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text_header)).setText(getIntent().getStringExtra("TEXT_HEADER"));

        mCategorySpinner = findViewById(R.id.categorySpinner);
        mProductNameEditText = findViewById(R.id.productNameEditText);
        mProductDetailEditText = findViewById(R.id.productDetailEditText);
        mProductPriceEditText = findViewById(R.id.productPriceEditText);
        mShowPriceCheckBox = findViewById(R.id.showPriceCheckBox);
        mImageUpload = findViewById(R.id.image_file_upload);
        mProgressView = findViewById(R.id.progressView);
        mCategoryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        mCategorySpinner.setAdapter(mCategoryAdapter);

        if ("EDIT".equals(getIntent().getStringExtra("TYPE"))) {
            // A missing POSITION extra falls back to 0, the first product of the shared list.
            mProduct = DataFactory.mProductArrayList.get(getIntent().getIntExtra("POSITION", 0));
            mProductNameEditText.setText(mProduct.getProduct_name());
            mProductDetailEditText.setText(mProduct.getProduct_detail());
            mProductPriceEditText.setText(mProduct.getProduct_price());
            // Only "1" checks the box; any other value, null included, leaves the price hidden.
            mShowPriceCheckBox.setChecked("1".equals(mProduct.getStatus_price()));
            Glide.with(this).load(mProduct.getProduct_photo()).fitCenter().placeholder(R.drawable.default_image).into(mImageUpload);
        } else {
            // A new product starts with its price shown, so the price check in checkData applies
            // unless the box is cleared.
            mShowPriceCheckBox.setChecked(true);
        }

        findViewById(R.id.btn_choose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GlobalConstant.GALLERY_PICTURE);
            }
        });
        Button saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });
        // The progress view is not shown here; this task only hides it when it ends.
        new CategoryAsyncTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (result not RESULT_OK) or missing data leaves the earlier bitmap and
        // preview as they were.
        if (requestCode == GlobalConstant.GALLERY_PICTURE && resultCode == RESULT_OK && data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // Only images larger than 640 on a side go through scaleDown; a 500 by 400 image
                // is kept as it is.
                if (bitmap.getWidth() > 640 || bitmap.getHeight() > 640) {
                    bitmap = StoreEditProfileActivity.scaleDown(bitmap, 640, true);
                }
                mImageUpload.setImageBitmap(bitmap);
            } catch (Exception e) {
                // A failed read drops any earlier pick, so no file part is sent, though the
                // preview still shows the last image that was set.
                bitmap = null;
            }
        }
    }

    private void checkData() {
        String name = mProductNameEditText.getText().toString().trim();
        String price = mProductPriceEditText.getText().toString().trim();
        // getSelectedItemPosition is -1 when the spinner has no items, as before categories arrive
        // or after a failed load; the range check below rejects that and any position past the
        // shared list. The category error is attached to the name field.
        int category = mCategorySpinner.getSelectedItemPosition();
        if (category < 0 || category >= DataFactory.CategorySpinList.size()) {
            mProductNameEditText.setError(getString(R.string.error_message_category));
        } else if (name.equals("")) {
            mProductNameEditText.setError(getString(R.string.error_message_product_name));
        } else if (mShowPriceCheckBox.isChecked() && !price.matches("\\d{1,9}")) {
            // A shown price is read with Integer.parseInt by the lists.
            mProductPriceEditText.setError(getString(R.string.error_message_product_price));
        } else if (Utils.isOnline(this)) {
            // The spinner position maps to CategorySpinList because the task fills both in one
            // loop. The five values fill params[0] to params[4] of SaveAsyncTask, with
            // status_price "1" for shown and "0" for hidden.
            new SaveAsyncTask().execute(DataFactory.CategorySpinList.get(category).getCategory_id(), name,
                    mProductDetailEditText.getText().toString().trim(), price, mShowPriceCheckBox.isChecked() ? "1" : "0");
        } else {
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    /** Loads the categories into the spinner, selecting the edited product's. */
    private class CategoryAsyncTask extends AsyncTask<Void, Void, CategoryBean> {

        @Override
        protected CategoryBean doInBackground(Void... voids) {
            try {
                Request request = new Request.Builder().url(ServerUrl.of("https://shop-backend.example/api/v1/categorys")).build();
                // Any network or parse error returns null, which onPostExecute reports as no
                // connection.
                return gson.fromJson(new OkHttpClient().newCall(request).execute().body().string(), CategoryBean.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CategoryBean bean) {
            mProgressView.setVisibility(View.GONE);
            if (bean == null || bean.getData() == null) {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StoreProductEditingActivity.this, false);
                return;
            }
            // The shared list is replaced, not appended, so repeated loads do not duplicate
            // categories; other screens that read CategorySpinList see the new contents.
            DataFactory.CategorySpinList.clear();
            DataFactory.CategorySpinList.addAll(bean.getData());
            mCategoryAdapter.clear();
            for (int i = 0; i < DataFactory.CategorySpinList.size(); i++) {
                mCategoryAdapter.add(DataFactory.CategorySpinList.get(i).getCategory_name());
                // The spinner selects the category whose id equals the product's; when nothing
                // matches, no selection call is made.
                if (mProduct != null && DataFactory.CategorySpinList.get(i).getCategory_id().equals(mProduct.getCategory_id())) {
                    mCategorySpinner.setSelection(i);
                }
            }
        }
    }

    /** Sends the product to products/add or products/edit as multipart; answers "OK", the refusal, or null. */
    private class SaveAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A null mProduct chooses the add endpoint and omits product_id; a set one chooses
                // the edit endpoint.
                HttpClient client = new HttpClient(ServerUrl.of(mProduct == null
                        ? "https://shop-backend.example/api/v1/products/add"
                        : "https://shop-backend.example/api/v1/products/edit"));
                // Parts are added between connectForMultipart and finishMultipart, and getResponse
                // is read only after finishMultipart.
                client.connectForMultipart();
                // The seller id comes from the stored preference KEY_SELLER_ID, not from the
                // product.
                client.addFormPart("seller_id", GlobalConstant.getPrefData("KEY_SELLER_ID", StoreProductEditingActivity.this));
                if (mProduct != null) {
                    client.addFormPart("product_id", mProduct.getProduct_id());
                }
                client.addFormPart("category_id", params[0]);
                client.addFormPart("product_name", params[1]);
                client.addFormPart("product_detail", params[2]);
                client.addFormPart("product_price", params[3]);
                client.addFormPart("status_price", params[4]);
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless and ignores the quality argument, so 0 does not lower the
                    // image quality.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    client.addFilePart("file_upload", Utils.getFormattedDate(), stream.toByteArray());
                }
                client.finishMultipart();
                JSONObject json = new JSONObject(client.getResponse());
                // Only an explicit success of 1 gives "OK"; otherwise the result is the server's
                // exception text, or an empty string if that key is absent.
                return json.optInt("success") == 1 ? "OK" : json.optString("exception");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressView.setVisibility(View.GONE);
            if (result == null) {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StoreProductEditingActivity.this, false);
            } else if (result.equals("OK")) {
                // On a refusal or a failure, neither the broadcast nor finish() runs, so the form
                // stays open with its input.
                sendBroadcast(new Intent("EDIT_PRODUCT"));
                finish();
            } else {
                Utils.showNoHeaderAlertDialog(result, StoreProductEditingActivity.this, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving, and nothing is broadcast.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
