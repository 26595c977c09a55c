// Stand-in for the platform's dataselectors part: filter text helpers: the line breaks and spaces of HTML and text output,
// and the lines that describe a selection tree.
package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Util {
	public static final String HTML_BREAK = "<br/>", TEXT_SPACE = " ", TEXT_NEWLINE = "\n";

	/** For each test node, a map of "Text" (the filter's text), "Nest" (its depth, 0 here) and "Cond" (the word joining it
	 * to the next, the localized AND). */
	public static List getExpressionInfo(SelectionTree tree, int outputType, Locale locale, boolean fullyQualify) {
		List<Map<String, Object>> l = new ArrayList<>();
		String and = RB.getStringResource("Util.", "Boolean.AND.Label.txt", locale);
		if (and.equals("Util.Boolean.AND.Label.txt")) and = "AND";
		List nodes = tree.getUnderstoodTestNodeList();
		for (Object n : nodes) {
			Object item = ((FilterLogicTestNodeInterface) n).getFilterItem();
			Map<String, Object> m = new HashMap<>();
			m.put("Text", item instanceof DefaultFilterItem ? ((DefaultFilterItem) item).getText() : String.valueOf(item));
			m.put("Nest", 0);
			m.put("Cond", l.size() < nodes.size() - 1 ? and : ""); // the operator joining it to the next filter
			l.add(m);
		}
		return l;
	}
}
