/*
 * Orders MpAppHisV records by seqNo, smallest first.
 */
package com.dorlaria.utils;

import com.dorlaria.beans.gen.MpAppHisV;

import java.util.Comparator;

public class SortComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		MpAppHisV hr1 = (MpAppHisV)lhs;
		MpAppHisV hr2 = (MpAppHisV)rhs;
		// The difference gives the order: seqNo 3 against 7 gives -4, so the first record sorts
		// before the second. Any other element type fails the cast.
		return (int) (hr1.seqNo - hr2.seqNo);
	}
}
