/*
 * Lets the user pick a news category before reaching HomePage. On creation it asks WebJsonService
 * for "category_type" and shows each returned entry's name. Choosing a row saves its id and name
 * in shared preferences under selectCatId and selectCatNm. Skip saves selectCatId "0" instead.
 * Both paths start HomePage and finish this activity, so going back from HomePage does not return
 * here.
 */
package com.jalmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelia.R;
import com.jalmelia.utils.JSONUtils;
import com.jalmelia.utils.MyApplication;
import com.jalmelia.utils.SharedPreference;
import com.jalmelia.utils.Utils;
import com.jalmelia.utils.WebJsonService;

import org.json.JSONArray;

public class SelectCategory extends AppCompatActivity {

    TextView skip;
    RecyclerView recyclerView;
    /**
     * View type 1 is the only type the adapter inflates; the list starts as an empty array until
     * the category reply arrives.
     */
    RecyclerViewAdapter listAdapter = new RecyclerViewAdapter(1);
    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    Activity thisActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_cat);

        skip = findViewById(R.id.skip);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is switched off so the list does not hand its scroll to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(listAdapter);

        skip.setOnClickListener(view -> {
            // "0" is written only as selectCatId; selectCatNm is left with whatever value was
            // stored before.
            sharedPreference.putString("selectCatId", "0");
            startActivity(new Intent(thisActivity, HomePage.class));
            finish();
        });

        category_type();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends an empty JSONUtils body. A reply whose status is "1" fills the list from its data
     * array; any other status toasts the reply's message, and a request error toasts its message.
     */
    public void category_type() {
        JSONUtils jsonUtils = new JSONUtils();

        WebJsonService webJsonService = new WebJsonService("category_type", jsonUtils);
        webJsonService.setResponseListner(
                response -> {
                    if (response.getString("status").equals("1")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        listAdapter.update(jsonArray);

                    } else {
                        Utils.toast(response.getString("message"));
                    }
                },
                (errCode, message) -> Utils.toast(message)
        );
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private JSONArray jsonArray;
        private int viewType;

        public RecyclerViewAdapter(int viewType) {
            this.jsonArray = new JSONArray();
            this.viewType = viewType;
        }

        /**
         * The new array replaces the old one entirely, and notifyDataSetChanged rebinds all rows.
         */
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
                    View view1 = inflater.inflate(R.layout.select_cat_list, parent, false);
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
            private TextView title;
            private LinearLayout click;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                click = itemView.findViewById(R.id.click);
                title = itemView.findViewById(R.id.title);
            }

            public void bind(final int i) {
                final JSONUtils jsonUtils = new JSONUtils(jsonArray, i);
                title.setText(jsonUtils.getString("name"));

                // The listener is set afresh on each bind, so a recycled row saves the category it
                // is showing now.
                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharedPreference.putString("selectCatId", jsonUtils.getString("id"));
                        sharedPreference.putString("selectCatNm", jsonUtils.getString("name"));

                        Intent intent = new Intent(thisActivity, HomePage.class);

                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so the selection is
                        // not repeated when leaving HomePage.
                        finish();
                    }
                });
            }

        }

    }

}
