package com.ralnoro.apps.citation.view.tbeans.html.menubar;

import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.menubar.BaseMenu;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * A class that implements a tabbed MenuBar-like object.
 */
public class CitationTabsMenu extends CitationMenuBar
{

    String _onTabSelected = null;
    String _onTabDeSelected = null;
    CitationButton _activeTab = null;
    ActiveTabHelper _activeTabHelper;


    private String _preTabSelectionFunction = null;
    private String _postTabSelectionFunction = null;

    public CitationTabsMenu()
    {
        this._activeTabHelper = new ActiveTabHelper(this);
    }


    /**
     * Set the currently active tab
     * @param newActiveTab
     */
    public boolean setActiveTab(CitationButton newActiveTab)
    {
        if (newActiveTab == null)
            {
            this._activeTab = null;
            return true;
            }
        else
            {
            List tabList = this.getMenus();
            if (tabList != null)
                {
                Iterator tabIter = tabList.iterator();

                while (tabIter.hasNext())
                    {
                    CitationButton currTab = (CitationButton)tabIter.next();

                    if (currTab == newActiveTab)
                        {
                        this._activeTab = newActiveTab;
                        return true;
                        }
                    }
                }
            }
        return false;
    }


    /**
     * Get the currently active tab
     * @return activeTab The currently active tab
     */
    public CitationButton getActiveTab()
    {
        return this._activeTab;
    }


    /**
     * Sets the JS function that is assigned to the tab selection model's onTabSelected handler.
     * @param onTabSelectedFunctionName The name of the tab selected function
     */
    public void setOnTabSelected(String onTabSelectedFunctionName)
    {
        this._onTabSelected = onTabSelectedFunctionName;
    }


    /**
     * Sets the JS function that is assigned to the tab selection model's onTabDeSelected handler.
     * @param onTabDeSelectedFunctionName The name of the tab deselected function
     */
    public void setOnTabDeSelected(String onTabDeSelectedFunctionName)
    {
        this._onTabDeSelected = onTabDeSelectedFunctionName;
    }


    /**
     * @return the preTabSelectionFunction
     */
    public String getPreTabSelectionFunction()
    {
        return this._preTabSelectionFunction;
    }


    /**
     * @param preTabSelectionFunction the preTabSelectionFunction to set
     */
    public void setPreTabSelectionFunction(String preTabSelectionFunction)
    {
        this._preTabSelectionFunction = preTabSelectionFunction;
    }


    /**
     * @return the postTabSelectionFunction
     */
    public String getPostTabSelectionFunction()
    {
        return this._postTabSelectionFunction;
    }


    /**
     * @param postTabSelectionFunction the postTabSelectionFunction to set
     */
    public void setPostTabSelectionFunction(String postTabSelectionFunction)
    {
        this._postTabSelectionFunction = postTabSelectionFunction;
    }


    /**
     * Override parent class remove operation.  If the tab is the active tab, then
     * we want to remove the reference to it
     *
     * @param tab The tab to be removed
     * @return boolean The return value from the parent remove
     */
    public boolean remove(BaseButton tab)
    {
        // The active tab is cleared after removal so it never points to a tab no longer in the
        // list.
        boolean retval = super.remove(tab);
        if (tab == this.getActiveTab())
            {
            this.setActiveTab(null);
            }
        return retval;
    }


    /**
     * Override parent class to ensure it is a tab that is added
     *
     * @param tab The tab to be added
     */
    public void add(BaseButton tab)
    {
        // Every later cast to CitationButton in this class relies on this check.
        if ((tab instanceof CitationButton) == false)
            {
            throw new IllegalArgumentException("The \"tab\" parameter must be of type CitationButton");
            }
        super.add(tab);
    }


    /**
     * Not supported; tabs must be added as CitationButton instances.
     *
     * @param baseMenu The menu that would be added
     */
    public void add(BaseMenu baseMenu)
    {
        // Blocking this overload keeps non-tab menus out of the list.
        throw new UnsupportedOperationException("This method \"add(BaseMenu)\" is not supported by this class");
    }


    /**
     * Loop thru the set of tabs and establish the appropriate styles.
     */
    public void setTabStyles()
    {
        List tabList = this.getMenus();

        if (tabList != null)
            {
            Iterator tabIter = tabList.iterator();

            while (tabIter.hasNext())
                {
                CitationButton tab = (CitationButton)tabIter.next();

                // Only the tab identical to the active tab gets the selected style; with no active
                // tab every tab gets the unselected style.
                tab.setTabStyle(this.getRequest(), (tab == this.getActiveTab()));
                }
            }
    }


    /**
     * Loop thru the set of tabs and establish the appropriate styles based on a given base style.
     */
    public void setTabStyles(String baseStyle)
    {
        List tabList = this.getMenus();

        if (tabList != null)
            {
            Iterator tabIter = tabList.iterator();

            while (tabIter.hasNext())
                {
                CitationButton tab = (CitationButton)tabIter.next();
                tab.setTabStyle(this.getRequest(), baseStyle, (tab == this.getActiveTab()));
                }
            }
    }


    /**
     * Generate the code for the button(s) and write it to the response stream using the layout template as a guide.
     *
     * @param out  The PrintWriter used to send the HTML markup to the client browser.
     * @throws IOException
     */
    public void write(PrintWriter out) throws IOException
    {
        List tabs = this.getMenus();

        int count = tabs.size();

        // The event handler transform must be set before super.write renders the tabs, or it would
        // not affect their markup.
        for (int i = 0 ; i < count ; i++)
            {
            BaseButton tab = (BaseButton)tabs.get(i);

            if (tab instanceof CitationButton)
                {
                ((CitationButton)tab).setJsEventHandlerTransform(_activeTabHelper.getTabEventHandlerTransform());
                }
            }

        super.write(out);

        for (int i = 0 ; i < count ; i++)
            {
            // per tab js
            CitationButton tab = (CitationButton)tabs.get(i);

            // Per-tab script follows the table so it runs after the tab elements exist.
            this._activeTabHelper.writeJavascript(tab, out);
            }

        StringBuffer js = new StringBuffer(200);
        // The menu id becomes a global JavaScript variable name, so it must be a valid identifier.
        String jsTabsMenu = this.getId();

        js.append(
            "\n<script type=\"text/javascript\">")
            .append("\n\tvar ").append(jsTabsMenu).append(" = new Object();")
            .append("\n\t").append(jsTabsMenu).append(".tabSelectionModel = new cwTabSelectionModel();")
        ;

        String preTabSelectionFunction = this.getPreTabSelectionFunction();

        if (preTabSelectionFunction != null)
            {
            // Pre and post selection hooks are passed as quoted function names, while
            // onTabSelected and onTabDeSelected below are written unquoted as expressions.
            js.append("\n\t").append(jsTabsMenu)
                .append(".tabSelectionModel.preSelectTabFunctionName = \"")
                .append(preTabSelectionFunction).append("\";");
            }

        String postTabSelectionFunction = this.getPostTabSelectionFunction();

        if (postTabSelectionFunction != null)
            {
            js.append("\n\t").append(jsTabsMenu)
                .append(".tabSelectionModel.postSelectTabFunctionName = \"")
                .append(postTabSelectionFunction).append("\";");
            }

        if (this._onTabSelected != null)
            {
            js.append("\n\t").append(jsTabsMenu)
                .append(".tabSelectionModel.onTabSelected = ").append(this._onTabSelected).append(";");
            }

        if (this._onTabDeSelected != null)
            {
            js.append("\n\t").append(jsTabsMenu)
                .append(".tabSelectionModel.onTabDeSelected = ").append(this._onTabDeSelected).append(";");
            }

        CitationButton activeTab = this.getActiveTab();

        // activeTab has been set
        if (activeTab != null)
            {
            js.append("\n\t").append(jsTabsMenu).append(".tabSelectionModel.activeTab = ")
                .append("findDOM(\"").append(activeTab.getId()).append("\");");
            }

        js.append("\n</script>");
        out.println(js);
    }

}
