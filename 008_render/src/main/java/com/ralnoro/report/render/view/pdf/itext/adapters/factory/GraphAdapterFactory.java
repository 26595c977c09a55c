package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.pdf.itext.adapters.TemplateAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.OLAPGraphAdapter;

import java.util.Map;

/**
 * Provides functionality to create graph elements.
 */
public class GraphAdapterFactory extends AbstractAdapterFactory
{
	public VisualAdapterInterface createAdapter(VisualElement ve) throws ReportRenderException
	{
		try
		{
			GraphAdapter adapter = null;
		
			int dataType = getDataType(ve);
			
			// OLAP gets the OLAP adapter, 2D and ROLAP the plain one. Any other data type returns
			// null, so the element is skipped.
			switch (dataType)
			{
				case RESULTTYPE_OLAP:
					adapter = new OLAPGraphAdapter();
				break;
				case RESULTTYPE_2D:
				case RESULTTYPE_ROLAP:
					adapter = new GraphAdapter();
				break;		
			}
			
			return adapter;
		}
		catch (MetadataException e)
		{
			String errorMessage = RenderTextResourceBundle.getStringResource("pdf.GraphAdapterFactory.createAdapter.MetadataException.txt");
			
			throw new ReportRenderException(e, errorMessage);
		}
	}
	
	/**
	 * Attempts to create a TemplateAdapter using the chart type of the VisualElement
	 * as the key in the templateMap. If no image URL is found, the base VisualElement
	 * type is used as the key.
	 * 
	 * @param ve
 	 * @param templateMap
	 */
	public VisualAdapterInterface createTemplateAdapter(VisualElement ve, Map templateMap)
	{
		TemplateAdapter ta = null;
		
		if (templateMap != null)
		{
			int chartType = ((Graph) ve).getChartType();
	
			// Chart-type keys are Integers, while the fallback key is the element's type String.
			Integer key = new Integer(chartType);
	
			String imageURL = (String) templateMap.get(key);
	
	        if (imageURL == null)
	        {
	        	imageURL = (String) templateMap.get(ve.getType());
	        }
	        
	        if (imageURL != null)
	        {
	        	ta = new TemplateAdapter();
				ta.setImageURL(imageURL);
	        }
		}
		
		return ta;
	}
	
	/**
	 * Determines if an instance of TemplateAdapter should be created. Returns true if the
	 * VisualElement does not have valid data or the graph does not have valid graph roles.
	 * 
	 * @param ve
	 * 
	 * @return True if a template adapter should be used, otherwise false.
	 * 
	 * @throws ReportRenderException
	 */
	public boolean useTemplate(VisualElement ve) throws ReportRenderException
	{
		// Graph roles are checked only when the data is valid, and either failure selects the
		// template.
		boolean useTemplate = ! AdapterUtils.hasValidData(ve);
		
		if (useTemplate == false)
		{
			try
			{
				useTemplate = ! AdapterUtils.hasValidGraphRoles((Graph) ve);
			}
			catch (MetadataException e)
			{
				String errorMessage = RenderTextResourceBundle.getStringResource("pdf.GraphAdapterFactory.useTemplate.MetadataException.txt");
				
				throw new ReportRenderException(e, errorMessage);
			}
		}
				
		return useTemplate;
	}
}
