/*
 * Binds each RoundDataInfo in the supplied list to a schedule_edit_score_list_item row that shows
 * the match time, address, both teams' logos and names, and a score area. getView reuses rows
 * through a ViewHolder stored as the row's tag. It then chooses the score display from the winner
 * guid. With no winner, both sides show a placeholder in the hint colour. Otherwise the winner's
 * score goes on the side whose guid matches, that side is drawn in white and the other side in the
 * hint colour. The adapter reads the caller's list directly, so changes to that list appear only
 * after notifyDataSetChanged.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class EditScoreScheduleGroupAdapter extends BaseAdapter {
	
	private static final int REMOVE_MODEL = 101;
	
    private Context context;
    private ArrayList<RoundDataInfo> list;
    private Activity activity;
    private int selectItemIndex = -1;
    private boolean selectHome = false;
    private LayoutInflater layoutInflater;
    private String activity_id;
    private Handler handler;
    
    /**
     * Keeps references to the caller's list and context rather than copies; the inflater used by
     * getView is taken from the context here.
     */
    public EditScoreScheduleGroupAdapter(Activity activity,Context context, ArrayList<RoundDataInfo> list, String activity_id, Handler handler) {

        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.activity = activity;
        this.activity_id = activity_id;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The row count follows the shared list's current size, so the list must be non-null
        // before the adapter is attached.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
         // Inflation happens only when there is no recycled row; inflating with parent and false
         // gives the row the parent's layout params without attaching it.
         if (convertView == null) {
        	 holder = new ViewHolder();
             convertView = layoutInflater.inflate(R.layout.schedule_edit_score_list_item, parent, false);
             holder.textView_schedulegroup_item_time = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_time);
             holder.imageView_schedulegroup_item_home = (SimpleDraweeView) convertView.findViewById(R.id.imageView_schedulegroup_item_home);
             holder.imageView_schedulegroup_item_away = (SimpleDraweeView) convertView.findViewById(R.id.imageView_schedulegroup_item_away);
             holder.textView_schedulegroup_item_homename = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_homename);
             holder.textView_schedulegroup_item_awayname = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_awayname);
             holder.textView_schedulegroup_item_home_score = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_home_score);
             holder.textView_schedulegroup_item_away_score = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_away_score);
             holder.imageView_schedulegroup_item_win_icon = (ImageView) convertView.findViewById(R.id.imageView_schedulegroup_item_win_icon);
             holder.linearLayout_schedulegroup_item_score_layout = (LinearLayout) convertView.findViewById(R.id.linearLayout_schedulegroup_item_score_layout);
             holder.textView_schedulegroup_item_address = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_address);
             convertView.setTag(holder);
         } else {
        	 // A recycled row already carries the holder that was set as its tag when it was first
        	 // inflated.
        	 holder = (ViewHolder) convertView.getTag();
         }
         // Every view below is set on each call, and both branches set all colours and the icon,
         // so a recycled row never keeps the previous match's text, colour or icon.
         holder.textView_schedulegroup_item_address.setText(list.get(position).getMatch_address());
         // Every space in the time string becomes a line break, so a value with a date part and a
         // clock part separated by one space is shown on two lines.
         holder.textView_schedulegroup_item_time.setText(list.get(position).getMatch_time().replace(" ", "\n"));
         // Logo strings are parsed as URIs and handed to the Fresco SimpleDraweeView, which loads
         // the image itself.
         holder.imageView_schedulegroup_item_home.setImageURI(Uri.parse(list.get(position).getMatch_home_logo()));
         holder.imageView_schedulegroup_item_away.setImageURI(Uri.parse(list.get(position).getMatch_away_logo()));
         holder.textView_schedulegroup_item_homename.setText(list.get(position).getMatch_home_name());
         holder.textView_schedulegroup_item_awayname.setText(list.get(position).getMatch_away_name());
         // A null or empty winner guid means no result yet. Both scores show the placeholder "暂无",
         // all four texts use the hint colour, and the icon is
         // competitionactivities_lineargraph03.
         if(TextUtils.isEmpty(list.get(position).getWinner_guid())){
           	 holder.linearLayout_schedulegroup_item_score_layout.setVisibility(ViewGroup.VISIBLE);
           	 holder.textView_schedulegroup_item_home_score.setText("暂无");
           	 holder.textView_schedulegroup_item_away_score.setText("暂无");
           	 holder.textView_schedulegroup_item_home_score.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
           	 holder.textView_schedulegroup_item_away_score.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
           	 holder.textView_schedulegroup_item_homename.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
           	 holder.textView_schedulegroup_item_awayname.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
           	 holder.imageView_schedulegroup_item_win_icon.setImageResource(R.drawable.competitionactivities_lineargraph03);
         }else{
         	 // The score layout is made visible in both branches, so a row never stays hidden
         	 // after recycling.
         	 holder.linearLayout_schedulegroup_item_score_layout.setVisibility(ViewGroup.VISIBLE);
           	 // A winner guid equal to the home guid puts the winner score on the home side. Any
           	 // other non-empty guid, including one matching neither team, is drawn as an away win:
           	 // the home side gets the loser score.
           	 if(list.get(position).getWinner_guid().equals(list.get(position).getMatch_home_guid())){
           		 holder.textView_schedulegroup_item_home_score.setText(list.get(position).getWinner_score());
           		 holder.textView_schedulegroup_item_away_score.setText(list.get(position).getLoser_score());
           		 holder.textView_schedulegroup_item_home_score.setTextColor(context.getResources().getColor(R.color.white));
           		 holder.textView_schedulegroup_item_away_score.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
           		 holder.textView_schedulegroup_item_homename.setTextColor(context.getResources().getColor(R.color.white));
           		 holder.textView_schedulegroup_item_awayname.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
           		 // A home win shows competitionactivities_lineargraph02.
           		 holder.imageView_schedulegroup_item_win_icon.setImageResource(R.drawable.competitionactivities_lineargraph02);
           	 }else{
           		 holder.textView_schedulegroup_item_home_score.setText(list.get(position).getLoser_score());
           		 holder.textView_schedulegroup_item_away_score.setText(list.get(position).getWinner_score());
           		 holder.textView_schedulegroup_item_home_score.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
           		 holder.textView_schedulegroup_item_away_score.setTextColor(context.getResources().getColor(R.color.white));
           		 holder.textView_schedulegroup_item_homename.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
           		 holder.textView_schedulegroup_item_awayname.setTextColor(context.getResources().getColor(R.color.white));

           		 // An away win shows competitionactivities_lineargraph01.
           		 holder.imageView_schedulegroup_item_win_icon.setImageResource(R.drawable.competitionactivities_lineargraph01);
           	 }
         }
         
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class ViewHolder{
        public TextView textView_schedulegroup_item_time;
        public SimpleDraweeView imageView_schedulegroup_item_home;
        public SimpleDraweeView imageView_schedulegroup_item_away;
        public TextView textView_schedulegroup_item_homename;
        public TextView textView_schedulegroup_item_awayname;
        public TextView textView_schedulegroup_item_home_score;
        public TextView textView_schedulegroup_item_away_score;
        public ImageView imageView_schedulegroup_item_win_icon;
        public LinearLayout linearLayout_schedulegroup_item_score_layout;
        public TextView textView_schedulegroup_item_address;
    }
}
