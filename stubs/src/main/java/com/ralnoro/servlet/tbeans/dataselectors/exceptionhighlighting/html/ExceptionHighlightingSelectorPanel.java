// Stand-in for the platform's servlet.tbeans.dataselectors.exceptionhighlighting.html (web component library): the panel that sets a table's exception highlighting.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelectorPanel;

public class ExceptionHighlightingSelectorPanel extends BaseDataSelectorPanel {
}
