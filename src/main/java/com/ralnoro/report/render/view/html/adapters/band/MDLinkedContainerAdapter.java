package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.drillstate.BusinessQueryProviderFactory;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.adapters.AbstractAdapterProxy;
import com.ralnoro.report.render.view.html.adapters.DataProviderConsumer;
import com.ralnoro.report.render.view.html.adapters.TemplateAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapterProxy;
import com.ralnoro.report.render.view.html.beans.AbstractLinkedContainer;
import com.ralnoro.report.render.view.html.beans.MDLinkedContainer;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Handles adapting multiple dimensional linked container model elements to mutlple dimensional
 *  linked container visual elements.
 */

public class MDLinkedContainerAdapter extends AbstractLinkedContainerAdapter
{
    /**
     * Built once in initializeModel and handed to the bean by every setBeanModels call.
     */
    private DrillStateProvider _drillStateProvider;

    /**
     * Creates a new transformation bean.
     *
     * @throws TransformationBeanCreationException if error occurs when creating the transformation bean.
     */

    protected void createTransformationBean() throws TransformationBeanCreationException
    {
        //  Create the MDLinkedContainer bean.
        setTransformationBean(new MDLinkedContainer());

        //  Invoke super-class behavior.
        super.createTransformationBean();
    }

    /**
     * Applies style information to the transformation bean based on the view element.
     *
     * @param viewElement view element describing the object to be rendered.
     */
    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException
    {
      //Call parent class to do its applyStyles stuff.
      super.applyStyles(viewElement);
      
      //now apply drillState styles.
      
      StyleManager styleManager = getReportSession().getStyleManager();

      // Drill state styles are registered after the superclass has registered the container and
      // filter styles.
      boolean emailMode = ((HtmlViewConfiguration)getReportSession()
                              .getViewConfiguration()).isEmbeddedHtmlEmail();
      styleManager.registerDrillStateStyle(viewElement, emailMode);
    }


    
    /**
     *  Creates the business query provider and sets that and a data role proxy on the MDLinkedcontainer.
     *
     *  @param linkedContainer  MD linked container to which the data will be supplied.
     */

    protected void initializeModel(AbstractLinkedContainer linkedContainer) throws ReportRenderException
    {
        //  Create a new business query provider.
        newBusinessQueryProvider();

        // Must be created before setBeanModels, which passes it to the bean.
        _drillStateProvider = _newDrillStateProvider();

        //  Create a data item role provider.
        _dataItemRoleProvider = getDataItemRoleProviderFactory().newDataItemRoleProvider((LinkedContainer)getViewElement());

        //  Set the business query provider and its labels on the MD linked container.
        setBeanModels();
    }

    private OLAPDataSetInterface[] collectChildAdapterOlapDataSets() throws ReportRenderException
    {
        OLAPDataSetInterface[] ret;
        
        List childData = new ArrayList();
        Iterator it = _visualAdapters.iterator();
        while (it.hasNext()) {
            VisualAdapterInterface visualAdapter = (VisualAdapterInterface)it.next();
            if (visualAdapter instanceof DataProviderConsumer) {
                // Each child's data is added unfiltered; data that is not an OLAPDataSetInterface
                // would fail the array conversion.
                childData.add(((DataProviderConsumer)visualAdapter).getDataProvider().getData());
            }
        }

        ret = (OLAPDataSetInterface[])childData.toArray(new OLAPDataSetInterface[childData.size()]);

        return ret;
    }
    
    /**
     *  Sets the bean model.
     */

    protected void setBeanModels()
    {
        //  Set the business query provider on the multidimensional linked container, and let
        //  it set the labels for the business query.
        getLinkedContainer().setModel(_businessQueryProvider, _dataItemRoleProvider);

        // Reset on every setBeanModels, including those from contents changed events.
        getLinkedContainer().setDrillStateProvider(_drillStateProvider);
    }

    private DrillStateProvider _newDrillStateProvider()
    {
        // The provider reads this adapter's children when asked, not when it is made.
        return new DynamicLinkedContainerDrillStateProvider(this); 
    }

    private MDLinkedContainer getLinkedContainer()
    {
        //  Return a reference to the multidimensional linked container.
        return ((MDLinkedContainer)getTransformationBean());
    }

    BusinessQueryToOLAPDataSetAdapter[] getDrillStateDataOwners()
    {
        List outItems = new ArrayList();

        //  Collect the cached data of the child adapters, skipping graphs that delegate to a template.
        Iterator it = _visualAdapters.iterator();
        while (it.hasNext()) 
        {
           VisualAdapterInterface visualAdapter = (VisualAdapterInterface)it.next();
           if (visualAdapter instanceof DataProviderConsumer) 
           {
              try {

                    // Graph proxies whose delegate is a template adapter give no data owner and
                    // are skipped.
                    if(visualAdapter instanceof GraphAdapterProxy && ((AbstractAdapterProxy)visualAdapter).getDelegateAdapter() instanceof TemplateAdapter){
                      continue;
                    }else{
                      Object dataOwner = ((DataProviderConsumer)visualAdapter).getDataProvider().getData();
                      // Only BusinessQueryToOLAPDataSetAdapter data counts; other data types are
                      // ignored.
                      if(dataOwner instanceof BusinessQueryToOLAPDataSetAdapter) outItems.add(dataOwner);
                    }

                  } catch (Exception ex){
                    // A failure on one child is printed and skipped, so the others are still
                    // collected.
                    ex.printStackTrace();
                  }
           }
        }

        // Never null; empty when no child qualifies.
        return (BusinessQueryToOLAPDataSetAdapter[])outItems.toArray(new BusinessQueryToOLAPDataSetAdapter[outItems.size()]);
    }

    /**
     * Sets the business query provider factory.
     *
     * @param queryProviderFactory  The new business query provider factory.
     */

    public void setBusinessQyeryProviderFactory(BusinessQueryProviderFactory queryProviderFactory)
    {
        // Takes effect only for providers created afterwards by newBusinessQueryProvider.
        _businessQueryProviderFactory = queryProviderFactory;
    }
}
