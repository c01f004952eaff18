/*
 * Lists the notifications stored in the local database and opens the matching article when a row
 * is tapped. The list is reread from DbHelper in every onResume, passing "50" to getNotification,
 * so rows added while the screen was in the background appear on return. Each row opens
 * NewsDetails with INTENT_FROM "NOTI_PAGE" and the stored post id. NewsDetails handles that source
 * by fetching the full post from the server.
 */
package com.jalmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelia.R;
import com.jalmelia.db.DbHelper;
import com.jalmelia.utils.Constants;
import com.jalmelia.utils.JSONUtils;
import com.jalmelia.utils.MyApplication;
import com.jalmelia.utils.SharedPreference;

import org.json.JSONArray;

public class NotiFication extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * The adapter is created with view type 1, the only type its onCreateViewHolder inflates for.
     * It starts with an empty array so getItemCount is 0 until load() runs.
     */
    RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(1);
    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    Activity thisActivity = this;
    ImageView back;
    DbHelper dbHelper;
    JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);

        dbHelper = new DbHelper(thisActivity);

        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);

        back.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();

        load();
    }

    private void load(){
        // Running this from onResume rather than onCreate refreshes the list each time the screen
        // comes back to the front.
        jsonArray = dbHelper.getNotification("50");
        recyclerViewAdapter.update(jsonArray);
    }


    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private JSONArray jsonArray;
        private int viewType;

        public RecyclerViewAdapter(int viewType) {
            this.jsonArray = new JSONArray();
            this.viewType = viewType;
        }

        /**
         * The whole array is swapped and notifyDataSetChanged redraws every row; no per-item
         * diffing is done.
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
                    View view1 = inflater.inflate(R.layout.notification_list, parent, false);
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
            private LinearLayout click;
            private ImageView image;
            private TextView title, body, time;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                click = itemView.findViewById(R.id.click);
                title = itemView.findViewById(R.id.title);
                body = itemView.findViewById(R.id.body);
                image = itemView.findViewById(R.id.image);
                time = itemView.findViewById(R.id.time);
            }

            public void bind(final int i) {
                // Reads the TITLE, BODY, TIMESTAMP, IMAGE and POST_ID columns of row i. TIMESTAMP
                // is passed through Constants.indiaTimeStampFormat before display.
                final JSONUtils json = new JSONUtils(jsonArray, i);
                title.setText(json.getString("TITLE"));
                body.setText(json.getString("BODY"));
                time.setText(Constants.indiaTimeStampFormat(json.getString("TIMESTAMP")));
                MyApplication.setImageView(R.drawable.logo, image, json.getString("IMAGE"));

                // The listener is replaced on every bind, so a recycled row opens the post it
                // currently shows rather than an earlier one.
                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(thisActivity, NewsDetails.class);
                        intent.putExtra("INTENT_FROM", "NOTI_PAGE");
                        intent.putExtra("id", json.getString("POST_ID"));
                        startActivity(intent);
                    }
                });
            }

        }

    }
}
