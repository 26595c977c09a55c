/*
 * Plain holder for an action's link settings, filled through setters and read back through
 * getters; nothing checks that the link type agrees with which of the section id, report URL or
 * web URL is set.
 */
package com.ralnoro.apps.citation.model.rom2.actions;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the link settings of an action: link type, tooltip, target section,
 * report or web URL, and parameters.
 *
 */
public class ActionAbstraction {

    String _tooltip = null;
    String _linkType = null;
    String _sectionId = null;
    String _reportUrl = null;
    String _webUrl = null;
    List   _parameters = null;

    /**
     * Values meant for the link type field, though setLinkType stores any string it is given.
     */
    public static final String LINK_TYPE_ANOTHER_REPORT    = "ANOTHER_REPORT";
    public static final String LINK_TYPE_ANOTHER_SECTION   = "ANOTHER_SECTION";
    public static final String LINK_TYPE_WEB_SITE          = "WEB_SITE";

    public ActionAbstraction() {}


    public String getLinkType() {
        return _linkType;
    }

    public void setLinkType(String linkType) {
        _linkType = linkType;
    }

    public String getReportUrl() {
        return _reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        _reportUrl = reportUrl;
    }

    public String getSectionId() {
        return _sectionId;
    }

    public void setSectionId(String sectionId) {
        _sectionId = sectionId;
    }

    public String getTooltip() {
        return _tooltip;
    }

    public void setTooltip(String tooltip) {
        _tooltip = tooltip;
    }

    public String getWebUrl() {
        return _webUrl;
    }

    public void setWebUrl(String webUrl) {
        _webUrl = webUrl;
    }


    /**
     * Creates the list on first call and keeps it, so the result is never null and callers add
     * parameters straight into the returned list.
     */
    public List getParameters() {
        if(_parameters == null) {
            _parameters = new ArrayList();
        }

        return _parameters;
    }

    /**
     * Reads the field without creating the list, so asking this never allocates one.
     */
    public boolean hasParameters() {
        return !CommonUtils.isEmpty(_parameters);
    }

}
