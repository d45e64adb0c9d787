/*
 * Orders SqlPriority objects by ascending priority, so lower values sort first; any other argument
 * type fails with ClassCastException.
 */
package com.neusoft.uniflow.engine.persist.sort;

import java.util.Comparator;

public class SqlPriorityComparator implements Comparator {

	java.text.Collator collator = java.text.Collator.getInstance();
	public int compare(Object sql1, Object sql2) {
		int lower1=((SqlPriority) sql1).getPriority();
		int lower2 = ((SqlPriority) sql2).getPriority();
		return lower1 - lower2;
	}

}
