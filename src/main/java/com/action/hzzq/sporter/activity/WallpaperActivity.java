/*
 * Shows a splash layout, then after one second opens MainActivity and finishes itself. onCreate
 * posts gotoMainActivity with a 1000 ms delay, and onDestroy removes that callback, so leaving the
 * screen early does not launch MainActivity afterwards.
 */
package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.action.hzzq.sporter.R;

/**
 * 启动页，稍后进入主界面
 */
public class WallpaperActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallpaper);
        handler.postDelayed(gotoMainActivity, 1000);
    }

    private Runnable gotoMainActivity = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(WallpaperActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(gotoMainActivity);
        super.onDestroy();
    }
}
