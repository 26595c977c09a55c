package com.ralnoro.report.output.management.batch.view.html.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.output.management.batch.view.html.adapters.table.BatchMDEmbeddedTableAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.table.BatchMDTableAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.table.BatchROLAPTableAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.table.BatchTableAdapter;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;

/**
 * Factory class for creating a Table adapter as per the object model for the - Table 
 */
public class BatchTableAdapterFactory extends TableAdapterFactory{

    
    /**
     * Find all Adapters and calls their appropriate constructors to return the objects
     * @param viewElement for which Adapter are created 
     * @return Object type of the Adapter
     * @throws ReportRenderException If the Adapter class cannot be instantiated.
     */
    public Object createAdapter(ViewElement viewElement)
    throws ReportRenderException {
        Table table = (Table) viewElement;
        Object visualAdapterInterface = null;
        try {
            // Types 4 and 5 share the embedded MD adapter; unknown types fall back to the
            // superclass factory instead of returning null.
            switch (getDataType(table)) {
                case 1:       
                    visualAdapterInterface = new BatchTableAdapter();
                    break;
                case 2:
                    visualAdapterInterface = new BatchROLAPTableAdapter();
                    break;
                case 3: 
                    visualAdapterInterface = new BatchMDTableAdapter();
                    break; 
                case 4:
                case 5:
                    visualAdapterInterface = new BatchMDEmbeddedTableAdapter();
                    break;
                default:
                    visualAdapterInterface = super.createAdapter(viewElement);
                    break;
            }
        } catch (MetadataException e) {
            // MetadataException is rethrown as a render exception with a message from this
            // package's bundle.
            String excString = RB.getStringResource("html.BatchTableAdapterFactory.createAdapter.MetadataException.txt");
            throw new ReportRenderException(e, excString);
        }
        return visualAdapterInterface;
    }
}
