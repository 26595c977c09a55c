package com.ralnoro.report.render.util;

import java.util.List;

/**
 * Small helpers on collections.
 */
public class CollectionUtil
{
    private CollectionUtil()
    {
    }

    /**
     * @return the last element of the list, or null when it is empty.
     */
    public static Object lastElement(List list)
    {
        // A null last element looks the same as an empty list; a null list throws.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
