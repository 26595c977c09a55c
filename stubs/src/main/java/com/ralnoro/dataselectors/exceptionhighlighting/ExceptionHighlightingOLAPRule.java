// Stand-in for the platform's dataselectors part: an exception highlighting rule on OLAP data: when it applies at the
// selected levels only, its expression adds "AND (LEVEL('l1') OR LEVEL('l2') ...)".
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingOLAPRule extends ExceptionHighlightingRule implements ExceptionHighlightingOLAPRuleInterface {
	private String applyToSelectedIndex = "0";
	private String[] selectedLevels;

	public void setApplyToSelectedIndex(String index) { applyToSelectedIndex = index; }

	public String getApplyToSelectedIndex() { return applyToSelectedIndex; }

	public String[] getSelectedLevels() { return selectedLevels; }

	public void setSelectedLevels(String[] levels) { selectedLevels = levels; }

	public void setToDefaults() {
		super.setToDefaults();
		applyToSelectedIndex = "0";
		selectedLevels = null;
	}

	public String getExpression() {
		String e = super.getExpression();
		if (!"1".equals(applyToSelectedIndex) || selectedLevels == null || selectedLevels.length == 0) return e;
		StringBuilder b = new StringBuilder("(").append(e).append(") AND (");
		for (int i = 0; i < selectedLevels.length; i++)
			b.append(i > 0 ? " OR " : "").append("LEVEL(").append(literalText(selectedLevels[i])).append(')');
		return b.append(')').toString();
	}

	private static String literalText(String s) {
		return "'" + s.replace("'", "''") + "'";
	}
}
