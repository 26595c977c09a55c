package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.model.services.configuration.ConfigurationServiceFactory;
import com.ralnoro.apps.citation.model.services.configuration.ConfigurationServiceProviderInterface;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.SGMLException;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The loader for xml-formatted property files.
 */
final class XMLPropertyLoader {
  
    private static final String _KEY_VALUE_SEP = "=";
    private static final int _KEY_VALUE_SEP_LEN = _KEY_VALUE_SEP.length();
    private static final String _CLOSE_VAR = "}";
    private static final int _CLOSE_VAR_LEN = _CLOSE_VAR.length();
    private static final String _OPEN_VAR = "${";
    private static final int _OPEN_VAR_LEN = _OPEN_VAR.length();
    private static final String _INCLUDE_ELEMENT_SUFFIX = ".include";
    private static final String _INCLUDE_ELEMENT = "include";
    private static final String _EMPTY_STRING = "";
    private static final String _LINE_SEPARATOR = "line.separator";
    private static final char _PROPERTY_DELIMITER = '.';
    private static final String _FLOWERBOX_BASE = "****************************************";
    /**
     * Resolved once when the class loads, so the separator used in flower boxes never changes
     * afterwards.
     */
    private static final String _LS = System.getProperty(_LINE_SEPARATOR);
    private static final char _STAR = '*';

    /**
     * Process a property file expressed in XML form and add the properties it contains to the given 
     * Properties collection.
     *
     * @param stream the InputStream representation of an xml-formatted file containing properties to load
     * @param destinationProperties the Properties collection to which the properties should be added
     * @param force flag passed on to the property loader when each property is added
     * @param parentExpansions the list of property expansions (a list whose terminal elements 
     * are defaults) under which the properties expressed by this file should be loaded
     * @param propertySource the source associated with the loaded properties
     * @throws SGMLException in the event of parsing/compilation error of the xml-formatted property file
     */
    static void processXMLFile(InputStream stream, Properties destinationProperties, 
                               boolean force, PropertyExpansion parentExpansions, PropertySourceInterface propertySource) 
        throws SGMLException {
        ElementInterface topElement = null;
        try {
            topElement = ElementFactory.getSAXElementFactory().createTopElement(stream);
        } catch (SGMLException e) {
            // just dump the diagnostic information to the log
            L10N l10n = L10N.getL10N((Locale)null);
            String errorMessage = e.getLocalizedMessage(l10n);
            log(PropertyLogger._LOG_LEVEL_CRITICAL, errorMessage);
            // A parse failure is only fatal when no partial tree came back; otherwise whatever was
            // parsed before the error is still loaded.
            topElement = e.getPartialResults();
            // ok, we couldn't even get a partial result, bail
            if (null==topElement) {
                // let the caller handle the error
                throw e;
            }
        }
        // The caller's expansions are wrapped in a new PropertyExpansion, and the root is passed a
        // null prefix so that its tag name never becomes part of a property name.
        addElementRecursively(topElement, null, new PropertyExpansion(parentExpansions), destinationProperties, force, propertySource);    
    }    
   

  
    /**
     * Process a property file expressed in XML form and add the properties it contains to the given 
     * Properties collection.
     *
     * @param propertiesFile the xml-formatted property file to load.
     * @param destinationProperties the Properties collection to which the properties should be added
     * @param force flag passed on to the property loader when each property is added
     * @param parentExpansions the list of property expansions (a list whose terminal elements 
     * are defaults) under which the properties expressed by this file should be loaded
     * @throws SGMLException in the event of parsing/compilation error of the xml-formatted property file
     */
    static void processXMLFile(File propertiesFile, Properties destinationProperties, 
                               boolean force, PropertyExpansion parentExpansions) 
        throws SGMLException {
        ElementInterface topElement = null;
        try {
            topElement = ElementFactory.getSAXElementFactory().createTopElement(propertiesFile);
        } catch (SGMLException e) {
            // just dump the diagnostic information to the log
            L10N l10n = L10N.getL10N((Locale)null);
            String errorMessage = e.getLocalizedMessage(l10n);
            log(PropertyLogger._LOG_LEVEL_CRITICAL, errorMessage);
            topElement = e.getPartialResults();
            // ok, we couldn't even get a partial result, bail
            if (null==topElement) {
                // let the caller handle the error
                throw e;
            }
        } 
        
        // Same flow as the stream variant, except that the file itself becomes the property source
        // for every property in the tree.
        addElementRecursively(topElement, null, new PropertyExpansion(parentExpansions), destinationProperties, force, new FilePropertySource(propertiesFile));
    }

    /**
     * Add the properties defined in an XML tree, hung off of the given element.
     *
     * <p>This method is called recursively on each node found during a walk of the tree.
     *
     * <p>The property name is formed by joining, with '.', the 
     * <ul>
     * <li>string provided in <code>propertyPrefix</code>, if any,
     * <li>the tag name of the current element, if the current element is not the root element<br>
     * (the tag name of the root element is not part of the property name)
     * </ul>
     *
     * The property value is the element text data.
     *<p>
     * Attributes for this element, if any, are added as expansions for all subelements of this element.
     * <p>
     * Elements handled by a configuration service contribute the properties supplied by that service.
     *
     * @param element the element at which to evaluate whether a property definition should be added
     * @param propertyPrefix the property "prefix" associated with ancestors of <code>element</code>
     * @param parentExpansions the list of parent property expansions (a list whose terminal elements
     * are defaults) that apply to <code>element</code>
     * @param destinationProperties the Properties collection to which the properties should be added
     * @param force flag passed on to the property loader when each property is added
     * @param propertySource the identifier associated with the source of the property
     */
    private static void addElementRecursively(ElementInterface element,
                                               String propertyPrefix,
                                               PropertyExpansion parentExpansions,
                                               Properties destinationProperties,
                                               boolean force,
                                               PropertySourceInterface propertySource) {
        // expansions declared by this element's attributes, applied to its children
        PropertyExpansion currentPropertyExpansions = new PropertyExpansion(parentExpansions);
        
        // An element handled by a configuration service is treated as a leaf: its attributes, text
        // and children are ignored, and only the service's properties are added.
        if (ConfigurationServiceFactory.processes(element)) {
            ConfigurationServiceProviderInterface configurationInstance = ConfigurationServiceFactory.createInstance(element);
            Map configuredProperties = configurationInstance.getProperties();            
            
            // The service's properties are added whether or not it succeeded; success or failure
            // only changes how the event is logged and whether the source is recorded with the
            // PropertyManager.
            if (configurationInstance.succeeded()) {
                // successful configurations are only logged at the most verbose level
                if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) {
                    PropertyLogger.log(PropertyLogger._LOG_LEVEL_BLATHERING, configurationInstance.getLogRecord(element.toString()));
                }
                PropertyManager.notePropertySourceRead(configurationInstance.getPropertyManagerRecord());
            } else {
                PropertyLogger.log(PropertyLogger._LOG_LEVEL_ERRORS, configurationInstance.getLogRecord(element.toString()));
            }
            
            // set the property source from the plugin
            PropertySourceInterface configSource = configurationInstance.getPropertySource();
            
            Iterator iter = configuredProperties.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String propertyName = (String)entry.getKey();
                PropertyExpansion expansion = new PropertyExpansion(parentExpansions);
                // Leading ".cmd." segments are peeled off and become expansions with the predicate
                // "t". For example ".debug.a.b" becomes name "a.b" under expansion debug=t. A lone
                // "." is left as it is.
                while(propertyName.startsWith(_PROPERTY_DELIMITER+"") &&
                      propertyName.length() != 1) {
                    // skip the first char
                    int endIndex = propertyName.indexOf(_PROPERTY_DELIMITER, 1);
                    
                    // With no closing delimiter, as in ".abc", the name is kept as it is.
                    if(endIndex < 0) {
                        break;
                    }
                    String expansionCommand = propertyName.substring(1, endIndex);
                    propertyName = propertyName.substring(endIndex+1);
                    // be sure to store the t predicate
                    if(!expansion.setExpansion(expansionCommand, "t")) {
                        // failed, so restore what we just lopped off
                        propertyName = _PROPERTY_DELIMITER +expansionCommand + _PROPERTY_DELIMITER +propertyName;
                        // If setExpansion rejects the segment, the name is rebuilt unchanged and
                        // peeling stops, so a rejected segment stays part of the property name.
                        break;
                    }
                }
                PropertyLoader.addProperty(propertyName, (String)entry.getValue(), 
                        expansion, destinationProperties, force, configSource);
            }
            // Returns here so that the service element's own children are not walked as well.
            return;
        }


        // within this element, each successive set of attributes overrides
        // the previous set for elements that are subelements of this element
        if ( element.hasAttributes() ) {
            // get the attributes at this level
            List attributes = element.getAttributes(); 
            // A later attribute with the same name overwrites an earlier one in
            // currentPropertyExpansions; these expansions reach only the children, never this
            // element's own text.
            Iterator iter = attributes.iterator(); 
            while (iter.hasNext()) {
                AttributeInterface attribute = (AttributeInterface)iter.next();                
                currentPropertyExpansions.setExpansion(attribute.getName(), attribute.getValue()); 
            }
        }
        
        if (element.isTextType()) {
            // Whitespace-only text trims to empty and is skipped, so mixed-content nodes never
            // produce zero-length properties.
            String value = element.getValue().trim();  // disregard white space
            // The null check skips text on the root element, because the root has no property
            // name.
            if ((0 != value.length()) && (null!=propertyPrefix)) {
                // note that it is possible to have a node with just white space as
                // its text, if we only took elements with a non-zero length value then 
                // we would end up with 0-length properties
                
                if (isIncludeElement(element, propertyPrefix)) {
                    // An include element adds no property and its children are not walked; the
                    // file is loaded under the parent expansions.
                    processInclude(value, parentExpansions, destinationProperties, force);
                    return;
                } else {
                    // we have a non-zero length string value
                    PropertyLoader.addProperty(propertyPrefix, value, parentExpansions, destinationProperties, force, propertySource);
                }
            }
        }  
        if (element.hasChildren()) {
            // Children of the root get an empty prefix, and an empty prefix makes the child's name
            // the whole property name, with no leading delimiter.
            String extendedPropertyPrefix = _EMPTY_STRING;
            // we don't want to prepend the name of the root element to the 
            // property name, so only build up a prefix if we aren't processing 
            // the root of the tree
            if (null != propertyPrefix) {
                String name = element.getName();
                // The empty prefix comes only from the root, so root children use their bare tag
                // name.
                if (_EMPTY_STRING.equals(propertyPrefix)) {
                    extendedPropertyPrefix = name;
                } else {
                    // Capacity is the exact joined length: prefix + 1 delimiter + name.
                    StringBuffer buffer = new StringBuffer (propertyPrefix.length() + name.length() + 1);
                    buffer.append(propertyPrefix).append(_PROPERTY_DELIMITER).append(name);
                    extendedPropertyPrefix = buffer.toString();
                }
            }
            List children = element.getChildElements();
            Iterator iter = children.iterator();
            while (iter.hasNext()) {                 
                // Each child receives this element's attribute expansions layered over
                // parentExpansions, so inherited expansions reach every level below.
                addElementRecursively((ElementInterface)iter.next(), extendedPropertyPrefix, currentPropertyExpansions, destinationProperties, force, propertySource);
            }
        }
    }
    
    /**
     * Prepare the name of the requested include file, then process the requested file.
     * 
     * <p>The method performs a simple iterative variable replacement in the file name.
     *
     * <p><code><i>variable_definition</i></code> ::= <code>${</code>&nbsp;<i>simple_variable | name_only_variable</i>&nbsp;<code>}</code>
     * <br><code><i>simple_variable</i></code> ::= <code><i>varname</i>=[<i>default_value</i>]</code>
     * <br><code><i>name_only_variable</i></code> ::= <code><i>varname</i></code>
     * <br><code><i>varname</i></code> ::= a legal property name
     * <br>Examples:
     * <br><code>${DBHOST=host1.example}</code>
     *      If DBHOST is defined, use the defined value. If DBHOST is not defined,
     *      use the default value of host1.example
     * <br><code>${DB_HOST_DEFINED}</code>
     *      Use the defined value for the DB_HOST_DEFINED property if it is defined.  If the
     *      DB_HOST_DEFINED property is not defined, that's an error, log that issue now and 
     *      resolve the name to be the empty string.
     * 
     * @param rawFileName the original name from the xml element that triggered this method
     * @param expansion the property expansions for this request
     * @param destinationProperties the property collection to which to add loaded properties
     * @param force flag passed on to the property loader when the included file is processed
     */
    private static void processInclude(String rawFileName, PropertyExpansion expansion,  Properties destinationProperties, boolean force) {        
        String cookedFileName = cookIncludedFileName(rawFileName);
        processCookedInclude(cookedFileName, expansion, destinationProperties, force);
    }
    
    /**
     * Prepare the name of the requested include file.
     * 
     * @param rawFileName the original name from the xml element that triggered the eventual calling of this method
     * @return the name to resolve the file we should actually load from
     */
    private static String cookIncludedFileName(String rawFileName) {
        // Each pass substitutes the first "${", then searches from the start of the new string. A
        // substituted value that itself contains "${...}" is therefore expanded again, and a value
        // that produces itself never ends the loop.
        int startIndex = rawFileName.indexOf(_OPEN_VAR);
        while(startIndex != -1) {
            // Searching starts after "${", so in "${}" the "}" at startIndex+2 is found and the
            // variable name is empty.
            int endIndex = rawFileName.indexOf(_CLOSE_VAR, startIndex+_OPEN_VAR_LEN);
            if(endIndex != -1) {
                String prefix = rawFileName.substring(0, startIndex);
                String variable = rawFileName.substring(startIndex + _OPEN_VAR_LEN, endIndex);
                String value = _EMPTY_STRING;
                String suffix = rawFileName.substring(endIndex + _CLOSE_VAR_LEN);
                int defaultIndex = variable.indexOf(_KEY_VALUE_SEP);
                // check for a default value
                switch(defaultIndex) {
                    // No "=": the property must exist. An undefined property is logged and
                    // replaced by the empty string.
                    case -1:
                        
                        value = PropertyManager.fetchProperty(variable);
                        
                        if(null==value) {
                            if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_ERRORS)) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("property "); //$NON-NLS-1$
                                stringBuilder.append(variable);
                                stringBuilder.append(" undefined, no default value defined"); //$NON-NLS-1$
                                log(PropertyLogger._LOG_LEVEL_ERRORS, stringBuilder.toString());
                            }
                            value = _EMPTY_STRING;
                        }
                        break;
                    // "=" comes first, as in "${=x}": there is no key, so the text after "=" is
                    // used as the literal value.
                    case 0:
                        if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_ERRORS)) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("property "); //$NON-NLS-1$
                            stringBuilder.append(variable);
                            stringBuilder.append(" poorly defined!"); //$NON-NLS-1$
                            log(PropertyLogger._LOG_LEVEL_ERRORS, stringBuilder.toString());
                        }
                        value = variable.substring(_KEY_VALUE_SEP_LEN);
                        break;
                    // "${K=D}": the value of K if it is defined, otherwise D, which may be empty,
                    // as in "${K=}".
                    default:
                        String key = variable.substring(0, defaultIndex);
                        String defaultValue = variable.substring(defaultIndex + _KEY_VALUE_SEP_LEN);
                        value = PropertyManager.fetchProperty(key);
                        if(null==value) {
                            value = defaultValue;
                        }
                        break;
                }
                if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("substituted \""); //$NON-NLS-1$
                    stringBuilder.append(value);
                    stringBuilder.append("\" for \""); //$NON-NLS-1$
                    stringBuilder.append(variable);
                    stringBuilder.append("\""); //$NON-NLS-1$
                    log(PropertyLogger._LOG_LEVEL_BLATHERING, stringBuilder.toString());
                }
                // Example: "a/${X=b}/c" with X undefined becomes "a/b/c".
                rawFileName = new StringBuffer().append(prefix).append(value).append(suffix).toString();
                startIndex = rawFileName.indexOf(_OPEN_VAR);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("missing '"); //$NON-NLS-1$
                stringBuilder.append(_CLOSE_VAR);
                stringBuilder.append("' after '"); //$NON-NLS-1$
                stringBuilder.append(_OPEN_VAR);
                stringBuilder.append("' in include "); //$NON-NLS-1$
                stringBuilder.append(rawFileName);
                log(PropertyLogger._LOG_LEVEL_ERRORS, stringBuilder.toString());
                // An unclosed "${" stops substitution; the name is returned with that text and
                // everything after it left untouched.
                break;
            }
        }
        return rawFileName;
    }
    
    /**
     * Process an include directive.
     * 
     * @param cookedFileName the name from the xml element that triggered the eventual calling of this method, after having
     * been cooked by <code>cookIncludedFileName</code>
     * @param expansion the property expansions for this request
     * @param destinationProperties the property collection to which to add loaded properties
     * @param force flag passed on to the property loader when the included file is processed
     */
    private static void processCookedInclude(String cookedFileName, PropertyExpansion expansion,  Properties destinationProperties, boolean force) {        
        File file = null;
        // do nothing if we can't expand
        String expandedFilename = expansion.executeExpansion(cookedFileName);
        // A null result from executeExpansion is reported through the loading-error message with a
        // NullPointerException as its cause, and the include is skipped.
        if(expandedFilename == null) {
            // report the failed expansion and skip the include
            String message = ConfigurationMessages.createMessageErrorLoadingProperties(cookedFileName, new NullPointerException());
            log(PropertyLogger._LOG_LEVEL_CRITICAL, flowerBox(message));
            return;
        } else {
            file = new File(expandedFilename);
        }
        
        try {
            if(file.exists() ) {
                // The included file is processed with the caller's expansions, and its type is
                // left for PropertyLoader to determine.
                PropertyLoader.processFile(file, destinationProperties, force, expansion, PropertyHelper.IS_UNKNOWN_FILETYPE);
                String message = ConfigurationMessages.createMessageReadIncludeFile(file);
                // A successful include is logged at the critical level, so it always appears in
                // the log next to the failures.
                log(PropertyLogger._LOG_LEVEL_CRITICAL, message);
            } else {
                String message = ConfigurationMessages.createMessageIncludeFileDoesNotExist(file);
                log(PropertyLogger._LOG_LEVEL_CRITICAL, message);
            }
        } catch(SecurityException e) {
            String message = ConfigurationMessages.createMessageErrorLoadingProperties(cookedFileName, e);
            log(PropertyLogger._LOG_LEVEL_CRITICAL, flowerBox(message));                
        }
    }
    
    private static String flowerBox(String message) {
        // size is exactly the length of the appended string: 3 leading separators, border, 2 star
        // lines, message, 2 star lines, border, 4 trailing separators. It is only a capacity hint.
        int lsLength = _LS.length();
        int flowerBoxLength = _FLOWERBOX_BASE.length();
        // three leading line separators plus the top border
        int size = lsLength + lsLength + lsLength + flowerBoxLength;
        
        // two star lines above the message
        size += lsLength + 1 + lsLength + 1 + lsLength;
        
        // variable message
        size += message.length();
        
        // two star lines below the message
        size += lsLength + 1 + lsLength + 1 + lsLength;
        
        // bottom border and four trailing line separators
        size += flowerBoxLength + lsLength + lsLength + lsLength + lsLength;
        StringBuffer buffer = new StringBuffer(size);
        
        buffer.append(_LS).append(_LS).append(_LS).append(_FLOWERBOX_BASE).append(_LS).append(_STAR).append(_LS).append(_STAR).append(_LS);
        buffer.append(message).append(_LS).append(_STAR).append(_LS).append(_STAR).append(_LS).append(_FLOWERBOX_BASE).append(_LS).append(_LS).append(_LS).append(_LS);
        return buffer.toString();
    }
    
    /**
     * Determine whether the element is an "include" element that should be processed when encountered.
     *
     * @param element the element to examine
     * @param name the property name built for the element
     * @return <code>true</code> if the element should be processed as an include.
     */
     private static boolean isIncludeElement(ElementInterface element, String name) {
         // An element with children is never an include, even if its name matches.
         if (element.hasChildren()) {
             // <include> elements have text.
             return false;
         }
         // name is the full property prefix; both "include" and any "x.include" qualify.
         if(_INCLUDE_ELEMENT.equals(name)) {
             return true;
         }
         return name.endsWith(_INCLUDE_ELEMENT_SUFFIX);
     }
     
     /**
      * Log the passed text at the supplied level
      *
      * @param logLevel the logging level
      * @param message the text to log
      */
     private static void log(int logLevel, String message) {
         PropertyLogger.log(logLevel, message);
     }
}
