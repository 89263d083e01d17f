package com.calnenor.cis.utils;

import com.calnenor.cis.bean.Presenter;

import java.util.Comparator;

/**
 * Orders presenters by their sort key (getNid): keys starting with A–Z first, compared as whole
 * keys, so the rows of one letter stay together; every other key (the # group) after them, in
 * the same way. A null key counts as empty.
 */
public class PinyinComparator implements Comparator<Presenter> {

	@Override
	public int compare(Presenter lhs, Presenter rhs) {
		return compareNid(lhs.getNid(), rhs.getNid());
	}

	/**
	 * The order of two sort keys, shared with AttendeePinyinComparator.
	 */
	static int compareNid(String lhs, String rhs) {
		String a = lhs == null ? "" : lhs.toUpperCase();
		String b = rhs == null ? "" : rhs.toUpperCase();
		// Only ASCII A–Z count as letters after upper-casing; digits, symbols and other scripts
		// fall in the # group.
		boolean aLetter = a.length() > 0 && a.charAt(0) >= 'A' && a.charAt(0) <= 'Z';
		boolean bLetter = b.length() > 0 && b.charAt(0) >= 'A' && b.charAt(0) <= 'Z';
		if (aLetter != bLetter) {
			// Example: "#" against "abc" gives 1. "zhang" against "Abc" compares "ZHANG" with
			// "ABC", so the second comes first.
			return aLetter ? -1 : 1;
		}
		return a.compareTo(b);
	}

}
