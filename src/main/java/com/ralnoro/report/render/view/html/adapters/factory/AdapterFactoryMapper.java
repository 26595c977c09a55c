package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.util.HashMap;
import java.util.Map;

/**
 *  Map a ViewElement type to the specific AdapterFactory that is used to create the proper adapters.
 */
public class AdapterFactoryMapper implements AdapterFactoryMapperInterface {

	/**
	 * Keys are lower-cased element types, so lookups ignore case.
	 */
	private Map _adapterMappings = new HashMap();
	/**
	 * Template image mappings, keyed by lower-cased element type; only the three-argument
	 * setMapping fills it.
	 */
	private Map _templateAdapterImageURLMappings = new HashMap();
	
	/**
	 * Registers the default factory for each built-in element type, using a fresh instance only to
	 * read its type string.
	 */
	public AdapterFactoryMapper() {
		setMapping (new Image().getType(), ImageAdapterFactory.class);
		setMapping (new Table().getType(), TableAdapterFactory.class);
		setMapping (new Graph().getType(), GraphAdapterFactory.class);
		setMapping (new Text().getType(), TextAdapterFactory.class);
		setMapping (new Line().getType(), LineAdapterFactory.class);
		setMapping (new Container().getType(), ContainerAdapterFactory.class);
		setMapping (new LinkedContainer().getType(), LinkedContainerAdapterFactory.class);
		setMapping (new Span().getType(), SpanAdapterFactory.class);
	}
	
	/**
	 *  map a ViewElement type onto an adapter creator instance, overriding the default if one already exists
	 */
	public void setMapping (String type, Class clazz) {
		// Replaces any earlier mapping for the same type regardless of case.
		_adapterMappings.put (type.toLowerCase(), clazz);
	}
	
	/**
	 * Also stores the template image mapping used when the factory chooses a template.
	 */
	public void setMapping (String type, Class clazz, Map typeToURLMapping) {
		setMapping (type.toLowerCase(), clazz);
		_templateAdapterImageURLMappings.put (type.toLowerCase(), typeToURLMapping);
	}
	
	/**
	 * Returns null when no template mapping was registered for the type.
	 */
	public Map getTemplateImageURLMappings (String type) {
		return (Map)_templateAdapterImageURLMappings.get(type.toLowerCase());
	}
				
	/**
	 *  get the Class associated with the ViewElement type
	 */	
	public Class getMapping (String elementType) {
		return (Class) _adapterMappings.get (elementType.toLowerCase());
	}
	
	/**
	 * Returns an appropriate adapter for the given view element.
	 *
	 * @param element the view element to create an adapter for
	 * @return an appropriate adapter for the given view element.
	 */
	public VisualAdapterInterface getAdapter(ViewElement element){
		// An unmapped type yields null, so newInstance below throws and the catch returns a null
		// adapter.
		Class adapterCreatorClass = getMapping (element.getType());
		
		VisualAdapterInterface adapter = null;
		
		// The factory class needs a public no-argument constructor; a new factory is created per
		// call.
		try {
			AdapterFactoryInterface adapterCreator = (AdapterFactoryInterface) adapterCreatorClass.newInstance();			
			
			if (adapterCreator.useTemplate (element)) {
				adapter = adapterCreator.createTemplateAdapter (element, getTemplateImageURLMappings (element.getType()));
			} else {
				adapter = (VisualAdapterInterface) adapterCreator.createAdapter (element);								
			}
		}
		catch (Exception e) {
			e.printStackTrace();	
			Logger.error ("Unable to instantiate AdapterCreator: " + adapterCreatorClass, this.getClass(), e);
		}
		
		return adapter;
	}
}
