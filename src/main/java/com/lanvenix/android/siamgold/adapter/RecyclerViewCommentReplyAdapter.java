/*
 * Shows replies in a RecyclerView: each bind reformats the timestamp, unescapes the comment text,
 * loads a circular avatar and styles the card by its position. Rows whose index is below size get
 * an opaque white card and later rows a translucent one; only the last row shows the footer view.
 * add and remove change the list passed to the constructor and notify the RecyclerView of that
 * single insertion or removal. The parsed date and the output builder are fields reused on every
 * bind, so each bind clears output before the next one. Tapping a card opens CommentShowActivity
 * only when the adapter was built with flagClick 1.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.CommentShowActivity;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.beans.CommentDetailBean;
import com.lanvenix.android.siamgold.util.ServerUrl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.apache.commons.lang3.StringEscapeUtils;

public class RecyclerViewCommentReplyAdapter extends RecyclerView.Adapter<RecyclerViewCommentReplyAdapter.SimpleViewHolder> {
    /**
     * Holds the date parsed in the latest bind; it is set to null when parsing fails.
     */
    Date date;
    /**
     * These formatters and output are shared by every bind. SimpleDateFormat is not thread-safe,
     * so binding must stay on one thread. Output drops the seconds and puts the day first.
     */
    final DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final DateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    final StringBuilder output = new StringBuilder();
    /**
     * Loads an image from a local file path and sizes it to its intrinsic bounds. When the path
     * cannot be decoded, createFromPath yields null, setBounds throws, the exception is caught and
     * null is returned.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                drawable = Drawable.createFromPath(source);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };
    private final Context mContext;
    private final ArrayList<CommentDetailBean> mData;
    /**
     * Number of leading rows drawn with the opaque card background.
     */
    private final int size;
    private final int mFlagClick;


    /**
     * The list is kept by reference, so add and remove also change the caller's list.
     */
    public RecyclerViewCommentReplyAdapter(Context context, ArrayList<CommentDetailBean> data, int size, int flagClick) {
        mContext = context;
        mData = data;
        this.size = size;
        mFlagClick = flagClick;
    }


    /**
     * A position of -1 appends, so with 4 items add(x, -1) inserts at index 4; any other
     * out-of-range position makes ArrayList.add throw.
     */
    public void add(CommentDetailBean data, int position) {
        if (position == -1) {
            position = getItemCount();
        }
        mData.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * A position at or past the end is ignored, while a negative position reaches ArrayList.remove
     * and throws.
     */
    public void remove(int position) {
        if (position < getItemCount()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        final TextView fbName;
        final TextView comment;
        final ImageView icon;
        final TextView timestamp;
        final View viewFooter;
        final CardView cardView;

        public SimpleViewHolder(View view) {
            super(view);
            fbName = view.findViewById(R.id.nameTextView);
            comment = view.findViewById(R.id.item_listview_desc);
            icon = view.findViewById(R.id.item_listview_authorIcon);
            timestamp = view.findViewById(R.id.timestamp);
            viewFooter = view.findViewById(R.id.viewFooter);
            cardView = view.findViewById(R.id.cardView);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row keep the layout params declared
        // in its XML without being attached twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_houseopinion_reply, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        if (position < getItemCount()) {
            try {
                date = inputFormatter.parse(mData.get(position).getTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            // output stays empty on a parse failure, which selects the fallback text below.
            if (date != null) {
                output.append(outputFormatter.format(date));
            }
            // The fallback label shows whenever nothing was appended, which is the case after a
            // parse failure.
            if (output.length() > 0 && output != null) {
                holder.timestamp.setText(output.toString());
            } else {
                holder.timestamp.setText("โหลดวันที่ไม่สำเร็จ");
            }
            // Clearing is required because the builder is shared; without it each row would show
            // the dates of every earlier bind joined together.
            output.setLength(0);
            holder.fbName.setText(mData.get(position).getTitle());
            String html = mData.get(position).getCommentDetail();
            String message = "";
            // If unescaping throws, the comment shows as stored.
            try {
                // Escape sequences are expanded, so the stored text a\nb shows as two lines.
                message = StringEscapeUtils.unescapeJava(html);
            } catch (Exception ignored) {
                message = html;
            }
            holder.comment.setText(message);
            Html.fromHtml(html, imageGetter, null);
            String icon_url = ServerUrl.of("https://graph.facebook.com/" + mData.get(position).getFbID() + "/picture?type=normal");
            Glide.with(mContext).load(icon_url).placeholder(R.drawable.profile_icon).bitmapTransform(new CropCircleTransformation(mContext)).into(holder.icon);
            //set footer visible in last item
            if (position == getItemCount() - 1) {
                holder.viewFooter.setVisibility(View.VISIBLE);
            } else {
                holder.viewFooter.setVisibility(View.GONE);
            }
            // With size 2, rows 0 and 1 get a white card and rows 2 onward white at alpha 0x33.
            if (position < size) {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#33FFFFFF"));
            }

            // The listener captures the reply bound here, so a row not rebound after add or remove
            // still opens the reply it shows. Only a flagClick of 1 opens CommentShowActivity.
            final CommentDetailBean reply = mData.get(position);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFlagClick == 1) {
                        Intent goIntent = new Intent(mContext, CommentShowActivity.class);
                        goIntent.putExtra("fbID", reply.getFbID());
                        // This is the position at bind time and is not updated if later inserts or
                        // removals shift the row without rebinding it.
                        goIntent.putExtra("position", position);
                        goIntent.putExtra("name", reply.getTitle());
                        goIntent.putExtra("flagClick", 1);
                        mContext.startActivity(goIntent);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // Reports zero rows when no list was given, so the RecyclerView shows nothing instead of
        // throwing.
        return mData == null ? 0 : mData.size();
    }
}
