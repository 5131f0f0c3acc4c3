/*
 * Holds one schedule group: its id, its name and its rounds as RoundInfo objects. The rounds list
 * starts empty rather than null and stays so unless setRound_data replaces it. Serializable lets a
 * group travel as one object only while RoundInfo is serializable too.
 */
package com.action.hzzq.sporter.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 赛程分组：分组编号、名称和各轮次
 */
public class MatchGroupInfo implements Serializable {

    private String group_id;
    private String group_name;
    private ArrayList<RoundInfo> round_data = new ArrayList<RoundInfo>();

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public ArrayList<RoundInfo> getRound_data() {
        return round_data;
    }

    public void setRound_data(ArrayList<RoundInfo> round_data) {
        this.round_data = round_data;
    }
}
