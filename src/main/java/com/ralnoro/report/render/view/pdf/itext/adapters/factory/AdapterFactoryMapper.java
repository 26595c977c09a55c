package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds adapter factory classes indexed by viewWidgetType, used to create
 * VisualAdapter instances.
 */
public class AdapterFactoryMapper implements AdapterFactoryMapperInterface
{
	private Map _adapterMappings = new HashMap();
	
    // template image URL mappings, indexed by the lowercased view widget type
    private Map _templateAdapterImageURLMappings = new HashMap();
    
	/**
	 * Container and LinkedContainer share one factory.
	 */
	public AdapterFactoryMapper()
	{
		super();
		setMapping(new Image().getType(), ImageAdapterFactory.class);
		setMapping(new Table().getType(), TableAdapterFactory.class);
		setMapping(new Graph().getType(), GraphAdapterFactory.class);
		setMapping(new Text().getType(), TextAdapterFactory.class);
		setMapping(new Line().getType(), LineAdapterFactory.class);
        setMapping(new Container().getType(), ContainerAdapterFactory.class);
		setMapping(new LinkedContainer().getType(), ContainerAdapterFactory.class);
    }
	
	/**
	 * Keys are lowercased, so lookups ignore case.
	 */
	public void setMapping(String viewWidgetType, Class adapterClass)
	{
		_adapterMappings.put(viewWidgetType.toLowerCase(), adapterClass);
	}
    /**
     * Associates an adapter factory class and template image URL mappings with a view widget type.
     * 
     * @param viewWidgetType  The view widget type.
     * @param adapterClass    The adapter factory class.
     * @param templateMapping The template image URL mappings.
     */
	public void setMapping(String viewWidgetType, Class adapterClass, Map templateMapping)
	{
		// The template map is stored under the lowercased type next to the factory class.
		setMapping(viewWidgetType.toLowerCase(), adapterClass);
		_templateAdapterImageURLMappings.put(viewWidgetType.toLowerCase(), templateMapping);
	}
	
    public Map getTemplateImageURLMappings(String viewWidgetType) 
    {
        return (Map)_templateAdapterImageURLMappings.get(viewWidgetType.toLowerCase());       	
    }
    
	public Class getMapping(String viewWidgetType)
	{
		return (Class) _adapterMappings.get(viewWidgetType.toLowerCase());
	}
		
	/**
	 * Creates an adapter for the visual element using the factory mapped to its type.
	 * 
	 * @param ve
	 * @return the adapter, or null if none could be created
	 */
	public VisualAdapterInterface getAdapter(VisualElement ve)
	{
		Class widgetClass = getMapping(ve.getType());
		AdapterFactoryInterface c = null;
		VisualAdapterInterface adapter = null;
		
        try 
        {
			c = (AdapterFactoryInterface) widgetClass.newInstance(); // instantiate the adapter factory class
			
			if (c.useTemplate(ve))
			{
				adapter = c.createTemplateAdapter(ve, getTemplateImageURLMappings(ve.getType()));
			}
			else
			{
				adapter = c.createAdapter(ve);
			}
		} 
        catch (Exception e) 
        {
            e.printStackTrace();
			Logger.error("Unable to instantiate AdapterCreator: " + widgetClass, getClass(), e);
        }
		return adapter;
	}

}
