/*
 * Shows another user's profile (avatar, name, age, height, weight, city, level badge, up to three
 * tags and a six-axis ability chart) and lets the logged-in user follow them or open comparison,
 * QR-code, level-info and full-size avatar screens. The user_* and friends_status fields are
 * shared state: onCreate fills them from intent extras and initData paints them, then
 * getFriendsInformation asks the server for fresh values, overwrites the fields, caches the raw
 * reply, updates the local friend row and calls initData again. The follow button posts a
 * follow_user request whose reply writes local friend rows and sends two local broadcasts.
 * initView must run before initData and initLoadingView before any follow click, as both use the
 * views and dialog they create.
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
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsMessageActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout ib_friendsmessage_left;
    /**
     * Tapping it opens ZxCodeActivity with this profile's extras.
     */
    private LinearLayout linearLayout_friendsmessage_qrcode;//点击二维码
    /**
     * Background comes from imageList by level band; tapping opens the level web page.
     */
    private LinearLayout linearLayout_friendsmessage_userleve;//显示等级；

    private TextView textView_friendsmessage_userloc;//用户地址
    private TextView textView_friendsmessage_username;//用户名
    private TextView textView_friendsmessage_userage;//用户年龄
    private TextView textView_friendsmessage_userheight;//用户身高
    private TextView textView_friendsmessage_userweight;//用户体重
    private TextView textView_friendsmessage_userleve;//用户等级

    private Button button_friendsmessage_compare;//对比按钮
    private Button button_friendsmessage_add;

    /**
     * Outer tag container; hidden only when the tag string is empty.
     */
    private LinearLayout linearLayout_friendsmessage_label;//标签内容容器
    private LinearLayout linearLayout_friendsmessage_label01;
    private LinearLayout linearLayout_friendsmessage_label02;
    private LinearLayout linearLayout_friendsmessage_label03;
    private TextView textView_friendsmessage_label01;
    private TextView textView_friendsmessage_label02;
    private TextView textView_friendsmessage_label03;
    /**
     * Six values, each divided by 10 before plotting; see initSpiderWebChart.
     */
    private SpiderWebChart spiderwebchart_friendsmessage_user;//六维能力图

    private SimpleDraweeView imageView_friendsmessage_userimage;//用户头像
    private ImageView imageView_friendsmessage_usersex;//用户性别

    private Activity mActivity;
    /**
     * Logged-in user, read once in onCreate; its guid is the requester in every request here and
     * the owner key for local rows.
     */
    private LoginUserInfo loginUserInfo;
    /**
     * Created by initLoadingView; shown by setFocus and dismissed by either of its response
     * listeners.
     */
    private LoadingDialog loadwindows;

    private String user_id;
    private String user_name;
    private String user_logo;
    private String user_sex;
    private String user_age;
    private String user_height;
    private String user_weight;
    private String user_city;
    private String user_level;
    private String user_tags;
    private String user_attack;
    /**
     * "0" not followed, "1" mutual, "2" followed, "3" a fan not yet followed back, "4" self, as
     * the initData branches use them; the server reply replaces the value set from the intent.
     */
    private String friends_status;//好友关系

    /**
     * Also picks which local row updateFriendsInfo rewrites.
     */
    private String list_type;//好友列表类型，1是关注列表  2是粉丝列表
    private String friends_type;//好友在列表的角色，1是关注 2是互粉 3是粉丝

    /**
     * One background per level band, indexed 0 to 4 by initData.
     */
    private int[] imageList = {R.drawable.lv_background_01, R.drawable.lv_background_02,
            R.drawable.lv_background_03, R.drawable.lv_background_04, R.drawable.lv_background_05};

    private static final int UPDATE_FRIENDS_INFO = 1001;
    /**
     * Carries the follow-list and fans-list refresh broadcasts sent after a follow.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.act_friends_message );
        mActivity = this;
        // Read before anything else so the guid is ready for the request sent at the end of
        // onCreate.
        loginUserInfo = LoginUserInfoDataBase.getInstance( mActivity ).getUserInfo();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance( mActivity );

        Intent intent = getIntent();
        if ( intent != null )
        {
            user_id = intent.getStringExtra( "user_id" );
            user_name = intent.getStringExtra( "nickname" );
            user_logo = intent.getStringExtra( "user_logo" );
            user_sex = intent.getStringExtra( "user_sex" );
            user_age = intent.getStringExtra( "user_age" );
            user_height = intent.getStringExtra( "user_height" );
            user_weight = intent.getStringExtra( "user_weight" );
            user_city = intent.getStringExtra( "user_city" );
            user_level = intent.getStringExtra( "user_level" );
            user_tags = intent.getStringExtra( "user_tags" );
            user_attack = intent.getStringExtra( "user_attack" );
            friends_status = intent.getStringExtra( "friends_status" );
            // list_type and friends_type must both be in the intent, because equals is called on
            // them directly.
            list_type = intent.getStringExtra("list_type");
            friends_type = intent.getStringExtra("friends_type");
            // A screen opened from a friend list ignores the passed status and derives it: follow
            // list with type "1" gives "2", follow list with type "2" gives "1", fans list with
            // type "3" gives "3", fans list with type "2" gives "1". Any other pair keeps the
            // intent's friends_status.
            if(list_type.equals("1"))
            {
                if(friends_type.equals("1"))
                {
                    friends_status = "2";
                }
                else if(friends_type.equals("2"))
                {
                    friends_status = "1";
                }
            }
            else if(list_type.equals("2"))
            {
                if(friends_type.equals("3"))
                {
                    friends_status = "3";
                }
                else if(friends_type.equals("2"))
                {
                    friends_status = "1";
                }
            }

        }
        // Views first, then the dialog, then the first paint from intent data, and last the server
        // fetch, whose reply repaints the screen.
        initView();
        initLoadingView();
        initData();
        getFriendsInformation();
    }

    private void initLoadingView()
    {
        // The dialog wraps this inflated wait layout; it is only shown during a follow request.
        View view = getLayoutInflater().inflate( R.layout.pop_waitting_for, null, false );
        loadwindows = new LoadingDialog( view, mActivity );
    }

    /**
     * Sets the button state from friends_status and copies each non-empty profile field into its
     * view; empty fields leave the view as it was, so a second call after the server reply only
     * changes what the reply supplied.
     */
    private void initData()
    {
        if ( !TextUtils.isEmpty( friends_status ) )
        {
            // Not followed and fan-only both keep the follow button active; mutual and followed
            // show their own text, turn gray and stop taking clicks.
            if ( friends_status.equals( "0" ) )//未关注
            {
                button_friendsmessage_add.setVisibility( View.VISIBLE );
                button_friendsmessage_compare.setVisibility( View.VISIBLE );
            }
            else if ( friends_status.equals( "1" ) )//已关注
            {
                button_friendsmessage_add.setText( R.string.textview_newsfriends_addfriends_hufenfocus_text );
                button_friendsmessage_add.setBackgroundColor( getResources().getColor( R.color.act_background_gray ) );
                button_friendsmessage_add.setFocusable( false );
                button_friendsmessage_add.setClickable( false );
                button_friendsmessage_add.setVisibility( View.VISIBLE );
                button_friendsmessage_compare.setVisibility( View.VISIBLE );
            }
            else if ( friends_status.equals( "2" ) )//已关注
            {
                button_friendsmessage_add.setText( R.string.textview_newsfriends_addfriends_focused_text );
                button_friendsmessage_add.setBackgroundColor( getResources().getColor( R.color.act_background_gray ) );
                button_friendsmessage_add.setFocusable( false );
                button_friendsmessage_add.setClickable( false );
                button_friendsmessage_add.setVisibility( View.VISIBLE );
                button_friendsmessage_compare.setVisibility( View.VISIBLE );
            }
            else if ( friends_status.equals( "3" ) )
            {
                button_friendsmessage_add.setVisibility( View.VISIBLE );
                button_friendsmessage_compare.setVisibility( View.VISIBLE );
            }
            else if( friends_status.equals("4"))//自己
            {
                button_friendsmessage_add.setVisibility( View.GONE );
                button_friendsmessage_compare.setVisibility( View.GONE );
            }
        }

        if ( !TextUtils.isEmpty( user_name ) )
        {
            textView_friendsmessage_username.setText( user_name );
        }
        if ( !TextUtils.isEmpty( user_logo ) )
        {
            // The same fixed query suffix is appended to every logo URL before the image view
            // loads it.
            imageView_friendsmessage_userimage.setImageURI( Uri.parse( user_logo + "?imageView2/2/w/250/h/250" ) );
        }
        if ( !TextUtils.isEmpty( user_age ) )
        {
            textView_friendsmessage_userage.setText( user_age );
        }
        if ( !TextUtils.isEmpty( user_height ) )
        {
            textView_friendsmessage_userheight.setText( user_height );
        }
        if ( !TextUtils.isEmpty( user_weight ) )
        {
            textView_friendsmessage_userweight.setText( user_weight );
        }
        if ( !TextUtils.isEmpty( user_city ) )
        {
            textView_friendsmessage_userloc.setText( user_city );
        }
        // Integer.parseInt needs user_level to be a decimal integer string.
        if ( !TextUtils.isEmpty( user_level ) )
        {
            // Bands of ten pick the background: 1..9 gives 0, 10..19 gives 1, up to 40..50 giving
            // 4. A level outside 1..50, such as 0 or 60, keeps index 0, so 25 shows the third
            // background while 60 shows the first.
            int levelIndex = 0;
            int level = Integer.parseInt( user_level );
            if ( level >= 1 && level <= 9 )
            {
                levelIndex = 0;
            }
            else if ( level >= 10 && level <= 19 )
            {
                levelIndex = 1;
            }
            else if ( level >= 20 && level <= 29 )
            {
                levelIndex = 2;
            }
            else if ( level >= 30 && level <= 39 )
            {
                levelIndex = 3;
            }
            else if ( level >= 40 && level <= 50 )
            {
                levelIndex = 4;
            }
            linearLayout_friendsmessage_userleve.setBackgroundResource( imageList[levelIndex] );
            textView_friendsmessage_userleve.setText( "Lv " + user_level );
        }
        if ( !TextUtils.isEmpty( user_sex ) )
        {
            // Only "1" gives the male icon; any other non-empty value shows the female one.
            if ( user_sex.equals( "1" ) )
            {
                imageView_friendsmessage_usersex.setImageResource( R.drawable.personalpower_head_man );
            }
            else
            {
                imageView_friendsmessage_usersex.setImageResource( R.drawable.personalpower_head_woman );
            }
        }
        if( !TextUtils.isEmpty( user_tags ) )
        {
            initUserTags( user_tags );
        }
        // With no ability data the chart still draws, with all six axes at zero.
        if ( !TextUtils.isEmpty( user_attack ) )
        {
            initSpiderWebChart( user_attack.split( "," ) );
        }
        else
        {
            initSpiderWebChart( "0,0,0,0,0,0".split( "," ) );
        }
    }

    /**
     * attack needs at least six numeric entries, in the order built from the server reply: atk,
     * def, in, out, pow, tec (indices 0 to 5). Axes are added in title order 1, 6, 5, 4, 3, 2 with
     * values from indices 0, 3, 4, 1, 2, 5, each divided by 10, so "80,60,..." plots 8.0 on the
     * first axis and 6.0 on the fourth. One series is drawn on a six-by-six web.
     */
    private void initSpiderWebChart( String[] attack )
    {
        List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
        data1.add( new TitleValueEntity( mActivity.getResources().getString( R.string.spiderwebchart_title1 ), Float.parseFloat( attack[0] ) / 10 ) );
        data1.add( new TitleValueEntity( mActivity.getResources().getString( R.string.spiderwebchart_title6 ), Float.parseFloat( attack[3] ) / 10  ) );
        data1.add( new TitleValueEntity( mActivity.getResources().getString( R.string.spiderwebchart_title5 ), Float.parseFloat( attack[4] ) / 10  ) );
        data1.add( new TitleValueEntity( mActivity.getResources().getString( R.string.spiderwebchart_title4 ), Float.parseFloat( attack[1] ) / 10  ) );
        data1.add( new TitleValueEntity( mActivity.getResources().getString( R.string.spiderwebchart_title3 ), Float.parseFloat( attack[2] ) / 10  ) );
        data1.add( new TitleValueEntity( mActivity.getResources().getString( R.string.spiderwebchart_title2 ), Float.parseFloat( attack[5] ) / 10  ) );
        List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
        data.add( data1 );
        spiderwebchart_friendsmessage_user.setData( data );
        spiderwebchart_friendsmessage_user.setLatitudeNum(6);
        spiderwebchart_friendsmessage_user.setLongtitudeNum(6);
        spiderwebchart_friendsmessage_user.invalidate();
    }

    private void initView()
    {
        ib_friendsmessage_left = (LinearLayout)findViewById( R.id.ib_friendsmessage_left );
        linearLayout_friendsmessage_qrcode = (LinearLayout)findViewById( R.id.linearLayout_friendsmessage_qrcode );
        linearLayout_friendsmessage_userleve = (LinearLayout)findViewById( R.id.linearLayout_friendsmessage_userleve );
        spiderwebchart_friendsmessage_user = (SpiderWebChart)findViewById( R.id.spiderwebchart_friendsmessage_user );
        // Shown unconditionally so the chart is visible even before any data arrives.
        spiderwebchart_friendsmessage_user.setVisibility( View.VISIBLE );
        textView_friendsmessage_userloc = (TextView)findViewById( R.id.textView_friendsmessage_userloc );
        textView_friendsmessage_username = (TextView)findViewById( R.id.textView_friendsmessage_username );
        textView_friendsmessage_userage = (TextView)findViewById( R.id.textView_friendsmessage_userage );
        textView_friendsmessage_userheight = (TextView)findViewById( R.id.textView_friendsmessage_userheight );
        textView_friendsmessage_userweight = (TextView)findViewById( R.id.textView_friendsmessage_userweight );
        textView_friendsmessage_userleve = (TextView)findViewById( R.id.textView_friendsmessage_userleve );
        linearLayout_friendsmessage_label = (LinearLayout)findViewById( R.id.linearLayout_friendsmessage_label );
        linearLayout_friendsmessage_label01 = (LinearLayout)findViewById( R.id.linearLayout_friendsmessage_label01 );
        linearLayout_friendsmessage_label02 = (LinearLayout)findViewById( R.id.linearLayout_friendsmessage_label02 );
        linearLayout_friendsmessage_label03 = (LinearLayout)findViewById( R.id.linearLayout_friendsmessage_label03 );
        textView_friendsmessage_label02 = (TextView)findViewById( R.id.textView_friendsmessage_label02 );
        textView_friendsmessage_label01 = (TextView)findViewById( R.id.textView_friendsmessage_label01 );
        textView_friendsmessage_label03 = (TextView)findViewById( R.id.textView_friendsmessage_label03 );
        button_friendsmessage_compare = (Button)findViewById( R.id.button_friendsmessage_compare );
        button_friendsmessage_add = (Button)findViewById( R.id.button_friendsmessage_add );
        imageView_friendsmessage_userimage = (SimpleDraweeView)findViewById( R.id.imageView_friendsmessage_userimage );
        imageView_friendsmessage_usersex = (ImageView)findViewById( R.id.imageView_friendsmessage_usersex );

        // All six tappable views share this activity's onClick, which dispatches on the view id.
        ib_friendsmessage_left.setOnClickListener( this );
        linearLayout_friendsmessage_qrcode.setOnClickListener( this );
        button_friendsmessage_compare.setOnClickListener( this );
        button_friendsmessage_add.setOnClickListener( this );
        linearLayout_friendsmessage_userleve.setOnClickListener( this );
        imageView_friendsmessage_userimage.setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.ib_friendsmessage_left://返回
                finish();
                break;
            case R.id.imageView_friendsmessage_userimage://用户头像
                gotoImageDetailActivity();
                break;
            case R.id.linearLayout_friendsmessage_userleve://用户等级
                gotoWebActivity();
                break;
            case R.id.linearLayout_friendsmessage_qrcode://二维码按钮
                gotoZxCodeActivity();
                break;
            case R.id.button_friendsmessage_add://添加关注
                // The button stops taking clicks after a follow or when the status is "1" or "2",
                // so this runs only while the user is not yet followed.
                setFocus(user_id);
                break;
            case R.id.button_friendsmessage_compare:
                // Opens the comparison screen with this user's latest fields.
                gotoPowerCompareActivity();//跳转到对比界面
                break;
        }
    }

    /**
     * Opens the image viewer on a one-item list holding the avatar URL, starting at position 0.
     */
    private void gotoImageDetailActivity()
    {
        ArrayList<String> list = new ArrayList<String>();
        list.add( user_logo );
        Intent intent = new Intent(mActivity, ImageDetailActivity.class);
        intent.putExtra("Forum_imgs",  list);
        intent.putExtra("list_position",  0);
        startActivity(intent);
    }

    /**
     * Opens the in-app web view on the fixed level-info URL with a localized title.
     */
    private void gotoWebActivity()
    {
        Intent intent = new Intent( mActivity, WebActivity.class );
        intent.putExtra( "title", getResources().getString( R.string.intent_title_dengji ) );
        intent.putExtra( "url", UrlUtil.URL_LEVEL );
        startActivity( intent );
    }

    private void gotoPowerCompareActivity()
    {
        Intent intent = new Intent(mActivity, PowerCompareActivity.class);
        // Both ids go in one comma-joined string, own guid first: guid "A" and target "B" give
        // "A,B".
        String compare_id = loginUserInfo.getUser_guid() + "," + user_id;
        intent.putExtra( "compare_id", compare_id );
        intent.putExtra( "compare_name", user_name );
        intent.putExtra( "compare_sex", user_sex );
        intent.putExtra( "compare_attack", user_attack );
        intent.putExtra( "compare_logo", user_logo );
        startActivity( intent );
    }

    private void gotoZxCodeActivity()
    {
        // Forwards the profile under the same extra keys onCreate reads, without friends_status,
        // list_type or friends_type.
        Intent intent = new Intent( mActivity, ZxCodeActivity.class );
        intent.putExtra( "nickname", user_name );
        intent.putExtra( "user_id", user_id );
        intent.putExtra( "user_logo", user_logo );
        intent.putExtra( "user_sex", user_sex );
        intent.putExtra( "user_age", user_age );
        intent.putExtra( "user_height", user_height );
        intent.putExtra( "user_weight", user_weight );
        intent.putExtra( "user_city", user_city );
        intent.putExtra( "user_level", user_level );
        intent.putExtra( "user_tags", user_tags );
        intent.putExtra( "user_attack", user_attack );
        startActivity( intent );
    }

    /**
     * Fills up to three tag slots from a comma-separated string; unused slots are INVISIBLE so
     * they keep their layout space.
     */
    private void initUserTags( String user_tags )
    {
        try
        {
            // String.split drops trailing empty strings, so "," yields length 0 and hides all
            // three slots while the container stays visible.
            String[] label = user_tags.split( "," );
            if ( !user_tags.isEmpty() )
            {
                linearLayout_friendsmessage_label.setVisibility( View.VISIBLE );
                if ( label.length == 0 )
                {
                    linearLayout_friendsmessage_label01.setVisibility( View.INVISIBLE );
                    linearLayout_friendsmessage_label02.setVisibility( View.INVISIBLE );
                    linearLayout_friendsmessage_label03.setVisibility( View.INVISIBLE );
                }
                else if ( label.length == 1 )
                {
                    linearLayout_friendsmessage_label01.setVisibility( View.VISIBLE );
                    linearLayout_friendsmessage_label02.setVisibility( View.INVISIBLE );
                    linearLayout_friendsmessage_label03.setVisibility( View.INVISIBLE );
                    textView_friendsmessage_label01.setText( label[0] );
                }
                else if ( label.length == 2 )
                {
                    linearLayout_friendsmessage_label01.setVisibility( View.VISIBLE );
                    linearLayout_friendsmessage_label02.setVisibility( View.VISIBLE );
                    linearLayout_friendsmessage_label03.setVisibility( View.INVISIBLE );
                    textView_friendsmessage_label01.setText( label[0] );
                    textView_friendsmessage_label02.setText( label[1] );
                }
                else if ( label.length == 3 )
                {
                    linearLayout_friendsmessage_label01.setVisibility( View.VISIBLE );
                    linearLayout_friendsmessage_label02.setVisibility( View.VISIBLE );
                    linearLayout_friendsmessage_label03.setVisibility( View.VISIBLE );
                    textView_friendsmessage_label01.setText( label[0] );
                    textView_friendsmessage_label02.setText( label[1] );
                    textView_friendsmessage_label03.setText( label[2] );
                }
            }
            else
            {
                linearLayout_friendsmessage_label.setVisibility( View.INVISIBLE );
            }
        }
        catch ( Exception ex )
        {

        }
    }

    /**
     * Posts a follow request for guid as the logged-in user, with the loading dialog up until a
     * reply or error arrives.
     */
    private void setFocus( String guid )
    {
        loadwindows.showAtLocation( button_friendsmessage_add, Gravity.CENTER, 0, 0 );
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put( "actioncode", "follow_user" );
        hashMap.put( "user_guid", loginUserInfo.getUser_guid() );
        hashMap.put( "target_user_guid", guid );
        // The token is derived from this timestamp and the user's guid, so both go in the same
        // request.
        String timeStamp = Tool.getTimeStamp();
        hashMap.put( "timestamp", timeStamp );
        String tokenString = MessageTokenEncode.getTimeStampToken( timeStamp );
        hashMap.put( "token", MessageTokenEncode.getUserGuidToken( tokenString, loginUserInfo.getUser_guid() ) );
        VolleyQueue.getInstance( mActivity ).onRequestPost( hashMap, UrlUtil.URL_USER, setFocusResponseListener, errorListener );
    }

    /**
     * On success records the new follow locally, tells the list screens to refresh and locks the
     * follow button; on a server error code shows it. Either way the dialog is dismissed at the
     * end.
     */
    Response.Listener<JSONObject> setFocusResponseListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse( JSONObject response )
        {
            ResponseHelper rh = new ResponseHelper( response );
            if ( rh.isResponseOK() )
            {
                try
                {
                    // The server's id for the new relation becomes the id of the new follow-list
                    // row.
                    String friends_id = rh.getDataJsonArray().getJSONObject( 0 ).getString( "friends_id" );

                    // The followed user's fans-list row (list_type "2") is marked mutual ("2"); it
                    // is used without a null check, so that row must exist locally.
                    FriendsInfo fensInfo = FriendsInfoDataBase.getInstance(mActivity).getWithGuidAndFriendsGuidAndListType(loginUserInfo.getUser_guid(), user_id, "2");
                    fensInfo.setFriends_type("2");
                    FriendsInfoDataBase.getInstance(mActivity).update(fensInfo);

                    FriendsInfo info = new FriendsInfo();
                    // Profile fields for the new row are copied from the row found by the
                    // fans-list row's id; when that is the row just updated, the copied type is
                    // the new "2".
                    FriendsInfo storedInfo = FriendsInfoDataBase.getInstance( mActivity ).getWithGuidAndFriendsId( loginUserInfo.getUser_guid(), fensInfo.getFriends_id() );
                    info.setFriends_id( Long.parseLong( friends_id ) );
                    info.setList_type( "1" );
                    info.setAdd_timestamp( Tool.getTime() );
                    info.setUser_guid( loginUserInfo.getUser_guid() );
                    info.setNickname( storedInfo.getNickname() );
                    info.setLogo( storedInfo.getLogo() );
                    info.setFriends_user_guid( storedInfo.getFriends_user_guid() );
                    info.setFriends_city( storedInfo.getFriends_city() );
                    info.setFriends_sex( storedInfo.getFriends_sex() );
                    info.setFriends_age( storedInfo.getFriends_age() );
                    info.setFriends_height( storedInfo.getFriends_height() );
                    info.setFriends_weight( storedInfo.getFriends_weight() );
                    // Tags, level and ability values start at fixed defaults rather than the
                    // values loaded on this screen.
                    info.setFriends_tags( "" );
                    info.setFriends_level( "1" );
                    info.setFriends_attack( "0,0,0,0,0,0" );
                    info.setFriends_type( storedInfo.getFriends_type() );
                    FriendsInfoDataBase.getInstance( mActivity ).add( info );
                    Intent intent = new Intent();
                    intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    // Status "0" becomes plain followed and "3" (fan) becomes mutual;
                    // friends_status itself is not changed, so it still holds the earlier value.
                    if ( friends_status.equals( "0" ) )
                    {
                        button_friendsmessage_add.setText( R.string.textview_newsfriends_addfriends_focused_text );
                    }
                    else if ( friends_status.equals( "3" ) )
                    {
                        button_friendsmessage_add.setText( R.string.textview_newsfriends_addfriends_hufenfocus_text );
                    }
                    button_friendsmessage_add.setBackgroundColor( getResources().getColor( R.color.act_background_gray ) );
                    button_friendsmessage_add.setFocusable( false );
                    button_friendsmessage_add.setClickable( false );

                    // The fans list is told to refresh too, since its row was changed to mutual
                    // above.
                    Intent intent2 = new Intent();
                    intent2.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE");
                    mLocalBroadcastManager.sendBroadcast(intent2);
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                }
            }
            else
            {
                ShowError( rh.getErrorCode(), rh.getErrorMessage() );
            }
            if ( loadwindows != null && loadwindows.isShowing() )
            {
                loadwindows.dismiss();
            }
        }
    };

    /**
     * Network failure for the follow request: show the Volley message with an empty code and close
     * the dialog.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse( VolleyError error )
        {
            ShowError("", error.getMessage());
            if ( loadwindows != null && loadwindows.isShowing() )
            {
                loadwindows.dismiss();
            }
        }
    };

    /**
     * Requests this user's latest profile as seen by the logged-in user; sent once at the end of
     * onCreate.
     */
    private void getFriendsInformation()
    {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "get_new_user_info");
        hashMap.put( "user_guid", loginUserInfo.getUser_guid() );
        hashMap.put("target_user_guid", user_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put( "timestamp", timeStamp );
        String tokenString = MessageTokenEncode.getTimeStampToken( timeStamp );
        hashMap.put( "token", MessageTokenEncode.getUserGuidToken( tokenString, loginUserInfo.getUser_guid() ) );
        VolleyQueue.getInstance( mActivity ).onRequestPost(hashMap, UrlUtil.URL_USER, getFriendsInformationResponseListerner, getFriendsInformationErrorListener);
    }

    /**
     * Caches the reply, then on success replaces all profile fields and friends_status with the
     * server values, writes them to the local friend row and repaints through initData.
     */
    Response.Listener<JSONObject> getFriendsInformationResponseListerner = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse( JSONObject response )
        {
            // Keeps a single browsing-history entry per owner, command and target id by deleting
            // the old one before adding this reply.
            boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndId( loginUserInfo.getUser_guid(), "get_new_user_info", user_id );
            if( hasHistory )
            {
                BrowsingHistoryInfoDataBase.getInstance( mActivity ).deleteWithUserGuidAndTypeAndId( loginUserInfo.getUser_guid(), "get_new_user_info", user_id );
            }
            BrowsingHistoryInfo info = new BrowsingHistoryInfo();
            info.setLogin_user_guid(loginUserInfo.getUser_guid());
            info.setFrom_command("get_new_user_info");
            info.setBrowsing_history_id(user_id);
            // The raw reply is cached before its result code is checked, so error replies are
            // stored as well.
            info.setJson(response.toString());
            info.setAdd_timestamp(Tool.getTime());
            BrowsingHistoryInfoDataBase.getInstance(mActivity).add( info );

            ResponseHelper rh = new ResponseHelper(response);
            if ( rh.isResponseOK() )
            {
                try
                {
                    JSONObject jo = rh.getDataJsonArray().getJSONObject( 0 );
                    // Ability values come from the first sport entry of the first user_attribute
                    // item; a missing level throws JSONException and skips the update and repaint.
                    JSONObject sport_obj = jo.getJSONArray( "user_attribute" ).getJSONObject( 0 ).getJSONArray( "sport" ).getJSONObject( 0 );
                    user_name = jo.getString( "nickname" );
                    user_logo = jo.getString( "logo" );
                    user_sex = jo.getString( "sex" );
                    user_age = jo.getString( "age" );
                    user_height = jo.getString( "height" );
                    user_weight = jo.getString( "weight" );
                    user_city = jo.getString( "city" );
                    user_level = jo.getString( "level" );
                    user_tags = jo.getString( "user_tags" );
                    // Joined in the fixed order initSpiderWebChart indexes by: atk, def, in, out,
                    // pow, tec.
                    user_attack = sport_obj.getString( "attr_atk" ) + "," + sport_obj.getString( "attr_def" ) + "," + sport_obj.getString( "attr_in" ) + "," + sport_obj.getString( "attr_out" ) + "," + sport_obj.getString( "attr_pow" ) + "," + sport_obj.getString( "attr_tec" );
                    friends_status = jo.getString( "friends_status" );
                    // The local row is written before repainting; initData then uses the server's
                    // friends_status instead of the one derived in onCreate.
                    updateFriendsInfo();
                    initData();
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                }
            }
            else
            {
                ShowError( rh.getErrorCode(), rh.getErrorMessage() );
            }
        }
    };

    /**
     * A failed profile fetch is ignored and the screen keeps the intent values.
     */
    Response.ErrorListener getFriendsInformationErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse( VolleyError error )
        {

        }
    };

    /**
     * Rewrites the local friend row found by owner guid, target id and the list_type this screen
     * was opened with, copying every fetched profile field and a fresh timestamp; friends_status
     * is not stored. The lookup result is used without a null check, so such a row must exist.
     */
    private void updateFriendsInfo()
    {
        FriendsInfo friendsInfo = FriendsInfoDataBase.getInstance( mActivity ).getWithGuidAndFriendsGuidAndListType( loginUserInfo.getUser_guid(), user_id, list_type );
        friendsInfo.setNickname( user_name );
        friendsInfo.setLogo( user_logo );
        friendsInfo.setFriends_sex( user_sex );
        friendsInfo.setFriends_age( user_age );
        friendsInfo.setFriends_height( user_height );
        friendsInfo.setFriends_weight( user_weight );
        friendsInfo.setFriends_city( user_city );
        friendsInfo.setFriends_level( user_level );
        friendsInfo.setFriends_tags( user_tags );
        friendsInfo.setFriends_attack( user_attack );
        friendsInfo.setAdd_timestamp( Tool.getTime() );
        FriendsInfoDataBase.getInstance( mActivity ).update( friendsInfo );
    }
}
