package com.ralnoro.report.render.view.html.adapters.factory.batch;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.AbstractLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.band.batch.BatchLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.band.batch.BatchMDLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.factory.AbstractAdapterFactory;

/**
 * Factory implementation for linked container adapters for batch rendering.
 * <p>
 * This class provides an implementation of the abstract factory pattern to
 * create LinkedContainer specific views.
 */
public class BatchLinkedContainerAdapterFactory extends AbstractAdapterFactory{

    /**
     * Creates an HTML specific adapter for the given Linked Container
     *
     * @param viewElement the Linked Container to create an adapter for
     * @return VisualAdapterInterface for the given Linked Container element,
     *         or null if none applies
     */
    public VisualAdapterInterface createAdapter(ViewElement viewElement){
        AbstractLinkedContainerAdapter adapter = null;

        try {
            // A non-LinkedContainer element fails this cast with ClassCastException, which is not
            // caught below.
            switch (getDataType((LinkedContainer) viewElement)) {

                // Data types 2 and 3 both get the MD adapter, unlike tables, where type 2 has its
                // own adapter.
                case 2:
                case 3:
                    adapter = new BatchMDLinkedContainerAdapter();
                    break;
                case 1:
                    adapter = new BatchLinkedContainerAdapter();
                    break;

                // Unknown data types fall through to a null result, the same as a metadata
                // failure.
                default:
                    break;
            }
        }catch (MetadataException e) {
            // no adapter when the data type cannot be determined
            adapter = null;
        }

         // Callers cannot tell an unknown data type from a metadata failure, since both return
         // null.
         return adapter;
    }
}
