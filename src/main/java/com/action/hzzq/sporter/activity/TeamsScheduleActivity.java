/*
 * Shows one team's schedule as a calendar grid for one month, with a list of the team's activities
 * for a chosen day below it. The day cells are built locally into list, one ClandarInfo per day of
 * the shown month. Two POST requests fill in the rest: getMarks loads a per-day mark string into
 * marklist, and getDateActivityList loads one day's activities into actList. Tapping a marked day
 * requests that day again, while the arrow buttons shift tit_month/tit_year, rebuild list and
 * fetch the marks again. Both requests share ErrorListener, and each of their response paths
 * dismisses loadwindows.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.MineActivityAdapter;
import com.action.hzzq.sporter.clander.LunarCalendar;
import com.action.hzzq.sporter.clander.SpecialCalendar;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.ClandarInfo;
import com.action.hzzq.sporter.model.MineActivityInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsScheduleActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ib_teamschedule_left;	
	
	private View headView01;
	private View headView02;
	
	private RelativeLayout relativeLayout_schedule_management_networkerror;
	private GridView gridView_team_chedule_datelist;
	private ListView listView_team_chedule_datalist;
	private TextView textView_team_chedule_date;
	private ImageView imageView_team_chedule_last;
	private ImageView imageView_team_chedule_next;
	/**
	 * Grid adapter built over list and marklist; it is told to redraw after either list changes.
	 */
	private ClanderAdapter adapter;
	private MineActivityAdapter mineAdapter;
	/**
	 * Written by getSystemTime as "yyyy-M-d" with no leading zeros, and sent unchanged as the date
	 * of today's activity request.
	 */
	private String sysDate = "";  // 系统目前日期 （格式 年-月-日）
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";
    /**
     * Month and year currently shown in the header; the arrow buttons move these, while the sys_
     * fields keep today.
     */
    private String tit_month = "";
    private String tit_year = "";
    /**
     * Index in list of the highlighted cell; getweek sets it to today's index and the grid
     * listener moves it to the tapped cell.
     */
    private int todayPosition = -1;        // 今天的position
    /**
     * Holds only the days of the shown month, so a grid position p is day p+1.
     */
    private ArrayList<ClandarInfo> list = new ArrayList<ClandarInfo>();
    /**
     * One string per day from the marks response, indexed like list; the value "1" makes a tap
     * request that day's activities.
     */
    private ArrayList<String> marklist = new ArrayList<String>();
    /**
     * Filled only by the day-list response, and cleared whenever the day or month changes.
     */
    private ArrayList<MineActivityInfo> actList = new ArrayList<MineActivityInfo>();
	
    private String team_id;
    private String is_member;
    private String is_leader;
	private Activity activity;
	private LoginUserInfo loginUserInfo;
	private LoadingDialog loadwindows;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_team_schedule);
		
		activity = this;
		// Every request below takes user_guid from this record, both as a parameter and inside the
		// token.
		loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		
		Intent intent = getIntent();
		if (intent != null)
    	{
    		team_id = intent.getStringExtra("team_id");
		    is_member = intent.getStringExtra("is_member");
    		is_leader = intent.getStringExtra("is_leader");
    	}
		// initView already builds the calendar and sends today's request. loadwindows is created
		// right after it, before any response callback can try to dismiss it.
		initView();	
		initLoadingView();
		getMarks();
	}
	
	/**
     * 初始化加载页面
     */
	private void initLoadingView() {
		View view = activity.getLayoutInflater().inflate(
				R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(view, activity);
	}
	
	/**
	 * 初始化UI控件
	 */	
	private void initView(){
		ib_teamschedule_left = (LinearLayout) findViewById(R.id.ib_teamschedule_left);
		
		headView01 = getLayoutInflater().inflate(R.layout.team_schedule_head, null);
		headView02 = getLayoutInflater().inflate(R.layout.no_data_head, null);
		
		textView_team_chedule_date = (TextView)headView01.findViewById(R.id.textView_team_chedule_date);
		imageView_team_chedule_last = (ImageView)headView01.findViewById(R.id.imageView_team_chedule_last);
		imageView_team_chedule_next = (ImageView)headView01.findViewById(R.id.imageView_team_chedule_next);
		gridView_team_chedule_datelist = (GridView) headView01.findViewById(R.id.gridView_team_chedule_datelist);
		relativeLayout_schedule_management_networkerror = (RelativeLayout)headView02.findViewById(R.id.relativeLayout_schedule_management_networkerror);
		
		listView_team_chedule_datalist = (ListView)findViewById(R.id.listView_team_chedule_datalist);
		// Both headers are added as non-selectable, so list rows start at position 2.
		listView_team_chedule_datalist.addHeaderView(headView01,null,false);
		listView_team_chedule_datalist.addHeaderView(headView02,null,false);
		mineAdapter = new MineActivityAdapter(activity, actList);
		listView_team_chedule_datalist.setAdapter(mineAdapter);
		
		// Must run after the grid is found, because getweek sets the grid's height. It must also
		// run before the adapter and header text, which read list and tit_month.
		getSystemTime();

		adapter = new ClanderAdapter(activity, list, marklist);
		gridView_team_chedule_datelist.setAdapter(adapter);
		
		// A one-digit month is padded for display only, so month 3 shows as "03", followed by two
		// spaces and the year.
		if(tit_month.length() == 1){
			textView_team_chedule_date.setText("0"+tit_month + "  " + tit_year);
		}else{
			textView_team_chedule_date.setText(tit_month + "  " + tit_year);
		}
		
		// The first load has no loading window shown, since loadwindows is not created yet.
		getDateActivityList(sysDate);

		gridView_team_chedule_datelist.setOnItemClickListener(gridViewLinstener);
		listView_team_chedule_datalist.setOnItemClickListener(listViewLinstener);
		imageView_team_chedule_last.setOnClickListener(this);
		imageView_team_chedule_next.setOnClickListener(this);
		ib_teamschedule_left.setOnClickListener(this);
		
	}
	
	/**
	 * listView按钮监听
	 */
	private AdapterView.OnItemClickListener listViewLinstener = new AdapterView.OnItemClickListener(){
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {			
			Intent intent = new Intent(activity, ActionDetailsActivity.class);
			// 列表前有两个头部视图
			intent.putExtra("activity_id", actList.get(position-2).getActivity_id());
			startActivity(intent);
		}		
	};


	/**
	 * 日历gridView中的每一个item的点击事件
	 */
	private AdapterView.OnItemClickListener gridViewLinstener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点击任何一个item，得到这个item的日期
            if (todayPosition < list.size()) {
                // Only one cell keeps the flag: the old highlight is cleared and the tapped cell
                // takes it, so toDayFlag also serves as the selection mark.
                list.get(todayPosition).setToDayFlag(false);
            }
            list.get(position).setToDayFlag(true);
            todayPosition = position;
            adapter.notifyDataSetChanged();
            
            // With marks "0,1,0", tapping position 1 (day 2) sends a request and positions 0 and 2
            // take the else branch. Positions past the end of marklist also take the else branch.
            if(marklist.size() > position && marklist.get(position).equals("1")){
            	loadwindows.showAtLocation(listView_team_chedule_datalist, Gravity.CENTER, 0, 0);
            	// Built from the cell's unpadded year, month and day, the same shape as sysDate.
            	String date = list.get(position).getYear()+"-"+list.get(position).getMonth()+"-"+list.get(position).getDate();
    			getDateActivityList(date);
            }else{
            	// An unmarked day sends no request; it clears the old list and shows the no-data
            	// header at once.
            	actList.clear();
    			mineAdapter.notifyDataSetChanged();
    			relativeLayout_schedule_management_networkerror.setVisibility(View.VISIBLE);
    			loadwindows.dismiss();
            }		
			
		}
		  
	};
	
	
	/**
	 * 获取某个时间的活动列表
	 * @param date
	 */
	private void getDateActivityList(String date){
		
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("actioncode", "team_activity_list_with_day");
		dataMap.put("team_id", team_id);
		dataMap.put("user_guid", loginUserInfo.getUser_guid());
		dataMap.put("date", date);
		String timeStamp = Tool.getTimeStamp();
		dataMap.put("timestamp", timeStamp);
		// The token comes from the timestamp first and is then combined with user_guid, so each
		// request gets a fresh token.
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		dataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		
		// Both requests post to the same team URL; actioncode tells them apart.
		VolleyQueue.getInstance(activity).onRequestPost(dataMap, UrlUtil.URL_TEAM,
				getDateActivityListResponseListerner, ErrorListener);
		
	}
	
	Response.Listener<JSONObject> getDateActivityListResponseListerner = new Response.Listener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response)
		{
			ResponseHelper rh = new ResponseHelper(response);
			// On success the old list is cleared first, so the new day replaces the old one
			// instead of being appended to it.
			if (rh.isResponseOK())
			{
				//清空上次操作的列表数据
				actList.clear();

				try
				{
					JSONArray objectArray = rh.getDataJsonArray();
					for (int i = 0; i < objectArray.length(); i++)
					{
						JSONObject object = (JSONObject) objectArray.get(i);
						
						MineActivityInfo info = new MineActivityInfo();
						// getString throws JSONException for a missing key. Items parsed before
						// that point stay in actList and are still shown by the catch branch.
						info.setActivity_id(object.getString("activity_id"));
						info.setActivity_name(object.getString("activity_name"));
						info.setActivity_start_time(object.getString("activity_start_time"));
						info.setActivity_status_title(object.getString("activity_status_title"));
						info.setMatch_day(object.getString("match_day")); 
						info.setActivity_type(object.getString("activity_type")); 
						info.setAway_score(object.getString("away_score"));  
						info.setAway_team_name(object.getString("away_team_name")); 
						info.setHome_score(object.getString("home_score")); 
						info.setHome_team_name(object.getString("home_team_name")); 
						actList.add(info);
					}
					
					// The no_data_head view is visible exactly when the day has no activities.
					if(actList.size() == 0){
						relativeLayout_schedule_management_networkerror.setVisibility(View.VISIBLE);
					}else{
						relativeLayout_schedule_management_networkerror.setVisibility(View.GONE);
					}					
					mineAdapter.notifyDataSetChanged();
					loadwindows.dismiss();
					
				} catch (JSONException e)
				{
					e.printStackTrace();
					mineAdapter.notifyDataSetChanged();
					loadwindows.dismiss();
				}
			} else
			{
				((BaseActivity) activity).ShowError(rh.getErrorCode(),
						rh.getErrorMessage());
				// On a server error actList keeps its previous contents.
				loadwindows.dismiss();
			}
		}		
		
	};
	
	Response.ErrorListener ErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			((BaseActivity) activity).ShowError("", error.getMessage());
			// Shared by both requests; a transport failure shows the Volley message with an empty
			// code.
			loadwindows.dismiss();
		}
	};
		
	/**
	 * 获取系统的日期
	 */
    private void getSystemTime() {
        Date date = new Date();
        // The single-letter pattern avoids leading zeros, so the split parts compare equal to the
        // String.valueOf(int) values used in getweek and the header.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        sysDate = sdf.format(date);
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];
        tit_month = sys_month;
        tit_year = sys_year;
        // The calendar always starts at the current month; tit_month/tit_year are moved later by
        // jumpMonth.
        getCalendar(Integer.parseInt(sys_year), Integer.parseInt(sys_month));
    	
    }
	
    /**
     * 获取日历
     * @param year
     * @param month
     */
    private void getCalendar(int year, int month){
    	int daysOfMonth = 0;      //某月的天数
        int dayOfWeek = 0;        //具体某一天是星期几
        int lastDaysOfMonth = 0;  // 上一个月的总天数
        SpecialCalendar sc = new SpecialCalendar();
        LunarCalendar lc = new LunarCalendar();
        // The leap-year flag for the given year is also used to size the previous month.
        boolean isLeapyear = sc.isLeapYear(year);                                   // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);           // 某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);                // 某月第一天为星期几
        // Gives the count that getweek uses to number the leading cells from the previous month.
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month-1);     //上一个月的总天数
        getweek(year, month, daysOfMonth, dayOfWeek, lastDaysOfMonth, isLeapyear, sc, lc);
    }
    
    /**
     * 生成当前月的日期列表，并按行数设置日历高度
     */
    private void getweek(int year, int month, int daysOfMonth, int dayOfWeek, int lastDaysOfMonth,
            Boolean isLeapyear, SpecialCalendar sc, LunarCalendar lc){
    	 // Six rows of seven cells, enough for any month whatever weekday it starts on.
    	 String dayNumber[] = new String[42];        // 一个gridview中的日期存入此数组中  
         String week = "";
         int j = 1;
         for(int i=0;i<dayNumber.length;i++){
         	// The weekday comes from the column, with column 0 as Sunday, so cell 7 is Sunday
         	// again.
         	if((i+1)%7 == 1){
             	week = "周日";
             }else if((i+1)%7 == 2){
             	week = "周一";
             }else if((i+1)%7 == 3){
             	week = "周二";
             }else if((i+1)%7 == 4){
             	week = "周三";
             }else if((i+1)%7 == 5){
             	week = "周四";
             }else if((i+1)%7 == 6){
             	week = "周五";
             }else if((i+1)%7 == 0){
             	week = "周六";
             }
         	String lunarDay = "";
         	// 按一号前一天的公历日期获取农历
         	if(i < dayOfWeek){
         		int temp = lastDaysOfMonth - dayOfWeek + 1;
         		lunarDay = lc.getLunarDate(year, month-1, temp+i, false);
         		dayNumber[i] = (temp + i) + "." + lunarDay ;
         	}else if(i < daysOfMonth + dayOfWeek){ //按当前月的日期获取农历
         		ClandarInfo info = new ClandarInfo();
         		String day = String.valueOf(i - dayOfWeek + 1);
         		lunarDay = lc.getLunarDate(year, month, i - dayOfWeek + 1, false);
         		dayNumber[i] = (i - dayOfWeek + 1)+"." +lunarDay;
         		//初始化当前天数的选中日期
         		if(sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) 
         				&& sys_day.equals(day)){
         			// list.size() is read before the add, so today's index is day minus one,
         			// matching the grid position.
         			todayPosition = list.size();
         			info.setToDayFlag(true);    //是当前月的话，今天要显示图层
         		}else{
         			info.setToDayFlag(false);
         		}
         		info.setDate(day);
         		info.setLunar(lunarDay);
         		info.setWeek(week);
         		info.setYear(String.valueOf(year));
         		info.setMonth(String.valueOf(month));
         		list.add(info);
         	}else{  //按公历下一个月的日期获取农历
         		// Trailing cells restart from 1 for the next month; they only reach dayNumber.
         		lunarDay = lc.getLunarDate(year, month+1, j, false);
         		dayNumber[i] = j + "." + lunarDay;
         		j++;
         	}
         }
		 // dayNumber is used only for this debug log; the grid shows list.
		 String dayNumberText = "";
		 for(int i = 0; i < dayNumber.length; i++){
			 dayNumberText = dayNumberText+dayNumber[i]+":";
		 }
		 Log.d("DAYNUMBER", dayNumberText);
		 
			 
         int rows = list.size();
         // Ceiling division over the number of days only: 31 days give 5 rows, 28 give 4.
         rows = rows % 7 == 0 ? rows / 7 : rows / 7 + 1;
         LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) gridView_team_chedule_datelist.getLayoutParams();
         // Each row gets 60dp, so 5 rows set a height of 300dp, converted to pixels.
         linearParams.height = Tool.dip2px(activity,rows * 60);  // 当控件尺寸变化时，需要手动设置一下尺寸
         gridView_team_chedule_datelist.setLayoutParams(linearParams);
    	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_teamschedule_left:
			finish();
			break;
			
		case R.id.imageView_team_chedule_last: //上一月
			// tit_month is unpadded, so it parses directly; jumpMonth handles moving below 1.
			int last = Integer.parseInt(tit_month);
			last--;
			jumpMonth(last);
			actList.clear();
			mineAdapter.notifyDataSetChanged();
			// Today's list is fetched again only when the arrows land back on the current month.
			// Otherwise the list stays empty until a marked day is tapped.
			if(tit_month.equals(sys_month) && tit_year.equals(sys_year)){
				getDateActivityList(sysDate);
			}
			break;
			
		case R.id.imageView_team_chedule_next:  //下一月
			int next = Integer.parseInt(tit_month);
			next++;
			jumpMonth(next);
			actList.clear();
			mineAdapter.notifyDataSetChanged();
			if(tit_month.equals(sys_month) && tit_year.equals(sys_year)){
				getDateActivityList(sysDate);
			}
			break;
		}
	}
	
	/**
	 * Takes the month already moved by one. 0 wraps to 12 of the previous year and 13 wraps to 1
	 * of the next year, and anything else is used as the month.
	 */
	private void jumpMonth(int jumpMonth) {
        /**
         * 上一个月，大于1减一,其他赋值12
         */
        if (jumpMonth < 1) {
            tit_month = "12";
            int i = Integer.parseInt(tit_year);
            // The year stays within 1900 to 2099. At a limit the month is reset and the method
            // returns before redrawing, so the calendar and marks stay as they were.
            if(--i < 1900){
            	tit_month = "1";
	            return;
	        }
	        tit_year = String.valueOf(i);
        } else {
            /**
             * 下一个月,小于12加1,其他赋值1
             */
            if (jumpMonth > 12) {
                tit_month = "1";
                int i = Integer.parseInt(tit_year);
                if(++i > 2099){
                	tit_month = "12";
                    return;
                }
                tit_year = String.valueOf(i);
            } else {
                // 传过来的参数就是当前月份
                tit_month = String.valueOf(jumpMonth);
            }
        }
        
        if(tit_month.length() == 1){
        	textView_team_chedule_date.setText("0"+tit_month + "  " + tit_year);
		}else{
			textView_team_chedule_date.setText(tit_month + "  " + tit_year);
		}
        // getweek appends to list, and marks belong to the old month, so both must be cleared
        // before the rebuild.
        list.clear();
        marklist.clear();
        getCalendar(Integer.parseInt(tit_year), Integer.parseInt(tit_month));
        adapter.notifyDataSetChanged();
        // Marks for the new month arrive asynchronously. Until then marklist is empty and every
        // tap takes the no-request branch.
        getMarks();
    }
	
	/**
	 * 获取某月中的活动的坐标
	 */
	
	private void getMarks(){
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("actioncode", "team_activity_marks_of_month");
		dataMap.put("user_guid", loginUserInfo.getUser_guid());
		// Sent unpadded, as tit_year/tit_month hold them.
		dataMap.put("year", tit_year);
		dataMap.put("month", tit_month);
		dataMap.put("team_id", team_id);
		String timeStamp = Tool.getTimeStamp();
		dataMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		dataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		
		VolleyQueue.getInstance(activity).onRequestPost(dataMap, UrlUtil.URL_TEAM,
				getMarksResponseListerner, ErrorListener);
		
	}
	
	/**
	 * 获取月份的有活动的标签回调
	 */
	Response.Listener<JSONObject> getMarksResponseListerner = new Response.Listener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response)
		{
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK())
			{

				try
				{
					
					JSONArray objectArray = rh.getDataJsonArray();
					// Only the first data element is read; its "days" field is a comma-separated
					// string with one entry per day.
					JSONObject object = (JSONObject) objectArray.get(0);
					String days = object.getString("days");
					String []str = days.split(",");
					
					// Cleared again here so that a late response replaces the marks instead of
					// adding to them.
					marklist.clear();
					for(int i = 0; i < str.length; i++){
						marklist.add(str[i]);
					}
					
					adapter.notifyDataSetChanged();
					
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				((BaseActivity) activity).ShowError(rh.getErrorCode(),
						rh.getErrorMessage());
			}
		}		
		
	};
	

}
