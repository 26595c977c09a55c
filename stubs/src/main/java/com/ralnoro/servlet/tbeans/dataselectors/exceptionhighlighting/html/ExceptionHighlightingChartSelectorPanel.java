// Stand-in for the platform's servlet.tbeans.dataselectors.exceptionhighlighting.html (web component library): the panel that sets a chart's exception highlighting, with its clear-rule and select/reset-levels buttons.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelectorPanel;
import com.ralnoro.servlet.tbeans.html.Button;

public class ExceptionHighlightingChartSelectorPanel extends BaseDataSelectorPanel {
	public ExceptionHighlightingChartSelectorPanel() {
		setComponent("EHS_CLEAR_RULE_BUTTON", new BaseButton("clearRuleButton"));
		setComponent("EHS_SELECT_LEVELS_BUTTON", new Button("selectLevelsButton"));
		setComponent("EHS_SELECT_LEVELS_RESET_BUTTON", new Button("resetLevelsButton"));
	}
}
