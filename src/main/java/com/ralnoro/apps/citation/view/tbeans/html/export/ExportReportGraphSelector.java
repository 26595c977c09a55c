/*
 * Export selector for report graphs. Its constructor hides the panel's columns, options and rows
 * sections through template dictionary entries. Its help button, after the inherited label and
 * access key setup, runs the launch script built by HelpUtils with the value 31.
 */
package com.ralnoro.apps.citation.view.tbeans.html.export;

import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelectorPanel;

import java.util.HashMap;

public class ExportReportGraphSelector extends ExportElementSelector
{
    public ExportReportGraphSelector()
    {
        ExportSelectorPanel mainPanel = (ExportSelectorPanel)getDataSelectorPanel();
        HashMap map= new HashMap();
        map.put("EXPORTSELECTOR_COLUMNS_DISPLAY_STYLE", "display:none;");
        map.put("EXPORTSELECTOR_OPTIONS_DISPLAY_STYLE", "display:none;");
        map.put("EXPORTSELECTOR_ROWS_DISPLAY_STYLE", "display:none;");
        mainPanel.setTemplateDictionary(map);
    }

    protected void prepareHelpButton()
    {
        // Runs first so the label and access key are set before the click code is added.
        super.prepareHelpButton();
        
        BaseButton helpButton = (BaseButton)getComponent("SELECTORCONTAINER_HELP_BUTTON");
        if(helpButton != null)
        {
            String helpClickCode = HelpUtils.getLaunchHelpJavascript(getRequest(), 31);
            helpButton.setOnClick(helpClickCode);
        }
    }

}
