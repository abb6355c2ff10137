/*
 * Shows the reply thread for one poster's comment as a sectioned list, and lets an admin re-post
 * that comment to a shared feed. onCreate reads the poster id, comment text, name and a click flag
 * from the launching intent. It checks the stored Facebook id's permission level, sets up the
 * toolbar and list, and then calls loadDataCommentReply, which swipe-to-refresh also calls. Each
 * load fetches a list of topics, flattens their comments into one list and records where each
 * topic's comments begin. It then wraps a new reply adapter in a new sectioned adapter that
 * replaces the one on the RecyclerView. All network calls use Retrofit's enqueue, so their results
 * arrive later in callbacks.
 */
package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.RecyclerViewCommentReplyAdapter;
import com.lanvenix.android.siamgold.adapter.SectionedCommentRecyclerViewAdapter;
import com.lanvenix.android.siamgold.beans.Admin;
import com.lanvenix.android.siamgold.beans.CommentDetailBean;
import com.lanvenix.android.siamgold.beans.CommentReplyBean;
import com.lanvenix.android.siamgold.beans.CommentTopicBean;
import com.lanvenix.android.siamgold.models.Contextor;
import com.lanvenix.android.siamgold.retrofit.HttpManager;
import com.lanvenix.android.siamgold.util.CMPrefUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentShowActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = CommentShowActivity.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerViewCommentReplyAdapter mAdapter;
    private String fbID;
    private String fbEmail;
    private String fbName;
    private String trendPrice;
    private String gmail;
    private String comment;
    private String mComment;
    private String mNameFb;
    private String topicId;
    /**
     * Reused across loads and cleared before each rebuild, so a refresh does not append a second
     * copy of every section header.
     */
    private List<SectionedCommentRecyclerViewAdapter.Section> sections;
    private CommentReplyBean data;
    private LinearLayout mNoCommentLL;
    private Button mPush;
    /**
     * Taken from the intent's flagClick extra. A value of 1 drops the poster-name subtitle, and
     * the value is also passed into each new reply adapter.
     */
    private int mFlagClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_comment);
        // getExtras returns null when the intent carries no extras. The activity must be started
        // with at least fbID, because fbID is later trimmed with no null check.
        final Bundle bundle = getIntent().getExtras();
        fbID = bundle.getString("fbID");
        bundle.getInt("position");
        mComment = bundle.getString("comment");
        mNameFb = bundle.getString("name");
        mFlagClick = bundle.getInt("flagClick");
        Toolbar toolbar = findViewById(R.id.toolbar);
        mNoCommentLL = findViewById(R.id.noCommentLL);
        mPush = findViewById(R.id.push);
        // The permission check runs only when a Facebook id is stored in preferences. Without one,
        // the push button keeps the visibility set in the layout.
        String facebookId = CMPrefUtil.getString("FB_ID", null);
        if (facebookId != null) {
            Call<Admin> call = HttpManager.getInstance().getService().getPermission(facebookId);
            call.enqueue(new Callback<Admin>() {
                @Override
                public void onResponse(Call<Admin> call, retrofit2.Response<Admin> response) {
                    // A response with no body, as Retrofit gives for a non-2xx status, shows the
                    // same toast as a network failure.
                    if (response.body() != null) {
                        String level = response.body().getLevel();
                        // Only the exact lowercase level string admin reveals the push button, and
                        // nothing here hides it again.
                        if (level.equals("admin") == true) {
                            mPush.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<Admin> call, Throwable t) {
                    Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_LONG).show();
                }
            });
        }

        // A long press, not a tap, sends the comment. The button is disabled before the request
        // and re-enabled in both callbacks, so another send cannot start until this one ends.
        mPush.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPush.setEnabled(false);
                // Sends the comment text, poster name and poster id from the intent, together with
                // fixed channel and status values.
                Call<String> call = HttpManager.getInstance().getService().sentNewsFeed("YOUR_API_KEY", mComment, mNameFb, "chatRoom", fbID, "active");
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(Contextor.getInstance().getContext(), "ความคิดเห็นถูกส่งเรียบร้อย", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_LONG).show();
                        }
                        mPush.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_LONG).show();
                        mPush.setEnabled(true);
                    }
                });
                return true;
            }
        });

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Both branches set the same title. Only when mFlagClick is not 1 is the poster's name
            // added as a subtitle, coloured with an HTML font tag.
            if (mFlagClick == 1) {
                getSupportActionBar().setTitle("ความคิดเห็น");
            } else {
                getSupportActionBar().setTitle("ความคิดเห็น");
                getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#003BD8'>"+"คุณ " + mNameFb+"</font>"));
            }
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        EditText commentEditText = findViewById(R.id.commentEditText);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that changes in adapter content never change the size of the view
        // itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sections = new ArrayList<>();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the whole thread, and the spinner is stopped in both callbacks
                // of the load.
                loadDataCommentReply(fbID.trim());
            }
        });

        // First load. fbID must be non-null here, or trim throws.
        loadDataCommentReply(fbID.trim());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches all topics for the given poster id and, on each non-empty success, rebuilds both
     * adapters from scratch, so the list shows only the latest response.
     */
    private void loadDataCommentReply(String fbID) {
        Call<List<CommentTopicBean>> call = HttpManager.getInstance().getService().getCommentReply("YOUR_API_KEY", fbID);

        call.enqueue(new Callback<List<CommentTopicBean>>() {
            @Override
            public void onResponse(Call<List<CommentTopicBean>> call, Response<List<CommentTopicBean>> response) {
                // Stopped first so the spinner ends whichever branch follows.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // An empty list shows the no-comment panel and leaves any earlier adapter on
                    // the RecyclerView.
                    if (response.body().size() > 0) {
                        // Only the first topic's id is kept.
                        topicId = response.body().get(0).getTopicId();
                        ArrayList<CommentDetailBean> mList = new ArrayList<>();
                        mList.clear();
                        // Joins every topic's comments, in response order, into one flat list for
                        // the reply adapter.
                        for (int i = 0; i < response.body().size(); i++) {
                            mList.addAll(response.body().get(i).getComment());
                        }

                        // Comment count of the first topic only, passed to the reply adapter.
                        int count = response.body().get(0).getComment().size();

                        ArrayList<Integer> mSectionPositions = new ArrayList<>();
                        mSectionPositions.clear();

                        // Each section starts at the running total of comments before it. For
                        // example, topics with 3, 0 and 2 comments give start positions 0, 3 and
                        // 3, which are indices in the flat list.
                        int sectionFirstPosition = 0;
                        if (sections.size() > 0) {
                            sections.clear();
                        }
                        for (int i = 0; i < response.body().size(); i++) {
                            sections.add(new SectionedCommentRecyclerViewAdapter.Section(sectionFirstPosition, response.body().get(i)));
                            mSectionPositions.add(sectionFirstPosition);
                            sectionFirstPosition += response.body().get(i).getComment().size();
                        }

                        mAdapter = new RecyclerViewCommentReplyAdapter(CommentShowActivity.this, mList, count, mFlagClick);
                        mAdapter.notifyDataSetChanged();

                        // Sized to the section count, so toArray fills this array rather than
                        // allocating a new one.
                        SectionedCommentRecyclerViewAdapter.Section[] dummy = new SectionedCommentRecyclerViewAdapter.Section[sections.size()];
                        // The sectioned adapter wraps the reply adapter and gets the same start
                        // positions twice: as a list here and inside each Section.
                        SectionedCommentRecyclerViewAdapter mSectionedAdapter = new
                                SectionedCommentRecyclerViewAdapter(CommentShowActivity.this, mSectionPositions, mAdapter);
                        mSectionedAdapter.setSections(sections.toArray(dummy));

                        //Apply this adapter to the RecyclerView
                        mRecyclerView.setAdapter(mSectionedAdapter);
                        mSectionedAdapter.notifyDataSetChanged();
                        mNoCommentLL.setVisibility(View.GONE);
                    } else {
                        mNoCommentLL.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-2xx status shows a short toast, and the current list stays unchanged.
                    Toast.makeText(CommentShowActivity.this, "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CommentTopicBean>> call, Throwable t) {
                // A transport failure also stops the spinner, so it never stays spinning after a
                // failed refresh.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(CommentShowActivity.this, "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
