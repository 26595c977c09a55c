// Stand-in for the platform's servlet.tbeans.dataselectors.dataitems.html (web component library): the panel that picks data items from a tree.
package com.ralnoro.servlet.tbeans.dataselectors.dataitems.html;

import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelectorPanel;

public class SingleTreeDataItemSelectorPanel extends BaseDataSelectorPanel {
}
