/*
 * Fetches the news feed once when the screen is created and lists it. Tapping a row opens
 * ShowDetailActivity with that item's fields as extras. The Retrofit callback hides the spinner,
 * then either builds the adapter through show or shows a timeout toast. The list and its click
 * handler both read the same List<News>.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.News;
import com.lanvenix.android.siamgold.retrofit.HttpManager;
import com.lanvenix.android.siamgold.util.ServerUrl;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The gold news from get_shortnews_highlight, newest first; a tap opens the item in
 * ShowDetailActivity.
 */
public class GoldNewsActivity extends AppCompatActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_news);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.title_gold_news);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mListView = findViewById(R.id.listview);

        HttpManager.getInstance().getService().getNewsFeed("YOUR_API_KEY").enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                // The spinner goes away on every outcome, so a failed load leaves an empty list
                // and a toast.
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                // A 2xx status with a null body is handled the same way as an error.
                if (response.isSuccessful() && response.body() != null)
                    show(response.body());
                else
                    Toast.makeText(GoldNewsActivity.this, "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                Toast.makeText(GoldNewsActivity.this, "Internet Connection Timeout", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(final List<News> newsList) {
        // ArrayAdapter inflates or recycles item_gold_news and fills newsTitle from each item's
        // toString. getView then overwrites that text and fills the other views.
        mListView.setAdapter(new ArrayAdapter<News>(this, R.layout.item_gold_news, R.id.newsTitle, newsList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                News news = getItem(position);
                ((TextView) view.findViewById(R.id.newsTitle)).setText(news.getTitle());
                ((TextView) view.findViewById(R.id.newsTime)).setText(news.getTimestamp() + "  " + news.getAuthor());
                ImageView image = view.findViewById(R.id.newsImage);
                // A null or empty image skips the request and shows loadingimg directly. Otherwise
                // the address first goes through ServerUrl.of, with loadingimg as the placeholder.
                if (news.getImage() != null && !news.getImage().isEmpty())
                    Glide.with(GoldNewsActivity.this).load(ServerUrl.of(news.getImage())).placeholder(R.drawable.loadingimg).into(image);
                else
                    image.setImageResource(R.drawable.loadingimg);
                return view;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes newsList directly because the adapter was built on that
                // same list.
                News news = newsList.get(position);
                Intent intent = new Intent(GoldNewsActivity.this, ShowDetailActivity.class);
                intent.putExtra("title", news.getTitle());
                // This passes the raw image value, not the ServerUrl.of form used for the row.
                intent.putExtra("imageurl", news.getImage());
                intent.putExtra("timestamp", news.getTimestamp());
                intent.putExtra("url", news.getUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen and returns to the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
