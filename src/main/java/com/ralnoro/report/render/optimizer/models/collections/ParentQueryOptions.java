package com.ralnoro.report.render.optimizer.models.collections;

import java.util.List;

/**
 * Carries the usage, format, forced-formatting and aggregation item lists used when building the
 * parent query; lists are stored as given, not copied.
 */
public class ParentQueryOptions {
	private List _usages = null;
	private List _formats = null;
	private List _forcedFormatting = null;
	private List _aggregations = null;
	
	/**
	 * Formats are left null with this constructor.
	 */
	public ParentQueryOptions( List usages, 
	                           List forcedFormatting,
	                           List aggregations){
		setUsages(usages);
		setForcedFormatting(forcedFormatting);
		setAggregations(aggregations);
	}
	
	/**
	 * Allows formats to be considered at the parent query model level.
	 * @param usages 
	 * @param formats
	 * @param forcedFormatting
	 * @param aggregations
	 */
	public ParentQueryOptions (List usages,
		                       List formats,
		                       List forcedFormatting,
		                       List aggregations){
		// Sets the other three lists first, then formats, so both constructors agree on everything
		// but formats.
		this(usages, forcedFormatting, aggregations);
		setFormats(formats);
	}
	
	public List getAggregations() {
		return _aggregations;
	}
	/**
	 * Final so that calling it from the constructor cannot run a subclass override on a partly
	 * built object.
	 */
	public final void setAggregations(List _aggregations) {
		this._aggregations = _aggregations;
	}
	public List getForcedFormatting() {
		return _forcedFormatting;
	}
	/**
	 * Controls which data items will have the FORMAT parameter forced or disabled.  
	 * The formatted value of this list of data items will be used.
	 * @param list : a list of {@link com.ralnoro.iquery.metadata.business.DataItem}
	 */
	public final void setForcedFormatting(List list) {
		_forcedFormatting = list;
	}
	public List getFormats() {
		return _formats;
	}
	/**
	 * Sets the data items whose formats are considered at the parent query level.
	 * @param list : a list of {@link com.ralnoro.iquery.metadata.business.DataItem}
	 */
	public final void setFormats(List list) {
		_formats = list;
	}
	public List getUsages() {
		return _usages;
	}
	/**
	 * Controls which data items will be requested in the variable list with the parent query.<br>
	 * <br>
	 * Data items have restrictions in their usages which limit the number of variations that that data item can had.  
	 * To minimize the number of variations of a particular data item usage, the variation expressed in the parent 
	 * query is of the most specific type.  
	 * Data items in the parent query with usage GROUPING will not have an equivalentDimension equal to the base 
	 * data item, because of AE restrictions forcing an "ORDER==FORMATTED" property on the new dimension.<br>
	 * <br>
	 * <b>--IMPORTANT--</b><br>
	 * Only the following usages are supported by the PROC iQUERY syntax:<br>
	 * <li>Numeric<br>
	 * <li>Operation<br>
	 * <li>Observation<br>
	 * <li>Column<br>
	 * <li>Reference<br>
	 * These can be expressed in the REPORT.FULL program by appending "==min", "==max", or "==sum" to the data item name.
	 * <br>
	 * Data items in the parent query can only have a usage of NUMERIC,OPERATION,OBSERVATION,or COLUMN.  
	 * This is because the data items in the child query can only have these usages, and they might have to be computed
	 * at the parent query level using the join members.<br>
	 * <br>    
	 *      Transformation 
	 *        Summary <br>
	 * Dimension list --  Numeric     -> Numeric     = no change<br>
	 *                    Grouping    -> Numeric     = unfolded<br>
	 *                    Dimension   -> Numeric     = unfolded<br>
	 * Measure list   --  Operation   -> Operation   = no change<br>
	 *                    Aggregation -> Observation = unfolded<br>
	 *                    Observation -> Observation = unfolded<br>
	 * Filters        --  Column      -> Column      = no change<br>
	 *                    Reference   -> Column      = unfolded<br>
	 * @param list : a list of {@link com.ralnoro.iquery.metadata.business.DataItem}
	 */
	public final void setUsages(List list) {
		_usages = list;
	}
	
}
