/*
 * Member avatar entry holding a user guid and an avatar address; when Gson serializes it, the
 * avatar is written under the JSON key "logo" instead of the field name.
 */
package com.action.hzzq.sporter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 团队成员头像信息
 */
public class TeamMenbersInfo {
	private String user_guid;// 成员guid
	// 转成JSON后拼入团队成员列表，与服务器的字段名一致
	@SerializedName("logo")
	private String user_logo;// 成员头像

	public TeamMenbersInfo() {
	}

	public String getUser_guid() {
		return user_guid;
	}

	public void setUser_guid(String user_guid) {
		this.user_guid = user_guid;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}
}
