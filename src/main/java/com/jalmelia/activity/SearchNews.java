/*
 * Searches posts as the user types and opens the chosen result in NewsDetails. Each change that
 * leaves non-empty text sends a search request for up to ten results, and the reply array replaces
 * the adapter's list. Tapping a result passes only its id with INTENT_FROM "SEARCH_PAGE", so
 * NewsDetails fetches the post itself. getNews builds a full set of article extras from a fetched
 * post, but NewsDetails reloads by id for that source anyway. A banner ad is placed in adlay
 * according to Constants.AD_TYPE.
 */
package com.jalmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelia.R;
import com.jalmelia.utils.Constants;
import com.jalmelia.utils.FaceBookAd;
import com.jalmelia.utils.GoogleAdMob;
import com.jalmelia.utils.JSONUtils;
import com.jalmelia.utils.LoadingDialog;
import com.jalmelia.utils.MyApplication;
import com.jalmelia.utils.SharedPreference;
import com.jalmelia.utils.Utils;
import com.jalmelia.utils.VolleyRequest;

import org.json.JSONArray;

public class SearchNews extends AppCompatActivity {

    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    Activity thisActivity = this;
    ImageView back;
    EditText searchEdit;
    ImageView searchImg;
    RecyclerView recyclerView;
    /**
     * Single view type 1, matching the only case handled in onCreateViewHolder; the list starts
     * empty.
     */
    RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(1);

    LinearLayout adlay;
    FaceBookAd faceBookAd;
    GoogleAdMob googleAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchuser_frag);

        faceBookAd = new FaceBookAd(thisActivity);
        googleAdMob = new GoogleAdMob(thisActivity);

        searchEdit = findViewById(R.id.searchEdit);
        adlay = findViewById(R.id.adlay);
        back = findViewById(R.id.back);
        searchImg = findViewById(R.id.searchImg);
        recyclerView = findViewById(R.id.recyclerView);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchEdit.getText().toString().isEmpty()) {
                    searchImg.setVisibility(View.VISIBLE);
                } else {
                    searchImg.setVisibility(View.GONE);
                    getSearchNews();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);

        back.setOnClickListener(view -> onBackPressed());

        // The ad provider is picked once in onCreate. If AD_TYPE matches neither constant, no
        // banner is added.
        if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
            faceBookAd.setFaceBookBanner50Height(adlay);
        } else if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
            googleAdMob.setGoogleAdSmartBanner(adlay);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getSearchNews() {
        VolleyRequest volleyRequest = new VolleyRequest();
        // Uri.encode escapes the query so it stays one parameter; for example "a&b c" becomes
        // "a%26b%20c". per_page=10 asks the server for ten results.
        volleyRequest.getResponse("search?search=" + Uri.encode(searchEdit.getText().toString()) + "&per_page=10", new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                try {
                    // If the reply does not parse as a JSON array, the exception is only printed
                    // and the previous results stay on screen.
                    JSONArray jsonArray = new JSONArray(response);
                    recyclerViewAdapter.update(jsonArray);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Network or server errors open an alert; the list is not cleared.
                Utils.alertError(thisActivity, error, false);
            }
        });
    }

    /**
     * Fetches one post and starts NewsDetails with id, link, content, image, title, time and
     * category extras. Its loading dialog is hidden in both callbacks.
     */
    private void getNews(String post_id) {
        LoadingDialog.show(thisActivity); // show loading dialog

        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.getResponse("posts/" + post_id, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.hide(); // hide a loading dialog

                try {
                    JSONUtils jsonUtils = new JSONUtils(response);

                    JSONArray jsonArray = jsonUtils.getJSONArray("categories");

                    // send data to NewsDetails page

                    Intent intent = new Intent(thisActivity, NewsDetails.class);
                    intent.putExtra("INTENT_FROM", "SEARCH_PAGE");

                    // A post with an empty categories array is given catId "5".
                    if (jsonArray.length() > 0) {
                        intent.putExtra("catId", jsonArray.getString(0)); // fetch categories and set single id
                    } else {
                        intent.putExtra("catId", "5"); // default category id
                    }

                    intent.putExtra("id", jsonUtils.getString("id"));
                    intent.putExtra("link", jsonUtils.getString("link"));
                    intent.putExtra("content", jsonUtils.getJSONObject("content").getString("rendered")); // fetch content and title from the object and set
                    intent.putExtra("image", jsonUtils.getString("featured_image"));
                    intent.putExtra("title", jsonUtils.getJSONObject("title").getString("rendered")); // fetch content and title from the object and set
                    intent.putExtra("time", jsonUtils.getString("modified"));

                    // NewsDetails treats SEARCH_PAGE as a fetch-by-id source, so of these extras
                    // it reads only id and INTENT_FROM there.
                    startActivity(intent); // send to NewsDetails page

                } catch (Exception e) {
                    // Parse or lookup failures are only logged, and no NewsDetails screen is
                    // started.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                LoadingDialog.hide(); // hide a loading dialog

                Utils.alertError(thisActivity, error, false);
            }
        });
    }


    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private JSONArray jsonArray;
        private int viewType;

        public RecyclerViewAdapter(int viewType) {
            this.jsonArray = new JSONArray();
            this.viewType = viewType;
        }

        public void update(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 1:
                    View view1 = inflater.inflate(R.layout.search_user_list, parent, false);
                    viewHolder = new MyViewHolder(view1);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                ((MyViewHolder) holder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return jsonArray.length();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private LinearLayout click;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                click = itemView.findViewById(R.id.click);
                name = itemView.findViewById(R.id.name);
            }

            public void bind(final int i) {
                final JSONUtils json = new JSONUtils(jsonArray, i);
                // Result titles are HTML, so Html.fromHtml turns entities and tags into displayed
                // text.
                name.setText(Html.fromHtml(json.getString("title")));

                // The listener is attached to the name text view, not the row's click layout, so
                // only taps on the title open the post.
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(thisActivity, NewsDetails.class);
                        intent.putExtra("INTENT_FROM", "SEARCH_PAGE");
                        intent.putExtra("id", json.getString("id"));
                        startActivity(intent);
                    }
                });
            }

        }

    }
}
