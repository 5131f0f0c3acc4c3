package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.fragment.AboutUsFragment;
import com.action.hzzq.sporter.service.MainService;

/**
 * 主界面：关于我们，以及各功能入口
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // 后台服务：发送动态等
        startService(new Intent(this, MainService.class));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_main_aboutus, new AboutUsFragment()).commit();
        }
    }
}
