package com.action.hzzq.sporter.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.action.hzzq.sporter.alphabeticalorder.TeamsPinyinComparator;
import com.action.hzzq.sporter.greendao.TeamsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 球队按首字母排序（"#"在最后），索引字母对应该字母的第一项 */
@RunWith(RobolectricTestRunner.class)
public class TeamsListAdapterTest {

    private static TeamsInfo team(String name, String letter) {
        TeamsInfo t = new TeamsInfo(name);
        t.setTeam_name(name);
        t.setSortLetters(letter);
        return t;
    }

    @Test
    public void sortsByLetterWithHashLastAndFindsFirstOfEachLetter() {
        List<TeamsInfo> list = new ArrayList<TeamsInfo>();
        list.add(team("9号公园队", "#"));
        list.add(team("雄鹰", "X"));
        list.add(team("北斗", "B"));
        list.add(team("白马", "B"));
        list.add(team("阿里", "A"));
        Collections.sort(list, new TeamsPinyinComparator());

        StringBuilder letters = new StringBuilder();
        for (TeamsInfo t : list) {
            letters.append(t.getSortLetters());
        }
        assertEquals("ABBX#", letters.toString());

        TeamsListAdapter adapter = new TeamsListAdapter(Robolectric.setupActivity(Activity.class), list);
        assertEquals(1, adapter.getPositionForSection('B'));
        assertEquals(3, adapter.getPositionForSection('X'));
        assertEquals(4, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('C'));
    }
}
