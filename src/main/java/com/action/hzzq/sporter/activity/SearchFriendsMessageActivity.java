/*
 * Shows another user's profile and lets the logged-in user follow them. At startup the screen is
 * filled from a cached browsing-history record, if one exists, and then a get_new_user_info
 * request is posted. A successful reply replaces that cache record and refills the same profile
 * fields, and initData draws those fields into the views. The profile strings are shared state:
 * the follow handler writes them into the friends table, and the image, QR and compare screens
 * receive them as intent extras. A follow posts follow_user, stores a friend row chosen by the
 * current friends_status, sends local broadcasts so lists refresh, and sets has_action so
 * onDestroy sends one more broadcast.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.limc.androidcharts.entity.TitleValueEntity;
import cn.limc.androidcharts.view.SpiderWebChart;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.BrowsingHistoryInfoDataBase;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.BrowsingHistoryInfo;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Constant;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 搜索好友 信息
 * 
 * */
public class SearchFriendsMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same object as this, kept so inner listeners and helpers can use it as a Context without
     * writing the outer class name.
     */
    private Activity mActivity;

    /**
     * Logged-in user read once in onCreate; its guid is the key for the cache, the request
     * parameters, the token and every friend row written here.
     */
    private LoginUserInfo loginUserInfo;

    /**
     * Wait dialog shown by setFocus and dismissed by either follow listener; built in
     * initLoadingView.
     */
    private LoadingDialog loadwindows;

    /**
     * Guid of the profile being viewed, taken from the "user_id" extra; it is the cache id, the
     * request target and the id used in broadcasts.
     */
    private String user_id;

    /**
     * Profile strings filled by initField or the network listener and read by initData, the follow
     * handler and the intent builders; they stay null until one of those parses a reply.
     */
    private String user_sex;
    /**
     * Relation code from the server: "0" not followed, "1" mutual, "2" followed, "3" followed by
     * them, "4" own profile.
     */
    private String friends_status;
    private String user_name;
    private String user_age;
    private String user_height;
    private String user_weight;
    private String user_city;
    private String user_level;
    private String user_tags;
    private String user_logo;
    /**
     * Six ability values joined by commas in the order atk, def, in, out, pow, tec, for example
     * "70,55,60,40,80,65".
     */
    private String user_attack;

    private LinearLayout ib_friendsmessage_left, linearLayout_friendsmessage_qrcode, linearLayout_friendsmessage_layout,
            linearLayout_friendsmessage_userleve, linearLayout_friendsmessage_label, linearLayout_friendsmessage_label01,
            linearLayout_friendsmessage_label02, linearLayout_friendsmessage_label03;
    private SimpleDraweeView imageView_friendsmessage_loading, imageView_friendsmessage_userimage;
    private TextView textView_friendsmessage_username, textView_friendsmessage_userage, textView_friendsmessage_userheight,
            textView_friendsmessage_userweight, textView_friendsmessage_userloc, textView_friendsmessage_userleve,
            textView_friendsmessage_label01, textView_friendsmessage_label02, textView_friendsmessage_label03;
    private Button button_friendsmessage_add, button_friendsmessage_compare;
    private SpiderWebChart spiderwebchart_friendsmessage_user;
    private ImageView imageView_friendsmessage_usersex;
    // 广播管理器
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Position of this user in the launching search list; -1 means no position was passed, and
     * then the search-list broadcast is skipped.
     */
    private int item_index = -1;
    /**
     * Becomes true only after a successful follow, so onDestroy only broadcasts when something
     * changed.
     */
    private boolean has_action = false;

    /**
     * 等级图片 id
     */
    private int[] imageList = new int[] { R.drawable.lv_background_01, R.drawable.lv_background_02, R.drawable.lv_background_03,
            R.drawable.lv_background_04, R.drawable.lv_background_05, };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: loginUserInfo and user_id must be set before initView, because initView
        // already queries the cache with them. The network request is sent last, so its reply
        // lands on views that already exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friends_message);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

        Intent intent = getIntent();
        if (intent != null) {
            user_id = intent.getStringExtra("user_id");
            // The default of -1 marks a launch without a list position.
            item_index = intent.getIntExtra("item_index", -1);
        }
        initView();
        initLoadingView();
        getFriendsInformation();
    }

    private void initLoadingView() {
        // The dialog view is inflated with a null parent because it lives in a popup and not in
        // the activity layout.
        View view = getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(view, mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 如果进行过关注操作 通知更新该好友的浏览信息
        if (has_action) {
            Intent intent = new Intent();
            intent.setAction("com.action.hzzq.sporter.update_browsing_friend_message");
            intent.putExtra("user_id", user_id);
            sendBroadcast(intent);
        }
    }

    /**
     * 初始化数据
     * */
    private void initData() {

        // initData can run twice, first from the cache and then from the network, and each branch
        // sets only the properties it names. Values set by an earlier pass therefore stay. An
        // empty or unknown status leaves both buttons hidden, as initView set them.
        if (!TextUtils.isEmpty(friends_status)) {
            if (friends_status.equals("0")) { // 0:未关注
                // For "0" and "3" the follow button keeps its layout text and stays clickable, so
                // setFocus can be called.
                button_friendsmessage_add.setVisibility(View.VISIBLE);
                button_friendsmessage_compare.setVisibility(View.VISIBLE);
            } else if (friends_status.equals("1")) { // 1:已相互关注
                button_friendsmessage_add.setText(R.string.textview_newsfriends_addfriends_hufenfocus_text);
                button_friendsmessage_add.setBackgroundColor(getResources().getColor(R.color.act_background_gray));
                button_friendsmessage_add.setFocusable(false);
                button_friendsmessage_add.setClickable(false);
                button_friendsmessage_add.setVisibility(View.VISIBLE);
                button_friendsmessage_compare.setVisibility(View.VISIBLE);
            } else if (friends_status.equals("2")) { // 2:已关注
                button_friendsmessage_add.setText(R.string.textview_newsfriends_addfriends_focused_text);
                button_friendsmessage_add.setBackgroundColor(getResources().getColor(R.color.act_background_gray));
                button_friendsmessage_add.setFocusable(false);
                button_friendsmessage_add.setClickable(false);
                button_friendsmessage_add.setVisibility(View.VISIBLE);
                button_friendsmessage_compare.setVisibility(View.VISIBLE);
            } else if (friends_status.equals("3")) { // 3:被对方关注
                button_friendsmessage_add.setVisibility(View.VISIBLE);
                button_friendsmessage_compare.setVisibility(View.VISIBLE);
            } else if (friends_status.equals("4")) { // 4:是本人时
                // For the user's own profile neither follow nor compare makes sense, so both
                // buttons are hidden.
                button_friendsmessage_add.setVisibility(View.GONE);
                button_friendsmessage_compare.setVisibility(View.GONE);
            }
        }

        // Each field is only written when non-empty, so an empty value from the server leaves the
        // layout's default text in place.
        if (!TextUtils.isEmpty(user_name)) {
            textView_friendsmessage_username.setText(user_name);
        }
        if (!TextUtils.isEmpty(user_logo)) {
            // A fixed resize query is appended so the avatar is fetched small; user_logo itself
            // stays unchanged for the full-size viewer.
            imageView_friendsmessage_userimage
                    .setImageURI(Uri.parse(user_logo + "?imageView2/2/w/250/h/250"));

        }
        if (!TextUtils.isEmpty(user_age)) {
            textView_friendsmessage_userage.setText(user_age);
        }
        if (!TextUtils.isEmpty(user_height)) {
            textView_friendsmessage_userheight.setText(user_height);
        }
        if (!TextUtils.isEmpty(user_weight)) {
            textView_friendsmessage_userweight.setText(user_weight);
        }
        if (!TextUtils.isEmpty(user_city)) {
            textView_friendsmessage_userloc.setText(user_city);
        }
        if (!TextUtils.isEmpty(user_level)) {
            int postion = 0;
            // user_level must be numeric text here. Levels outside 1 to 50, such as 0 or 60, match
            // no range and leave postion at 0. For example, "25" gives postion 2, which shows
            // lv_background_03 with the text "Lv 25".
            int levele = Integer.parseInt(user_level);
            if (levele >= 1 && levele <= 9) {
                postion = 0;
            } else if (levele >= 10 && levele <= 19) {
                postion = 1;
            } else if (levele >= 20 && levele <= 29) {
                postion = 2;
            } else if (levele >= 30 && levele <= 39) {
                postion = 3;
            } else if (levele >= 40 && levele <= 50) {
                postion = 4;
            }
            linearLayout_friendsmessage_userleve.setBackgroundResource(imageList[postion]);
            textView_friendsmessage_userleve.setText("Lv " + user_level);
        }
        if (!TextUtils.isEmpty(user_sex)) {
            // Only "1" selects the male icon; every other non-empty value shows the female icon.
            if (user_sex.equals("1")) {
                imageView_friendsmessage_usersex.setImageResource(R.drawable.personalpower_head_man);
            } else {
                imageView_friendsmessage_usersex.setImageResource(R.drawable.personalpower_head_woman);
            }
        }
        if (!TextUtils.isEmpty(user_tags)) {
            initUserTags(user_tags);
        }
        if (!TextUtils.isEmpty(user_attack)) {
            // The string must split into at least six parts, because initSpiderWebChart reads
            // indexes 0 to 5.
            initSpiderWebChart(user_attack.split(","));
        } else {
            // With no ability data, six zeros are passed so the chart still draws an empty web.
            initSpiderWebChart("0,0,0,0,0,0".split(","));
        }

        // The whole profile block was hidden in initView and is only shown here, after at least
        // one pass has filled it.
        linearLayout_friendsmessage_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 能力图
     * 
     * @param attack
     */
    private void initSpiderWebChart(String[] attack) {
        // 准备数据，数据对应显示的标签和数值
        List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
        // 添加数据：标题和数值
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float
                .parseFloat(attack[0]) / 10));
        // Chart axes are not in stored order. title1 takes attack[0], title6 takes [3], title5
        // takes [4], title4 takes [1], title3 takes [2] and title2 takes [5]. Every value is
        // divided by 10, so "75" is plotted as 7.5.
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float
                .parseFloat(attack[3]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float
                .parseFloat(attack[4]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float
                .parseFloat(attack[1]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float
                .parseFloat(attack[2]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float
                .parseFloat(attack[5]) / 10));

        // The chart takes a list of series; only one series, this user's, is added.
        List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
        data.add(data1);
        spiderwebchart_friendsmessage_user.setData(data);
        // Six rings and six spokes match the six ability entries in data1.
        spiderwebchart_friendsmessage_user.setLatitudeNum(6);
        spiderwebchart_friendsmessage_user.setLongtitudeNum(6);
        // invalidate forces a redraw, because the chart may already be on screen from the cached
        // pass.
        spiderwebchart_friendsmessage_user.invalidate();
    }

    /**
     * 初始化控件
     * */
    private void initView() {
        // 返回
        ib_friendsmessage_left = (LinearLayout) findViewById(R.id.ib_friendsmessage_left);
        // 二维码
        linearLayout_friendsmessage_qrcode = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_qrcode);
        linearLayout_friendsmessage_userleve = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_userleve);

        linearLayout_friendsmessage_layout = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_layout);
        // Hidden until initData has real values to show.
        linearLayout_friendsmessage_layout.setVisibility(View.GONE);

        spiderwebchart_friendsmessage_user = (SpiderWebChart) findViewById(R.id.spiderwebchart_friendsmessage_user);
        spiderwebchart_friendsmessage_user.setVisibility(View.VISIBLE);

        // 用户属性
        textView_friendsmessage_userloc = (TextView) findViewById(R.id.textView_friendsmessage_userloc);
        textView_friendsmessage_username = (TextView) findViewById(R.id.textView_friendsmessage_username);
        textView_friendsmessage_userage = (TextView) findViewById(R.id.textView_friendsmessage_userage);
        textView_friendsmessage_userheight = (TextView) findViewById(R.id.textView_friendsmessage_userheight);
        textView_friendsmessage_userweight = (TextView) findViewById(R.id.textView_friendsmessage_userweight);
        textView_friendsmessage_userleve = (TextView) findViewById(R.id.textView_friendsmessage_userleve);

        // 标签
        linearLayout_friendsmessage_label = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_label);
        linearLayout_friendsmessage_label01 = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_label01);
        linearLayout_friendsmessage_label02 = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_label02);
        linearLayout_friendsmessage_label03 = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_label03);
        textView_friendsmessage_label02 = (TextView) findViewById(R.id.textView_friendsmessage_label02);
        textView_friendsmessage_label01 = (TextView) findViewById(R.id.textView_friendsmessage_label01);
        textView_friendsmessage_label03 = (TextView) findViewById(R.id.textView_friendsmessage_label03);

        // 对比
        button_friendsmessage_compare = (Button) findViewById(R.id.button_friendsmessage_compare);
        // 关注
        button_friendsmessage_add = (Button) findViewById(R.id.button_friendsmessage_add);
        // 初始加载
        imageView_friendsmessage_loading = (SimpleDraweeView) findViewById(R.id.imageView_friendsmessage_loading);
        // Hidden by default and only shown further down when no cached record exists; the network
        // listeners hide it again.
        imageView_friendsmessage_loading.setVisibility(View.GONE);
        // 头像
        imageView_friendsmessage_userimage = (SimpleDraweeView) findViewById(R.id.imageView_friendsmessage_userimage);
        // 性别
        imageView_friendsmessage_usersex = (ImageView) findViewById(R.id.imageView_friendsmessage_usersex);

        // 添加监听
        ib_friendsmessage_left.setOnClickListener(this);
        linearLayout_friendsmessage_qrcode.setOnClickListener(this);
        button_friendsmessage_compare.setOnClickListener(this);
        button_friendsmessage_add.setOnClickListener(this);
        // 点击等级查看等级规则
        linearLayout_friendsmessage_userleve.setOnClickListener(this);
        // 隐藏关注按钮和 能力对比按钮 直至读取好友数据再进行判断
        button_friendsmessage_add.setVisibility(View.GONE);
        // Both buttons stay hidden until initData knows friends_status, so no follow can be sent
        // before the relation is known.
        button_friendsmessage_compare.setVisibility(View.GONE);

        // 点击 头像 查看原图
        imageView_friendsmessage_userimage.setOnClickListener(this);

        // 获取数据库数据
        boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndId(
                loginUserInfo.getUser_guid(), "get_new_user_info", user_id);
        // With a cached record the profile is shown at once, with no loading animation; the
        // network reply later overwrites it.
        if (hasHistory) {
            BrowsingHistoryInfo info = BrowsingHistoryInfoDataBase.getInstance(mActivity).getWithUserGuidAndTypeAndId(
                    loginUserInfo.getUser_guid(), "get_new_user_info", user_id);
            initField(info);
        } else {
            // Without a cache, an animated drawable resource is loaded through Fresco by a
            // resource URI built from Constant.RES and the resource id, and played automatically.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(Constant.RES + R.drawable.image_loading)).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true)
                    .build();
            imageView_friendsmessage_loading.setController(controller);
            imageView_friendsmessage_loading.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Parses a cached reply, which has the same shape as a live get_new_user_info reply, into the
     * profile fields and then renders it. Any JSONException stops before initData, so nothing from
     * the cache is shown.
     */
    private void initField(BrowsingHistoryInfo info) {

        try {

            JSONObject response = new JSONObject(info.getJson());

            ResponseHelper rh = new ResponseHelper(response);

            if (rh.isResponseOK()) {
                try {
                    // The profile is the first object of the data array, and the abilities sit in
                    // user_attribute[0].sport[0].
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    JSONObject sport_obj = jo.getJSONArray("user_attribute").getJSONObject(0)
                            .getJSONArray("sport").getJSONObject(0);
                    user_name = jo.getString("nickname");
                    user_logo = jo.getString("logo");
                    user_sex = jo.getString("sex");
                    user_age = jo.getString("age");
                    user_height = jo.getString("height");
                    user_weight = jo.getString("weight");
                    user_city = jo.getString("city");

                    user_level = jo.getString("level");
                    user_tags = jo.getString("user_tags");
                    // The order atk, def, in, out, pow, tec fixes the indexes that
                    // initSpiderWebChart reads.
                    user_attack = sport_obj.getString("attr_atk") + "," + sport_obj.getString("attr_def") + ","
                            + sport_obj.getString("attr_in") + "," + sport_obj.getString("attr_out") + ","
                            + sport_obj.getString("attr_pow") + "," + sport_obj.getString("attr_tec");
                    friends_status = jo.getString("friends_status");

                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The listener is attached to these six views in initView.
        switch (v.getId()) {
        case R.id.ib_friendsmessage_left:
            finish();
            break;
        case R.id.imageView_friendsmessage_userimage:
            gotoImageDetailActivity();
            break;
        case R.id.linearLayout_friendsmessage_userleve:
            gotoWebActivity();
            break;
        case R.id.linearLayout_friendsmessage_qrcode:
            gotoZxCodeActivity();
            break;
        case R.id.button_friendsmessage_add:
            // Only reachable when the follow button is visible and clickable, that is, when
            // initData saw status "0" or "3".
            setFocus(user_id);
            break;
        case R.id.button_friendsmessage_compare:
            gotoPowerCompareActivity();
            break;
        default:
            break;

        }
    }

    /**
     * 图片
     * */
    private void gotoImageDetailActivity() {
        // The viewer takes a list of image URLs and a start index; here the list holds only the
        // full avatar URL, at position 0.
        ArrayList<String> list = new ArrayList<String>();
        list.add(user_logo);
        Intent intent = new Intent(mActivity, ImageDetailActivity.class);
        intent.putExtra("Forum_imgs", list);
        intent.putExtra("list_position", 0);
        startActivity(intent);
    }

    /**
     * 等级规则
     */
    private void gotoWebActivity() {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("title", getResources().getString(R.string.intent_title_dengji));
        intent.putExtra("url", UrlUtil.URL_LEVEL);
        startActivity(intent);
    }

    /**
     * 能力对比
     * */
    private void gotoPowerCompareActivity() {
        Intent intent = new Intent(mActivity, PowerCompareActivity.class);
        // The compare screen receives both guids in one string, logged-in user first, for example
        // "abc,xyz".
        String compare_id = loginUserInfo.getUser_guid() + "," + user_id;
        intent.putExtra("compare_id", compare_id);
        intent.putExtra("compare_name", user_name);
        intent.putExtra("compare_sex", user_sex);
        // The attack string is passed in the same six-value comma order that initField and the
        // listener build.
        intent.putExtra("compare_attack", user_attack);
        intent.putExtra("compare_logo", user_logo);
        startActivity(intent);
    }

    /**
     * 二维码
     * */
    private void gotoZxCodeActivity() {
        Intent intent = new Intent(mActivity, ZxCodeActivity.class);
        intent.putExtra("nickname", user_name);
        intent.putExtra("user_id", user_id);
        intent.putExtra("user_logo", user_logo);
        startActivity(intent);
    }

    /**
     * 初始化标签信息
     */
    private void initUserTags(String user_tags) {
        try {
            // split drops trailing empty strings, so ",," gives an array of length 0: the label
            // row is shown with all three slots invisible.
            String[] label = user_tags.split(",");
            // Example: "run,swim" gives length 2, so slots 1 and 2 show the tags and slot 3
            // becomes invisible. With four or more tags no branch matches, and the slots keep
            // their current visibility and text.
            if (!user_tags.isEmpty()) {
                linearLayout_friendsmessage_label.setVisibility(View.VISIBLE);
                if (label.length == 0) {
                    linearLayout_friendsmessage_label01.setVisibility(View.INVISIBLE);
                    linearLayout_friendsmessage_label02.setVisibility(View.INVISIBLE);
                    linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
                } else if (label.length == 1) {
                    linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label02.setVisibility(View.INVISIBLE);
                    linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
                    textView_friendsmessage_label01.setText(label[0]);
                } else if (label.length == 2) {
                    linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label02.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
                    textView_friendsmessage_label01.setText(label[0]);
                    textView_friendsmessage_label02.setText(label[1]);
                } else if (label.length == 3) {
                    linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label02.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label03.setVisibility(View.VISIBLE);
                    textView_friendsmessage_label01.setText(label[0]);
                    textView_friendsmessage_label02.setText(label[1]);
                    textView_friendsmessage_label03.setText(label[2]);
                }
            } else {
                // Only reachable for an empty string, because initData calls this method only when
                // user_tags is non-empty.
                linearLayout_friendsmessage_label.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 获取好友个人信息
     */
    private void getFriendsInformation() {
        // Request parameters: the action code, the caller's guid, the target guid and a timestamp.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "get_new_user_info");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("target_user_guid", user_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // The token is derived in two steps, first from the timestamp and then combined with the
        // caller's guid; setFocus builds its token the same way.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // The request is asynchronous; its result arrives in one of the two listeners below.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER,
                getFriendsInformationResponseListerner, getFriendsInformationErrorListener);
    }

    Response.Listener<JSONObject> getFriendsInformationResponseListerner = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // Handles the live profile reply: it caches the reply, then parses and renders it just
            // as initField does for the cached copy.
            ResponseHelper rh = new ResponseHelper(response);
            // 只缓存成功的回答，出错时保留原有缓存
            if (rh.isResponseOK()) {
                // 是否有重复数据
                boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndId(
                        loginUserInfo.getUser_guid(), "get_new_user_info", user_id);
                // Deleting before adding keeps at most one record per logged-in user, command and
                // viewed user, so the cache lookup in initView finds a single row.
                if (hasHistory) {
                    // 删除重复数据
                    BrowsingHistoryInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(),
                            "get_new_user_info", user_id);
                }
                BrowsingHistoryInfo info = new BrowsingHistoryInfo();
                info.setLogin_user_guid(loginUserInfo.getUser_guid());
                info.setFrom_command("get_new_user_info");
                info.setBrowsing_history_id(user_id);
                // The whole reply is stored as text, so initField can parse it later exactly as it
                // arrived.
                info.setJson(response.toString());
                info.setAdd_timestamp(Tool.getTime());
                BrowsingHistoryInfoDataBase.getInstance(mActivity).add(info);
            }

            if (rh.isResponseOK()) {
                try {
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    JSONObject sport_obj = jo.getJSONArray("user_attribute").getJSONObject(0)
                            .getJSONArray("sport").getJSONObject(0);
                    user_name = jo.getString("nickname");
                    user_logo = jo.getString("logo");
                    user_sex = jo.getString("sex");
                    user_age = jo.getString("age");
                    user_height = jo.getString("height");
                    user_weight = jo.getString("weight");
                    user_city = jo.getString("city");

                    user_level = jo.getString("level");
                    user_tags = jo.getString("user_tags");
                    user_attack = sport_obj.getString("attr_atk") + "," + sport_obj.getString("attr_def") + ","
                            + sport_obj.getString("attr_in") + "," + sport_obj.getString("attr_out") + ","
                            + sport_obj.getString("attr_pow") + "," + sport_obj.getString("attr_tec");
                    friends_status = jo.getString("friends_status");
                    // The loading image is hidden before initData, whether or not a cached pass
                    // already filled the screen.
                    imageView_friendsmessage_loading.setVisibility(View.GONE);
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    imageView_friendsmessage_loading.setVisibility(View.GONE);
                }
            } else {
                // On a server error any cached profile shown earlier stays on screen; only the
                // loading image is removed.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
                imageView_friendsmessage_loading.setVisibility(View.GONE);
            }
        }
    };

    Response.ErrorListener getFriendsInformationErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // An empty error code is passed because a transport failure has no server code.
            ShowError("", error.getMessage());
            imageView_friendsmessage_loading.setVisibility(View.GONE);
        }
    };

    /**
     * 关注
     */
    private void setFocus(String guid) {
        // The dialog is anchored to the follow button and covers the wait; both follow listeners
        // dismiss it.
        loadwindows.showAtLocation(button_friendsmessage_add, Gravity.CENTER, 0, 0);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Same endpoint and token scheme as getFriendsInformation, but with the follow_user action
        // code.
        hashMap.put("actioncode", "follow_user");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("target_user_guid", guid);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER,
                setFocusResponseListener, errorListener);
    }

    Response.Listener<JSONObject> setFocusResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // Handles the follow reply: it records the new relation locally, locks the button and
            // tells other screens to refresh.
            ResponseHelper rh = new ResponseHelper(response);

            if (rh.isResponseOK()) {
                try {
                    // The server returns the new relation's id, stored as the friend row's numeric
                    // key.
                    String friends_id = rh.getDataJsonArray().getJSONObject(0).getString("friends_id");
                    // Stays "0" if friends_status is neither "0" nor "3"; then no row is written,
                    // but the button is still locked and the broadcasts still go out.
                    String new_friends_status = "0";
                    // Following someone with no relation adds a row with list_type "1" and
                    // friends_type "1", and the new status becomes "2".
                    if (friends_status.equals("0")) {
                        button_friendsmessage_add.setText(R.string.textview_newsfriends_addfriends_focused_text);
                        FriendsInfo info = new FriendsInfo();
                        info.setFriends_id(Long.parseLong(friends_id));
                        info.setList_type("1");
                        info.setAdd_timestamp(Tool.getTime());
                        info.setUser_guid(loginUserInfo.getUser_guid());
                        info.setNickname(user_name);
                        info.setLogo(user_logo);
                        info.setFriends_user_guid(user_id);
                        info.setFriends_city(user_city);
                        info.setFriends_sex(user_sex);
                        info.setFriends_age(user_age);
                        info.setFriends_height(user_height);
                        info.setFriends_weight(user_weight);
                        info.setFriends_tags(user_tags);
                        info.setFriends_level(user_level);
                        info.setFriends_attack(user_attack);
                        info.setFriends_type("1");
                        FriendsInfoDataBase.getInstance(mActivity).add(info);
                        new_friends_status = "2";

                    } else if (friends_status.equals("3")) {
                        button_friendsmessage_add.setText(R.string.textview_newsfriends_addfriends_hufenfocus_text);
                        // The existing fan row (list_type "2"), if one exists, is marked
                        // friends_type "2", so the fans list shows the relation as mutual.
                        FriendsInfo fensInfo = FriendsInfoDataBase.getInstance(mActivity).getWithGuidAndFriendsGuidAndListType(
                                loginUserInfo.getUser_guid(), user_id, "2");
                        if (fensInfo != null) {
                            fensInfo.setFriends_type("2");
                            FriendsInfoDataBase.getInstance(mActivity).update(fensInfo);
                        }
                        FriendsInfo info = new FriendsInfo();
                        info.setFriends_id(Long.parseLong(friends_id));
                        info.setList_type("1");
                        info.setAdd_timestamp(Tool.getTime());
                        info.setUser_guid(loginUserInfo.getUser_guid());
                        info.setNickname(user_name);
                        info.setLogo(user_logo);
                        info.setFriends_user_guid(user_id);
                        info.setFriends_city(user_city);
                        info.setFriends_sex(user_sex);
                        info.setFriends_age(user_age);
                        info.setFriends_height(user_height);
                        info.setFriends_weight(user_weight);
                        info.setFriends_tags(user_tags);
                        info.setFriends_level(user_level);
                        info.setFriends_attack(user_attack);
                        // The new row in the followed list is also marked friends_type "2",
                        // matching the updated fan row.
                        info.setFriends_type("2");
                        FriendsInfoDataBase.getInstance(mActivity).add(info);
                        new_friends_status = "1";
                    }

                    // The button is greyed and made unclickable, so the same user cannot be
                    // followed twice from this screen.
                    button_friendsmessage_add.setBackgroundColor(getResources().getColor(R.color.act_background_gray));
                    button_friendsmessage_add.setFocusable(false);
                    button_friendsmessage_add.setClickable(false);

                    // 发送广播 更新新的好友列表
                    Intent intent = new Intent();
                    // Local broadcasts only reach receivers registered with LocalBroadcastManager;
                    // both the followed list and the fans list are told to reload.
                    intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE");
                    mLocalBroadcastManager.sendBroadcast(intent);

                    Intent intent2 = new Intent();
                    intent2.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE");
                    mLocalBroadcastManager.sendBroadcast(intent2);

                    // Only sent when a list position was passed, so the search list can update
                    // that one row with the new status code.
                    if (item_index != -1) {
                        Intent intent3 = new Intent();
                        intent3.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_SEARCHLIST_MESSAGE");
                        intent3.putExtra("item_index", item_index);
                        intent3.putExtra("friends_status", new_friends_status);
                        mLocalBroadcastManager.sendBroadcast(intent3);
                    }
                    // 已进行关注操作
                    has_action = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
            // Runs after both the success and the error branch, so the dialog never stays open
            // after a reply.
            if (loadwindows != null && loadwindows.isShowing()) {
                loadwindows.dismiss();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
            // Same dismissal as the success listener; the button stays clickable, so the follow
            // can be retried.
            if (loadwindows != null && loadwindows.isShowing()) {
                loadwindows.dismiss();
            }
        }
    };

}
