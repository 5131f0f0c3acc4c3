/*
 * Plain data holder for one match in a schedule round: the two sides (guid, name, logo), a link,
 * the time and place, and the result as winner and loser guids, a tie flag and two scores. Every
 * value is a String, so times and scores are kept exactly as set, and any parsing is left to
 * whoever reads them. RoundInfo groups these per round. Both classes are Serializable, so a round
 * and its matches can be written together with Java serialization.
 */
package com.action.hzzq.sporter.model;

import java.io.Serializable;

/**
 * 一场比赛：主客队、时间、地点和比分
 */
public class RoundDataInfo implements Serializable {

    /**
     * Match identifier; nothing here checks that it is set or unique.
     */
    private String match_id;
    private String match_home_guid;
    private String match_home_name;
    private String match_home_logo;
    private String match_url;
    private String match_away_guid;
    private String match_away_name;
    private String match_away_logo;
    /**
     * Kept as text, not as a Date, in whatever format the setter was given.
     */
    private String match_time;
    private String match_address;
    /**
     * The result is given by winner and loser guids, which are expected to match one of the home
     * or away guids above; is_tie is a separate string flag, and this class does not keep the
     * three consistent.
     */
    private String winner_guid;
    private String loser_guid;
    private String is_tie;
    /**
     * Scores follow winner and loser, not home and away, so showing them per side means comparing
     * winner_guid with the home and away guids first.
     */
    private String winner_score;
    private String loser_score;

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getMatch_home_guid() {
        return match_home_guid;
    }

    public void setMatch_home_guid(String match_home_guid) {
        this.match_home_guid = match_home_guid;
    }

    public String getMatch_home_name() {
        return match_home_name;
    }

    public void setMatch_home_name(String match_home_name) {
        this.match_home_name = match_home_name;
    }

    public String getMatch_home_logo() {
        return match_home_logo;
    }

    public void setMatch_home_logo(String match_home_logo) {
        this.match_home_logo = match_home_logo;
    }

    public void setMatch_url(String match_url) {
        this.match_url = match_url;
    }

    public String getMatch_away_guid() {
        return match_away_guid;
    }

    public void setMatch_away_guid(String match_away_guid) {
        this.match_away_guid = match_away_guid;
    }

    public String getMatch_away_name() {
        return match_away_name;
    }

    public void setMatch_away_name(String match_away_name) {
        this.match_away_name = match_away_name;
    }

    public String getMatch_away_logo() {
        return match_away_logo;
    }

    public void setMatch_away_logo(String match_away_logo) {
        this.match_away_logo = match_away_logo;
    }

    public String getMatch_time() {
        return match_time;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public String getMatch_address() {
        return match_address;
    }

    public void setMatch_address(String match_address) {
        this.match_address = match_address;
    }

    public String getWinner_guid() {
        return winner_guid;
    }

    public void setWinner_guid(String winner_guid) {
        this.winner_guid = winner_guid;
    }

    public void setLoser_guid(String loser_guid) {
        this.loser_guid = loser_guid;
    }

    public void setIs_tie(String is_tie) {
        this.is_tie = is_tie;
    }

    public String getWinner_score() {
        return winner_score;
    }

    public void setWinner_score(String winner_score) {
        this.winner_score = winner_score;
    }

    public String getLoser_score() {
        return loser_score;
    }

    public void setLoser_score(String loser_score) {
        this.loser_score = loser_score;
    }
}
