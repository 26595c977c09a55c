package com.ralnoro.report.render.view.html.adapters.factory.batch;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.batch.BatchMDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.batch.BatchROLAPTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.batch.BatchTableAdapter;

/**
 * Factory implementation for Table Adapter classes for
 * batch rendering.
 * <p>
 * This class provides an implementation of the abstract factory pattern to
 * create Table specific views.
 */
public class BatchTableAdapterFactory extends TableAdapterFactory {

    /**
     * Creates an HTML specific adapter for the given Table.
     *
     * @param viewElement the Table to create an adapter for
     * @return VisualAdapterInterface for the given Table element
     * @throws ReportRenderException if the data type of the Table cannot be determined
     */
    public VisualAdapterInterface createAdapter(ViewElement viewElement) throws ReportRenderException {
        AbstractTableAdapter adapter = null;

        try {
            // Any element that is not a Table fails this cast with ClassCastException before the
            // data type is read.
            switch (getDataType((Table) viewElement)) {

                case 1:
                    adapter = new BatchTableAdapter();
                    break;
                // Each data type maps to its own adapter: 1 plain, 3 MD, 2 ROLAP. Unlike the
                // linked container factory, type 2 is not grouped with type 3.
                case 3:
                    adapter = new BatchMDTableAdapter();
                    break;
                case 2:
                    adapter = new BatchROLAPTableAdapter();
                    break;

                // An unmatched data type returns null instead of throwing, so callers must check
                // the result.
                default:
                    break;

            }
        } catch (MetadataException exp) {
            // Metadata errors are rethrown as ReportRenderException with a localized message,
            // unlike the linked container factory, which returns null.
            String errorMsg = RenderTextResourceBundle.getStringResource("html.BatchTableAdapterFactory.createAdapter.MetadataException.txt");
            throw new ReportRenderException(exp, errorMsg);
        }

        return adapter;
    }

}
