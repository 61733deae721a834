/*
 * Maps each first-level GB2312 Chinese character to the lowercase first letter of its pinyin. It
 * encodes the character and finds which range of a sorted bound table the resulting code falls in.
 * Other characters pass through unchanged, and IsAllLetter accepts ASCII letters only.
 */
package com.zenviRen;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。按GB2312区位码查一级汉字(16区到55区，按拼音排序)的声母分界表。
 */
public class PinyinConv {

	// 各首字母第一个汉字的区位码：啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝，5590为一级汉字之后
	private static final int[] SecPosValue = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * Letter i covers codes from SecPosValue[i] up to but not including SecPosValue[i+1], so
	 * SecPosValue must keep exactly one more entry than this array.
	 */
	private static final char[] FirstLetter = { 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			'w', 'x', 'y', 'z' };

	/**
	 * 非空且全为英文字母
	 */
	public static boolean IsAllLetter(String s) {
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')))
				return false;
		}
		return true;
	}

	/**
	 * 每个一级汉字换成拼音首字母(小写)，其他字符照原样保留
	 */
	public static String getFirstLetter(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			sb.append(getFirstLetter(s.charAt(i)));
		}
		return sb.toString();
	}

	private static char getFirstLetter(char c) {
		// ASCII characters pass through without encoding.
		if (c < 0x80)
			return c;
		byte[] b;
		try {
			b = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		if (b.length != 2)
			return c;
		// Each GB2312 byte is 0xA0 plus the zone or position number. Bytes 0xB0 0xA1 give
		// (176-160)*100 + (161-160) = 1601, the first bound, so 'a'.
		int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
		for (int i = 0; i < FirstLetter.length; i++) {
			if (code >= SecPosValue[i] && code < SecPosValue[i + 1])
				return FirstLetter[i];
		}
		// Codes below the first bound, at or above the last one, or from a character that does not
		// encode to two bytes come back unchanged.
		return c;
	}
}
