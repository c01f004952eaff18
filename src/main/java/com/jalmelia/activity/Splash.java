/*
 * Routes the user on launch: onCreate inflates the splash layout, fills the version label and at
 * once calls go_next, so the splash closes during its own onCreate. The other lifecycle overrides
 * only log each transition under one tag.
 */
package com.jalmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmelia.R;
import com.jalmelia.utils.Constants;
import com.jalmelia.utils.SharedPreference;

public class Splash extends AppCompatActivity {
    Activity thisActivity = this;

    SharedPreference sharedPreference;
    LinearLayout fbAdlay;
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_main);

        sharedPreference = new SharedPreference(thisActivity);


        version = findViewById(R.id.version);
        version.setText("APP VERSION : 1.0");

        fbAdlay = findViewById(R.id.fbAdlay);



        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        go_next();
    }

    /**
     * Starts with HomePage and switches to SelectCategory only when both hold: the saved
     * "selectCatId" value is empty and Constants.SELECT_CATEGORY_SHOWING is true. A saved id, or
     * the flag turned off, goes straight to HomePage.
     */
    private void go_next() {
        Intent intent1 = new Intent(getApplicationContext(), HomePage.class);
        if (sharedPreference.getString("selectCatId").isEmpty() && Constants.SELECT_CATEGORY_SHOWING)
            intent1 = new Intent(getApplicationContext(), SelectCategory.class);
        startActivity(intent1);
        // Finishing removes the splash from the back stack, so Back from the next screen doesn't
        // return here.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("TAV1", "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TAV1", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TAV1", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAV1", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("TAV1", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAV1", "onDestroy");
    }
}
