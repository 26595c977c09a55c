/*
 * Chooses which PDF table adapter to build for a table element, and decides whether a placeholder
 * template image should be drawn instead. The choice depends on the data type code from
 * getDataType: 1 gives the relational TableAdapter, 2 gives ROLAPTableAdapter, and 3 gives
 * OLAPTableAdapter. The template is used when the table lacks valid data or result items. A ROLAP
 * or OLAP table also uses it when it lacks a column, a row and an aggregate item. In that case
 * createTemplateAdapter finds the image through a mapping keyed first by table type, then by
 * element type.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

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
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.OLAPTableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.relational.TableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.rolap.ROLAPTableAdapter;

import java.util.Iterator;
import java.util.Map;

/**
 * Adapter Factory for table elements.
 * 
 */
public class TableAdapterFactory extends AbstractAdapterFactory
{

    /**
     * @see AbstractAdapterFactory#createAdapter(ViewElement)
     */
    public Object createAdapter(ViewElement visualElement)
            throws ReportRenderException
    {
        AbstractTableAdapter tableAdapter = null;
        try
        {
            // A data type code other than 1, 2 or 3 matches no case, so the method returns null.
            switch (getDataType((Table) visualElement))
            {
                case 1 : // relational
                    tableAdapter = new TableAdapter();
                    break;
                case 2 : // ROLAP
                    tableAdapter = new ROLAPTableAdapter();
                    break;
           case 3 : // OLAP
               tableAdapter = new OLAPTableAdapter();
                    break;
            }
        } catch (MetadataException exception)
        {
            String errorMessage =
                    RenderTextResourceBundle.getStringResource("pdf.TableAdapterFactory.createAdapter.MetadataException.txt");  
            throw new ReportRenderException(exception, errorMessage);
        }
        return tableAdapter;
    }

    /**
     * @see AbstractAdapterFactory#createTemplateAdapter(ViewElement, Map) 
     */
    public Object createTemplateAdapter(ViewElement visualElement, Map imageMapping)
    {
        com.ralnoro.report.render.view.pdf.itext.adapters.TemplateAdapter templateAdapter = null;

        if (imageMapping != null)
        {
            // The table type is looked up first, and the element type only when there is no entry
            // for it. No match, or a null map, gives a null adapter.
            String imageLocation = (String)imageMapping.get(((Table)visualElement).getTableType());
            
            if (imageLocation == null)
                imageLocation = (String)imageMapping.get(visualElement.getType());
            
            if (imageLocation != null)
            {
                templateAdapter = new com.ralnoro.report.render.view.pdf.itext.adapters.TemplateAdapter();
                templateAdapter.setImageURL(imageLocation);
            }
        }

        return templateAdapter;
    }

    /**
     * @see AbstractAdapterFactory#useTemplate(ViewElement)
     */
    public boolean useTemplate(ViewElement visualElement) throws ReportRenderException
    {
        boolean useTemplate;
        Table table = (Table)visualElement;

        // check for valid data
        useTemplate = !_adapterUtils.hasValidData(table);
        // Result items are checked only when the data is valid. An empty result-item list also
        // selects the template.
        if (!useTemplate)
        {
            IQData iqData = (IQData)table.getEffectiveData();
            try
            {
                BusinessQuery businessQuery = iqData.getBusinessQuery(0);
                useTemplate = businessQuery.getResultItems().size() == 0;

                // check for valid roles
                if (!useTemplate)
                {
                    // A relational table (code 1) needs only a non-empty result list. ROLAP and
                    // OLAP tables also need the full set of roles.
                    switch (getDataType(table))
                    {
                        case 2 : // ROLAP
                            useTemplate = !hasValidOlapRoles(businessQuery);
                            break;

                        case 3 : // OLAP
                            useTemplate = !hasValidOlapRoles(businessQuery);
                            break;
                    }
                }
            } catch (MetadataException exception)
            {
                String errorMessage =
                	RenderTextResourceBundle.getStringResource("pdf.TableAdapterFactory.useTemplate.MetadataException.txt");

                throw new ReportRenderException(exception, errorMessage);
            }
        }
        return useTemplate;
    }


    /**
     * @return true if the result items have at least one column item, one row item and one
     *         aggregation
     */
    private static boolean hasValidOlapRoles(BusinessQuery bq) throws MetadataException
    {
        boolean colRole = false;
        boolean rowRole = false;
        boolean aggRole = false;
        // The loop ends as soon as all three flags are set. For example, items with roles COLUMN,
        // ROW and an aggregate usage give true, while two ROW items and one aggregate give false.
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
