/*
 * Binds a list of CommentHomeBean entries into ListView rows and reuses inflated rows through a
 * ViewHolder kept in each row's tag. The edit, like, view and reply areas get their listeners
 * once, when a row is first inflated. Each bind then tags those areas with the current position,
 * so a click reads the tag and looks the entry up in feedDataList, which updateData can replace. A
 * like is passed to the owning fragment's updateLike, while view and reply start
 * CommentShowActivity or CommentWriteActivity with the row's id and position as extras. Each of
 * these clicks, and binding the last row, sends an event through the application's default
 * analytics tracker.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.Application;
import com.lanvenix.android.siamgold.CommentShowActivity;
import com.lanvenix.android.siamgold.CommentWriteActivity;
import com.lanvenix.android.siamgold.HouseForecaseMainActivity;
import com.lanvenix.android.siamgold.HouseUpOpinionFragment;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.beans.CommentHomeBean;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.apache.commons.lang3.StringEscapeUtils;

public class HouseUpOpinionListViewAdapter extends BaseAdapter {
    /**
     * Like label template: getView replaces every "x" in it with the formatted like count, so the
     * count 1234 turns "x" into "1,234".
     */
    public final String likeMsg;
    private final LayoutInflater mInflater;
    /**
     * Current user's id, read from preferences once at construction; null when no "FB_ID" is
     * stored, which hides the edit button on every row.
     */
    private final String mFBID;
    private final Tracker mTracker;
    /**
     * The constructor casts the fragment's activity to this type, so the fragment must be attached
     * to a HouseForecaseMainActivity or construction throws ClassCastException.
     */
    private final HouseForecaseMainActivity mContext;
    private final HouseUpOpinionFragment mFragment;
    public List<CommentHomeBean> feedDataList;

    /**
     * Must run while the fragment is attached, because getActivity and getString both need the
     * host activity.
     */
    public HouseUpOpinionListViewAdapter(HouseUpOpinionFragment fragment, List<CommentHomeBean> feedDatas, boolean listen) {
        mInflater = LayoutInflater.from(fragment.getActivity());
        feedDataList = feedDatas;
        mContext = ((HouseForecaseMainActivity) fragment.getActivity());
        likeMsg = fragment.getString(R.string.title_opinion_like);
        mFBID = CMPrefUtil.getString("FB_ID", null);
        mTracker = ((Application) mContext.getApplication()).getDefaultTracker();
        mFragment = fragment;
    }

    /**
     * Swaps only the list reference and does not notify the ListView, so the caller has to trigger
     * a redraw, for example with notifyDataSetChanged.
     */
    public void updateData(List<CommentHomeBean> feedDatas) {
        feedDataList = feedDatas;
    }

    @Override
    public int getCount() {
        // The row count comes straight from feedDataList, which must not be null here.
        return feedDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_houseopinion, null);
            holder = new ViewHolder();
            holder.fbName = convertView.findViewById(R.id.nameTextView);
            holder.comment = convertView.findViewById(R.id.item_listview_desc);
            holder.icon = convertView.findViewById(R.id.item_listview_authorIcon);
            holder.timestamp = convertView.findViewById(R.id.timestamp);
            holder.likesTextView = convertView.findViewById(R.id.likeBtn);
            holder.trendIcon = convertView.findViewById(R.id.item_listview_trend);
            holder.editButton = convertView.findViewById(R.id.editButton);
            holder.likeCommentButton = convertView.findViewById(R.id.likeCommentButton);
            // These listeners belong to the recycled row rather than to one entry, which is why
            // each one reads the position from the clicked view's tag instead of capturing it.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer set during binding; it is converted to text and
                    // parsed back, so a view clicked before its first bind would throw on the null
                    // tag.
                    int position = Integer.valueOf(v.getTag().toString());
                    String cmt = feedDataList.get(position).getComment();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom").setAction("Click Edit Comment").build());
                }
            });

            holder.likeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom").setAction("Click TextView Like").build());
                    // The row author's id and the row position go to the fragment, which performs
                    // the like update.
                    String likeFbID = feedDataList.get(position).getFbID();
                    mFragment.updateLike(likeFbID, position);
                }
            });
            holder.writeCommentButton = convertView.findViewById(R.id.writeCommentButton);
            holder.viewCommentButton = convertView.findViewById(R.id.viewCommentButton);
            holder.textViewComment = convertView.findViewById(R.id.textViewComment);
            holder.viewCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    Intent goIntent = new Intent(mContext, CommentShowActivity.class);
                    goIntent.putExtra("fbID", feedDataList.get(position).getFbID());
                    goIntent.putExtra("position", position);
                    goIntent.putExtra("comment", feedDataList.get(position).getComment());
                    goIntent.putExtra("name", feedDataList.get(position).getTitle());
                    // CommentShowActivity receives flagClick 1; the reply adapter uses the same
                    // value to decide whether tapping a reply card opens that activity again.
                    goIntent.putExtra("flagClick", 1);
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom").setAction("Click View Comment").build());
                    mContext.startActivity(goIntent);
                }
            });
            holder.writeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    Intent goIntent = new Intent(mContext, CommentWriteActivity.class);
                    goIntent.putExtra("fbID", feedDataList.get(position).getFbID());
                    goIntent.putExtra("position", position);
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom").setAction("Click Reply Comment").build());
                    mContext.startActivity(goIntent);
                }
            });
            // Stores the holder so that the else branch can skip every findViewById call when a
            // row is reused.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Fields are read fresh on each bind. trend must be non-null for the equals chain, and the
        // likes value must parse as a number: a null count becomes the text "null", and
        // parseDouble throws on it.
        String timestamp = feedDataList.get(position).getTimestamp();
        String comment = feedDataList.get(position).getComment();
        String trend = feedDataList.get(position).getTrend();
        String count = feedDataList.get(position).getLikes();
        String message = "";
        String likeText = "" + count;
        String title = feedDataList.get(position).getTitle();
        String fbID = feedDataList.get(position).getFbID();

        // The comparison is exact and case-sensitive: "up", "down" and "general" each get their
        // own icon, and any other value, including "", gets the predict_none icon.
        if (trend.equals("up"))
            holder.trendIcon.setImageResource(R.drawable.predict_up);
        else if (trend.equals("down"))
            holder.trendIcon.setImageResource(R.drawable.predict_down);
        else if (trend.equals("general"))
            holder.trendIcon.setImageResource(R.drawable.predict_info);
        else
            holder.trendIcon.setImageResource(R.drawable.predict_none);

        // Only the author of a comment may edit it
        if (mFBID != null && mFBID.equals(fbID)) holder.editButton.setVisibility(View.VISIBLE);
        else holder.editButton.setVisibility(View.GONE);
        // The tags are refreshed on every bind, so listeners attached earlier to a reused row now
        // act on the entry it shows.
        holder.editButton.setTag(position);
        holder.writeCommentButton.setTag(position);
        holder.viewCommentButton.setTag(position);
        holder.likeCommentButton.setTag(position);

        // The avatar URL is built from the row author's id and passed through ServerUrl.of before
        // Glide loads it.
        String icon_url = ServerUrl.of("https://graph.facebook.com/" + fbID + "/picture?type=normal");
        // getCountComment must be numeric or Integer.valueOf throws. A value of "3" shows "3" plus
        // a reply label in blue, and "0" shows a fixed label in black at alpha 0x77.
        if (Integer.valueOf(feedDataList.get(position).getCountComment()) != 0) {
            holder.textViewComment.setTextColor(Color.parseColor("#415E9B"));
            holder.textViewComment.setText(feedDataList.get(position).getCountComment() + " ตอบ");
        } else {
            holder.textViewComment.setText("ดูย้อนหลัง");
            holder.textViewComment.setTextColor(Color.parseColor("#77000000"));
        }
        // Turns escape sequences into characters, e.g. the text a\nb becomes "a", a newline, "b".
        // If unescaping throws, the row shows the comment as stored.
        try {
            message = StringEscapeUtils.unescapeJava(comment);
        } catch (Exception e) {
            message = comment;
        }

        holder.fbName.setText(title);
        holder.comment.setText(message);
        holder.timestamp.setText(timestamp);
        // The "#,###" pattern groups thousands and drops fractions, so 1234 becomes "1,234" and
        // 12.6 rounds to "13".
        DecimalFormat formatter = new DecimalFormat("#,###");
        holder.likesTextView.setText(likeMsg.replace("x", formatter.format(Double.parseDouble(likeText))));

        // The image is shown as a circle crop with a placeholder. Loading into a reused ImageView
        // replaces that view's earlier request, so an old avatar does not land on the new row.
        Glide.with(mContext).load(icon_url).placeholder(R.drawable.profile_icon).bitmapTransform(new CropCircleTransformation(mContext)).into(holder.icon);

        // Fires each time the last row is bound, so scrolling away and back sends the event again.
        if (position == getCount() - 1) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom").setAction("Scroll Bottom of the Screen").build());
        }
        return convertView;
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags, so a tap shows a
     * toast naming the span instead of opening the URL. The range and flags are read before
     * removeSpan, because after removal the builder no longer reports them.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Toast.makeText(mContext, "span" + span, Toast.LENGTH_SHORT).show();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses HTML into styled text and swaps each link span through makeLinkClickable.
     * LinkMovementMethod is needed for the TextView to pass taps to those spans.
     */
    protected void setTextViewHTML(TextView text, String html) {

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Caches a row's child views. editButton is public, and the other fields are package-visible.
     */
    public class ViewHolder {
        public LinearLayout editButton;
        TextView title, fbName, likesTextView, comment, timestamp;
        ImageView icon, trendIcon;
        LinearLayout writeCommentButton, likeCommentButton, viewCommentButton;
        TextView textViewComment;
    }
}
