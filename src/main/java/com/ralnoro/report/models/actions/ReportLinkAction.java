package com.ralnoro.report.models.actions;

import java.util.List;

/**
 * This class is used to generate a link to another report.
 */
public class ReportLinkAction
    extends AbstractAction
{
    /**
     * Construct a ReportLinkAction.
     */
    public ReportLinkAction()
    {
        super();
    }

    /**
     * Construct a ReportLinkAction with the URL
     * contained within the URLValue object.
     *
     * @param urlLink Design time set of URL data
     */
    public ReportLinkAction(URLValue urlLink)
    {
        super();
        setURL(urlLink);
    }

    /**
     * Construct a ReportLinkAction with an Web application URL
     * contained within the WebApplicationURL object.
     *
     * @param webApplicationUrl The Web application URL
     */
    public ReportLinkAction(WebApplicationURL webApplicationUrl)
    {
        super();
        setWebApplicationURL (webApplicationUrl);
    }

    /**
     * Set the URLValue which contains the URL which will
     * be associated with this Action linkage.
     */
    public void setURL(URLValue value)
    {
        // A URL held by another link action is cleared there first, then the new URL is parented
        // to this action.
        if (_url != null)
        {
            if (_url.getParent() != this && _url.getParent() != null)
            {
                ReportLinkAction oldParent;
                
                oldParent = (ReportLinkAction)_url.getParent();
                _url.setParent(null);
                oldParent.setURL(null);
            }
            _url.setParent(null);
        }
        _url = value;
        if (_url != null)
           _url.setParent(this);
    }

    /**
     * Return the URLValue set this Action.
     */
    public URLValue getURL()
    {
        return _url;
    }

    /**
     * Set the Web Application URL of this Action.
     */
    public void setWebApplicationURL(WebApplicationURL wA)
    {
        // The old Web application URL is detached before the new one is stored and parented here.
        if (_webApplicationUrl != null)
        {
            if (_webApplicationUrl.getParent() != this && _webApplicationUrl.getParent() != null)
            {
                ReportLinkAction oldParent;
                
                oldParent = (ReportLinkAction)_webApplicationUrl.getParent();
                _webApplicationUrl.setParent(null);
                oldParent.setWebApplicationURL(null);
            }
            _webApplicationUrl.setParent(null);
        }
        _webApplicationUrl = wA;
        if (_webApplicationUrl != null)
           _webApplicationUrl.setParent(this);
    }

    /**
     * Return the Web Application URL set this Action.
     */
    public WebApplicationURL getWebApplicationURL()
    {
        return _webApplicationUrl;
    }

    /** 
     * Set the SectionLinkAction, which is used to
     * identify the section to be shown.
     * 
     * @param oSLA SectionLinkAction object that represents the 
     *        section to be shown.
     */
    public void setSectionLinkAction(SectionLinkAction oSLA)
    {
        // A nested SectionLinkAction held by another link action is cleared there first.
        if (_sectionLinkAction != null)
        {
            if (_sectionLinkAction.getParent() != this && _sectionLinkAction.getParent() != null)
            {
                ReportLinkAction oldParent;
                
                oldParent = (ReportLinkAction)_sectionLinkAction.getParent();
                _sectionLinkAction.setParent(null);
                oldParent.setSectionLinkAction(null);
            }
            _sectionLinkAction.setParent(null);
        }
        _sectionLinkAction = oSLA;
        if (_sectionLinkAction != null)
           _sectionLinkAction.setParent(this);
    }

    /**
     * Return the SectionLinkAction object which contains
     * a reference to the requested Section.
     */
    public SectionLinkAction getSectionLinkAction()
    {
        return _sectionLinkAction;
    }

    /**
     * Return a List of the child ReportElements of this
     * ReportLinkAction: the SectionLinkAction and the URL.
     */
    public List getChildren()
    {
        List children;
        
        children = super.getChildren();
        // Child order is the section link, then the URL; the Web application URL is not listed.
        appendToList(children, _sectionLinkAction);
        appendToList(children, _url);        
        return children;
    }

    /** The URL to be linked to.*/
    private URLValue _url;

    /** The WebApplicationURL to be linked to.*/
    private WebApplicationURL _webApplicationUrl;

    /** The SectionLinkAction identifying the destination section. */
    private SectionLinkAction _sectionLinkAction;
}
