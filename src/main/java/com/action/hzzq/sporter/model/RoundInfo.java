/*
 * Groups the matches of one schedule round under its round label; the list starts empty and is
 * never null.
 */
package com.action.hzzq.sporter.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 赛程轮次：轮次名称和本轮的比赛
 */
public class RoundInfo implements Serializable {

    private String round;
    private ArrayList<RoundDataInfo> list = new ArrayList<RoundDataInfo>();

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    /**
     * Returns the live list rather than a copy, and there is no setter, so callers add matches by
     * mutating this list.
     */
    public ArrayList<RoundDataInfo> getList() {
        return list;
    }
}
