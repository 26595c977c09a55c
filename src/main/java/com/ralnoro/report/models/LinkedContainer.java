/*
 * A container that owns at most one crumbtrail and one display filter and keeps their parent links
 * consistent. Each setter detaches the old child, unlinking it from any other container that still
 * claims it, then points the new child's parent at this container. getChildren adds only the
 * display filter after the inherited children.
 */
package com.ralnoro.report.models;

import java.util.List;

public class LinkedContainer extends Container
{
    public Crumbtrail getCrumbtrail()
    {
        return _crumbtrail;
    }

    public void setCrumbtrail(Crumbtrail crumbtrail)
    {
        // Make sure to clean up parent reference fields on old and new
        // Crumbtrail.
        if (_crumbtrail != null)
        {
            // If the old crumbtrail's parent is some other container, that container's field is
            // cleared through its own setter, and that parent must be a LinkedContainer or the
            // cast fails. The parent is nulled first, so that nested call finds a null parent and
            // skips this branch.
            if (_crumbtrail.getParent() != this && _crumbtrail.getParent() != null)
            {
                LinkedContainer linkedContainer = (LinkedContainer) _crumbtrail
                        .getParent();
                _crumbtrail.setParent(null);
                linkedContainer.setCrumbtrail(null);
            }
            _crumbtrail.setParent(null);
        }
        _crumbtrail = crumbtrail;
        // Passing null leaves this container with no crumbtrail.
        if (_crumbtrail != null)
        {
            _crumbtrail.setParent(this);
        }
    }

    public DisplayFilter getDisplayFilter()
    {
        return _displayFilter;
    }

    public void setDisplayFilter(DisplayFilter displayFilter)
    {
        // Make sure to clean up parent reference fields on old and new
        // DisplayFilter.
        if (_displayFilter != null)
        {
            if (_displayFilter.getParent() != this && _displayFilter.getParent() != null)
            {
                LinkedContainer linkedContainer = (LinkedContainer) _displayFilter
                        .getParent();
                _displayFilter.setParent(null);
                linkedContainer.setDisplayFilter(null);
            }
            _displayFilter.setParent(null);
        }
        _displayFilter = displayFilter;
        if (_displayFilter != null)
        {
            _displayFilter.setParent(this);
        }
    }

    public List getChildren()
    {
    	List children = super.getChildren();
    	appendToList(children, _displayFilter);
    	return children; 
    }

    private Crumbtrail _crumbtrail;
    private DisplayFilter _displayFilter;
}
