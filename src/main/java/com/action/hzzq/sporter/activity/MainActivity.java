package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.fragment.AboutUsFragment;

/**
 * 主界面：关于我们，以及各功能入口
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_main_aboutus, new AboutUsFragment()).commit();
        }
        findViewById(R.id.button_main_tool).setOnClickListener(onEntryClickListener);
    }

    // 各功能入口
    private View.OnClickListener onEntryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_main_tool:
                    startActivity(new Intent(MainActivity.this, ToolActivity.class));
                    break;
            }
        }
    };
}
