/*
 * Resolves custom attribute values for relational graph actions by mapping the attribute to a
 * column, reading that column's value for the clicked row from the image-map info, and returning
 * it serialized as persistable XML. The expression type of the matching result item decides
 * between unformatted and formatted reads. If anything in that path throws, the plain value from
 * the value resolver is returned instead of XML.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.strategies.relational.BaseRelationalStrategy;
import com.ralnoro.actionprovider.support.graphics.ColumnNameResolver;
import com.ralnoro.actionprovider.support.graphics.DefaultColumnNameResolver;
import com.ralnoro.actionprovider.support.graphics.DefaultGraphValueResolver;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.report.render.util.UnitConversionUtil;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.table.TableModel;

public class GraphActionStrategy extends BaseRelationalStrategy {

   
    /**
     * Created in the constructor; maps an attribute name to a column name of the table model.
     */
    private ColumnNameResolver _columnNameResolver;

 
    /**
     * Created in the constructor; reads cell values from the image-map info by row and column
     * name.
     */
    private DefaultGraphValueResolver _valueResolver;

 
    public GraphActionStrategy() {
        super();
        
        _columnNameResolver = new DefaultColumnNameResolver();
        _valueResolver = new DefaultGraphValueResolver();
    }

 
    protected Object getCustomAttributeValue(String attributeName,
                                             ActionSupportFilter filter) {
        Object obj = null;
        // The filter is expected to carry the table model, the image-map info and the row index
        // under fixed attribute names.
        TableModel model = (TableModel) filter.getAttribute("model");
        Object imageMapInfo = filter.getAttribute("imagemapinfo");
        String columnName = _columnNameResolver.getColumnName(model, attributeName);
        // Next get the value
        // Note that the model may be a smart table model. If so, then work
        // harder to find the correct value
        try {
            // If the model is not this adapter type, the cast throws and the catch block returns
            // the plain value.
            BusinessQueryToTableModelAdapter tma = (BusinessQueryToTableModelAdapter) model; 
        	BusinessQuery businessQuery = tma.getBusinessQuery();  
        	List resultItems = businessQuery.getResultItems(Role.COLUMN);
            int modelIndex = -1;
            // Finds the position of the result item whose result-set ID equals the attribute name;
            // the loop bound comes from the table model, while the items come from the query's
            // column role.
            for (int i = 0; i < model.getColumnCount(); ++i) {
                DataItem dataItem = (DataItem) resultItems.get(i); 
                if (attributeName.equals(dataItem.getResultSetID())) {
                    modelIndex = i;
                    break;
                }
            }
            // When no item matches, the type falls back to 0, which takes the unformatted branch.
            int expressionType = (modelIndex != -1)
                                               ? ((DataItem) resultItems.get(modelIndex)).getExpressionTypeIgnoringFormattingForced()
                                               : 0
                                                                                 ;
            // expression type 3 takes the formatted value
            if (expressionType != 3) {                                                                     
                // Unformatted values are normalized so the persisted form does not depend on the
                // driver's types.
                obj = _valueResolver.getUnformattedValueAt(imageMapInfo,
                     							   (Integer) filter.getAttribute("row"),
                                                   columnName, expressionType); 
                // SQL dates are only shifted to GMT, while times and timestamps are also wrapped
                // in a DatePeriod.
                if (obj instanceof java.sql.Date)
               	    obj = UnitConversionUtil.normalizeToGMT((java.sql.Date) obj); 
                else
                   if (obj instanceof java.sql.Time) {
                     obj = UnitConversionUtil.normalizeToGMT((java.sql.Time) obj); 
                     // Wraps the GMT-normalized time in a DatePeriod that uses the GMT zone and
                     // the default locale.
                     obj = new DatePeriod((java.sql.Time) obj, DateTypes.TIME, TimeZone.getTimeZone("GMT"), Locale.getDefault()); 
                   } else if (obj instanceof java.sql.Timestamp) {
                            obj = UnitConversionUtil.normalizeToGMT((java.sql.Timestamp) obj);                        
                            obj = new DatePeriod((java.sql.Timestamp) obj, DateTypes.TIMESTAMP, TimeZone.getTimeZone("GMT"), Locale.getDefault());                            
                          } else
                               	 if ((obj instanceof Number) && (!(obj instanceof Integer)) && (!(obj instanceof Double)))
                               	 	obj = Double.valueOf(((Number) obj).doubleValue()); // all numbers should be as Doubles                  
            }      	
            else
               obj = _valueResolver.getValueAt(imageMapInfo,
                                                   	(Integer) filter.getAttribute("row"),
                                                   	columnName);
            // Converts the resolved object into a persistable value and serializes it as XML.
            PersistenceInterface myPersistableValue = ValueUtil.getPersistableValue(obj);
            return com.ralnoro.report.models.prompteditem.Utils.getXMLForObject((AbstractPersistence)myPersistableValue, null);
        } catch (Exception ex) {
            // Fallback for any failure above: the formatted value is returned as is, not as XML.
            return _valueResolver.getValueAt(imageMapInfo, (Integer) filter.getAttribute("row"),
                                                   columnName);
        }
    }

}
