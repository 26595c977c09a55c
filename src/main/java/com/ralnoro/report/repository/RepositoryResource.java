/*
 * Looks up strings and ints in resource bundles through RBBase, with a shared default bundle
 * created when the class loads. Static lookups use that default bundle and turn a missing key into
 * the empty string. Instance getString tries this bundle first and falls back to the default. Int
 * lookups parse that string and return a caller-chosen value when parsing fails, and the message
 * methods pass the looked-up pattern to MessageFormat.
 */
package com.ralnoro.report.repository;

import com.ralnoro.util.RBBase;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class that allows easy access to resource bundle.
 * See RBBase class for base implementation of how bundles are retrieved and
 * instantiated.
 *
 */

public class RepositoryResource extends RBBase
{
    private static RepositoryResource defaultBundle = new RepositoryResource();
    /**
     * new String() gives a distinct empty-string instance, which is returned for every missing
     * key.
     */
    private static final String EMPTY_STR = new String();
    
    protected RepositoryResource()
    {
    }
    
    public RepositoryResource( String source )
    {
        super( source );
    }
    
    public RepositoryResource( String source, Locale locale )
    {
        super( source );
        _getResources( locale );
    }
    
    /**
     * The key is the two parts concatenated, so "Foo" + ".title" looks up "Foo.title". Unlike the
     * one-argument form, this neither catches exceptions nor logs a missing key.
     */
    public static String getStringResource( String classKey, String subKey )
    {
        String result =
            defaultBundle._getStringResource( classKey + subKey );
        if (result == null)
        {
            result = EMPTY_STR;
        }
        return result;
    }
    
    /**
     * MissingResourceException is swallowed silently and other exceptions print a stack trace. In
     * both cases a null result becomes the empty string and is reported on stderr.
     */
    public static String getStringResource( String key )
    {
        String result = null;
        try {
            result = defaultBundle._getStringResource( key );
        }
        catch (MissingResourceException e) {
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null)
        {
            result = EMPTY_STR;
            System.err.println("RepositoryResource.getStringResource(\""+key+"\") == null");
        }
        return result;
    }
    
    public static int getIntResource( String key )
    {
        return getIntResource( key, 0 );
    }
    
    /**
     * A missing key comes back as the empty string, which parseInt rejects, so a missing value and
     * a non-numeric value both yield notFoundReturnValue; "42" gives 42 and "abc" gives the
     * default.
     */
    public static int getIntResource( String key,
                                      int notFoundReturnValue )
    {
        int result = Integer.MIN_VALUE;
        
        try
        {
            String strValue = getStringResource( key );
            result = Integer.parseInt( strValue );
        }
        catch (NumberFormatException nfe)
        {
            result = notFoundReturnValue;
        }
        
        return result;
    }
    
    public static ResourceBundle getResources()
    {
        return defaultBundle._getResources();
    }
    
    public static String getMessageString(String key, Object[] args)
    {
        String pattern = getStringResource(key);
        return MessageFormat.format(pattern, args);
    }
    
    /**
     * Copies the first argsNumber strings, so argString must hold at least that many. A null
     * element throws NullPointerException from new String.
     */
    public static String getMessageString(String key,
                                          int argsNumber,
                                          String[] argString)
    {
        Object[]      args;
        
        args = new Object[argsNumber];
        for (int _arg = 0; _arg < (argsNumber); _arg++)
            args[_arg] = new String(argString[_arg]);
        String pattern = getStringResource(key);
        return MessageFormat.format(pattern, args);
    }
    
    public String getString( String classKey, String subKey )
    {
        String key = classKey + subKey;
        String result = _getStringResource( key );
        if (result == null)
        {
            result = getStringResource( key );
        }
        return result;
    }
    
    /**
     * Falls back to the static default lookup, which returns the empty string rather than null
     * when both bundles miss.
     */
    public String getString( String key )
    {
        String result = _getStringResource( key );
        if (result == null)
        {
            result = getStringResource( key );
        }
        return result;
    }
    
    public int getInt( String key )
    {
        return getInt( key, 0 );
    }
    
    /**
     * The empty string, meaning the key is absent from both bundles, is caught before parsing: ""
     * gives notFoundReturnValue and "7" gives 7.
     */
    public int getInt( String key, int notFoundReturnValue )
    {
        int result = Integer.MIN_VALUE;
        
        try
        {
            String strValue = getString( key );
            if (strValue.length() > 0) {
                result = Integer.parseInt(strValue);
            }
            else {
                result = notFoundReturnValue;
            }
        }
        catch (NumberFormatException nfe)
        {
            result = notFoundReturnValue;
        }
        
        return result;
    }
    
    public ResourceBundle getResourceBundle()
    {
        return _getResources();
    }
    
    /**
     * Although this is an instance method, the pattern is looked up in the default bundle, not in
     * this one.
     */
    public String messageString(String key, Object[] args)
    {
        String pattern = getStringResource(key);
        return MessageFormat.format(pattern, args);
    }
}
