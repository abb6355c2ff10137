/*
 * Shows the server's "neutral" comment list in a ListView with pull-to-refresh, and lets the user
 * like a comment. loadData and loadDataNewer send the same request and, on success, replace both
 * the data field and the adapter; loadDataNewer also keeps the scroll position and runs on resume
 * once an adapter exists. A full reload is started by the initial view creation, by a swipe, and
 * by any "UPDATE_NEUTRAL" broadcast. updateLike posts a like and, on success, raises the tapped
 * comment's count in place, then broadcasts "UPDATE_All". The fragment itself is passed to each
 * new adapter.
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

import com.lanvenix.android.siamgold.adapter.HouseNeutralOpinionListViewAdapter;
import com.lanvenix.android.siamgold.beans.CommentHomeBean;
import com.lanvenix.android.siamgold.beans.LikesBean;
import com.lanvenix.android.siamgold.retrofit.HttpManager;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HouseNeutralOpinionFragment extends Fragment {
    /**
     * Set in onAttach by a cast, so the hosting activity must be an AppCompatActivity or attaching
     * throws ClassCastException.
     */
    protected AppCompatActivity mActivity;
    private String TAG = HouseNeutralOpinionFragment.class.getSimpleName();
    private HouseNeutralOpinionListViewAdapter mAdapter;
    private ListView mListView;
    private ProgressBar progressbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * List from the last successful fetch, or null before the first one; updateLike indexes into
     * it by list position.
     */
    private List<CommentHomeBean> data;
    private Tracker mTracker;
    private int lastPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_up_opinions, container, false);
        mListView = view.findViewById(R.id.listview);
        progressbar = view.findViewById(R.id.progressbar);

        // Casts the application object to this package's Application class to get the shared
        // analytics tracker; the cast fails if the app runs under another Application class.
        mTracker = ((Application) getActivity().getApplication()).getDefaultTracker();
        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // A swipe starts a full reload; both loadData callbacks stop the refresh spinner again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // First load; the progress bar stays visible until this request either answers or fails.
        loadData();

        setScrollEvents();
        // Registered on the application context and paired with the unregister in onDestroy, which
        // must use the same receiver object.
        getActivity().getApplicationContext().registerReceiver(mUpdateLike, new IntentFilter("UPDATE_NEUTRAL"));
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unregisterReceiver(mUpdateLike);
    }

    /**
     * Every "UPDATE_NEUTRAL" broadcast triggers loadData, which swaps in a new adapter without
     * restoring the scroll position.
     */
    private final BroadcastReceiver mUpdateLike = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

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

    /**
     * Likes the comment at position, which was written by fbId. Users cannot like their own
     * comment: fbId is compared with the FB_ID stored in prefs, so fbId must be non-null.
     */
    public void updateLike(String fbId, int position) {

        // If no FB_ID is stored, the lookup returns the null default, equals gives false, and the
        // like goes ahead.
        if (fbId.equals(CMPrefUtil.getString("FB_ID", null))) {
            Toast.makeText(getActivity(), getString(R.string.title_opinion_like_self), Toast.LENGTH_LONG).show();
            return;
        }

        final CommentHomeBean liked = data.get(position);
        Call<LikesBean> call = HttpManager.getInstance().getService().querySubmitLike("bimsvfr45tgb", "down", fbId);
        call.enqueue(new Callback<LikesBean>() {
            @Override
            public void onResponse(Call<LikesBean> call, Response<LikesBean> response) {
                // The response can arrive after the fragment is detached; isAdded keeps getContext
                // and getActivity from being used then. A successful response is assumed to carry
                // a body.
                if (response.isSuccessful() && isAdded()) {

                    // Only a success value of "1" counts; any other value leaves the count
                    // unchanged and shows no message.
                    if (response.body().getSuccess().equals("1")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ChatRoom")
                                .setAction("Click Like Page All")
                                .build());
                        if (HouseNeutralOpinionFragment.this.mAdapter != null) {
                            // The counter is bumped locally instead of refetching, so likes must
                            // parse as an integer; for example "41" becomes "42". It is the comment
                            // that was tapped, even if a reload has replaced data in the meantime.
                            int cnt = Integer.parseInt(liked.getLikes());
                            liked.setLikes((cnt + 1) + "");
                            HouseNeutralOpinionFragment.this.mAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), "ถูกใจ", Toast.LENGTH_SHORT).show();
                        }

                        // Notifies other listeners with an empty TYPE extra; this fragment listens
                        // only for "UPDATE_NEUTRAL", so it does not reload itself from this.
                        Intent intent = new Intent("UPDATE_All");
                        intent.putExtra("TYPE", "");
                        getActivity().sendBroadcast(intent);
                    }

                }
            }

            // A failed request is ignored: no message appears and the count is unchanged.
            @Override
            public void onFailure(Call<LikesBean> call, Throwable t) {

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
        // mAdapter stays null until the first successful load, so a resume right after creation
        // does not start a second request next to the one in onCreateView.
        if(mAdapter != null){
            loadDataNewer();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the neutral comments and rebuilds the adapter from scratch, so the list jumps back
     * to the top.
     */
    public void loadData() {
        Call<List<CommentHomeBean>> call = HttpManager.getInstance().getService().getCommentAll("bimsvfr45tgb", "neutral");
        call.enqueue(new Callback<List<CommentHomeBean>>() {
            @Override
            public void onResponse(Call<List<CommentHomeBean>> call, Response<List<CommentHomeBean>> response) {
                // Both indicators are stopped before the isAdded check, so they are stopped even
                // when the result is then dropped.
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // The old list object is emptied in place before the reference moves on, so
                    // any other holder of that same object sees it empty.
                    if (HouseNeutralOpinionFragment.this.data != null)
                        HouseNeutralOpinionFragment.this.data.clear();

                    HouseNeutralOpinionFragment.this.data = response.body();
                    // A new adapter is built for each successful response, with this fragment and
                    // the same list object that data now holds.
                    HouseNeutralOpinionFragment.this.mAdapter = new HouseNeutralOpinionListViewAdapter(HouseNeutralOpinionFragment.this, response.body(), false);
                    HouseNeutralOpinionFragment.this.mListView.setAdapter(HouseNeutralOpinionFragment.this.mAdapter);

                } else {
                    Toast.makeText(getActivity(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
                }
                // Also runs after a non-success status, redrawing the existing adapter if there is
                // one.
                if (HouseNeutralOpinionFragment.this.mAdapter != null)
                    HouseNeutralOpinionFragment.this.mAdapter.notifyDataSetChanged();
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
     * Sends the same request as loadData, but keeps the user's place in the list after the adapter
     * is replaced.
     */
    public void loadDataNewer() {
        Call<List<CommentHomeBean>> call = HttpManager.getInstance().getService().getCommentAll("bimsvfr45tgb", "neutral");
        call.enqueue(new Callback<List<CommentHomeBean>>() {
            @Override
            public void onResponse(Call<List<CommentHomeBean>> call, Response<List<CommentHomeBean>> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (HouseNeutralOpinionFragment.this.data != null)
                        HouseNeutralOpinionFragment.this.data.clear();

                    HouseNeutralOpinionFragment.this.data = response.body();

                    // Remember the scroll position so it can be restored after the adapter is replaced
                    int index = mListView.getFirstVisiblePosition();
                    View v = mListView.getChildAt(0);
                    // top is the pixel offset of the first visible row; for example, index 5 with
                    // top -40 means row 5 is scrolled 40 pixels above the edge, and
                    // setSelectionFromTop(5, -40) puts it back there.
                    int top = (v == null) ? 0 : v.getTop();

                    int articleCount = data != null ? data.size() : 0;

                    HouseNeutralOpinionFragment.this.mAdapter = new HouseNeutralOpinionListViewAdapter
                            (HouseNeutralOpinionFragment.this, response.body(), false);
                    HouseNeutralOpinionFragment.this.mAdapter.notifyDataSetChanged();
                    // The position is restored only after the new adapter is attached, because
                    // setAdapter resets the list's scroll.
                    HouseNeutralOpinionFragment.this.mListView.setAdapter(HouseNeutralOpinionFragment.this.mAdapter);
                    HouseNeutralOpinionFragment.this.mListView.setSelectionFromTop(index,top);
                } else {
                    Toast.makeText(getActivity(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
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
