/*
 * Resolves the value of a report-link action parameter for one clicked element of an OLAP graph.
 * The element is identified by a row index into the value zones of the image map. getValue picks
 * one of three paths: a by-group member value when the data item is not in the view element; a
 * hidden-member lookup, built from category, grouping and response tuples, when the variable is
 * hidden; otherwise the default OLAP graph resolver, falling back to the category tuple. Tuples
 * come from the adapter's ChartImageMapInfo or PlotImageMapInfo and from the result set metadata
 * of the data provider's BusinessQueryToOLAPDataSetAdapter. The hidden path swaps the report data
 * model's flattened by-group page locators for the adapter's and restores them after the lookup.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.actionprovider.support.olapgraphics.DefaultOlapGraphValueResolver;
import com.ralnoro.graphics.components.ChartImageMapInfo;
import com.ralnoro.graphics.components.ChartValueZone;
import com.ralnoro.graphics.components.PlotImageMapInfo;
import com.ralnoro.graphics.components.PlotValueZone;
import com.ralnoro.graphics.components.ValueList;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.actions.AbstractOLAPActionValueResolver;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to resolve OLAP Graph action parameter values
 *
 */
public class OLAPGraphActionValueResolver extends AbstractOLAPActionValueResolver {
    private OLAPGraphAdapter _adapter;
    /**
     * Must be a valid index into the data element value zones of the current image map info,
     * because every tuple lookup indexes that array directly with it.
     */
    private int _row;

    /**
     * Constructor.
     * @param adapter Adapter for which to resolve the parameters.
     * @param row The index of the row in the graph as returned by the image map information.
     */
    public OLAPGraphActionValueResolver(OLAPGraphAdapter adapter, int row) {
        _adapter= adapter;
        _row = row;
    }

    protected AbstractTransformationBeanAdapter getAdapter() {
        return _adapter;
    }

    protected Object getModel() throws ReportRenderException {
        return _adapter.getDataProvider().getData();
    }

    /**
     * Returns null in four cases: a null parameter, any parameter that is not a Parameter.Value,
     * an empty or null level name, or a ReportRenderException during lookup. Otherwise the
     * resolved value is passed through getPersistableValue before it is returned.
     */
    public Object getActionValue(ActionValue parameter) {
        if (parameter == null) {
            return null;
        }

        Object valueAt = null;
        if((Object)parameter instanceof Parameter.Value){
            Parameter.Value parameterValue = (Parameter.Value)(Object)parameter;
            String variable = parameter.getVariable();
            String uniqueLevelName = parameterValue.getVariableLevel();
            String dataName = parameterValue.getData();

            //if no uniqueLevelName name then no point in trying to get the value
            if ((uniqueLevelName != null) && (uniqueLevelName.length() > 0) ) {
                try {
                    // The image map info is read from the adapter on every call, so it reflects
                    // the graph as last rendered by the adapter.
                    Object values = getValue(getImageMapInfo(), variable, uniqueLevelName, dataName);
                    valueAt = getPersistableValue(values);
                } catch (ReportRenderException e) {
                }

            }
        }

        return valueAt;
    }

    /**
     * The branches are checked in order, so a data item that is absent from the view element takes
     * the by-group path even if its variable is also hidden.
     */
    private Object getValue(Object imageMapInfo, String variable, String uniqueLevelName, String dataName) throws ReportRenderException {
        Object valueAt = null;

        if (!isDataInViewElement(dataName)) {
            valueAt = getByGroupMemberValue(dataName, variable);
        } else if (isVariableHidden(getBusinessQuery(), variable)) {
            AdapterUtils utils = new AdapterUtils();
            DataItem di= utils.retrieveDataItemByID(getBusinessQuery().getResultItems(), variable);
            // Tuples are gathered in a fixed order: category, then grouping tuples, then the
            // response measure. Null category or response tuples are skipped, so the array length
            // varies. For example, a category, two grouping tuples and a measure give four
            // elements.
            List tupleList= new ArrayList();

            TupleElementInterface categoryTuple= getCategoryTupleAt(imageMapInfo, _row);
            TupleElementInterface[] groupTuples= getGroupingTuple(imageMapInfo, _row);
            TupleElementInterface responseTuple= getResponseTuple();

            if (categoryTuple != null) {
                tupleList.add(categoryTuple);
            }
            if (groupTuples != null) {
                for (int i = 0; i < groupTuples.length; i++) {
                    tupleList.add(groupTuples[i]);
                }
            }
            if (responseTuple != null) {
                tupleList.add(responseTuple);
            }
            TupleElementInterface[] tuples= new TupleElementInterface[tupleList.size()];
            tuples = (TupleElementInterface[])tupleList.toArray(tuples);
            ReportDataModelInterface reportDataModel= _adapter.getReportDataModel();
            // The current locators are saved here so the hidden-member lookup runs against the
            // adapter's flattened by-group page locators. The line after the lookup puts the saved
            // ones back for other users of the shared report data model.
            SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel.getCurrentFlattendByGroupPageLocators();
            reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());
            BusinessModel bm= getBusinessModel(getBusinessQuery(), reportDataModel);
            valueAt = getHiddenMembers(di, bm, uniqueLevelName, tuples);
            reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
        } else {
            DefaultOlapGraphValueResolver resolver = new DefaultOlapGraphValueResolver();
            // The row is boxed because the default resolver takes an Object row argument alongside
            // the image map info.
            valueAt = resolver.getValueAt(imageMapInfo, new Integer(_row), uniqueLevelName);

            // fall back to the category tuple when the default resolver finds no value
            if (valueAt == null) {
                valueAt = getMemberValueForCategory(imageMapInfo, _row, uniqueLevelName);
            }
        }

        return valueAt;
    }


    /**
     * Reads the category tuple at the resolver's own row and finds the member of the given level
     * in its parent tuple.
     */
    private String getMemberValueForCategory(Object imageMapInfo, int row, String uniqueLevelName) throws ReportRenderException{
//      get the tuple of the category role at the given row
        TupleElementInterface categoryTuple= getCategoryTupleAt(imageMapInfo, _row);
        String value= null;
        try {
            // A null category tuple yields null; OLAPException yields null.
            if (categoryTuple != null) {
                value= this.findValue(categoryTuple.getTuple(), uniqueLevelName);
            }
        } catch (OLAPException e) {

        }
         return value;
    }

    private Object getImageMapInfo() {
        return _adapter.getImageMapInfo();
    }


    /**
     * For charts, returns the category value's unformatted value when it is already a tuple;
     * otherwise it matches the chain of formatted labels against the result set metadata. For
     * plots, it uses the column value, or the group value when there is no column value, and
     * accepts only an unformatted tuple, with no label matching. A null or any other image map
     * type yields null.
     */
    private TupleElementInterface getCategoryTupleAt(Object imageMapInfo, int row) throws ReportRenderException {
        if (imageMapInfo != null && imageMapInfo instanceof ChartImageMapInfo){
            ChartImageMapInfo cimi= (ChartImageMapInfo)imageMapInfo;
            ChartValueZone[] cvz= cimi.getDataElementValueZones();
            ValueList categoryValueList= cvz[row].getCategoryValue();
            Object unformattedValue= categoryValueList.getUnformattedValue();
            if (unformattedValue instanceof TupleElementInterface) {
                return (TupleElementInterface)unformattedValue;
            } else {
                return findCategoryTuple(categoryValueList);
            }
        } else if (imageMapInfo != null && imageMapInfo instanceof PlotImageMapInfo){
            PlotImageMapInfo pimi= (PlotImageMapInfo)imageMapInfo;
            PlotValueZone[] pvz= pimi.getDataElementValueZones();
            ValueList columnValueList= pvz[row].getColumnValue();
            if (columnValueList == null) {
                columnValueList= pvz[row].getGroupValue();
            }
            if (columnValueList != null) {
                Object unformattedValue= columnValueList.getUnformattedValue();
                if (unformattedValue instanceof TupleElementInterface) {
                    return (TupleElementInterface)unformattedValue;
                }
            }
        }
        return null;
    }

    /**
     * Follows the ValueList chain through getNext and collects the formatted labels in chain
     * order. For example, a chain "2004" then "Q1" produces the list ["2004", "Q1"].
     */
    private TupleElementInterface findCategoryTuple(ValueList categoryValueList) throws ReportRenderException {
        List formattedValueList= new ArrayList();
        ValueList tmpList= categoryValueList;
        while (tmpList != null) {
            formattedValueList.add(tmpList.getFormattedValue());
            tmpList= tmpList.getNext();
        }
        return getCategoryTuple(formattedValueList);
    }

    /**
     * Requires the data provider's data to be a BusinessQueryToOLAPDataSetAdapter, since the cast
     * fails otherwise. Each tuple from getTuples(0, 0, -1) is compared position by position, over
     * the shorter of its element count and the label count. Element labels are trimmed, the given
     * labels are not, and a null label counts as a mismatch. The first matching tuple wins, and
     * its first element is returned. A tuple with no elements, or an empty label list, matches at
     * once.
     */
    private TupleElementInterface getCategoryTuple(List formattedValues) throws ReportRenderException {
    	TupleElementInterface categoryTuple= null;
    	BusinessQueryToOLAPDataSetAdapter dsAdapter= (BusinessQueryToOLAPDataSetAdapter)_adapter.getDataProvider().getData();
    	try {
    		ResultSetMetadataInterface metaData= dsAdapter.getResultSetMetadata();
        	TupleInterface[] colTuples= metaData.getTuples(0, 0, -1);
        	TupleInterface foundTuple= null;
        	if (colTuples != null && colTuples.length > 0) {
        		for (int i= 0; i < colTuples.length; i++) {
        			TupleInterface tuple= colTuples[i];
        			TupleElementInterface[] tuples= tuple.getElements(0, -1);
        			boolean different= false;
        			// Example: for labels ["2004", "Q1"] and elements " 2004", "Q1 ", "Jan", only
        			// two positions are compared. Both match after trimming, so this tuple is
        			// chosen.
        			for (int j= 0; j < tuples.length && j < formattedValues.size() && !different; j++) {
        				String formattedLabel= (String)formattedValues.get(j);
        				if (formattedLabel == null) {
        					different= true;
        				} else if (!tuples[j].getLabel().trim().equals(formattedLabel)) {
        					different= true;
        				}
        			}
        			if (!different) {
        				foundTuple= tuple;
        				break;
        			}
        		}
        	}
        	if (foundTuple != null) {
        		categoryTuple= foundTuple.getElement(0);
        	}
    	} catch (OLAPException oe) {
    		// The OLAPException is kept as the cause so that callers see one checked exception
    		// type, with the original stack trace preserved.
    		ReportRenderException renderException= new ReportRenderException(oe.getMessage());
    		renderException.initCause(oe);
            throw renderException;
    	}
    	return categoryTuple;
    }


	/**
	 * Looks only at the first tuple returned by getTuples(1, 0, -1) and picks its first element of
	 * type MEASURE. It returns null when there are no tuples or no measure element.
	 */
	private TupleElementInterface getResponseTuple() throws ReportRenderException {
		TupleElementInterface responseTuple= null;
    	BusinessQueryToOLAPDataSetAdapter dsAdapter= (BusinessQueryToOLAPDataSetAdapter)_adapter.getDataProvider().getData();
    	try {
			ResultSetMetadataInterface metaData= dsAdapter.getResultSetMetadata();
			TupleInterface[] rowTuples= metaData.getTuples(1, 0, -1);
			if (rowTuples != null && rowTuples.length > 0) {
				TupleElementInterface[] allResponseTuples= rowTuples[0].getElements(0, -1);
				for (int i= 0; i < allResponseTuples.length; i++) {
					if (allResponseTuples[i].getType() == TupleElementType.MEASURE) {
						responseTuple= allResponseTuples[i];
						break;
					}
				}
			}
    	} catch (OLAPException oe) {
    		ReportRenderException renderException= new ReportRenderException(oe.getMessage());
    		renderException.initCause(oe);
            throw renderException;
    	}
		return responseTuple;
	}

    /**
     * Collects the unformatted values of the column chain, then the row chain, then the third
     * chain in that order. The third chain is the subgroup chain for charts and the group chain
     * for plots. Each value is cast to TupleElementInterface and null values are kept. The result
     * is never null: other image map types give an empty array. For example, one column value and
     * two row values give three elements.
     */
    private TupleElementInterface[] getGroupingTuple(Object imageMapInfo, int row) throws ReportRenderException {
    	List allTuples= new ArrayList();
        if (imageMapInfo != null && imageMapInfo instanceof ChartImageMapInfo){
            ChartImageMapInfo cimi= (ChartImageMapInfo)imageMapInfo;
            ChartValueZone[] cvz= cimi.getDataElementValueZones();
            ValueList columnValueList= cvz[row].getColumnValue();
            while (columnValueList != null) {
            	TupleElementInterface unformattedValue= (TupleElementInterface)columnValueList.getUnformattedValue();
            	allTuples.add(unformattedValue);
            	columnValueList= columnValueList.getNext();
            }
            ValueList rowValueList= cvz[row].getRowValue();
            while (rowValueList != null) {
            	TupleElementInterface unformattedValue= (TupleElementInterface)rowValueList.getUnformattedValue();
            	allTuples.add(unformattedValue);
            	rowValueList= rowValueList.getNext();
            }
            ValueList subgroupValueList= cvz[row].getSubgroupValue();
            while (subgroupValueList != null) {
            	TupleElementInterface unformattedValue= (TupleElementInterface)subgroupValueList.getUnformattedValue();
            	allTuples.add(unformattedValue);
            	subgroupValueList= subgroupValueList.getNext();
            }
        } else if (imageMapInfo != null && imageMapInfo instanceof PlotImageMapInfo){
            PlotImageMapInfo pimi= (PlotImageMapInfo)imageMapInfo;
            PlotValueZone[] pvz= pimi.getDataElementValueZones();
            ValueList columnValueList= pvz[row].getColumnValue();
            while (columnValueList != null) {
            	TupleElementInterface unformattedValue= (TupleElementInterface)columnValueList.getUnformattedValue();
            	allTuples.add(unformattedValue);
            	columnValueList= columnValueList.getNext();
            }
            ValueList rowValueList= pvz[row].getRowValue();
            while (rowValueList != null) {
            	TupleElementInterface unformattedValue= (TupleElementInterface)rowValueList.getUnformattedValue();
            	allTuples.add(unformattedValue);
            	rowValueList= rowValueList.getNext();
            }
            ValueList subgroupValueList= pvz[row].getGroupValue();
            while (subgroupValueList != null) {
            	TupleElementInterface unformattedValue= (TupleElementInterface)subgroupValueList.getUnformattedValue();
            	allTuples.add(unformattedValue);
            	subgroupValueList= subgroupValueList.getNext();
            }
        }
        // Converting to a typed array lets callers iterate with no further casts; the array length
        // equals the number of values collected from the chains.
        return (TupleElementInterface[])allTuples.toArray(new TupleElementInterface[allTuples.size()]);
    }

	/**
	 * The adapter's view element must be a DataViewElement. A new AdapterUtils is built per call,
	 * and getValue may call this method more than once per lookup. A MetadataException is rethrown
	 * as a ReportRenderException with the original as its cause.
	 */
	private BusinessQuery getBusinessQuery() throws ReportRenderException {
		AdapterUtils adapterUtils = new AdapterUtils();
        BusinessQuery bq;
		try {
			bq = adapterUtils.getBusinessQuery((DataViewElement)_adapter.getViewElement());
		} catch (MetadataException me) {
			ReportRenderException renderException= new ReportRenderException(me.getMessage());
			renderException.initCause(me);
            throw renderException;
		}
		return bq;
	}

}
