package com.ralnoro.report.render.style;

import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.render.RenderTextResourceBundle;

import java.util.Iterator;
import java.util.List;

/**
 * The <code>OLAPTableStyleUtility</code> class returns the effective style for
 * different parts of an OLAPTable. </p> The column and row groups are searched
 * depth first for the first style found. If no style is found anywhere in the
 * OLAPTable, a dummy object is created in the leaf-most group and its
 * effective style is returned.
 */
public class OLAPTableStyleUtility extends StyleUtility
{
	/**
	 * Returns the first label style found on the rows of this row group.
	 * 
	 * @param rows
	 *            the current row group object.
	 * 
	 * @return the row group label style found in the object hierarchy.
	 */
	private static Style traverseRowLabelStyleOnRows(Rows rows)
	{
		Style result = null;

		if(rows != null)
		{
			// This walks entries in list order. An entry may be a Row or a nested Rows, and a
			// nested Rows is searched recursively before later siblings. Other view element types
			// are skipped. A null rows argument returns null.
			Iterator iter = rows.getRowsList().iterator();
			while(iter.hasNext() && (result == null))
			{
				final ViewElement obj = (ViewElement)iter.next();

				if(obj instanceof Row)
				{
					// A row with no effective label contributes nothing, and the search moves on
					// to the next entry.
					Label label = ((Row)obj).getEffectiveLabel();

					if(label != null)
					{
						result = label.getEffectiveStyle();
					}
				}

				else if(obj instanceof Rows)
				{
					result = traverseRowLabelStyleOnRows((Rows)obj);
				}

				// Otherwise, it's not needed.

			} // end while loop

		} // end if

		return result;
	}

	/**
	 * Returns the first cell style found on the cells of this row group.
	 * 
	 * @param rows
	 *            the current row group object.
	 * 
	 * @return the row group cell style found in the object hierarchy.
	 */
	private static Style traverseRowCellStyleOnRows(Rows rows)
	{
		Style result = null;

		if(rows != null)
		{
			// This uses the same ordering and nesting rules as traverseRowLabelStyleOnRows, but
			// reads each row's cell.
			Iterator iter = rows.getRowsList().iterator();
			while(iter.hasNext() && (result == null))
			{
				final ViewElement obj = (ViewElement)iter.next();

				if(obj instanceof Row)
				{
					Cell cell = ((Row)obj).getCell();

					if(cell != null)
					{
						result = cell.getEffectiveStyle();
					}
				}
				else if(obj instanceof Rows)
				{
					result = traverseRowCellStyleOnRows((Rows)obj);
				}

				// Otherwise, it's not needed.

			} // end while loop

		} // end if

		return result;
	}

	/**
	 * Returns the first row group label style found on the object hierarchy.
	 * 
	 * @param rowGroups
	 *            the current row groups object list.
	 * 
	 * @return the row group label style found in the object hierarchy.
	 */
	private static Style traverseRowLabelStyleOnRowGroup(List rowGroups)
	{
		Style result = null;

		Iterator iter = rowGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			// Each child group subtree is searched before this group's own rows. Because of this,
			// a style set on a deeper group wins over one set on a shallower group.
			RowGroup rowGroup = (RowGroup)iter.next();

			// Depth first.
			// Check if there are any child row groups and traverse the object.
			result = traverseRowLabelStyleOnRowGroup(rowGroup.getRowGroups());

			// The rows are checked only if no style was found in any child subtree.
			if(result == null)
			{
				// No child row groups, or no style found for child row groups.
				// Check for a row group label at this level.
				result = traverseRowLabelStyleOnRows(rowGroup.getRows());
			}

		} // end while loop

		return result;
	}

	/**
	 * Returns the first row group cell style found on the object hierarchy.
	 * 
	 * @param rowGroups
	 *            the current row groups object list.
	 * 
	 * @return the row group cell style found in the object hierarchy.
	 */
	private static Style traverseRowCellStyleOnRowGroup(List rowGroups)
	{
		Style result = null;

		Iterator iter = rowGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			RowGroup rowGroup = (RowGroup)iter.next();

			// Depth first.
			// Check if there are any child row groups and traverse the object.
			result = traverseRowCellStyleOnRowGroup(rowGroup.getRowGroups());

			if(result == null)
			{
				// No child row groups, or no style found for child row groups.
				// Check for a row group cell at this level.
				result = traverseRowCellStyleOnRows(rowGroup.getRows());
			}

		} // end while loop

		return result;
	}

	/**
	 * Returns the first label style found on the columns of this column group.
	 * 
	 * @param columns
	 *            the current column group object.
	 * 
	 * @return the column group label style found in the object hierarchy.
	 */
	private static Style traverseColumnLabelStyleOnColumns(Columns columns)
	{
		Style result = null;

		if(columns != null)
		{
			// Entries are visited in list order, and nested Columns are searched recursively
			// before later siblings. A null argument returns null.
			Iterator iter = columns.getColumnsList().iterator();
			while(iter.hasNext() && (result == null))
			{
				final ViewElement obj = (ViewElement)iter.next();

				if(obj instanceof Column)
				{
					// Check for the column label at this level.
					Label label = ((Column)obj).getEffectiveLabel();

					if(label != null)
					{
						result = label.getEffectiveStyle();
					}

				} // end if

				else if(obj instanceof Columns)
				{
					result = traverseColumnLabelStyleOnColumns((Columns)obj);
				}

			} // end while loop

		} // end if

		return result;
	}

	/**
	 * Returns the first cell style found on the cells of this column group.
	 * 
	 * @param columns
	 *            the current column group object.
	 * 
	 * @return the column group cell style found in the object hierarchy.
	 */
	private static Style traverseColumnCellStyleOnColumns(Columns columns)
	{
		Style result = null;

		if(columns != null)
		{
			Iterator iter = columns.getColumnsList().iterator();
			while(iter.hasNext() && (result == null))
			{
				final ViewElement obj = (ViewElement)iter.next();

				if(obj instanceof Column)
				{
					// Check for the column cell at this level.
					Cell cell = ((Column)obj).getCell();

					if(cell != null)
					{
						result = cell.getEffectiveStyle();
					}

				} // end if

				else if(obj instanceof Columns)
				{
					result = traverseColumnCellStyleOnColumns((Columns)obj);
				}

			} // end while loop

		} // end if

		return result;
	}
	
	/**
	 * Returns the first column style found on the columns of this column group.
	 * 
	 * @param columns
	 *            the current column group object.
	 * 
	 * @return the column style found in the object hierarchy.
	 */
	private static Style traverseColumnStyleOnColumns(Columns columns)
	{
		Style result = null;

		if(columns != null)
		{
			// The column's own effective style is taken. Since the loop stops on non-null, a
			// column whose effective style is null lets the search continue.
			Iterator iter = columns.getColumnsList().iterator();
			while(iter.hasNext() && (result == null))
			{
				final ViewElement obj = (ViewElement)iter.next();

				if(obj instanceof Column)
				{
					result = ((Column)obj).getEffectiveStyle();
				}

				else if(obj instanceof Columns)
				{
					result = traverseColumnStyleOnColumns((Columns)obj);
				}

			} // end while loop

		} // end if

		return result;
	}

	/**
	 * Returns the first column group label style found on the object hierarchy.
	 * 
	 * @param columnGroups
	 *            the current column groups object list.
	 * 
	 * @return the column group label style found in the object hierarchy.
	 */
	private static Style traverseColumnLabelStyleOnColumnGroup(List columnGroups)
	{
		Style result = null;

		Iterator iter = columnGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			ColumnGroup columnGroup = (ColumnGroup)iter.next();

			// Depth first.
			// Check if there are any child column groups and traverse the
			// object.
			result = traverseColumnLabelStyleOnColumnGroup(columnGroup.getColumnGroups());

			if(result == null)
			{
				// Not child column groups, or no style found for children.
				// Check for a column group label at this level.
				result = traverseColumnLabelStyleOnColumns(columnGroup.getColumns());
			}

		} // end while loop

		return result;
	}

	/**
	 * Returns the first column group cell style found on the object hierarchy.
	 * 
	 * @param columnGroups
	 *            the current column groups object list.
	 * 
	 * @return the column group cell style found in the object hierarchy.
	 */
	private static Style traverseColumnCellStyleOnColumnGroup(List columnGroups)
	{
		Style result = null;

		Iterator iter = columnGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			ColumnGroup columnGroup = (ColumnGroup)iter.next();

			// Depth first.
			// Check if there are any child column groups and traverse the
			// object.
			result = traverseColumnCellStyleOnColumnGroup(columnGroup.getColumnGroups());

			if(result == null)
			{
				// Not child column groups, or no style found for children.
				// Check for a column group cell at this level.
				result = traverseColumnCellStyleOnColumns(columnGroup.getColumns());
			}

		} // end while loop

		return result;
	}
	
	/**
	 * Returns the first column group column style found on the object hierarchy.
	 * 
	 * @param columnGroups
	 *            the current column groups object list.
	 * 
	 * @return the column group column style found in the object hierarchy.
	 */
	private static Style traverseColumnStyleOnColumnGroup(List columnGroups)
	{
		Style result = null;

		Iterator iter = columnGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			ColumnGroup columnGroup = (ColumnGroup)iter.next();

			// Depth first.
			// Check if there are any child column groups and traverse the
			// object.
			result = traverseColumnStyleOnColumnGroup(columnGroup.getColumnGroups());

			if(result == null)
			{
				// Not child column groups, or no style found for children.
				// Check for a column style at this level.
				result = traverseColumnStyleOnColumns(columnGroup.getColumns());
			}

		} // end while loop

		return result;
	}

	/**
	 * Returns the first column group style found on the object hierarchy.
	 * 
	 * @param columnGroups
	 *            the column group being worked on.
	 * 
	 * @return the column group style found in the object hierarchy.
	 */
	private static Style traverseColumnGroupStyle(List columnGroups)
	{
		Style result = null;

		Iterator iter = columnGroups.iterator();
		// Child subtrees are checked before the group itself. A group's own style is returned only
		// if no descendant yields one.
		while(iter.hasNext() && (result == null))
		{
			ColumnGroup columnGroup = (ColumnGroup)iter.next();

			// Depth first.
			// Check if there are any child column groups and traverse the
			// object.
			result = traverseColumnGroupStyle(columnGroup.getColumnGroups());

			if(result == null)
			{
				// Check for the current column group object.
				result = columnGroup.getEffectiveStyle();
			}

		} // end while loop

		return result;
	}

	/**
	 * Returns the first values style found in the given list.
	 * 
	 * @param values
	 *            the values list to consider when searching for the style
	 *            object.
	 * 
	 * @return the values style found in the list.
	 */
	private static Style traverseValuesStyle(List values)
	{
		Style result = null;

		// The first Values object with a non-null effective style wins. An empty list returns
		// null.
		Iterator iter = values.iterator();
		while(iter.hasNext() && (result == null))
		{
			Values curValue = (Values)iter.next();

			// Check for the current values object.
			result = curValue.getEffectiveStyle();

		} // end while loop

		return result;
	}

	/**
	 * Returns the first column group label style found on the object hierarchy.
	 * 
	 * @param columnGroups
	 *            the column group being worked on.
	 * 
	 * @return the column group label style found in the object hierarchy.
	 */
	private static Style traverseColumnGroupLabelStyleOnColumnGroup(List columnGroups)
	{
		Style result = null;

		Iterator iter = columnGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			ColumnGroup columnGroup = (ColumnGroup)iter.next();

			// Depth first.
			// Check if there are any child column groups and traverse the
			// object.
			result = traverseColumnGroupLabelStyleOnColumnGroup(columnGroup.getColumnGroups());

			// Only the group's direct label is used here, not an inherited one. A group with no
			// label is skipped.
			if(result == null)
			{
				// Check for the current column group object.
				Label labelStyle = columnGroup.getLabel();

				// Only get style if a label is there.
				if(labelStyle != null)
				{
					result = labelStyle.getEffectiveStyle();
				}
			}

		} // end while loop

		return result;
	}

	/**
	 * Returns the first column group value style found on the object hierarchy.
	 * 
	 * @param columnGroups
	 *            the column group being worked on.
	 * 
	 * @return the column group value style found in the object hierarchy.
	 */
	private static Style traverseColumnGroupValuesStyleOnColumnGroup(List columnGroups)
	{
		Style result = null;

		Iterator iter = columnGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			ColumnGroup columnGroup = (ColumnGroup)iter.next();

			// Depth first.
			// Check if there are any child column groups and traverse the
			// object.
			result = traverseColumnGroupValuesStyleOnColumnGroup(columnGroup.getColumnGroups());

			if(result == null)
			{
				result = traverseValuesStyle(columnGroup.getValues());
			}

		} // end while loop

		return result;
	}

	/**
	 * Returns the first row group value style found on the object hierarchy.
	 * 
	 * @param rowGroups
	 *            the current row groups object list.
	 * 
	 * @return the row group values style found in the object hierarchy.
	 */
	private static Style traverseRowGroupValuesStyleOnRowGroup(List rowGroups)
	{
		Style result = null;

		Iterator iter = rowGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			RowGroup rowGroup = (RowGroup)iter.next();

			// Depth first.
			// Check if there are any child row groups and traverse the object.
			result = traverseRowGroupValuesStyleOnRowGroup(rowGroup.getRowGroups());

			if(result == null)
			{
				result = traverseValuesStyle(rowGroup.getValues());
			}

		} // end while loop

		return result;
	}

	/**
	 * Returns the first row group style found on the object hierarchy.
	 * 
	 * @param rowGroups
	 *            the row groups to consider when searching the object.
	 * 
	 * @return the row group style found in the object hierarchy.
	 */
	private static Style traverseRowGroupStyle(List rowGroups)
	{
		Style result = null;

		Iterator iter = rowGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			RowGroup rowGroup = (RowGroup)iter.next();

			// Depth first.
			// Check if there are any child row groups and traverse the object.
			result = traverseRowGroupStyle(rowGroup.getRowGroups());

			if(result == null)
			{
				result = rowGroup.getEffectiveStyle();
			}
		} // end while loop

		return result;
	}

	/**
	 * Returns the first row group label style found on the object hierarchy.
	 * 
	 * @param rowGroups
	 *            the row groups to consider when searching the object.
	 * 
	 * @return the row group label style found in the object hierarchy.
	 */
	private static Style traverseRowGroupLabelStyleOnRowGroup(List rowGroups)
	{
		Style result = null;

		Iterator iter = rowGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			RowGroup rowGroup = (RowGroup)iter.next();

			// Depth first.
			// Check if there are any child row groups and traverse the object.
			result = traverseRowGroupLabelStyleOnRowGroup(rowGroup.getRowGroups());

			// This matches traverseColumnGroupLabelStyleOnColumnGroup: only the group's direct
			// label is consulted, after its children.
			if(result == null)
			{
				// Check for the current row group object.
				Label labelStyle = rowGroup.getLabel();

				// Only get style if a label is there.
				if(labelStyle != null)
				{
					result = labelStyle.getEffectiveStyle();
				}
			}
		} // end while loop

		return result;
	}

	/**
	 * Returns the first column group value style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for column group values style.
	 * 
	 * @return the column group values style.
	 */
	public static Style getColumnGroupValuesStyle(Table table)
	{
		Style valueStyle;
		List columnGroups = table.getColumnGroups();

		// Find the column group values style.
		valueStyle = traverseColumnGroupValuesStyleOnColumnGroup(columnGroups);

		// No styles found in this table.
		if(valueStyle == null)
		{
			// Get the first leaf-most column group, or create one if not present.
			ColumnGroup lastColumnGroup = createColumnGroup(table);

			// Create dummy values object because we need a style object.
			Values vals = new Values();
			vals.setParent(lastColumnGroup);

			// Return the effective dummy style.
			valueStyle = vals.getEffectiveStyle();
		} // end if not found style yet

		return valueStyle;
	}

	/**
	 * Returns the first row group value style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for row group values style.
	 * 
	 * @return the row group values style.
	 */
	public static Style getRowGroupValuesStyle(Table table)
	{
		Style valueStyle;
		List rowGroups = table.getRowGroups();

		// Find the row group values style.
		valueStyle = traverseRowGroupValuesStyleOnRowGroup(rowGroups);

		// No styles found in this table.
		if(valueStyle == null)
		{
			// Get the first leaf-most row group, or create one if not present.
			RowGroup lastRowGroup = createRowGroup(table);

			// Create dummy values object because we need a style object.
			Values vals = new Values();
			vals.setParent(lastRowGroup);

			// Return the effective dummy style.
			valueStyle = vals.getEffectiveStyle();
		} // end if not found style yet

		return valueStyle;
	}

	/**
	 * Returns the first column group label style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for column group label style.
	 * 
	 * @return the column group label style.
	 */
	public static Style getColumnGroupLabelStyle(Table table)
	{
		Style labelStyle;
		List columnGroups = table.getColumnGroups();

		// Find the column group label style.
		labelStyle = traverseColumnGroupLabelStyleOnColumnGroup(columnGroups);

		// No styles found in this table.
		if(labelStyle == null)
		{
			// Get the first leaf-most column group, or create one if not
			// present.
			ColumnGroup lastColumnGroup = createColumnGroup(table);

			// Get the label style if present, if not create one because we
			// need a style object.
			Label label = lastColumnGroup.getLabel();
			if(label == null)
			{
				label = new Label();
				label.setParent(lastColumnGroup);
			}

			// Return the effective dummy style.
			labelStyle = label.getEffectiveStyle();
		} // end if not found style yet

		return labelStyle;
	}

	/**
	 * Returns the first column group style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for column group style.
	 * 
	 * @return the column group style.
	 */
	public static Style getColumnGroupStyle(Table table)
	{
		Style columnGroupStyle;
		List columnGroups = table.getColumnGroups();

		// Find the column group style.
		columnGroupStyle = traverseColumnGroupStyle(columnGroups);

		// No styles found in this table.
		if(columnGroupStyle == null)
		{
			// Find the leaf-most column group, or create one if not present.
			ColumnGroup lastColumnGroup = createColumnGroup(table);

			// Return the effective dummy style. (Create dummy column group
			// object because we need a style object.)
			columnGroupStyle = lastColumnGroup.getEffectiveStyle();
		} // end if not found style yet

		return columnGroupStyle;
	}

	/**
	 * Get the (leaf-most) column group object from this table. If there is no
	 * column group object, create one and add it to the table.
	 * 
	 * @param table
	 *            the table that we working with.
	 * 
	 * @return the leaf-most column group of the table.
	 */
	private static ColumnGroup createColumnGroup(Table table)
	{
		ColumnGroup lastColumnGroup;
		List columnGroups = table.getColumnGroups();

		// Only the first child is followed at each level, so "leaf-most" means the end of the
		// first-child chain. Later siblings are never returned. When the table has no groups, a
		// new group is attached to the table through setParent. This changes the table, so
		// repeated calls on a table without column groups are not side-effect free.
		if(columnGroups.isEmpty())
		{
			lastColumnGroup = new ColumnGroup();
			lastColumnGroup.setParent(table);
		}
		else
		{
			// This descends into the first group. The overload below creates a new child only at
			// the point where no child groups exist.
			lastColumnGroup = createColumnGroup((ColumnGroup)columnGroups.get(0));
		}
		return lastColumnGroup;
	}

	/**
	 * Get the (leaf-most) column group object from this column group. If there
	 * is no column group object, create one and add it to the given column
	 * group.
	 * 
	 * @param colGroup
	 *            the column group object.
	 * 
	 * @return the leaf-most column group below the column group.
	 */
	private static ColumnGroup createColumnGroup(ColumnGroup colGroup)
	{
		ColumnGroup lastColumnGroup;
		List columnGroups = colGroup.getColumnGroups();

		// Recursion stops when there are no child groups. The new group is parented to the current
		// group, so the returned group is always one with no children.
		if(columnGroups.isEmpty())
		{
			lastColumnGroup = new ColumnGroup();
			lastColumnGroup.setParent(colGroup);
		}
		else
		{
			lastColumnGroup = createColumnGroup((ColumnGroup)columnGroups.get(0));
		}
		return lastColumnGroup;
	}

	/**
	 * Returns the first row group label style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for row group label style.
	 * 
	 * @return the row group label style.
	 */
	public static Style getRowGroupLabelStyle(Table table)
	{
		Style labelStyle;
		List rowGroups = table.getRowGroups();

		// Find the row group label style.
		labelStyle = traverseRowGroupLabelStyleOnRowGroup(rowGroups);

		// No styles found in this table.
		if(labelStyle == null)
		{
			// Get the first leaf-most row group, or create one if not present.
			RowGroup lastRowGroup = createRowGroup(table);

			// Get the row group label style, or create one if not present
			// because we need a style object.
			Label label = lastRowGroup.getLabel();
			if(label == null)
			{
				label = new Label();
				label.setParent(lastRowGroup);
			}

			// Return the dummy row group label style.
			labelStyle = label.getEffectiveStyle();
		} // end if not found style yet

		return labelStyle;
	}

	/**
	 * Returns the first row group style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for row group style.
	 * 
	 * @return the row group style.
	 */
	public static Style getRowGroupStyle(Table table)
	{
		Style rowGroupStyle;
		List rowGroups = table.getRowGroups();

		// Find the row group style.
		rowGroupStyle = traverseRowGroupStyle(rowGroups);

		// No styles found in this table.
		if(rowGroupStyle == null)
		{
			// Find the leaf-most row group, or create one if not present.
			RowGroup lastRowGroup = createRowGroup(table);

			// Return the effective dummy style. (row group object because we
			// need a style object.)
			rowGroupStyle = lastRowGroup.getEffectiveStyle();
		} // end if not found style yet

		return rowGroupStyle;
	}

	/**
	 * Get the (leaf-most) row group object from this table. If there is no row
	 * group object, create one and add it to this table.
	 * 
	 * @param table
	 *            the table that we working with.
	 * 
	 * @return the leaf-most row group of the table.
	 */
	private static RowGroup createRowGroup(Table table)
	{

		RowGroup lastRowGroup;
		List rowGroups = table.getRowGroups();

		// This has the same first-child descent and attach-on-empty behaviour as
		// createColumnGroup(Table), but on the row side.
		if(rowGroups.isEmpty())
		{
			lastRowGroup = new RowGroup();
			lastRowGroup.setParent(table);
		}
		else
		{
			lastRowGroup = createRowGroup((RowGroup)rowGroups.get(0));
		}
		return lastRowGroup;
	}

	/**
	 * Get the (leaf-most) row group object from this row group. If there is no
	 * row group object, create one and add it to the given row group.
	 * 
	 * @param rowGroup
	 *            the row group object.
	 * 
	 * @return the leaf-most row group below the row group.
	 */
	private static RowGroup createRowGroup(RowGroup rowGroup)
	{
		RowGroup lastRowGroup;
		List rowGroups = rowGroup.getRowGroups();

		// Recursion ends at a group with no child groups, and the new row group is attached to it.
		if(rowGroups.isEmpty())
		{
			lastRowGroup = new RowGroup();
			lastRowGroup.setParent(rowGroup);
		}
		else
		{
			lastRowGroup = createRowGroup((RowGroup)rowGroups.get(0));
		}
		return lastRowGroup;
	}

	/**
	 * Returns the first column label style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for column label style.
	 * 
	 * @return the column label style.
	 */
	public static Style getColumnLabelStyle(Table table)
	{
		Style colLabel;
		List columnGroups = table.getColumnGroups();

		// Find the column label style.
		colLabel = traverseColumnLabelStyleOnColumnGroup(columnGroups);

		// No styles found in this table.
		if(colLabel == null)
		{
			// Get the first leaf-most column group, or create one if not
			// preset.
			ColumnGroup lastColumnGroup = createColumnGroup(table);

			// Get a column from this table.
			Column column = createColumn(lastColumnGroup);

			// Get the column label or create one if not present because we need
			// a style object.
			Label label = column.getEffectiveLabel();

			if(label == null)
			{
				label = new Label();
				label.setParent(column);
			}

			// Return the dummy column label style.
			colLabel = label.getEffectiveStyle();

		} // end if not found style yet

		return colLabel;
	}

	/**
	 * Get a column object from this column group. If there is no column object,
	 * create one and add it to the given column group.
	 * 
	 * @param collGroup
	 *            the column group object.
	 * 
	 * @return the first column of the column group.
	 */
	private static Column createColumn(ColumnGroup collGroup)
	{
		Column column;
		Columns columns = collGroup.getColumns();

		// A missing Columns container is created and attached to the group before a column is
		// looked up. This way the dummy column gets the group's inherited style through the parent
		// chain.
		if(columns == null)
		{
			columns = new Columns();
			columns.setParent(collGroup);
		}

		List cols = columns.getColumnsList();

		if(cols.isEmpty())
		{
			column = new Column();
			column.setParent(columns);
		}
		else
		{
			// This assumes the first entry is a Column. If a nested Columns object is first in the
			// list, the cast fails with a ClassCastException.
			column = (Column)cols.get(0);
		}

		return column;
	}

	/**
	 * Returns the first row label style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for row label style.
	 * 
	 * @return the row label style.
	 */
	public static Style getRowLabelStyle(Table table)
	{
		Style rowLabelStyle;
		List rowGroups = table.getRowGroups();

		// Find the row label style.
		rowLabelStyle = traverseRowLabelStyleOnRowGroup(rowGroups);

		// No styles found in this table.
		if(rowLabelStyle == null)
		{
			// Get a row from this table.
			RowGroup lastRowGroup = createRowGroup(table);
			Row row = createRow(lastRowGroup);

			// Get the row label or create one if not present because we need a
			// style object.
			Label label = row.getEffectiveLabel();
			if(label == null)
			{
				label = new Label();
				label.setParent(row);
			}

			// Return the effective dummy style.
			rowLabelStyle = label.getEffectiveStyle();
		} // end if not found style yet

		return rowLabelStyle;
	}

	/**
	 * Get a row object from this row group. If there is no row object, create
	 * one and add it to the given row group.
	 * 
	 * @param colGroup
	 *            the row group object.
	 * 
	 * @return the first row of the row group.
	 */
	private static Row createRow(RowGroup colGroup)
	{
		Row row;
		Rows rows = colGroup.getRows();

		// A missing Rows container is created and attached so the dummy row inherits through the
		// group.
		if(rows == null)
		{
			rows = new Rows();
			rows.setParent(colGroup);
		}

		List rowsList = rows.getRowsList();
		if(rowsList.isEmpty())
		{
			row = new Row();
			row.setParent(rows);
		}
		else
		{
			// As in createColumn, the first entry is assumed to be a Row, and a nested Rows object
			// here fails the cast.
			row = (Row)rowsList.get(0);
		}

		return row;
	}

	/**
	 * Returns the first column cell style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for cell style.
	 * 
	 * @return the column cell style.
	 */
	public static Style getColumnCellStyle(Table table)
	{
		Style colCellStyle;
		List columnGroups = table.getColumnGroups();

		// Try to find one on the column cell style.
		colCellStyle = traverseColumnCellStyleOnColumnGroup(columnGroups);

		// No styles found in this table.
		if(colCellStyle == null)
		{
			// Get a column from this table.
			ColumnGroup lastColumnGroup = createColumnGroup(table);
			Column column = createColumn(lastColumnGroup);

			// Get the column cell or create one if not present because we need
			// a style object.
			Cell cell = column.getCell();
			if(cell == null)
			{
				cell = new Cell();
				cell.setParent(column);
			}

			// Return the effective dummy style.
			colCellStyle = cell.getEffectiveStyle();
		} // end if not found style yet

		return colCellStyle;
	}
	
	/**
	 * Returns the first column style found on the columns object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for column style.
	 * 
	 * @return the column style.
	 */
	public static Style getColumnStyle(Table table)
	{
		Style colCellStyle;
		List columnGroups = table.getColumnGroups();

		// Try to find one on the column style.
		colCellStyle = traverseColumnStyleOnColumnGroup(columnGroups);

		// No styles found in this table.
		if(colCellStyle == null)
		{
			// Get a column from this table.
			ColumnGroup lastColumnGroup = createColumnGroup(table);
			Column column = createColumn(lastColumnGroup);

			// Return the effective dummy style.
			colCellStyle = column.getEffectiveStyle();
		} // end if not found style yet

		return colCellStyle;
	}

	/**
	 * Returns the first row cell style found on the object hierarchy.
	 * 
	 * @param table
	 *            the table object to search for row cell style.
	 * 
	 * @return the row cell style.
	 */
	public static Style getRowCellStyle(Table table)
	{
		Style rowGroupCellStyle;
		List rowGroups = table.getRowGroups();

		// Try to find the row cell style.
		rowGroupCellStyle = traverseRowCellStyleOnRowGroup(rowGroups);

		// No styles found in this table.
		if(rowGroupCellStyle == null)
		{
			// Get a row from this table.
			RowGroup lastRowGroup = createRowGroup(table);
			Row row = createRow(lastRowGroup);

			// Get the row cell or create one if not present because we need a
			// style object.
			Cell cell = row.getCell();
			if(cell == null)
			{
				cell = new Cell();
				cell.setParent(row);
			}

			// Return the effective dummy style.
			rowGroupCellStyle = cell.getEffectiveStyle();
		} // end if not found style yet

		return rowGroupCellStyle;
	}
	
	/**
	 * Get the style of the data cell.
	 * 
	 * @param role
	 *            the column or row role.
	 * 
	 * @param table
	 *            the table object being worked on.
	 * 
	 * @return the cell style at the specified role, or null for any other role.
	 */
	public static Style getDataStyle(Role role, Table table)
	{
		Style dataStyle = null;

		// Roles other than COLUMN and ROW fall through and return null, with no fallback created.
		if(role == Role.COLUMN)
		{
			dataStyle = getColumnCellStyle(table);
		}
		else if(role == Role.ROW)
		{
			dataStyle = getRowCellStyle(table);
		}
		return dataStyle;
	}

	/**
	 * Get the style for this crumbtrail view element. Tables, graphs and
	 * linked containers are supported.
	 * 
	 * @param viewElement
	 *            the view element to search for crumbtrail style.
	 * 
	 * @return the crumbtrail style found on the viewElement.
	 * 
	 * @throws IllegalArgumentException
	 *             if the view element is null, or not the one we support.
	 */
	public static Style getCrumbtrailStyle(ViewElement viewElement)
	{
		Style result = null;

		// A null element fails every instanceof check and ends in the exception branch, like any
		// unsupported type.
		if(viewElement instanceof Table)
		{
			result = getCrumbtrailStyle((Table)viewElement);
		}
		else if(viewElement instanceof Graph)
		{
			result = getCrumbtrailStyle((Graph)viewElement);
		}
		else if(viewElement instanceof LinkedContainer)
		{
			result = getCrumbtrailStyle((LinkedContainer)viewElement);
		}
		else
		{
			throw new IllegalArgumentException(RenderTextResourceBundle.getStringResource("OLAPTableStyleUtility.getCrumbtrailStyle.IllegalArg.txt"));
		}

		return result;
	}

	/**
	 * Get the crumbtrail style for the table object.
	 * 
	 * @param table
	 *            the table object.
	 * 
	 * @return the crumbtrail style for the table object.
	 */
	private static Style getCrumbtrailStyle(Table table)
	{
		// Get the style for the crumbtrail item.
		Crumbtrail crumbtrail = null;

		// Look for the crumbtrail item on the table.
		crumbtrail = table.getCrumbtrail();
		// With no crumbtrail on the table, a new one is attached so the style resolves through the
		// table.
		if(crumbtrail == null)
		{
			// No crumbtrail, create one because we need a style object.
			crumbtrail = new Crumbtrail();
			crumbtrail.setParent(table);
		}

		// Return the dummy style object.
		Style curStyle = crumbtrail.getEffectiveStyle();

		return curStyle;
	}

	/**
	 * Get the crumbtrail style for the graph object.
	 * 
	 * @param graph
	 *            the graph object.
	 * 
	 * @return the crumbtrail style for the graph object.
	 */
	private static Style getCrumbtrailStyle(Graph graph)
	{
		// Get the style for the crumbtrail item.
		Crumbtrail crumbtrail = null;

		// Look for the crumbtrail item on the graph.
		crumbtrail = graph.getCrumbtrail();
		// With no crumbtrail on the graph, a new one is attached so the style resolves through the
		// graph.
		if(crumbtrail == null)
		{
			// No crumbtrail, create one because we need a style object.
			crumbtrail = new Crumbtrail();
			crumbtrail.setParent(graph);
		}

		// Return the dummy style object.
		Style curStyle = crumbtrail.getEffectiveStyle();

		return curStyle;
	}

	/**
	 * Get the crumbtrail style for the LinkedContainer object.
	 * 
	 * @param linkedContainer
	 *            the linkedContainer object.
	 * 
	 * @return the crumbtrail style for the linkedContainer object.
	 */
	private static Style getCrumbtrailStyle(LinkedContainer linkedContainer)
	{
		// Get the style for the crumbtrail item.
		Crumbtrail crumbtrail = null;

		// The crumbtrail is set to null just above and nothing reads one from the linked
		// container, so this branch is always taken and the style always comes from a newly
		// created crumbtrail parented to the container.
		if(crumbtrail == null)
		{
			// No crumbtrail, create one because we need a style object.
			crumbtrail = new Crumbtrail();
			crumbtrail.setParent(linkedContainer);
		}

		// Return the dummy style object.
		Style curStyle = crumbtrail.getEffectiveStyle();

		return curStyle;
	}
	
	/**
	 * Returns the first column group total style found on the top level column
	 * groups.
	 * 
	 * @param columnGroups
	 *            the column group being worked on.
	 * 
	 * @return the column group total style found in the object hierarchy.
	 */
	private static Style traverseColumnGroupTotalStyle(List columnGroups)
	{
		// Unlike the other traversals, this does not recurse. Only the top-level groups are
		// examined, and a group with no Columns object is skipped rather than causing a failure.
		Style result = null;

		Iterator iter = columnGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			ColumnGroup columnGroup = (ColumnGroup)iter.next();

			if(columnGroup.getColumns() != null)
			{
				Summary summary = columnGroup.getColumns().getSummary();
				if(summary != null)
				{
					// Check for the current column group object.
					result = summary.getEffectiveStyle();
				}
			}
		} // end while loop

		return result;
	}
	
	/**
	 * Returns the first row group total style found on the top level row
	 * groups.
	 * 
	 * @param rowGroups
	 *            the row group being worked on.
	 * 
	 * @return the row group total style found in the object hierarchy.
	 */
	private static Style traverseRowGroupTotalStyle(List rowGroups)
	{
		// This is the row counterpart of traverseColumnGroupTotalStyle and is also limited to the
		// top level.
		Style result = null;

		Iterator iter = rowGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			RowGroup rowGroup = (RowGroup)iter.next();

			if(rowGroup.getRows() != null)
			{
				Summary summary = rowGroup.getRows().getSummary();
				if(summary != null)
				{
					// Check for the current row group object.
					result = summary.getEffectiveStyle();
				}
			}
		} // end while loop

		return result;
	}
	
	/**
	 * Returns the first sub column group total style found on the object
	 * hierarchy.
	 * 
	 * @param columnGroups
	 *            the column groups being worked on.
	 * 
	 * @return the column groups total style found in the object hierarchy.
	 */
	private static Style traverseColumnGroupSubTotalStyle(List columnGroups)
	{
		// Only two levels are searched: each top-level group's direct child groups. Deeper
		// descendants are never visited, and a summary on the top-level group itself is skipped.
		Style result = null;

		Iterator iter = columnGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			ColumnGroup columnParentGroup = (ColumnGroup)iter.next();

			// Check the child column groups.
			Iterator iterGroup = columnParentGroup.getColumnGroups().iterator();
			while(iterGroup.hasNext() && (result == null))
			{
				ColumnGroup columnGroup = (ColumnGroup)iterGroup.next();

				// The result check repeats the inner loop condition, so it is always true at this
				// point.
				if(result == null && columnGroup.getColumns() != null)
				{
					Summary summary = columnGroup.getColumns().getSummary();
					if(summary != null)
					{
						// Check for column_group total summary style.
						result = summary.getEffectiveStyle();
					}
				}
			} // end while
		} // end while

		return result;
	}
	
	/**
	 * Returns the first sub row group total style found on the object
	 * hierarchy.
	 * 
	 * @param rowGroups
	 *            the row groups being worked on.
	 * 
	 * @return the row groups total style found in the object hierarchy.
	 */
	private static Style traverseRowGroupSubTotalStyle(List rowGroups)
	{
		// This mirrors traverseColumnGroupSubTotalStyle for rows and is limited to the same two
		// levels.
		Style result = null;

		Iterator iter = rowGroups.iterator();
		while(iter.hasNext() && (result == null))
		{
			RowGroup rowParentGroup = (RowGroup)iter.next();

			// Check the child row groups.
			Iterator iterGroup = rowParentGroup.getRowGroups().iterator();
			while(iterGroup.hasNext() && (result == null))
			{
				RowGroup rowGroup = (RowGroup)iterGroup.next();

				if(result == null && rowGroup.getRows() != null)
				{
					Summary summary = rowGroup.getRows().getSummary();
					if(summary != null)
					{
						// Check for row_group total summary style.
						result = summary.getEffectiveStyle();
					}
				}
			} // end while

		} // end while
		
		return result;
	}
	
	/**
	 * Get the total style for the OLAP table.
	 * 
	 * @return style for the OLAP table.
	 */
	public static Style getTotalStyle(Table table)
	{
		// Summaries are checked in a fixed order: table rows, table columns, top-level column
		// groups, top-level row groups. The first one found wins, so changing this order changes
		// which total style is returned when several are set.
		Style totalStyle = null;
		
		if(table.getRows() != null)
		{
			Summary summary = table.getRows().getSummary();
			if(summary != null)
			{
				totalStyle = summary.getEffectiveStyle();
			}
		}
		if(totalStyle == null && table.getColumns() != null)
		{
			Summary summary = table.getColumns().getSummary();
			if(summary != null)
			{
				totalStyle = summary.getEffectiveStyle();
			}			
		}
		
		if(totalStyle == null)
		{
			// Find the column group total style.
			totalStyle = traverseColumnGroupTotalStyle(table.getColumnGroups());
		}

		if(totalStyle == null)
		{
			// Find the row group total style.
			totalStyle = traverseRowGroupTotalStyle(table.getRowGroups());
		}

		// No styles found in this table.
		if(totalStyle == null)
		{
			// Get the first leaf-most column group, or create one if not preset.
			ColumnGroup lastColumnGroup = createColumnGroup(table);

			// Get the total summary style if present, if not create one because
			// we need a
			// style object.
			Columns columns = lastColumnGroup.getColumns();
			if(columns == null)
			{
				columns = new Columns();
				columns.setParent(lastColumnGroup);
			}

			Summary summary = columns.getSummary();
			if(summary == null)
			{
				summary = new Summary();
				summary.setParent(columns);
			}

			// Return the dummy column group total summary style.
			totalStyle = summary.getEffectiveStyle();
		} // end if not found style yet

		return totalStyle;
	}
	
	/**
	 * Get the sub total(group total) style for the OLAP table.
	 * 
	 * @return style for the OLAP table.
	 */
	public static Style getSubTotalStyle(Table table)
	{
		// The search covers only child groups of the top-level groups, column side first. A
		// summary on a top-level group is a total and is never treated as a sub total here.
		Style subTotalStyle = null;
		
		// Find the column group total style.
		subTotalStyle = traverseColumnGroupSubTotalStyle(table.getColumnGroups());

		if(subTotalStyle == null)
		{
			// Find the row group total style.
			subTotalStyle = traverseRowGroupSubTotalStyle(table.getRowGroups());
		}

		// No styles found in this table.
		if(subTotalStyle == null)
		{
			// Create a column group below the leaf-most column group.
			ColumnGroup lastColumnGroup = createColumnGroup(createColumnGroup(table));

			// Get the sub total summary style if present, if not create one because
			// we need a
			// style object.
			Columns columns = lastColumnGroup.getColumns();
			if(columns == null)
			{
				columns = new Columns();
				columns.setParent(lastColumnGroup);
			}

			Summary summary = columns.getSummary();
			if(summary == null)
			{
				summary = new Summary();
				summary.setParent(columns);
			}

			// Return the dummy sub total summary style.
			subTotalStyle = summary.getEffectiveStyle();
		} // end if not found style yet

		return subTotalStyle;
	}
    
}
