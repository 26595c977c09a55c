// Stand-in for the platform's nls part: compares strings by the rules of a locale.
package com.ralnoro.nls.collator;

import java.util.Comparator;

public interface SASStringComparator extends Comparator {
	int compare(String a, String b);
}
