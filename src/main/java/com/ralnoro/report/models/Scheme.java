package com.ralnoro.report.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A named set of styles that can inherit from a superscheme, held either as a direct reference or
 * as a name that is resolved later.
 */
public class Scheme extends ReportElement
{
	public Style resolveDefaultStyle() {
		SASReport sasR = getSASReport();
		Locale loc = sasR == null ? Locale.getDefault() :sasR.getLocale();
		// Falls back to the default locale when the scheme is not attached to a report, so a
		// detached scheme still resolves "Normal".
		return ReportUtils.resolveStyleReference (ReportUtils.getDefaultSchemes(loc), "Normal", "Normal", loc );
	}

	/**
	 * Each style stored here gets this scheme as its parent, so a style's parent always points at
	 * the scheme that holds it.
	 */
	private final class StyleMap extends HashMap
	{
		public Object put(Object key, Object value)
		{
			((Style)value).setParent(Scheme.this);
			// A key that is not a String throws ClassCastException, so the map only ever holds
			// String keys.
			return super.put((String)key, value);
		}
		
	}
	/**
	 * Constructor for objects that use inherited assets to
	 * establish properties
	 */
	public Scheme(Scheme superscheme)
	{
		_superScheme = superscheme;
	}

	/**
	 * Constructor for stand-alone objects that
	 * do not use inherited properties
	 */
	public Scheme()
	{
			this(null);
	}

	public String getSuperschemeName(){
		return _superScheme == null ? _superSchemeName : _superScheme.getName();
	}

	/**
	 * The name and the reference are kept mutually exclusive, so setting one clears the other and
	 * the name wins until it is resolved.
	 */
	public void setSuperschemeName (String superschemeName){
		_superSchemeName = superschemeName;
		_superScheme = null;
	}

	public void setSuperscheme(Scheme superscheme)
	{
		_superScheme = superscheme;
		_superSchemeName = null;
	}

	/**
	 * Ask for super scheme -- potentially lazy loading
	 */
	public Scheme getSuperscheme()
	{
		/*
		 * If we have a _superSchemeName
		 * resolve it to a Scheme reference
		 */
		if (_superSchemeName != null) {
			/*
			 * We can only do this with a sasReport context
			 * so we might not be able to resolve yet
			 */
			SASReport sasR = getSASReport();
			if (sasR != null) {
				List sList = sasR.getSchemes();
				if (sList != null) {
					Locale loc = sasR.getLocale();
					// The name is cleared only after a report with a scheme list exists, so an
					// earlier call tries the lookup again later.
					_superScheme = ReportUtils.resolveSchemeReference (sList, _superSchemeName, loc);
					_superSchemeName = null;
				}
			}
		}
		
		/*
		 * Do not let the default style derive from 
		 * anything but itself
		 */
		if ((_superScheme == null) && (!getName().equalsIgnoreCase("Normal"))) {
			SASReport sasR = getSASReport();
			Locale loc = sasR == null ? Locale.getDefault() :sasR.getLocale();
			return ReportUtils.resolveSchemeReference (null, "Normal", loc);
		}
		return _superScheme ;
	}

	/**
	 * Get a map of the styles of 
	 * this scheme - these do not include styles
	 * derived from schemes from which this one may itself 
	 * be derived. This is a "shallow get"
	 */
	public Map getStyles()
	{
		return _styles;
	}

	void setStyles (Map styleMap){
		_styles = styleMap;
	}

	/**
	 * This is a "shallow list" and only
	 * includes the styles defined specifically
	 * by this Scheme
	 */
	public List getStyleNames()
	{
		List sNames = new ArrayList ();
		if (!_styles.isEmpty())
		{
			Set set = _styles.entrySet();
			Object [] oArray = set.toArray();
			// Iterates over an array snapshot, so the order follows the HashMap and not the
			// insertion order, and the sort below is what makes the result stable.
			for (int i = set.size() - 1; i >= 0; i--)
			{
				Map.Entry me =  (Map.Entry) oArray [i];
				/*
				 * Only add in styles that are actually in 
				 * the map here. The "superscheme styles" will appear in their
				 * respective schemes
				 */
				Style sty = (Style)me.getValue();
				sNames.add (sty.getName());
			}
		}
		Collections.sort (sNames);
		return sNames;
	}

	
	/**
	 * Returns the style (by name) which is actually
	 * within <b>this</b> scheme
	 */
	public Style getStyle(String styName)
	{
		// Tries an exact key lookup first. If that fails, it scans for a style whose name matches
		// ignoring case, so "normal" finds "Normal".
		Style sty = (Style) getStyles().get(styName);
		if (sty != null ) return sty;
		if (!_styles.isEmpty())
		{
			Set set = _styles.entrySet();
			Object [] oArray = set.toArray();
			for (int i = set.size() - 1; i >= 0; i--)
			{
				Map.Entry me =  (Map.Entry) oArray [i];
				sty = (Style)me.getValue();
				if (sty.getName().equalsIgnoreCase (styName)) return sty;
			}
		}
		return null;
	}
	
	public void removeStyle(String styName) {
		Style sty = (Style) getStyles().get(styName);
		if (sty != null) {
			// Removes by the exact key. The fallback below removes by the entry's real key after a
			// match that ignores case.
			_styles.remove (styName);
			return;
		}
		if (!_styles.isEmpty()) {
			Set set = _styles.entrySet();
			Object [] oArray = set.toArray();
			for (int i = set.size() - 1; i >= 0; i--) {
				Map.Entry me =  (Map.Entry) oArray [i];
				sty = (Style)me.getValue();
				if (sty.getName().equalsIgnoreCase (styName)) {
					_styles.remove (me.getKey());
					return;
				}
			}
		}
	}

	/**
	 * Resolve a name into an actual style (effective) 
	 * using this scheme and its superschemes. If this or its ancestors do not define the style,
	 * the default "Normal" style is returned (or null when "Normal" itself is not found)
	 */
	private Style calculateEffectiveStyle (String styName)
	{
		Style eStyle = null, tmpSty = null;
		Scheme sch = this;
	
		//walk back up the schemes to resolve the style
		while ((sch != null) && (eStyle == null)) 
		{
			Map sMap = sch.getStyles();
			if (!sMap.isEmpty())
			{
				Set set = sMap.entrySet();
				Object [] oArray = set.toArray();
				for (int i = set.size() - 1; i >= 0; i--)
				{
					Map.Entry me =  (Map.Entry) oArray [i];
					tmpSty = (Style) me.getValue();
					String nm = tmpSty.getName();
					
					if (nm.equalsIgnoreCase (styName))
					{
						if (eStyle == null)
						{
							/*
							 * First match: use it directly
							 */
							eStyle = tmpSty;
							// The found style is re-parented to the scheme it came from, which
							// also changes the shared Style object.
							eStyle.setParent (sch);
						}
						
						else //we accumulate styles refs
						{
							// This branch merges a later match into the first one while keeping
							// the first one's parent and name. It runs only if a match comes after
							// eStyle is already set.
							Scheme parentSch = (Scheme) eStyle.getParent();
							String innerName = eStyle.getName ();
							eStyle = ReportUtils.mergeTwoStyles (eStyle, tmpSty);
							eStyle.setParent (parentSch);
							eStyle.setName (innerName);
						}
						break;
					}
				}
			}
			sch = sch.getSuperscheme();
		}
		if ((eStyle == null) && (!styName.equalsIgnoreCase("Normal"))) {
			//find the ancestor scheme
			Scheme s = this;
			// Follows the explicit _superScheme links to the topmost ancestor, then asks it for
			// the "Normal" style of its own locale.
			while (s._superScheme != null) {
				s = s.getSuperscheme();
			}
			return s.resolveDefaultStyle();
		}
		return eStyle;
	}

	

	/**
	 * Find the effective style by name in this scheme. That is,
	 * resolve a styleName to a well-formed (effectively Flat) INTERNAL style.
	 * The effective style may differ from a simple style found in the scheme
	 * because the effective style may trace back its own ancestry
	 * through other schemes. An effective style is thus a merger of styles of the
	 * same name and formed by searching up the scheme ancestry (which may
	 * be more than one ancestor for each Scheme for schemes that use
	 * xrefs)
	 */
	public Style getEffectiveStyle (String styName){
		// Usage defaults to 1 when the scheme is not attached to a report, so detached lookups are
		// never cached.
		int usage = 1;
		SASReport sr = getSASReport();
		if (sr != null) usage = sr.getUsage();
		// results are cached only for usage 0
		if (usage == 0) {
			// containsKey is used so that a null result is cached too. The cache lasts until
			// clearLoadedStyles.
			if (!_effectiveStyleMap.containsKey(styName)) {
				_effectiveStyleMap.put (styName, calculateEffectiveStyle (styName));
			}
			return (Style)_effectiveStyleMap.get(styName);
		}
		else {
			return calculateEffectiveStyle (styName);
		}
	}

	/**
	 * Sets a reference to an Include element associated with this scheme --
	 * set by unmarshaler during a read.
	 * For a write application, the Include should not
	 * be set by caller, as it will be added by the marshaler  
	 */
	public void setIncludeReference(Include include)
	{
		// Detaches the old Include. If another scheme owns it, that scheme's reference is cleared
		// as well, and because its parent is set to null first, the nested call does not recurse
		// back.
		if (_include != null)
		{
			if (_include.getParent() != this && _include.getParent() != null)
			{
				Scheme s = (Scheme) _include.getParent();
				_include.setParent (null);
				s.setIncludeReference (null); //stop any recursions here
			}
			_include.setParent (null);
		}
		_include = include;
		if (_include != null) _include.setParent(this);
	}

	public Include getIncludeReference (){
		return _include;
	}
	
	void addRef() {
		_refCount++;
	}
	
	void release() {
		// The count stays at or above zero, so extra releases are ignored.
		if (_refCount > 0) _refCount--;
	}
	
	int getRefCount () {
		return _refCount;
	}

	public void setInheritRestOfStyles(boolean inh) {
		_inheritRestOfStyles = inh;
	}
	public boolean isInheritRestOfStyles(){
		return _inheritRestOfStyles;
	}
	
	public String getEffectiveLabel() {
		if (_label == null) return getName();
		return _label;
	}
	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}
	
	public void clearLoadedStyles() {
		_effectiveStyleMap.clear();
	}
	public List getChildren() {
		List kids = super.getChildren();
		appendToList (kids, _styles.values());
		return kids;
	}

	/**
	 * The map is synchronized, but iteration over entrySet in this class is not locked.
	 */
	private Map _styles = Collections.synchronizedMap (new StyleMap());
	private Scheme _superScheme;
	private String _superSchemeName;
	private Map _effectiveStyleMap = new HashMap ();
	private Include _include;
	private boolean _inheritRestOfStyles;
	private int _refCount; //counts references to this scheme from others
	public boolean serializeForSASProcessSection = true;
	private String _label = null;
}
