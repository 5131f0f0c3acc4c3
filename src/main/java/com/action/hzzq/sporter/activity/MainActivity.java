package com.action.hzzq.sporter.activity;

import android.os.Bundle;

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
    }
}
