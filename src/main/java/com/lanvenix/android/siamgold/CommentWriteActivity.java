/*
 * Shows the replies under one comment and lets the user post a new reply together with a
 * price-trend vote. The parent comment id arrives in the launching intent. loadDataCommentReply
 * fetches that comment's topic, stores its topicId, and rebuilds the list as one header section
 * above the reply rows. Tapping send checks for text, reads the stored profile values and asks for
 * a trend through an action sheet. sentCommentWithFbId then posts everything and, on status 1,
 * clears the box and reloads the list. The string fields are shared between these steps, so a send
 * uses the topicId stored by the last successful load.
 */
package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.actionsheet.ActionSheet;
import com.lanvenix.android.siamgold.adapter.RecyclerViewCommentReplyAdapter;
import com.lanvenix.android.siamgold.adapter.SectionedCommentRecyclerViewAdapter;
import com.lanvenix.android.siamgold.beans.CommentDetailBean;
import com.lanvenix.android.siamgold.beans.CommentReplyBean;
import com.lanvenix.android.siamgold.beans.CommentReplySentBean;
import com.lanvenix.android.siamgold.beans.CommentTopicBean;
import com.lanvenix.android.siamgold.retrofit.HttpManager;
import com.lanvenix.android.siamgold.util.CMPrefUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentWriteActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = CommentWriteActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private RecyclerViewCommentReplyAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout sendOpinionBtn;
    private EditText commentEditText;

    // model
    private CommentReplyBean data;

    private List<SectionedCommentRecyclerViewAdapter.Section> sections;

    /**
     * Shared between the load, click and send steps: topicId comes from the last successful load,
     * fbCommentId from the intent, the profile fields and comment from the latest tap, and
     * trendPrice from the action sheet choice.
     */
    private String topicId, fbID, fbName, fbEmail, fbCommentId, trendPrice, gmail, comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);


        Bundle extras = getIntent().getExtras();
        // The intent must carry a string extra under this key naming the parent comment; the trim
        // calls below throw if it is absent.
        fbCommentId = extras.getString("fbID");
        extras.getInt("position");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("ความคิดเห็น");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        commentEditText = findViewById(R.id.commentEditText);
        sendOpinionBtn = findViewById(R.id.sendOpinionBtn);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        sendOpinionBtn.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        // Declares that changes to the items never resize the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        sections = new ArrayList<>();

        // Pull-to-refresh reruns the same load, and the callbacks of that load turn the spinner
        // off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // start load again
                loadDataCommentReply(fbCommentId.trim());
            }
        });

        loadDataCommentReply(fbCommentId.trim());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // ==================== load json ====================

    private void loadDataCommentReply(String fbId) {

        Call<List<CommentTopicBean>> call = HttpManager.getInstance().getService().getCommentReply("API_KEY_PLACEHOLDER", fbId);
        // Retrofit delivers these callbacks on the main thread, so views can be updated directly
        // inside them.
        call.enqueue(new Callback<List<CommentTopicBean>>() {

            @Override
            public void onResponse(Call<List<CommentTopicBean>> call, Response<List<CommentTopicBean>> response) {
                // Stopped first so the spinner ends after every response, including an empty or
                // unsuccessful one.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {

                    // A missing or empty body leaves the shown list and topicId as they were.
                    if (response.body() != null && response.body().size() > 0) {

                        // Kept for sentCommentWithFbId, which posts new replies to this topic.
                        topicId = response.body().get(0).getTopicId();

                        ArrayList<CommentDetailBean> reply_comment_list = new ArrayList<>();
                        reply_comment_list.clear();

                        // Only the first topic in the response is read, here and in the section
                        // loop below.
                        for (int i = 0; i < 1; i++) {
                            reply_comment_list.addAll(response.body().get(i).getComment());
                        }

                        ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
                        sectionPositions.clear();
                        int start = 0;
                        // Cleared so a reload replaces the old header instead of adding a second
                        // one.
                        if (sections.size() > 0) {
                            sections.clear();
                        }
                        // Each section records the flat position where its rows start; with one
                        // topic it sits at 0, so a topic with 3 replies gives a header followed by
                        // reply rows 0 to 2.
                        for (int i = 0; i < 1; i++) {
                            sections.add(new SectionedCommentRecyclerViewAdapter.Section(start, response.body().get(i)));
                            sectionPositions.add(start);
                            start += response.body().get(i).getComment().size();
                        }

                        // A fresh pair of adapters is built on every successful load and replaces
                        // the one already set on the RecyclerView, so the old rows are dropped.
                        mAdapter = new RecyclerViewCommentReplyAdapter(CommentWriteActivity.this, reply_comment_list, 0, 1);
                        mAdapter.notifyDataSetChanged();

                        // Sized to match the list, so toArray fills this array rather than
                        // allocating another.
                        SectionedCommentRecyclerViewAdapter.Section[] dummy = new SectionedCommentRecyclerViewAdapter.Section[sections.size()];
                        SectionedCommentRecyclerViewAdapter mSectionedAdapter = new SectionedCommentRecyclerViewAdapter(CommentWriteActivity.this, sectionPositions, mAdapter);
                        mSectionedAdapter.setSections(sections.toArray(dummy));

                        mRecyclerView.setAdapter(mSectionedAdapter);
                        mSectionedAdapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(CommentWriteActivity.this, "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CommentTopicBean>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(CommentWriteActivity.this, "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener.
        if (v == sendOpinionBtn) {
            comment = commentEditText.getText().toString();

            // fbID falls back to null when no profile value is stored; fbName and fbEmail fall
            // back to the given defaults.
            fbID = CMPrefUtil.getString("FB_ID", null);
            fbName = CMPrefUtil.getString("FB_NAME", "");
            fbEmail = CMPrefUtil.getString("FB_EMAIL", "user@mail.example");
            gmail = "";

            // check edit text
            if (comment.equals("")) {
                Toast.makeText(this, "กรุณาพิมพ์ความคิดเห็นก่อนคะ", Toast.LENGTH_SHORT).show();
            } else {

                // Reached for any text other than the exact empty string, so spaces alone pass.
                // The three choices map in order to indexes 0 to 2; cancelling or touching outside
                // only dismisses the sheet, and nothing is sent.
                ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                        .setCancelableOnTouchOutside(true)
                        .setCancelButtonTitle("ยกเลิก")
                        .setOtherButtonTitles("เชื่อว่า ขึ้น", "เชื่อว่า ลง", "เชื่อว่า ทรงตัว")
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Each choice sets the trend word posted with the comment; trendPrice is a
                        // field, so it keeps its value until the next choice.
                        switch (index) {
                            case 0:
                                trendPrice = "up";
                                break;
                            case 1:
                                trendPrice = "down";
                                break;
                            case 2:
                                trendPrice = "neutral";
                                break;
                        }

                        sentCommentWithFbId();
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

                    }
                }).show();

            }
        }
    }

    /**
     * Posts the reply from the shared fields, combining the topicId from the last load with the
     * text, profile values and trend from the last tap.
     */
    private void sentCommentWithFbId() {

        // call service
        Call<CommentReplySentBean> call = HttpManager.getInstance().getService().sentCommentWithFbId(topicId, fbCommentId, "API_KEY_PLACEHOLDER", fbID, fbName, gmail, trendPrice, comment, fbEmail);
        call.enqueue(new Callback<CommentReplySentBean>() {

            @Override
            public void onResponse(Call<CommentReplySentBean> call, Response<CommentReplySentBean> response) {
                if (response.isSuccessful()) {

                    // Status 1 is the only value treated as success; any other status keeps the
                    // typed text in the box so it can be sent again.
                    if (response.body().getStatus() == 1) {
                        commentEditText.setText("");
                        Toast.makeText(getApplicationContext(), "ความคิดเห็นถูกส่งเรียบร้อย", Toast.LENGTH_LONG).show();

                        // reload list view
                        loadDataCommentReply(fbCommentId.trim());
                    } else {
                        Toast.makeText(getApplicationContext(), "การแสดงความคิดเห็นผิดพลาด", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A non-success HTTP reply and a transport failure below both show the same
                    // timeout message.
                    Toast.makeText(CommentWriteActivity.this, "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommentReplySentBean> call, Throwable t) {
                Toast.makeText(CommentWriteActivity.this, "Internet Connection Timeout", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
