package com.ralnoro.report.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This is the base class for all the elements of a given report.
 */
public abstract class ReportElement {
	/**
	 * Creates a new ReportElement with version equal to "1.2".
	 */
	public ReportElement() {
		// Only the root keeps its own version; getVersion on a child defers to the parent.
		_version = "1.2"; //$NON-NLS-1$
	}

	/**
	 * Finds the report model that is the root of this element.
	 */
	public SASReport getSASReport() {
		// This walks up the parent chain; a detached subtree returns null, and then every style
		// cache call does nothing.
		if (this instanceof SASReport)
			return (SASReport) this;
		ReportElement parent = getParent();
		if (parent != null)
			return parent.getSASReport();
		return null;
	}

	public ReportElement getParent() {
		return _parent;
	}

	public void setParent(ReportElement parent) {
		_parent = parent;
	}

	/**
	 * Find the class name for this element, with package prefix stripped.
	 */
	public String getType() {
		// For "a.b.Foo" lastIndexOf gives 3, and +1 gives 4, so the result is "Foo". With no dot,
		// -1+1 gives 0, which keeps the whole name.
		String name = this.getClass().getName();
		int idx = name.lastIndexOf('.');
		idx++;
		return name.substring(idx);
	}

	/**
	 * Returns the name of this element.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Assigns a name for this element.
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * Returns the version of this element.
	 */
	public String getVersion() {
		// A child's own _version is ignored once it has a parent, so setVersion on a child has no
		// effect on what it reports.
		if (_parent == null)
			return _version;
		return _parent.getVersion();
	}

	/*
	 * Report version must match 'x.y' where x and y are both integers. period.
	 * That's it. '2.x' unacceptable. initial single-point versions (like '2')
	 * unacceptable. Following acceptable: 0.0 3245.35342243 Good luck.
	 */
	private static final Pattern VALID_VERSION_PATTERN = Pattern
			.compile("[0-9]+\\.[0-9]+"); //$NON-NLS-1$

	private boolean isValidVersion(String version) {
		if (version == null)
			return false;

		int len = version.length();
		if (len == 0)
			return false;

		// matches() needs the whole string to match, so "2" and "2.x" are rejected while "0.0" is
		// accepted.
		return VALID_VERSION_PATTERN.matcher(version).matches();
	}

	public void setVersion(String version) {
		// Null, empty or malformed versions throw, and the old version is kept.
		if (isValidVersion(version))
			_version = version;
		else
			throw new IllegalArgumentException(version);
	}

	private String _version;

	private String _name;

	private ReportElement _parent;

	public String toString() {
		return getClass().getName() + ": " + getName(); //$NON-NLS-1$
	}

	/**
	 * Returns a java.util.Properties object in which all the attribute
	 * extensions are stored.
	 */
	public java.util.Properties getAttributeExtensions() {
		return _attributeExtensions;
	}

	/**
	 * Returns a list of all the children of this element.
	 */
	public List getChildren() {
		return new ArrayList();
	}

	/**
	 * For internal use only. Appends the specified list to the target list.
	 * 
	 * @param target
	 *            the list to be appended.
	 * @param source
	 *            appended to the target.
	 * @exclude
	 */
	public static void appendToList(List target, Collection source) {
		if ((source == null) || (source.size() == 0))
			return;
		target.addAll(source);
	}

	/**
	 * For internal use only. Appends the specifed element to the target list.
	 * 
	 * @param target
	 *            the list of elements to be appended.
	 * @param source
	 *            element to be appended.
	 * @exclude
	 */
	public static void appendToList(List target, ReportElement source) {
		if (source == null)
			return;
		target.add(source);
	}

	/**
	 * Returns the cached effective style of this element.
	 */
	Style returnEffectiveStyle() {
		// The caches live in maps on the root report, keyed by this element, so an element moved
		// to another report loses its cached styles.
		Style currentStyle = null;
		SASReport sasReport = getSASReport();
		if (sasReport != null) {
			Object o = sasReport.getEffectiveStyleMap().get(this);
			if (o != null) {
				currentStyle = (Style) o;
			}
		}
		return currentStyle;
	}

	/**
	 * For internal use only. Caches the effective style.
	 * 
	 * @param currentStyle
	 *            effective style of this element.
	 * @exclude
	 */
	void cacheEffectiveStyle(Style currentStyle) {
		SASReport sasReport = getSASReport();
		if (sasReport != null)
			sasReport.getEffectiveStyleMap().put(this, currentStyle);
	}

	/**
	 * For internal use only. Removes the effective style cache from the
	 * sasReport object
	 * 
	 * @exclude
	 */
	public void removeEffectiveStyleCache() {
		SASReport sasReport = getSASReport();
		if (sasReport != null)
			sasReport.getEffectiveStyleMap().remove(this);
	}

	/**
	 * For internal use only. Returns the cached element effective style.
	 * 
	 * @exclude
	 */
	Style returnElementEffectiveStyle() {
		Style currentStyle = null;
		SASReport sasReport = getSASReport();
		if (sasReport != null) {
			Object o = sasReport.getElementEffectiveStyleMap().get(this);
			if (o != null) {
				currentStyle = (Style) o;
			}
		}
		return currentStyle;
	}

	/**
	 * For internal use only. Caches the element effective style.
	 * 
	 * @param currentStyle
	 *            element effective style of this element.
	 * @exclude
	 */
	void cacheElementEffectiveStyle(Style currentStyle) {
		SASReport sasReport = getSASReport();
		if (sasReport != null)
			sasReport.getElementEffectiveStyleMap().put(this, currentStyle);
	}

	/**
	 * For internal use only. Removes the element effective style cache from
	 * the sasReport object
	 * 
	 * @exclude
	 */
	public void removeElementEffectiveStyleCache() {
		SASReport sasReport = getSASReport();
		if (sasReport != null)
			sasReport.getElementEffectiveStyleMap().remove(this);
	}

	/**
	 * For internal use only. Removes all the cached style attributes from the
	 * SASReport object
	 * 
	 * @exclude
	 */
	public void removeEffectiveStyleCaches() {
		// Each remove call looks up the report again, so the null check here only saves those
		// lookups.
		SASReport sasReport = getSASReport();
		if (sasReport != null) {
			removeElementEffectiveStyleCache();
			removeEffectiveNamedStyleCache();
			removeEffectiveStyleCache();
			removeEffectiveStyleSchemeCache();
		}
	}

	/**
	 * For internal use only. Gets the cached named style.
	 * 
	 * @exclude
	 */
	Style returnEffectiveNamedStyle() {
		Style currentStyle = null;
		SASReport sasReport = getSASReport();
		if (sasReport != null) {
			Object o = sasReport.getEffectiveNamedStyleMap().get(this);
			if (o != null) {
				currentStyle = (Style) o;
			}
		}
		return currentStyle;
	}

	/**
	 * For internal use only. Caches the named style.
	 * 
	 * @param currentStyle
	 *            named style of this element.
	 * @exclude
	 */
	void cacheEffectiveNamedStyle(Style currentStyle) {
		SASReport sasReport = getSASReport();
		if (sasReport != null)
			sasReport.getEffectiveNamedStyleMap().put(this, currentStyle);
	}

	/**
	 * For internal use only. Removes the effective named style cache from the
	 * sasReport object
	 * 
	 * @exclude
	 */
	public void removeEffectiveNamedStyleCache() {
		SASReport sasReport = getSASReport();
		if (sasReport != null)
			sasReport.getEffectiveNamedStyleMap().remove(this);
	}

	/**
	 * For internal use only. Gets the cached style scheme.
	 * 
	 * @exclude
	 */
	Scheme returnEffectiveStyleScheme() {
		Scheme currentScheme = null;
		SASReport sasReport = getSASReport();
		if (sasReport != null) {
			Object o = sasReport.getEffectiveStyleSchemeMap().get(this);
			if (o != null) {
				currentScheme = (Scheme) o;
			}
		}
		return currentScheme;
	}

	/**
	 * For internal use only. Caches the style scheme.
	 * 
	 * @param currentScheme
	 *            style scheme of this element.
	 * @exclude
	 */
	void cacheEffectiveStyleScheme(Scheme currentScheme) {
		SASReport sasReport = getSASReport();
		if (sasReport != null)
			sasReport.getEffectiveStyleSchemeMap().put(this, currentScheme);
	}

	/**
	 * For internal use only. Removes the effective style scheme cache from the
	 * sasReport object
	 * 
	 * @exclude
	 */
	public void removeEffectiveStyleSchemeCache() {
		SASReport sasReport = getSASReport();
		if (sasReport != null)
			sasReport.getEffectiveStyleSchemeMap().remove(this);
	}

	private java.util.Properties _attributeExtensions = new java.util.Properties();

	/**
	 * For internal use only. Map that holds data associated with this element
	 * outside of the ReportElement tree. Do not write to this map while
	 * iterating over it!
	 * 
	 * @exclude
	 */
	private static class NamespaceMap extends HashMap {
		public Object put(Object key, Object value) {
			return super.put(key, value);
		}
	}

	private ReposEntryHolderInterface _reposEntryHolder;

	public void setReposEntryHolder(
			ReposEntryHolderInterface reposEntryHolderInterface) {
		_reposEntryHolder = reposEntryHolderInterface;
	}

	public ReposEntryHolderInterface getReposEntryHolder() {
		// The holder is inherited from the nearest ancestor that has one.
		if (_reposEntryHolder == null && _parent != null) {
			return _parent.getReposEntryHolder();
		}
		return _reposEntryHolder;
	}

	private Map _namespace;

	/**
	 * For internal use only.
	 * 
	 * @exclude
	 */
	public synchronized Map getNamespace() {
		if (_namespace == null)
			_namespace = Collections.synchronizedMap(new NamespaceMap());
		return _namespace;
	}
}
