/*
 * Orders SortModel items by their sort letters, with "@" before all other values and "#" after
 * them. Any other pair is compared with String.compareTo, so "A" comes before "C".
 */
package com.velbevio.commonbusiness.common;

import com.velbevio.commonbusiness.common.bean.SortModel;

import java.util.Comparator;

/**
 *	按拼音首字母进行排序，'@'为排在前面的代号，'#'为排在后面的代号
 */

public class PinyinCompatator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel lhs, SortModel rhs) {
		// Equal letters are checked first, so "@" against "@" gives 0. A null lhs letter throws
		// here.
		if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
			return 0;
		} else if (lhs.getSortLetters().equals("@")
				|| rhs.getSortLetters().equals("#")) {
			// For example, "@" against "A", or "Z" against "#".
			return -1;
		} else if (lhs.getSortLetters().equals("#")
				|| rhs.getSortLetters().equals("@")) {
			// For example, "#" against "A", or "Z" against "@".
			return 1;
		} else {
			return lhs.getSortLetters().compareTo(rhs.getSortLetters());
		}
	}

}
