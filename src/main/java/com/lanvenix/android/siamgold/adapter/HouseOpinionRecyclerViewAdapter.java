/*
 * Drives the forecast discussion screen from one mixed list. Slots 0 to 2 are a comment composer,
 * a vote pie chart header and a scrolling news line, and each later slot becomes a comment row.
 * The chart and the composer call back into HouseGeneralOpinionFragment: loadData reloads the list
 * for a trend filter, and updateLike handles a like. Posting a comment takes three steps in order.
 * The send click reads the text and the stored login fields into instance fields, an action sheet
 * then sets trendPrice, and sentDataComment sends them all in one Retrofit call. A feedback dialog
 * posts from a background thread and reports back through mHandler.
 */
package com.lanvenix.android.siamgold.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.Application;
import com.lanvenix.android.siamgold.CommentShowActivity;
import com.lanvenix.android.siamgold.CommentWriteActivity;
import com.lanvenix.android.siamgold.FacebookLoginActivity;
import com.lanvenix.android.siamgold.GoldNewsActivity;
import com.lanvenix.android.siamgold.GoldPriceChartActivity;
import com.lanvenix.android.siamgold.HouseForecaseMainActivity;
import com.lanvenix.android.siamgold.HouseGeneralOpinionFragment;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.beans.CommentHomeBean;
import com.lanvenix.android.siamgold.models.Contextor;
import com.lanvenix.android.siamgold.retrofit.HttpManager;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.lanvenix.android.siamgold.util.CMUIUtility;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.HttpUtil;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.StringUtil;
import com.facebook.FacebookSdk;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds a single list whose first three slots are headers: slot 0 is the comment composer, slot 1
 * the pie chart header and slot 2 the news marquee, and every later slot must hold a CommentHomeBean. Filter state comes in as
 * strings and is fixed for the adapter's lifetime, so a new filter needs a new adapter.
 */
public class HouseOpinionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final Tracker mTracker;
    private final HouseGeneralOpinionFragment mGeneralFragment;
    private final List<Object> mRecyclerViewItem;
    /**
     * The three counts must be decimal integer strings, because setPieChart runs Integer.parseInt
     * on them at every chart bind. trend picks which slice the chart highlights after the first
     * chart bind in the process.
     */
    private final String trend, countUp, countDown, countNeutral;
    /**
     * The only header field that can change after construction, through setCountComment. It is
     * read when the chart header is next bound.
     */
    private String countComment;
    private static final int COMMENT_ITEM_VIEW_TYPE = 0;
    private static final int ADS_NATIVE_ITEM_VIEW_TYPE = 1;
    private static final int HEAD_ITEM_VIEW_TYPE = 2;
    private static final int HEAD_ITEM_NEWS_TYPE = 3;
    private static final int HEAD_ITEM_SENT_COMMENT = 4;
    /**
     * Scratch fields for the composer. The send click fills them and sentDataComment reads them,
     * so they only hold meaning between those two steps.
     */
    private String fbID, fbName, fbEmail, gmail;
    /**
     * Read once in the constructor. Logging in or out later does not change which rows show the
     * edit button until a new adapter is built.
     */
    private String mFBID = "";
    private String likeMsg = "";
    /**
     * Static, so it is shared by every adapter instance. Picking a chart slice overwrites it.
     */
    private static String status = "ล่าสุด";
    private String mTextNews = "";
    private String comment, trendPrice;
    /**
     * Static, so only the first chart bind in the whole process takes the
     * animate-and-highlight-largest path. Every later bind uses the trend filter, including binds
     * by adapters created later.
     */
    private static boolean isFirstVisible = true;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the adapter. requestFedback relies on this to get its UI work back onto that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Reset to null before each parse, so a failed parse cannot show a date left over from an
     * earlier row.
     */
    Date parsedDate;
    /**
     * Turns a stored time with seconds into a display time without seconds. The two patterns must
     * match the server's timestamp text and the row's wanted display.
     */
    final DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final DateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    /**
     * Only sets the field. The news slot picks up the new text when it is next bound.
     */
    public void setmTextNews(String mTextNews) {
        this.mTextNews = mTextNews;
    }

    public void setCountComment(String countComment) {
        this.countComment = countComment;
    }

    public HouseOpinionRecyclerViewAdapter(HouseGeneralOpinionFragment fragment,
                                           List<Object> recyclerViewItem, String countUp, String countDown, String countNeutral, String trend, String countComment) {
        // The fragment must already be attached, or getContext returns null and the getString call
        // two lines below fails.
        mContext = fragment.getContext();
        mRecyclerViewItem = recyclerViewItem;
        this.countComment = countComment;
        // Stays null when no login id has been stored. The edit-button check in comment rows then
        // never matches.
        this.mFBID = CMPrefUtil.getString("FB_ID", null);
        // The string resource is a template. Each comment row replaces every "x" in it with the
        // formatted like count.
        likeMsg = mContext.getString(R.string.title_opinion_like);
        this.trend = trend;
        this.countUp = countUp;
        this.countDown = countDown;
        this.countNeutral = countNeutral;
        // Casts both the activity and the application, so the fragment must be hosted by
        // HouseForecaseMainActivity inside this app's Application class, or construction throws
        // ClassCastException.
        this.mTracker = ((Application) ((HouseForecaseMainActivity) fragment.getActivity()).getApplication()).getDefaultTracker();
        this.mGeneralFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only four view types come from getItemViewType. Anything not matched here falls through
        // to the comment row layout.
        switch (viewType) {
            case HEAD_ITEM_VIEW_TYPE:
                // create a new view
                View headView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_header_comment, parent, false);

                return new ChartViewHolder(headView);
            case HEAD_ITEM_NEWS_TYPE:
                View newsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_houseopinion_news, parent, false);

                return new NewsViewHolder(newsView);
            case HEAD_ITEM_SENT_COMMENT:
                View commentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_houseopinion_sent_comment, parent, false);

                return new SentCommentViewHolder(commentView);

            default:
                // create a new view
                View commentItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_houseopinion, parent, false);

                return new CommentItemViewHolder(commentItemView);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatches on the slot type rather than the holder class, so the casts below depend on
        // onCreateViewHolder making the matching holder for each type.
        switch (getItemViewType(position)) {
            case HEAD_ITEM_VIEW_TYPE:
                final ChartViewHolder chartViewHolder = (ChartViewHolder) viewHolder;
                setPieChart(chartViewHolder);
                // Pairs the colour list with the label list by index and walks the colour list.
                // The label list must hold at least as many entries as the colour list. Indexes 0
                // to 7 each fill one fixed header field, and any index above 7 is ignored.
                // Color.parseColor throws on a colour string it cannot read.
                for (int i = 0; i < GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.size(); i++) {
                    switch (i) {
                        case 0:
                            chartViewHolder.gbbTxt.setTextColor(Color.parseColor(GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.get(i)));
                            chartViewHolder.gbbTxt.setText(GlobalConstant.VALUE_ASSOCICATION_FORECASTS.get(i));
                            break;
                        case 1:
                            chartViewHolder.gbsTxt.setTextColor(Color.parseColor(GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.get(i)));
                            chartViewHolder.gbsTxt.setText(GlobalConstant.VALUE_ASSOCICATION_FORECASTS.get(i));
                            break;
                        case 2:
                            chartViewHolder.gbbChanged.setTextColor(Color.parseColor(GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.get(i)));
                            chartViewHolder.gbbChanged.setText(GlobalConstant.VALUE_ASSOCICATION_FORECASTS.get(i));
                            break;
                        case 3:
                            chartViewHolder.forcastBuy.setTextColor(Color.parseColor(GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.get(i)));
                            chartViewHolder.forcastBuy.setText(GlobalConstant.VALUE_ASSOCICATION_FORECASTS.get(i));
                            break;
                        case 4:
                            chartViewHolder.forcastSell.setTextColor(Color.parseColor(GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.get(i)));
                            chartViewHolder.forcastSell.setText(GlobalConstant.VALUE_ASSOCICATION_FORECASTS.get(i));
                            break;
                        case 5:
                            chartViewHolder.forcastChg.setTextColor(Color.parseColor(GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.get(i)));
                            chartViewHolder.forcastChg.setText(GlobalConstant.VALUE_ASSOCICATION_FORECASTS.get(i));
                            break;
                        case 6:
                            chartViewHolder.marketSell.setTextColor(Color.parseColor(GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.get(i)));
                            chartViewHolder.marketSell.setText(GlobalConstant.VALUE_ASSOCICATION_FORECASTS.get(i));
                            break;
                        case 7:
                            chartViewHolder.marketChg.setTextColor(Color.parseColor(GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR.get(i)));
                            chartViewHolder.marketChg.setText(GlobalConstant.VALUE_ASSOCICATION_FORECASTS.get(i));
                            break;
                        default:
                            break;
                    }
                }
                // Uses the Facebook SDK's application context to build the intent, then starts it
                // from the adapter's context.
                chartViewHolder.marketLNLY.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(FacebookSdk.getApplicationContext(),
                                GoldPriceChartActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                //count comment
                if (countComment != null && !countComment.equals("")) {
                    chartViewHolder.tvComment.setText("โพสต์ของฉัน " + countComment + " ตอบ");
                } else {
                    chartViewHolder.tvComment.setText("โพสต์ของฉัน " + "0" + " ตอบ");
                }
                chartViewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CommentWriteActivity.class);
                        // Sends the login id read at construction, which may be null.
                        intent.putExtra("fbID", mFBID);
                        mContext.startActivity(intent);

                    }
                });
                // Slice index 0 is up, 1 is down and 2 is neutral, matching the order of entries
                // in setPieChart. Each pick updates the status badge and asks the fragment to
                // reload with that filter. That reload is how a new trend value reaches a rebuilt
                // adapter.
                chartViewHolder.mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                        // A null entry means no slice was hit, so the status badge and the list
                        // are left as they are.
                        if (e == null) return;
                        switch (h.getXIndex()) {
                            case 0:
                                status = "ขึ้น";
                                chartViewHolder.tvStatus.setText("ขึ้น");
                                chartViewHolder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_background_round_comment_green));
                                mGeneralFragment.loadData("up");
                                break;

                            case 1:
                                status = "ลง";
                                chartViewHolder.tvStatus.setText("ลง");
                                chartViewHolder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_background_round_comment_red));
                                mGeneralFragment.loadData("down");
                                break;

                            case 2:
                                status = "ทรงตัว";
                                chartViewHolder.tvStatus.setText("ทรงตัว");
                                chartViewHolder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_background_round_comment));
                                mGeneralFragment.loadData("neutral");
                                break;

                            // Only reached if a highlight index outside 0 to 2 arrives. It resets
                            // the badge but does not reload the list.
                            default:
                                status = "ล่าสด";
                                chartViewHolder.tvStatus.setText("ล่าสด");
                                chartViewHolder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_background_round_comment));
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected() {

                    }

                });
                break;

            case HEAD_ITEM_NEWS_TYPE:
                NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;

                // A null text leaves the marquee view as it is, with no click handler set on this
                // bind.
                if (mTextNews != null) {
                    newsViewHolder.marqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    newsViewHolder.marqueeTextView.setText(mTextNews);
                    // TextView only scrolls a marquee while it is selected, so this call is what
                    // starts the scroll. The single-line setting keeps the text on one line so it
                    // can scroll sideways.
                    newsViewHolder.marqueeTextView.setSelected(true);
                    newsViewHolder.marqueeTextView.setSingleLine(true);
                    newsViewHolder.marqueeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,
                                    GoldNewsActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
            case HEAD_ITEM_SENT_COMMENT:

                final SentCommentViewHolder sentCommentViewHolder = (SentCommentViewHolder) viewHolder;
                // Reads the login id again at every bind, so the composer reflects a login that
                // happened after the adapter was built.
                fbID = CMPrefUtil.getString("FB_ID", null);
                if (fbID == null) {
                    // INVISIBLE hides the editor but keeps its space, so the layout does not jump
                    // when the user logs in.
                    sentCommentViewHolder.editComment.setVisibility(View.INVISIBLE);
                    sentCommentViewHolder.loginFD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,
                                    FacebookLoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    sentCommentViewHolder.editComment.setVisibility(View.VISIBLE);
                    sentCommentViewHolder.loginFD.setVisibility(View.INVISIBLE);
                }

                sentCommentViewHolder.sendOpinionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is kept in a field because sentDataComment reads it later,
                        // after the action sheet returns.
                        comment = sentCommentViewHolder.commentEditText.getText().toString();

                        // Only an exact empty string is rejected, so text made of spaces alone
                        // still goes on to the action sheet.
                        if (comment.equals("")) {
                            Toast.makeText(Contextor.getInstance().getContext(), "กรุณาพิมพ์ความคิดเห็นก่อนคะ", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reads the login details again at send time. The email falls back to
                            // a fixed default when none is stored, and gmail is sent empty.
                            fbID = CMPrefUtil.getString("FB_ID", null);
                            fbName = CMPrefUtil.getString("FB_NAME", "");
                            fbEmail = CMPrefUtil.getString("FB_EMAIL", "fbemail" + "@sample.example");
                            gmail = "";

                            // The sheet uses the fragment's child fragment manager, so the
                            // fragment must still be attached when the send button is tapped.
                            ActionSheet.createBuilder(Contextor.getInstance().getContext(), mGeneralFragment.getChildFragmentManager())
                                    .setCancelableOnTouchOutside(true)
                                    .setCancelButtonTitle("ยกเลิก")
                                    .setOtherButtonTitles("เชื่อว่า ขึ้น", "เชื่อว่า ลง", "เชื่อว่า ทรงตัว")
                                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                                    // Button indexes follow the titles above: 0 up, 1 down, 2
                                    // neutral. Any other index leaves trendPrice as it was before.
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
                                        default:

                                            break;
                                    }

                                    // Sending happens only after a trend is picked, so dismissing
                                    // the sheet without a choice sends nothing.
                                    sentDataComment(sentCommentViewHolder.commentEditText);

                                }

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }
                            }).show();
                        }
                    }
                });
                break;

            default:
                // Reached for every position from 3 on, so the holder is the comment row created
                // by the default branch of onCreateViewHolder.
                final CommentItemViewHolder commentItemViewHolder = (CommentItemViewHolder) viewHolder;
                // Position is 3 or more here, per getItemViewType, so the list must hold a
                // CommentHomeBean at this index.
                final CommentHomeBean data = (CommentHomeBean) mRecyclerViewItem.get(position);

                parsedDate = null;
                try {
                    // Expects text like the input pattern. A mismatch is logged and leaves
                    // parsedDate null, which shows the failure label below.
                    parsedDate = inputFormatter.parse(data.getTimestamp());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String timestamp = parsedDate != null ? outputFormatter.format(parsedDate) : "";
                if (timestamp != null && timestamp.length() > 0) {
                    commentItemViewHolder.timestamp.setText(timestamp);
                } else {
                    commentItemViewHolder.timestamp.setText("โหลดวันที่ไม่สำเร็จ");
                }
                String comment = "";
                String trend = data.getTrend();
                // Goes through a string so that the like count can be parsed as a double and
                // grouped below.
                String like = data.getLikes() + "";
                String fbName = data.getTitle();
                final String fbID = data.getFbID();

                // Maps the server trend to an icon. "general" gets the info icon, and any other
                // value, such as neutral, gets the none icon. A null trend makes equals throw
                // here.
                if (trend.equals("up")) {
                    commentItemViewHolder.trendIcon.setImageResource(R.drawable.predict_up);
                } else if (trend.equals("down")) {
                    commentItemViewHolder.trendIcon.setImageResource(R.drawable.predict_down);
                } else if (trend.equals("general")) {
                    commentItemViewHolder.trendIcon.setImageResource(R.drawable.predict_info);
                } else {
                    commentItemViewHolder.trendIcon.setImageResource(R.drawable.predict_none);
                }

                // The edit button shows only on rows whose author id equals the login id read at
                // construction.
                if (mFBID != null && mFBID.equals(fbID)) {
                    commentItemViewHolder.editButton.setVisibility(View.VISIBLE);
                } else {
                    commentItemViewHolder.editButton.setVisibility(View.GONE);
                }

                // The profile picture URL is built from the row author's id and passed through
                // ServerUrl.of before Glide loads it.
                final String url = ServerUrl.of("https://graph.facebook.com/" + fbID + "/picture?type=normal");

                String numComment = data.getCountComment();
                try {
                    // A positive count shows the count in blue. Zero or a negative count shows the
                    // history label in grey. If the count is not a number, the exception is
                    // swallowed and a recycled view keeps its earlier text and colour.
                    if (Integer.parseInt(numComment) > 0) {
                        commentItemViewHolder.textViewComment.setTextColor(Color.parseColor("#415E9B"));
                        commentItemViewHolder.textViewComment.setText(data.getCountComment() + " ตอบ");
                    } else {
                        commentItemViewHolder.textViewComment.setTextColor(Color.parseColor("#70000000"));
                        commentItemViewHolder.textViewComment.setText("ดูย้อนหลัง");
                    }
                } catch (Exception e) {
                }

                try {
                    // Reverses Java-style escaping of the stored text, so an escaped sequence such
                    // as a backslash followed by n becomes a real newline. If that throws, the row
                    // shows the comment as stored.
                    comment = StringEscapeUtils.unescapeJava(data.getComment());
                } catch (Exception e) {
                    comment = data.getComment();
                }

                commentItemViewHolder.fbName.setText(fbName);
                commentItemViewHolder.comment.setText(comment);
                DecimalFormat likeFormatter = new DecimalFormat("#,###");
                // Example: 1234 likes gives "1234", which parses to 1234.0, is formatted with the
                // grouping pattern as "1,234", and replaces each "x" in the template.
                commentItemViewHolder.likesTextView.setText(likeMsg.replace("x", likeFormatter.format(Double.parseDouble(like))));

                // Shows the placeholder until the picture loads, then crops the picture to a
                // circle.
                Glide.with(mContext).load(url).placeholder(R.drawable.profile_icon)
                        .bitmapTransform(new CropCircleTransformation(mContext)).into(commentItemViewHolder.icon);


                // Fires an analytics event each time the last row is bound, which happens each
                // time the user scrolls to the end.
                if (position == getItemCount() - 1) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Scroll Bottom of the Screen")
                            .build());
                }

                // Tapping edit only records an analytics event. It opens no editor.
                commentItemViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = data.getComment();

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ChatRoom")
                                .setAction("Click Edit Comment")
                                .build());
                    }
                });

                // Read at each bind, so the like and reply buttons follow the current login state
                // rather than the one at construction.
                String facebookid = CMPrefUtil.getString("FB_ID", null);

                if (facebookid == null) {
                    commentItemViewHolder.likeCommentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,
                                    FacebookLoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // The adapter position and the row data are captured when the row is bound, so
                    // updateLike gets the index this row had at that time.
                    commentItemViewHolder.likeCommentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String trend = data.getTrend();
                            String fbID = data.getFbID();
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("ChatRoom")
                                    .setAction("Click TextView Like")
                                    .build());
                            mGeneralFragment.updateLike(fbID, position, trend);
                        }
                    });
                }

                commentItemViewHolder.viewCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's author id, position, text and name to the detail
                        // screen, with flagClick set to 1.
                        Intent intent = new Intent(Contextor.getInstance().getContext(),
                                CommentShowActivity.class);
                        intent.putExtra("fbID", data.getFbID());
                        intent.putExtra("position", position);
                        intent.putExtra("comment", data.getComment());
                        intent.putExtra("name", data.getTitle());
                        intent.putExtra("flagClick", 1);

                        //..when clicked show item Comment .....
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ChatRoom")
                                .setAction("Click View Comment")
                                .build());

                        mContext.startActivity(intent);
                    }
                });

                if (facebookid == null) {
                    commentItemViewHolder.writeCommentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,
                                    FacebookLoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    // Logged-in users open the reply screen for this row's author and position.
                    // Logged-out users are sent to the login screen instead.
                    commentItemViewHolder.writeCommentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Contextor.getInstance().getContext(),
                                    CommentWriteActivity.class);
                            intent.putExtra("fbID", data.getFbID());
                            intent.putExtra("position", position);

                            //..when clicked write comment from chat box .....
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("ChatRoom")
                                    .setAction("Click Reply Comment")
                                    .build());

                            mContext.startActivity(intent);
                        }
                    });
                }

        }

    }

    /**
     * Must run after the send click and the action sheet, because it sends whatever the comment,
     * login and trendPrice fields hold at that moment. The EditText is passed in so it can be
     * cleared on success.
     */
    private void sentDataComment(final EditText view) {
        String sentData = StringEscapeUtils.escapeJava(comment);

        Call<String> stringCall = HttpManager.getInstance().getService().sentCommentMain("API_KEY_PLACEHOLDER",
                fbID, fbName, fbEmail, gmail, trendPrice, comment);
        // Retrofit runs these callbacks on the Android main thread, so they can touch views and
        // show toasts directly.
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Sent Comment")
                            .build());

                    // On success the input box is cleared and the fragment reloads the unfiltered
                    // list, so the new comment can appear in it.
                    view.setText("");

                    mGeneralFragment.loadData("all");
                    Toast.makeText(Contextor.getInstance().getContext(), "ความคิดเห็นถูกส่งเรียบร้อย", Toast.LENGTH_LONG).show();

                } else {

                    // A reply that is not successful and a transport failure both show the same
                    // timeout message.
                    Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                Toast.makeText(Contextor.getInstance().getContext(), "Internet Connection Timeout", Toast.LENGTH_LONG).show();
            }

        });

    }

    @Override
    public int getItemViewType(int position) {
        // Slot 0 is the composer, slot 1 the chart and slot 2 the news. Every other slot is a
        // comment row.
        if (position == 0) {
            return HEAD_ITEM_SENT_COMMENT;
        } else if (position == 1) {
            return HEAD_ITEM_VIEW_TYPE;
        } else if (position == 2) {
            return HEAD_ITEM_NEWS_TYPE;
        } else {
            return COMMENT_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Returns the backing list's size, so the list itself holds the three header placeholders.
     */
    @Override
    public int getItemCount() {
        // Includes the three header slots, so a list with only the headers shows no comment rows.
        return mRecyclerViewItem.size();
    }

    /**
     * Runs at every bind of the chart header. Data, highlight and the feedback click handler are
     * rebuilt each time from the counts and trend fixed at construction.
     */
    private void setPieChart(final ChartViewHolder chartViewHolder) {
        int greenColor = ContextCompat.getColor(mContext, R.color.green_29);
        int orangeColor = ContextCompat.getColor(mContext, R.color.orange_D5);
        int grayColor = ContextCompat.getColor(mContext, R.color.gray_74);

        int[] COLORFUL_COLORS = {greenColor, orangeColor, grayColor};
        //PieChart
        chartViewHolder.mChart.setUsePercentValues(true);
        boolean isUseP = chartViewHolder.mChart.isUsePercentValuesEnabled();
        chartViewHolder.mChart.setExtraOffsets(5, 10, 5, 5);
        chartViewHolder.mChart.setDragDecelerationFrictionCoef(0.95f);

        chartViewHolder.mChart.setDrawHoleEnabled(true);
        chartViewHolder.mChart.setHoleColor(Color.WHITE);

        chartViewHolder.mChart.setTransparentCircleColor(Color.WHITE);
        chartViewHolder.mChart.setTransparentCircleAlpha(58);

        chartViewHolder.mChart.setHoleRadius(50f);
        chartViewHolder.mChart.setTransparentCircleRadius(55f);

        chartViewHolder.mChart.setDescription("");

        chartViewHolder.mChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        chartViewHolder.mChart.setRotationEnabled(false);
        chartViewHolder.mChart.setHighlightPerTapEnabled(true);

        chartViewHolder.mChart.getLegend().setEnabled(false);

        chartViewHolder.mChart.setDrawSliceText(false);

        //data
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // Entry x-indexes 0, 1 and 2 give the slice order up, down, neutral. The value listener
        // and the highlight calls depend on that order. parseInt throws on a null or non-numeric
        // count.
        yValues.add(new Entry(Integer.parseInt(countUp), 0));
        yValues.add(new Entry(Integer.parseInt(countDown), 1));
        yValues.add(new Entry(Integer.parseInt(countNeutral), 2));

        PieDataSet dataSet = new PieDataSet(yValues, "");

        // Colours are applied by slice order: green for up, orange for down, grey for neutral.
        dataSet.setColors(COLORFUL_COLORS);
        dataSet.setSelectionShift(5f);

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("ขึ้น");
        xVals.add("ลง");
        xVals.add("ทรงตัว");

        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

        // The labels are paired with entries by x-index, in the same up, down, neutral order.
        PieData data = new PieData(xVals, dataSet);

        data.setValueTypeface(tf);
        data.setValueTextSize(10f);
        data.setValueTextColor(ContextCompat.getColor(mContext, R.color.white));

        data.setValueFormatter(new MyValueFormatter());

        chartViewHolder.mChart.getLegend().setYEntrySpace(0);

        chartViewHolder.mChart.setData(data);

        // First bind in the process: the chart animates and highlights the slice with the most
        // votes.
        if (this.isFirstVisible) {
            chartViewHolder.mChart.animateY(700, Easing.EasingOption.EaseInOutQuad);

            int maxIndex = 0;
            // Ties keep the earliest index because the comparison is strict. Example: counts {3,
            // 5, 5} give index 1. The order is the entries' order: up, down, neutral.
            int[] counts = new int[]{Integer.parseInt(countUp), Integer.parseInt(countDown), Integer.parseInt(countNeutral)};
            int maxCount = counts[maxIndex];

            for (int i = 0; i < counts.length; i++) {
                if (counts[i] > maxCount) {
                    maxCount = counts[i];
                    maxIndex = i;
                }
            }
            chartViewHolder.mChart.highlightValue(maxIndex, 0);
            this.isFirstVisible = false;
        } else {
            // Later binds highlight by filter. "all" shows the latest label but highlights slice
            // 0, like "up". Any trend other than all, up or down is treated as neutral, slice 2.
            switch (this.trend) {
                case "all":
                    chartViewHolder.tvStatus.setText("ล่าสุด");
                    chartViewHolder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_background_round_comment));
                    chartViewHolder.mChart.highlightValue(0, 0);
                    break;
                case "up":
                    chartViewHolder.tvStatus.setText("ขึ้น");
                    chartViewHolder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_background_round_comment_green));
                    chartViewHolder.mChart.highlightValue(0, 0);
                    break;
                case "down":
                    chartViewHolder.tvStatus.setText("ลง");
                    chartViewHolder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_background_round_comment_red));
                    chartViewHolder.mChart.highlightValue(1, 0);
                    break;
                default:
                    chartViewHolder.tvStatus.setText("ทรงตัว");
                    chartViewHolder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_background_round_comment));
                    chartViewHolder.mChart.highlightValue(2, 0);
                    break;
            }
        }

        // The feedback dialog is built fresh on each tap, so its fields start empty every time.
        chartViewHolder.tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(mContext, R.style.ThemeDialogCustom);
                dialog.setContentView(R.layout.feed_back_new);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Keeps the keyboard hidden when the dialog opens, until the user taps a field.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                final EditText messageEditText = dialog.findViewById(R.id.messageEditText);
                final EditText emailEditText = dialog.findViewById(R.id.emailEditText);
                final EditText phoneEditText = dialog.findViewById(R.id.phoneEditText);
                Button button = dialog.findViewById(R.id.sent);
                ImageView close = dialog.findViewById(R.id.close);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                // Reformats the phone field while typing. The listener removes itself before
                // setText and adds itself back afterwards. Without that, setText would fire
                // onTextChanged again and recurse.
                phoneEditText.addTextChangedListener(new TextWatcher() {
                    private final String current = "";

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // format the digits as XX-XXXX-XXXX
                        if (!s.toString().equals(current)) {
                            phoneEditText.removeTextChangedListener(this);

                            String cleanString = s.toString().replaceAll("-", "");
                            if (cleanString.length() > 2) {
                                String first = cleanString.substring(0, 2) + "-";
                                String second = "";

                                if (cleanString.length() > 6) {
                                    second = cleanString.substring(2, 6) + "-";
                                    second += cleanString.substring(6, cleanString.length());
                                } else {
                                    second = cleanString.substring(2, cleanString.length());
                                }
                                cleanString = first + second;
                            }

                            phoneEditText.setText(cleanString);
                            // Puts the cursor at the end, because setText would otherwise move it
                            // back to the start.
                            phoneEditText.setSelection(cleanString.length());
                            phoneEditText.addTextChangedListener(this);
                        }
                    }

                });
                final String mDeviceID = StringUtil.getDeviceID(mContext);

                StringBuilder builder = new StringBuilder();
                builder.append(Build.MODEL);

                final String mDeviceInfo = builder.toString();
                // Stays null if the package lookup fails, and the feedback is then sent with a
                // null version.
                String appVersionTemp = null;
                try {
                    appVersionTemp = mGeneralFragment.getActivity().getPackageManager().getPackageInfo(mGeneralFragment.getActivity().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }

                final String mAppVer = appVersionTemp;

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty message closes nothing and sends nothing, so the dialog stays
                        // open.
                        if (!messageEditText.getText().toString().equals("")) {
                            dialog.cancel();
                            // The email is saved to preferences and then read back, so the value
                            // sent is the stored one.
                            GlobalConstant.setPreData("KEY_PERMISSION_EMAIL", emailEditText.getText().toString(), mContext);
                            final String email = GlobalConstant.getPrefData("KEY_PERMISSION_EMAIL", mContext);
                            // The message, phone and email are joined into one text, which
                            // requestFedback prefixes with the app name.
                            final String str = messageEditText.getText().toString() + ", " + "Phone Number:" + phoneEditText.getText().toString() + ", " + "Email:" + email;
                            requestFedback(mGeneralFragment.getActivity(), str, mDeviceID, mDeviceInfo, mAppVer);
                        }
                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * The context parameter shadows the adapter's field. Shows a loading dialog, posts on a new
     * thread so the network call stays off the main thread, then hides the dialog and toasts
     * through mHandler. The hide call has no failure path, so the dialog is hidden only after
     * postFeedback returns.
     */
    public void requestFedback(final Context mContext, final String str, final String mDeviceID, final String mDeviceInfo, final String mAppVer) {
        CMUIUtility.showLoadingDialog(mContext);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The stored user id is sent as the device token.
                String deviceToken = GlobalConstant.getPrefData("USER_ID", mContext);

                HttpUtil.postFeedback("SiamGold - " + str, mDeviceID, deviceToken, mDeviceInfo, mAppVer);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        CMUIUtility.hideLoadingDialog(mContext);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.feedback_toast), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Holds the views of one comment row, looked up once per inflated layout and reused as rows
     * are recycled.
     */
    public class CommentItemViewHolder extends RecyclerView.ViewHolder {
        final TextView fbName;
        final TextView comment;
        final TextView timestamp;
        final TextView likesTextView;
        final TextView textViewComment;
        final ImageView icon;
        final ImageView trendIcon;
        final LinearLayout editButton;
        final LinearLayout likeCommentButton;
        final LinearLayout writeCommentButton;
        final LinearLayout viewCommentButton;

        public CommentItemViewHolder(final View view) {
            super(view);

            fbName = view.findViewById(R.id.nameTextView);
            comment = view.findViewById(R.id.item_listview_desc);
            icon = view.findViewById(R.id.item_listview_authorIcon);
            timestamp = view.findViewById(R.id.timestamp);
            likesTextView = view.findViewById(R.id.likeBtn);
            trendIcon = view.findViewById(R.id.item_listview_trend);

            editButton = view.findViewById(R.id.editButton);
            likeCommentButton = view.findViewById(R.id.likeCommentButton);
            textViewComment = view.findViewById(R.id.textViewComment);
            writeCommentButton = view.findViewById(R.id.writeCommentButton);
            viewCommentButton = view.findViewById(R.id.viewCommentButton);
        }
    }

    /**
     * Holds the chart header's views, including the eight price labels filled from GlobalConstant
     * and the status badge updated by slice picks.
     */
    public class ChartViewHolder extends RecyclerView.ViewHolder {
        private final PieChart mChart;
        private final TextView tvStatus;
        private final TextView tvComment;
        private final TextView tvFeedback;
        private final TextView tvUp;
        private final TextView tvDown;
        private final TextView tvNeutral;
        private final TextView marketSell;
        private final TextView marketChg;
        private final TextView gbbTxt;
        private final TextView gbsTxt;
        private final TextView gbbChanged;
        private final TextView forcastSell;
        private final TextView forcastBuy;
        private final TextView forcastChg;
        private final LinearLayout marketLNLY;

        public ChartViewHolder(final View view) {
            super(view);

            mChart = view.findViewById(R.id.chart1);
            tvStatus = view.findViewById(R.id.textStatus);
            tvFeedback = view.findViewById(R.id.textFeedback);
            tvComment = view.findViewById(R.id.textViewComment);
            tvUp = view.findViewById(R.id.tvUp);
            tvDown = view.findViewById(R.id.tvDown);
            tvNeutral = view.findViewById(R.id.tvNeutral);
            marketSell = view.findViewById(R.id.market_sell);
            marketChg = view.findViewById(R.id.market_changed);
            gbbTxt = view.findViewById(R.id.gbb_lbl);
            gbsTxt = view.findViewById(R.id.gbs_lbl);
            gbbChanged = view.findViewById(R.id.gbb_changed);
            forcastSell = view.findViewById(R.id.forcast_sell);
            forcastBuy = view.findViewById(R.id.forcast_buy);
            forcastChg = view.findViewById(R.id.forcast_changed);
            marketLNLY = view.findViewById(R.id.marketLNLY);
        }
    }

    /**
     * The marquee line opens the news screen when tapped, provided news text was set.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout newsMessageLayout;
        final TextView marqueeTextView;

        public NewsViewHolder(final View view) {
            super(view);
            newsMessageLayout = view.findViewById(R.id.news_messageLayout);
            marqueeTextView = view.findViewById(R.id.marqueeTextView);
        }
    }

    /**
     * loginFD and editComment swap visibility with the login state at each composer bind.
     */
    public class SentCommentViewHolder extends RecyclerView.ViewHolder {
        final EditText commentEditText;
        final ImageView sendOpinionBtn;
        final RelativeLayout headerLayout;
        RelativeLayout loginFD;
        RelativeLayout editComment;

        public SentCommentViewHolder(final View view) {
            super(view);
            headerLayout = view.findViewById(R.id.header_layout);
            commentEditText = view.findViewById(R.id.commentEditText);
            sendOpinionBtn = view.findViewById(R.id.sendOpinionBtn);
            loginFD = view.findViewById(R.id.hide_btn);
            editComment = view.findViewById(R.id.relativeContent);
        }
    }

    /**
     * Formats each slice value as a whole number with a percent sign added.
     */
    public class MyValueFormatter implements ValueFormatter {
        private final DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // The value is already a percentage in percent mode. DecimalFormat rounds half-even,
            // so 33.33 shows "33%" and 66.67 shows "67%".
            return mFormat.format(value) + "%";
        }
    }
}
