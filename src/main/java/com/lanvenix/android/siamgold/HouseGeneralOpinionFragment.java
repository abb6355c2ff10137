/*
 * Shows one comment feed in a RecyclerView and fetches it over Retrofit, with three header rows
 * before the comments. The adapter gets the counts from the fragment arguments, a comment total
 * and a news text. onCreate reads the arguments and the stored login id. onCreateView then starts
 * the total and list requests and registers a receiver that reloads the list. Each successful load
 * refills the shared mCommentItem list and builds a new adapter over it. The static trendLike
 * remembers the last feed type that loadData fetched, for later reloads. Likes go to the server
 * and then broadcast an update for the matching tab. onDestroy cancels the stored requests and
 * unregisters the receiver.
 */
package com.lanvenix.android.siamgold;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.HouseOpinionRecyclerViewAdapter;
import com.lanvenix.android.siamgold.beans.CommentHomeBean;
import com.lanvenix.android.siamgold.beans.CommentTopicBean;
import com.lanvenix.android.siamgold.beans.LikesBean;
import com.lanvenix.android.siamgold.models.Contextor;
import com.lanvenix.android.siamgold.retrofit.HttpManager;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HouseGeneralOpinionFragment extends Fragment {

    public static AdmobUtil admobUtil;
    private String shortNewsAll;
    protected AppCompatActivity mActivity;
    private RecyclerView mRecyclerView;
    /**
     * data holds the list from the latest successful response body. The other three are pointed at
     * the cleared arrayUp, arrayDown and arrayNeutral lists by loadDataNewer.
     */
    private List<CommentHomeBean> data, dataUp, dataDown, dataNeutral;
    /**
     * Indexed by adapter position: three null header slots followed by the comments. Created once
     * in onCreate and handed to every new adapter.
     */
    private List<Object> mCommentItem;
    private Handler mHandler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String countUp , countNeutral , countDown;
    private ArrayList<CommentHomeBean> arrayUp,arrayDown,arrayNeutral;
    /**
     * Static, so the value is shared by every instance of this fragment within the process. It is
     * null until loadData first gets a successful response, and onResume and the receiver reload
     * with it.
     */
    private static String trendLike = null;
    private String TAG = HouseGeneralOpinionFragment.class.getSimpleName();
    private String countComment;

    private int lastPosition = 0;
    /**
     * Static and shared like trendLike. updateLike checks it against four values, and
     * pull-to-refresh resets it to this starting value.
     */
    private static String status = "ล่าสุด";
    public static final int ITEMS_PER_AD = 8;
    private static final int NATIVE_EXPRESS_AD_HEIGHT = 150;
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    public static ArrayList<JSONObject> shortNewsBeanList;
    private String fbID;
    private Handler myHandler = new Handler();
    private Runnable myRunnable;
    private boolean isFirstVisible = true;

    private Tracker mTracker;
    private HouseOpinionRecyclerViewAdapter mAdapter;
    private ProgressBar progressbar;

    /**
     * The counts must be numeric strings, because loadDataNewer parses them with Integer.parseInt.
     * The framework keeps the arguments bundle when it re-creates the fragment, so onCreate can
     * read the values again.
     */
    public static HouseGeneralOpinionFragment newInstance(String countUp,String countNeutral,String countDown,String shortNewsAll) {
        HouseGeneralOpinionFragment fragment = new HouseGeneralOpinionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("countUp",countUp);
        bundle.putString("countNeutral",countNeutral);
        bundle.putString("countDown",countDown);
        bundle.putString("shortNewsAll",shortNewsAll);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be built through
        // newInstance or given equivalent arguments.
        countUp = getArguments().getString("countUp");
        countNeutral = getArguments().getString("countNeutral");
        countDown = getArguments().getString("countDown");
        shortNewsAll = getArguments().getString("shortNewsAll");
        this.mCommentItem = new ArrayList<>();
        // The preference file must be initialised before the read below. fbID stays null when no
        // FB_ID is stored.
        CMPrefUtil.init(getActivity(), "FB_LOGIN");
        fbID = CMPrefUtil.getString("FB_ID",null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_house_general_opinions, container, false);

        mRecyclerView = viewRoot.findViewById(R.id.recyclerView);
        // Tells RecyclerView that content changes do not resize the view itself.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        progressbar = viewRoot.findViewById(R.id.progressbar);
        mSwipeRefreshLayout = viewRoot.findViewById(R.id.activity_main_swipe_refresh_layout);
        // A pull always reloads the "all" feed through loadDataNewer, which keeps the scroll
        // position, whatever type was shown before.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                status = "ล่าสุด";
                loadDataNewer("all");
            }
        });

        // Requires the host's application object to be this app's own Application class, or the
        // cast throws.
        mTracker = ((Application) getActivity().getApplication()).getDefaultTracker();

        // These are created before any load because loadDataNewer clears them and then points the
        // data lists at them.
        arrayUp = new ArrayList<>();
        arrayDown = new ArrayList<>();
        arrayNeutral = new ArrayList<>();
        // The total and the list are requested in parallel, so either answer may arrive first.
        loadCountData();
        loadData("all");
        setScrollEvents();

        // Registered on the application context, and removed from that same context in onDestroy.
        getContext().getApplicationContext().registerReceiver(mUpdateLike,new IntentFilter("UPDATE_All"));
        return viewRoot;
    }

    /**
     * Any UPDATE_All broadcast reloads the last type that loaded, replacing the adapter and
     * resetting the scroll.
     */
    private final BroadcastReceiver mUpdateLike = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(trendLike);
        }

    };

    /**
     * Sends a like for fbId. On success it bumps the like count of the row at position and tells
     * the matching tab to refresh.
     */
    public void updateLike(final String fbId, final int position, final String type){

        // A user cannot like their own comment. A match with the stored FB_ID only shows a toast
        // and sends no request. fbId must be non-null because equals is called on it.
        if(fbId.equals(CMPrefUtil.getString("FB_ID",null))){
            Toast.makeText(Contextor.getInstance().getContext(), getString(R.string.title_opinion_like_self), Toast.LENGTH_LONG).show();
        }else{
            final Object liked = mCommentItem.get(position);
            // Kept in a field so onDestroy can cancel it. A second tap replaces the reference, so
            // only the latest like can be cancelled.
            callLike = HttpManager.getInstance().getService().querySubmitLike("YOUR_API_KEY", "down", fbId);
            callLike.enqueue(new Callback<LikesBean>() {
                @Override
                public void onResponse(Call<LikesBean> call, Response<LikesBean> response) {
                    if (response.isSuccessful()) {
                        if(response.body() !=null) {

                            // Only a body whose success flag is "1" counts as a like. getSuccess()
                            // must be non-null here.
                            if (response.body().getSuccess().equals("1")) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("ChatRoom")
                                        .setAction("Click Like Page All")
                                        .build());

                                if (mAdapter != null) {

                                    // position indexes mCommentItem, which includes the leading
                                    // header rows, so it is an adapter position rather than an
                                    // index into data. The item is taken at the tap, so a reload
                                    // before this response does not move the like to another row.
                                    if (liked instanceof CommentHomeBean) {
                                        // Each of the four status values adds one to the parsed
                                        // like count, so "4" becomes "5". Any other status leaves
                                        // the count unchanged. getLikes() must hold a numeric
                                        // string.
                                        if(status.equals("ขึ้น")) {
                                            ((CommentHomeBean)liked).setLikes(String.valueOf(Integer.parseInt(((CommentHomeBean)liked).getLikes()) + 1));
                                        }else if(status.equals("ลง")){
                                            ((CommentHomeBean)liked).setLikes(String.valueOf(Integer.parseInt(((CommentHomeBean)liked).getLikes()) + 1));
                                        }else if(status.equals("ทรงตัว")){
                                            ((CommentHomeBean)liked).setLikes(String.valueOf(Integer.parseInt(((CommentHomeBean)liked).getLikes()) + 1));
                                        }else if(status.equals("ล่าสุด")){
                                            ((CommentHomeBean)liked).setLikes(String.valueOf(Integer.parseInt(((CommentHomeBean)liked).getLikes()) + 1));
                                        }

                                        // Redraws every row, header rows included, not only the
                                        // liked one.
                                        mAdapter.notifyDataSetChanged();
                                        Toast.makeText(Contextor.getInstance().getContext(), "ถูกใจ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        throw new ClassCastException("Expected item at index " + position);
                                    }
                                }

                                // The type picks the broadcast action: "up", "down" and "general"
                                // map to their own actions, and any other value falls through to
                                // UPDATE_NEUTRAL. Each intent carries the type under "TYPE". type
                                // must be non-null.
                                if(type.equals("up")) {
                                    Intent broadcast = new Intent("UPDATE_UP");
                                    broadcast.putExtra("TYPE", type);
                                    getContext().sendBroadcast(broadcast);
                                }else if(type.equals("down")) {
                                    Intent broadcast = new Intent("UPDATE_DOWN");
                                    broadcast.putExtra("TYPE", type);
                                    getContext().sendBroadcast(broadcast);
                                }else if(type.equals("general")) {
                                    Intent broadcast = new Intent("UPDATE_GENERAL");
                                    broadcast.putExtra("TYPE", type);
                                    getContext().sendBroadcast(broadcast);
                                }else {
                                    Intent broadcast = new Intent("UPDATE_NEUTRAL");
                                    broadcast.putExtra("TYPE", type);
                                    getContext().sendBroadcast(broadcast);
                                }

                            }

                        }
                    }
                }

                // A network failure is silent: no toast appears and the count stays unchanged.
                @Override
                public void onFailure(Call<LikesBean> call, Throwable t) {

                }
            });
        }
    }

    /**
     * The listener only forwards both callbacks to the superclass, so scrolling triggers no
     * loading.
     */
    public void setScrollEvents(){
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                               @Override
                                               public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                   super.onScrollStateChanged(recyclerView, newState);
                                               }

                                               @Override
                                               public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                   super.onScrolled(recyclerView, dx, dy);
                                               }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes any pending runnable before the handler reference is dropped.
        myHandler.removeCallbacks(myRunnable);
        myRunnable = null;
        myHandler = null;
        // Each stored request that exists is cancelled. Retrofit reports a cancelled call to its
        // callback's onFailure.
        if(callCountData!=null) {
            callCountData.cancel();
        }
        if(callLike!=null) {
            callLike.cancel();
        }
        if(callLoadData!=null) {
            callLoadData.cancel();
        }
        if(callLoadDataNewer!=null) {
            callLoadDataNewer.cancel();
        }
        // Pairs with the registration in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().getApplicationContext().unregisterReceiver(mUpdateLike);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be an AppCompatActivity, or this cast throws.
        mActivity = (AppCompatActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter exists only after a successful load. The first resume therefore
        // skips this, leaving the initial load to onCreateView.
        if(mAdapter!=null) {
        loadCountData();
        // Passes the type remembered by loadData, which is null if no load has succeeded yet.
        loadDataNewer(trendLike);
        }
    }

    Call<List<CommentTopicBean>> callCountData;
    Call<LikesBean> callLike;
    /**
     * Requests the comment-reply list for the stored login id, which may be null. The response
     * only updates countComment and the current adapter.
     */
    private void loadCountData(){
        HttpManager.getInstance().getService().getCommentReply("YOUR_API_KEY", fbID).enqueue(new Callback<List<CommentTopicBean>>() {
            @Override
            public void onResponse(Call<List<CommentTopicBean>> call, Response<List<CommentTopicBean>> response) {
                if(response.isSuccessful()) {
                    if(response.body()!=null && response.body().size() > 0) {
                        // The total comes from the first element only. An empty body or a failure
                        // keeps the previous value. This request runs alongside loadData, so an
                        // adapter built before this answer is handed the count here.
                        countComment = response.body().get(0).getCountComment();
                        if (mAdapter != null) {
                            mAdapter.setCountComment(countComment);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<List<CommentTopicBean>> call, Throwable t) {

            }
        });
    }

    Call<List<CommentHomeBean>> callLoadData;
    /**
     * Fetches the feed for type, rebuilds mCommentItem and installs a fresh adapter. Setting a new
     * adapter puts the list back at the top. Each answer, success or failure, first stops the
     * refresh spinner and hides the progress bar.
     */
    public void loadData(final String type){
        callLoadData = HttpManager.getInstance().getService().getCommentAll("YOUR_API_KEY",type);
        callLoadData.enqueue(new Callback<List<CommentHomeBean>>() {
            @Override
            public void onResponse(Call<List<CommentHomeBean>> call, Response<List<CommentHomeBean>> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                if(response.isSuccessful()) {

                    // data still refers to the previous response's list, so this empties that old
                    // list before it is replaced.
                    if (data !=null) {
                        data.clear();
                    }

                    // The same list instance is refilled and handed to each new adapter. A null
                    // body leaves it cleared and keeps the current adapter.
                    if(mCommentItem !=null && mCommentItem.size() > 0) {
                        mCommentItem.clear();
                    }
                    // Recorded on any successful response, even one with a null body, so later
                    // reloads reuse this type.
                    trendLike = type;

                    data = response.body();
                    if(data != null) {
                        // the three header rows (composer, chart, news) come before the list itself
                        for (int i = 0; i < data.size() + 3; i++) {
                            if(i < 3){
                                mCommentItem.add(null);
                            }else {
                                mCommentItem.add(data.get(i - 3));
                            }
                        }
                        // countComment may still be null here if the total has not arrived yet.
                        mAdapter = new HouseOpinionRecyclerViewAdapter(HouseGeneralOpinionFragment.this, mCommentItem, countUp,countDown, countNeutral,type, countComment);
                        mAdapter.setmTextNews(shortNewsAll);

                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                }
                else {
                    // Any non-2xx response shows this toast and keeps the current list.
                    Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
                }

            }



            @Override
            public void onFailure(Call<List<CommentHomeBean>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
            }
        });
    }

    Call<List<CommentHomeBean>> callLoadDataNewer;
    /**
     * Issues the same request as loadData but keeps the scroll position, and it also clears the
     * up, down and neutral lists. Unlike loadData it does not update trendLike.
     */
    public void loadDataNewer(final String type){
        callLoadDataNewer = HttpManager.getInstance().getService().getCommentAll("YOUR_API_KEY",type);
        callLoadDataNewer.enqueue(new Callback<List<CommentHomeBean>>() {
            @Override
            public void onResponse(Call<List<CommentHomeBean>> call, Response<List<CommentHomeBean>> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                if(response.isSuccessful()) {

                    if (data !=null) {
                        data.clear();
                    }

                    if (dataUp !=null) {
                        dataUp.clear();
                    }

                    if (dataDown !=null) {
                        dataDown.clear();
                    }

                    if (dataNeutral !=null) {
                        dataNeutral.clear();
                    }

                    if (arrayNeutral !=null) {
                        arrayNeutral.clear();
                    }

                    if (arrayUp !=null) {
                        arrayUp.clear();
                    }

                    if (arrayDown !=null) {
                        arrayDown.clear();
                    }

                    if(mCommentItem != null && mCommentItem.size() > 0) {
                        mCommentItem.clear();
                    }

                    data = response.body();
                    if(data != null) {
                        // the three header rows (composer, chart, news) come before the list itself
                        for (int i = 0; i < data.size() + 3; i++) {
                            if(i < 3){
                                mCommentItem.add(null);
                            }else {
                                mCommentItem.add(data.get(i - 3));
                            }

                        }

                        // After this, the three data lists refer to the same emptied ArrayList
                        // objects created in onCreateView.
                        dataDown = arrayDown;
                        dataNeutral = arrayNeutral;
                        dataUp = arrayUp;

                        mAdapter = new HouseOpinionRecyclerViewAdapter(HouseGeneralOpinionFragment.this, mCommentItem, countUp,countDown, countNeutral,type, countComment);
                        // The position is read before setAdapter, because swapping the adapter
                        // resets the layout. For example, a first visible row 4 whose top is at
                        // -30 is restored with scrollToPositionWithOffset(4, -30).
                        LinearLayoutManager layoutManager = ((LinearLayoutManager)mRecyclerView.getLayoutManager());
                        // keep the scroll position across the adapter swap
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        View firstVisibleView = layoutManager.getChildAt(0);
                        // With no child laid out, the offset falls back to 0.
                        int offsetTop = firstVisibleView == null ? 0 : firstVisibleView.getTop();
                        int loadMore;
                        if(data!=null) {
                            loadMore = data.size();
                        }else{
                            loadMore = 0;
                        }
                        mAdapter.setmTextNews(shortNewsAll);

                        mRecyclerView.setAdapter(mAdapter);
                        // Restores the position captured above onto the new adapter's rows, which
                        // use the same three-header layout.
                        layoutManager.scrollToPositionWithOffset(firstVisiblePosition , offsetTop);

                        mAdapter.notifyDataSetChanged();

                        int maxCount = 0;
                        // The counts come from the fragment arguments and must be numeric strings,
                        // or parseInt throws. For "12", "5", "7", maxCount ends at 12.
                        int[] counts = new int[] {Integer.parseInt(countUp), Integer.parseInt(countNeutral), Integer.parseInt(countDown)};

                        maxCount = counts[0];
                        for(int i = 0; i < 3; ++i) {
                            if(counts[i] > maxCount) {
                                maxCount = counts[i];
                            }
                        }
                    }

                }
                else {
                    // A non-2xx response leaves the current adapter in place. The lists cleared
                    // above stay cleared only when the response succeeds.
                    Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
                }

            }



            @Override
            public void onFailure(Call<List<CommentHomeBean>> call, Throwable t) {
                // A network failure or a cancelled call also ends the spinner and shows the
                // timeout toast.
                mSwipeRefreshLayout.setRefreshing(false);
                progressbar.setVisibility(View.GONE);
                Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
