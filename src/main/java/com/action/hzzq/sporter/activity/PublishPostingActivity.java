/*
 * Composes a post of text and pictures for either an activity or a team and queues it for
 * background sending. onCreate reads the target ids and flags from the intent, starts MainService,
 * binds the views, and when a send_forums_id is given reloads that saved record's text and image
 * paths. mList holds the picture paths that PostingAdapter shows; a grid tap opens either the
 * image picker or a detail screen, and onActivityResult merges their results into mList before
 * setGridView resizes the grid. Publishing saves a SendForumsInfo record and broadcasts its id,
 * unless MainService reports that a send is already running.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.PostingAdapter;
import com.action.hzzq.sporter.choiseimage.ImgFileListActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.SendForumsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.SendForumsInfo;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.util.Tool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PublishPostingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener{
    private Activity mActivity;
    private PostingAdapter mAdapter;
    private String activity_id;
    private String team_id;
    private String send_forums_id;
    private LoginUserInfo loginUserInfo;

    private GridView gridview_publishposting_photo;
    private EditText editText_publishposting_postcontent;
    private LinearLayout ib_publishposting_left;
    private LinearLayout ib_publishposting_right;
    private TextView tv_load_course;
    private SimpleDraweeView imageView_publishposting_userlogo;

    /**
     * Request code for the picker; the detail screen is started with request code 0 instead.
     */
    private static final int RETRUE_IMAGE_LIST = 109;// 缩略图返回标识

    /**
     * The adapter wraps this same list, so every change must be followed by notifyDataSetChanged;
     * it is also what gets published.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Holds only the most recent batch of paths before it is copied into mList.
     */
    private ArrayList<String> listfile = new ArrayList<String>();
    private String title;
    private String is_pk_post;
    private String is_member;
    private String is_leader;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.act_publish_posting);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = getIntent();
        if (null != intent) {
            activity_id = intent.getStringExtra("activity_id");
            team_id = intent.getStringExtra("team_id");
            is_pk_post = intent.getStringExtra("is_pk_post");
            is_member = intent.getStringExtra("is_member");
            is_leader = intent.getStringExtra("is_leader");
            send_forums_id = intent.getStringExtra("send_forums_id");
            title = intent.getStringExtra("title");
        }

        // Started on every open, before anything is published.
        Intent sendintent = new Intent(mActivity, MainService.class);
        startService(sendintent);

        initView();

        // Reload of a saved record: its images were stored as a comma-terminated string, so
        // "a.jpg,b.jpg," splits into two paths because String.split drops trailing empty strings.
        // The record returned by the lookup is used without a null check.
        if(!TextUtils.isEmpty(send_forums_id)) {
            SendForumsInfo info = SendForumsInfoDataBase.getInstance(mActivity).getWithSendForumsId(send_forums_id);

            editText_publishposting_postcontent.setText(info.getForum_content());

            String fileRegEx = "[,]";
            String filePaths = info.getImgs();
            String[] filestr = filePaths.split(fileRegEx);
            ArrayList<String> files = new ArrayList<String>();
            for (int i = 0; i < filestr.length; i++) {
                files.add(filestr[i]);
            }
            listfile.clear();
            listfile.addAll(files);
            mList.addAll(listfile);
            // setGridView needs the grid from initView, so it can only run after it.
            setGridView();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView(){
        ib_publishposting_left = (LinearLayout)findViewById(R.id.ib_publishposting_left);
        ib_publishposting_right = (LinearLayout)findViewById(R.id.ib_publishposting_right);

        gridview_publishposting_photo = (GridView)findViewById(R.id.gridview_publishposting_photo);

        editText_publishposting_postcontent = (EditText)findViewById(R.id.editText_publishposting_postcontent);
        tv_load_course = (TextView)findViewById(R.id.tv_load_course);
        imageView_publishposting_userlogo = (SimpleDraweeView)findViewById(R.id.imageView_publishposting_userlogo);
        imageView_publishposting_userlogo.setImageURI(Uri.parse(loginUserInfo.getLogo()));
        if(!TextUtils.isEmpty(title)) {
            tv_load_course.setText(title);
        }
        // Built on mList itself, not a copy.
        mAdapter = new PostingAdapter(mActivity, mList);
        gridview_publishposting_photo.setAdapter(mAdapter);

        gridview_publishposting_photo.setOnItemClickListener(this);
        gridview_publishposting_photo.setOnItemLongClickListener(this);

        ib_publishposting_left.setOnClickListener(this);
        ib_publishposting_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_publishposting_left:
                finish();
                break;
            case R.id.ib_publishposting_right:
                publishPostingInBackground();
                break;
            default:
                break;
        }
    }

    /**
     * 后台发送动态
     */
    private void publishPostingInBackground() {
        // Checks run in order (empty text, no pictures, over 150 characters) and only the first
        // failing tip is shown.
        String content = editText_publishposting_postcontent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_empty, Toast.LENGTH_LONG).show();
        }else if(mList.size() == 0){
            Toast.makeText(mActivity, R.string.tip_post_photo_cannot_be_empty, Toast.LENGTH_LONG).show();
        }else if (content.length()>150){
            Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_long, Toast.LENGTH_LONG).show();
        } else {
            // Static flag on MainService; while it is true nothing is saved and the user stays on
            // this screen with a wait message.
            boolean isSending = MainService.getSendForumsType();
            if (!isSending) {
                SendForumsInfo sendForumsInfo = new SendForumsInfo();
                sendForumsInfo.setSend_forums_id(Tool.createGreenDaoId());
                sendForumsInfo.setUser_guid(loginUserInfo.getUser_guid());
                // A non-empty activity_id picks an activity post with team id "0"; otherwise it is
                // a team post with activity id "0".
                if (!TextUtils.isEmpty(activity_id)) {
                    sendForumsInfo.setForum_type("activity");
                    sendForumsInfo.setActivity_id(activity_id);
                    sendForumsInfo.setTeam_id("0");
                } else {
                    sendForumsInfo.setForum_type("team");
                    sendForumsInfo.setActivity_id("0");
                    sendForumsInfo.setTeam_id(team_id);
                }
                sendForumsInfo.setForum_content(content);
                String imagesfileUrl = "";
                // Each path gets a trailing comma, e.g. ["a","b"] becomes "a,b,", the form the
                // reload in onCreate splits.
                for (int i = 0; i < mList.size(); i++) {
                    imagesfileUrl += mList.get(i) + ",";
                }
                sendForumsInfo.setImgs(imagesfileUrl);
                sendForumsInfo.setIs_ok("-1");
                sendForumsInfo.setAdd_timestamp(Tool.getTime());
                // Saved before the broadcast so the record already exists under the id the
                // broadcast carries.
                SendForumsInfoDataBase.getInstance(mActivity).add(sendForumsInfo);

                Intent intent = new Intent();
                intent.putExtra("send_forums_id", sendForumsInfo.getSend_forums_id());
                intent.setAction("com.action.hzzq.sporter.send_publish_posting_inbackground");
                // A global broadcast through the Context, not LocalBroadcastManager, carrying only
                // the new record's id.
                sendBroadcast(intent);
                if (!TextUtils.isEmpty(activity_id)) {
                    Toast.makeText(mActivity, R.string.tip_post_activity_layout_sending, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, R.string.tip_post_team_layout_sending, Toast.LENGTH_LONG).show();
                }
                finish();
            } else {
                if (!TextUtils.isEmpty(activity_id)) {
                    Toast.makeText(mActivity, R.string.tip_post_activity_sending_hold_on, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, R.string.tip_post_team_sending_hold_on, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // 长按事件直接消费，不做处理
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to mList.size() lies past the last picture; e.g. with 2 pictures,
        // position 2 opens the picker allowing 9 - 2 = 7 more.
        if (mList.size() == position) {
            // 把想要的图片数一并传过去
            Intent intent = new Intent(mActivity,
                    ImgFileListActivity.class);
            intent.putExtra("choiseMore", true);
            intent.putExtra("maxLength", (9 - mList.size()));// 最多选几个图片
            intent.putExtra("hasCamera", true);
            intent.putExtra("cropPicture", false);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
            startActivityForResult(intent, RETRUE_IMAGE_LIST);
            keyboardForces();
        }else {
            Intent intent = new Intent(mActivity, ImagePostingDetailActivity.class);
            intent.putStringArrayListExtra("Forum_imgs", mList);
            intent.putExtra("list_position", position);
            // The detail screen reports back with request code 0 and result 123 (replace the list)
            // or 124 (clear it).
            startActivityForResult(intent,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended to mList; a return with no data leaves the list untouched.
        if (requestCode == RETRUE_IMAGE_LIST) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                listfile.clear();
                listfile.addAll(bundle.getStringArrayList("files"));
                mList.addAll(listfile);
                setGridView();
                mAdapter.notifyDataSetChanged();
            }
        } else if(requestCode == 0 && resultCode == 123) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                listfile.clear();
                mList.clear();
                listfile.addAll(bundle.getStringArrayList("files"));
                mList.addAll(listfile);
                setGridView();
                mAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == 0 && resultCode == 124){
            listfile.clear();
            mList.clear();
            setGridView();
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Width is fixed at 285dp; height is 95dp per row, counting one extra cell after the pictures.
     * Traces: 0 pictures gives 1 row, 2 gives 3 % 3 == 0 so 1 row, 3 gives 4 / 3 + 1 = 2 rows
     * (190dp), 8 gives 3 rows, and 9 gives 10 / 3 + 1 = 4, which exceeds 3, so the default of 3
     * rows (285dp) is kept.
     */
    public void setGridView() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridview_publishposting_photo.getLayoutParams();

        // Above nine pictures the grid is held at a 285dp square.
        if(mList.size()>9){
            linearParams.height = Tool.dip2px(mActivity,285);
            linearParams.width = Tool.dip2px(mActivity,285);
        }else{
            int heng = 3;
            if((mList.size()+1)%3 == 0){
                heng = (mList.size()+1)/3;
            }else if ((mList.size()+1)/3+1<=3){
                heng = (mList.size()+1)/3+1;
            }

            linearParams.height = Tool.dip2px(mActivity,95*heng);
            linearParams.width = Tool.dip2px(mActivity,285);
        }
        gridview_publishposting_photo.setLayoutParams(linearParams);
    }
}
