package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.util.Map;

/**
 *  Abstract class to convert a Report in View Element Model to a Report in View Model.
 */
public abstract class AbstractAdapterFactory implements AdapterFactoryInterface {
	/**
	 * Result type codes returned by getDataType; subclass switches branch on these three values
	 * only.
	 */
	public static final int RESULTTYPE_2D = 1;
	public static final int RESULTTYPE_ROLAP = 2;
	public static final int RESULTTYPE_OLAP = 3;

	/**
	 *  Create an adapter for the given ViewElement.
	 */
	public abstract Object createAdapter (ViewElement element) throws ReportRenderException;

	/**
	 *  Create a template adapter for the given ViewElement and type-to-URL mapping.
	 */
	public VisualAdapterInterface createTemplateAdapter (ViewElement element, Map typeToURLMapping) {
		// Default has no template, so callers must handle a null adapter.
		return null;
	}

	/**
	 *  Determine if the adapter cannot be created and should be replaced with a template.
	 */	
	public boolean useTemplate (ViewElement element) throws ReportRenderException {
		// Default never substitutes a template; Graph and Table factories override this.
		return false;
	}

	/**
	 *  Get the data type of the given ViewElement.
	 */
	protected int getDataType (DataViewElement element) throws MetadataException {
		 // Delegates to AdapterUtils so every factory classifies data the same way.
		 return new AdapterUtils().getDataType (element);
	}
}
