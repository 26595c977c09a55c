package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.collection.ContentsChangedSource;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.DataItemRoleProviderFactory;
import com.ralnoro.report.render.data.DefaultDataItemRoleProviderFactory;
import com.ralnoro.report.render.drillstate.BusinessQueryProviderFactory;
import com.ralnoro.report.render.drillstate.DefaultBusinessQueryProviderFactory;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.beans.AbstractLinkedContainer;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Base adapter class for linked containers.
 */

public abstract class AbstractLinkedContainerAdapter
    extends VisualElementContainerAdapter
    implements ContentsChangedListener, PropertyChangeListener
{
  //  Source of BusinessQuery providers.
  protected BusinessQueryProviderFactory _businessQueryProviderFactory;

  //  The business query provider associated with the linked container.
  protected BusinessQueryProviderInterface _businessQueryProvider;

  //  Factory for creating data item role providers.
  private DataItemRoleProviderFactory _dataItemRoleProviderFactory;

  //  Data item role provider for linked container.
  protected DataItemRoleProvider _dataItemRoleProvider;

  //  Whether the business query should be refreshed.  This will happen if dependent business items change,
  //  but the data changes will happen afterwards.
  protected boolean _refreshBusinessQuery;

  /**
   * Creates the AbstractLinkedContainerAdapter.
   */

  public AbstractLinkedContainerAdapter()
  {
    // Defaults that subclasses or callers may replace before a model is built; the query provider
    // factory is read in newBusinessQueryProvider.
    _businessQueryProviderFactory = new DefaultBusinessQueryProviderFactory();
    _dataItemRoleProviderFactory = new DefaultDataItemRoleProviderFactory();
    // Starts clear so the first prepareData only builds the model and never refreshes a query that
    // has not changed.
    _refreshBusinessQuery = false;

  }

    /**
   *  Creates the transformation bean for a band.
   *
   *  @throws TransformationBeanCreationException if error occurs while creating the bean.
   */

  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    //  Call the super-class version of this method.
    super.createTransformationBean();

    //  Add interest in the business query.
    if (_businessQuery != null)
    {
      // Registers for property changes so a definition change sets the refresh flag picked up by
      // prepareData.
      _businessQuery.addListener(this);
    }

    ((AbstractLinkedContainer)getTransformationBean()).setActionProvider(getReportSession().getActionProvider());
    // Records each child adapter as living inside this linked container, keyed by this adapter's
    // id.
    Iterator iter = _visualAdapters.iterator();
    while (iter.hasNext())
    {
      VisualAdapterInterface adapter = (VisualAdapterInterface)iter.next();
      getReportSession().getAdapterManager().addInLinkedContainer(this.getAdapterId(), adapter.getAdapterId());
    }
  
  }

  /**
   * Applies style information to the transformation bean based on the view element.
   *
   * @param viewElement view element describing the object to be rendered.
   *
   * @throws TransformationBeanCreationException if error occurs while applying the styles.
   */

  public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException
  {
    // Assumes the subclass set an AbstractLinkedContainer bean before the superclass created it;
    // any other bean fails the cast.
    AbstractLinkedContainer linkedContainer = (AbstractLinkedContainer)getTransformationBean();
    StyleManager styleManager = getReportSession().getStyleManager();

    //  Cast the view element to a view element of type LinkedContainer.
    com.ralnoro.report.models.LinkedContainer linkedContainerElement =
      (com.ralnoro.report.models.LinkedContainer)viewElement;

    //  Set an instance of effective style to the visual beans.
    Style effectiveStyle = viewElement.getEffectiveStyle();
    
    //  Clear the padding from the effective style.
    effectiveStyle = StyleUtility.clearStyleProperties(effectiveStyle, "padding");
        
    //modify the effective style by copying properties from the inline style
    Style inline=viewElement.getInlineStyle();
    // Inline properties are copied over the effective style, so inline values win where both
    // define a property.
    Properties inlineTemp= inline.toProperties(null);
    StyleUtil.overwritePropertiesToStyle(inlineTemp, effectiveStyle);
    
    // Properties are taken after the padding clear and inline overwrite, so neither the registered
    // class nor the bean gets the cleared padding.
    Properties styleProperties = effectiveStyle.toProperties(null);
    
    if (((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isExportToExcel())
    {      
      // For Excel export the borders are removed from the properties before registration, so the
      // style class carries no border.
      styleProperties = StyleUtility.clearBorderProperties(styleProperties);    
    }
    
    //  Register the style using style manager.
    _styleClassName = styleManager.registerStyleClassContentAutoName(styleProperties,AdapterUtils.getTopSectionIndex(getViewElement()));

    //  Set the style class name on transformation bean.
    linkedContainer.setStyleClass(_styleClassName);
  
    // Runs after the container's class is registered, so filter styling is applied last.
    applyDisplayFilterStyles(linkedContainerElement);

  }

  /**
   * Shows or hides the applied filters bean from the display filter style; the extra settings and
   * style registration apply only when visible.
   */
  private void applyDisplayFilterStyles(LinkedContainer linkedContainerElement) {
    		//Applied Filters should also be displayed based on display filter properties.
		Style displayFilterStyle = StyleUtility.getDisplayFilterStyle(linkedContainerElement);
		boolean isDisplayFilterVisible = StyleUtility.isVisible(displayFilterStyle); 
		    
      AppliedFilters filters = ((AbstractLinkedContainer)getTransformationBean()).getAppliedFiltersBean();
      filters.setVisible(isDisplayFilterVisible);
      if(isDisplayFilterVisible){
		      filters.setParentFiltersDisplayed(true);
		      filters.setNoFilterTextDisplayed(true);
		      // Zero is passed as the title setting whenever filters are visible.
		      filters.setTitleDisplayed(0);
		      filters.setUseUnfilteredMetadata(true);		      
		      
		      boolean emailMode = ((HtmlViewConfiguration)getReportSession()
		                              .getViewConfiguration()).isEmbeddedHtmlEmail();
		      StyleManager styleManager = getReportSession().getStyleManager();
          // Email mode is passed on so the style manager can register the filter style for
          // embedded HTML email.
          styleManager.registerAppliedFiltersStyle(linkedContainerElement, filters, emailMode);
      }
	}


	/**
   *  Prepares the data for display.
   *
   *  @throws DataException if data preparation fails.
   */

  public void prepareData() throws DataException
  {
    //  Perform super class data preparation.
    super.prepareData();

    //  Get a reference to the transformation bean.
    AbstractLinkedContainer linkedContainer = (AbstractLinkedContainer)getTransformationBean();

    //  If the model is null, create it and set it on the visual bean.
    if (linkedContainer.getModel() == null)
    {
      // A null model means this is the first preparation; initializeModel builds the providers and
      // sets them on the bean.
      try
      {
        initializeModel(linkedContainer);
      }
      catch (ReportRenderException e)
      {
        // Only the message survives; the original exception is not chained.
        throw new DataException(e.getMessage());
      }
    }

    //  Refresh the business query.
    else if (_refreshBusinessQuery == true)
    {
      try
      {
        // Reached only when a model already exists and the refresh flag is set, so a query is
        // never refreshed in the same call that creates it.
        _businessQueryProvider.refreshBusinessQuery(_businessQuery);
      }

      catch (IntelligentQueryException e)
      {
        throw new DataException(e,
        RB.getStringResource("AbstractLinkedContainerAdapter.prepareData.refreshBusinessQuery.IntelligentQueryException.txt"));
      }

      // Cleared only after a successful refresh; on failure the flag stays set and the next
      // prepareData tries again.
      _refreshBusinessQuery = false;
    }
     
  }

  /**
   * Must set a model on the bean, or every later prepareData calls this again.
   */
  protected abstract void initializeModel(AbstractLinkedContainer linkedContainer) throws ReportRenderException;

  /**
   *  Sets the bean model.
   */

  protected abstract void setBeanModels();
  
 

  /************************************************************************************************
   *
   *  EVENT HANDLING
   *
   ************************************************************************************************/

  /**
   *  Responds to contents changed events from related entities.
   *
   *  @param event  Contents changed event.
   */

  public void contentsChanged(ContentsChangedEvent event)
  {
    //  Should probably be more specific about resetting labels, but for now we can just reset both.
    setBeanModels();
  }

  /**
   *  Detects a change in the business query definition.  This causes the business query require
   *  refresh to be set to true.
   *
   *  @param  event  Property change event.
   */

  public void propertyChange(PropertyChangeEvent event)
  {
    //  Detect a change in query definition.  If there is one, we need to flag our business query.
    //  This is done by matching on the value of the detail string.
    if (event.getPropertyName().equals("The query's definition has changed and may cause different resultset results since prior to the definition change.") == true)
    {
      //  The next time a prepare occurs we'll need to refresh this query.
      _refreshBusinessQuery = true;
    }

  }

  /**
   *  Sets the flag denoting whether the query should be refreshed.
   *
   *  @param refreshQuery  Value of the flag indicating refresh of query.
   */

  public void setRefreshBusinessQuery(boolean refreshQuery)
  {
    // Lets callers force or cancel a refresh on the next prepareData.
    _refreshBusinessQuery = refreshQuery;
  }

  /**
   *  Creates a new business query provider.
   */

  protected void newBusinessQueryProvider()
  {
    // Replaces any earlier provider; a listener added to the old provider is not removed here.
    _businessQueryProvider = _businessQueryProviderFactory.newInstance(_businessQuery);

    if (_businessQueryProvider instanceof ContentsChangedSource)
    {
      ContentsChangedSource contentsChangedSource = (ContentsChangedSource)_businessQueryProvider;
      // Only providers that fire contents changes get this listener; contentsChanged then resets
      // the bean models.
      contentsChangedSource.addContentsChangedListener(this);
    }
  }

  public void write(RenderingContextInterface context) throws ReportRenderException
  {
    // Data and actions are prepared on every write, so a pending query refresh happens before
    // output.
    prepareData();
    prepareActions(); 
   
    try
    {
      BaseTransformation transformationBean = getTransformationBean();
      
      if (transformationBean != null)
      {
          // Assumes an HTML rendering context; any other context fails the cast.
          HtmlRenderingContext htmlRenderingContext =(HtmlRenderingContext)context;

          transformationBean.setRequest(htmlRenderingContext.getHttpServletRequest());
  		// Nothing is written when no transformation bean was created.
  		transformationBean.write(context.getWriter());
      }
	 

    }
    catch (IOException e)
    {
      // IOException from writing is wrapped with a resource message; the cause is kept.
      throw new ReportRenderException(e,
      RB.getStringResource("AbstractLinkedContainerAdapter.write.IOException.txt"));
    }

  } 

  /**
   * Gets the data item role provider factory.
   * @return The data item role provider factory.
   */

  protected DataItemRoleProviderFactory getDataItemRoleProviderFactory()
  {
    return (_dataItemRoleProviderFactory);
  }

  /**
   * Sets the data item role provider factory.
   * @param dataItemRoleProviderFactory The data item role provider factory.
   */

  public void setDataItemRoleProviderFactory(DataItemRoleProviderFactory dataItemRoleProviderFactory)
  {
    _dataItemRoleProviderFactory = dataItemRoleProviderFactory;
  }

}
