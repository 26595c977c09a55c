/*
 * Null and blank tests, plus two text builders: a numbered listing of an array and a
 * resource-based message formatter, which gets its pattern through RB and uses the listing in its
 * error output.
 */
package com.ralnoro.report.models.promptoverride;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

public class CommonUtils {

    /**
     * True for null, empty or whitespace-only text; the short-circuit means s.trim() runs only
     * when s is non-null.
     */
    public static boolean isEmptyOrWhiteSpace(String s) {
        return isEmpty(s) || isEmpty(s.trim());
    }
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
    
    
    /**
     * Treats an array as empty when it is null, has no slots or holds only null elements, so
     * {null, null} gives true.
     */
    public static boolean isEmpty(Object [] objs) {
        if(objs == null) return true;
        int len = objs.length;
        if(len == 0)return true;
        for(int i = 0; i < len; i++) {
            if(objs[i] != null)return false;
        }
        return true;
    }
    /**
     * Puts each element on its own line as indent, zero-based index, ". " and then its text, so
     * {"a","b"} with indent "  " gives "\n  0. a\n  1. b"; if an element's toString throws a
     * RuntimeException, a marker line ends the list.
     */
    public static String toString(Object[] array, String indent) {

        int size;

        if(array == null || (size = array.length) == 0) {
            return "";
        }

        // start to make messages ...
        if(indent == null)indent = "";
        StringBuffer rval = new StringBuffer(80 * size);

        try {
            for(int i = 0;i < size; i++) {
                rval.append("\n")
                    .append(indent)
                    .append(i).append(". ");
                rval.append(array[i]);
            }
        } catch (RuntimeException e) {
            rval.append("\n** UNEXPECTED EXCEPTION in toString() [")
                .append(e)
                .append("]");
        }

        return rval.toString();
    }

    public static String processFormat(String  formatKey, Object arg, Locale locale) {
        Object[] args = new Object[] {arg};
        return processFormat(formatKey, args, locale);
    }

    /**
     * Returns null for a null key; if the pattern lookup or the formatting fails, a note goes to
     * standard output and the key itself is returned.
     */
    public static String processFormat(String  key, Object[] args, Locale locale) {

        if(key == null) return null;

        String rval = key;

        try  {     // --- format method ...
            String         fmt = RB.getStringResource(key);
            MessageFormat format    = new MessageFormat(fmt, locale);
            rval = format.format(args);
        } catch (MissingResourceException e) {
            System.out.println( new StringBuffer().append("Couldn't find format property \"")
                                              .append(key)
                                              .append("\"").toString());
        } catch (RuntimeException e) {
            System.out.println(
                new StringBuffer().append("Unexpected error formatting data with format property \"")
                                  .append  (key)
                                  .append  ("\" error is ")
                                  .append  (e)
                                  .append  ("and data is ")
                                  .append  (toString(args, "    "))
                                  .toString());
        }
        return rval;
    }

}
