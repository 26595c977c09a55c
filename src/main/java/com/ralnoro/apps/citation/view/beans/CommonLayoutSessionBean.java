package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * This class represents the 'session-backed' javabean for the values which
 * control some of the layout in common report controls.
 */
public final class CommonLayoutSessionBean implements Serializable
{
    /**
     * Attribute name for this bean as used for session Map access.
     */
    public static final String LAYOUT_BEAN = "commonLayoutSessionBean";
    
    // NOTE: In order for the attributes of this bean to succeed in being
    // serialized in the session, the classes of any objects stored as
    // attributes here must also implement Serializable.

    //////////////////////////////////////////////////////////////////////////
    // Class serialization support
    ////
    static final long serialVersionUID = 420L;

    //////////////////////////////////////////////////////////////////////////
    // Instance Attributes
    ////
    private boolean _taskPanelOpen = true;
    /**
     * All panes start open, and a new session shows them expanded.
     */
    private boolean _dataItemsPaneOpen = true;
    private boolean _groupBreaksPaneOpen = true;
    private boolean _sectionPaneOpen = true;
    
    //////////////////////////////////////////////////////////////////////////
    // Constructors
    ////
    /**
     * Public default constructor
     */
    public CommonLayoutSessionBean()
    {
        // defaults are set explicitly for clarity and maintenance
        // in the event that the data field defaults change (which would render
        // this overt initialization irrelevant)
        _taskPanelOpen = true;
    }

    //////////////////////////////////////////////////////////////////////////
    // Static methods
    ////

    /**
     * Returns the instantiated (assumed) <code>CommonLayoutSessionBean</code>
     * form bean object for the current session.
     * 
     * @param request
     *            The servlet request we are processing.
     * 
     * @return the layout session bean object
     * 
     * @exception CitationException
     *                if the session-backed bean was not set for some reason
     */
    public static CommonLayoutSessionBean getCommonLayoutSessionBean(HttpServletRequest request)
        throws CitationException
    {
        // A session is created if none exists, and the bean must already be stored under
        // LAYOUT_BEAN; this method never creates it.
        CommonLayoutSessionBean clsb = (CommonLayoutSessionBean) request.getSession().getAttribute(LAYOUT_BEAN);

        if (null == clsb) {
            throw new CitationException(L10N.getThreadL10N().getString("wrs.error.useBean.not.set.txt"));
        }

        return clsb;
    }

    //////////////////////////////////////////////////////////////////////////
    // Instance Attribute Accessors
    ////

    /**
     * Returns the open/closed state of the overall task panel, which is to be
     * initialized in a open state at application startup.
     * 
     * @return True if the taskpanel is in an open state, which is the initial
     *         condition.
     */
    public boolean isTaskPanelOpen()
    {
        return _taskPanelOpen;
    }

    /**
     * Sets the open/closed state of the overall task panel.
     * 
     * @param taskPanelOpen
     *            True if the task panel is taller than just the border row.
     */
    public void setTaskPanelOpen(boolean taskPanelOpen)
    {
        _taskPanelOpen = taskPanelOpen;
    }

    /**
     * Toggles the current task panel state (from open to closed and vice versa)
     * in a thread-safe manner.
     */
    public synchronized void toggleTaskPanelOpen()
    {
        // Toggles are synchronized so that concurrent requests in one session cannot both read the
        // same state and lose a flip. The plain setters and getters are not synchronized.
        setTaskPanelOpen(!isTaskPanelOpen());
    }    
    
    /**
     * Returns the open/closed state of the data items pane task panel, which is
     * to be initialized in a open state at application startup.
     * 
     * @return True if the pane is in an open state, which is the initial
     *         condition.
     */
    public boolean isDataItemsPaneOpen()
    {
        return _dataItemsPaneOpen;
    }

    /**
     * Sets the open/closed state of the data items pane section task panel.
     * 
     * @param itemsPaneOpen
     *            True if the data items pane is taller than just the border row.
     */
    public void setDataItemsPaneOpen(boolean itemsPaneOpen)
    {
        _dataItemsPaneOpen = itemsPaneOpen;
    }

    /**
     * Toggles the current data items pane state (from open to closed and vice
     * versa) in a thread-safe manner.
     */
    public synchronized void toggleDataItemsPaneOpen()
    {
        setDataItemsPaneOpen(!isDataItemsPaneOpen());
    }

    /**
     * Returns the open/closed state of the group breaks pane, which is to be
     * initialized in a open state at application startup.
     * 
     * @return True if the pane is in an open state, which is the initial
     *         condition.
     */
    public boolean isGroupBreaksPaneOpen()
    {
        return _groupBreaksPaneOpen;
    }

    /**
     * Sets the open/closed state of the group breaks pane.
     * 
     * @param breaksPaneOpen
     *            True if the group breaks pane is taller than just the border
     *            row.
     */
    public void setGroupBreaksPaneOpen(boolean breaksPaneOpen)
    {
        _groupBreaksPaneOpen = breaksPaneOpen;
    }

    /**
     * Toggles the current group breaks pane state (from open to closed and vice
     * versa) in a thread-safe manner.
     */
    public synchronized void toggleGroupBreaksPaneOpen()
    {
        setGroupBreaksPaneOpen(!isGroupBreaksPaneOpen());
    }

    public boolean isSectionPaneOpen()
    {
        return _sectionPaneOpen;
    }

    public void setSectionPaneOpen(boolean sectionPaneOpen)
    {
        _sectionPaneOpen = sectionPaneOpen;
    }

    public synchronized void toggleSectionPaneOpen()
    {
        setSectionPaneOpen(!isSectionPaneOpen());
    }

    //////////////////////////////////////////////////////////////////////////
    // Methods Implementing the public java.lang.Object interface
    ////

    /**
     * Returns a string representation of this object including its content.
     * 
     * @return An ordered list of this object's properties and values, one per
     *         line.
     */
    public String toString()
    {
        // Only the task panel state is written, under the label "command"; the three pane flags
        // are left out of the dump.
        StringBuffer outStr = new StringBuffer(getClass().getName() +" Content dump: \n");

        outStr.append("command = " + _taskPanelOpen +"\n");

        return outStr.toString();
    }
 }
