/*
 * Export selector for report tables that keeps the full panel and extends the inherited help setup
 * so the button runs the HelpUtils launch script built with the value 32.
 */
package com.ralnoro.apps.citation.view.tbeans.html.export;

import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.servlet.tbeans.BaseButton;

public class ExportReportTableSelector extends ExportElementSelector
{
	protected void prepareHelpButton()
	{
		super.prepareHelpButton();

		BaseButton helpButton = (BaseButton) getComponent("SELECTORCONTAINER_HELP_BUTTON");
		if (helpButton != null)
		{
			String helpClickCode = HelpUtils.getLaunchHelpJavascript(getRequest(), 32);
			helpButton.setOnClick(helpClickCode);
		}
	}

}
