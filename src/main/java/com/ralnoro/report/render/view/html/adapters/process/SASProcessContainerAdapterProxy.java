package com.ralnoro.report.render.view.html.adapters.process;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractAdapterProxy;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessAdapterHelper;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessAdapterInterface;

/**
 * A proxy for the adapter of a stored process container, so that the adapter can be replaced when
 * the container changes; it gives access to the execution helper of the adapter.
 */
public class SASProcessContainerAdapterProxy extends AbstractAdapterProxy implements SASProcessAdapterInterface {

    /**
     * The delegate is the adapter the factory mapper creates for the element.
     */
    public SASProcessContainerAdapterProxy(ViewElement viewElement, AdapterFactoryMapperInterface adapterFactoryMapper) {
        // The cast throws ClassCastException when the mapper returns something that is not a
        // visual adapter.
        super((VisualAdapterInterface) adapterFactoryMapper.createAdapter(viewElement));
    }

    /**
     * @return the execution helper of the adapter, or null when the adapter runs no process.
     */
    public SASProcessAdapterHelper getSASProcessHelper() {
        // The delegate is read on each call, because the proxy may have replaced it since the last
        // call.
        VisualAdapterInterface delegate = getDelegateAdapter();
        // Returns null instead of throwing when the delegate is not a process adapter.
        return delegate instanceof SASProcessAdapterInterface ? ((SASProcessAdapterInterface) delegate).getSASProcessHelper() : null;
    }
}
