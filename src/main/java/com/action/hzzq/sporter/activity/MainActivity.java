/*
 * Home screen: it starts MainService and shows either a welcome with the user's nickname or a
 * login button. It also marks the messages button when stored messages for the current user are
 * unread. The user area and the unread mark are refreshed in onResume, so returning from
 * LoginActivity or NewsActivity updates them. A local broadcast registered in onCreate and
 * unregistered in onDestroy refreshes the unread mark whenever messages change while this activity
 * exists. The remaining buttons each open a feature screen.
 */
package com.action.hzzq.sporter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.fragment.AboutUsFragment;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.NewsInfo;

/**
 * 主界面：当前用户，关于我们，以及各功能入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView_main_user;
    private Button button_main_login;
    private Button button_main_news;
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // 后台服务：发送动态等
        startService(new Intent(this, MainService.class));
        textView_main_user = (TextView) findViewById(R.id.textView_main_user);
        button_main_login = (Button) findViewById(R.id.button_main_login);
        button_main_login.setOnClickListener(this);
        button_main_news = (Button) findViewById(R.id.button_main_news);
        button_main_news.setOnClickListener(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered in onCreate rather than onResume, so message changes are still picked up
        // while this screen is covered by another one, until onDestroy.
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter("com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE"));
        findViewById(R.id.button_main_contacts).setOnClickListener(this);
        findViewById(R.id.button_main_searchhotevents).setOnClickListener(this);
        findViewById(R.id.button_main_nearbylist).setOnClickListener(this);
        findViewById(R.id.button_main_tool).setOnClickListener(this);
        findViewById(R.id.button_main_circle).setOnClickListener(this);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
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
        // A null or empty user guid is treated as signed out, which hides the welcome text and
        // shows the login button.
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            textView_main_user.setVisibility(View.GONE);
            button_main_login.setVisibility(View.VISIBLE);
        } else {
            // The welcome string and the nickname are joined directly, with nothing added between
            // them.
            textView_main_user.setText(getString(R.string.textview_main_welcome) + loginUserInfo.getNickname());
            textView_main_user.setVisibility(View.VISIBLE);
            button_main_login.setVisibility(View.GONE);
        }
        // Recomputed here too because a login or logout changes the user guid, and the unread mark
        // must follow the current user's messages.
        showHasNewMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the broadcast manager would keep the
        // receiver, and through it this activity, after destruction.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    // 消息有变化（推送来了新消息，或看过消息）：重新标记消息入口
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showHasNewMessage();
        }
    };

    /**
     * 本地存有未读消息时，消息入口显示“有未读”
     */
    private void showHasNewMessage() {
        // Only messages stored for the current user guid are checked.
        String user_guid = LoginUserInfoDataBase.getInstance(this).getUserInfo().getUser_guid();
        boolean hasNoRead = false;
        for (NewsInfo info : NewsInfoDataBase.getInstance(this).getNewsWithUserGuid(user_guid)) {
            // Any flag other than exactly "1" counts as unread, including a null flag. Example:
            // flags "1", "0" and "1" give hasNoRead true because of the "0".
            if (!"1".equals(info.getMessage_is_read())) {
                hasNoRead = true;
            }
        }
        // With no stored messages the loop never runs, so the button keeps its plain label.
        button_main_news.setText(hasNoRead ? R.string.button_main_news_unread : R.string.button_main_news);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_main_login:
                // Login opens on top of this screen, which keeps running, so onResume refreshes
                // the user area when it returns.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.button_main_news:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.button_main_contacts:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.button_main_searchhotevents:
                startActivity(new Intent(this, SearchHotEventsActivity.class));
                break;
            case R.id.button_main_nearbylist:
                startActivity(new Intent(this, NearbyListActivity.class));
                break;
            case R.id.button_main_tool:
                startActivity(new Intent(this, ToolActivity.class));
                break;
            case R.id.button_main_circle:
                startActivity(new Intent(this, CirclePageActivity.class));
                break;
            default:
                break;
        }
    }
}
