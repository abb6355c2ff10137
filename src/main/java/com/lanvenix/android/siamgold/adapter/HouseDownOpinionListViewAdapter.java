/*
 * Renders each CommentHomeBean in feedDataList as one opinion row showing author name, comment
 * text, timestamp, trend icon, formatted like count, reply label and a circular avatar. Click
 * listeners are attached once per inflated row and find their row through the position stored in
 * the view's tag on every bind. The like button hands the author's fbID and the index to the
 * owning HouseDownOpinionFragment, and the view and reply buttons start CommentShowActivity or
 * CommentWriteActivity. Each click also sends an analytics event. updateData only swaps the list
 * reference, so rows change only after notifyDataSetChanged is called.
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
import com.lanvenix.android.siamgold.HouseDownOpinionFragment;
import com.lanvenix.android.siamgold.HouseForecaseMainActivity;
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

public class HouseDownOpinionListViewAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final HouseForecaseMainActivity mContext;
    /**
     * Read by getCount, by getView and by every click listener at the moment of the click, so a
     * list swapped in through updateData decides which row a later click resolves to.
     */
    public List<CommentHomeBean> feedDataList;
    /**
     * A string resource used as a template: getView replaces every letter x in it with the
     * formatted like count.
     */
    public final String likeMsg;
    /**
     * Read once when the adapter is built. It stays null when nothing is stored under "FB_ID", and
     * then no row shows the edit button.
     */
    private final String mFBID;
    private final Tracker mTracker;
    private final HouseDownOpinionFragment mFragment;

    /**
     * The fragment must already be attached to a HouseForecaseMainActivity, because getActivity()
     * is cast to that type and used for the inflater, the tracker and starting activities.
     */
    public HouseDownOpinionListViewAdapter(HouseDownOpinionFragment fragment, List<CommentHomeBean> feedDataList, boolean englishLang) {
        mInflater = LayoutInflater.from(fragment.getActivity());
        this.feedDataList = feedDataList;
        mContext = (HouseForecaseMainActivity) fragment.getActivity();
        likeMsg = fragment.getString(R.string.title_opinion_like);
        mFBID = CMPrefUtil.getString("FB_ID", null);
        mTracker = ((Application) mContext.getApplication()).getDefaultTracker();
        this.mFragment = fragment;
    }

    /**
     * Replaces only the reference; the caller must notify the adapter for the list to redraw with
     * the new data.
     */
    public void updateData(List<CommentHomeBean> feedDataList) {
        this.feedDataList = feedDataList;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class ViewHolder {
        TextView fbName;
        TextView comment;
        TextView title;
        TextView timestamp;
        TextView likesTextView;
        TextView textViewComment;
        ImageView icon;
        ImageView trendIcon;
        public LinearLayout editButton;
        LinearLayout viewCommentButton, writeCommentButton, likeCommentButton;

    }

    @Override
    public int getCount() {
        // The row count follows the current list, so an empty list shows no rows.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // Listeners are created only here, once per row view. They read the index from the clicked
        // view's tag rather than capturing position, because the same view is later rebound to
        // other positions.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_listview_houseopinion, null);
            viewHolder = new ViewHolder();
            viewHolder.fbName = view.findViewById(R.id.nameTextView);
            viewHolder.comment = view.findViewById(R.id.item_listview_desc);
            viewHolder.icon = view.findViewById(R.id.item_listview_authorIcon);
            viewHolder.timestamp = view.findViewById(R.id.timestamp);
            viewHolder.likesTextView = view.findViewById(R.id.likeBtn);
            viewHolder.trendIcon = view.findViewById(R.id.item_listview_trend);
            viewHolder.editButton = view.findViewById(R.id.editButton);
            viewHolder.likeCommentButton = view.findViewById(R.id.likeCommentButton);
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the Integer set in the latest bind. toString and
                    // Integer.valueOf turn it back into an int, for example tag 4 becomes "4" and
                    // then 4.
                    int index = Integer.valueOf(v.getTag().toString());
                    String comment = feedDataList.get(index).getComment();

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Click Edit Comment")
                            .build());

                }
            });
            viewHolder.likeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.valueOf(v.getTag().toString());

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Click TextView Like")
                            .build());

                    // Passes the row author's fbID together with the row index, so the fragment
                    // can act on that author and that list position.
                    mFragment.updateLike(feedDataList.get(index).getFbID(), index);
                }
            });
            viewHolder.writeCommentButton = view.findViewById(R.id.writeCommentButton);
            viewHolder.viewCommentButton = view.findViewById(R.id.viewCommentButton);
            viewHolder.textViewComment = view.findViewById(R.id.textViewComment);
            viewHolder.viewCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.valueOf(v.getTag().toString());

                    // The show screen receives the author's fbID, the row position, the raw
                    // comment, the title as "name" and flagClick set to 1.
                    Intent i = new Intent(mContext, CommentShowActivity.class);
                    i.putExtra("fbID", feedDataList.get(index).getFbID());
                    i.putExtra("position", index);
                    i.putExtra("comment", feedDataList.get(index).getComment());
                    i.putExtra("name", feedDataList.get(index).getTitle());
                    i.putExtra("flagClick", 1);

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Click View Comment")
                            .build());

                    // The analytics event is sent before the activity starts, so it is recorded
                    // for each tap.
                    mContext.startActivity(i);
                }
            });
            viewHolder.writeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.valueOf(v.getTag().toString());

                    // The write screen receives only the author's fbID and the row position.
                    Intent i = new Intent(mContext, CommentWriteActivity.class);
                    i.putExtra("fbID", feedDataList.get(index).getFbID());
                    i.putExtra("position", index);

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Click Reply Comment")
                            .build());

                    mContext.startActivity(i);
                }
            });
            // Storing the holder on the view lets the else branch reuse it when the list recycles
            // this row.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every field is read again from the current list on each bind, so a recycled view never
        // keeps the previous row's data.
        String timestamp = feedDataList.get(position).getTimestamp();
        String comment = feedDataList.get(position).getComment();
        String trend = feedDataList.get(position).getTrend();
        String likes = feedDataList.get(position).getLikes();
        String realLike = "";
        // Built by string concatenation, so a null likes becomes the text "null", which
        // parseDouble below rejects with a NumberFormatException.
        realLike += likes;
        String title = feedDataList.get(position).getTitle();
        String fbID = feedDataList.get(position).getFbID();

        // trend must be non-null, since equals is called on it. Any value other than "up", "down"
        // or "general", including an empty string, gets the predict_none icon.
        if (trend.equals("up")) {
            viewHolder.trendIcon.setImageResource(R.drawable.predict_up);
        } else if (trend.equals("down")) {
            viewHolder.trendIcon.setImageResource(R.drawable.predict_down);
        } else if (trend.equals("general")) {
            viewHolder.trendIcon.setImageResource(R.drawable.predict_info);
        } else {
            viewHolder.trendIcon.setImageResource(R.drawable.predict_none);
        }

        // The edit button is shown only when the stored FB_ID equals this row's author id.
        // Visibility is set in both branches because a recycled view may still carry the previous
        // row's state.
        if (mFBID != null && mFBID.equals(fbID)) {
            viewHolder.editButton.setVisibility(View.VISIBLE);
        } else {
            //editIcon currentUsername != author disabled
            viewHolder.editButton.setVisibility(View.GONE);
        }

        // The tags are refreshed on every bind, which is what lets the listeners attached at
        // inflation resolve to this row's index.
        viewHolder.editButton.setTag(position);
        viewHolder.writeCommentButton.setTag(position);
        viewHolder.viewCommentButton.setTag(position);
        viewHolder.likeCommentButton.setTag(position);

        // The avatar address is built from the row's fbID and passed through ServerUrl.of before
        // Glide loads it.
        String picturePath = ServerUrl.of("https://graph.facebook.com/" + fbID + "/picture?type=normal");


        // The count is stored as a string and parsed here; a non-numeric value throws
        // NumberFormatException. For example "3" passes the non-zero test and the label becomes
        // "3" followed by the reply suffix.
        Integer countComment = Integer.valueOf(feedDataList.get(position).getCountComment());
        if (countComment != 0) {
            // Both branches set the color and the text, so a recycled view does not keep the other
            // branch's color.
            viewHolder.textViewComment.setTextColor(Color.parseColor("#415E9B"));
            viewHolder.textViewComment.setText(feedDataList.get(position).getCountComment() + " ตอบ");
        } else {
            viewHolder.textViewComment.setText("ดูย้อนหลัง");
            viewHolder.textViewComment.setTextColor(Color.parseColor("#77000000"));
        }


        // If unescaping throws, the row shows the comment as stored instead of failing the bind.
        String cleanComment = "";
        try {
            // Turns stored escape sequences into real characters, for example a backslash followed
            // by n becomes a line break.
            cleanComment = StringEscapeUtils.unescapeJava(comment);
        } catch (Exception ex) {
            cleanComment = comment;
        }

        viewHolder.fbName.setText(title);
        viewHolder.comment.setText(cleanComment);
        viewHolder.timestamp.setText(timestamp);
        DecimalFormat df = new DecimalFormat("#,###");
        // Example: likes "1234" parses to 1234.0, "#,###" formats it as "1,234", and that text
        // replaces each x in likeMsg.
        String likeStr = likeMsg.replace("x", df.format(Double.parseDouble(realLike)));
        viewHolder.likesTextView.setText(likeStr);

        // Glide loads the image asynchronously, showing profile_icon until it arrives, and crops
        // the bitmap to a circle.
        Glide.with(mContext).load(picturePath)
                .placeholder(R.drawable.profile_icon)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(viewHolder.icon);

        // This fires every time the last row is bound, so scrolling away and back sends the event
        // again.
        if (position == getCount() - 1) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("ChatRoom")
                    .setAction("Scroll Bottom of the Screen")
                    .build());
        }

        return view;
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range with the same flags; tapping it
     * shows a short toast containing the span.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are read before removeSpan, because a removed span no longer
        // reports a position in the builder.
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

    protected void setTextViewHTML(TextView text, String html) {
        // Parses the HTML, replaces each link span through makeLinkClickable and puts the result
        // in the TextView.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The links are collected into an array first, so changing the builder's spans inside the
        // loop does not alter the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the text
        // shows but taps do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
