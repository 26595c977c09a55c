package com.ralnoro.report.render.view.html.style;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * The <code>StyleManager</code> class manages the placement and registration
 * of styles within an html report.
 * 
 * It does not write the styles directly but places them
 * into a HashMap as Properties lists which are transformed into style classes 
 * at a later time when they are written out as style tags in the html report.
 */
public final class StyleManager {

	//default StyleClass prefix used by class
	public static final String DEFAULT_STYLECLASS_PREFIX 	    = "rr";
	public static final String DEFAULT_CONDITION_STYLE_PREFIX = "e";
	public static final String DEFAULT_COLUMN_STYLE_PREFIX    = "c";
	public static final String DEFAULT_HEADER_STYLE_PREFIX    = "h";
	

	//Map of section number to the styles of that section indexed by their class name
	private Map _registeredStyleClassSectionMap = new HashMap();
	
	//Map containing ODS CSS Styles indexed by the report section
	private Map _registeredODSCSSStyles 	= new HashMap();
	
	//Map containing Linked CSS styles for a given section
	private Map _registeredLinkedCSSStyles  = new HashMap();
	
	//Map containing a viewElement mapped to a style class prefix
	private Map _viewElementStyleClassPrefixMap  = new HashMap();
	
	//Used to create ids for the report
	private int _idCount = 0;
	
	//These prefixes are used in front of _idCount so that the string id's
	//return by default sort() get sorted numerically.
	private static final String[] _sortingPrefix = { "00000", "0000", "000", "00", "0", ""};

	/**
	 * Method filterDefaultProperties applies a style properties list against
	 * the default style properties to create a properties list of unique
	 * style properties, i.e. those whose values differ from the defaults.
	 * @param defaultStyleProperties
	 * @param styleProperties
	 * @return A filtered list of properties
	 */
	public Properties filterDefaultProperties( Properties defaultStyleProperties,
											   Properties styleProperties ){
		
		Logger.info("Entering filterDefaultProperties(Properties defaultStyleProperties, Properties styleProperties).", getClass().getName() );
		Properties uniqueStyleProperties = new Properties();
		// Only keys present in styleProperties are checked; keys that exist only in the defaults
		// are not part of the result.
		Set propertyKeys     			 = styleProperties.entrySet();
		
		for( Iterator iter = propertyKeys.iterator(); iter.hasNext();){
			Map.Entry entry = (Map.Entry) iter.next();
			
			String propertyKey    = (String) entry.getKey();
			String propertyValue  = (String) entry.getValue();
			
			// A key missing from the defaults gives null, which never equals a value, so that key
			// counts as unique. A null value in styleProperties would throw here, so callers must
			// pass string values only.
			if( !propertyValue.equals(defaultStyleProperties.getProperty(propertyKey) ) ){
				//This property differs from the default so it is added to the style settings
				uniqueStyleProperties.setProperty(propertyKey, propertyValue);
			}
		}
		Logger.info("Exiting filterDefaultProperties(Properties defaultStyleProperties, Properties styleProperties).", getClass().getName() );
		return uniqueStyleProperties;
	}
	
	/**
	 * Method findRegisteredStyle returns the style className if styleProperties are found.
	 * and null otherwise.
	 * @param styleProperties
	 * @return style class name if tyle is found within the registered styles
	 */
	private String findRegisteredStyle( Properties  styleProperties, int sectionNumber, boolean isLinkStyle ){
		
		String  registeredStyleClassName = null;
		boolean  isSearching			 = true;
		
		Map styleClassToStylesMap = (Map) _registeredStyleClassSectionMap.get( new Integer(sectionNumber) );
		Set entrySet		      = null;
		
		if( styleClassToStylesMap != null ){
			entrySet = styleClassToStylesMap.entrySet();
			
			//Use an iterator to search through all of the styles.
			for( Iterator iter = entrySet.iterator(); iter.hasNext() && isSearching; ){
				Map.Entry entry = (Map.Entry) iter.next();
			
				String styleClassName = (String) entry.getKey();
				
				//see if current styleClassName is a link style
				boolean isCurrentLinkStyle = isLinkStyle( styleClassName );
				
				//if link style status doesn't match continue
				//(prevents them from being combined)
				if( (!isLinkStyle && isCurrentLinkStyle) || (isLinkStyle && !isCurrentLinkStyle) ){
					continue;
				}
				
				Properties currentProperties = (Properties) entry.getValue();
				
				// Sizes are compared first because the filter below only checks keys of
				// styleProperties. Equal sizes with no differing entries mean the two lists hold
				// the same properties.
				if( currentProperties.size() == styleProperties.size() ){
		                 //compare styleProperties with currentProperties
		                 Properties uniqueProps = filterDefaultProperties( currentProperties, styleProperties);
		                 if (uniqueProps.isEmpty()) {
		                	 isSearching    		    = false;
		                     registeredStyleClassName   = styleClassName;
		                   }
				}
			}
		}
			
		return registeredStyleClassName;
	}
	
	
	/**
	 * Gets the style class prefix for a view element
	 * @return StyleClassPrefix
	 */
	public String findRegisteredStyleClassPrefix( ViewElement viewElement ) {
		return (String) _viewElementStyleClassPrefixMap.get( viewElement );
	}

	
	/**
	 * Method checkUniqueName returns true if styleClassName 
	 * has not been used in an existing styleClass name
	 * Otherwise it returns false.
	 * @param styleClassName
	 * @return boolean stating if styleClassName is a unique 
	 *         style class in this html report.
	 */
	private boolean checkUniqueName(String styleClassName) {		
		
		boolean isUnique = true;
		
		Logger.info("Entering checkUniqueName(String styleClassName)", getClass().getName() );
		
		
		Iterator sectionIter = _registeredStyleClassSectionMap.entrySet().iterator();
		
		while( sectionIter.hasNext() ){
			Map.Entry  sectionEntry = (Map.Entry) sectionIter.next();
			
			// Every section map is created as a TreeMap in registerStyle, so this cast holds.
			TreeMap registeredStyles  = (TreeMap) sectionEntry.getValue();
			
			// Uniqueness is checked across all sections, not just the current one, so a class name
			// is never reused in any section of the report.
			if( registeredStyles.containsKey ( styleClassName ) ){
				isUnique = false;
				break;
			}
		}
		
		return isUnique;
	}
	
	
	/**
	 * Method newID returns a new id made of the prefix, zero padding
	 * and the incremented id count.
	 * @param prefix
	 * @return String containing the new id
	 */
	private String newID( String prefix ) {
		Logger.info("Entering newID(String prefix).", getClass().getName() );
		StringBuffer newIDString = new StringBuffer();
		// The counter is shared by every prefix and is never reset, so ids stay distinct across
		// sections and across both name generators for the life of this manager.
		String idString		= String.valueOf( ++_idCount );
		
		//append the prefix
		newIDString.append( prefix );
		
		//append sorted prefix
		newIDString.append( _sortingPrefix[Math.min(idString.length(), _sortingPrefix.length - 1)]  );
				
		//append idCount
		newIDString.append( idString );
		
		Logger.info("Exiting newID(String prefix).", getClass().getName() );
		return newIDString.toString();
		
	}
	
	
	/**
	 *  Method getUniquePrefix returns a unique prefix that can be used to create style classes
	 *  that will not overlap any other styles created with the same prefix.
	 * @param styleClassNames
	 * @param viewElement
	 * @return String containing the unique prefix
	 */
	public String createUniqueClassPrefix( String styleClassNames[], ViewElement viewElement ){
		Logger.info("Entering getUniqueClassPrefix(java.util.List styleClassNameList)", getClass().getName() );
		
		String uniquePrefix = null;
		boolean allPrefixesAreUnique = false;
		
		while (!allPrefixesAreUnique) {
			uniquePrefix = newID( DEFAULT_STYLECLASS_PREFIX );
			
			//check each name prefixed with the uniquePrefix to see if it's unique
			boolean isUnique = true;

			// start check with the first name
			int index = 0;
			
			// Each name is checked with this candidate prefix. The first clash rejects the prefix,
			// and the outer loop then draws a new id. An empty array accepts the first id.
			while( index < styleClassNames.length && isUnique ) {
				StringBuffer uniquePrefixStyleClassName = new StringBuffer(); 
					
				//Prefix styleClassName with unique prefix 
				String currentStyleClassName = styleClassNames[index];
				int    periodIndex    = currentStyleClassName.indexOf( '.' );
	
				//if currentStyleClassName is an "a:" style class we have to
				//Keep the "<class>." and prefix the rest of the currentStyleClassName
			    //else just prefix the style class name.
				if (periodIndex >= 0) {
					uniquePrefixStyleClassName.append(currentStyleClassName.substring(0, periodIndex + 1));
					currentStyleClassName = currentStyleClassName.substring(periodIndex + 1);
				}
	
				// prefix current style class name
				uniquePrefixStyleClassName.append(uniquePrefix);
				uniquePrefixStyleClassName.append(currentStyleClassName);
	
				//see if uniquePrefixStyleClassName is a unique 
				isUnique = checkUniqueName( uniquePrefixStyleClassName.toString() );
	
				// Check the next styleClassName next
				index++;
			}			
			
			//We have a unique prefix!
			allPrefixesAreUnique = isUnique; 		
		}
		
		Logger.info("Exiting getUniqueClassPrefix(java.util.List styleClassNameList)", getClass().getName() );
		
		//update the viewElementStyle map with the unique prefix
		_viewElementStyleClassPrefixMap.put( viewElement, uniquePrefix );
		
		return uniquePrefix;
	}
	
	
	/**
	 * Method getUniqueStyleClassName returns a style class name that is unique.
	 * The style class name will have a prefix of DEFAULT_STYLECLASS_PREFIX and
	 * a number appended to it ensuring its uniqueness.
	 * 
	 * It is highly recommended that you use getUniquePrefix if the styles created
	 * by this method will be associated with an expression.  Using the unique prefix
	 * ensures that all styles created with that prefix will be unique.
	 * @return String containing uniqueStyleClassName
	 */
	public String createUniqueStyleClassName() {
		Logger.info("Entering getUniqueStyleClassName()", getClass().getName() );
		boolean isUnique = false;
		String  uniqueStyleClassName = "";
		
		while( !isUnique ){
			uniqueStyleClassName = newID( DEFAULT_STYLECLASS_PREFIX );
			//see if uniquePrefixStyleClassName is a unique 
			isUnique = checkUniqueName( uniqueStyleClassName );
		}
		Logger.info("Exiting getUniqueStyleClassName()", getClass().getName() );
		return uniqueStyleClassName;
	}
	
	
	/**
	 * Method registerStyleClassContent registers a non-unique style class with the style manager
	 * that is given content LinkedPropertyList styleProperties given the styleName.
	 * If styleName is already registered the style is not registered again.
	 * @param styleClassName
	 * @param styleProperties
	 * @return CSS class name
	 */
	public String registerStyleClassContent( String styleClassName, Properties styleProperties, int sectionNumber ){
		Logger.info("Entering registerStyleClassContent(String styleClassName, Properties styleProperties)", getClass().getName() );
		
		// The first registration of a name wins in every section. Later content under the same
		// name is dropped without notice, but the name is still returned.
		boolean isUnique = checkUniqueName( styleClassName );
		
		if( isUnique ){
			//register the styleName with it's content
			registerStyle( styleClassName, styleProperties, sectionNumber );
		}
		
		return styleClassName;
	}
	
	
	public void registerODSCSSStyles( InputStream inputStream, int sectionNumber ) throws IOException {
		
		StringBuffer content = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream,
					"UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so the lines are joined directly. Text split across
				// lines runs together.
				content.append(line);
			}
		} finally {
			if (null != reader)
				reader.close();
		}
		
		// add the styles to the odsCssStyleMap.  Add a line break so we don't have style definitions on the same line.
		_registeredODSCSSStyles.put(  new Integer(sectionNumber), content.toString().replaceAll("\\}", "\\}\n") );
	}
	public void registerLinkedCSSStyles( InputStream inputStream, int sectionNumber ) throws IOException {
		
		StringBuffer content = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream,
					"UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				content.append( line );
			}
		} finally {
			if (null != reader)
				reader.close();
		}
		
		// add the styles to the linked css style map.
		_registeredLinkedCSSStyles.put( new Integer(sectionNumber), content.toString() );
	}
	
	/**
	 * Method registerStyle registers styleProperties with the associated styleClassName
	 * @param styleClassName
	 * @param styleProperties
	 */
	private void registerStyle( String styleClassName, Properties styleProperties, int sectionNumber ){
		
		Integer key = new Integer( sectionNumber );
		
		//add the styles to the registeredStyleClassMap.
		//Using TreeMap so we get the keys sorted.
		TreeMap registeredStyleClassMap = (TreeMap) _registeredStyleClassSectionMap.get( key );
		if( registeredStyleClassMap == null ){
			registeredStyleClassMap = new TreeMap();
			_registeredStyleClassSectionMap.put( key, registeredStyleClassMap );
		}

		// Writing directly replaces any earlier properties under this name in this section, with
		// no uniqueness check.
		registeredStyleClassMap.put( styleClassName, styleProperties );
	
		Logger.info("Exiting registerStyleClassContent(String styleClassName, Properties styleProperties)", getClass().getName() );
	}
	
	
	/**
	 * Method registerStyleClassContentAutoName registers styleProperties
	 * with name completely determined by the StyleManager.
	 * @param styleProperties
	 * @return String containing CSS class name
	 */
	public String registerStyleClassContentAutoName( Properties styleProperties, int sectionNumber ){
		
		String styleClassName = findRegisteredStyle( styleProperties, sectionNumber, false );
		
		if( styleClassName == null ){
			//create a uniqueStyleClassName
			styleClassName = createUniqueStyleClassName();
		
			//register the newly created 	uniqueStyleClassName
			registerStyle( styleClassName, styleProperties, sectionNumber );
		}
		
		return styleClassName;
	}
	
	/**
	 * Method registerLinkStyleClassContentAutoName registers a set of
	 * link states for the style properties and returns a style class
	 * name to be used.
	 * 
	 * @param styleProperties contains the style properties to use for
	 * 					the link.
	 * @param sectionNumber
	 * @return String containing style class name to use for link style
	 */
	public String registerLinkStyleClassContentAutoName(
			Properties styleProperties, int sectionNumber) {

		//We need to have text decoration underlined for link styles
		styleProperties.put("textDecoration", "underline");
		
		String styleClassName = findRegisteredStyle( styleProperties, sectionNumber, true );

		if (styleClassName == null) {
			//create a uniqueStyleClassName
			styleClassName = createUniqueStyleClassName();

			//register the styleClassName with link style properties
			registerLinkStyleClassContent(styleClassName, styleProperties,
					sectionNumber);

			//register the styleClassName with hover style properties
			registerHoverStyleClassContent(styleClassName, styleProperties,
					sectionNumber);
			
		}else {
			//link style exists so parse the styleClassName of link component
			styleClassName = StyleManager.resolveLinkStyleClassName( styleClassName );
		}
		
		return styleClassName;

	}
	
	/**
	 * @param key
	 * @return boolean
	 */
	private static boolean isHoverStyle( String key ) {
		return key.indexOf( "a:hover" ) >= 0;
	}
	
	/**
	 * @param key
	 * @return boolean
	 */
	private static boolean isLinkStyle( String key ) {
		return  key.indexOf( "a:link" ) >= 0 || isHoverStyle( key );
	}
	
	/**
	 * The style class name is the part preceding the first space
	 * and optional preceding period.
	 * @param styleClassName
	 * @return String representing the class name for a link style
	 */
	private static String resolveLinkStyleClassName( String styleClassName ) {
		//we must remove any preceding "." element
		int index = 0;
		if( styleClassName.startsWith(".")){
			index = 1;
		}
		
		// This requires a space in the name and throws otherwise. Link and hover selectors always
		// contain one.
		return styleClassName.substring(index,styleClassName.indexOf(" "));
	}
	
	/**
	 * Method registerLinkStyleClassContent registers the styles
	 * needed by link style elements.
	 * @param styleClassName
	 * @param styleProperties
	 * @return String containing style class name
	 */
	public String registerLinkStyleClassContent(String styleClassName,
			Properties styleProperties, int sectionNumber) {
		
		// determine if styles must be applied to elements with special characters in their class-name.
		boolean isSpecial = ( styleClassName.indexOf('.') >= 0 ? false : true);

		// put the different styles into the style property list
		StringBuffer linkStyles     	= new StringBuffer();
		
		if( isSpecial ){
			linkStyles.append( '.' );
		}
		linkStyles.append( styleClassName ).append(" a:link, ");

		if( isSpecial ){
			linkStyles.append('.');
		}
		linkStyles.append( styleClassName ).append(" a:visited, ");

		if( isSpecial ){
			linkStyles.append('.');
		}
		linkStyles.append( styleClassName ).append( " a:active" );

		// The three states share one entry keyed by the combined selector, so isLinkStyle matches
		// it through "a:link".
		registerStyleClassContent( linkStyles.toString(), styleProperties, sectionNumber );

		return styleClassName;
	}

	/**
	 * Method registerHoverStyleClassContent registers the styles needed 
	 * by hover style elements. Nothing is registered if no color is set.
	 * @param styleClassName
	 * @param styleProperties
	 */
	private void registerHoverStyleClassContent(String styleClassName,
			Properties styleProperties, int sectionNumber) {
		
		// get darkened color
		String colorStyle = styleProperties.getProperty("color");
		// Get the sas color for this color name; a missing or unknown one registers nothing.
		Color rgbColor = ReportUtils.getColorForName(colorStyle);
		if (rgbColor != null) {
			
			// Default text colors are black which if we were to darken it would be the same color
			
			int baseColorRB = rgbColor.getRGB();
			Color darkenedRgbColor = rgbColor.darker();
			int darkenedRGB = darkenedRgbColor.getRGB();
			
			//if the base and darkened colors are the same then lighten the color
			if(baseColorRB == darkenedRGB){
				// darker() leaves black unchanged, so this fixed grey is used so that hover still
				// shows a visible change.
				darkenedRgbColor = new Color(81, 81, 81);
			}
					
			// getRGB packs alpha into the top byte, so the first two hex digits are dropped, e.g.
			// ff336699 becomes "336699". An alpha of zero would give fewer than eight digits and
			// cut off colour digits.
			colorStyle = Integer.toHexString(darkenedRgbColor.getRGB() )
					.substring(2);

			// put the different styles into the style property list
			Properties hoverStyleProperties = new Properties();
			// A copy is made so the caller's properties keep their colour.
			hoverStyleProperties.putAll(styleProperties);

			// add the color
			hoverStyleProperties.put("color", colorStyle);

			// determine if styles must be applied to elements with special
			// characters in their class-name.
			boolean isSpecial = (styleClassName.indexOf('.') >= 0 ? false : true);

			//Now create hover styleClassName
			StringBuffer hoverStyleClassName = new StringBuffer();
			//add the special '.' first if necessary
			if (isSpecial) {
				hoverStyleClassName.append( "." );
			}
			//append the style class name to use for the hover style
			hoverStyleClassName.append( styleClassName ).append(" a:hover" );

			//register the hover style class content
			registerStyleClassContent( hoverStyleClassName.toString(), hoverStyleProperties, sectionNumber );
		}
	}

	/**
	 * Method write outputs all of the registered styles to out
	 * inside a style document.
	 * @param out
	 */
	public void write( Writer out, int sectionNumber ) throws ReportRenderException {
		Logger.info("Entering write(Writer out)", getClass().getName() );
		StringBuffer styleContent = new StringBuffer();

		// write the ods style content if need be
		// Cast as Integer as that is the Map key type
		Integer sectionKey = new Integer( sectionNumber );
		
		if( _registeredODSCSSStyles.containsKey( sectionKey ) ){
			styleContent.append( _registeredODSCSSStyles.get( sectionKey ) );
		}
		
		// write the styles to the screen
		TreeMap registeredStyleClassMap = (TreeMap) _registeredStyleClassSectionMap.get( sectionKey );
		
		
		//output styles associated with this section, if it is null non styles are associated with this section
		if( registeredStyleClassMap != null ){
			//Add menu bar action container as it is needed by popup menu item container
			Properties propList = new Properties();
			propList.put( "white-space", "nowrap" );
			// This is written whenever the section has registered styles, before all of them,
			// because the popup menu item container depends on it.
			StyleFactory.createClassStyleSheet(styleContent, propList, "MenuBarActionContainer" );
			styleContent.append( "\n" );
		
			// sort popuplinkstyles and hoverstyles to end of list if they exist
			Map popupLinkStyles = new HashMap();
			Map hoverStyles     = new HashMap();
			
			for( Iterator iter = registeredStyleClassMap.entrySet().iterator(); iter.hasNext();){
				Map.Entry entry = (Map.Entry) iter.next();
				
				String styleName = (String) entry.getKey();
				Properties styleProperties = (Properties) entry.getValue();
				
				//if it's a popup style place it in the popup styles collection
				 if( isPopupLinkStyle( styleName ) ){
					 popupLinkStyles.put( styleName, styleProperties );
				 //if it's a hover style place it in the hover styles collection
				 }else if( isHoverStyle( styleName ) ){
					 hoverStyles.put( styleName, styleProperties );
				 //otherwise write it out immediately
				 }else{
					 StyleFactory.createClassStyleSheet(styleContent, styleProperties, styleName);
					 styleContent.append("\n");
				 }
			}
		
			//write the remaining popup link styles at the end
			for( Iterator iter = popupLinkStyles.entrySet().iterator(); iter.hasNext();){
				Map.Entry entry = (Map.Entry) iter.next();
			
				String styleName = (String)     entry.getKey();
				Properties styleProperties = (Properties) entry.getValue();
					
				//use the style factory to add this to the style content
				StyleFactory.createClassStyleSheet(styleContent, styleProperties, styleName);
				styleContent.append("\n");
			}
			// The map is emptied so it can be reused for popup hover styles.
			popupLinkStyles.clear();
		
			//write the hover styles, keeping the popup hover styles for the end
			for( Iterator iter = hoverStyles.entrySet().iterator(); iter.hasNext();){
				Map.Entry entry = (Map.Entry) iter.next();
			
				String styleName = (String)     entry.getKey();
				Properties styleProperties = (Properties) entry.getValue();
					
				//if it's a popup hover style place it in the popup hover styles collection
				if( isPopupHoverStyle( styleName ) ){
					popupLinkStyles.put( styleName, styleProperties );
					//otherwise write it out immediately
				}else{
					StyleFactory.createClassStyleSheet(styleContent, styleProperties, styleName);
					styleContent.append("\n");
				}
			}	

			//write the popup hover styles at the end
			for( Iterator iter = popupLinkStyles.entrySet().iterator(); iter.hasNext();){
				Map.Entry entry = (Map.Entry) iter.next();
					
				String styleName = (String)     entry.getKey();
				Properties styleProperties = (Properties) entry.getValue();
						
				//use the style factory to add this to the style content
				StyleFactory.createClassStyleSheet(styleContent, styleProperties, styleName);
				styleContent.append("\n");
			}
		
		}
		
		try {
			out.write( styleContent.toString() );
		} catch (IOException e) {
			throw new ReportRenderException( e , RenderTextResourceBundle.getStringResource("StyleManager.write.IO.txt") );
		}
		
		Logger.info("Exiting write(Writer out)", getClass().getName() );
	
	}
	/**
	 * @param styleName
	 * @return boolean
	 */
	private static boolean isPopupLinkStyle(String styleName) {
		return styleName.toLowerCase().indexOf("menuitemlink a:link") >= 0;
	}	
	/**
	 * @param styleName
	 * @return boolean
	 */
	private static boolean isPopupHoverStyle(String styleName) {
		return styleName.toLowerCase().indexOf("menuitemlink a:hover") >= 0;
	}	
	
	public void writeLinkedStyles( Writer out, int sectionNumber ) throws ReportRenderException {
		Logger.info("Entering writeLinkedStyles(Writer out)", getClass().getName() );
		
		Integer key = new Integer( sectionNumber );
		
		if( _registeredLinkedCSSStyles.containsKey( key ) ){
			
				String linkedCSSStyles = (String) _registeredLinkedCSSStyles.get( key );
				
				try {
					out.write( linkedCSSStyles );
				} catch (IOException e) {
					throw new ReportRenderException( e, RenderTextResourceBundle.getStringResource( "StyleManager.writeLinkedStyles.IO.txt" ) );
					
				}
		}
		
		Logger.info("Exiting writeLinkedStyles(Writer out)", getClass().getName() );

	}

	/**
	 * Method registerNamedStyle registers a named style on the report renderer.
	 * @param stylePrefix
	 * @param styleClassName
	 * @param style
	 * @param isLink
	 * @param renderUnit
	 */
	public void registerNamedStyle( String stylePrefix, 
									String styleClassName, 
									Style  style,
									boolean isLink,
									ReportElement  renderUnit ){
		
		StringBuffer completeStyleClassName = new StringBuffer();
		
		int periodIndex = styleClassName.indexOf( '.' );
		//if currentStyleClassName is an "a:" style class we have to
		//Keep the "<class>." and prefix the rest of the currentStyleClassName
	    //else just prefix the style class name.
		if (periodIndex >= 0) {
			completeStyleClassName.append(styleClassName.substring(0, periodIndex + 1));
			styleClassName = styleClassName.substring(periodIndex + 1);
		}
		
		if( style != null ){
			//append the stylePrefix
			completeStyleClassName.append( stylePrefix );
			
			//append the styleClassName
			completeStyleClassName.append( styleClassName );
			
			// Nothing is registered for a null style. Transparent colours are corrected through
			// the five-argument overload.
			registerStyleClassContent( completeStyleClassName.toString(), style.toProperties( null ), isLink, renderUnit, true );
		}
		
	}
	
	
	/**
	 * Method registerStyleClassContent returns the style class name
	 * under which styleProperties are registered with the style manager.
	 * An existing style with equal properties is reused.
	 * @param styleProperties
	 */
	protected String registerStyleClassContent( Properties styleProperties, ReportElement renderUnit ){
		// before registering styles we need to check their transparency and correct if necessary
		 AbstractTransformationBeanAdapter.correctTransparentColors( styleProperties, renderUnit );
		
		int sectionIndex = AbstractTransformationBeanAdapter.getTopSectionIndex( renderUnit );
		return registerStyleClassContentAutoName( styleProperties, sectionIndex );
	}
	
	/**
	 * Method registerStyleClassContent that takes styleProperties and
	 * registers them under the refName provided.  A styleClassName name is returned
	 * to be used by an html element to style itself.
	 * @param refName
	 * @param styleProperties
	 * @return String containing style class name content.
	 */
	public String registerStyleClassContent( String refName, Properties styleProperties, ReportElement renderUnit ){
		return registerStyleClassContent( refName, styleProperties, true, false, renderUnit, false );
	}
	
	/**
	 * Method registerStyleClassContent that takes styleProperties and
	 * registers them under the refName provided.  A styleClassName name is returned
	 * to be used by an html element to style itself.
	 * @param refName
	 * @param styleProperties
	 * @return String containing style class name content.
	 */
	public String registerStyleClassContent( String refName, Properties styleProperties, boolean isLink, ReportElement renderUnit, boolean explicitUnderline ){
		return registerStyleClassContent( refName, styleProperties, true, isLink, renderUnit, explicitUnderline );
	}
	
	/**
	 * Method registerStyleClassContent that takes styleProperties and
	 * registers them under the refName provided.  A styleClassName name is returned
	 * to be used by an html element to style itself.
	 * @param refName
	 * @param styleProperties
	 * @return String containing style class name content.
	 */
	public String registerStyleClassContent( String refName, Properties styleProperties, 
																			 boolean correctTransparent, 
																			 boolean isLink, 
																			 ReportElement renderUnit, 
																			 boolean explicitUnderline){

		if (correctTransparent) {
			AbstractTransformationBeanAdapter.correctTransparentColors( styleProperties, renderUnit );
		}
		int sectionIndex = AbstractTransformationBeanAdapter.getTopSectionIndex(renderUnit);
		String uniqueStyleClassName;

		if (isLink) {
			// explicitly underlined links are underlined in every state
			if (explicitUnderline) {
				styleProperties.put("textDecoration", "underline");
			}
			uniqueStyleClassName = registerLinkStyleClassContent( refName, styleProperties, sectionIndex );

			// the hover state is always underlined
			Properties cloneProps = (Properties) styleProperties.clone();
			if (!explicitUnderline) {
				cloneProps.put("textDecoration", "underline");
			}
			// This hover is registered under refName itself and is skipped when there is no
			// colour. Because the first registration wins, a hover name already registered is not
			// replaced.
			registerHoverStyleClassContent(refName, cloneProps, sectionIndex);
		} else {
			uniqueStyleClassName = registerStyleClassContent(refName, styleProperties, sectionIndex );
		}

		return uniqueStyleClassName;
	}
	
	public void registerNamedStyle(String prefix, String styleName, Style style, ReportElement renderUnit) {
		registerNamedStyle( prefix, styleName, style, false, renderUnit);
	}

    /**
     * Method registerStyles registers the styles computed by the
     * give style scheme.
     * @param prefix
     * @param scheme
     * @param styleType
     * @param styleNames
     * @param reportElement
     */
	public void registerStyles( String prefix, Scheme scheme, String styleType, String styleNames[], ReportElement reportElement, boolean isLink, boolean explicitUnderline) {

		if (scheme != null) {
			Style style = scheme.getEffectiveStyle(styleType);
			if (style != null) {

				for (int styleIndex = 0; styleIndex < styleNames.length; styleIndex++) {
					// A fresh property list is made for each name so that changes made while
					// registering one name do not carry over to the next.
					Properties styleProperties = style.toProperties( null );

					// register it
					registerStyle( prefix, styleNames[ styleIndex ], styleProperties, reportElement, isLink, explicitUnderline);
				}
			}
		}
	}
	
	private void registerStyle(String prefix, String currentStyleClassName, Properties styleProperties, ReportElement reportElement, boolean isLink, boolean explicitUnderline ){
		
		int periodIndex = currentStyleClassName.indexOf( '.' );

		// Unlike other paths, a period at index zero does not count here, so ".x" is prefixed as a
		// whole.
		if( periodIndex > 0 ) {
			// keep the part up to the period and prefix the rest.
			String start = currentStyleClassName.substring(0, periodIndex + 1);
			String end = currentStyleClassName.substring(periodIndex + 1);

			// Transparency correction is off on this path.
			registerStyleClassContent(start + prefix + end, styleProperties, false, isLink, reportElement, explicitUnderline );
		} else {
			// prefix the whole style class name.
			registerStyleClassContent(prefix + currentStyleClassName, styleProperties, false, isLink, reportElement, explicitUnderline );
		}
		
	}

    /**
     * Method registerDrillStateStyle registers the styles needed to display the
     * drill state based on the view element.
     * @param viewElement
     * @param queryName
     */
	public void registerDrillStateStyle(ViewElement viewElement, String queryName){
		
		Style crumbtrailStyle = OLAPTableStyleUtility.getCrumbtrailStyle(viewElement);
		// Only the menu link is registered as a link style, with explicit underline.
		registerNamedStyle( queryName, "olapDrillStatemenuLink", crumbtrailStyle, true,  viewElement);
		registerNamedStyle( queryName, "olapDrillStatemenu", 		  crumbtrailStyle, viewElement);
		registerNamedStyle( queryName, "olapDrillStatemenuDisabled", crumbtrailStyle, viewElement);
		registerNamedStyle( queryName, "olapDrillStatemenuDivider",  crumbtrailStyle, viewElement);
		
	}
	
	
}
