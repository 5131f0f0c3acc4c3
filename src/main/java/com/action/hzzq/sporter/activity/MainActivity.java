package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.fragment.AboutUsFragment;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.greendao.LoginUserInfo;

/**
 * 主界面：当前用户，关于我们，以及各功能入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView_main_user;
    private Button button_main_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // 后台服务：发送动态等
        startService(new Intent(this, MainService.class));
        textView_main_user = (TextView) findViewById(R.id.textView_main_user);
        button_main_login = (Button) findViewById(R.id.button_main_login);
        button_main_login.setOnClickListener(this);
        findViewById(R.id.button_main_contacts).setOnClickListener(this);
        findViewById(R.id.button_main_circle).setOnClickListener(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_main_aboutus, new AboutUsFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录返回后刷新当前用户
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(this).getUserInfo();
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            textView_main_user.setVisibility(View.GONE);
            button_main_login.setVisibility(View.VISIBLE);
        } else {
            textView_main_user.setText(getString(R.string.textview_main_welcome) + loginUserInfo.getNickname());
            textView_main_user.setVisibility(View.VISIBLE);
            button_main_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_main_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.button_main_contacts:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.button_main_circle:
                startActivity(new Intent(this, CirclePageActivity.class));
                break;
            default:
                break;
        }
    }
}
