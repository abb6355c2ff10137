/*
 * Shows a pull-to-refresh list of comments fetched with type "up" and lets the user like a
 * comment. loadData and loadDataNewer both call getCommentAll and, on success, store the body in
 * data and wrap that same list in a new adapter; loadDataNewer also keeps the scroll position.
 * They run when the view is created, on a pull, when an "UPDATE_UP" broadcast arrives, and on
 * resume once an adapter exists. updateLike indexes into data by row position, so data and the
 * adapter's rows must stay the same list. After a successful like it bumps the count locally and
 * broadcasts "UPDATE_All".
 */
package com.lanvenix.android.siamgold;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.HouseUpOpinionListViewAdapter;
import com.lanvenix.android.siamgold.beans.CommentHomeBean;
import com.lanvenix.android.siamgold.beans.LikesBean;
import com.lanvenix.android.siamgold.retrofit.HttpManager;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class HouseUpOpinionFragment extends Fragment {
    private String TAG = HouseUpOpinionFragment.class.getSimpleName();
    //UI
    private ListView mListView;
    /**
     * Stays null until a load succeeds; onResume and updateLike use that to tell whether a list
     * has been shown yet.
     */
    private HouseUpOpinionListViewAdapter mAdapter;
    private ProgressBar progressbar;

    //Model
    private List<CommentHomeBean> data;

    private Tracker mTracker;

    // for pull to refresh
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private int lastPosition;
    /**
     * Set in onAttach; the cast there throws ClassCastException if the host is not an
     * AppCompatActivity.
     */
    protected AppCompatActivity mActivity;

    /**
     * Reloads the whole list whenever some other screen broadcasts "UPDATE_UP"; it is registered
     * in onCreateView and unregistered in onDestroy.
     */
    private final BroadcastReceiver mUpdateLike = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_up_opinions, container, false);
        mListView = view.findViewById(R.id.listview);
        progressbar = view.findViewById(R.id.progressbar);

        // The cast requires the host's application object to be this app's Application class,
        // which supplies the analytics tracker.
        mTracker = ((Application) getActivity().getApplication()).getDefaultTracker();

        // for pull to refresh
        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // A pull reloads the list, and the spinner is stopped in both the success and the failure
        // callbacks of loadData.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        loadData();
        setScrollEvents();

        // Register to receive message
        this.getActivity().getApplicationContext().registerReceiver(mUpdateLike, new IntentFilter("UPDATE_UP"));
        return view;
    }


    /**
     * fbId must not be null. If it matches the stored "FB_ID", a message is shown and no request
     * is sent.
     */
    public void updateLike(String fbId, final int position) {
        String type = "down";
        // When no "FB_ID" is stored the lookup returns null, equals gives false, and the request
        // goes ahead.
        if (fbId.equals(CMPrefUtil.getString("FB_ID", null))) {
            Toast.makeText(getActivity(), getString(R.string.title_opinion_like_self), Toast.LENGTH_LONG).show();
            return;
        }

        // Taken before the request so the callback bumps this exact comment, even if a reload
        // replaces data while the request is in flight.
        final CommentHomeBean liked = data.get(position);
        // The request is sent with type "down", the given fbId and the same fixed first argument
        // that the list loads use.
        Call<LikesBean> call = HttpManager.getInstance().getService().querySubmitLike("bimsvfr45tgb", type, fbId);
        call.enqueue(new Callback<LikesBean>() {
            @Override
            public void onResponse(Call<LikesBean> call, retrofit2.Response<LikesBean> response) {
                // Checked first because the reply can arrive after the fragment is detached;
                // non-2xx replies are dropped without a message.
                if (!response.isSuccessful() || !isAdded()) return;

                // The server reports success as the string "1", not as a number or boolean.
                if (response.body().getSuccess().equals("1")) {
                    // Send event
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom").setAction("Click Like Page All").build());

                    if (mAdapter != null) {
                        // Likes are kept as a string and bumped locally ("12" becomes "13")
                        // instead of refetching, on the comment that was tapped.
                        int like = Integer.parseInt(liked.getLikes()) + 1;
                        liked.setLikes("" + like);
                        mAdapter.notifyDataSetChanged();

                        Toast.makeText(getContext(), "ถูกใจ", Toast.LENGTH_SHORT).show();

                    }

                    // Sent whenever the server accepts the like, even when no adapter exists yet,
                    // so other screens can refresh.
                    Intent intent = new Intent("UPDATE_All");
                    intent.putExtra("TYPE", "");
                    getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Call<LikesBean> call, Throwable t) {

            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister since the activity is about to be
        // closed.
        this.getActivity().getApplicationContext().unregisterReceiver(mUpdateLike);
    }


    public void setScrollEvents() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AppCompatActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only refreshes on resume after an earlier load succeeded; the first load comes from
        // onCreateView. The notify below runs at once on the old adapter, before the new reply
        // arrives.
        if (mAdapter != null) {
            loadDataNewer();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void loadDataNewer() {
        String type = "up";
        Call<List<CommentHomeBean>> call = HttpManager.getInstance().getService().getCommentAll("bimsvfr45tgb", type);
        call.enqueue(new Callback<List<CommentHomeBean>>() {
            @Override
            public void onResponse(Call<List<CommentHomeBean>> call, retrofit2.Response<List<CommentHomeBean>> response) {
                // The spinners are stopped before the isAdded check, so they stop even if the
                // fragment has already left.
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                if (!isAdded()) return;

                if (!response.isSuccessful()) {
                    Toast.makeText(getActivity(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Clearing the old list also empties the old adapter, which shares it, until the
                // new adapter is set.
                if (data != null) {
                    data.clear();
                }

                data = response.body();

                //save state
                int index = mListView.getFirstVisiblePosition();
                View v = mListView.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();

                int last;
                if (data != null) {
                    last = data.size();
                } else {
                    last = 0;
                }

                mAdapter = new HouseUpOpinionListViewAdapter(HouseUpOpinionFragment.this, response.body(), false);
                mAdapter.notifyDataSetChanged();
                mListView.setAdapter(mAdapter);
                // restore
                mListView.setSelectionFromTop(index, top);

            }

            @Override
            public void onFailure(Call<List<CommentHomeBean>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same request as loadDataNewer, but the new adapter starts at the top of the list. After a
     * failed response the earlier adapter, if any, is kept and refreshed.
     */
    public void loadData() {
        String type = "up";
        Call<List<CommentHomeBean>> call = HttpManager.getInstance().getService().getCommentAll("bimsvfr45tgb", type);
        call.enqueue(new Callback<List<CommentHomeBean>>() {
            @Override
            public void onResponse(Call<List<CommentHomeBean>> call, retrofit2.Response<List<CommentHomeBean>> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                if (!isAdded()) return;

                if (response.isSuccessful()) {
                    if (data != null) {
                        data.clear();
                    }
                    data = response.body();
                    mAdapter = new HouseUpOpinionListViewAdapter(HouseUpOpinionFragment.this, response.body(), false);
                    mListView.setAdapter(mAdapter);
                } else {
                    Toast.makeText(getActivity(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
                }

                // Also runs after a failed response, redrawing whatever adapter was set by an
                // earlier load.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<CommentHomeBean>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                if (!isAdded()) return;

                Toast.makeText(getActivity(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
