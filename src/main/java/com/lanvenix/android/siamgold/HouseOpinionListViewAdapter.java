/*
 * Binds a list of comment beans to rows of the house-opinion layout. It is built only from a
 * HouseGeneralOpinionFragment, whose activity must be a HouseForecaseMainActivity. getView fills
 * in each row's name, text, time, trend icon, reply count, like count and round avatar. It also
 * stores the row position in the tag of each button. The click handlers read that tag back and
 * then either start the show or write comment screens or call the fragment's updateLike. The list
 * reference can be swapped from outside, and the caller must then ask for a redraw.
 */
package com.lanvenix.android.siamgold;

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
import com.lanvenix.android.siamgold.beans.CommentHomeBean;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.apache.commons.lang3.StringEscapeUtils;

public class HouseOpinionListViewAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Cast from the fragment's activity in the constructor; any other activity type throws
     * ClassCastException.
     */
    private final HouseForecaseMainActivity mContext;
    /**
     * Read by getCount, getView and every click handler, so it must be non-null while the adapter
     * is attached.
     */
    public List<CommentHomeBean> feedDataList;
    /**
     * Template for the like label: each "x" in it is replaced by the formatted count.
     */
    public final String likeMsg;
    private final Tracker mTracker;
    private final HouseGeneralOpinionFragment mGeneral;
    /**
     * Read once at construction and compared in every bind, so it must be non-null by then; a
     * later change to the stored ID is not seen.
     */
    private final String mFBID;

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setFeedDataList(List<CommentHomeBean> feedDataList) {
        this.feedDataList = feedDataList;
    }

    public HouseOpinionListViewAdapter(HouseGeneralOpinionFragment generalFragment, List<CommentHomeBean> feedDataList) {
        mInflater = LayoutInflater.from(generalFragment.getActivity());
        this.feedDataList = feedDataList;
        mContext = (HouseForecaseMainActivity) generalFragment.getActivity();
        likeMsg = generalFragment.getString(R.string.title_opinion_like);
        mFBID = CMPrefUtil.getString("FB_ID",null);
        mTracker = ((Application) mContext.getApplication()).getDefaultTracker();
        mGeneral = generalFragment;
    }

    /**
     * Same as setFeedDataList: no redraw is requested here.
     */
    public void updateData(List<CommentHomeBean> feedDataList) {
        this.feedDataList = feedDataList;
    }

    @Override
    public int getCount() {
        return feedDataList.size();
    }

    /**
     * Every row reports a null item and id 0; the click handlers find their row through view tags
     * instead.
     */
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
        getItemViewType(position);
        // A fresh holder is made on every call, but for a recycled view it is replaced by the one
        // stored in that view's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflating with a null parent means the root element's layout_ attributes are
            // ignored.
            convertView = mInflater.inflate(R.layout.item_listview_houseopinion, null);
            holder.fbName = convertView.findViewById(R.id.nameTextView);
            holder.comment = convertView.findViewById(R.id.item_listview_desc);
            holder.icon = convertView.findViewById(R.id.item_listview_authorIcon);
            holder.timestamp = convertView.findViewById(R.id.timestamp);
            holder.likesTextView = convertView.findViewById(R.id.likeBtn);
            holder.trendIcon = convertView.findViewById(R.id.item_listview_trend);

            holder.editButton = convertView.findViewById(R.id.editButton);
            holder.likeCommentButton = convertView.findViewById(R.id.likeCommentButton);
            // Listeners are attached once per inflated view, and the view may later show another
            // row, so each one reads the current position from the tag set during binding.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.valueOf(view.getTag().toString());

                   String comment = feedDataList.get(position).getComment();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Click Edit Comment")
                            .build());
                }
            });

            holder.likeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.valueOf(view.getTag().toString());

                    String trendChk = feedDataList.get(position).getTrend();
                    String fbID = feedDataList.get(position).getFbID();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Click TextView Like")
                            .build());
                    // Passes the comment author's ID, not the viewer's, along with the row
                    // position and its trend.
                    mGeneral.updateLike(fbID, position, trendChk);
                }
            });
            holder.writeCommentButton = convertView.findViewById(R.id.writeCommentButton);
            holder.viewCommentButton = convertView.findViewById(R.id.viewCommentButton);
            holder.textViewComment = convertView.findViewById(R.id.textViewComment);
            holder.viewCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.valueOf(view.getTag().toString());

                    // The row's position, author ID, comment text and title travel as extras to
                    // the comment screen.
                    Intent intent = new Intent(mContext, CommentShowActivity.class);
                    intent.putExtra("fbID", feedDataList.get(position).getFbID());
                    intent.putExtra("position", position);
                    intent.putExtra("comment", feedDataList.get(position).getComment());
                    intent.putExtra("name", feedDataList.get(position).getTitle());
                    intent.putExtra("flagClick", 1);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Click View Comment")
                            .build());
                    mContext.startActivity(intent);
                }
            });

            holder.writeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.valueOf(view.getTag().toString());

                    Intent intent = new Intent(mContext, CommentWriteActivity.class);
                    intent.putExtra("fbID", feedDataList.get(position).getFbID());
                    intent.putExtra("position", position);

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ChatRoom")
                            .setAction("Click Reply Comment")
                            .build());
                    mContext.startActivity(intent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String timestamp = feedDataList.get(position).getTimestamp();
        String comment = feedDataList.get(position).getComment();
        String trendChk = feedDataList.get(position).getTrend();
        String likesCnt = feedDataList.get(position).getLikes();

        String desc = "";

        String likeCnt = likesCnt + "";
        String name = feedDataList.get(position).getTitle();
        String fbID = feedDataList.get(position).getFbID();

        // The trend must be non-null; any string other than "up", "down" or "general" gets the
        // none icon.
        if(trendChk.equals("up")) {
            holder.trendIcon.setImageResource(R.drawable.predict_up);
        }else if(trendChk.equals("down")) {
            holder.trendIcon.setImageResource(R.drawable.predict_down);
        }else if(trendChk.equals("general")) {
            holder.trendIcon.setImageResource(R.drawable.predict_info);
        }else {
            holder.trendIcon.setImageResource(R.drawable.predict_none);
        }
        // The edit button shows only on rows whose author ID matches the stored user ID.
        if (this.mFBID.equals(fbID)) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }
        // Tags are reset on every bind, so a recycled view that now shows row 12 reports position
        // 12 when clicked.
        holder.editButton.setTag(position);
        holder.writeCommentButton.setTag(position);
        holder.viewCommentButton.setTag(position);
        holder.likeCommentButton.setTag(position);

        // The avatar address is built from the author ID and passed through ServerUrl.of before
        // loading.
        String iconUrl = ServerUrl.of("https://graph.facebook.com/" + fbID + "/picture?type=normal");
        // The reply count must parse as an integer: "3" shows "3" plus a fixed suffix in #415E9B,
        // while "0" shows a fixed alternate text in translucent black.
        if(Integer.valueOf(feedDataList.get(position).getCountComment()) != 0){
            holder.textViewComment.setTextColor(Color.parseColor("#415E9B"));
            holder.textViewComment.setText(feedDataList.get(position).getCountComment() + " ตอบ");
        }else{
            holder.textViewComment.setText("ดูย้อนหลัง");
            holder.textViewComment.setTextColor(Color.parseColor("#77000000"));
        }

        // This turns Java escapes in the stored comment into characters, for example a backslash-n
        // pair into a newline. If it throws, the comment shows as stored.
        try {
            desc = StringEscapeUtils.unescapeJava(comment);
        } catch (Exception e) {
            desc = comment;
        }

        holder.fbName.setText(name);
        holder.comment.setText(desc);
        holder.timestamp.setText(timestamp);

        // Likes must parse as a number: "1234" becomes 1234.0, then "1,234", and that string goes
        // into the label template.
        DecimalFormat formatter = new DecimalFormat("#,###");
        likeCnt = formatter.format(Double.parseDouble(likeCnt));
        holder.likesTextView.setText(likeMsg.replace("x", likeCnt));

        // Loads the avatar with a placeholder while it fetches and crops it to a circle.
        Glide.with(mContext).load(iconUrl)
                .placeholder(R.drawable.profile_icon).
                bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.icon);

        // The event is sent each time the last row is bound, so scrolling back to the bottom sends
        // it again.
        if(position == getCount()-1){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("ChatRoom")
                    .setAction("Scroll Bottom of the Screen")
                    .build());
        }
        return convertView;
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. A tap
     * then shows a toast with the span's text instead of opening the link.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Toast.makeText(mContext, "span" + String.valueOf(span), Toast.LENGTH_SHORT).show();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html) {
        // Parses HTML, converts every link span through makeLinkClickable, and sets
        // LinkMovementMethod so that taps reach those spans.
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
     * Holds a row's child views, stored in the row's tag so findViewById runs only when a view is
     * first inflated.
     */
    public class ViewHolder {
        TextView fbName, comment, timestamp, likesTextView, title, textViewComment;
        ImageView trendIcon, icon;
        public LinearLayout editButton;
        LinearLayout writeCommentButton, likeCommentButton, viewCommentButton;
    }
}
