/*
 * Chooses the HTML adapter for a Table element by data type, and decides when a placeholder image
 * adapter stands in for it. The mapper calls useTemplate first, which checks for valid data and
 * for result items in the first business query. For ROLAP and OLAP data it also requires the roles
 * tested by hasValidOlapRoles. If any check fails, createTemplateAdapter builds a TemplateAdapter
 * from the registered URL map; otherwise createAdapter returns the adapter for the data type.
 */
package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.TemplateAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import java.util.Iterator;

import java.util.Map;

/**
 *  Creates the different types of Table adapters.
 */
public class TableAdapterFactory extends AbstractAdapterFactory {
	
	public Object createAdapter (ViewElement element) throws ReportRenderException{
		AbstractTableAdapter adapter = null;
		
		try {
			// Each of the three data types has its own adapter class. Any other value matches no
			// case, so the method returns null.
			switch (getDataType((Table)element)) {
		      case RESULTTYPE_2D:
			    adapter = new TableAdapter();
				break;
			
			  case RESULTTYPE_OLAP:
				adapter = new MDTableAdapter();
				break;
				
			  case RESULTTYPE_ROLAP:
			  	adapter = new ROLAPTableAdapter();	
				break;			  	   												
			}
		} catch (MetadataException e) {
			String defaultErrorMsg = RenderTextResourceBundle.getStringResource ("html.TableAdapterFactory.createAdapter.MetadataException.txt");
			throw new ReportRenderException (e, defaultErrorMsg);
		}
		
		return adapter;
	}
	
	
	public VisualAdapterInterface createTemplateAdapter (ViewElement element, Map typeToURLMapping) {
		TemplateAdapter adapter = null;
		
		if (typeToURLMapping != null) {
			// Lookup tries the table type first and falls back to the element type, so an entry
			// for a table type wins over a generic one. A null map or no match returns null.
			String imageURL = (String) typeToURLMapping.get(((Table)element).getTableType());
			if (imageURL == null) {
				imageURL = (String) typeToURLMapping.get(element.getType());
			}
			if (imageURL != null) {
				adapter = new TemplateAdapter();
				adapter.setImageURL(imageURL);
			}
		}
		
		return adapter;
	}

	
	public boolean useTemplate (ViewElement element) throws ReportRenderException {
		Table table = (Table)element;
		boolean result = false;
		
		if (!new AdapterUtils().hasValidData (table)) {
			result = true;
		} else {
			// The effective data is cast to IQData, and only its first business query (index 0) is
			// checked.
			IQData iqData = (IQData)table.getEffectiveData();
			try {
				BusinessQuery businessQuery = iqData.getBusinessQuery(0);
				
				// An empty result item list selects a template even for 2D data, before the data
				// type is read.
				if (businessQuery.getResultItems().size() == 0) {
					result = true;
				} else {
					// A 2D table with at least one result item needs nothing more and keeps result
					// false; ROLAP and OLAP both require the three roles.
					switch (getDataType(table)) {
						case AbstractAdapterFactory.RESULTTYPE_ROLAP:							
							if (!hasValidOlapRoles (businessQuery)) {
								result = true;
							}
							break;
						case AbstractAdapterFactory.RESULTTYPE_OLAP:
							if (!hasValidOlapRoles (businessQuery)) {
								result = true;
							}
							break;
					}
				} 		
			} 
			catch (MetadataException e) {
				String defaultErrorMsg = RenderTextResourceBundle.getStringResource ("html.TableAdapterFactory.useTemplate.MetadataException.txt");
				throw new ReportRenderException (e, defaultErrorMsg);
			}
		}
		
		return result;
	}	

	/**
	 * Whether the result items have at least one column item, one row item and one aggregation
	 * (as ROLAP and OLAP tables need).
	 */
	private static boolean hasValidOlapRoles(BusinessQuery bq) throws MetadataException
	{
		// The |= below only ever sets these flags, never clears them, and a single item may set
		// aggregation together with a row or column role. For example, with item A in the row role
		// and item B in the column role with aggregate usage, A sets rowRole and B sets colRole
		// and aggRole, so the method returns true. Without B's aggregate usage it returns false.
		boolean colRole = false;
		boolean rowRole = false;
		boolean aggRole = false;
		// The loop stops as soon as all three flags are true; an empty result list returns false.
		for (Iterator items = bq.getResultItems().iterator(); items.hasNext() && !(colRole && rowRole && aggRole);)
		{
			DataItem dataItem = (DataItem) items.next();
			aggRole |= dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE;
			Role role = bq.getResultItemRole(dataItem);
			rowRole |= Role.ROW.equals(role);
			colRole |= Role.COLUMN.equals(role);
		}
		return colRole && rowRole && aggRole;
	}
}
