package com.ralnoro.apps.citation.view.tbeans.html.menubar;

import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.io.PrintWriter;

/**
 * Ties the tabs of a {@link CitationTabsMenu} to the menu's client-side tab selection model: a
 * tab's event handlers first select the tab in the model, and each tab's element is marked with
 * the id of its menu.
 */
class ActiveTabHelper {

    private final CitationTabsMenu _tabsMenu;

    private final TransformInterface _tabEventHandlerTransform = new TransformInterface() {
        public Object transform(Object value) throws TransformException {
            // Non-string or empty handlers are returned unchanged, so a tab without a handler
            // gains none that only selects the tab.
            if (!(value instanceof String) || ((String) value).length() == 0) {
                return value;
            }
            // For example, menu "m1" and handler "go();" give
            // "m1.tabSelectionModel.selectTab(this); go();".
            return _tabsMenu.getId() + ".tabSelectionModel.selectTab(this); " + value;
        }
    };

    ActiveTabHelper(CitationTabsMenu tabsMenu) {
        _tabsMenu = tabsMenu;
    }

    /** @return the transform that makes a tab's event handler select the tab first */
    TransformInterface getTabEventHandlerTransform() {
        return _tabEventHandlerTransform;
    }

    /** Writes the script that marks the tab's element with the id of its menu. */
    void writeJavascript(CitationButton tab, PrintWriter out) {
        out.println("<script type=\"text/javascript\">findDOM(\"" + tab.getId() + "\").tabsMenuId = \""
                    + _tabsMenu.getId() + "\";</script>");
    }
}
