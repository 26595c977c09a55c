package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.ResizeCommand;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Command for populating column resize operation
 */
public class ResizeColumnROM2Command extends ResizeCommand {



	/**
	 * Executes upon UI request for column resize
	 * 
	 * @param targetObject
	 */
	public synchronized final void execute(final Object targetObject) {

		// The inherited resize runs first; the ROM v2 table is then resized to match.
		super.execute(targetObject);
		CitationTable citationTable = null;

		try {
			final HttpServletRequest request = getCurrentHttpRequest();
			final VisualAdapterInterface adapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
			citationTable = (CitationTable)CitationAdapterUtils.getROM2Object(adapter);

		}
		catch (final Exception e) {
			_getLog().log(Log.WARN, "Unable locate adapter for table resizing request.");
		}

		if (citationTable != null) {
			//get the properties of column to resize
			final String resizedColumnName = getMember();
			final String hierarchy = getDimension();
			final String level = getLevel();


			//get the definition that for that column and get the ViewElement object
			//for that definition. if ViewElement object, then call the citation 
			//model of the table's column resize method.

			final DataItemBean[] dataItemBeans = citationTable.getResultSetDataItems();

			// The first data item that matches gets resized and the method returns; only when
			// nothing matches does it reach the log at the end.
			for (int i = 0; i < dataItemBeans.length; i++) {

				final DataItemBean dib = dataItemBeans[i];
				ViewElement view = dib.getView();
				if (view == null) {
					view = CitationTable.findView(dib.getDataItem().getResultSetID(), citationTable.getTable());
				}
				Length length = null;
				try {
					// The size is built as a pixel string, for example 120 becomes "120px". If
					// Length rejects it, length stays null and is still passed to resizeColumn.
					length = new Length(getSize() + "px");
				}
				catch (final IllegalArgumentException x) {
				}

				//for measure
				if (isMeasure()) {
					//should be a column or a row
					if (view instanceof Column || view instanceof Row) {
						//resize the entire axis.
						if (resizedColumnName == null) {
							// A measure with no member name resizes the parent of the measure's
							// view, meaning the whole axis.
							citationTable.resizeColumn((ViewElement)view.getParent(), "", "", length);
							return;
						} else {
							//compute the measure name
							final String name = citationTable.isROLAP() ? dib.getDataItem().getResultSetID() : getMeasureName(dib, view);

							//match the names and resize target tuple
							if (name.equals(resizedColumnName)) {
								citationTable.resizeColumn(view, "", "", length);
								return;
							}
						}
					}
				} else {
					//for ROLAP
					if (citationTable.isROLAP()) {
						// For ROLAP the first two characters of the dimension string are dropped
						// before comparing with the result set ID. A dimension shorter than two
						// characters throws here.
						if (dib.getResultSetId().equals(hierarchy.substring(2))) {
							citationTable.resizeColumn(view, resizedColumnName, level, length);
							return;
						}
					} else {
						//for MOLAP
						final String hName = getHierarchyName(dib);
						// For MOLAP the hierarchy name is compared without regard to case.
						if (hName.equalsIgnoreCase(hierarchy)) {
							citationTable.resizeColumn(view, resizedColumnName, level, length);
							return;
						}
					}

				}

			}

			final Log log = _getLog();
			log.log(Log.WARN, "Could not find column to resize " + getColumnIndex());
		}
	}


	/**
	 * Gets the hierarchy name from the dataItemBean
	 * 
	 * @param dib DataItemBean whose hierarchy nam is to be determined
	 * @return name of hierarchy of the data item
	 */
	private String getHierarchyName(final DataItemBean dib) {

		final DataItem dataItem = dib.getDataItem();
		if (dib.isHierarchy()) {
			final ExpressionInterface expressionInterface = dataItem.getExpression();
			final Hierarchy hierarchy = (Hierarchy)expressionInterface;
			try {
				// From a unique name such as "[Geo].[City]" this returns "Geo": the text between
				// the first bracket and "].[". A name without "].[" is returned whole.
				final String h = hierarchy.getUniqueName();
				final int i = h.indexOf("].[");
				return (i < 0) ? h : h.substring(1, i);
			}
			catch (final MetadataException me) {
				//dont do anything
			}
		}
		// If the item is not a hierarchy, or its unique name cannot be read, the label is used
		// instead.
		return dib.getLabel();
	}


	/**
	 * Gets the measure name from the dataitem, view
	 * 
	 * @param dib DataItemBean whose name is to be determined
	 * @param view
	 * @return name of the data item
	 */
	private String getMeasureName(final DataItemBean dib, final ViewElement view) {
		// The view parameter is not used; the name is always the label.
		return dib.getLabel();
	}


	private Log _getLog() {
		final HttpServletRequest request = getCurrentHttpRequest();
		if (request != null) {
			return SessionScopeManager.getLog(request, this);
		} else {
			return SessionScopeManager.getLogWOSession(this);
		}
	}


	private HttpServletRequest getCurrentHttpRequest() {return (HttpServletRequest)getAttribute("request");}
}
