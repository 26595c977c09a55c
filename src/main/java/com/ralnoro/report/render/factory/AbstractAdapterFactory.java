package com.ralnoro.report.render.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.AdapterUtilsInterface;

import java.text.MessageFormat;
import java.util.Map;

/**
 * A superclass for AdapterCreators. Provides a default implementation of
 * <code>useTemplate( ViewElement )</code>,
 * <code>createTemplateAdapter( ViewElement, Map )</code> and methods for
 * getting the data type of a <code>DataViewElement</code>.
 */
public abstract class AbstractAdapterFactory implements AdapterFactoryInterface
{

    /**
     * Defaults to AdapterUtils; setAdapterUtils can replace it, and getDataType delegates to
     * whichever is current.
     */
    protected AdapterUtilsInterface _adapterUtils = new AdapterUtils();

    /**
     * Gets the renderer data type of the given data view element. This method
     * is a convenience method - see <code>AdapterUtilsInterface.getDataType()</code>.
     * 
     * @param dataViewElement the data view element for which the data type is to
     * be retrieved.
     * @return the render data type of the given data view element.
     */
    protected int getDataType(DataViewElement dataViewElement)
            throws MetadataException
    {
        return _adapterUtils.getDataType(dataViewElement);
    }


    /**
     * Creates an adapter based on a template for the given view element. This
     * default implementation throws an <code>UnsupportedOperationException</code>
     * if invoked, since templates are not supported by default. Implementations
     * that do support templates should override this method.
     * 
     * @param viewElement the view element that requires a templated adapter.
     * @param templates the adapter image URL mappings.
     * @return the created adapter.
     * @throws UnsupportedOperationException always.
     */
    public Object createTemplateAdapter(ViewElement viewElement, Map templates)
    {
        throw new UnsupportedOperationException();
    }


    /**
     * Indicates whether the adapter to be created for the given view element
     * uses a template or not. By default, this method will always return
     * <code>false</code>, since templates are not supported. Implementations
     * that do support templates should override this method.
     * 
     * @param viewElement the view element for which the adapter is to be created.
     * @return <code>true</code> only if the adapter will be based on a
     * template; <code>false</code> otherwise.
     * @throws ReportRenderException
     */
    public boolean useTemplate(ViewElement viewElement)
            throws ReportRenderException
    {
        return false;
    }


    /**
     * Checks whether the given viewElement is assignable to the given type and
     * throws a ReportRenderException if it isn't.
     *
     * @param type The type that the viewElement must be an instance of
     * @param viewElement The viewElement to be checked
     * @throws ReportRenderException thrown with descriptive error message if
     * viewElement is not assignable to the given type.
     */
    protected void validateViewElementType(Class type, ViewElement viewElement)
            throws ReportRenderException
    {
        // isInstance is false for null, so a null view element also fails the check and gets the
        // exception below instead of a NullPointerException.
        if (! type.isInstance( viewElement))
        {
            String msg = RB.getStringResource(
                    "AbstractAdapterFactory.WrongType.exception.fmt.txt");
            // The class name is looked up only when the element is non-null; a null element passes
            // null into the message.
            String viewElementType = viewElement == null ? null :
                                                           viewElement.getClass().getName();
            // Argument 0 is the concrete factory class and argument 1 is the rejected element's
            // class. The order must match the placeholders in the message resource.
            Object[] arguments = { getClass().getName(), viewElementType };
            throw new ReportRenderException( MessageFormat.format( msg, arguments));
        }
    }

    /**
     * Sets the AdapterUtilsInterface that is used by this adapter factory to get
     * the adapter utility services. This can be used in order to set a more
     * specialized adapter utilities class.
     * @param adapterUtils the AdapterUtilsInterface to use.
     */
    public void setAdapterUtils(AdapterUtilsInterface adapterUtils)
    {
        // Any value is stored as given. A null value makes getDataType throw NullPointerException
        // on its next call.
        _adapterUtils = adapterUtils;
    }

}
