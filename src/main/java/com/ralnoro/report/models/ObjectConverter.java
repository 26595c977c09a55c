/*
 * Static helpers that turn model values into an array or a string. Each returns null when the
 * argument is not the expected type, including a null argument, because instanceof is false for
 * null.
 */
package com.ralnoro.report.models;

import com.ralnoro.measures.Distance;

import java.util.Date;
import java.util.List;

/**
 * This class provides conversion routines for some of the objects in the POJO
 * model
 */
public class ObjectConverter
{
    /**
     * Private, so the class is used only through its static methods.
     */
    private ObjectConverter()
    {
        // not called
    }

    public static Object[] listToArray(Object list)
    {
        if (list instanceof List)
        {
            List l = (List) list;
            // toArray gives a new Object array holding the list's elements in order.
            return l.toArray();
        }
        return null;
    }
    
    public static String distanceToString(Object distance)
    {
    	if (distance instanceof Distance) {
    		Distance dist = (Distance) distance;
    		return dist.toString();
    	}
    	return null;
    }
    
    public static String dateToString(Object date)
    {
    	if (date instanceof Date) {
    		Date d = (Date)date;
    		return d.toString();
    	}
    	return null;
    }
    
    public static String propertiesToString(Object properties){
    	if (properties instanceof java.util.Properties) {
    		java.util.Properties props = (java.util.Properties) properties;
    		return props.toString();
    	}
    	return null;
    }
}
