/*
 * Wraps another RecyclerView adapter and inserts header rows above runs of its rows; each header
 * shows one comment topic with a trend icon, round profile picture, title, reformatted timestamp,
 * comment text and count. setSections takes Section objects whose firstPosition values index the
 * wrapped list, sorts them and stores each under its position in the combined list.
 * isSectionHeaderPosition, the two position-mapping methods, getItemViewType, getItemId and
 * onBindViewHolder all read that map. Other rows are created and bound by the wrapped adapter once
 * their view type and position are translated back. An observer on the wrapped adapter keeps
 * mValid current and repeats its change notifications here.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.beans.CommentTopicBean;
import com.lanvenix.android.siamgold.util.ServerUrl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.apache.commons.lang3.StringEscapeUtils;

public class SectionedCommentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final RecyclerView.Adapter mBaseAdapter;
    /**
     * Header view type; the wrapped adapter's types are shifted up by one so none of them can
     * equal this value.
     */
    private static final int SECTION_TYPE = 0;

    /**
     * When false, getItemCount reports no rows, hiding the headers as well; it is recomputed on
     * every change from the wrapped adapter as whether that adapter has any items.
     */
    private boolean mValid = true;
    /**
     * Read only when styling headers in onBindViewHolder: its size picks the branch, and element 1
     * marks which header gets the second labelled style.
     */
    private ArrayList<Integer> indexSection = new ArrayList<Integer>();
    /**
     * Headers keyed by their position in the combined list; SparseArray keeps keys ascending,
     * which the early breaks in the position-mapping loops depend on.
     */
    private final SparseArray<Section> mSections = new SparseArray<Section>();
    final DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final DateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Scratch buffer reused by every header bind for the formatted timestamp; it has to be emptied
     * after each use or texts from earlier rows would pile up.
     */
    final StringBuilder output = new StringBuilder();
    Date date;

    public SectionedCommentRecyclerViewAdapter(Context mContext, ArrayList<Integer> indexsection, RecyclerView.Adapter baseAdapter) {
        this.indexSection = indexsection;

        mBaseAdapter = baseAdapter;
        this.mContext = mContext;
        // Each change in the wrapped adapter first updates mValid, then repeats the same
        // notification on this adapter so the RecyclerView redraws.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyItemRangeRemoved(positionStart, itemCount);
            }

        });

    }

    /**
     * Holds the views of the header_reply layout that onBindViewHolder fills for a header row.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        final TextView nameTextView;
        final TextView timestamp;
        final TextView itemListviewDesc;
        final TextView commentCount;
        final ImageView itemListviewTrend;
        final ImageView itemListviewAuthorIcon;
        final TextView sectorHeader;
        final View viewPadding;
        final CardView cardView;
        final FrameLayout frameAuthorIcon;

        public SectionViewHolder(View view) {
            super(view);
            nameTextView = view.findViewById(R.id.nameTextView);
            timestamp = view.findViewById(R.id.timestamp);
            itemListviewDesc = view.findViewById(R.id.item_listview_desc);
            commentCount = view.findViewById(R.id.commentCount);
            itemListviewTrend = view.findViewById(R.id.item_listview_trend);
            itemListviewAuthorIcon = view.findViewById(R.id.item_listview_authorIcon);
            sectorHeader = view.findViewById(R.id.sectorHeader);
            viewPadding = view.findViewById(R.id.viewPadding);
            cardView = view.findViewById(R.id.cardView);
            frameAuthorIcon = view.findViewById(R.id.item_listview_authorIcon_layout);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Headers inflate header_reply; any other type goes to the wrapped adapter after undoing
        // the shift from getItemViewType, so type 1 becomes base type 0.
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.header_reply, parent, false);
            return new SectionViewHolder(view);
        }

        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            // Maps the trend string to an icon: up, down and general each have their own drawable,
            // and any other value shows the none icon.
            String trend = mSections.get(position).data.getTrend();

            if (trend.equals("up")) {
                ((SectionViewHolder) sectionViewHolder).itemListviewTrend.setImageResource(R.drawable.predict_up);
            } else if (trend.equals("down")) {
                ((SectionViewHolder) sectionViewHolder).itemListviewTrend.setImageResource(R.drawable.predict_down);
            } else if (trend.equals("general")) {
                ((SectionViewHolder) sectionViewHolder).itemListviewTrend.setImageResource(R.drawable.predict_info);
            } else {
                ((SectionViewHolder) sectionViewHolder).itemListviewTrend.setImageResource(R.drawable.predict_none);
            }

            //Facebook Profile Icon
            String fbIconURL = ServerUrl.of("https://graph.facebook.com/" + mSections.get(position).data.getFbID() + "/picture?type=normal");
            // Loads the profile picture asynchronously, showing profile_icon until it arrives and
            // cropping the result to a circle.
            DrawableRequestBuilder<String> requestBuilder = Glide.with(mContext)
                    .load(fbIconURL)
                    .placeholder(R.drawable.profile_icon)
                    .bitmapTransform(new CropCircleTransformation(mContext));

            requestBuilder.into(((SectionViewHolder) sectionViewHolder).itemListviewAuthorIcon);
            ((SectionViewHolder) sectionViewHolder).nameTextView.setText(mSections.get(position).data.getTitle());
            // Reset before parsing so a failed parse leaves date null instead of holding the
            // previous header's value.
            date = null;
            try {
                date = inputFormatter.parse(mSections.get(position).data.getTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                // Turns yyyy-MM-dd HH:mm:ss input into dd/MM/yyyy HH:mm, dropping the seconds;
                // after a failed parse the buffer stays empty and the fixed fallback text is shown
                // instead.
                output.append(outputFormatter.format(date));
            }
            if (output.length() > 0 && output != null) {
                ((SectionViewHolder) sectionViewHolder).timestamp.setText(output.toString());
            } else {
                ((SectionViewHolder) sectionViewHolder).timestamp.setText("โหลดวันที่ไม่สำเร็จ");
            }
            // Empties the shared buffer for the next header that is bound.
            output.setLength(0);

            //อ่านว่า text topic

            String commentText = "";
            try {
                // Converts Java escape sequences in the comment text into real characters, so a
                // literal \n becomes a newline. Any failure shows the text as stored.
                commentText = StringEscapeUtils.unescapeJava(mSections.get(position).data.getCommentDetail());
            } catch (Exception e) {
                commentText = mSections.get(position).data.getCommentDetail();
            }

            ((SectionViewHolder) sectionViewHolder).itemListviewDesc.setText(commentText);
            ((SectionViewHolder) sectionViewHolder).commentCount.setText("(" + mSections.get(position).data.getCountComment() + ")");
            // Styling depends on how many entries indexSection holds: with one, each header gets
            // the first-section look; with more, three cases follow; with none, no styling is
            // applied here.
            if (indexSection.size() == 1) {
                ((SectionViewHolder) sectionViewHolder).sectorHeader.setText("ล่าสุด");
                ((SectionViewHolder) sectionViewHolder).cardView.setCardElevation(convertDpToPixel(4, mContext));
                ((SectionViewHolder) sectionViewHolder).cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                ((SectionViewHolder) sectionViewHolder).sectorHeader.setVisibility(View.VISIBLE);
                ((SectionViewHolder) sectionViewHolder).frameAuthorIcon.setVisibility(View.VISIBLE);
                ((SectionViewHolder) sectionViewHolder).nameTextView.setVisibility(View.VISIBLE);
            } else if (indexSection.size() > 1) {
                // Position 0 gets the first labelled style; the next case matches when position
                // minus one equals indexSection element 1, so an element of 3 matches combined
                // position 4, where setSections places a second section starting at base index 3;
                // every other header is collapsed to a plain translucent card.
                if (position == 0) {
                    ((SectionViewHolder) sectionViewHolder).sectorHeader.setText("ล่าสุด");
                    ((SectionViewHolder) sectionViewHolder).sectorHeader.setTextColor(Color.parseColor("#8A000000"));
                    ((SectionViewHolder) sectionViewHolder).cardView.setCardElevation(convertDpToPixel(4, mContext));
                    ((SectionViewHolder) sectionViewHolder).cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    ((SectionViewHolder) sectionViewHolder).sectorHeader.setVisibility(View.VISIBLE);
                    ((SectionViewHolder) sectionViewHolder).viewPadding.setVisibility(View.GONE);
                    ((SectionViewHolder) sectionViewHolder).itemListviewTrend.setVisibility(View.VISIBLE);
                    ((SectionViewHolder) sectionViewHolder).frameAuthorIcon.setVisibility(View.VISIBLE);
                    ((SectionViewHolder) sectionViewHolder).nameTextView.setVisibility(View.VISIBLE);
                } else if (position - 1 == indexSection.get(1)) {
                    ((SectionViewHolder) sectionViewHolder).cardView.setCardElevation(convertDpToPixel(2, mContext));
                    ((SectionViewHolder) sectionViewHolder).cardView.setCardBackgroundColor(Color.parseColor("#33FFFFFF"));
                    ((SectionViewHolder) sectionViewHolder).sectorHeader.setText("ก่อนหน้านี้");
                    ((SectionViewHolder) sectionViewHolder).sectorHeader.setTextColor(Color.parseColor("#33000000"));
                    ((SectionViewHolder) sectionViewHolder).sectorHeader.setVisibility(View.VISIBLE);
                    ((SectionViewHolder) sectionViewHolder).viewPadding.setVisibility(View.VISIBLE);
                    ((SectionViewHolder) sectionViewHolder).itemListviewTrend.setVisibility(View.GONE);
                    ((SectionViewHolder) sectionViewHolder).frameAuthorIcon.setVisibility(View.GONE);
                    ((SectionViewHolder) sectionViewHolder).nameTextView.setVisibility(View.GONE);
                } else {
                    ((SectionViewHolder) sectionViewHolder).nameTextView.setVisibility(View.GONE);
                    ((SectionViewHolder) sectionViewHolder).sectorHeader.setVisibility(View.GONE);
                    ((SectionViewHolder) sectionViewHolder).frameAuthorIcon.setVisibility(View.GONE);
                    ((SectionViewHolder) sectionViewHolder).itemListviewTrend.setVisibility(View.GONE);
                    ((SectionViewHolder) sectionViewHolder).viewPadding.setVisibility(View.GONE);
                    ((SectionViewHolder) sectionViewHolder).cardView.setCardElevation(convertDpToPixel(2, mContext));
                    ((SectionViewHolder) sectionViewHolder).cardView.setCardBackgroundColor(Color.parseColor("#33FFFFFF"));
                }

            }

        } else {
            // Item rows are bound by the wrapped adapter at their index in its own list.
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Shifting wrapped types up by one keeps them clear of SECTION_TYPE 0; onCreateViewHolder
        // reverses it.
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    /**
     * Replaces every header at once; the caller's firstPosition values must index the wrapped
     * adapter's list.
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        // Sorts the caller's array in place by firstPosition so header offsets can be counted in
        // order.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section lhs, Section rhs) {
                return (lhs.firstPosition == rhs.firstPosition)
                        ? 0
                        : ((lhs.firstPosition < rhs.firstPosition) ? -1 : 1);
            }
        });

        // Each header pushes later rows down by one, so firstPositions 0 and 3 give headers at 0
        // and 4, with base items 0 to 2 at 1 to 3. Equal firstPositions still get distinct,
        // ascending keys.
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Adds one for each section starting at or before position; with sections at 0 and 3, base
     * item 3 maps to 3 + 2 = 5.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * Inverse of positionToSectionedPosition: headers have no base index and return NO_POSITION,
     * and other rows subtract the headers at or before them, so 5 maps back to 3.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    /**
     * A row is a header exactly when setSections stored a Section under that key.
     */
    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by index in mSections: the first header
        // gets MAX_VALUE, the second MAX_VALUE - 1.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // One row per base item plus one per header, but zero while mValid is false.
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }

    /**
     * One header: firstPosition is the base index it sits above, sectionedPosition is filled in by
     * setSections, and data supplies what the header displays.
     */
    public static class Section {
        final int firstPosition;
        int sectionedPosition;
        private final CommentTopicBean data;

        public Section(int firstPosition, CommentTopicBean data) {
            this.firstPosition = firstPosition;
            this.data = data;
        }

        public CommentTopicBean getData() {
            return this.data;
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by screen density relative to the 160 dpi baseline DENSITY_DEFAULT, so 4 dp on a
        // 480 dpi screen gives 12 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }
}
