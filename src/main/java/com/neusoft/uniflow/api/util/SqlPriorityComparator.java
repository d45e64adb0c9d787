/*
 * Orders SqlPriority objects by ascending priority: priorities 3 and 1 compare as 2, so 1 sorts
 * first.
 */
package com.neusoft.uniflow.api.util;

import java.text.Collator;
import java.util.Comparator;

public class SqlPriorityComparator implements Comparator {
	Collator collator = Collator.getInstance();
	   public int compare(Object sql1, Object sql2) {
	      int lower1 = ((SqlPriority)sql1).getPriority();

	      int lower2 = ((SqlPriority) sql2).getPriority();

	      return lower1 - lower2;
	   }
}
