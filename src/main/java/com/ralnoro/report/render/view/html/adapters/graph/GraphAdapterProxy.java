package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractAdapterProxy;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * A proxy for the adapter of a graph, so that the adapter can be replaced by one of another kind
 * when the graph changes (for example, from a template to a live graph).
 */
public class GraphAdapterProxy extends AbstractAdapterProxy {

    /**
     * The delegate is the adapter the factory mapper creates for the element.
     */
    public GraphAdapterProxy(ViewElement viewElement, AdapterFactoryMapperInterface adapterFactoryMapper) {
        // The cast throws ClassCastException when the mapper returns something that is not a
        // visual adapter.
        super((VisualAdapterInterface) adapterFactoryMapper.createAdapter(viewElement));
    }
}
