// Stand-in for the platform's servlet.tbeans.dataselectors.exceptionhighlighting.html (web component library): the data selector that sets a table's exception highlighting.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector;

public class ExceptionHighlightingSelector extends BaseDataSelector {
	public ExceptionHighlightingSelector() { super(new ExceptionHighlightingSelectorPanel()); }
}
