/*
 * Shows gold price history and period statistics in one ListView, switching between two adapters
 * as the user taps the history and stat segments. The hosting activity pushes data through
 * updateHeader and updateData, which store the history rows in historyList and the pipe-separated
 * statistic strings in the static extraList. Both inner adapters read those fields directly each
 * time they draw a row. A shared flag, GlobalConstant.IS_HISTORY_ADAPTER, records which list is
 * showing and gates the segment handlers. Static helpers parse the statistic strings and turn
 * timestamps into a Buddhist-year short form used by both adapters.
 */
package com.lanvenix.android.siamgold;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.beans.HistoryBean;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.StringUtil;
import com.google.android.c2dm.C2DMessaging;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HistoryFragment extends Fragment {

    /**
     * Rows drawn by EfficientAdapter. updateData replaces this reference with the caller's list,
     * so the fragment and the caller share one list after that call.
     */
    public ArrayList<HistoryBean> historyList = new ArrayList<HistoryBean>();
    /**
     * Page index passed to the activity's view pager when the currency button is tapped.
     */
    private static final int PAGE_CURRENCY = 4;

    private ListView historyListView;
    /**
     * Static, so every instance of this fragment and both adapters see the last list passed to
     * updateData. The index of each entry matches the titleText label for the same stat row.
     */
    public static ArrayList<String> extraList;
    private EfficientAdapter goldPriceHistoryAdapter;
    private StatEfficientAdapter goldPriceStatAdapter;
    private TextView fitDailyPriceChange;
    private TextView dailyChangeTextView;
    private LinearLayout btnCurrency;
    private RadioButton statSegment;
    private RadioButton historySegment;
    private View rootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Eight period labels, indexed by stat row position. A stat row past index 7 would throw
     * ArrayIndexOutOfBoundsException, so subscribers must get at most eight extraList entries.
     */
    private String[] titleText;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Built before inflating so stat rows have labels even before updateData rebuilds them.
        titleText = new String[]{getResources().getString(R.string.gold_stat_date_15_days),
                getResources().getString(R.string.gold_stat_date_30_days),
                getResources().getString(R.string.gold_stat_date_60_days),
                getResources().getString(R.string.gold_stat_date_90_days),
                getResources().getString(R.string.gold_stat_date_120_days),
                getResources().getString(R.string.gold_stat_date_150_days),
                getResources().getString(R.string.gold_stat_date_180_days),
                getResources().getString(R.string.gold_stat_date_360_days)
        };


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        // Widgets must be bound before setEvents attaches listeners to them.
        bindWidgets();
        setEvents();
        return rootView;
    }

    private void bindWidgets() {
        mSwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        historyListView = rootView.findViewById(R.id.historyList);
        historySegment = rootView.findViewById(R.id.historySegment);
        statSegment = rootView.findViewById(R.id.statSegment);
        fitDailyPriceChange = rootView.findViewById(R.id.fitDailyPriceChange);
        dailyChangeTextView = rootView.findViewById(R.id.dailyChangeTextView);
        btnCurrency = rootView.findViewById(R.id.btnCurrency);
    }

    private void setEvents() {
        // Switches the activity's pager to the currency page. The cast assumes the host is
        // SiamGoldActivity.
        btnCurrency.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SiamGoldActivity) getActivity()).setCurrentIndexViewPager(
                        PAGE_CURRENCY);
            }
        });
        statSegment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when leaving the history view, so repeated taps on the stat segment do
                // nothing.
                if (!GlobalConstant.IS_HISTORY_ADAPTER) {
                    GlobalConstant.IS_HISTORY_ADAPTER = true;
                    // The adapter set right after this call is whatever goldPriceStatAdapter holds
                    // at that moment. 200 ms later, on this thread's looper, setupPriceStatAdapter
                    // creates the adapter if needed and sets it again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setupPriceStatAdapter();
                        }
                    }, 200);
                    historyListView.setAdapter(
                            goldPriceStatAdapter);
                }
            }
        });
        historySegment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the stat view is showing, so repeated taps on the history segment
                // do nothing.
                if (GlobalConstant.IS_HISTORY_ADAPTER) {
                    GlobalConstant.IS_HISTORY_ADAPTER = false;
                    // Stores a history row count preference through GlobalConstant before the
                    // history adapter is shown again.
                    GlobalConstant.setPreData("historyrows", "200", getActivity());
                    setupHistoryAdapter();
                }
            }
        });

        // Only asks the activity to reload. The spinner keeps running until the activity calls
        // onRefreshCompleted.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ((SiamGoldActivity) getActivity()).refreshData();
            }
        });
    }

    /**
     * Creates the stat adapter once and reuses it afterwards. It is set without the fade-in
     * wrapper that updateData uses.
     */
    public void setupPriceStatAdapter() {
        if (goldPriceStatAdapter == null)
            goldPriceStatAdapter = new StatEfficientAdapter(getActivity());
        historyListView.setAdapter(goldPriceStatAdapter);
    }

    /**
     * Same lazy reuse as setupPriceStatAdapter, applied to the history rows.
     */
    public void setupHistoryAdapter() {
        if (goldPriceHistoryAdapter == null)
            goldPriceHistoryAdapter = new EfficientAdapter(getActivity());
        historyListView.setAdapter(goldPriceHistoryAdapter);
    }

    /**
     * Called back by the activity when refreshData finishes, to stop the swipe spinner.
     */
    public void onRefreshCompleted() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void updateHeader(String priceChange, String dailyChange) {
        // The flag is cleared even on the early return, so the next stat tap always switches
        // views.
        GlobalConstant.IS_HISTORY_ADAPTER = false;

        // historySegment stays null until onCreateView has run, so updates that arrive earlier are
        // dropped.
        if (priceChange == null || dailyChange == null || this.historySegment == null) {
            return;
        }
        this.historySegment.setChecked(true);
        fitDailyPriceChange.setText(priceChange);
        dailyChangeTextView.setText(dailyChange);
    }


    public void updateData(ArrayList<String> extraLists, ArrayList<HistoryBean> historyList) {
        // Cleared before the null checks, so the flag resets even when the data is ignored.
        GlobalConstant.IS_HISTORY_ADAPTER = false;

        // Data is applied only when both lists are present and the view exists; otherwise nothing
        // but the flag changes.
        if (historyList != null) {
            if (extraLists != null) {
                if (historyListView != null) {
                    this.historySegment.setChecked(true);
                    this.historyList = historyList;
                    extraList = extraLists;

                    // A new adapter needs no notify. An existing adapter reads the fields just
                    // replaced, so notifying it redraws with the new rows.
                    if (goldPriceHistoryAdapter == null)
                        goldPriceHistoryAdapter = new EfficientAdapter(getActivity());
                    else
                        goldPriceHistoryAdapter.notifyDataSetChanged();

                    if (goldPriceStatAdapter == null)
                        goldPriceStatAdapter = new StatEfficientAdapter(getActivity());
                    else
                        goldPriceStatAdapter.notifyDataSetChanged();


                    // The flag was cleared at the top of this method, so the history branch is the
                    // one taken here. Each call wraps a fresh AlphaInAnimationAdapter, and
                    // setAbsListView links it to the list so rows fade in.
                    if (GlobalConstant.IS_HISTORY_ADAPTER) {
                        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(
                                goldPriceStatAdapter);
                        alphaInAnimationAdapter.setAbsListView(historyListView);
                        historyListView.setAdapter(alphaInAnimationAdapter);
                    } else {
                        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(
                                goldPriceHistoryAdapter);
                        alphaInAnimationAdapter.setAbsListView(historyListView);
                        historyListView.setAdapter(alphaInAnimationAdapter);
                    }
                    // Register for C2DM push messages if not registered yet
                    if (getActivity() != null) {

                        // Registers only when no registration id is stored yet.
                        String regId = C2DMessaging.getRegistrationId(getActivity());
                        if (regId == null || regId.equals("")) {
                            C2DMessaging.register(getActivity(), "YOUR_C2DM_SENDER_ID");
                        }


                        // Rebuilt only while attached, because getResources throws
                        // IllegalStateException on a fragment that is not attached.
                        titleText = new String[]{getResources().getString(R.string.gold_stat_date_15_days),
                                getResources().getString(R.string.gold_stat_date_30_days),
                                getResources().getString(R.string.gold_stat_date_60_days),
                                getResources().getString(R.string.gold_stat_date_90_days),
                                getResources().getString(R.string.gold_stat_date_120_days),
                                getResources().getString(R.string.gold_stat_date_150_days),
                                getResources().getString(R.string.gold_stat_date_180_days),
                                getResources().getString(R.string.gold_stat_date_360_days)
                        };
                    }


                }
            }
        }
    }

    /**
     * Draws one history row per historyList entry, reading the outer field at bind time. getFilter
     * returns null and every item id is 0.
     */
    public class EfficientAdapter extends ArrayAdapter<Object> implements Filterable {

        private final Context context;

        public EfficientAdapter(Context context) {

            this.context = context;
        }

        class ViewHolder {

            public TextView textDate;
            public TextView textGBB;
            public TextView textGBS;
            public TextView textChange;
            public ImageView arrow;
            public View highlightRow;
        }

        private LayoutInflater mInflater;
        /**
         * Two-entry palettes chosen by row parity. A background of 0 leaves even rows transparent.
         */
        private final int[] colors = new int[]{
                0, 0xfff5f5f5
        };
        private final int[] colorsText = new int[]{
                0xff6d6e71, 0xff414042
        };

        @SuppressWarnings("deprecation")
        @SuppressLint({
                "CutPasteId", "InflateParams"
        })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Row 3 gives 3 % 2 = 1, so a 0xfff5f5f5 background with 0xff414042 text. Row 0 gets a
            // 0 background with 0xff6d6e71 text.
            final int colorPos = position % colors.length;
            final int colorTextPos = position % colorsText.length;

            // A new row inflates the layout and caches its child views in the tag. A recycled row
            // reuses the cached holder and is re-bound below.
            if (convertView == null) {
                mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(
                        R.layout.item_gold_history, null);
                holder = new ViewHolder();
                holder.highlightRow = convertView.findViewById(R.id.highlight_row);
                holder.textChange = convertView.findViewById(R.id.textChange);
                holder.textDate = convertView.findViewById(R.id.textDate);
                holder.textGBB = convertView.findViewById(R.id.textGBB);
                holder.textGBS = convertView.findViewById(R.id.textGBS);
                holder.arrow = convertView.findViewById(R.id.arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Colours are reset on every bind; otherwise the today override further down would
            // stay on a recycled row.
            convertView.setBackgroundColor(colors[colorPos]);
            holder.textChange.setTextColor(colorsText[colorTextPos]);
            holder.textDate.setTextColor(colorsText[colorTextPos]);
            holder.textGBB.setTextColor(colorsText[colorTextPos]);
            holder.textGBS.setTextColor(colorsText[colorTextPos]);

            HistoryBean history = historyList.get(position);

            // Only the part before the first space, the date, is used, for the current-date test
            // below.
            String splitEnglishDate[] = history.getDate_time().split(" ");

            // The sign and colour are added first, then the fraction is cut. For example,
            // "-120.50" shows a red "-120" and "150" shows a green "+150".
            holder.textChange.setText(Html.fromHtml(removeDecimal(doPlusMinusFormat(history.getAdj()))));
            // A row dated today comes back as "Today dd/MM HH:mm", any other row as "dd/MM/yy
            // HH:mm", and a failed parse shows "-".
            holder.textDate.setText(convertDateFormat2ThaiFormat2(history.getDate_time()));

            String textDate = holder.textDate.getText().toString();

            // The marker is removed from the text, which leaves a leading space, and serves only
            // to choose the highlight colour.
            if (textDate.contains("Today")) {
                holder.textDate.setText(textDate.replace("Today", ""));

                holder.highlightRow.setBackgroundColor(Color.parseColor("#55FBF7A3"));

            } else {
                holder.highlightRow.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }

            // Overrides the alternating text colours for rows whose date part equals
            // StringUtil.getCurrentDate().
            if (splitEnglishDate[0].equals(StringUtil.getCurrentDate())) {
                holder.textChange
                        .setTextColor(Color.parseColor("#551BA4"));
                holder.textDate
                        .setTextColor(Color.parseColor("#551BA4"));
                holder.textGBB
                        .setTextColor(Color.parseColor("#551BA4"));
                holder.textGBS
                        .setTextColor(Color.parseColor("#551BA4"));
            }

            // IS_ORNAMENT selects the gob/gos prices instead of gbb/gbs. Both pairs go through
            // removeDecimal, so "31,250.00" shows as "31,250".
            if (GlobalConstant.IS_ORNAMENT) {
                holder.textGBB.setText(removeDecimal(history.getGob_price()));
                holder.textGBS.setText(removeDecimal(history.getGos_price()));
            } else {
                holder.textGBB.setText(removeDecimal(history.getGbb_price()));
                holder.textGBS.setText(removeDecimal(history.getGbs_price()));

            }

            // A negative adj gets the down arrow, exactly "0" the flat one, and anything else the
            // up arrow. An empty adj throws StringIndexOutOfBoundsException.
            if (history.getAdj().substring(0, 1).equalsIgnoreCase("-")) {
                holder.arrow.setImageResource(R.drawable.arrow_down_red);

            } else {
                if (history.getAdj().equals("0")) {
                    holder.arrow.setImageResource(R.drawable.arrow_minus);
                } else {
                    holder.arrow.setImageResource(R.drawable.arrow_up_green);
                }

            }

            return convertView;
        }

        /**
         * Text not starting with "-" gets a "+" prefix, so "0" becomes "+0". Empty text throws
         * StringIndexOutOfBoundsException.
         */
        public String doPlusMinusFormat(String text) {
            String result = "";
            if (!text.substring(0, 1).equalsIgnoreCase("-")) {
                result = "<font color='#60CDB7'>" + '+' + text + "</font>";
            } else {
                result = "<font color='#EE4E19'>" + text + "</font>";
            }

            return result;
        }

        /**
         * Truncates at the first dot without rounding: "1999.99" gives "1999". Text without a dot
         * comes back unchanged.
         */
        public String removeDecimal(String value) {
            return value.contains(".") ? value.substring(0, value.indexOf("."))
                    : value;
        }

        @Override
        public int getCount() {
            // A failing size() call is caught and reported as an empty list.
            try {
                return historyList.size();
            } catch (Exception e) {
                return 0;
            }

        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * One row per extraList entry, capped for non-subscribers. Rows are filled only once
     * GlobalConstant.subscribeStatusFlag is set.
     */
    public class StatEfficientAdapter extends BaseAdapter implements Filterable {

        private final Context context;

        public StatEfficientAdapter(Context context) {

            this.context = context;
        }

        public class ViewHolderStat {

            public TextView textDateBackStat;
            public TextView textGoldLowest;
            public TextView textGoldHighest;
            public TextView textGoldHighestDate;
            public TextView textGoldLowestDate;
            public TextView diffTextView;
            public LinearLayout statRow;
            public ImageView imageRow;
        }

        private LayoutInflater mInflater;
        private final int[] colors = new int[]{
                0, 0xfff5f5f5
        };
        private int[] colorsText = new int[]{
                0xff6d6e71, 0xff414042
        };

        @SuppressWarnings("deprecation")
        @SuppressLint({
                "InflateParams", "NewApi"
        })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolderStat holder = null;

            if (convertView == null) {
                mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(
                        R.layout.item_gold_stat, null);
                holder = new ViewHolderStat();
                holder.diffTextView = convertView.findViewById(R.id.diffTextView);
                holder.textDateBackStat = convertView.findViewById(R.id.textDateBackStat);
                holder.textGoldHighest = convertView.findViewById(R.id.textGoldHighest);
                holder.textGoldLowest = convertView.findViewById(R.id.textGoldLowest);
                holder.textGoldHighestDate = convertView.findViewById(R.id.textGoldHighestDate);
                holder.textGoldLowestDate = convertView.findViewById(R.id.textGoldLowestDate);
                holder.imageRow = convertView.findViewById(R.id.imageRow);
                holder.statRow = convertView.findViewById(R.id.statRow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderStat) convertView.getTag();
            }

            // Same parity rule as the history rows: even rows get background 0 and odd rows
            // 0xfff5f5f5.
            final int colorIndex = position % this.colors.length;

            convertView.setBackgroundColor(colors[colorIndex]);

            int black70 = Color.parseColor("#34000000");

            holder.textDateBackStat.setTextColor(black70);
            holder.textGoldHighestDate.setTextColor(black70);
            holder.textGoldLowestDate.setTextColor(black70);

            // A recycled view may have shown the upgrade row.
            holder.textDateBackStat.setVisibility(View.VISIBLE);
            holder.textGoldHighest.setVisibility(View.VISIBLE);
            holder.textGoldLowest.setVisibility(View.VISIBLE);
            holder.textGoldHighestDate.setVisibility(View.VISIBLE);
            holder.textGoldLowestDate.setVisibility(View.VISIBLE);
            holder.imageRow.setVisibility(View.GONE);
            // Listeners are cleared as well, so a reused upgrade row does not keep opening
            // SubscribeActivity.
            holder.imageRow.setOnClickListener(null);
            holder.statRow.setOnClickListener(null);

            // With the flag null, the row keeps only the reset visibility and colours plus any
            // text left from its recycled view.
            if (GlobalConstant.subscribeStatusFlag != null) {
                // Max and min are parsed before the subscriber check. Even the entry behind the
                // upgrade row must therefore hold at least three pipe fields with numeric min and
                // max.
                String goldTextHighest = extraList.get(position);
                String goldTextHighestCurrent = getStatMax(
                        goldTextHighest, context);
                String goldTextLowestCurrent = getStatMin(
                        goldTextHighest, context);

                // Only "A" counts as subscribed, both here and in getCount.
                if (!GlobalConstant.subscribeStatusFlag.equals("A")) {

                    // Non-subscribers see an upgrade row in place of the second statistic
                    if (position == 1) {
                        // The statistic texts are hidden so that only the upgrade image shows in
                        // this row.
                        holder.textDateBackStat.setVisibility(View.GONE);
                        holder.textGoldHighest.setVisibility(View.GONE);
                        holder.textGoldLowest.setVisibility(View.GONE);
                        holder.textGoldHighestDate.setVisibility(View.GONE);
                        holder.textGoldLowestDate.setVisibility(View.GONE);

                        holder.imageRow.setVisibility(View.VISIBLE);
                        holder.imageRow.setImageResource(R.drawable.upgrade_row_selector);

                        // Both the image and the whole row open SubscribeActivity from the
                        // adapter's context.
                        holder.imageRow.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(context, SubscribeActivity.class);
                                context.startActivity(myIntent);
                            }
                        });

                        holder.statRow.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(context, SubscribeActivity.class);
                                context.startActivity(myIntent);
                            }
                        });

                    } else {
                        // For a non-subscriber this is reached only at position 0, since getCount
                        // caps the rows at two.
                        holder.diffTextView.setText(getStatDiff(goldTextHighestCurrent, goldTextLowestCurrent, context));
                        holder.textDateBackStat.setText(titleText[position]);
                        holder.textGoldHighest.setText(goldTextHighestCurrent);
                        holder.textGoldLowest.setText(goldTextLowestCurrent);
                        holder.textGoldHighestDate.setText(
                                getStatDateMax(extraList.get(position)));
                        holder.textGoldLowestDate
                                .setText(getStatDateMin(extraList.get(position)));
                    }
                } else {
                    // Subscribers get every row filled, and the position also indexes titleText.
                    holder.diffTextView.setText(getStatDiff(goldTextHighestCurrent, goldTextLowestCurrent, context));
                    holder.textDateBackStat.setText(titleText[position]);
                    holder.textGoldHighest.setText(goldTextHighestCurrent);
                    holder.textGoldLowest.setText(goldTextLowestCurrent);
                    holder.textGoldHighestDate.setText(
                            getStatDateMax(extraList.get(position)));
                    holder.textGoldLowestDate
                            .setText(getStatDateMin(extraList.get(position)));
                }
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // With 5 entries, a non-subscriber sees 2 rows, and row 1 is the upgrade row. A
            // subscriber, or a null flag, sees all 5.
            if (extraList != null) {
                int maxPosition = extraList.size();
                // Non-subscribers get at most two rows
                if (GlobalConstant.subscribeStatusFlag != null
                        && !GlobalConstant.subscribeStatusFlag.equals("A") && maxPosition > 1) {
                    maxPosition = 2;
                }

                return maxPosition;
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Each extra string is pipe-separated as min|minDate|max|maxDate, and this reads field 2. For
     * example, "31,250.00" is parsed to 31250.0 and shown as "31,250", grouped with commas
     * whatever the default locale. Fewer than three fields throws ArrayIndexOutOfBoundsException.
     */
    private static String getStatMax(String text, Context context) {
        // split takes a regex, so the pipe is escaped.
        String[] textExtra = text.split("\\|");
        textExtra[2] = textExtra[2].replaceAll(",", "");
        double max = Double.parseDouble(textExtra[2]);
        // The resource string is used as a regex by replaceAll. A fractional value keeps its
        // digits, so 31250.5 shows as "31,250.5".
        return NumberFormat.getNumberInstance(Locale.US).format(max).replaceAll(context.getString(R.string.BAHT_SIGN_UTF8), "").replaceAll("\\.00", "");
    }

    /**
     * Takes the already formatted max and min, so commas and any "THB" are stripped before
     * parsing; getStatMax and getStatMin group with commas and use a dot for decimals. For
     * example, "31,250" minus "30,100" gives "1,150".
     */
    private static String getStatDiff(String max, String min, Context context) {
        // Commas are removed first because Double.parseDouble rejects grouped digits. A min above
        // the max gives a negative result that keeps its minus sign.
        max = max.replaceAll(",", "");
        min = min.replaceAll(",", "");

        double diff = Double.parseDouble(max.replaceAll("THB", "")) - Double.parseDouble(min.replaceAll("THB", ""));

        return NumberFormat.getNumberInstance(Locale.US).format(diff).replaceAll(context.getString(R.string.BAHT_SIGN_UTF8), "").replaceAll("\\.00", "");

    }

    /**
     * Reads field 0, so "30,100.00|..." gives "30,100". Fewer than one numeric field throws
     * NumberFormatException.
     */
    private static String getStatMin(String text, Context context) {
        String[] textExtra = text.split("\\|");

        textExtra[0] = textExtra[0].replaceAll(",", "");
        double min = Double.parseDouble(textExtra[0]);
        return NumberFormat.getNumberInstance(Locale.US).format(min).replaceAll(context.getString(R.string.BAHT_SIGN_UTF8), "").replaceAll("\\.00", "");
    }

    /**
     * Converts field 3 and keeps only the part before the first space: "2014-02-21 18:18:00"
     * yields "21/02/57". A date equal to today yields "Today", and a failed parse yields "-".
     */
    private static String getStatDateMax(String text) {
        String[] textExtra = text.split("\\|");
        String date = textExtra[3];
        String resultConvertDate = HistoryFragment.convertDateFormat2ThaiFormat2(date);
        String date_result = resultConvertDate.split(" ")[0].replaceAll("-", "/");
        return date_result;
    }

    /**
     * Same as getStatDateMax but reads field 1, the minimum's date.
     */
    private static String getStatDateMin(String text) {
        String[] textExtra = text.split("\\|");
        String date = textExtra[1];
        String resultConvertDate = HistoryFragment.convertDateFormat2ThaiFormat2(date);
        String date_result = resultConvertDate.split(" ")[0].replaceAll("-", "/");
        return date_result;
    }

    public static String convertDateFormat2ThaiFormat2(String date_original) {
        /**
         * format date 2014-02-21 18:18:00 to 21/02/57 18:18
         */

        try {
            // Convert the year to the Buddhist calendar if needed
            String yearText = date_original.substring(0, 4);
            // Everything after the four-digit year is kept unchanged and reattached after the year
            // is converted.
            String otherText = date_original.substring(4, date_original.length());
            // A non-numeric year throws NumberFormatException, which the catch below turns into
            // "-".
            int intYear = Integer.valueOf(yearText);

            String date_result;

            // Years under 2500 are taken as Gregorian and shifted by 543, so 2014 becomes 2557.
            // Either way the last three characters, the seconds, are cut, so the input must end in
            // ":ss".
            if (intYear < 2500) {
                intYear = intYear + 543;

                date_result = intYear + otherText;
                date_result = date_result.substring(0, date_result.length() - 3);
            } else {
                date_result = date_original.substring(0, date_original.length() - 3);
            }

            // After the cut the offsets assume yyyy-MM-dd HH:mm: day at 8–10, month at 5–7, a
            // two-digit year from 2–4 and the time from index 11.
            String day = date_result.substring(8, 10);
            String month = date_result.substring(5, 7);
            String year = date_result.substring(2, 4);
            String time = date_result.substring(10 + 1, date_result.length());

            // The original date part, such as "2014-02-21", is compared with
            // StringUtil.getCurrentDate(). A match gives "Today 21/02 18:18", with the year left
            // out.
            if (!date_original.split(" ")[0].equals(StringUtil.getCurrentDate())) {
                return day + "/" + month + "/" + year + " " + time;
            }
            return "Today " + day + "/" + month + " " + time;

        } catch (Exception e) {
            // Any parse or index failure, including null or short input, ends here.
            return "-";
        }
    }
}
