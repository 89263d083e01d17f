package com.calnenor.cis.utils;

import com.calnenor.cis.bean.Attendee;

import java.util.Comparator;

/**
 * Orders attendees by their sort key (getNid) in the same way as PinyinComparator: A–Z first,
 * the rows of one letter together, the # group last.
 */
public class AttendeePinyinComparator implements Comparator<Attendee> {

	@Override
	public int compare(Attendee lhs, Attendee rhs) {
		// A null key counts as empty, as in compareNid; a null attendee throws.
		return PinyinComparator.compareNid(lhs.getNid(), rhs.getNid());
	}

}
