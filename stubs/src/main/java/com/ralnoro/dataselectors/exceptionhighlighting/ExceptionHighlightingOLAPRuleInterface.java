// Stand-in for the platform's dataselectors part: an exception highlighting rule on OLAP data, which may apply only at
// chosen levels.
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingOLAPRuleInterface extends ExceptionHighlightingRuleInterface {
	/** "1" when the rule applies at the selected levels only, "0" when at all levels. */
	void setApplyToSelectedIndex(String index);

	String[] getSelectedLevels();

	void setSelectedLevels(String[] levels);
}
