/*
 * Shows a paged feed of posts from a fixed category list, with a tappable banner, a banner ad,
 * in-list native ads and a card of posts from the user's saved category. getCatNews fetches a
 * page, flattens each post into posts and advances page; pull-to-refresh starts over from page 1,
 * and reaching the bottom of the scroll view loads the next page when loadedAgain allows. The
 * adapter reads posts and jsonArraySelectCat directly, so changes to either must be followed by a
 * notify call, and bind decides per row whether its slot holds the saved-category card, an ad or
 * nothing.
 */
package com.jalmelia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalmelia.R;
import com.jalmelia.activity.BannerDetails;
import com.jalmelia.activity.NewsDetails;
import com.jalmelia.utils.Constants;
import com.jalmelia.utils.FaceBookAd;
import com.jalmelia.utils.GoogleAdMob;
import com.jalmelia.utils.JSONUtils;
import com.jalmelia.utils.MyApplication;
import com.jalmelia.utils.SharedPreference;
import com.jalmelia.utils.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFrag extends Fragment {
    Activity thisActivity;
    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    /**
     * Next page number to request, 1-based. It advances only after a non-empty page and is reset
     * to 1 by pull-to-refresh.
     */
    int page = 1;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter();
    /**
     * Flattened post objects backing the adapter. A refresh replaces the array instead of clearing
     * it, so getCatNews can recognise a response for the old list by identity.
     */
    JSONArray posts = new JSONArray();
    /**
     * Raw posts of the saved category, shown in the card at position 2; empty until
     * getSelectedCat3News succeeds.
     */
    JSONArray jsonArraySelectCat = new JSONArray();
    /**
     * Gates infinite scroll. It is set after a non-empty page or a failed load and cleared when
     * the next load starts, so reaching the bottom issues at most one request at a time.
     */
    Boolean loadedAgain = false;

    LinearLayout fbAdlay;
    ProgressBar progressBar;
    ImageView image;
    NestedScrollView nestedScrollView;

    FaceBookAd faceBookAd;
    GoogleAdMob googleAdMob;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_frag, container, false);
        thisActivity = getActivity();
        faceBookAd = new FaceBookAd(getActivity());
        googleAdMob = new GoogleAdMob(thisActivity);

        progressBar = view.findViewById(R.id.progressBar);
        fbAdlay = view.findViewById(R.id.fbAdlay);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        image = view.findViewById(R.id.image);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);

        progressBar.setVisibility(View.GONE);

        // The first load is already running when the view appears, so the refresh spinner is shown
        // up front.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters: page and posts are reset before the adapter is notified, so the
                // list clears at once, and before getCatNews, so the new request asks for page 1
                // and fills the new array.
                page = 1;
                posts = new JSONArray();
                recyclerViewAdapter.notifyDataSetChanged();
                getCatNews();
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the scroll position equals the content height minus the viewport
                // height, that is, exactly at the bottom. It also needs rows on screen and
                // loadedAgain set; clearing loadedAgain before the call stops repeated scroll
                // events from starting a second request.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))
                    if (recyclerView.getChildCount() > 0)
                        if (loadedAgain) {
                            loadedAgain = false;
                            getCatNews();
                        }
            }
        });

        // The feed and the banner are requested side by side; their callbacks may arrive in either
        // order.
        getCatNews();
        getBanner();

        // The banner stays hidden until showBanner finds a non-empty image URL.
        image.setVisibility(View.GONE);

        String selectCatId = sharedPreference.getString("selectCatId");
        // An empty id or "0" means no category has been chosen, so the saved-category card is
        // never fetched.
        if (!selectCatId.isEmpty() && !selectCatId.equals("0"))
            getSelectedCat3News(selectCatId);


        // Only one banner network is used, chosen by Constants.AD_TYPE; any other value leaves
        // fbAdlay empty.
        if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
            faceBookAd.setFaceBookBanner50Height(fbAdlay);
        } else if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
            googleAdMob.setGoogleAdSmartBanner(fbAdlay);
        }


        return view;
    }

    /**
     * The first page uses the pull-to-refresh spinner and later pages use the bottom progress bar.
     * Both are hidden on any response or error. A response for a list that a refresh has since
     * replaced is dropped.
     */
    private void getCatNews() {
        if (page == 1)
            swipeRefreshLayout.setRefreshing(true);
        else
            progressBar.setVisibility(View.VISIBLE);

        // The comparison is by reference, not contents: a refresh assigns a new JSONArray to
        // posts, so a response whose captured array is no longer posts is ignored.
        final JSONArray feed = posts;
        // Each request asks for 12 posts of the fixed category list at the current page number.
        new VolleyRequest().getResponse("posts?categories=133,131,129,87,130,83,89,132&per_page=12&page=" + page, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                if (feed != posts)
                    return;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Index of the first row this page adds, used for the range notification
                    // below.
                    int start = posts.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONUtils jsonObj = new JSONUtils();

                        // Each post is flattened: the nested content.rendered and title.rendered
                        // become plain strings, featured_image becomes image, modified becomes
                        // time, and author_meta.display_name becomes display_name. A post missing
                        // any of these throws to the catch below, and the posts added before it
                        // stay in the array.
                        jsonObj.put("id", jsonObject.getString("id"));
                        jsonObj.put("link", jsonObject.getString("link"));
                        jsonObj.put("content", jsonObject.getJSONObject("content").getString("rendered"));
                        jsonObj.put("image", jsonObject.getString("featured_image"));
                        jsonObj.put("title", jsonObject.getJSONObject("title").getString("rendered"));
                        jsonObj.put("time", jsonObject.getString("modified"));
                        jsonObj.put("display_name", jsonObject.getJSONObject("author_meta").getString("display_name"));

                        posts.put(jsonObj.getJSONObject());
                    }
                    // An empty page leaves page and loadedAgain unchanged, so scrolling to the
                    // bottom starts no more loads until a refresh.
                    if (jsonArray.length() > 0) {
                        page++;
                        loadedAgain = true;
                    }
                    // page is still 1 only when the first page came back empty, so the whole list
                    // is refreshed; otherwise rows are inserted. Example: a fresh load of 12 posts
                    // gives start 0, page becomes 2, and rows 0 to 11 are inserted.
                    if (page == 1)
                        recyclerViewAdapter.notifyDataSetChanged();
                    else
                        recyclerViewAdapter.notifyItemRangeInserted(start, jsonArray.length());
                } catch (Exception e) {
                    // The failure is only logged: page and loadedAgain keep their values and no
                    // notify call is made.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Re-arms loadedAgain without advancing page, so the next scroll to the bottom
                // requests the same page again.
                loadedAgain = true;
            }
        });
    }

    /**
     * Expects the page JSON to carry acf.banner_image.url; an empty URL hides the banner, and a
     * missing field throws and also hides it. A click opens BannerDetails with acf.banner_url,
     * read at click time, and typeView "1".
     */
    private void showBanner(String response) {
        try {
            JSONUtils jsonUtils = new JSONUtils(response);
            JSONUtils jsonObject = jsonUtils.getJSONObject("acf");
            String bannerImage = jsonObject.getJSONObject("banner_image").getString("url");

            if (bannerImage.isEmpty())
                image.setVisibility(View.GONE);
            else {
                MyApplication.setImageView(null, image, bannerImage);
                image.setVisibility(View.VISIBLE);
            }
            image.setOnClickListener((View v) -> {
                Intent intent1 = new Intent(thisActivity, BannerDetails.class);
                intent1.putExtra("url", jsonObject.getString("banner_url"));
                intent1.putExtra("typeView", "1");
                startActivity(intent1);
            });
        } catch (Exception e) {
            e.printStackTrace();
            image.setVisibility(View.GONE);
        }
    }

    private void getBanner() {
        // Loads pages/2, whose acf fields hold the banner, and stores the raw response under
        // BANNER_DATA. Errors are ignored, leaving the banner hidden.
        new VolleyRequest().getResponse("pages/2", new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                showBanner(response);
                sharedPreference.putString("BANNER_DATA", response);
                showBanner(sharedPreference.getString("BANNER_DATA"));
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Builds the saved-category card into lin: a header with the saved category name and one row
     * per post in jsonArraySelectCat. Rows use the raw post JSON, so title and content are read
     * from their nested rendered fields, unlike the flattened objects in posts.
     */
    private void addSelectCatList(LinearLayout lin) {
        View inflate = getLayoutInflater().inflate(R.layout.home_selected_cat_3_news, null);
        ((TextView) inflate.findViewById(R.id.catName)).setText(sharedPreference.getString("selectCatNm"));

        LinearLayout addNewsViews = inflate.findViewById(R.id.addNewsViews);
        for (int i = 0; i < jsonArraySelectCat.length(); i++) {
            View inflate1 = getLayoutInflater().inflate(R.layout.select_cat_3_news_list, null);
            LinearLayout click = inflate1.findViewById(R.id.click);
            TextView title = inflate1.findViewById(R.id.title);
            TextView time = inflate1.findViewById(R.id.time);

            ImageView image = inflate1.findViewById(R.id.image);

            // Each row's click handler captures that row's own JSONUtils, so every row opens its
            // own post.
            addNewsViews.addView(inflate1);

            final JSONUtils jsonUtils = new JSONUtils(jsonArraySelectCat, i);
            time.setText(jsonUtils.getString("modified"));
            title.setText(Html.fromHtml(jsonUtils.getJSONObject("title").getString("rendered")));
            MyApplication.setImageView(null, image, jsonUtils.getString("featured_image"));

            click.setOnClickListener((View v) -> {
                Intent intent1 = new Intent(thisActivity, NewsDetails.class);
                intent1.putExtra("INTENT_FROM", "HOME_PAGE");
                // Sends the saved category id as catId; main-feed rows send the fixed category
                // list instead.
                intent1.putExtra("catId", sharedPreference.getString("selectCatId"));

                intent1.putExtra("id", jsonUtils.getString("id"));
                intent1.putExtra("link", jsonUtils.getString("link"));
                intent1.putExtra("content", jsonUtils.getJSONObject("content").getString("rendered"));
                intent1.putExtra("image", jsonUtils.getString("featured_image"));
                intent1.putExtra("title", jsonUtils.getJSONObject("title").getString("rendered"));
                intent1.putExtra("time", jsonUtils.getString("modified"));
                startActivity(intent1);
            });
        }
        lin.addView(inflate);
    }

    private void getSelectedCat3News(String cat) {
        // Fetches up to three posts of the saved category, first page only.
        new VolleyRequest().getResponse("posts?categories=" + cat + "&per_page=3&page=1", new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                try {
                    jsonArraySelectCat = new JSONArray(response);
                    // The whole adapter is refreshed so that position 2, if already bound, binds
                    // again and shows the card now that the list is non-empty.
                    recyclerViewAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_news_list_2, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) ((MyViewHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            // Read live from posts, so every change to posts needs a matching notify call.
            return posts.length();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title, name;
            private LinearLayout click;
            private CardView cardAdLay;
            private ImageView image, share;

            public MyViewHolder(View view) {
                super(view);
                click = view.findViewById(R.id.click);
                cardAdLay = view.findViewById(R.id.cardAdLay);
                title = view.findViewById(R.id.title);
                name = view.findViewById(R.id.name);
                image = view.findViewById(R.id.image);
                share = view.findViewById(R.id.share);
            }

            /**
             * Binds row pos from posts and decides what goes into the row's cardAdLay slot. Any
             * exception is caught and logged for that row alone, leaving it partly bound instead
             * of failing the list.
             */
            public void bind(int pos) {
                try {
                    final JSONUtils jsonUtils = new JSONUtils(posts, pos);
                    title.setText(Html.fromHtml(jsonUtils.getString("title")));
                    MyApplication.setImageView(null, image, jsonUtils.getString("image"));


                    // Shares the title as displayed plus a fixed line of text and a store page URL
                    // built from the package name, through the system chooser.
                    share.setOnClickListener((View v) -> {
                        String modifyTitle = title.getText().toString()+"\n*\u092a\u0942\u0930\u0940 \u0916\u092c\u0930 \u092a\u0922\u093c\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0910\u092a \u0907\u0902\u0938\u094d\u091f\u0949\u0932 \u0915\u0930\u0947\u0902*\nhttps://play.google.com/store/apps/details?id=" + thisActivity.getPackageName();
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, modifyTitle);
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share link!");
                        startActivity(shareIntent);
                    });
                    name.setText(jsonUtils.getString("display_name"));
                    click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(getActivity(), NewsDetails.class);
                            intent1.putExtra("INTENT_FROM", "HOME_PAGE");
                            // Main-feed rows pass the same category list that the feed request
                            // uses.
                            intent1.putExtra("catId", "133,131,129,87,130,83,89,132");

                            intent1.putExtra("id", jsonUtils.getString("id"));
                            intent1.putExtra("link", jsonUtils.getString("link"));
                            intent1.putExtra("content", jsonUtils.getString("content"));
                            intent1.putExtra("image", jsonUtils.getString("image"));
                            intent1.putExtra("title", jsonUtils.getString("title"));
                            intent1.putExtra("time", jsonUtils.getString("time"));
                            intent1.putExtra("display_name", jsonUtils.getString("display_name"));
                            startActivity(intent1);
                        }
                    });


                    // Holders are recycled, so views added for an earlier position must be removed
                    // first; otherwise cards and ads would pile up in the slot.
                    cardAdLay.removeAllViews();

                    // Position 2 hosts the saved-category card once its posts have loaded, and
                    // takes precedence over an ad at that slot.
                    if (pos == 2 && jsonArraySelectCat.length() > 0) {
                        cardAdLay.setVisibility(View.VISIBLE);
                        LinearLayout lin = new LinearLayout(thisActivity);
                        lin.setOrientation(LinearLayout.VERTICAL);
                        cardAdLay.addView(lin);

                        addSelectCatList(lin);
                    } else if ((pos + 1) % Constants.AD_REPEAT == 0) {
                        // Reached when (pos + 1) is a multiple of AD_REPEAT: with an AD_REPEAT of
                        // 5, positions 4, 9 and 14 match. Each bind passes a fresh container to
                        // the chosen network's native-ad helper, and an AD_TYPE matching neither
                        // network hides the slot.
                        if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
                            cardAdLay.setVisibility(View.VISIBLE);
                            LinearLayout lin = new LinearLayout(thisActivity);
                            lin.setOrientation(LinearLayout.VERTICAL);
                            cardAdLay.addView(lin);
                            googleAdMob.setUnifiedNativeAd(lin, R.layout.admob_native_unified2);
                        } else if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
                            cardAdLay.setVisibility(View.VISIBLE);
                            LinearLayout lin = new LinearLayout(thisActivity);
                            lin.setOrientation(LinearLayout.VERTICAL);
                            cardAdLay.addView(lin);
                            faceBookAd.setFacebookNativeBannerAd(lin, R.layout.fb_native_banner2);
                        } else
                            cardAdLay.setVisibility(View.GONE);
                    } else
                        cardAdLay.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.d("ASB_NEWS", "ERROR " + pos + " " + e.getLocalizedMessage());
                }
            }
        }
    }
}
