/*
 * Fills a promotion form and sends it to the server. onCreate picks the mode from TYPE; in edit
 * mode it copies the chosen list entry into the fields and keeps it in mPromotion, whose nullness
 * later picks the endpoint and decides whether promotion_id is sent. A gallery pick is decoded
 * into bitmap and held until save. Save validates the fields, checks the network and runs
 * SaveAsyncTask behind a progress overlay. The task's result string then chooses between closing
 * the screen and showing a dialog.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.PromotionDetailBean;
import com.lanvenix.android.siamgold.uplodimage.HttpClient;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Adds a promotion (TYPE "ADD") or edits the one at POSITION of
 * DataFactory.mPromotionManagementList (TYPE "EDIT"): title, detail and a photo from the gallery.
 * A save broadcasts "EDIT_PROMOTION", which reloads the management list.
 */
public class StoreEditPromotionActivity extends AppCompatActivity {

    private EditText mTitleEditText;
    private EditText mDetailEditText;
    private ImageView mImageUpload;
    private RelativeLayout mProgressView;
    /**
     * Null until a picture is picked and decoded; while null, no file part is sent.
     */
    private Bitmap bitmap;
    /**
     * Null in add mode; non-null selects the edit endpoint and adds promotion_id.
     */
    private PromotionDetailBean.DataEntity mPromotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_edit_promotion);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView header = findViewById(R.id.text_header);

        mTitleEditText = findViewById(R.id.titleEditText);
        mDetailEditText = findViewById(R.id.detailEditText);
        mImageUpload = findViewById(R.id.image_file_upload);
        mProgressView = findViewById(R.id.progressView);
        // The overlay stays hidden until a save is running.
        mProgressView.setVisibility(View.GONE);

        if ("EDIT".equals(getIntent().getStringExtra("TYPE"))) {
            header.setText(getString(R.string.title_activity_store_edit_promotion));
            // POSITION defaults to 0; the entry is read from the shared static list as it stands
            // when this screen opens.
            mPromotion = DataFactory.mPromotionManagementList.get(getIntent().getIntExtra("POSITION", 0));
            mTitleEditText.setText(mPromotion.getShort_title());
            mDetailEditText.setText(mPromotion.getDetail());
            Glide.with(this).load(mPromotion.getPath_photo()).fitCenter().placeholder(R.drawable.default_image).into(mImageUpload);
        } else {
            header.setText(getString(R.string.title_activity_store_add_promotion));
        }

        findViewById(R.id.btn_choose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code returns in onActivityResult, which ignores any other code.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GlobalConstant.GALLERY_PICTURE);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result keeps the previous bitmap and preview.
        if (requestCode == GlobalConstant.GALLERY_PICTURE && resultCode == RESULT_OK && data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // Images no larger than 640 on both sides are kept as decoded; larger ones go
                // through scaleDown with 640 as the limit.
                if (bitmap.getWidth() > 640 || bitmap.getHeight() > 640) {
                    bitmap = StoreEditProfileActivity.scaleDown(bitmap, 640, true);
                }
                mImageUpload.setImageBitmap(bitmap);
            } catch (Exception e) {
                // On a decode failure no file will be sent, and the preview keeps whatever image
                // it had before.
                bitmap = null;
            }
        }
    }

    private void checkData() {
        String title = mTitleEditText.getText().toString().trim();
        String detail = mDetailEditText.getText().toString().trim();
        // Title is checked first, so only one error shows at a time.
        if (title.equals("")) {
            mTitleEditText.setError(getString(R.string.error_message_promotion_title));
        } else if (detail.equals("")) {
            mDetailEditText.setError(getString(R.string.error_message_promotion_detail));
        } else if (Utils.isOnline(this)) {
            // The trimmed title and detail arrive as params[0] and params[1].
            new SaveAsyncTask().execute(title, detail);
        } else {
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    /** Sends the promotion to promotions/add or promotions/edit as multipart; answers "OK", the refusal, or null. */
    private class SaveAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new HttpClient(ServerUrl.of(mPromotion == null
                        ? "https://store.example/api/v1/promotions/add"
                        : "https://store.example/api/v1/promotions/edit"));
                // The client calls run in this order: open the multipart connection, add the form
                // and file parts, finish, then read the response.
                client.connectForMultipart();
                client.addFormPart("seller_id", GlobalConstant.getPrefData("KEY_SELLER_ID", StoreEditPromotionActivity.this));
                if (mPromotion != null) {
                    client.addFormPart("promotion_id", mPromotion.getPromotion_id());
                }
                client.addFormPart("short_title", params[0]);
                client.addFormPart("detail", params[1]);
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality argument of 0 for it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    // The upload's file name comes from Utils.getFormattedDate().
                    client.addFilePart("file_upload", Utils.getFormattedDate(), stream.toByteArray());
                }
                client.finishMultipart();
                JSONObject json = new JSONObject(client.getResponse());
                // success == 1 maps to "OK"; anything else returns the server's exception text, or
                // "" when it is absent.
                return json.optInt("success") == 1 ? "OK" : json.optString("exception");
            } catch (Exception e) {
                // Any exception becomes null, which onPostExecute shows as the no-connection
                // dialog.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressView.setVisibility(View.GONE);
            if (result == null) {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StoreEditPromotionActivity.this, false);
            } else if (result.equals("OK")) {
                // Broadcast before finishing so the management list can reload while this screen
                // closes.
                sendBroadcast(new Intent("EDIT_PROMOTION"));
                finish();
            } else {
                Utils.showNoHeaderAlertDialog(result, StoreEditPromotionActivity.this, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
