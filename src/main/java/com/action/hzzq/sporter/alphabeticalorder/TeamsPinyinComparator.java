/*
 * Orders teams by their sort-letter strings: "#" comes after every other value, and all other
 * values follow String.compareTo. Example: "#" against "B" returns 1, so "B" sorts first, and two
 * "#" values compare equal.
 */
package com.action.hzzq.sporter.alphabeticalorder;

import com.action.hzzq.sporter.greendao.TeamsInfo;

import java.util.Comparator;

/**
 * 按首字母给球队排序，"#"排在最后
 */
public class TeamsPinyinComparator implements Comparator<TeamsInfo> {

	@Override
	public int compare(TeamsInfo o1, TeamsInfo o2) {
		String letter1 = o1.getSortLetters();
		String letter2 = o2.getSortLetters();
		if (letter1.equals(letter2)) {
			return 0;
		} else if (letter1.equals("#")) {
			return 1;
		} else if (letter2.equals("#")) {
			return -1;
		} else {
			return letter1.compareTo(letter2);
		}
	}
}
