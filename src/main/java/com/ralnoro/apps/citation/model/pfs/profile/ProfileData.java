/*
 * Holds a profile key plus up to four named string properties, and converts them to and from one
 * ';'-separated string of name=value pairs. The key lives in its own field, while the properties
 * live in a map under fixed names. The setters strip ';' before storing so that an encoded string
 * can be split again, and the string constructor rebuilds the map from such a string. Equality
 * uses the key and all four properties, with null and empty treated alike, while the hash uses the
 * key alone.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Value object for all 'server&lt;-&gt;midtier.profile' data elements, like the info map path,
 * description, and web services host name URL.  This is specific to WRS and PFS.
 * <p>
 * The encoded form is a list of <code>name=value</code> pairs separated by ';'.
 */
public class ProfileData {
    
    public static final String KEY_WRS_KEYS = "WRS.SharedProfileData.Keys";
    public static final String WRS_KEY_BASE_STR = "WRS.SharedProfileData.Profile_";

    static final char DELIMITER = ';';
    static final char EQ = '=';
    private static final String KEY_KEY = "WRS.Key";
    private static final String KEY_DESCRIPTION = "WRS.Description";
    private static final String KEY_MAPS = "WRS.maps";
    private static final String KEY_WEB_SERVICES = "WRS.WebServices";
    private static final String KEY_WRS_MIDTIER = "WRS.midtier.server.name";
    
    /**
     * Kept outside the map, so a WRS.Key pair read by the string constructor is stored in the map
     * but is never read back through getKey.
     */
    private String _key;
    /**
     * Maps property names such as WRS.Description to String values; the getters cast on read, so
     * only Strings may be stored here.
     */
    private Map _data = new HashMap(); 
    
    public ProfileData() {
    }
    
    public ProfileData(ProfileData source) {
        _key = source._key;
        // Copies the map so that later setter calls on either object leave the other unchanged;
        // the String values themselves are shared.
        _data = new HashMap(source._data);
    }
    
    /**
     * Pairs without '=' are skipped, and a repeated name keeps its last value; a null
     * encodedSource throws NullPointerException from split, which sits outside the try.
     */
    public ProfileData(String key, String encodedSource) { 
        _key = key;
        String[] values = encodedSource.split(String.valueOf(DELIMITER));
        for ( int i = 0; i < values.length; ++i ) {
            try { 
                String keyValuePair = values[i];
                // Splits at the first '=' only, so 'WRS.maps=a=b' gives the name 'WRS.maps' and
                // the value 'a=b'.
                int index = keyValuePair.indexOf(EQ);
                if ( index > -1) {
                    String name = keyValuePair.substring(0, index);
                    String value = keyValuePair.substring(index + 1);
                    _data.put(name, value);
                }
            }
            catch ( RuntimeException ignore ) {}       
        }
    }
    
    /**
     * Always writes the key first, as 'WRS.Key=null' when none is set, then appends only the
     * non-empty properties in a fixed order; for key 'p1' and description 'd' alone, the result is
     * 'WRS.Key=p1;WRS.Description=d'.
     */
    public String encodeToString() {
        StringBuffer rval = new StringBuffer(100);
        rval.append(KEY_KEY).append(EQ).append(getKey());
        if ( ! isEmpty(getDescription() )) {
            rval.append(DELIMITER).append(KEY_DESCRIPTION).append(EQ).append(getDescription());
        }
        if ( ! isEmpty(getInfoMapPath() )) { 
            rval.append(DELIMITER).append(KEY_MAPS).append(EQ).append(getInfoMapPath());
        }
        if ( ! isEmpty(getWebServicesHttpUrl() )) { 
            rval.append(DELIMITER).append(KEY_WEB_SERVICES).append(EQ).append(getWebServicesHttpUrl());
        }
        if ( ! isEmpty(getWrsMidtierServerName() )) { 
            rval.append(DELIMITER).append(KEY_WRS_MIDTIER).append(EQ).append(getWrsMidtierServerName());
        }
        return rval.toString();
    }
    
    private boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
    
    /**
     * Unlike encodeToString, lists every property and prints null for unset ones; it separates
     * entries with a comma, newline and tab, so its output is not in the form the string
     * constructor parses.
     */
    public String toString() {
        StringBuffer rval = new StringBuffer(100);
        rval.append(KEY_KEY).append(EQ).append(getKey());
        rval.append(",\n\t").append(KEY_DESCRIPTION).append(EQ).append(getDescription());
        rval.append(",\n\t").append(KEY_MAPS).append(EQ).append(getInfoMapPath());
        rval.append(",\n\t").append(KEY_WEB_SERVICES).append(EQ).append(getWebServicesHttpUrl());
        rval.append(",\n\t").append(KEY_WRS_MIDTIER).append(EQ).append(getWrsMidtierServerName());
        return rval.toString();
    }
    
    public String getKey() {
        return _key;
    }
    
    public void setKey(String key) {
        _key = key;
    }
    
    public void setDescription(String descripiton) {
        getData().put(KEY_DESCRIPTION, filterChars(descripiton));
    }
    
    public String getDescription() {
        return (String) getData().get(KEY_DESCRIPTION);
    }
    
    public String getInfoMapPath() {
        return (String) getData().get(KEY_MAPS);
    }
    
    public void setInfoMapPath(String infoMapPath) {
        getData().put(KEY_MAPS, filterChars(infoMapPath));
    }
    
    public String getWebServicesHttpUrl() {
        return (String) getData().get(KEY_WEB_SERVICES);
    }
    
    public void setWebServicesHttpUrl(String webServicesHttpUrl) {
        getData().put(KEY_WEB_SERVICES, filterChars(webServicesHttpUrl));
    }

    public String getWrsMidtierServerName() {
        return (String) getData().get(KEY_WRS_MIDTIER);
    }
    
    public void setWrsMidtierServerName(String wrsMidtierServerName) {
        getData().put(KEY_WRS_MIDTIER, filterChars(wrsMidtierServerName));
    }

    /**
     * Each setter passes through here, so a null argument throws NullPointerException; a value
     * such as 'a;b' is stored as 'a,b'.
     */
    private String filterChars(String s) {
        // DELIMITER would corrupt any ProfileData that stored this string.
        return s.replace(DELIMITER, ',');
    }
    
    private Map getData() {
       return _data;
    }
    
    /**
     * Consistent with equals, since objects that are equal there have equal keys; a null key
     * hashes like the empty string.
     */
    public int hashCode() {
        // only the key is considered
        return nonNull(_key).hashCode();
    }
    
    public boolean equals(Object obj)
    {
        if ( obj == this) {
            return true;
        }
        boolean rval = false;
        if ( obj instanceof ProfileData ) {
            ProfileData him = (ProfileData) obj;
            // the keys and all other properties must be equal
            rval = nonNull(getKey()).equals(nonNull(him.getKey())) && equalsIgnoreKey(him);
        }
        return rval;
    }
    
    public boolean equalsIgnoreKey(ProfileData him) {
        // nonNull makes an unset property equal to an empty one, so a decoded object lacking a
        // pair still matches one holding an empty string.
        boolean rval = nonNull(getDescription()).equals(nonNull(him.getDescription())) && 
        nonNull(getInfoMapPath()).equals(nonNull(him.getInfoMapPath())) && 
        nonNull(getWebServicesHttpUrl()).equals(nonNull(him.getWebServicesHttpUrl())) &&     
        nonNull(getWrsMidtierServerName()).equals(nonNull(him.getWrsMidtierServerName())); 
        return rval;
    }
    
    private String nonNull(String s) {
        return s == null ? "" : s;
    }
}
