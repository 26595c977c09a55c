/*
 * Base class for the adapter factories. By default it makes no template adapter, so only
 * createAdapter produces output.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

import java.util.Map;

public abstract class AbstractAdapterFactory implements AdapterFactoryInterface {

	/**
	 * GraphAdapterFactory compares getDataType results against these three codes; any other value
	 * gives no adapter.
	 */
	public static final int RESULTTYPE_2D = 1;
	
	public static final int RESULTTYPE_ROLAP = 2;
	
	public static final int RESULTTYPE_OLAP = 3;
	
	/**
	 * Builds a new AdapterUtils on each call.
	 */
	protected int getDataType(DataViewElement dve) throws MetadataException
	{
		return new AdapterUtils().getDataType(dve);
	}
	
	public abstract VisualAdapterInterface createAdapter(VisualElement ve) throws ReportRenderException;
	
	public VisualAdapterInterface createTemplateAdapter(VisualElement ve, Map templateMap)
	{
		return null;
	}
	
	/**
	 * Returning false makes AdapterFactoryMapper.getAdapter go to createAdapter.
	 */
	public boolean useTemplate(VisualElement ve) throws ReportRenderException
	{
		return false;
	}
}
