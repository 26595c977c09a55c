package com.ralnoro.apps.citation.model.rom2.usagerole;

/**
 * A role a data item plays in a visual element (e.g. the rows or the columns of a table).
 * Roles are compared by identity; each element kind declares its own.
 */
public class UsageRole
{
    /**
     * equals and hashCode are not overridden, so only the same instance matches in maps and lists.
     */
    private final String _name;

    public UsageRole()
    {
        this(null);
    }

    public UsageRole(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public String toString()
    {
        // An unnamed role prints as Object's default string.
        return (_name == null) ? super.toString() : "UsageRole[" + _name + "]";
    }
}
