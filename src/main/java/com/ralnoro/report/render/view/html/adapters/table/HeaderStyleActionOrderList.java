package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.DynamicRootRenderInfoInterface;
import com.ralnoro.iquery.metadata.business.impl.DataItemReferenceImpl;
import com.ralnoro.report.render.data.template.olap.TupleElementImpl;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a custom root render info map to the label cell renderer. This overrides the default
 * menubar style (which is set by the session style template) so we can override the header style.
 */
public class HeaderStyleActionOrderList extends ActionOrderList implements DynamicRootRenderInfoInterface
{
	private static final long serialVersionUID = 1L;
	private final Map/* <String, String> */_headerVariableStyleMap;

	/**
	 * Copies name, action type, locale, root render info and entries from the given list; the
	 * header style map is kept by reference, not copied.
	 */
	public HeaderStyleActionOrderList(ActionOrderList orderList, Map/* <String, String> */headerVariableStyleMap)
	{
		super(orderList.getName());
		setActionType(orderList.getActionType());
		setLocale(orderList.getLocale());
		setRootRenderInfoMap(orderList.getRootRenderInfoMap());
		// Collections.copy needs the destination to be at least as long as the source, so the size
		// is set first.
		setSize(orderList.size());
		Collections.copy(this, orderList);
		_headerVariableStyleMap = headerVariableStyleMap;
	}

	// DynamicRootRenderInfoInterface methods

	public Map/* <String, RootRenderInfo> */getRootRenderInfoMap(ActionSupportFilter contextFilter)
	{
		// The filter's delegate must be a Map here; any other type fails the cast.
		Object delegate = contextFilter.getDelegate();
		Map/* <String, Object> */delegateMap = (Map/* <String, Object> */) delegate;
		String menubarClass = null;
		Object tupleElement = delegateMap.get("tupleElement");
		if (tupleElement != null && (tupleElement instanceof TupleElementInterface))
		{
			// We have a tuple element belonging to the member header of the axis that was clicked
			// on. Now we use the tuple element to try to figure out which member was clicked, so we
			// can find the right style for it
			try
			{
				// An OLAPException from either call leaves menubarClass null, so the non-OLAP
				// lookups below still run.
				String levelName = ((TupleElementInterface) tupleElement).getUniqueLevelName();
				String member = ((TupleElementInterface) tupleElement).getLabel();
				member = member.trim();
				// Key is the unique level name plus the trimmed label in brackets, e.g.
				// "[Time].[Year]" and " 2004 " give "[Time].[Year].[2004]".
				menubarClass = (String) _headerVariableStyleMap.get(levelName + ".[" + member + "]");
				if (menubarClass == null)
				{
					// member name not found, maybe it is a measure, extract the level name:
					menubarClass = (String) _headerVariableStyleMap.get(levelName);
				}
			}
			catch (OLAPException e)
			{
			}
		}
		// non-OLAP table scenario, use the RR on the style variable tied to that table cell
		// Extract path
		Object dataItem = delegateMap.get("dataItem");
		String pathName = null;
		// Runs when no tuple style was found, so an OLAP header can also fall back to the data
		// item path or RR_DEFAULT_STYLE.
		if (menubarClass == null)
		{
			if (dataItem instanceof DataItemReferenceImpl)
			{
				// we have a simple style
				pathName = ((DataItemReferenceImpl) dataItem).getIntraModelIdentity();
			}
			// If we have a simple style, then lookup the pathName in the map.
			// Or else we have a default style. So lookup a DEFAULT_STYLE variable in the map.
			menubarClass = (String) _headerVariableStyleMap.get(pathName);
			// pathName stays null when the data item is not a DataItemReferenceImpl, so this
			// fallback covers that case too.
			if (menubarClass == null)
			{
				menubarClass = (String) _headerVariableStyleMap.get("RR_DEFAULT_STYLE");
			}
		}
		// The user warning style applies only when there is no data item, and replaces any style
		// found above only if the map defines it.
		if (dataItem == null)
		{
			// User warning style handler for OLAP table cell.
			tupleElement = delegateMap.get("tupleElement");
			if (tupleElement instanceof TupleElementImpl && (((TupleElementImpl) tupleElement).getUserWarning()))
			{
				String newRRStyle = (String) _headerVariableStyleMap.get("RR_USER_WARNING_STYLE");
				if (newRRStyle != null)
					menubarClass = newRRStyle;
			}
		}
		// update the map with the new RR to create a copy
		Map/* <String, String> */innerMap = new HashMap/* <String, String> */();
		// menubarClass may still be null here if no key matched.
		innerMap.put("MENUBAR", new ImmutableStyleInfo(menubarClass));

		// A new map is built on every call, so the root render info map set in the constructor is
		// never changed.
		Map/* <String, Object> */outerMap = new HashMap/* <String, Object> */();
		outerMap.put("StyleMap", innerMap);
		return outerMap;
	}

	/**
	 * Comparing these lists is not supported; equals always throws.
	 */
	public boolean equals(Object obj)
	{
		throw new UnsupportedOperationException();
	}
}
