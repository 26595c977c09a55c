package com.ralnoro.report.render.view.html.style;

import com.ralnoro.report.models.PropertyBag;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A manager responsible for managing external style sheet style classes written
 * out in the HTML head.
 */
public final class StyleManager
{
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String AUTO = "auto";
	public static final String SOLID = "solid";
	public static final String ONE_PIXEL = "1px";
	public static final String ZERO_PIXELS = "0px";
	public static final String POSITION = "position";
	public static final String RELATIVE = "relative";
	public static final String ONE_PERCENT = "1%";
	public static final String NONE = "none";
	public static final String TABLE_VIEW_MENU_BAR = "tableviewmenuBar";
	private static final String UNDERLINE = "underline";
	private static final String EMPTY_STRING = "";

	private static final char ELEMENT_CLASS_SEPARATOR = '.';
	private static final String NEWLINE = "\n";

	private static final String MENU_BAR_ACTION_CONTAINER = "MenuBarActionContainer";
	private static final String MENU_ITEM_LINK = "menuitemlink";
	private static final String MENU_ITEM_DISABLED = "menuitemdisabled";

	private static final String OLAP_DRILL_STATE_MENU_LINK = "olapDrillStatemenuLink";
	private static final String OLAP_DRILL_STATE_MENU = "olapDrillStatemenu";
	private static final String OLAP_DRILL_STATE_MENU_DISABLED = "olapDrillStatemenuDisabled";
	private static final String OLAP_DRILL_STATE_MENU_DIVIDER = "olapDrillStatemenuDivider";

	private static final String OLAP_TABLE_FOOTER_ROW = "OLAPTableFooterRow";
	private static final String OLAP_TABLE_TITLE_ROW = "OLAPTableTitleRow";
	private static final String TABLE_FOOTER_ROW = "TableFooterRow";
	private static final String TABLE_TITLE_ROW = "TableTitleRow";

	// Registered styles, keyed by section index and then by priority.
	private Map _registeredStyleClassSectionMap = new HashMap();

	// id count
	private int _idCount = 0;

	// to hold pre-padded ID sort values
	private static final String[] _sortingPrefix =
		{
			"00000",
			"0000",
			"000",
			"00",
			"0",
			""
		};

	// prefix for style class name
	private String _uniqueIdentifierPrefix = "rr";

	// StyleFormatter to holds details of both inline style and css style class
	// styles
	private StyleFormatter _styleFormatter = new DefaultStyleFormatter();

	private int _outputType = 1;

	private boolean _stylesAdded = false;

	/**
	 * Tries to locate an appropriate registered style.
	 * 
	 * @param styleProperties
	 *            The Properties to find.
	 * @param topId
	 *            The top level ID of the style.
	 * @return The previously registered style entry, or null if there isn't
	 *         one.
	 */
	private SelectorAwareStyleClassEntry findRegisteredStyle(Properties styleProperties, int topId, StylePriority priority)
	{
		// Returns the first entry, in the set's sort order, whose properties equal
		// styleProperties; the name is not compared. Only entries of this section and this
		// priority are searched.
		SelectorAwareStyleClassEntry returnStyleClass = null;
		// This call also creates the empty section map and priority set if missing, so a failed
		// lookup still leaves them registered.
		Set registeredStyleClasses = fetchRegisteredStyles(topId, priority);

		// Go through the registered classes to see if any of them are an Exact
		// match.
		Iterator iterator = registeredStyleClasses.iterator();
		while (iterator.hasNext() && returnStyleClass == null)
		{
			Object object = iterator.next();
			// The set may hold other StyleClassEntry kinds, such as MultiStyleClass; only
			// selector-aware entries can be reused here.
			if (object instanceof SelectorAwareStyleClassEntry)
			{
				SelectorAwareStyleClassEntry styleClass = (SelectorAwareStyleClassEntry)object;
				if (styleClass.hasSameProperties(styleProperties))
				{
					returnStyleClass = styleClass;
				}
			}
		}

		return returnStyleClass;
	}
	
	/**
	 * Tries to locate an appropriate registered style with matching
	 * style class's prefix. Matching style class is defined as a style class
	 * with matching prefix and matching styleProperties
	 * 
	 * @param matchingPrefix
	 *            matching prefix
	 * @param styleProperties
	 *            style properties to find.
	 * @param topId
	 *            the top ID the style applies to.
	 * @param priority
	 *            The priority of the style.
	 * @return the previously registered style entry, null if there isn't one.
	 */
	private SelectorAwareStyleClassEntry findRegisteredStyleWithMatchingPrefix(String matchingPrefix, Properties styleProperties,
			int topId, StylePriority priority)
	{
		SelectorAwareStyleClassEntry returnStyleClass = null;
		Set registeredStyleClasses = fetchRegisteredStyles(topId, priority);

		// Go through the registered classes to see if any of them are an Exact
		// match.
		Iterator iterator = registeredStyleClasses.iterator();
		while (iterator.hasNext() && returnStyleClass == null)
		{
			Object object = iterator.next();
			if (object instanceof SelectorAwareStyleClassEntry)
			{
				SelectorAwareStyleClassEntry styleClass = (SelectorAwareStyleClassEntry)object;
				// Both tests must hold: equal properties alone are not enough when the name was
				// made under another prefix.
				if (styleClass.hasSameProperties(styleProperties) && styleClass.getStyleClassName().startsWith(matchingPrefix))
				{
					returnStyleClass = styleClass;
				}
			}
		}

		return returnStyleClass;
	}

	/**
	 * Tries to match a registered style with matching StyleClassName.
	 * Matching StyleClassEntry is defined as an StyleClassEntry with same name
	 * and same Properties
	 * 
	 * @param styleClassName
	 *            Name of the StyleClassEntry to find
	 * @param styleProperties
	 *            Properties (content) of the StyleClassEntry to find
	 * @param topId
	 *            the top ID the style applies to.
	 * @param priority
	 *            The priority of the style.
	 * @return the previously registered style entry, null if there isn't one.
	 */
	private SelectorAwareStyleClassEntry findRegisteredStyleWithMatchingClassName(String styleClassName, Properties styleProperties,
			int topId, StylePriority priority)
	{
		SelectorAwareStyleClassEntry returnStyleClass = null;
		Set registeredStyleClasses = fetchRegisteredStyles(topId, priority);
		// Probe entry for equals(), so the match rule is whatever DefaultStyleClass equality
		// compares, with name and properties as inputs.
		StyleClassEntry styleClassToLookFor = new DefaultStyleClass(styleClassName, styleProperties);

		// Go through the registered classes to see if any of them are an Exact
		// match.
		Iterator iterator = registeredStyleClasses.iterator();
		while (iterator.hasNext() && returnStyleClass == null)
		{
			Object object = iterator.next();
			if (object instanceof SelectorAwareStyleClassEntry)
			{
				SelectorAwareStyleClassEntry styleClass = (SelectorAwareStyleClassEntry)object;
				if (styleClass.equals(styleClassToLookFor))
				{
					returnStyleClass = styleClass;
				}
			}
		}

		return returnStyleClass;
	}

	/**
	 * Fetches the currently registered styles associated with the specified id.
	 * 
	 * @param topId
	 *            The id to look up styles for.
	 * @param priority
	 *            The priority for the style.
	 * @return A list of registered styles for the id.
	 */
	private Set fetchRegisteredStyles(int topId, StylePriority priority)
	{
		// First, try to fetch the number of style classes associated with the
		// ID section.
		Integer sectionKey = new Integer(topId);
		// Sections are created lazily; a TreeMap keeps the priorities in their natural order,
		// which is the order write() emits them in.
		Map sectionStyleClasses = (Map)_registeredStyleClassSectionMap.get(sectionKey);
		if (sectionStyleClasses == null)
		{
			sectionStyleClasses = new TreeMap();
			_registeredStyleClassSectionMap.put(sectionKey, sectionStyleClasses);
		}

		// Get the set of style classes by priority.
		Set priorityStyleClasses = (Set)sectionStyleClasses.get(priority);
		if (priorityStyleClasses == null)
		{
			// A TreeSet orders entries by their own comparison, and write() relies on it for a
			// stable order within a priority.
			priorityStyleClasses = new TreeSet();
			sectionStyleClasses.put(priority, priorityStyleClasses);
		}

		return priorityStyleClasses;

	}

	/**
	 * Checks a given style class name to determine if it is unique when
	 * prefixed with the identifier under its top section ID.
	 * 
	 * @param styleClassName
	 *            The style class name to check.
	 * @param topId
	 *            The top section ID where the class would reside.
	 * @return true if the style class name is unique, false otherwise.
	 */
	private boolean checkUniqueName(String styleClassName, int topId)
	{
		Integer sectionKey = new Integer(topId);
		Map sectionStyleClasses = (Map)_registeredStyleClassSectionMap.get(sectionKey);
		if (sectionStyleClasses != null)
		{
			Iterator iterator = sectionStyleClasses.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry priorityEntry = (Map.Entry)iterator.next();

				// Go through the fetched style classes.
				Set priorityStyleClasses = (Set)priorityEntry.getValue();
				Iterator styleClassIterator = priorityStyleClasses.iterator();
				while (styleClassIterator.hasNext())
				{
					StyleClassEntry styleClass = (StyleClassEntry)styleClassIterator.next();
					if (styleClass.getStyleClassName().equals(styleClassName))
					{
						return false; // not unique.
					}
				}
			}
		}

		return true; // must be unique.
	}

	/**
	 * Generates a new unique ID for the current prefix.
	 * 
	 * @return The new unique ID.
	 */
	private String newID()
	{
		// The counter is shared by all sections and prefixes and is never reset, so every
		// generated id is new for the life of this manager.
		String idStr = String.valueOf(++_idCount); // Convert the count to a
													// string.
		StringBuffer classNameBuffer = new StringBuffer(_uniqueIdentifierPrefix);
		// The pad is chosen by digit count so counts up to five digits come out five wide: count 7
		// gives "rr00007", count 42 gives "rr00042". Six-digit counts get no pad.
		classNameBuffer.append(_sortingPrefix[Math.min(idStr.length(), _sortingPrefix.length - 1)]).append(idStr);

		return classNameBuffer.toString();
	}

	/**
	 * Get the unique prefix for style class names of any style
	 * that belongs in a class file which could be used by css
	 * 
	 * @return The unique name prefix for the style class
	 */
	public String getUniqueIdentifierPrefix()
	{
		return _uniqueIdentifierPrefix;
	}

	/**
	 * This method takes a given class name.
	 * Then it checks to see if this class name is used already.
	 * If it is used, it will work with prefixToClassName to return a new unique style class name suffix.
	 * else, it returns the original name.
	 * @param prefixToClassName prefix to test with
	 * @param suffixToClassName Style class name to try.
	 * @param topId The top section ID to test.
	 * @return A unique suffix to the given suffix.
	 */
	private String createUniqueStyleClassSuffixWithPrefixIfNotUnique(String prefixToClassName, String suffixToClassName, int topId)
	{
		// Keeps the suggested suffix when prefix plus suffix is free in the section; otherwise a
		// generated suffix replaces it entirely.
		boolean foundUnique = false;
		String chosenUniqueSuffixToClassName = suffixToClassName;
		String suggestedName = new StringBuffer().append(prefixToClassName).append(suffixToClassName).toString();
		foundUnique = checkUniqueName(suggestedName, topId); //Check if this class name is used already

		if (!foundUnique)
			//Class name is already in use. Get a new suffix which works with prefixToClassName
			chosenUniqueSuffixToClassName = createUniqueStyleClassSuffixWithPrefix(prefixToClassName, topId);

		return chosenUniqueSuffixToClassName;
	}

	/**
	 * This method returns a new unique style class name suffix which works with
	 * prefixToClassName.
	 * 
	 * @param prefixToClassName
	 *            prefix to test with
	 * @param topId
	 *            The top section ID to test.
	 * @return A unique suffix to be used with prefixToClassName
	 */
	private String createUniqueStyleClassSuffixWithPrefix(String prefixToClassName, int topId)
	{
		// A non-empty prefix alone is tried first; an empty prefix starts with newID(). Later tries
		// use newID(), which carries the identifier prefix.
		String suggestedUniqueName = (prefixToClassName.length() > 0) ? EMPTY_STRING : newID(); // 1st try - the prefix alone.
		boolean foundUnique = false; // Cache unique status.

		// Try to generate a unique name for this ID.
		while (!foundUnique)
		{
			foundUnique = checkUniqueName(new StringBuffer().append(prefixToClassName).append(suggestedUniqueName).toString(), topId);
			if (!foundUnique) // If a unique class name was not found...
			{
				// Generate a new suffixed ID.
				suggestedUniqueName = newID();
			}
		}

		return suggestedUniqueName;
	}

	/**
	 * Register a new style class if not already registered. Defaults with
	 * StylePriority.FIRST
	 * 
	 * @param styleClassName
	 *            The (possibly unique) style class name.
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @return the name of style entry
	 */
	public String registerStyleClassContent(String styleClassName, Properties styleProperties, int topId)
	{
		return registerStyleClassContent(styleClassName, styleProperties, topId, StylePriority.FIRST);
	}

	/**
	 * Register a new style class if not already registered.
	 * 
	 * @param styleClassName
	 *            The (possibly unique) style class name.
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @param priority
	 *            The priority of the style.
	 * @return the name of style entry
	 */
	public String registerStyleClassContent(String styleClassName, Properties styleProperties, int topId, StylePriority priority)
	{
		// Only the first dot splits: "td.cell" registers class "cell" with selector "td"; with no
		// dot the selector is the empty string.
		int selectorEnd = styleClassName.indexOf(ELEMENT_CLASS_SEPARATOR);
		String selector = EMPTY_STRING;
		if (selectorEnd >= 0)
		{
			// Get the selector for this particular entry.
			selector = styleClassName.substring(0, selectorEnd);
			styleClassName = styleClassName.substring(selectorEnd + 1);
		}

		// The returned name can differ from the one asked for when it was taken or when a
		// same-property entry already existed.
		SelectorAwareStyleClassEntry styleClass = fetchOrCreateStyleClass(styleClassName, styleProperties, topId, priority);
		// Selectors are stored lower-case, so "TD.cell" and "td.cell" add the same selector.
		styleClass.addSelector(selector.toLowerCase());

		return styleClass.getStyleClassName();
	}
	
	/**
	 * Checks whether a style class with styleProperties and a name starting
	 * with prefixToClassName exists in the styleManager. If it does, the
	 * suffix of that style class name is returned. Otherwise a style class
	 * name which is unique with the prefix is created from uniqueClassSuffix,
	 * a new StyleClassEntry is registered under that name and its suffix is
	 * returned.
	 * 
	 * @param prefixToClassName
	 *            It is the prefix that will be used to generate the class name.
	 * @param uniqueClassSuffix
	 *            It is the suffix original suggested as the suffix to the class
	 *            name. If uniqueClassSuffix has a selector, it is added to the
	 *            style class as a selector.
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @param priority
	 *            The priority of the style.
	 * @return the correct class suffix that uses prefix assigned to it
	 */
	public String registerPrefixStyleClassContent(String prefixToClassName, String uniqueClassSuffix, Properties styleProperties, int topId,
			StylePriority priority)
	{
		// Get the selector for this particular entry if one exists.
		int selectorEnd = uniqueClassSuffix.indexOf(ELEMENT_CLASS_SEPARATOR);
		String selector = EMPTY_STRING;
		if (selectorEnd >= 0)
		{
			selector = uniqueClassSuffix.substring(0, selectorEnd);
			uniqueClassSuffix = uniqueClassSuffix.substring(selectorEnd + 1);
		}

		// See if there is already a registered style with the same properties
		// and
		// a matching prefix
		SelectorAwareStyleClassEntry styleClass = findRegisteredStyleWithMatchingPrefix(prefixToClassName, styleProperties, topId, priority);

		// New registration if style class with matching prefix and
		// styleProperties
		// was not found.
		if (styleClass == null)
		{
			// Create a unique suffix if the suggested style class name is
			// already taken, then register the new style class.
			uniqueClassSuffix = createUniqueStyleClassSuffixWithPrefixIfNotUnique(prefixToClassName, uniqueClassSuffix, topId);
			// Both prefix and suffix are stored in the entry's name; the caller gets back only the
			// suffix.
			String suggestedStyleClassName = new StringBuffer().append(prefixToClassName).append(uniqueClassSuffix).toString();

			styleClass = new DefaultStyleClass(suggestedStyleClassName, styleProperties);
			registerStyle(styleClass, topId, priority);
		}
		else
			uniqueClassSuffix = extractClassSuffix(prefixToClassName, styleClass);

		styleClass.addSelector(selector.toLowerCase());

		return uniqueClassSuffix;
	}
	

	/**
	 * Extract the suffix from the name of a registered style class entry
	 * @param prefixToClassName prefix of the style class
	 * @param styleClass a registered styleClassEntry
	 * @return the suffix of the style class name
	 */
	private String extractClassSuffix(String prefixToClassName, SelectorAwareStyleClassEntry styleClass)
	{
		String className = styleClass.getStyleClassName();
		// replaceFirst reads the prefix as a regular expression.
		String result = className.replaceFirst(prefixToClassName, EMPTY_STRING);
		
		return result;
	}
	

	/**
	 * Fetch an existing style class that matches the give properties, or
	 * register a new one.
	 * 
	 * @param styleProperties
	 *            The style properties.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @param priority
	 *            The priority of the style.
	 * @return The found or registered style class.
	 */
	private SelectorAwareStyleClassEntry fetchOrCreateStyleClass(Properties styleProperties, int topId, StylePriority priority)
	{
		// Matching is by properties only, so any same-property entry in this section and priority
		// is reused whatever its name.
		SelectorAwareStyleClassEntry styleClass = findRegisteredStyle(styleProperties, topId, priority);
		if (styleClass == null)
		{
			// Generate a unique style class.
			styleClass = new DefaultStyleClass(createUniqueStyleClassSuffixWithPrefix(EMPTY_STRING, topId), styleProperties);
			registerStyle(styleClass, topId, priority);
		}
		return styleClass;
	}

	/**
	 * Fetch an existing style class that matches the give properties, or
	 * register a new one.
	 * 
	 * @param styleClassName
	 *            The (possibly unique) style class name.
	 * @param styleProperties
	 *            The style properties.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @param priority
	 *            The priority of the style.
	 * @return The found or registered style class.
	 */
	private SelectorAwareStyleClassEntry fetchOrCreateStyleClass(String styleClassName, Properties styleProperties, int topId,
			StylePriority priority)
	{
		// First preference is to find the style class name with the same name
		// and properties, then find one with the same properties, then register
		// a new one.
		SelectorAwareStyleClassEntry styleClass = findRegisteredStyleWithMatchingClassName(styleClassName, styleProperties, topId, priority);

		if (styleClass == null)
		{
			styleClass = findRegisteredStyle(styleProperties, topId, priority);
		}

		if (styleClass == null)
		{
			// If the wanted name is already held by an entry with other properties, a generated
			// name is used instead.
			styleClass = new DefaultStyleClass(createUniqueStyleClassSuffixWithPrefixIfNotUnique(EMPTY_STRING, styleClassName, topId),
					styleProperties);
			registerStyle(styleClass, topId, priority);
		}

		return styleClass;
	}

	/**
	 * Registers a style against this style manager.
	 * 
	 * @param styleClass
	 *            The style class that is being registered.
	 * @param topId
	 *            The top section ID that the style class properties applies to.
	 * @param priority
	 *            The priority of the style class.
	 */
	private void registerStyle(StyleClassEntry styleClass, int topId, StylePriority priority)
	{
		// Marks that write() has something new; only output type 3 looks at it.
		_stylesAdded = true;
		fetchRegisteredStyles(topId, priority).add(styleClass);
	}

	/**
	 * Register a new style class if not already registered. The style class name
	 * is generated.
	 * 
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @param priority
	 *            StylePriority of the style class.
	 * @return The name of style class where styleProperties are assigned
	 */
	public String registerStyleClassContentAutoName(Properties styleProperties, int topId, StylePriority priority)
	{
		return registerSelectorStyleClassContentAutoName(EMPTY_STRING, styleProperties, topId, priority);
	}

	/**
	 * Register a new style class if not already registered. The style class name
	 * is generated, defaults to StylePriority.FIRST.
	 * 
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @return The name of style class where styleProperties are assigned
	 */
	public String registerStyleClassContentAutoName(Properties styleProperties, int topId)
	{
		return registerSelectorStyleClassContentAutoName(EMPTY_STRING, styleProperties, topId, StylePriority.FIRST);
	}

	/**
	 * Register a new style class if not already registered. The style class name
	 * is generated with the specified selector and topId. Defaults with
	 * StylePriority.FIRST
	 * 
	 * @param selector
	 *            The selector for the class content.
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @return The name of style class where styleProperties are assigned
	 */
	public String registerSelectorStyleClassContentAutoName(String selector, Properties styleProperties, int topId)
	{
		return registerSelectorStyleClassContentAutoName(selector, styleProperties, topId, StylePriority.FIRST);
	}

	/**
	 * Register a new style class if not already registered. The style class name
	 * is generated with the specified selector, topId and priority.
	 * 
	 * @param selector
	 *            The selector for the class content.
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @param priority
	 *            The priority of the style.
	 * @return The name of style class where styleProperties are assigned
	 */
	public String registerSelectorStyleClassContentAutoName(String selector, Properties styleProperties, int topId, StylePriority priority)
	{
		SelectorAwareStyleClassEntry styleClass = fetchOrCreateStyleClass(styleProperties, topId, priority);
		styleClass.addSelector(selector.toLowerCase());

		return styleClass.getStyleClassName();
	}

	/**
	 * Register a new link style class if not already registered. The style
	 * class name is generated. Defaults with StylePriority.FIRST
	 * 
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @return The name of style class where styleProperties are assigned
	 */
	public String registerLinkStyleClassContentAutoName(Properties styleProperties, int topId)
	{
		return registerLinkStyleClassContentAutoName(styleProperties, topId, StylePriority.FIRST);
	}

	/**
	 * Register a new link style class if not already registered. The style
	 * class name is generated..
	 * 
	 * @param styleProperties
	 *            the properties of the style class.
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @param priority
	 *            The priority of the style class.
	 * @return The name of style class where styleProperties are assigned
	 */
	public String registerLinkStyleClassContentAutoName(Properties styleProperties, int topId, StylePriority priority)
	{
		// Links are always underlined.
		styleProperties.put("textDecoration", UNDERLINE);

		SelectorAwareStyleClassEntry styleClass = fetchOrCreateStyleClass(styleProperties, topId, priority);
		// Marks the entry as a link so write() also emits its hover rules.
		styleClass.addLink();

		return styleClass.getStyleClassName();
	}

	/**
	 * Register a link style class if not already registered. This method should
	 * be used in cases where the style class name is specified. Defaults with
	 * StylePriority.FIRST
	 * 
	 * @param styleClassName
	 *            The robust style name.
	 * @param linkStyleProperties
	 *            the properties of the style class
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @return The name of style class where styleProperties are assigned
	 */
	public String registerLinkStyleClassContent(String styleClassName, Properties linkStyleProperties, int topId)
	{
		return registerLinkStyleClassContent(styleClassName, linkStyleProperties, topId, StylePriority.FIRST, false);
	}

	/**
	 * Register a link style class if not already registered.
	 * 
	 * @param styleClassName
	 *            The robust style name.
	 * @param linkStyleProperties
	 *            the properties of the style class
	 * @param topId
	 *            The top-level ID that the style applies to.
	 * @param priority
	 *            The priority of the style.
	 * @param registerAllProperties
	 *            If true instead of filtering out properties (putting only
	 *            the color property in the style), all of
	 *            linkStyleProperties is added.
	 * @return The name of style class where styleProperties are assigned
	 */
	public String registerLinkStyleClassContent(String styleClassName, Properties linkStyleProperties, int topId, StylePriority priority,
			boolean registerAllProperties)
	{
		// Without registerAllProperties only color is kept; any other link property is dropped.
		String color = (String)linkStyleProperties.get("color");
		// A new Properties object keeps the caller's properties unchanged in the filtering case.
		Properties newProperties = new Properties();
		if (registerAllProperties)
		{
			// A copy, so adding textDecoration below does not touch the caller's properties.
			newProperties = StyleManager.copyProperties(linkStyleProperties);
		}
		else if (color != null)
		{
			newProperties.put("color", color);
		}

		// Links are always underlined.
		newProperties.put("textDecoration", UNDERLINE);

		int dotIndex = styleClassName.indexOf(ELEMENT_CLASS_SEPARATOR);
		String selector = EMPTY_STRING;
		if (dotIndex >= 0)
		{
			// Get the selector for this particular entry.
			selector = styleClassName.substring(0, dotIndex);
			styleClassName = styleClassName.substring(dotIndex + 1);
		}

		// Only an entry with the same name and the filtered properties is reused; a name clash
		// with other properties still adds a second entry under that name.
		SelectorAwareStyleClassEntry styleClass = findRegisteredStyleWithMatchingClassName(styleClassName, newProperties, topId, priority);
		if (styleClass == null)
		{
			styleClass = new DefaultStyleClass(styleClassName, newProperties);
			registerStyle(styleClass, topId, priority);
		}

		// The selector is recorded as a link selector, separate from addSelector, and lower-cased
		// like the others.
		styleClass.addLinkSelector(selector.toLowerCase());

		return styleClass.getStyleClassName();
	}

	/**
	 * Make a shallow copy of styleProperties.
	 * 
	 * @param styleProperties
	 *            The properties which are to be duplicated.
	 * @return The copied properties.
	 */
	public static Properties copyProperties(Properties styleProperties)
	{
		// Copies through PropertyBag so the result is a new Properties the caller may change.
		PropertyBag propertyBag = new PropertyBag();
		propertyBag.addItems(styleProperties);
		return propertyBag.toProperties(null);

	}

	/**
	 * Register a style with the given romStyleName, looked up for the
	 * viewElement.
	 * 
	 * @param romStyleName
	 *            The rom style name.
	 * @param styleClassNames
	 *            The names of the classes to write.
	 * @param viewElement
	 *            The ROM model element whose rom styles are looked up.
	 * @param isLinkStyle
	 *            True if the styles are meant to be used for linking, false
	 *            otherwise.
	 * @param isUnderline
	 *            True if underline should be shown. Only applies to link
	 *            styles.
	 */
	public void registerStyles(String romStyleName, String styleClassNames[], ViewElement viewElement, boolean isLinkStyle, boolean isUnderline)
	{
		Style romStyle = StyleUtility.fetcNamedRomStyleForViewElement(romStyleName, viewElement);
		// A missing rom style registers nothing and writes no classes.
		if (romStyle != null)
		{
			Properties styleProperties = romStyle.toProperties(null);
			registerMultiNameStyle(styleClassNames, styleProperties, viewElement, isLinkStyle, isUnderline);
		}
	}

	/**
	 * Register a style with given multiple aliases, replacing an equal
	 * registered one.
	 * 
	 * @param styleNames
	 *            The names of the classes to write.
	 * @param styleProperties
	 *            The properties of the style class
	 * @param viewElement
	 *            report element whose top section the style is registered
	 *            under.
	 * @param isLinkStyle
	 *            True if the styles are meant to be used for linking, false
	 *            otherwise.
	 * @param isUnderline
	 *            True if underline should be shown. Only applies to link
	 *            styles.
	 */
	public void registerMultiNameStyle(String[] styleNames, Properties styleProperties, ReportElement viewElement, boolean isLinkStyle,
			boolean isUnderline)
	{
		MultiStyleClass multiStyleClass;

		if (isLinkStyle)
		{
			if (isUnderline)
			{
				// Need to add underline property to the styleProperties.
				styleProperties = StyleManager.copyProperties(styleProperties);
				styleProperties.put("textDecoration", UNDERLINE);
			}

			multiStyleClass = new MultiStyleClass(styleNames, styleProperties);
			multiStyleClass.addLink();
		}
		else
		{
			multiStyleClass = new MultiStyleClass(styleNames, styleProperties);
		}

		// Remove then add replaces any entry the set holds as equal, so the newest properties win.
		// Multi-name styles always go to StylePriority.FIRST.
		fetchRegisteredStyles(AdapterUtils.getTopSectionIndex(viewElement), StylePriority.FIRST).remove(multiStyleClass);
		registerStyle(multiStyleClass, AdapterUtils.getTopSectionIndex(viewElement), StylePriority.FIRST);
	}

	/**
	 * Register a style named romStyleName, if it does not exist. The style
	 * definition is looked up for the viewElement.
	 * 
	 * @param romStyleName
	 *            The rom style name.
	 * @param viewElement
	 *            report element whose rom style is looked up
	 * @return The style class name created with romStyle that was registered
	 *         under viewElement.
	 */
	public String registerRomStyle(String romStyleName, ViewElement viewElement)
	{
		// No null check: the named rom style must exist for the element.
		Style style = StyleUtility.fetcNamedRomStyleForViewElement(romStyleName, viewElement);
		return registerStyleClassContentAutoName(style.toProperties(null), AdapterUtils.getTopSectionIndex(viewElement));
	}

	/**
	 * Register multi-named styles for the OLAP drill state menu: the menu
	 * link, the menu, disabled menu items and the menu divider.
	 * 
	 * These styles are multi named so that different classes can define the
	 * same styles.
	 * 
	 * @param viewElement
	 *            The section i.e. report, table, chart, olap
	 * @param embeddedHtmlEmail
	 *            if it is true, the borders of the style are modified for
	 *            embedded HTML email.
	 */
	public void registerDrillStateStyle(ViewElement viewElement, boolean embeddedHtmlEmail)
	{
		// Get styles from crumb trail (style information is not available in
		// the model so we have to use style utils)
		Style crumbTrailStyle = StyleUtility.getCrumbtrailStyle(viewElement);

		// Border changes happen before both registrations, so link and menu styles share them.
		if (embeddedHtmlEmail)
		{
			crumbTrailStyle = StyleUtil.modifyBordersForEmbeddedHtmlEmail(crumbTrailStyle);
		}

		String[] styleNames =
			{
				OLAP_DRILL_STATE_MENU_LINK
			};
		// Each registration gets its own Properties from the style, so changes made for one set of
		// names do not reach the other.
		Properties props = crumbTrailStyle.toProperties(null);

		// The link is registered as underlined, with hover output.
		registerMultiNameStyle(styleNames, props, viewElement, true, true);

		styleNames = new String[]
		{
				OLAP_DRILL_STATE_MENU,
				OLAP_DRILL_STATE_MENU_DISABLED,
				OLAP_DRILL_STATE_MENU_DIVIDER
		};
		props = crumbTrailStyle.toProperties(null);

		registerMultiNameStyle(styleNames, props, viewElement, false, false);
	}

	/**
	 * Register the style for Displayed Filters text.
	 * 
	 * @param viewElement
	 *            The filtered section i.e. report, table, chart, or olap
	 * @param filters
	 *            The AppliedFilters object.
	 * @param embeddedHTMLEmail
	 *            if it is true, the borders of the style are modified for
	 *            embedded HTML email.
	 */
	public void registerAppliedFiltersStyle(VisualElement viewElement, AppliedFilters filters, boolean embeddedHTMLEmail)
	{
		// Get the display filter style (style information is not available in
		// the model so we have to use style utils)
		Style displayFilterDivStyle = StyleUtility.getDisplayFilterStyle(viewElement);

		if (embeddedHTMLEmail)
		{
			displayFilterDivStyle = StyleUtil.modifyBordersForEmbeddedHtmlEmail(displayFilterDivStyle);
		}

		// The map is filled in place; the filters object sees the class names through the same
		// map.
		Map styleMap = filters.getStyleMap();
		int topSectionId = AdapterUtils.getTopSectionIndex(viewElement);

		// Create the filter DIV style.
		String filterDivStyleClassName = registerStyleClassContentAutoName(displayFilterDivStyle.toProperties(null), topSectionId);
		ImmutableStyleInfo filterDivStyleInfo = new ImmutableStyleInfo(filterDivStyleClassName);
		styleMap.put("APPLIEDFILTERS_DIV", filterDivStyleInfo);

		// Create the filter expression style
		Style displayFilterExpressionStyle = StyleUtility.filterForegroundStyle(displayFilterDivStyle);

		String filterExpressionStyleClassName = registerStyleClassContentAutoName(displayFilterExpressionStyle.toProperties(null),
				topSectionId);
		ImmutableStyleInfo filterExpressionStyleInfo = new ImmutableStyleInfo(filterExpressionStyleClassName);
		styleMap.put("APPLIEDFILTERS_FILTER_EXPRESSION", filterExpressionStyleInfo);
		styleMap.put("APPLIEDFILTERS_LABEL", filterExpressionStyleInfo);

		// Create the Label Style, used by the title (name of the section) and
		// the logical operator.
		Style titleStyle = StyleUtility.getDisplayFilterLabelStyle(viewElement);
		titleStyle = StyleUtility.filterForegroundStyle(titleStyle);

		// The label style may be null.
		if (titleStyle != null)
		{
			String filterLabelStyleClassName = registerStyleClassContentAutoName(titleStyle.toProperties(null), topSectionId);
			ImmutableStyleInfo filterLabelStyleInfo = new ImmutableStyleInfo(filterLabelStyleClassName);
			styleMap.put("APPLIEDFILTERS_TITLE", filterLabelStyleInfo);
			styleMap.put("APPLIEDFILTERS_LOGICAL_OPERATOR", filterLabelStyleInfo);
		}
	}

	/**
	 * Register OLAP table title and footer row style.
	 * 
	 * @param viewElement
	 *            The containing ROM model element.
	 */
	public void registerOlapHeaderFooterRowStyle(ViewElement viewElement)
	{
		// Title and footer rows have no horizontal padding.
		Style headerFooterStyle = new Style();
		// Both values are "0px"; vertical padding is left unset.
		headerFooterStyle.putProperty("paddingRight", ZERO_PIXELS);
		headerFooterStyle.putProperty("paddingLeft", ZERO_PIXELS);

		String[] styleNames =
			{
					OLAP_TABLE_FOOTER_ROW,
					OLAP_TABLE_TITLE_ROW
			};
		registerMultiNameStyle(styleNames, headerFooterStyle.toProperties(null), viewElement, false, false);
	}

	/**
	 * Register Table title and footer row style.
	 * 
	 * @param viewElement
	 *            The containing ROM model element.
	 */

	public void registerHeaderFooterRowStyle(ViewElement viewElement)
	{
		// Title and footer rows have no horizontal padding.
		Style headerFooterStyle = new Style();
		headerFooterStyle.putProperty("paddingRight", ZERO_PIXELS);
		headerFooterStyle.putProperty("paddingLeft", ZERO_PIXELS);

		String[] styleNames =
			{
					TABLE_FOOTER_ROW,
					TABLE_TITLE_ROW
			};
		registerMultiNameStyle(styleNames, headerFooterStyle.toProperties(null), viewElement, false, false);
	}

	/**
	 * Writes out the style sheet entries for a given section.
	 * 
	 * @param out
	 *            The writer to write the style sheet to.
	 * @param topId
	 *            The top section ID to write styles for.
	 * @exception java.io.IOException
	 *                If there was a problem writing to the buffer.
	 */
	public void write(Writer out, int topId) throws IOException
	{

		// With output type 3 and nothing registered since the last write, no output at all, not
		// even the menu bar rule.
		if (noStyleToWrite())
		{
			return;
		}
		// Cleared before writing, so a write that fails part-way still counts the styles as
		// written.
		_stylesAdded = false;
		Integer sectionKey = new Integer(topId);
		Map sectionStyleClasses = (Map)_registeredStyleClassSectionMap.get(sectionKey);
		if (sectionStyleClasses != null)
		{
			// Written once per call, before the section's own styles, and only for sections that
			// have registered styles.
			addMenuBarActionContainerStyle(out, _styleFormatter);

			// Loop through the styles per priority level, and write them all
			// out.
			Iterator priorityIterator = sectionStyleClasses.values().iterator();
			while (priorityIterator.hasNext())
			{
				Set priorityStyleClasses = (Set)priorityIterator.next();

				// Write the hover styles out after the normal style,
				// To get the ordering right, get the hover styles out first.
				// Popup (menu) styles are always written after the other
				// styles of the same kind.
				Set linkStyles = new TreeSet();
				Set popupStyles = new TreeSet();
				Iterator i = priorityStyleClasses.iterator();
				while (i.hasNext())
				{
					StyleClassEntry styleClass = (StyleClassEntry)i.next();
					// A link is collected for hover output and may also be written as a plain
					// class here; both tests apply, not one or the other.
					if (styleClass.isLink())
					{
						linkStyles.add(styleClass);
					}
					if (isPopupLinkStyle(styleClass))
					{
						popupStyles.add(styleClass);
					}
					else
					{
						writeStyleClass(styleClass, out, _styleFormatter);
					}
				}

				// write popup styles
				i = popupStyles.iterator();
				while (i.hasNext())
				{
					StyleClassEntry styleClass = (StyleClassEntry)i.next();
					writeStyleClass(styleClass, out, _styleFormatter);
				}
				// The set is reused to collect popup hover entries for the last pass.
				popupStyles.clear();

				// write hover styles
				i = linkStyles.iterator();
				while (i.hasNext())
				{
					StyleClassEntry styleClass = (StyleClassEntry)i.next();

					// save popup link styles for the end.
					if (!isPopupLinkStyle(styleClass))
					{
						writeHoverStyleClass(styleClass, out, _styleFormatter);
					}
					else
					{
						popupStyles.add(styleClass);
					}
				}
				// write popup hover styles
				i = popupStyles.iterator();
				while (i.hasNext())
				{
					StyleClassEntry styleClass = (StyleClassEntry)i.next();
					writeHoverStyleClass(styleClass, out, _styleFormatter);
				}

			}
		}
	}

	// Output type 3 writes only when styles were added since the last write.
	private boolean noStyleToWrite()
	{
		// Any other output type writes every time write() is called.
		return ((_outputType == 3) && !_stylesAdded);
	}

	private static void addMenuBarActionContainerStyle(Writer out, StyleFormatter styleFormatter) throws IOException
	{
		Properties menuBarActionContainerProperties = new Properties();
		menuBarActionContainerProperties.put("whiteSpace", "nowrap");
		// The class holds only white-space: nowrap and is written on every call for a non-empty
		// section.
		styleFormatter.writeStyleSheetEntry(out, new String[] { MENU_BAR_ACTION_CONTAINER }, menuBarActionContainerProperties);
		out.write(NEWLINE);
	}

	/**
	 * Checks whether a style class is a popup menu link style. These are
	 * always output last in the stylesheet, so that style definitions
	 * occurring after them do not alter them.
	 */
	private static boolean isPopupLinkStyle(StyleClassEntry styleClass)
	{
		// Link entries whose names contain "menuitemlink" or "menuitemdisabled", in any case,
		// count as popup styles.
		String styleClassName = styleClass.getStyleClassName();
		return (styleClass.isLink() && ((styleClassName.toLowerCase().indexOf(MENU_ITEM_LINK) >= 0) || (styleClassName.toLowerCase()
				.indexOf(MENU_ITEM_DISABLED) >= 0)));
	}

	/**
	 * Writes out the hover style class entries.
	 * 
	 * @param styleClass
	 *            entries in the style storage.
	 * @param writer
	 *            The writer to write the style sheet to.
	 * @param styleFormatter
	 *            The formatter used to write the entry.
	 * @exception java.io.IOException
	 *                If there was a problem while writing to the buffer.
	 */
	private static void writeHoverStyleClass(StyleClassEntry styleClass, Writer writer, StyleFormatter styleFormatter) throws IOException
	{
		styleClass.writeHover(writer, styleFormatter);
		writer.write(NEWLINE);
	}

	/**
	 * Writes out a style class entry.
	 * 
	 * @param styleClass
	 *            entries in the style storage
	 * @param writer
	 *            The writer to write the style sheet to.
	 * @param styleFormatter
	 *            The formatter used to write the entry.
	 * @exception java.io.IOException
	 *                If there was a problem while writing to the buffer.
	 */
	private static void writeStyleClass(StyleClassEntry styleClass, Writer writer, StyleFormatter styleFormatter) throws IOException
	{
		styleClass.write(writer, styleFormatter);
		writer.write(NEWLINE);
	}

	/**
	 * Closes a given registered style section.
	 * 
	 * @param topId
	 *            The top-level section that is to be closed.
	 */
	public void close(int topId)
	{

		Map registeredStyleClasses = (Map)_registeredStyleClassSectionMap.get(new Integer(topId));
		if (registeredStyleClasses != null)
		{
			// The section map is cleared and then removed; styles of other sections are kept, and
			// a closed section starts empty if used again.
			registeredStyleClasses.clear(); // optional, should have no effect
			// on gc
			_registeredStyleClassSectionMap.remove(Integer.valueOf(topId));
		}
	}

	/**
	 * Removes a registered style. This is used by for instance the Spreadsheet
	 * when it is merging styles.
	 * 
	 * @param styleClassName
	 *            The name of the registered style to remove.
	 * @param topId
	 *            The top section ID that the style class properties applies to.
	 * @param priority
	 *            The priority of the style class.
	 */
	public void removeRegisteredStyleClass(String styleClassName, int topId, StylePriority priority)
	{
		// Looking up a section or priority that has no styles creates empty containers for it.
		Set registeredStyleClasses = fetchRegisteredStyles(topId, priority);
		Iterator iterator = registeredStyleClasses.iterator();
		while (iterator.hasNext())
		{
			Object object = iterator.next();
			if (!(object instanceof StyleClassEntry))
			{
				continue;
			}

			StyleClassEntry styleClassEntry = (StyleClassEntry)object;
			// Only the first entry with this exact name is removed; names are compared
			// case-sensitively.
			if (styleClassEntry.getStyleClassName().equals(styleClassName))
			{
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * Sets the prefix to include in styleClass names.
	 * 
	 * @param prefix
	 *            The new prefix to use.
	 */
	public void setNamePrefix(String prefix)
	{
		// Null, empty or blank prefixes are ignored and the current prefix stays. The new prefix
		// affects only ids made after this call.
		if ((prefix != null) && (prefix.trim().length() > 0))
		{
			_uniqueIdentifierPrefix = prefix;
		}
	}

	/**
	 * set the style format to write css
	 * 
	 * @param styleFormatter
	 *            The formatter used to write style sheet entries.
	 */
	public void setStyleFormatter(StyleFormatter styleFormatter)
	{
		_styleFormatter = styleFormatter;
	}

	/**
	 * Sets the output type.
	 * 
	 * @param outputType
	 *            The output type value.
	 */
	public void setOutputType(int outputType)
	{
		// Only the value 3 changes behaviour: write() then skips output when nothing new was
		// registered.
		_outputType = outputType;
	}

	/**
	 * Create a copy of a given style with the position property added at the
	 * end. The value is set to relative
	 */
	public static Style createStyleCopyWithRelativePositionAndHeightForInternetExplorer(Style originalStyle)
	{
		Style newStyle = new Style();
		// The new style takes the original's property bag; position and height are then added to
		// it.
		newStyle.setNewPropertyBag(originalStyle.getNewPropertyBag());
		newStyle.putProperty(POSITION, RELATIVE);

		// Internet Explorer requires the height property to be set to a
		// non-zero value in order to display the outer border.
		newStyle.putProperty("height", ONE_PERCENT);

		return newStyle;
	}
	
	/**
	 * Given a properties object, write out an inline style.
	 * 
	 * @param out
	 *            The output to write to. This should already be opened.
	 * @param properties
	 * 			  The properties to write out.
	 * @exception java.io.IOException
	 *                If there was a problem while writing to the buffer.
	 */
	public static void writeInlineStyle(Writer out, Properties properties) throws IOException
	{
		StringBuffer tempBuffer = new StringBuffer();
		// Properties are formatted with empty prefix and suffix so they fit inside one style
		// attribute.
		DefaultStyleFormatter.traverseStyleProperties( tempBuffer, properties, EMPTY_STRING, EMPTY_STRING);
		out.write("style=\"");
		out.write(tempBuffer.toString());
		out.write("\"");
	}	
	
	/**
	 * Given a style, write out an inline style.
	 * 
	 * @param out
	 *            The output to write to. This should already be opened.
	 * @param style
	 * 			  The style to write out.
	 * @exception java.io.IOException
	 *                If there was a problem while writing to the buffer.
	 */
	public static void writeInlineStyle(Writer out, Style style) throws IOException
	{
		writeInlineStyle(out, style.toProperties(null));
	}
}
