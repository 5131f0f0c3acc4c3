package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.activity.WebActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.view.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据
 */
public class ActionPagerDataFragment extends BaseFragment implements
        View.OnClickListener,AdapterView.OnItemClickListener{

    private Activity				mActivity;

    private View mView;

    private Bundle data;

    //web显示
    private WebView webview_actionpager_data_fragment;
    //获取数据的网址
    private String 	informationUrl;

    private LoginUserInfo loginUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        data = getArguments();
        if (data != null) {
            // If no arguments are set, informationUrl keeps its earlier value, which is null
            // before any arguments were read.
            informationUrl = data.getString("statistics_url");
        }
        // Inflation, WebView settings and the link client are set up once; later calls reuse
        // mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fra_action_page_data, null);
            webview_actionpager_data_fragment=(WebView)mView.findViewById(R.id.webview_actionpager_data_fragment);
            // Colour 0 is fully transparent, so the layout behind shows through the page.
            webview_actionpager_data_fragment.setBackgroundColor(0);
            webview_actionpager_data_fragment.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //优先使用缓存
            webview_actionpager_data_fragment.getSettings().setDomStorageEnabled(true);
            webview_actionpager_data_fragment.getSettings().setDatabaseEnabled(true);
            webview_actionpager_data_fragment.getSettings().setJavaScriptEnabled(true);
            webview_actionpager_data_fragment.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Read on every tap, so a login or logout since the page loaded is taken into
                    // account.
                    loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
                    if(url.contains("http://www")||url.contains("http://appweb")) {
                        Intent intent = new Intent(mActivity,WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.app_basketball_score));
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        try {
                            // Drops the first seven characters and restores encoded braces and
                            // commas; if the text left is {"type":"team","value":"42"}, the team
                            // screen opens with team_id 42.
                            String JSONUrl = url.substring(7,url.length())
                                    .replace("%7B", "{")
                                    .replace("%2C",",");
                            JSONObject jObject = new JSONObject(JSONUrl);
                            String type = jObject.getString("type");
                            String value = jObject.getString("value");
                            // Both screens need a logged-in user; an empty guid shows a dialog
                            // whose positive button opens LoginActivity instead. A type other than
                            // team or user does nothing.
                            if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())){
                                if (type.equals("team")){
                                    Intent  intent = new Intent(mActivity,SearchTeamsMessageActivity.class);
                                    intent.putExtra("team_id", value);
                                    startActivity(intent);
                                }
                                //如果是好友
                                else if(type.equals("user")){
                                    Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
                                    intent.putExtra("user_id", value);
                                    startActivity(intent);
                                }
                            }
                            else{
                                DialogHelper dh = new DialogHelper(mActivity);
                                dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(mActivity,LoginActivity.class);
                                        mActivity.startActivity(intent);
                                        dialog.cancel();
                                    }
                                });
                                dh.show(getResources().getString(R.string.dialog_login_text));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Missing type or value keys, or text that is not a JSON object, end
                            // here with an error toast.
                            Tool.ShowError(mActivity, "", mActivity.getResources()
                                    .getString(R.string.Toast_json_error));
                        }
                    }
                    // Returning true means the WebView never loads the tapped link itself,
                    // whichever branch ran.
                    return true;
                }
            });
        }
        // Runs on each onCreateView, including when the cached view is reused.
        webview_actionpager_data_fragment.loadUrl(informationUrl);

        //若mView已有父布局，先将其从父布局中移除，才能添加到新的父布局中
        ViewGroup mParent = (ViewGroup) mView.getParent();
        if (mParent != null)
        {
            mParent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
