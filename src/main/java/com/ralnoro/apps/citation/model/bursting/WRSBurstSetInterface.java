package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;

import java.util.List;

/**
 * A portal into a Burst Set.  Supports reading the rows, but not writing.
 * Burst Set objects also represent the destination information (and/or a
 * smart email distribution list).
 * 
 */
public interface WRSBurstSetInterface
{
	/**
	 * Access to the core Burst Set object.
	 */
	public abstract BurstSetInterface getImpl();

	/**
	 * @return the metadata name of this Burst Set.
	 */
	public abstract String getName();

	/**
	 * @return An array containing information about all columns (which never
	 *         includes any ByGroup columns).
	 */
	public abstract Column[] getAllColumns() throws BurstException;

	/**
	 * @return An array containing the names of all columns (which never includes
	 *         any ByGroup columns) in the same order as they appear in the actual
	 *         metadata object.
	 */
	public abstract String[] getAllColumnNames() throws BurstException;

	/**
	 * @return all the columns (which never includes any ByGroup columns) on the
	 *         object except those that are recipients.
	 */
	public abstract String[] getAllColumnNamesExceptRecipients() throws BurstException;

	/**
	 * @return all the columns which are for recipients only, with Email listed
	 *         first.
	 */
	public abstract String[] getAllColumnNamesOnlyRecipientsEmailFirst() throws BurstException;

	/**
	 * @return all the columns (which never includes any ByGroup columns) in the
	 *         same order as they appear in the actual metadata object, with the
	 *         columns which are Recipients at the end.
	 */
	public abstract String[] getAllColumnNamesRecipientsAtEnd() throws BurstException;

	/**
	 * Convenience method to turn column names into Column Metadata objects.
	 */
	public abstract void setBygroupColumnsByName(String[] bygroupcolumnNames) throws BurstException;

	/**
	 * Retrieves the values in the each row.
	 */
	public abstract List/* <WRSBurstSetRow> */readAllRows(String[] optionalColumnNames) throws BurstException;

	/**
	 * When all rows are read, there may be more matching rows than the maximum
	 * the WRS Burst Set allows.  This method returns the number of rows actually
	 * read.
	 * @returns the number of rows returned from the source table.  If this is a
	 * writable collection, this number represents the number of rows returned
	 * on the initial read, not the number of rows added/delete, etc.
	 */
	public abstract int getNumRowsRead();
	/**
	 * If true, this Collection could have rows added/deleted/edited.
	 */
	public abstract boolean isWritable();

	/**
	 * The source table backing this Burst Set; it may be null.
	 */
	public abstract PhysicalTable getBurstSetSource();

	/**
	 * Never null in WRSBurstSet; an empty array stands for no by-group columns.
	 */
	public abstract Column[] getBygroupColumns();

	/**
	 * Stores the columns on the core object exactly as given, with no checks.
	 */
	public abstract void setBygroupColumns(Column[] bygroupColumns);

	/**
	 * Deletes the table backing this Burst Set. Failures surface as BurstException.
	 */
	public abstract void deleteBurstSetSource() throws BurstException;

}
