/*
 * Adds a level-identifier attribute to OLAP time-member tree nodes and reports which member counts
 * as selected for one of the two member trees of a time condition. getAttributes extends the
 * parent's attribute list. getEffectiveValues reads the selected member id from the shared time
 * condition form, choosing the field by the condition type and by whether this generator's tree
 * view is the starting-member tree.
 */
package com.ralnoro.apps.citation.view.contentgeneration.filterrank.olap.timebased;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.TimeConditionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.CategoryBasedConditionOptions;
import com.ralnoro.apps.citation.view.tbeans.model.dataitem.AbstractDataItemValueNodeAttributeGenerator;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.Attribute;

import java.util.ArrayList;
import java.util.List;

public class TimeMemberNodeAttributeGenerator extends AbstractDataItemValueNodeAttributeGenerator
{
    /**
     * Attribute name under which getAttributes stores a node's level identifier.
     */
    public static final String ATTRIBUTE_LEVEL_ID = "ATTRIBUTE_LEVEL_ID";
    
    private CategoryBasedConditionOptions _categoryConditionOptions = null;
    
    /**
     * Compared by reference with the options' starting tree view to tell whether this generator
     * serves the start tree or the end tree.
     */
    private TreeView _treeView;

    /**
     * Both arguments are required; a null for either throws IllegalArgumentException before any
     * field is set.
     */
    public TimeMemberNodeAttributeGenerator(CategoryBasedConditionOptions categoryConditionOptions,
        TreeView treeView)
    {
        if (categoryConditionOptions == null)
        {
            throw new IllegalArgumentException
                ("The CategoryBasedConditionOptions parameter must be non-null");
        }
        if (treeView == null)
        {
            throw new IllegalArgumentException("The treeView parameter must be non-null");
        }
        _categoryConditionOptions = categoryConditionOptions;
        _treeView = treeView;
    }

    public List getAttributes(Object node)
    {
        // Non-OLAP nodes get the parent's result back unchanged, which may be null.
        List outList = super.getAttributes(node);
        if (node instanceof DataItemValueHelper.OlapDataItemValueTreeNodeInterface)
        {
            // The parent may return null, so a one-slot list is created to hold the level
            // attribute.
            if (outList == null)
            {
                outList = new ArrayList(1);
            }
            DataItemValueHelper.OlapDataItemValueTreeNodeInterface olapNode =
                (DataItemValueHelper.OlapDataItemValueTreeNodeInterface) node;
            String levelIdentifier = olapNode.getLevelIdentifier();
            Attribute nodeAttribute = new Attribute(ATTRIBUTE_LEVEL_ID, levelIdentifier);
            outList.add(nodeAttribute);
        }
        return outList;
    }

    private static final String[] _EMPTY_STRING_ARRAY = new String[0];

    /**
     * True only when this generator holds the very same TreeView instance that the options return
     * as the starting-member tree; an equal but distinct instance counts as the end tree.
     */
    private boolean _isStartMemberTree()
    {
        // use == since we only care if the references are equal:
        return (_treeView == _categoryConditionOptions.getStartingTimeMemberTreeView());
    }

    /**
     * For relative N periods, the start tree reads the shift-forward member and the other tree the
     * shift-backwards member; for a period range they read the explicit start and end members; any
     * other type, including null, yields null.
     */
    private String _getSelectedMemberIdentifier()
    {
        TimeConditionForm tcForm = _categoryConditionOptions.getTimeConditionForm();
        String conditionType = tcForm.getConditionType();
        if ("CT_RELATIVE_N_PERIODS".equals(conditionType))
        {
            if (_isStartMemberTree())
            {
                return tcForm.getRelativeNPeriodsForm().getShiftForwardFromMemberIdentifier();
            }
            else
            {
                return tcForm.getRelativeNPeriodsForm().getShiftBackwardsFromMemberIdentifier();
            }
        }
        else if ("CT_PERIOD_RANGE".equals(conditionType))
        {
            if (_isStartMemberTree())
            {
                return tcForm.getPeriodRangeForm().getExplicitStartMemberIdentifier();
            }
            else
            {
                return tcForm.getPeriodRangeForm().getExplicitEndMemberIdentifier();
            }
        }
        else
        {
            return null;
        }
    }

    protected String[] getEffectiveValues()
    {
        String selectedMemberId = _getSelectedMemberIdentifier();
        // A null, empty or whitespace-only id gives the shared empty array, so callers see no
        // selection rather than a blank one.
        if (CommonUtils.isEmptyOrWhiteSpace(selectedMemberId))
        {
            return _EMPTY_STRING_ARRAY;
        }
        return new String[] { selectedMemberId };
    }
}
