package com.ralnoro.report.render.util;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.impl.DataItemImpl;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
** These methods retrieve the value of an expression.
*/
public class ExpressionUtil {

	/**
	 * Returns the trimmed label of the result item named by the expression, following references
	 * down until an item has a label or is a DataItemImpl.
	 */
	public static String getVariableLabel (Expression expr) throws MetadataException { 
		String id = expr.getExpression();
		BusinessQuery query = ((IQData)expr.getEffectiveData()).getBusinessQuery(0);
		DataItem item = AdapterUtils.retrieveDataItemByID(query.getResultItems(), id); 
		if (item == null)
			return "?";

		//follow the references until an item with a label or a base data item is reached
		while (item.getLabel()==null && !(item instanceof DataItemImpl))
			item = ((DataItemReference)item).getBaseDataItem();

		// If the DataItemImpl reached still has no label, "?" is returned.
		String label = item.getLabel();
		return (label == null) ? "?" : label.trim();
   	}

	public static String getDataSourceLabel (Expression expr) throws Exception {
		return ReportUtils.resolveExpressionReference(expr);
	}

	public static String getDataSourceDescription (Expression expr) throws Exception {
		return ReportUtils.resolveExpressionReference(expr);
	}

	/**
	 * Reads one OLAP value for the expression from the first tuple of the item's axis, or from the
	 * measure's cell; returns "?" when no result item has the expression's ID.
	 */
	public static Object getOlapValue (Expression expr, ReportDataModelInterface reportModel) throws MetadataException, OLAPException  {
		
		BusinessQuery query = ((IQData)expr.getEffectiveData()).getBusinessQuery(0);
		String id = expr.getExpression();
		DataItem item = AdapterUtils.retrieveDataItemByID(query.getResultItems(), id);
		if (item == null)
			return "?";
		
		Object value = null;

		//Set up the OLAP data set adapter to simplify the extraction of the value
		BusinessQueryToOLAPDataSetAdapter adapter = new BusinessQueryToOLAPDataSetAdapter(query, reportModel);

		//ROW role maps to axis 1, COLUMN role to axis 0; any other role is an error
		int axisOrdinal; 
		// A ROW item is read from axis 1 and a COLUMN item from axis 0; any other role throws an
		// OLAPException.
		Role r = query.getResultItemRole(item);
		if (r == Role.ROW){
			axisOrdinal = 1;         
		}
		else if (r == Role.COLUMN){
			axisOrdinal = 0;      
		}
		else {
			String[] params = { r.toString() };
			throw new OLAPException (RenderTextResourceBundle.getMessageString("DynamicMDTextAdapter.getValue.Role.fmt.txt", params));
		}

		//get the expression to find out if is a hierarchy, level, or measure
		ExpressionInterface expression = item.getExpression();
		String dimension = null;
		Hierarchy hierarchy = null;
		Level level = null;
		String levelID = null;
		// Stays -1 when no tuple label matches the measure's label, and the value is then left
		// null.
		int myPass = -1;

		//extract the value
		//first pull out the metadata that describes OLAP axes, dimensions, and measures.
		ResultSetMetadataInterface resMet = adapter.getResultSetMetadata();
		// A hierarchy is matched by dimension name, a level by unique level name and a measure by
		// label; any other expression type leaves the value null.
		if (expression instanceof Hierarchy) {

			//the name of the hierarchy's dimension
			hierarchy = (Hierarchy) expression;
			dimension = hierarchy.getDimensionName();

			//dimension names of the first axis, in the same order as the tuple elements
			String []dimensionNames = resMet.getAxes(axisOrdinal, -1)[0].getDimensionNames();

			// Only the first tuple is fetched, so only the first row or column of the result
			// contributes a value.
			TupleInterface[] tupleList = resMet.getTuples(axisOrdinal, 0, 1 );
			TupleInterface ti = tupleList[0]; //get them from the first tuple

			for (int idx=0; idx<dimensionNames.length; idx++) {
				if (dimensionNames [idx].equals(dimension)){
					// The dimension index also serves as the element position inside the tuple, so
					// both lists must keep the same order.
					value = ti.getElements(idx, 1)[0].getLabel();
					break;
				}
			}
			
		} else if (expression instanceof Level) {

			level = (Level) expression;
			levelID = level.getLevelUniqueName();

			TupleInterface[] tupleList = resMet.getTuples(axisOrdinal, 0, 1 );
			TupleInterface ti = tupleList[0]; //get them from the first tuple
			Hierarchy hier = null;
			// Scans every depth of the first tuple and stops at the first element on the requested
			// level.
			for (int p=0; p<ti.getTupleDepth(); p++) {
				TupleElementInterface tei = ti.getElements(p, 1)[0];
				if (tei.getUniqueLevelName().equals(levelID)) {  //uses unique level name
					value = tei.getLabel();
					break; //got the first one, that's enough
				}
			}
			
		} else if (expression instanceof Measure) {

			//find the tuple whose first element is labelled like the measure
			String measureID = item.getLabel();
			// Fetches every tuple of the first axis, not just the first, because the measure can
			// sit at any position.
			TupleInterface[] tuples = resMet.getAxes(axisOrdinal, -1)[0].getTuples(0, -1);

			for (int p=0; p < tuples.length; p++) {
				TupleElementInterface tei = tuples[p].getElements(0, 1)[0];
				if (tei.getLabel().equals(measureID)) {
						myPass = p;
						break;
				}
			}

			//get the formatted value of that measure from the adapter
			if (myPass >= 0)
				value = adapter.getFormattedCells (myPass, myPass)[0];
		}
					
		// The adapter is closed only on normal exit; an exception thrown above leaves it open.
		try {  adapter.close(); } catch (OLAPException e) {}; //close failure ignored.

		return value;
	}

	/**
	 * Returns the value in row 0 of the column where the item sits in the result item list, or "?"
	 * when no item has the expression's ID.
	 */
	public static Object getRelationalValue (Expression expr, ReportDataModelInterface reportModel) throws MetadataException  {

		Object value = null; 
		BusinessQuery query = ((IQData)expr.getEffectiveData()).getBusinessQuery(0);
		String id = expr.getExpression();
		List items = query.getResultItems();
		DataItem item = AdapterUtils.retrieveDataItemByID(items, id);
		if (item != null) {
			// The column index equals the item's position in getResultItems, so the adapter's
			// columns must follow that order.
			int column = items.indexOf(item);
			BusinessQueryToTableModelAdapter adapter = new BusinessQueryToTableModelAdapter(query, reportModel);
			value =  adapter.getValueAt(0, column);
			try {
				adapter.close();
			} catch (ExecutionException e1) {}; //close failure ignored.
		}
		else 
			value = "?";
	
		return value;
	}

	public static String getBygroupValue (Expression expr, ReportDataModelInterface reportModel) throws  ReportRenderException {
		String id = expr.getExpression();
		try {
			return getByGroupValue(reportModel, id, ((IQData)expr.getEffectiveData()).getBusinessQuery(0));
		} catch (MetadataException e) {
			throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("ExpressionUtil.getByGroupValue.MetadataException"));
		}
	} 

	public static String getBygroupValue (String value, String expr, ReportElement element, ReportDataModelInterface reportModel) throws  ReportRenderException {
		
		try {
			return getByGroupValue (reportModel, value, findBusinessQuery (expr, element));
		} catch (MetadataException e) {
			throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("ExpressionUtil.getByGroupValue.MetadataException"));
		}
	}

	/**
	 * The item is reduced to its base data item before lookup, so the by-group label is keyed by
	 * the base item's ID.
	 */
	private static String getByGroupValue (ReportDataModelInterface reportModel, String id, BusinessQuery query) throws InvalidIDException, ReportRenderException {
		
		DataItem item = AdapterUtils.retrieveDataItemByID(query.getResultItems(), id);		
		item = ByGroupCreator.returnBaseDataItem(item);
		return reportModel.getCurrentByGroupLabel(item.getID());	
	}

	public static boolean isByGroupDriven (Expression expr) throws ReportRenderException {
		String id = expr.getExpression();
		IQData iqData = (IQData)expr.getEffectiveData();
		BusinessQuery query = null;

		try {
			query = iqData.getBusinessQuery(0);
		} catch (MetadataException e) {
			throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("ExpressionUtil.isByGroupDriven.MetadataException"));
		}

		return isByGroupDriven (id, query, expr);
	}

	//given a name of type iqdata, looks for it in the report, and then uses the first query in it.
	//search for the first one that matches the name. If nothing is found, returns false with no error.
	public static boolean isByGroupDriven (String expr, String id, ReportElement element) throws ReportRenderException {
		BusinessQuery query;
		try {
			query = findBusinessQuery (expr, element);
		} catch (MetadataException e) {
			throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("ExpressionUtil.isByGroupDriven.MetadataException"));
		}
		if (query != null)
			return isByGroupDriven (id, query, element);
		else
			return false;
	}

	/**
	 * Returns the first query of the first IQData whose name matches case-insensitively, or null
	 * when none matches.
	 */
	private static BusinessQuery findBusinessQuery (String expr, ReportElement element) throws MetadataException {
		BusinessQuery theQuery = null;
		Iterator iter = element.getSASReport().getData().getIQDataList().iterator();
		while (iter.hasNext()){
			IQData iqData = (IQData)iter.next();
			if (iqData.getName().equalsIgnoreCase(expr)){
				theQuery = iqData.getBusinessQuery(0);
				break;
			}
		}
		return theQuery;
	}

	/**
	 * Walks up the parents until a View is reached, returning true at the first ByGroupSection
	 * that shares the query and whose variable equals the ID ignoring case.
	 */
	private static boolean isByGroupDriven (String id, BusinessQuery query, ReportElement startingElement) throws ReportRenderException {

        boolean result = false;

        if (query != null) {
	
    		//Search for a parent of this expression of type ByGroupSection
    		ReportElement parent = startingElement.getParent();
    		// The loop stops only at a View; a chain that ends in null before a View throws a
    		// NullPointerException.
    		while (!(parent instanceof View)){ 
    		  if (parent instanceof ByGroupSection){			//if the parent is a byGroup section
    			ByGroupSection bygroupSection = (ByGroupSection)parent;
    			
    			//If the expression and byGroup Section's BusinessQuery's are equal		
    			BusinessQuery parentQuery;
    			try {
    				parentQuery = ((IQData)bygroupSection.getEffectiveData()).getBusinessQuery(0);
    			} catch (MetadataException e) {
    				throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("ExpressionUtil.isByGroupDriven.MetadataException"));
    			}
    			
    			if (parentQuery.equals(query)) {

    				//if the variable is the same then true, else continue
    				//the variable is compared case-insensitively
    				if (bygroupSection.getVariable().toUpperCase().equals(id.toUpperCase())) {
    					return true;
    				}
    				
    			}
    		  }
    		  parent = parent.getParent();
    		}
        }

		return result;
	}

	/**
	 * Returns "" when the expression has no valid data or its item is not one of the four
	 * recognised names.
	 */
	public static String getValue (Expression expr, ReportDataModelInterface reportModel, java.util.Locale loc) throws Exception {

		String result = "";

		if (AdapterUtils.hasValidData(expr)) { 

			String item = expr.getItem();
			// A null item is handled as "VariableValue".
			if ((item==null) || item.equalsIgnoreCase("VariableValue")) {

				Object value = null;
				// By-group placement takes priority over the data type, so the current by-group
				// label replaces any query result.
				if (isByGroupDriven (expr))
					value = getBygroupValue (expr, reportModel);
				else {

					// Types 1 and 2 are read relationally and type 3 as OLAP; any other type
					// leaves the value null.
					switch (AdapterUtils.getDataType(expr)) {

						case 1: case 2:
							value = getRelationalValue (expr, reportModel);
							break;

						case 3:
							value = getOlapValue (expr, reportModel);
							break;

					}
				}
				
				ObjectToStringTransform transform;
				if (loc == null){
					transform = new ObjectToStringTransform();
				} else {
					transform = new ObjectToStringTransform(loc);
				}

				// The trim relies on the transform producing a String.
				result = ((String) transform.transform(value)).trim();

			} else if (item.equalsIgnoreCase("VariableLabel")) {
				result = getVariableLabel(expr);
			} else if (item.equalsIgnoreCase("DataSourceDescription")) {
				result = getDataSourceDescription(expr);
			} else if (item.equalsIgnoreCase("DataSourceLabel")) {
				result = getDataSourceLabel(expr);
			}

		}
		return result;

	}

	/**
	 * Returns null when the expression is not under a matching by-group section, including when no
	 * data of that name exists.
	 */
	public static String getValue (String expr, String id, ReportElement startingElement, ReportDataModelInterface reportModel) throws ReportRenderException {
		
		String 				result = null;
		BusinessQuery query;

		try {
			query = findBusinessQuery (expr, startingElement);		
		} catch (MetadataException e) {
			throw new ReportRenderException (e, RenderTextResourceBundle.getStringResource("ExpressionUtil.getValue.MetadataException.txt"));
		}

		if (isByGroupDriven (id, query, startingElement))
			result = getBygroupValue (id, expr, startingElement, reportModel);
		return result;
	}
}
