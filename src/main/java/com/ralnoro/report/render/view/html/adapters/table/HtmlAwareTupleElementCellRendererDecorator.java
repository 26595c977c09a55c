package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.report.render.data.provider.olap.OlapDataProvider;
import com.ralnoro.report.render.data.template.olap.TupleElementImpl;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.olaptableview.html.DefaultOLAPTableLabelCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

/**
 * Looks up tuple element to find the style name to use.
 * 
 */
public class HtmlAwareTupleElementCellRendererDecorator extends DefaultOLAPTableLabelCellRenderer
{
	private final OlapDataProvider _dataProvider;
	private List/* <String> */_listOfStylesForGroups;
	private Map/* <String, String> */_mapOfVariablesToStylesForGroups;
	/**
	 * True only when the group style list is non-empty and every entry equals the first.
	 */
	private boolean _exactlyOneStyle;

	public HtmlAwareTupleElementCellRendererDecorator(OlapDataProvider dataProvider)
	{
		_dataProvider = dataProvider;
		_listOfStylesForGroups = null;
		_mapOfVariablesToStylesForGroups = null;
		_exactlyOneStyle = false;
	}

	/**
	 * Sets the list of Groups and their styles. These should be in group order or finding them will
	 * not be found correctly. The List of styles are the default styles for each group index.
	 * 
	 * @param listOfStylesForGroups
	 */
	public void setListOfStylesForGroups(List/* <String> */listOfStylesForGroups)
	{
		_listOfStylesForGroups = listOfStylesForGroups;
		_exactlyOneStyle = doesExactlyOneStyleExist(listOfStylesForGroups);
	}

	/**
	 * Sets the map of style variables to style names, used to look up the user warning style.
	 * 
	 * @param mapOfVariablesToStylesForGroups
	 */
	public void setMapOfVariablesToStylesForGroups(Map/* <String, String> */mapOfVariablesToStylesForGroups)
	{
		_mapOfVariablesToStylesForGroups = mapOfVariablesToStylesForGroups;
	}

	/**
	 * A null or empty list gives false. A null first entry with more than one entry throws
	 * NullPointerException.
	 */
	private boolean doesExactlyOneStyleExist(List/* <String> */listOfStylesForGroups)
	{
		boolean exactlyOneStyle = false;
		if (listOfStylesForGroups != null && listOfStylesForGroups.size() > 0)
		{
			exactlyOneStyle = true;
			String firstStyle = (String) listOfStylesForGroups.get(0);
			// Make sure all styles are the same
			for (int index = 1; index < listOfStylesForGroups.size(); index++)
			{
				if (!firstStyle.equals((String) listOfStylesForGroups.get(index)))
				{
					exactlyOneStyle = false;
					break;
				}
			}
		}
		return exactlyOneStyle;
	}

	// Overrides method of super class because we have to cache the
	// StyleInfo.getStyle(). Note that need to get styleinfo so the first one will have the $TBELEMENT$
	public void write(PrintWriter out, AbstractBaseTableView tableview, Object value, String name, ActionList actions)
			throws IOException
	{

		// Text encoding is set on the shared label before the style change, for each tuple element
		// written.
		if (value instanceof TupleElementInterface && getTableCellContentsRenderer() instanceof BaseLabel)
		{
			// Set whether the tuple element text is HTML encoded
			BaseLabel cellContentsRenderer = (BaseLabel) getTableCellContentsRenderer();
			TupleElementInterface tupleElement = (TupleElementInterface) value;
			cellContentsRenderer.setEncodeText(_dataProvider.isEncodeText(tupleElement));
		}

		// We have the styles we can change it
		if (_listOfStylesForGroups != null && _listOfStylesForGroups.size() > 0
				&& value instanceof TupleElementInterface)
		{
			TupleElementInterface tupleElement = (TupleElementInterface) value;
			int tupleIndex = 0;
			// We only need to know what ordinal position this TupleElement is if there is more than
			// one style
			if (!_exactlyOneStyle)
			{
				try
				{
					tupleIndex = OLAPTableStyleUtility.determineGroupIndexForTuple(tupleElement);
					// An index past the end of the list falls back to the first style; a negative
					// index is not caught here.
					if (tupleIndex >= _listOfStylesForGroups.size()) // invalid index, fall back to the
																	// first style
						tupleIndex = 0;
				}
				catch (OLAPException e)
				{
					// The OLAPException is rethrown as IOException with only its message, so the
					// original cause is lost.
					throw new IOException(e.getMessage());
				}
			}
			String styleName = null;
			styleName = (String) _listOfStylesForGroups.get(tupleIndex);
			String oldStyleString = null;

			// Get current style name from styleInfo since it includes $TBELEMENT$
			StyleInfo oldStyleInfo = getStyleInfo();
			if (oldStyleInfo != null)
			{
				oldStyleString = oldStyleInfo.getStyle();
			}
			if ((value instanceof TupleElementImpl)
					&& (_mapOfVariablesToStylesForGroups != null)
					&& ((TupleElementImpl) value).getUserWarning())
			{
				// The user warning style replaces the group style only when the map defines it.
				String newRRStyle = (String) _mapOfVariablesToStylesForGroups.get("RR_USER_WARNING_STYLE");
				if (newRRStyle != null)
				{
					styleName = newRRStyle;
				}
			}

			StyleInfo newStyleInfo = new ImmutableStyleInfo(styleName, oldStyleString);

			// The renderer's StyleInfo is replaced, so the style chosen for one cell stays until
			// the next tuple element changes it.
			setStyleInfo(newStyleInfo);
		}

		super.write(out, tableview, value, name, actions);
	}
}
