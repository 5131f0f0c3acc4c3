/*
 * Holds one activity of a team on a given day: id, name, start time, status title, match day and
 * type, plus home and away team names and scores. All values are strings stored as given, with no
 * parsing or checks, so null only means the value was never set.
 */
package com.action.hzzq.sporter.model;

/**
 * 团队某天的活动
 */
public class MineActivityInfo {
	private String activity_id;
	private String activity_name;
	private String activity_start_time;
	private String activity_status_title;
	/**
	 * match_day and activity_start_time are separate strings; nothing here derives one from the
	 * other, so they can disagree if set inconsistently.
	 */
	private String match_day;
	private String activity_type;
	/**
	 * Scores are strings, so deciding a winner needs numeric parsing; compared as strings, "10"
	 * sorts before "9".
	 */
	private String away_score;
	private String away_team_name;
	private String home_score;
	private String home_team_name;

	public MineActivityInfo() {
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}

	public String getActivity_status_title() {
		return activity_status_title;
	}

	public void setActivity_status_title(String activity_status_title) {
		this.activity_status_title = activity_status_title;
	}

	public String getMatch_day() {
		return match_day;
	}

	public void setMatch_day(String match_day) {
		this.match_day = match_day;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}

	public String getAway_score() {
		return away_score;
	}

	public void setAway_score(String away_score) {
		this.away_score = away_score;
	}

	public String getAway_team_name() {
		return away_team_name;
	}

	public void setAway_team_name(String away_team_name) {
		this.away_team_name = away_team_name;
	}

	public String getHome_score() {
		return home_score;
	}

	public void setHome_score(String home_score) {
		this.home_score = home_score;
	}

	public String getHome_team_name() {
		return home_team_name;
	}

	public void setHome_team_name(String home_team_name) {
		this.home_team_name = home_team_name;
	}
}
