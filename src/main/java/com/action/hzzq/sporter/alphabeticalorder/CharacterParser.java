/*
 * Turns Chinese text into a pinyin string, used to build sort keys for team names. A single
 * eagerly created instance holds a pinyin4j output format that the private constructor configures
 * once. getSelling then maps each character through PinyinHelper with that format.
 */
package com.action.hzzq.sporter.alphabeticalorder;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于团队名排序
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Output is lowercase with no tone marks, and ü is written as v, so the pinyin parts are
		// plain ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把一句话转为拼音，非汉字原样保留
	 */
	public String getSelling(String chinese) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			char c = chinese.charAt(i);
			String[] pinyin = null;
			try {
				// Example: for "A队", 'A' has no pinyin and is kept as it is, while 队 becomes
				// "dui", giving "Adui". For a character with several readings only the first array
				// entry is used. Empty input returns "".
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The exception is only printed. pinyin stays null and the character is appended
				// unchanged.
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
