package com.ralnoro.apps.citation.model.rom2.usagerole;

import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;

import java.util.Arrays;

/**
 * The rules a visual element puts on how its data items may be spread over its roles.  The
 * roles come from a role provider: the element itself, or a request to change it that has not
 * been applied yet.  Subclasses add the rules of their element kind.
 */
public abstract class AbstractVisualElementRoleAssignmentRules
{
    private final CitationVisualElement _visualElement;
    private final DataItemBeanRoleProvider _roleProvider;

    protected AbstractVisualElementRoleAssignmentRules(CitationVisualElement visualElement, DataItemBeanRoleProvider roleProvider)
    {
        _visualElement = visualElement;
        _roleProvider = roleProvider;
    }

    protected CitationVisualElement getVisualElement()
    {
        return _visualElement;
    }

    protected DataItemBeanRoleProvider getRoleProvider()
    {
        return _roleProvider;
    }

    /** The element's result set items grouped by the roles the provider gives them. */
    public RoleAssignments getRoleAssignments()
    {
        // Built anew on every call from the element's current items. Items the provider gives no
        // role are left out.
        return new RoleAssignments(Arrays.asList(_visualElement.getResultSetDataItems()), _roleProvider);
    }

    /** Whether the element's current items, in the provider's roles, follow the rules. */
    public boolean isValid()
    {
        // Rechecked from the current items each time; no result is kept.
        return isValidAssignments(getRoleAssignments());
    }

    /** The rules common to every element: there must be assignments to check. */
    protected boolean isValidAssignments(RoleAssignments roleAssignments)
    {
        // The base rule only rejects null. Subclasses should combine their checks with this one.
        return roleAssignments != null;
    }
}
