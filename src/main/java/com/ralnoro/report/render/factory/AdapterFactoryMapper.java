package com.ralnoro.report.render.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RendererLogger;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles creation of adapters based on the type of <code>ViewElement</code>.
 * Provides methods for mapping the type of a <code>ViewElement</code> to a
 * <code> AdapterFactoryInterface </code>. Instances of this class maintain
 * mappings of <code>ViewElement</code> types (as Strings) and
 * <code>AdapterFactoryInterface</code> classes.
 * <p>
 * For <code>Graph</code> instances that use alternate images it is ensured
 * that the alternate image adapter will be generated independent of the
 * type-based mapping.
 */
public class AdapterFactoryMapper implements AdapterFactoryMapperInterface
{

    /**
     * Keys are lower-cased on every put and get, so type lookups ignore case. A null type throws
     * NullPointerException.
     */
    private Map   _adapterMappings = new HashMap();
    private Map   _templateAdapterImageURLMappings = new HashMap();
    private Class _graphAltImageAdapterType;

    /**
     * Sets the mapping of the specified view element type to the specified
     * adapter factory.
     *
     * @param viewElementType The name of the ViewElement type (e.g. "graph", as obtained from ViewElement.getType()).
     * @param adapterCreatorClass The AdapterFactoryInterface implementation class that should process objects of the given type.
     */
    public void setMapping(String viewElementType
                          ,Class adapterCreatorClass)
    {

        // A second mapping for the same type, in any case, replaces the first.
        _adapterMappings.put(viewElementType.toLowerCase(), adapterCreatorClass);

    }


    /**
     * Sets the specified ViewElement type to the specified Adapter Factory, where the template that that Adapter will
     * use is an image, not a class.
     * @param viewElementType the type of ViewElement for which this Adapter Factory creates templates
     * @param adapterCreatorClass the factory which creates the templates for the given element type
     * @param templateImageURLMappings a Map representing Adapter names mapped to URLs, where each URL
     * represents an icon image to be used to display a template adapter rather than using the adapter itself
     */
    public void setMapping(String viewElementType,
                           Class adapterCreatorClass, Map templateImageURLMappings)
    {

        // Also overwrites any image mappings stored earlier for this type, whether that value is
        // null or not.
        setMapping(viewElementType.toLowerCase(), adapterCreatorClass);

        _templateAdapterImageURLMappings.put(viewElementType.toLowerCase(), templateImageURLMappings);
    }


    /**
     * Retrieves a Map of template image URLs for a given element Type.
     *
     * @param viewElementType The name of the ViewElement type (e.g. "graph", as obtained from ViewElement.getType()).
     */
    public Map getTemplateImageURLMappings(String viewElementType)
    {

        // Returns null when no image mappings were registered for the type.
        return (Map) _templateAdapterImageURLMappings.get(viewElementType.toLowerCase());
    }


    /**
     * Retrieves the <code>AdapterFactoryInterface</code> implementation class associated with
     * the given ViewElement type.
     *
     * @param viewElementType The name of the ViewElement type (e.g. "graph", as obtained from ViewElement.getType()).
     *
     * @return The associated AdapterFactoryInterface implementation class.
     * @throws IllegalStateException if no mapping exists for the given type.
     */
    public Class getMapping(String viewElementType)
    {
        // A missing mapping is an IllegalStateException rather than a null return, so callers
        // never get a null class back.
        Class result = (Class) _adapterMappings.get(viewElementType.toLowerCase());
        if (result == null)
        {
            String msg = RB.getStringResource(
                "AdapterFactoryMapper.getMapping.exception.fmt.txt");
            throw new IllegalStateException(MessageFormat.format(msg, viewElementType));
        }
        return result;
    }


    /**
     * Creates a new Adapter instance for the specified ViewElement.  The type
     * of the view element is obtained and that type is mapped to an AdapterFactoryInterface.  
     * The implementation of createAdapter() from the mapped AdapterFactoryInterface is then 
     * invoked to create the Adapter for the ViewElement.
     *
     * In the case of a Graph Element using an Alternate Image, the Adapter is an
     * instance of the alternate image adapter type instead.
     *
     * @param viewElement The ViewElement that needs an Adapter.
     *
     * @return The newly created Adapter instance for the given ViewElement.
     */
    public Object createAdapter(ViewElement viewElement)
    {
        Object adapter = null;

        // The display check runs before any factory is created, so a hidden element never needs a
        // mapping and never causes a mapping error. A missing effective style throws
        // NullPointerException here.
        if (! "none".equalsIgnoreCase(viewElement.getEffectiveStyle().getProperty("display")))
        {

            // If an element has display:none in the style, then we don't need an Adapter instance for it.

            if (useAltImageAdapter(viewElement))
            {

                // The alternate image must override anything defined by type mapping.
                // It is an Adapter, but not a proper Adapter for this element.
                try
                {
                    // Uses the public no-arg constructor. If that fails, the error is logged and
                    // null is returned.
                    adapter = _graphAltImageAdapterType.newInstance();
                }
                catch (InstantiationException e)
                {
                    logError(_graphAltImageAdapterType, e);
                }
                catch (IllegalAccessException e)
                {
                    logError(_graphAltImageAdapterType, e);
                }
            }
            else
            {
                // Fetch AdapterFactoryInterface

                Class adapterCreatorClass = getMapping(viewElement.getType());

                // Use AdapterFactoryInterface to create Adapter
                try
                {
                    // A fresh factory is made for every element, so factories keep no state
                    // between elements. A class that does not implement the interface causes a
                    // ClassCastException, which is logged below.
                    AdapterFactoryInterface adapterCreator = (AdapterFactoryInterface) adapterCreatorClass.
                            newInstance();
                    if (adapterCreator.useTemplate(viewElement))
                    {
                        // Passes null to the factory if no image mappings were registered for this
                        // type.
                        Map imageMappings = getTemplateImageURLMappings(viewElement.getType());
                        adapter = adapterCreator.createTemplateAdapter(viewElement, imageMappings);
                    }
                    else
                    {
                        adapter = adapterCreator.createAdapter(viewElement);
                    }
                }
                catch (Exception e)
                {
                    logError(adapterCreatorClass, e);
                }
            }
        }
        return adapter;

    }

    // Helper method to handle logging of stack trace and error message.
    // type is the class that could not be instantiated.

    private void logError(Class type, Exception e)
    {
        // Writes to standard error as well as to the renderer log.
        e.printStackTrace();
        RendererLogger.error("Unable to instantiate AdapterCreator: " + type,
        		AdapterFactoryMapper.class, e);
    }


    private static boolean useAltImageAdapter(ViewElement viewElement)
    {
        if (viewElement instanceof Graph)
        {
            String altImage = ((Graph) viewElement).getAltImage();
            // An alt image made only of whitespace counts as absent, so the normal type mapping is
            // used.
            return (altImage != null && altImage.trim().length() > 0);
        }
        else
        {
            return false;
        }
    }


    /**
     * Sets the class of <code>Adapter</code> to use when generating output
     * for a {@link Graph} instance that uses an <code>altImage</code> attribute
     * in place of a chart. Validation of the specified class is not performed.
     * 
     * @param adapterClass class of <code>Adapter</code> implementation to use
     * when generating output for <code>Graph</code> instances that use alternate
     * images.
     */
    public void setGraphAltImageAdapterType(Class adapterClass)
    {
        // Must be set before any Graph with an alt image is rendered.
        _graphAltImageAdapterType = adapterClass;
    }

}
