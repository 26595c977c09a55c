// Stand-in for the platform's servlet.tbeans.dataselectors.sort.html (web component library): the panel that sets the sort order of data items.
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelectorPanel;

public class SortSelectorPanel extends BaseDataSelectorPanel {
}
