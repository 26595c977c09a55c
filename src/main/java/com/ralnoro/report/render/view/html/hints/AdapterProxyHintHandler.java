package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.html.adapters.AdapterProxy;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * A Hint Handler for the AdapterProxy class.  The AdapterProxy handles delegating all calls
 * to the adapter stored in the delegate member variable.
 */
public class AdapterProxyHintHandler extends DefaultHintHandler
{
    public AdapterProxyHintHandler(AdapterProxy adapter)
    {
        super(adapter);
    }

    /**
     * The the report structure has changed (a view has been added or deleted) then run through the steps
     * to determine if the underlying view element class has changed. If the class has changed then
     * replace the old delegate (which does not match the new class) with the correct delegate. 
     *
     * @throws com.ralnoro.report.render.ReportRenderException  Thrown if anything happens during re-initialization
     * of the new delegate.
     *
     * @return <code>false</code> if the delegate was replaced, otherwise the result of
     *         the delegate's hint handler.
     */
    public boolean processStructureChangedHint() throws ReportRenderException
    {
        super.processStructureChangedHint();
        
        //Replace the original delegate with the new one if the original delegate cannot handle the new element type
        VisualAdapterInterface oldDelegate = getAdapterProxy().getDelegateAdapter();
        AdapterFactoryMapperInterface adapterFactoryMapper = oldDelegate.getReportSession().getAdapterFactoryMapper();
        
        //Lookup the correct adapter type for the new element
        VisualAdapterInterface newDelegate = (VisualAdapterInterface) adapterFactoryMapper.createAdapter(getAdapter().getViewElement());
        
        
        //Delegates only need to be replaced when the delegate class changes
        if(! newDelegate.getClass().isAssignableFrom(oldDelegate.getClass()) )
        {
            // The new delegate is prepared while the old one is still installed, because
            // initializeDelegateAdapter reads its settings from getDelegateAdapter().
            initializeDelegateAdapter(newDelegate);
            getAdapterProxy().setDelegateAdapter(newDelegate);
            
            // Returning false keeps DefaultHintHandler from clearing styles and reinitializing on
            // this account.
            return false;
        }
        else
        {
            return getDelegateHintHandler().processStructureChangedHint();
        }
    }
    
    /**
     * Initialize the new delegate by setting up enough that it has all of the same parameters needed
     * to render.
     *
     * @throws TransformationBeanCreationException  Thrown if anything happens during re-initialization.
     */
    private void initializeDelegateAdapter(VisualAdapterInterface newDelegate) throws TransformationBeanCreationException
    {
        VisualAdapterInterface oldDelegate = getAdapterProxy().getDelegateAdapter();
        //Do not re-walk the view element

        //set the old data model
        newDelegate.setReportDataModel(oldDelegate.getReportDataModel());
        //set the parent
        newDelegate.setParent(oldDelegate.getParent());
        //set the layout
        newDelegate.setLayoutDecorator(oldDelegate.getLayoutDecorator());
        //call prepare.
        newDelegate.prepareAdapter(oldDelegate.getViewElement(),oldDelegate.getReportSession());
    }
    
    /**
     * Delegate to the actual adapter's hint handler.
     *
     * @throws com.ralnoro.report.render.ReportRenderException  Thrown if anything happens during re-initialization
     *
     * @return the result of the delegate's hint handler.
     */
    public boolean processLayoutChangeHint() throws ReportRenderException {
        return getDelegateHintHandler().processLayoutChangeHint();
    }

    /**
     * Delegate to the actual adapter's hint handler.
     *
     * @throws com.ralnoro.report.render.ReportRenderException  Thrown if anything happens during re-initialization
     *
     * @return the result of the delegate's hint handler.
     */
    public boolean processPresentationRuleHint() throws ReportRenderException {
        return getDelegateHintHandler().processPresentationRuleHint();
    }
    
    /**
     * As with the other hints, the result is whatever the delegate's handler decides.
     */
    public boolean processRefreshQueryHint() throws ReportRenderException
    {
        return getDelegateHintHandler().processRefreshQueryHint();
    }
    
    /**
     * Return the HintHandler for the delegate adapter
     */
    private HintHandler getDelegateHintHandler()
    {
        return getAdapterProxy().getDelegateAdapter().getHintHandler();
    }
    
    /**
     * Return the current Adapter as an AdapterProxy.
     */
    private AdapterProxy getAdapterProxy()
    {
        VisualAdapterInterface adapter = getAdapter();
        if(adapter instanceof AdapterProxy)
        {
           return (AdapterProxy) adapter;
        }
        else
        {
            throw new IllegalStateException("Expected AdapterProxy instance.");
        }
    }
}
