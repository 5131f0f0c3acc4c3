/*
 * Shows a head-to-head ability comparison between the logged-in user and one opponent whose id,
 * name, sex, logo and attribute string arrive as intent extras. onCreate reads the extras and
 * calls initView, which finds the views and hides the charts. It then calls initData to fill names
 * and avatars from the extras, renders any cached response for this pair through initField, and
 * finally posts a network request with getDataPk. The response listener replaces the cache entry
 * and renders the fresh data through the same parsing steps. The parsing writes the opponent's
 * attribute string back into compare_attack, so whichever source renders last wins.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.limc.androidcharts.entity.TitleValueEntity;
import cn.limc.androidcharts.view.PowerCompareChart;
import cn.limc.androidcharts.view.SpiderWebChart;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.BrowsingHistoryInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.BrowsingHistoryInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能力PK
 */
public class PowerCompareActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds this activity so the database singletons, resources and intents inside the anonymous
	 * Volley listeners use the activity context rather than the listener instance.
	 */
	private Activity mActivity;
	private LinearLayout ib_powercompare_left;
	private PowerCompareChart chart_powercompare_view;
	private SimpleDraweeView imageView_powercompare_userimage,imageView_powercompare_competitionimage;//我的头像，竞争对手头像
	private ImageView imageView_powercompare_usersex,imageView_powercompare_competitionssex;//我的性别，竞争对手性别
	private TextView textView_powercompare_minename,textView_powercompare_competitionname,textView_powercompare_content;//我的名字，竞争对手的名字
	private SpiderWebChart spiderwebchart_powercompare_chart;//能力属性图
	
	/**
	 * Start as the intent extras and stay null when an extra is absent; compare_attack is later
	 * overwritten with a comma-separated string of six attribute values parsed from cached or
	 * fresh data.
	 */
	private String compare_attack,compare_id,compare_name,compare_sex,compare_logo;//竞争对手的数据
	/**
	 * Read once in onCreate and used by every later step for the user guid, the cache key, the
	 * request token and the left-hand avatar, so it must be non-null before initView runs.
	 */
	private LoginUserInfo loginUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_power_compare);
		mActivity = this;
		// Loaded before initView because initView immediately uses the user's guid, logo, nickname
		// and sex.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent callerIntent = getIntent();
		// Each getStringExtra returns null for a missing key, and the matching field then stays
		// null.
		if(callerIntent != null){
			compare_id = callerIntent.getStringExtra("compare_id");
			compare_name = callerIntent.getStringExtra("compare_name");
			compare_sex = callerIntent.getStringExtra("compare_sex");
			compare_attack = callerIntent.getStringExtra("compare_attack");
			compare_logo = callerIntent.getStringExtra("compare_logo");
		}
		// Runs after the extras are read because initData and the cache lookup depend on
		// compare_name, compare_sex, compare_logo and compare_id.
		initView();
	}
	private void initView() {
		ib_powercompare_left = (LinearLayout)findViewById(R.id.ib_powercompare_left);
		chart_powercompare_view = (PowerCompareChart)findViewById(R.id.chart_powercompare_view);
		imageView_powercompare_userimage = (SimpleDraweeView)findViewById(R.id.imageView_powercompare_userimage);
		imageView_powercompare_competitionimage = (SimpleDraweeView)findViewById(R.id.imageView_powercompare_competitionimage);
		imageView_powercompare_usersex = (ImageView)findViewById(R.id.imageView_powercompare_usersex);
		imageView_powercompare_competitionssex = (ImageView)findViewById(R.id.imageView_powercompare_competitionssex);
		textView_powercompare_minename = (TextView)findViewById(R.id.textView_powercompare_minename);
		textView_powercompare_competitionname = (TextView)findViewById(R.id.textView_powercompare_competitionname);
		textView_powercompare_content = (TextView)findViewById(R.id.textView_powercompare_content);
		spiderwebchart_powercompare_chart = (SpiderWebChart)findViewById(R.id.spiderwebchart_powercompare_chart);
		// The spider chart, the share text and the PER chart stay hidden until either the cached
		// or the fresh response supplies numbers for them.
		spiderwebchart_powercompare_chart.setVisibility(View.GONE);
		textView_powercompare_content.setVisibility(View.GONE);
		chart_powercompare_view.setVisibility(View.GONE);
		ib_powercompare_left.setOnClickListener(this);
		imageView_powercompare_userimage.setOnClickListener(this);
		imageView_powercompare_competitionimage.setOnClickListener(this);
		
		// Fills the header from intent extras first, so names and avatars appear even when there
		// is no cache and before the request returns.
		initData();
		
		// 先显示缓存的PK数据，再请求最新数据
		boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "get_user_data_pk",loginUserInfo.getUser_guid()+compare_id);
		// The cache key is the type "get_user_data_pk" plus an id made by joining the user guid
		// and the opponent id, e.g. "u1" and "c9" give "u1c9", so each pair has its own entry.
		if(hasHistory){
			BrowsingHistoryInfo browsingHistoryInfo = BrowsingHistoryInfoDataBase.getInstance(mActivity).getWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "get_user_data_pk", loginUserInfo.getUser_guid()+compare_id);
			initField(browsingHistoryInfo);
		}
		// Posted after the cached render so the fresh response, when it arrives later, overwrites
		// what the cache showed.
		getDataPk();
	}
	
	/**
	 * Renders a cached server response with the same steps as the live listener; the outer catch
	 * drops a cached string that is not valid JSON, and the inner one only logs a response whose
	 * data array lacks an expected field.
	 */
	@SuppressWarnings("unused")
	private void initField(BrowsingHistoryInfo browsingHistoryInfo) {
		try {
			// The cached JSON is the whole response object as stored by the listener, so
			// ResponseHelper can check its status again.
			JSONObject responseJsonObj = new JSONObject(browsingHistoryInfo.getJson());
			ResponseHelper responseHelper = new ResponseHelper(responseJsonObj);
			if(responseHelper.isResponseOK()){
				try {
					JSONArray jsonArray =  responseHelper.getDataJsonArray();
					JSONObject user_JsonObject = jsonArray.getJSONObject(0);
					JSONObject compare_JsonObject = jsonArray.getJSONObject(1);
					// Each user's attributes come from data[i].user_attribute[0].sport[0]; only
					// the first attribute and first sport entry are read, and a missing level
					// throws JSONException.
					user_JsonObject = jsonArray.getJSONObject(0).getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
					
					compare_JsonObject= jsonArray.getJSONObject(1).getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
					
					LoginUserInfo challengerInfo = new LoginUserInfo();
					LoginUserInfo defenderInfo = new LoginUserInfo();
					String user_attack;
					// The data array needs two entries but their order is not relied on: if entry
					// 0 has the logged-in user's guid it fills the left side, otherwise entry 1
					// does, so the user is always on the left.
					if(jsonArray.getJSONObject(0).getString("user_guid").equals(loginUserInfo.getUser_guid())){
						challengerInfo.setNickname(jsonArray.getJSONObject(0).getString("nickname"));
						challengerInfo.setSex(jsonArray.getJSONObject(0).getString("sex"));
						challengerInfo.setLevel(jsonArray.getJSONObject(0).getString("level"));
						challengerInfo.setUser_guid(jsonArray.getJSONObject(0).getString("user_guid"));
						challengerInfo.setLogo(jsonArray.getJSONObject(0).getString("logo"));
						challengerInfo.setPer(jsonArray.getJSONObject(0).getString("PER"));
						
						defenderInfo.setNickname(jsonArray.getJSONObject(1).getString("nickname"));
						defenderInfo.setSex(jsonArray.getJSONObject(1).getString("sex"));
						defenderInfo.setLevel(jsonArray.getJSONObject(1).getString("level"));
						defenderInfo.setUser_guid(jsonArray.getJSONObject(1).getString("user_guid"));
						defenderInfo.setLogo(jsonArray.getJSONObject(1).getString("logo"));
						defenderInfo.setPer(jsonArray.getJSONObject(1).getString("PER"));
						
						// Six values in the order atk, def, in, out, pow, tec, so after split
						// index 0 is atk and index 5 is tec; initSpiderWebChart depends on this
						// order.
						compare_attack = compare_JsonObject.getString("attr_atk")+","+compare_JsonObject.getString("attr_def")+","+compare_JsonObject.getString("attr_in")+","+compare_JsonObject.getString("attr_out")+","+compare_JsonObject.getString("attr_pow")+","+compare_JsonObject.getString("attr_tec");
						user_attack = user_JsonObject.getString("attr_atk")+","+user_JsonObject.getString("attr_def")+","+user_JsonObject.getString("attr_in")+","+user_JsonObject.getString("attr_out")+","+user_JsonObject.getString("attr_pow")+","+user_JsonObject.getString("attr_tec");
					
					} else{
					
					    challengerInfo.setNickname(jsonArray.getJSONObject(1).getString("nickname"));
					    challengerInfo.setSex(jsonArray.getJSONObject(1).getString("sex"));
					    challengerInfo.setLevel(jsonArray.getJSONObject(1).getString("level"));
					    challengerInfo.setUser_guid(jsonArray.getJSONObject(1).getString("user_guid"));
					    challengerInfo.setLogo(jsonArray.getJSONObject(1).getString("logo"));
					    challengerInfo.setPer(jsonArray.getJSONObject(1).getString("PER"));
						
						defenderInfo.setNickname(jsonArray.getJSONObject(0).getString("nickname"));
						defenderInfo.setSex(jsonArray.getJSONObject(0).getString("sex"));
						defenderInfo.setLevel(jsonArray.getJSONObject(0).getString("level"));
						defenderInfo.setUser_guid(jsonArray.getJSONObject(0).getString("user_guid"));
						defenderInfo.setLogo(jsonArray.getJSONObject(0).getString("logo"));
						defenderInfo.setPer(jsonArray.getJSONObject(0).getString("PER"));
					
						// Mirror case: entry 1 is the logged-in user, so its sport object becomes
						// user_attack and entry 0 becomes the opponent.
						user_attack = compare_JsonObject.getString("attr_atk")+","+compare_JsonObject.getString("attr_def")+","+compare_JsonObject.getString("attr_in")+","+compare_JsonObject.getString("attr_out")+","+compare_JsonObject.getString("attr_pow")+","+compare_JsonObject.getString("attr_tec");
						compare_attack = user_JsonObject.getString("attr_atk")+","+user_JsonObject.getString("attr_def")+","+user_JsonObject.getString("attr_in")+","+user_JsonObject.getString("attr_out")+","+user_JsonObject.getString("attr_pow")+","+user_JsonObject.getString("attr_tec");
					
					}
					
					// Overrides the header set by initData with the names and logos from the
					// response.
					imageView_powercompare_userimage.setImageURI(Uri.parse(challengerInfo.getLogo()));
		    		imageView_powercompare_competitionimage.setImageURI(Uri.parse(defenderInfo.getLogo()));
		    		textView_powercompare_minename.setText(challengerInfo.getNickname());
		    		textView_powercompare_competitionname.setText(defenderInfo.getNickname());
		    		// Sex "1" selects the male badge; any other value, including an empty string,
		    		// selects the female one.
		    		if(challengerInfo.getSex().equals("1")){
		    			imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_man);
		    		}else{
		    			imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_woman);
		    		}
		    		if(defenderInfo.getSex().equals("1")){
		    			imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_man);
		    		}else{
		    			imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_woman);
		    		}
		    		// The share text wraps the opponent nickname between two string resources.
		    		textView_powercompare_content.setText(getResources().getString(R.string.textview_pk_share_forward)+defenderInfo.getNickname()+getResources().getString(R.string.textview_pk_share_backward));
					
					String my_per = challengerInfo.getPer();
					String compare_per = defenderInfo.getPer();
					textView_powercompare_content.setVisibility(View.VISIBLE);
					
					spiderwebchart_powercompare_chart.setVisibility(View.VISIBLE);
					// PER values are parsed as whole numbers, e.g. "72" becomes 72; the chart is
					// redrawn with invalidate before being shown.
					chart_powercompare_view.setMy_per(Integer.parseInt(my_per));
					chart_powercompare_view.setCompare_per(Integer.parseInt(compare_per));
					chart_powercompare_view.invalidate();
					chart_powercompare_view.setVisibility(View.VISIBLE);
					
					// Both strings must split into at least six parts, otherwise indexing up to 5
					// inside initSpiderWebChart fails.
					initSpiderWebChart(user_attack.split(","), compare_attack.split(","));
					spiderwebchart_powercompare_chart.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					// A JSONException here leaves the views in whatever state earlier steps
					// reached.
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			// 缓存的数据无法解析时不显示
		}
	}
	/**
	 * Fills the header from the logged-in user and the intent extras; compare_sex is null-checked
	 * because the extra may be absent, and a null value gives the female badge.
	 */
	private void initData() {
		imageView_powercompare_userimage.setImageURI(Uri.parse(loginUserInfo.getLogo()));
		imageView_powercompare_competitionimage.setImageURI(Uri.parse(compare_logo));
		textView_powercompare_minename.setText(loginUserInfo.getNickname());
		textView_powercompare_competitionname.setText(compare_name);
		if(loginUserInfo.getSex().equals("1")){
			imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_man);
		}else{
			imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_woman);
		}
		if(compare_sex != null && compare_sex.equals("1")){
			imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_man);
		}else{
			imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_woman);
		}
		// Uses the intent name here; a later render replaces it with the nickname from the data.
		textView_powercompare_content.setText(getResources().getString(R.string.textview_pk_share_forward)+compare_name+getResources().getString(R.string.textview_pk_share_backward));
	}
	//蜘蛛图初始化
	private void initSpiderWebChart(String[] user_attack,String[] compare_attack) {
		// First series is a six-axis baseline of zeros that is drawn with the two real series.
		List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float.parseFloat("0")));
		//我的
		List<TitleValueEntity> data2 = new ArrayList<TitleValueEntity>();
		// Attribute indices are reordered around the web: title1 takes index 0 (atk), title6 index
		// 3 (out), title5 index 4 (pow), title4 index 1 (def), title3 index 2 (in), title2 index 5
		// (tec); each value is divided by 10, so "85" plots as 8.5.
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float.parseFloat(user_attack[0])/10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float.parseFloat(user_attack[3])/10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float.parseFloat(user_attack[4])/10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float.parseFloat(user_attack[1])/10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float.parseFloat(user_attack[2])/10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float.parseFloat(user_attack[5])/10));
		
		List<TitleValueEntity> data3 = new ArrayList<TitleValueEntity>();
		// The opponent series uses the same axis order and scaling as the user's series, so the
		// two polygons line up axis by axis.
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float.parseFloat(compare_attack[0])/10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float.parseFloat(compare_attack[3])/10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float.parseFloat(compare_attack[4])/10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float.parseFloat(compare_attack[1])/10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float.parseFloat(compare_attack[2])/10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float.parseFloat(compare_attack[5])/10));
		
		// Series order is baseline, user, opponent; the chart receives them as one list of lists.
		List<List<TitleValueEntity>> chartData = new ArrayList<List<TitleValueEntity>>();
		chartData.add(data1);
		chartData.add(data2);
		chartData.add(data3);
		spiderwebchart_powercompare_chart.setData(chartData);
		// Six latitude and six longitude lines match the six axes in each series.
		spiderwebchart_powercompare_chart.setLatitudeNum(6);
		spiderwebchart_powercompare_chart.setLongtitudeNum(6);
		spiderwebchart_powercompare_chart.invalidate();
	}
	@Override
	public void onClick(View v) {
		// The back area closes the screen; tapping an avatar opens it full screen.
		switch(v.getId()){
		case R.id.ib_powercompare_left:
			this.finish();
			break;
		case R.id.imageView_powercompare_userimage://头像全屏显示
			// Uses the logo from the stored login info, not the one read from the response.
			gotoImageDetailActivity(loginUserInfo.getLogo());
			break;
		case R.id.imageView_powercompare_competitionimage://头像全屏显示
			// Opens the logo from the intent extra even after the cache or response has shown a
			// different opponent logo.
			gotoImageDetailActivity(compare_logo);
			break;
		}
	}
	/**
	 * Wraps the single logo in a one-item list and opens the viewer at position 0 under the extras
	 * "Forum_imgs" and "list_position".
	 */
	private void gotoImageDetailActivity(String logo) {
		ArrayList<String> forum_all_image_list = new ArrayList<String>();//图片浏览
		forum_all_image_list.add(logo);
		Intent showImagesIntent = new Intent(mActivity,ImageDetailActivity.class);
		showImagesIntent.putExtra("Forum_imgs",forum_all_image_list);
		showImagesIntent.putExtra("list_position",0);
		startActivity(showImagesIntent);
	}
	/**
	 * Handles the get_user_data_pk response: a successful one first replaces the cache entry for
	 * this pair and is then rendered exactly as initField renders cached data; a failed one is
	 * passed to ShowError with its code and message.
	 */
	Response.Listener<JSONObject> getDataPkResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject responseJsonObj) {
			
			ResponseHelper responseHelper = new ResponseHelper(responseJsonObj);
			// 只缓存成功的回答，出错时保留原有缓存
			if(responseHelper.isResponseOK()){
				// Deletes any old entry before adding, so this code keeps at most one cached
				// response per user and opponent pair.
				boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "get_user_data_pk",loginUserInfo.getUser_guid()+compare_id);
				if(hasHistory){
					BrowsingHistoryInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "get_user_data_pk", loginUserInfo.getUser_guid()+compare_id);
				}
				BrowsingHistoryInfo browsingHistoryInfo = new BrowsingHistoryInfo();
				browsingHistoryInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
				browsingHistoryInfo.setFrom_command("get_user_data_pk");
				browsingHistoryInfo.setBrowsing_history_id(loginUserInfo.getUser_guid()+compare_id);
				// Stores the whole response object, not just the data array, so initField can run
				// the status check again on it.
				browsingHistoryInfo.setJson(responseJsonObj.toString());
				// The timestamp records when this response was cached.
				browsingHistoryInfo.setAdd_timestamp(Tool.getTime());
				BrowsingHistoryInfoDataBase.getInstance(mActivity).add(browsingHistoryInfo);
			}
			// Rendering follows caching, so a render failure below still leaves the new response
			// cached.
			if(responseHelper.isResponseOK()){
				try {
					JSONArray jsonArray =  responseHelper.getDataJsonArray();
					JSONObject user_JsonObject = jsonArray.getJSONObject(0);
					JSONObject compare_JsonObject = jsonArray.getJSONObject(1);
					user_JsonObject = jsonArray.getJSONObject(0).getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
					
					compare_JsonObject= jsonArray.getJSONObject(1).getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
					
					LoginUserInfo challengerInfo = new LoginUserInfo();
					LoginUserInfo defenderInfo = new LoginUserInfo();
					String user_attack;
					// Same orientation rule as initField: the entry whose guid matches the
					// logged-in user fills the left side.
					if(jsonArray.getJSONObject(0).getString("user_guid").equals(loginUserInfo.getUser_guid())){
						challengerInfo.setNickname(jsonArray.getJSONObject(0).getString("nickname"));
						challengerInfo.setSex(jsonArray.getJSONObject(0).getString("sex"));
						challengerInfo.setLevel(jsonArray.getJSONObject(0).getString("level"));
						challengerInfo.setUser_guid(jsonArray.getJSONObject(0).getString("user_guid"));
						challengerInfo.setLogo(jsonArray.getJSONObject(0).getString("logo"));
						challengerInfo.setPer(jsonArray.getJSONObject(0).getString("PER"));
						
						defenderInfo.setNickname(jsonArray.getJSONObject(1).getString("nickname"));
						defenderInfo.setSex(jsonArray.getJSONObject(1).getString("sex"));
						defenderInfo.setLevel(jsonArray.getJSONObject(1).getString("level"));
						defenderInfo.setUser_guid(jsonArray.getJSONObject(1).getString("user_guid"));
						defenderInfo.setLogo(jsonArray.getJSONObject(1).getString("logo"));
						defenderInfo.setPer(jsonArray.getJSONObject(1).getString("PER"));
						
						compare_attack = compare_JsonObject.getString("attr_atk")+","+compare_JsonObject.getString("attr_def")+","+compare_JsonObject.getString("attr_in")+","+compare_JsonObject.getString("attr_out")+","+compare_JsonObject.getString("attr_pow")+","+compare_JsonObject.getString("attr_tec");
						user_attack = user_JsonObject.getString("attr_atk")+","+user_JsonObject.getString("attr_def")+","+user_JsonObject.getString("attr_in")+","+user_JsonObject.getString("attr_out")+","+user_JsonObject.getString("attr_pow")+","+user_JsonObject.getString("attr_tec");
					
					} else{
					
					    challengerInfo.setNickname(jsonArray.getJSONObject(1).getString("nickname"));
					    challengerInfo.setSex(jsonArray.getJSONObject(1).getString("sex"));
					    challengerInfo.setLevel(jsonArray.getJSONObject(1).getString("level"));
					    challengerInfo.setUser_guid(jsonArray.getJSONObject(1).getString("user_guid"));
					    challengerInfo.setLogo(jsonArray.getJSONObject(1).getString("logo"));
					    challengerInfo.setPer(jsonArray.getJSONObject(1).getString("PER"));
						
						defenderInfo.setNickname(jsonArray.getJSONObject(0).getString("nickname"));
						defenderInfo.setSex(jsonArray.getJSONObject(0).getString("sex"));
						defenderInfo.setLevel(jsonArray.getJSONObject(0).getString("level"));
						defenderInfo.setUser_guid(jsonArray.getJSONObject(0).getString("user_guid"));
						defenderInfo.setLogo(jsonArray.getJSONObject(0).getString("logo"));
						defenderInfo.setPer(jsonArray.getJSONObject(0).getString("PER"));
					
						user_attack = compare_JsonObject.getString("attr_atk")+","+compare_JsonObject.getString("attr_def")+","+compare_JsonObject.getString("attr_in")+","+compare_JsonObject.getString("attr_out")+","+compare_JsonObject.getString("attr_pow")+","+compare_JsonObject.getString("attr_tec");
						compare_attack = user_JsonObject.getString("attr_atk")+","+user_JsonObject.getString("attr_def")+","+user_JsonObject.getString("attr_in")+","+user_JsonObject.getString("attr_out")+","+user_JsonObject.getString("attr_pow")+","+user_JsonObject.getString("attr_tec");
					
					}
					
					imageView_powercompare_userimage.setImageURI(Uri.parse(challengerInfo.getLogo()));
		    		imageView_powercompare_competitionimage.setImageURI(Uri.parse(defenderInfo.getLogo()));
		    		textView_powercompare_minename.setText(challengerInfo.getNickname());
		    		textView_powercompare_competitionname.setText(defenderInfo.getNickname());
		    		if(challengerInfo.getSex().equals("1")){
		    			imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_man);
		    		}else{
		    			imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_woman);
		    		}
		    		if(defenderInfo.getSex().equals("1")){
		    			imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_man);
		    		}else{
		    			imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_woman);
		    		}
		    		textView_powercompare_content.setText(getResources().getString(R.string.textview_pk_share_forward)+defenderInfo.getNickname()+getResources().getString(R.string.textview_pk_share_backward));
					
					String my_per = challengerInfo.getPer();
					String compare_per = defenderInfo.getPer();
					textView_powercompare_content.setVisibility(View.VISIBLE);
					
					// Unlike initField, the spider chart is not made visible before the PER chart
					// here; it becomes visible only after its data is set below.
					chart_powercompare_view.setMy_per(Integer.parseInt(my_per));
					chart_powercompare_view.setCompare_per(Integer.parseInt(compare_per));
					chart_powercompare_view.invalidate();
					chart_powercompare_view.setVisibility(View.VISIBLE);
					
					initSpiderWebChart(user_attack.split(","), compare_attack.split(","));
					spiderwebchart_powercompare_chart.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Only non-OK responses reach ShowError; the cached render, if any, stays on
				// screen.
				ShowError(responseHelper.getErrorCode(), responseHelper.getErrorMessage());
			}
			
		}
	};
	Response.ErrorListener getDataPkErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Transport failures have no server error code, so only Volley's message is passed on.
			ShowError("", error.getMessage());
		}
	};
	/**
	 * Builds the POST form for action get_user_data_pk, sending the user guid and the opponent id
	 * as user_list.
	 */
	private void getDataPk() {
		HashMap<String, String> requestDataHashMap = new HashMap<String, String>();
		requestDataHashMap.put("actioncode", "get_user_data_pk");
		requestDataHashMap.put("user_guid", loginUserInfo.getUser_guid());
		// A single opponent id is sent; the listener expects exactly two users back.
		requestDataHashMap.put("user_list", compare_id);
		String timestamp = Tool.getTimeStamp();
		requestDataHashMap.put("timestamp", timestamp);
		// The token is derived in two steps: a token from the timestamp, then one from that token
		// and the user guid, so the timestamp sent must be the one used here.
		String timestamptoken=MessageTokenEncode.getTimeStampToken(timestamp);
		requestDataHashMap.put("token",MessageTokenEncode.getUserGuidToken(timestamptoken,loginUserInfo.getUser_guid()));
		// The request runs asynchronously through the shared queue, so onCreate returns before
		// either listener is called.
		VolleyQueue.getInstance(mActivity).onRequestPost(requestDataHashMap, UrlUtil.URL_USER, getDataPkResponseListener, getDataPkErrorListener);
	}
}
