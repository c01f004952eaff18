/*
 * Loads one category's posts through VolleyRequest, 12 a page, and shows them in a RecyclerView
 * whose rows open NewsDetails. The refresh listener, the scroll listener and the response callback
 * share page and loadedAgain. A refresh resets page to 1. Reaching the bottom of the
 * NestedScrollView asks for the next page only while loadedAgain is set. The callback advances
 * page only after a non-empty answer. The adapter reads its rows straight from jsonArray, which
 * the callback replaces for page 1 and extends for later pages.
 */
package com.jalmelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalmelia.R;
import com.jalmelia.activity.NewsDetails;
import com.jalmelia.utils.JSONUtils;
import com.jalmelia.utils.MyApplication;
import com.jalmelia.utils.VolleyRequest;

import org.json.JSONArray;

/**
 * One category's tab (arguments "id" and "name"): its posts, 12 a page, pull to refresh, the next
 * page when the bottom is reached.
 */
public class NewsCatList extends Fragment {
    /**
     * Read from the "id" argument; sent as the categories filter of every request and passed on to
     * NewsDetails.
     */
    String catId;
    /**
     * The 1-based page that the next getCatNews call asks for.
     */
    int page = 1;
    /** Set after a non-empty page or a failed load; reaching the bottom then asks once more. */
    boolean loadedAgain = false;
    /**
     * Every post loaded so far, in order; it is the adapter's only data, so each change is
     * followed by notifyDataSetChanged.
     */
    JSONArray jsonArray = new JSONArray();

    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_frag, container, false);
        catId = getArguments().getString("id");

        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerViewAdapter);
        // The bar is shown only while a later page loads; page 1 uses the swipe spinner instead.
        progressBar.setVisibility(View.GONE);

        // Page 1 makes the answer replace the list rather than extend it; loadedAgain is left as
        // it is.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getCatNews();
        });
        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener((NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
            // scrollY equals content height minus viewport height only at the very bottom, e.g.
            // 3000 px of content in a 1200 px view gives 1800. Clearing loadedAgain before the
            // call keeps later scroll events at the bottom from sending another request before
            // this one answers.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && loadedAgain) {
                loadedAgain = false;
                getCatNews();
            }
        });

        getCatNews();
        return view;
    }

    private void getCatNews() {
        // Page 1 shows the pull-to-refresh spinner; later pages show the bottom progress bar.
        if (page == 1)
            swipeRefreshLayout.setRefreshing(true);
        else
            progressBar.setVisibility(View.VISIBLE);

        // The page that was sent is kept because page can change before the answer arrives, e.g. a
        // refresh resets it to 1. The callback uses this value to choose between replacing and
        // appending, and to set the next page.
        int requested = page;
        new VolleyRequest().getResponse("posts?categories=" + catId + "&per_page=12&page=" + page, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                JSONArray posts = new JSONArray();
                try {
                    // If the answer is not a JSON array, posts stays empty: for page 1 the list is
                    // cleared, for later pages nothing is added, and page and loadedAgain keep
                    // their values.
                    posts = new JSONArray(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first page replaces the list; later pages are added to it.
                if (requested == 1)
                    jsonArray = new JSONArray();
                for (int i = 0; i < posts.length(); i++)
                    jsonArray.put(posts.opt(i));
                // After an empty page, loadedAgain stays false, so reaching the bottom sends
                // nothing more until a refresh brings posts again. Example: a request for page 3
                // that returns 12 posts sets page to 4.
                if (posts.length() > 0) {
                    page = requested + 1;
                    loadedAgain = true;
                }
                recyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Page is unchanged, so the next time the bottom is reached the same page is asked
                // for again.
                loadedAgain = true;
            }
        });
    }

    /** Rows of cat_news_list_2 with the post's raw REST fields. */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_news_list_2, parent, false);
            // An empty ViewHolder is enough because onBindViewHolder finds each view by id.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            // The JSONUtils getters give "" or an empty object for absent fields, so a post
            // without author_meta shows an empty name instead of throwing.
            JSONUtils post = new JSONUtils(jsonArray, position);
            String title = post.getJSONObject("title").getString("rendered");
            ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(title));
            ((TextView) view.findViewById(R.id.name)).setText(post.getJSONObject("author_meta").getString("display_name"));
            MyApplication.setImageView(null, view.findViewById(R.id.image), post.getString("featured_image"));
            // The share button of this row layout is not used in this list.
            view.findViewById(R.id.share).setVisibility(View.GONE);

            // The listener holds this binding's post and title; binding the row again replaces it.
            view.findViewById(R.id.click).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), NewsDetails.class);
                // "CAT_PAGE" together with catId tells NewsDetails that it was opened from a
                // category list.
                intent.putExtra("INTENT_FROM", "CAT_PAGE");
                intent.putExtra("catId", catId);
                intent.putExtra("id", post.getString("id"));
                intent.putExtra("link", post.getString("link"));
                intent.putExtra("content", post.getJSONObject("content").getString("rendered"));
                intent.putExtra("image", post.getString("featured_image"));
                intent.putExtra("title", title);
                intent.putExtra("time", post.getString("modified"));
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return jsonArray.length();
        }
    }
}
