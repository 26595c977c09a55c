package com.ralnoro.report.models.actions;

import java.util.List;

/**
 * This class represents a link to a section. The section is identified
 * by a SectionNameValue, a ByGroupValue and an optional nested
 * SectionLinkAction.
 */
public class SectionLinkAction
    extends AbstractAction
{
    /**
     * Construct a SectionLinkAction object.
     */
    public SectionLinkAction()
    {
        super();
    }

    /**
     * Construct a SectionLinkAction object and define the
     * SectionNameValue object within it.
     * @param sectionNameV SectionNameValue object defining the
     * section to be shown.
     */
    public SectionLinkAction(SectionNameValue sectionNameV)
    {
        super();
        setSectionName (sectionNameV);
    }

    /**
     * Set the SectionNameValue object, which contains the name of
     * the section to be shown.
     */
    public void setSectionName(SectionNameValue value)
    {
        // A section name held by another SectionLinkAction is cleared there first, then the new
        // one is parented here.
        if (_sectionName != null)
        {
            if (_sectionName.getParent() != this && _sectionName.getParent() != null)
            {
                SectionLinkAction oldParent;
                
                oldParent = (SectionLinkAction)_sectionName.getParent();
                _sectionName.setParent(null);
                oldParent.setSectionName(null);
            }
            _sectionName.setParent(null);
        }
        _sectionName = value;
        if (_sectionName != null)
           _sectionName.setParent(this);
    }

    /**
     * Return the SectionNameValue object, which contains the name of
     * the section.
     */
    public SectionNameValue getSectionName()
    {
        return _sectionName;
    }

    /**
     * Set the ByGroupValue of this SectionLinkAction.
     */
    public void setByGroupValue(ByGroupValue value)
    {
        // The old by group value is detached before the new one is stored and parented here.
        if (_byGroupValue != null)
        {
            if (_byGroupValue.getParent() != this)
            {
                SectionLinkAction oldParent;

                oldParent = (SectionLinkAction)_byGroupValue.getParent();
                oldParent.setByGroupValue(null);
                _byGroupValue.setParent(null);
            }
            _byGroupValue.setParent(null);
        }
        _byGroupValue = value;
        if (_byGroupValue != null)
           _byGroupValue.setParent(this);
    }

    /**
     * Return the ByGroupValue of this SectionLinkAction.
     */
    public ByGroupValue getByGroupValue()
    {
        return _byGroupValue;
    }

    /**
     * Set the nested SectionLinkAction of this object.
     *
     * @param oSLA the nested SectionLinkAction.
     */
    public void setSectionLinkAction(SectionLinkAction oSLA)
    {
        // The nested link is detached from any other holder before the new one is stored and
        // parented here.
        if (_sectionLinkAction != null)
        {
            if (_sectionLinkAction.getParent() != this)
            {
                SectionLinkAction oldParent;
                
                oldParent = (SectionLinkAction)_sectionLinkAction.getParent();
                oldParent.setSectionLinkAction(null);
                _sectionLinkAction.setParent(null);
            }
            _sectionLinkAction.setParent(null);
        }
        _sectionLinkAction = oSLA;
        if (_sectionLinkAction != null)
           _sectionLinkAction.setParent(this);
    }

    /**
     * Return the nested SectionLinkAction object.
     */
    public SectionLinkAction getSectionLinkAction()
    {
        return _sectionLinkAction;
    }

    /**
     * Return a List of all child ReportElements of this object.
     */
    public List getChildren()
    {
        List children;
        
        children = super.getChildren();
        // Child order is the by group value, the nested link, then the section name, after the
        // inherited parameters.
        appendToList(children, _byGroupValue);
        appendToList(children, _sectionLinkAction);
        appendToList(children, _sectionName);
        return children;
    }

    /** The By group value identifying the destination section. */
    private ByGroupValue _byGroupValue;

    /** The name of the destination section. */
    private SectionNameValue _sectionName;

    /** The nested SectionLinkAction. */
    private SectionLinkAction _sectionLinkAction;
}
