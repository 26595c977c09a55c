/*
 * Copies widths stored on a report-model table onto HTML table viewers. For a listing, each
 * column's width attribute is applied to the viewer column whose unique model identifier equals
 * the column's variable. For a crosstab, the column groups, row groups, their values and the rows
 * or columns beneath them are walked recursively into a map keyed by level and member names. That
 * map is then merged into the view's resized-columns map. A later entry with the same key
 * overwrites an earlier one, both within the traversal and in the view's map.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ROMToTableResizingHelper
{
	/**
	 * Returns silently when the columns, their list or the viewer's column model is missing; a
	 * column without a width (-1) or without a matching viewer column is skipped.
	 */
	public static void applySizingToListingViewer(Table table, TableView tableView)
	{
		Columns cols = table.getColumns();
		if (cols == null)
			return;
		
		List columnsList = cols.getColumnsList();
		if (columnsList == null)
			return;
		
		TableColumnModel viewerColumnModel = tableView.getColumnModel();
		if (viewerColumnModel == null)
			return;
		
		Iterator columnItor = columnsList.iterator();
		while (columnItor.hasNext())
		{
			Column column = (Column)columnItor.next();
			
			int columnSizeAsInt = CitationVisualElement.getSizeAttribute(column, "width");
			if (columnSizeAsInt == -1)
			{
				continue;
			}
			
			String dataItemResultSetId = column.getVariable();
			TableColumn tc = _getTableColumnByUniqueModelIdentifier(viewerColumnModel, dataItemResultSetId);
			if (tc != null)
			{
				tc.setSize(columnSizeAsInt);
			}			
		}
	}
	
	private static TableColumn _getTableColumnByUniqueModelIdentifier(TableColumnModel columnModel, Object uniqueModelId)
	{
		// Linear scan over the viewer's columns that returns the first identifier match, or null
		// when none matches.
		Enumeration tableColumns = columnModel.getColumns();
		while (tableColumns.hasMoreElements())
		{
			TableColumn tc = (TableColumn)tableColumns.nextElement();
			if (CommonUtils.equalsConsiderNull(tc.getUniqueModelIdentifier(), uniqueModelId))
				return tc;
		}
		return null;
	}
	
	public static void applySizingToCrosstabViewer(Table table, OLAPTableView tableView, boolean isOLAP)
	{
		// Sizes are collected first and then merged into the view in a single putAll.
		Map resizedColumns = new HashMap();
		
		// Order matters for duplicate keys: top-level columns, then column groups, then top-level
		// rows, then row groups, with the later writes winning.
		putColumnSizesInMap(table, table.getColumns(), resizedColumns, isOLAP);
		List columnGroups = table.getColumnGroups();
		putColumnSizesInMap(table, columnGroups, resizedColumns, isOLAP);

		putRowSizesInMap(table, table.getRows(), resizedColumns, isOLAP);
		List rowGroups = table.getRowGroups();
		putRowSizesInMap(table, rowGroups, resizedColumns, isOLAP);
		
		tableView.getResizedColumns().putAll(resizedColumns);
	}
	
	/**
	 * Recurses through nested groups; for each group it takes the group's values first, then its
	 * direct columns, then its child groups.
	 */
	private static void putColumnSizesInMap(Table table, List columnGroups, Map resizedColumns, boolean isOLAP)
	{
		if(columnGroups != null) { 
			Iterator iter = columnGroups.iterator(); 
			while(iter.hasNext()) 
			{ 
				ColumnGroup cg = (ColumnGroup)iter.next(); 
				putSizesInMap(cg.getValues(), resizedColumns);
				
				putColumnSizesInMap(table, cg.getColumns(), resizedColumns, isOLAP);

				putColumnSizesInMap(table, cg.getColumnGroups(), resizedColumns, isOLAP);
			} 
		}
	}

	private static void putRowSizesInMap(Table table, List rowGroups, Map resizedColumns, boolean isOLAP)
	{
		if(rowGroups != null)
		{
			Iterator iter = rowGroups.iterator(); 
			while(iter.hasNext()) 
			{ 
				RowGroup rg = (RowGroup)iter.next(); 
				putSizesInMap(rg.getValues(), resizedColumns);
				
				putRowSizesInMap(table, rg.getRows(), resizedColumns, isOLAP); 

				putRowSizesInMap(table, rg.getRowGroups(), resizedColumns, isOLAP); 
			} 
		}
	}

	private static void putColumnSizesInMap(Table table, Columns columns, Map resizedColumns, boolean isOLAP)
	{		
		if(columns != null)
		{
			putMeasureSizesInMap(table, columns.getColumnsList(), resizedColumns, isOLAP);
		}
	}
	
	private static void putRowSizesInMap(Table table, Rows rows, Map resizedColumns, boolean isOLAP)
	{
		if (rows != null)
		{
			// A non-blank style property 73 on the Rows container is stored under the bare key
			// "$", separate from any per-row entries.
			String width = rows.getInlineStyle().getProperty((short) 73);
			if (width != null && width.trim().length() > 0)
			{
				String name = "$";
				resizedColumns.put(name, width);
			} 

			putMeasureSizesInMap(table, rows.getRowsList(), resizedColumns, isOLAP);
		}		
	}
	
	private static void putMeasureSizesInMap(Table table, List list, Map resizedColumns, boolean isOLAP)
	{
		if(list != null)
		{
			Iterator iterator = list.iterator(); 		
			while(iterator.hasNext()) 
			{ 
				ViewElement ve = (ViewElement)iterator.next();
				String width = ve.getInlineStyle().getProperty((short) 73);				
				if (width != null && width.trim().length() > 0)
				{
					// Keys take the form "$@member": a Row with variable r1 whose OLAP data item
					// is labelled Region gives "$@Region", and without OLAP it gives "$@r1"; an
					// element that is neither Row nor Column gives "$@null".
					String level = "$";
					String member = null;
					if (ve instanceof Row)
					{ 
						member = ((Row) ve).getVariable();	
						// For OLAP data, use the data item label as the member name
						if (isOLAP)
						{
							BusinessQuery bq = CitationReport.getBusinessQuery(table);
						
							// If no result item has this result-set id, the variable itself stays
							// as the member name.
							DataItem di = DataUtils.findDataItemByResultSetId(member, bq.getResultItems());
							if (di != null)
								member = di.getLabel();										
						}
					}						
					else if (ve instanceof Column)
					{						
						member = ((Column) ve).getVariable();
						
						// For OLAP data, use the data item label as the member name
						if (isOLAP)
						{
							BusinessQuery bq = CitationReport.getBusinessQuery(table);
							
							DataItem di = DataUtils.findDataItemByResultSetId(member, bq.getResultItems());
							if (di != null)
								member = di.getLabel();
						}
					}						
									
					String name = level;
					name += "@" + member;
						
					resizedColumns.put(name, width);
				}
				
			}			
		}
	}
		
	private static void putSizesInMap(List valuesList, Map resizedColumns) 
	{
		if(valuesList != null && valuesList.size() > 0) 
		{
			Iterator iterator = valuesList.iterator(); 
			while(iterator.hasNext()) 
			{ 
				Values values = (Values) iterator.next(); 	
				List vals = values.getValues(); 
				if (vals != null)
				{
					Iterator iterator2 = vals.iterator(); 			
					while(iterator2.hasNext()) 
					{ 
						Value value = (Value) iterator2.next(); 
						String width = value.getInlineStyle().getProperty((short) 73);				
						if (width != null && width.trim().length() > 0)
						{						
							// The key joins level and member with "@": level Year and member 2020
							// give "Year@2020", a member alone gives "2020", a level alone gives
							// "Year", and if both are missing the HashMap stores a null key.
							String level = value.getLevel();
							String member = value.getMember();

							String name = level;
							if (member != null)
							{
								if (name == null)
									name = member;
								else
									name += "@" + member;
							}
							resizedColumns.put(name, width);
						}
					}
				}
			}			
		}
	}
}
