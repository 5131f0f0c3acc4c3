/*
 * Shows the participants of one activity in a list, backed by a local participants table keyed by
 * the logged-in user's guid and the activity id. updateView reads the bundle and fills the list
 * from that table at once. On the first showing, after a user change, or after a details-update
 * broadcast, it also posts an activity_members_list request, and the response replaces both the
 * stored rows and the list. Local broadcasts, registered in onCreate and removed in onDestroy,
 * trigger a reload from the table, a full refresh, or a reread of the bundle. Tapping a row opens
 * a person or team page, or asks an anonymous user to log in.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.adapter.ParticipantsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.ParticipantsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.ParticipantsInfo;
import com.action.hzzq.sporter.util.Constant;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPagerMemberFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private View mView;
    private ListView listview_actionpager_member_fragment_listmember;
    private Activity mActivity;
    private ParticipantsAdapter mAdapter;
    /**
     * The adapter keeps a reference to this list, so every path clears and refills it in place and
     * then notifies the adapter; it is never reassigned.
     */
    private List<ParticipantsInfo> memberList = new ArrayList<ParticipantsInfo>();
    private boolean is_member;
    private boolean is_leader;
    private String activity_id;
    private SimpleDraweeView imageView_actionpager_member_fragment_loading;
    private RelativeLayout relativeLayout_actionpager_member_fragment;
    /**
     * False means the server has not yet been asked for this activity's members; updateView sets
     * it true before sending the request, and the details-update broadcast resets it so the next
     * updateView fetches again.
     */
    private boolean isActivityCreated = false;
    /**
     * Source of activity_id and the member flags: the fragment arguments at first, then the extras
     * of the latest update broadcast.
     */
    private Bundle data;
    private String activity_type;
    /**
     * User guid taken in onCreate; updateView forces a new fetch whenever the logged-in guid
     * differs from it.
     */
    private String lastUserGuid = "";
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads only from the local table, with no network call.
            if (action.equals("com.action.hzzq.DETELE_ACTION_MEMBER_LIST")) {
                updateActivityParticipants();
            } else if (action.equals("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT")) {
                // Cleared before updateView so that it sends a new request instead of only showing
                // the cached rows.
                isActivityCreated = false;
                data = intent.getExtras();
                updateView();
            } else if (action.equals("com.action.hzzq.UPDATE_VIEW_ACTION_DATA_FRAGMENT")) {
                // Only the stored fields change here; the list keeps its rows until another path
                // reloads it.
                data = intent.getExtras();
                getExtrasData();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Captured once here and not updated later in this class, so after an account change every
        // later updateView call refetches.
        lastUserGuid = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo().getUser_guid();
        // 添加广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.DETELE_ACTION_MEMBER_LIST");
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT");
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_ACTION_DATA_FRAGMENT");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Refills the existing adapter's list from the rows stored for this user and activity, so
     * updateView must already have created mAdapter; with no stored rows the list is left empty.
     */
    private void updateActivityParticipants() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
                .getUserInfo();
        memberList.clear();
        boolean hasParticipants = ParticipantsInfoDataBase.getInstance(mActivity)
                .hasWithGuidAndActivityId(loginUserInfo.getUser_guid(),
                        activity_id);
        if (hasParticipants) {
            List<ParticipantsInfo> list = ParticipantsInfoDataBase.getInstance(mActivity)
                    .getWithGuidAndActivityId(loginUserInfo.getUser_guid(),
                            activity_id);
            memberList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.
                inflate(R.layout.fra_action_page_member, null);
        // The arguments supply activity_id before updateView queries the table.
        data = getArguments();
        updateView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void updateView() {
        // Must run first, since the table lookups below need activity_id from the bundle.
        getExtrasData();
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
                .getUserInfo();
        // A user other than the one at creation makes the fetch state meaningless, so a new
        // request is forced.
        if (!lastUserGuid.equals(loginUserInfo.getUser_guid())) {
            isActivityCreated = false;
        }
        memberList.clear();
        // Views are looked up on every call because updateView also runs from a broadcast.
        listview_actionpager_member_fragment_listmember = (ListView) mView
                .findViewById(R.id.listview_actionpager_member_fragment_listmember);
        imageView_actionpager_member_fragment_loading = (SimpleDraweeView) mView.
                findViewById(R.id.imageView_actionpager_member_fragment_loading);
        relativeLayout_actionpager_member_fragment = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout_actionpager_member_fragment);
        // The empty-state panel stays hidden until the list is known to be empty.
        relativeLayout_actionpager_member_fragment.setVisibility(View.GONE);
        boolean hasParticipants = ParticipantsInfoDataBase.getInstance(mActivity)
                .hasWithGuidAndActivityId(loginUserInfo.getUser_guid(),
                        activity_id);
        if (hasParticipants) {
            List<ParticipantsInfo> list = ParticipantsInfoDataBase.getInstance(mActivity)
                    .getWithGuidAndActivityId(loginUserInfo.getUser_guid(),
                            activity_id);
            memberList.addAll(list);
        }
        // A new adapter is made on every call, but always over the same memberList object.
        mAdapter = new ParticipantsAdapter(mActivity, memberList);
        listview_actionpager_member_fragment_listmember.setAdapter(mAdapter);
        listview_actionpager_member_fragment_listmember.setOnItemClickListener(this);
        // On a first or forced pass the cached rows are shown and the request is sent; the loading
        // animation appears only when the table had nothing, and the response handlers hide it
        // again.
        if (!isActivityCreated) {
            isActivityCreated = true;
            if (!hasParticipants) {
                Uri uri = Uri.parse(Constant.RES + R.drawable.image_loading);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).
                                setAutoPlayAnimations(true).build();
                imageView_actionpager_member_fragment_loading.setController(controller);
                imageView_actionpager_member_fragment_loading.setVisibility(View.VISIBLE);
            }
            getActivityParticipants();
        } else {
            // Already fetched: no request is sent and only the panel follows the cached list, e.g.
            // zero stored rows shows it.
            if (memberList.size() == 0) {
                relativeLayout_actionpager_member_fragment.setVisibility(View.VISIBLE);
            } else {
                relativeLayout_actionpager_member_fragment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


    Response.Listener<JSONObject> getActivityParticipantsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                memberList.clear();
                try {
                    LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
                            .getUserInfo();
                    // Old rows for this user and activity are removed before the new ones are
                    // added, so the table holds only the latest server list.
                    ParticipantsInfoDataBase.getInstance(mActivity)
                            .deleteWithGuidAndActivityId(
                                    loginUserInfo.getUser_guid(),
                                    activity_id);
                    // Taken once for the whole batch, so every row saved from this response shares
                    // one rounds_timestamp, while add_timestamp is taken per row.
                    String rounds_timestamp = Tool.getTime();
                    // Only the first element of the data array is read; it carries activity_type
                    // and the entrant list.
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    activity_type = jo.getString("activity_type");
                    JSONArray entrant_list;
                    // 这里要对[[]]进行判断。
                    if (jo.getJSONArray("list").toString().equals("[[]]")) {
                        // A list holding one empty array counts as no entrants, so the loop adds
                        // nothing and the empty-state panel is shown.
                        entrant_list = new JSONArray();
                    } else {
                        entrant_list = jo.getJSONArray("list");
                    }
                    for (int i = 0; i < entrant_list.length(); i++) {
                        JSONObject entrantJo = entrant_list.getJSONObject(i);
                        ParticipantsInfo info = new ParticipantsInfo();
                        // Copied onto each row because onItemClick uses it to choose between a
                        // person page and a team page.
                        info.setActivity_type(activity_type);
                        info.setParticipants_guid(entrantJo.getString("id"));
                        info.setParticipants_logo(entrantJo.getString("logo"));
                        info.setParticipants_nickname(entrantJo.getString("name"));
                        info.setParticipants_loaction(entrantJo.getString("city_name"));
                        // Each row gets a freshly generated id.
                        info.setParticipants_id(Tool.createGreenDaoId());
                        info.setLogin_user_guid(loginUserInfo.getUser_guid());
                        info.setFrom_activity_id(activity_id);
                        info.setAdd_timestamp(Tool.getTimeStampSSS());
                        info.setRounds_timestamp(rounds_timestamp);
                        // Each row is saved as soon as it is parsed, so a JSONException midway
                        // leaves the earlier rows in both the table and the list.
                        ParticipantsInfoDataBase.getInstance(mActivity).add(info);
                        memberList.add(info);
                    }
                    mAdapter.notifyDataSetChanged();
                    // e.g. a response with zero entrants shows the panel, and one with three hides
                    // it.
                    if (memberList.size() == 0) {
                        relativeLayout_actionpager_member_fragment.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayout_actionpager_member_fragment.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list was cleared and partly refilled, so the adapter is told.
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A response that is not OK leaves the list and the table as they were and only
                // shows the error.
                Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
            }
            // Reached after OK responses, error responses and parse failures alike, so the loading
            // image never stays up once an answer arrives.
            imageView_actionpager_member_fragment_loading.setVisibility(View.GONE);
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network failure leaves the list and the table unchanged, and the error is shown
            // with an empty code.
            imageView_actionpager_member_fragment_loading.setVisibility(View.GONE);
            Tool.ShowError(mActivity, "", error.getMessage());
        }
    };

    /**
     * Posts the activity_members_list action for the current user and activity; the answer goes to
     * getActivityParticipantsListener and failures go to errorListener.
     */
    private void getActivityParticipants() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
                .getUserInfo();
        HashMap<String, String> memberListMap = new HashMap<String, String>();
        memberListMap.put("actioncode", "activity_members_list");
        memberListMap.put("user_guid", loginUserInfo.getUser_guid());
        memberListMap.put("activity_id", activity_id);
        // The timestamp sent is the same value the token is built from; the token combines a
        // timestamp token with the user guid.
        String timeStamp = Tool.getTimeStamp();
        memberListMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        memberListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).
                onRequestPost(memberListMap, UrlUtil.URL_ACTIVITY,
                        getActivityParticipantsListener, errorListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
                .getUserInfo();
        // An empty user guid counts as not logged in, and such users get a dialog that opens
        // LoginActivity instead of a profile.
        if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            // Type "1" rows are people opened by user_id; any other type is a team opened by
            // team_id, both taking the participant guid.
            if (memberList.get(position).getActivity_type().equals("1")) {
                Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
                intent.putExtra("user_id", memberList.get(position).getParticipants_guid());
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, SearchTeamsMessageActivity.class);
                intent.putExtra("team_id", memberList.get(position).getParticipants_guid());
                startActivity(intent);
            }
        } else {
            DialogHelper dh = new DialogHelper(mActivity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        }

    }

    /**
     * With no bundle the previous values are kept; is_member is true only for the string "1",
     * while is_leader is read as a boolean.
     */
    private void getExtrasData() {
        if (data != null) {
            is_member = data.getString("is_member").equals("1");
            is_leader = data.getBoolean("is_leader");
            activity_id = data.getString("activity_id");
        }
    }
}
