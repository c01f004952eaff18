/*
 * Full-screen image viewer that loads the image at the "url" extra into a TouchImageView through
 * MyApplication.setImageView, with a back button. The lifecycle overrides only log each callback
 * under the tag "TAV2".
 */
package com.jalmelia.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmelia.R;
import com.jalmelia.utils.MyApplication;
import com.jalmelia.utils.TouchImageView;

public class ImageActivity extends AppCompatActivity
{
  ImageView back;
  TouchImageView touchImageView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_activity);
    touchImageView = findViewById(R.id.touchImageView);
    back = findViewById(R.id.back);
    back.setOnClickListener(view -> onBackPressed());

    MyApplication.setImageView(null, touchImageView, getIntent().getStringExtra("url"));
  }

  /**
   * This and the callbacks below add no behaviour beyond calling super and logging their own name.
   */
  @Override
  protected void onRestart()
  {
    super.onRestart();
    Log.d("TAV2","onRestart");
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    Log.d("TAV2","onStart");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    Log.d("TAV2","onResume");
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    Log.d("TAV2","onPause");
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    Log.d("TAV2","onStop");
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    Log.d("TAV2","onDestroy");
  }
}
