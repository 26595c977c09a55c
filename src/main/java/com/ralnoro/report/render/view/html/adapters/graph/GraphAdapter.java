/*
 * Renders a report graph as HTML by wrapping a core 2D graph adapter that each subclass creates in
 * createCoreAdapter. createTransformationBean builds and prepares the core adapter, forces the
 * data provider into existence and records the current flattened-by-group page locators.
 * prepareData pushes the data provider, report data model, cache flag and cancellation into the
 * core adapter; write then subscribes, prepares data and actions, and lets the core adapter write.
 * The per-element Boolean in the session's view element cache map decides whether styles are
 * reapplied to the existing chart or the chart is dropped and rebuilt. initialize discards the
 * data provider and puts the recorded page locators back while the superclass reinitializes.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.GraphTableModelProviderProxy;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.GraphUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.adapters.graph.Abstract2DGraphAdapter;
import com.ralnoro.report.render.view.adapters.graph.GraphException;
import com.ralnoro.report.render.view.adapters.graph.SupplementalActionPropertiesInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataProviderConsumer;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StylePriority;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.GraphComposite;

import java.util.List;
import java.util.Properties;

import javax.swing.table.TableModel;

public abstract class GraphAdapter extends AbstractDynamicTransformationBeanAdapter
        implements SupplementalActionPropertiesInterface, DataProviderConsumer
{
 	/**
 	 * Created in createTransformationBean; most methods dereference it without a null check, so
 	 * createTransformationBean must run before them.
 	 */
 	protected Abstract2DGraphAdapter _coreGraphAdapter;
 	/**
 	 * Built lazily by getDataProvider and set back to null in initialize, so the next call creates
 	 * a fresh proxy.
 	 */
 	private DataProvider _dataProvider;
 	/**
 	 * Graph name used as the content style class; kept so applyGraphContentStyle can re-register
 	 * the style after the chart bean is gone.
 	 */
 	private String _contentClassName;

 	// Flattened by group page locators recorded while setting up the graph;
 	// they are put back in place around initialize().
 	private SimplePageLocator[] _flattenedByGroupPageLocators;
    
    
    /**
     * The core adapter is created, wired and prepared, then the data provider is built and the
     * locators recorded, all before the superclass creates the bean.
     */
    protected void createTransformationBean()
            throws TransformationBeanCreationException
    {
        _styleClassName = "MainGraph";
        _coreGraphAdapter=createCoreAdapter();
        _coreGraphAdapter.setImageHandler(getReportSession().getImageHandler());
        _coreGraphAdapter.setActionProvider(getReportSession().getActionProvider());
        // Registering this adapter lets the core adapter call back into
        // setGraphSupplementalActionProperties.
        _coreGraphAdapter.setSupplementalActionPropertiesInterface(this);
        try {
        	// A GraphException from preparation is rethrown as TransformationBeanCreationException
        	// with the same message.
        	_coreGraphAdapter.prepareAdapter(getViewElement());
        } catch (GraphException e) {
        	throw new TransformationBeanCreationException(e, e.getMessage());
        }

        // create the data provider up front
        try {
			// The result is discarded; the call only forces lazy creation, so the proxy and its
			// clear-cache command exist before the bean is built.
			getDataProvider();
		} catch (ReportRenderException e) {
			throw new TransformationBeanCreationException(e, e.getMessage());
		}
        // Snapshot that initialize swaps back in around super.initialize.
        _flattenedByGroupPageLocators = getReportDataModel().getCurrentFlattendByGroupPageLocators();
        super.createTransformationBean();        
    }
    
    /**
	 * Creates core graph adapter.
	 * <p/>
	 * Subclasses must define this method to create a proper version of the
	 * {@link com.ralnoro.report.render.view.adapters.graph.Abstract2DGraphAdapter adapter}. 
	 * @return the created core graph adapter
	 */
	abstract protected Abstract2DGraphAdapter createCoreAdapter();

    /**
     * Apply styles of display filters to display filter box.
     *
     */
    protected void applyAppliedFiltersStyles(Graph element)
    {
    	// Both style classes below are registered under this top section index.
    	int sectionIndex = AdapterUtils.getTopSectionIndex(element);
    	// apply style of Display Filter
        Style displFltrStyle = StyleUtility.getDisplayFilterStyle(element);
        boolean isEmbeddedHtmlEmail = ((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
        // For embedded HTML email the display filter style passes through
        // StyleUtil.modifyBordersForEmbeddedHtmlEmail before it is registered.
        if (isEmbeddedHtmlEmail)
        {
            displFltrStyle = StyleUtil.modifyBordersForEmbeddedHtmlEmail(displFltrStyle);
        }
        StyleManager styleManager = getReportSession().getStyleManager();
        Properties properties = displFltrStyle.toProperties(null);
		_coreGraphAdapter._displayFilterStyleClassName = styleManager.registerStyleClassContentAutoName(properties, sectionIndex);
		_coreGraphAdapter._isDisplayFilterVisible = StyleUtility.isVisible(displFltrStyle);

		// apply style of Display Filters Label
		Style displFltrLabelStyle = StyleUtility.getDisplayFilterLabelStyle(element);
		properties = displFltrLabelStyle.toProperties(null);
		_coreGraphAdapter._displayFilterLabelStyleClassName = styleManager.registerStyleClassContentAutoName(properties, sectionIndex);
    }

    /**
     * When the core chart bean exists, this removes any FIRST-priority class registered under the
     * graph name, registers the effective style under that name and records it in the bean's style
     * map. With no bean but a name from an earlier call, it only re-registers the style. With
     * neither, it does nothing.
     */
    public void applyGraphContentStyle(ViewElement element) {
    	// style of the content of the graph
    	GraphComposite chartComponent = (GraphComposite)_coreGraphAdapter.getTransformationBean();
    	if (chartComponent != null)
    	{
    		// The cast means the element must be a Graph.
    		_contentClassName = ((Graph)element).getName();
            // un-register first
            getReportSession().getStyleManager().removeRegisteredStyleClass(_contentClassName,
            		AdapterUtils.getTopSectionIndex(element), StylePriority.FIRST);

    		getReportSession().getStyleManager().registerMultiNameStyle(
                    new String[]{ _contentClassName },
                    element.getEffectiveStyle().toProperties(null),
                    element, false, false);
    		// The bean looks up the content class under the key GRAPH_CONTENT_STYLE.
    		chartComponent.getStyleMap().put("GRAPH_CONTENT_STYLE", new ImmutableStyleInfo(_contentClassName));
    	}
    	else if (_contentClassName != null)
    	{
            // un-register first
            getReportSession().getStyleManager().removeRegisteredStyleClass(_contentClassName,
            		AdapterUtils.getTopSectionIndex(element), StylePriority.FIRST);
    		getReportSession().getStyleManager().registerMultiNameStyle(
                    new String[]{ _contentClassName },
                    element.getEffectiveStyle().toProperties(null),
                    element, false, false);
    	}
    }
    
    /**
     * Steps run in this order: subscribe, prepare data, prepare actions, attach the request, then
     * write through the core adapter.
     */
    public void write(RenderingContextInterface context) throws ReportRenderException
    {
        // Subscribe for data updates
        addToAdapterManager();

        // For user editable data, always call prepareData() to set up the
        // most recent table model.
        prepareData();
        prepareActions();
        BaseTransformation transformationBean = _coreGraphAdapter.getTransformationBean();
        if (transformationBean != null) {
        	// The context is assumed to be an HtmlRenderingContext.
        	transformationBean.setRequest (((HtmlRenderingContext)context).getHttpServletRequest());
        }
    	_coreGraphAdapter.write(context.getWriter());
    }

    /**
     * Display filter and content styles are always applied. The core adapter reapplies its own
     * styles only when it is neither a line plot nor a scatter plot and the session cache map
     * holds TRUE for this element; an absent or FALSE entry skips it.
     */
    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException
    {
        Graph element = (Graph) viewElement;
        applyAppliedFiltersStyles(element);
        applyGraphContentStyle(element);
        //refresh graph if the mode is change
        if((!(_coreGraphAdapter instanceof com.ralnoro.report.render.view.adapters.graph.LinePlotAdapter))&&
           (!(_coreGraphAdapter instanceof com.ralnoro.report.render.view.adapters.graph.ScatterPlotAdapter))&&
           (getReportSession().getViewElementCacheMap().get(getViewElement())!=null)&&
           ((Boolean)getReportSession().getViewElementCacheMap().get(getViewElement())).booleanValue()){
             try {
					_coreGraphAdapter.applyStyles(getViewElement());
				} catch (GraphException ge) {
					throw new TransformationBeanCreationException(ge, ge
							.getMessage());
				}
        } 
    }

    public void prepareData() throws DataException
    {
        super.prepareData();
        try {
        	DataProvider dataProvider = getDataProvider();
            // A bean dropped by refreshStyles is rebuilt here, but only when the provider reports
            // a refresh query.
            if (getTransformationBean() == null && dataProvider.isRefreshQuery() )
            {
                    createTransformationBean();
            }


			// Provider and model are set on every call, so the core adapter always sees the
			// current table model.
			_coreGraphAdapter.setDataProvider(dataProvider);
			// inherit the report data model from the parent adapter, otherwise some of the page locator information
			// such as flattened-by-group information, may be lost
			_coreGraphAdapter.setReportDataModel(_reportDataModel);
			
			// The cache flag defaults to false when the map has no entry and is forced to false
			// for scatter and line plots. For example, TRUE on a bar chart gives true, while TRUE
			// on a line plot gives false.
			boolean useCache=false;
			if(getReportSession().getViewElementCacheMap().get(_coreGraphAdapter.getViewElement())!=null)useCache=((Boolean)getReportSession().getViewElementCacheMap().get(_coreGraphAdapter.getViewElement())).booleanValue();
			if(_coreGraphAdapter instanceof com.ralnoro.report.render.view.adapters.graph.ScatterPlotAdapter)useCache=false;
			if(_coreGraphAdapter instanceof com.ralnoro.report.render.view.adapters.graph.LinePlotAdapter)useCache=false;
			_coreGraphAdapter.setUseDataCache(useCache);
			_coreGraphAdapter.setCancellation(getCancellation());
			_coreGraphAdapter.prepareData();
			// The show-data-value flag is stored per element in the session map after the core
			// data is prepared.
			boolean showDataValue = GraphUtil.isShowDataValue((Graph)getViewElement());
			getReportSession().getShowDataValueMap().put(getViewElement(),Boolean.valueOf(showDataValue));
		} catch (ReportRenderException e) {
			// Any ReportRenderException from the steps above surfaces as a DataException.
			throw new DataException(e, e.getMessage());
		}

    }

    /**
     * @return the list of <code>HttpAction</code> involved in creating the code chunks. 
     */
    public List prepareReportLinkActions() {
        // The graph's own action is appended to the inherited list only when non-null. A
        // ReportActionsHelperException is swallowed, so the list then comes back without it.
        final List reportLinkActions = super.prepareReportLinkActions();
        try {
            final HttpAction httpAction = ReportActionsHelper.applyGraphAction(_coreGraphAdapter);
            if(httpAction != null) {
                reportLinkActions.add(httpAction);
            }
        } catch (final ReportActionsHelperException e) {
            // TODO: log the exception
        }
        return reportLinkActions;
    }

    protected CancellationInterface getCancellation()
    {
        // The session's cancellation handle is passed to the core adapter in prepareData.
        ReportSession rptSession = getReportSession();
        return rptSession.getCancellation();
    }

    public BaseGraph getChartComponent()
    {
    	return _coreGraphAdapter.getChartComponent();
    }

    /** The image map info of the drawn graph (null before it is drawn). */
    public Object getImageMapInfo()
    {
        BaseGraph baseGraph = getChartComponent();
        return baseGraph == null ? null : baseGraph.getImageMapInfo();
    }

    
    public TableModel getGraphModelAdapter()
    {
		try {
			// The provider's data is cast to TableModel. A ReportRenderException is rethrown as an
			// unchecked RuntimeException carrying the cause.
			return (TableModel)getDataProvider().getData();
		} catch (ReportRenderException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
    }
    
    public BaseTransformation getTransformationBean()
    {
        return _coreGraphAdapter.getTransformationBean();
    }

    public void prepareActions() {
        // set up the actions only when the core adapter has no graph writer
        if(_coreGraphAdapter._graphWriter == null) {
            setupActions();
        }
    }

    /**
     * Clears the core adapter's HTML cache after the superclass refresh. For some graphs it also
     * processes the refresh-query hint and drops the core bean, so a later prepareData can rebuild
     * it.
     */
    public void refreshStyles()
            throws TransformationBeanCreationException
    {
        super.refreshStyles();
        _coreGraphAdapter.clearHtmlCache();
        // Because && binds tighter than ||, this reads as scatter, or line plot, or (entry present
        // and FALSE). A bar chart with TRUE or no entry keeps its bean; one with FALSE drops it.
        if((_coreGraphAdapter instanceof com.ralnoro.report.render.view.adapters.graph.ScatterPlotAdapter)||(_coreGraphAdapter instanceof com.ralnoro.report.render.view.adapters.graph.LinePlotAdapter)||(getReportSession().getViewElementCacheMap().get(getViewElement())!=null)&&
           (((Boolean)getReportSession().getViewElementCacheMap().get(getViewElement())).booleanValue()==false)){
        	try{
        		getHintHandler().processRefreshQueryHint();	
        		_coreGraphAdapter.setTransformationBean( null ); 
        	}catch(ReportRenderException e){
                throw new TransformationBeanCreationException(e, e.getMessage());
            } 
        }        
    }
    
    public void setGraphSupplementalActionProperties(AbstractAction romAction, HttpAction httpAction) {
    	// This delegates to the inherited handler; the core adapter reaches it through the
    	// interface registered in createTransformationBean.
    	setSupplementalActionProperties(romAction, httpAction);
    }

    /**
     * Closes and drops the data provider, then runs super.initialize with the page locators
     * recorded at creation. The finally block restores the current locators even if
     * super.initialize throws.
     */
    public void initialize() throws TransformationBeanCreationException
    {
        try {
			// A close failure is ignored; the reference is still cleared below.
			getDataProvider().close();
		} catch (ReportRenderException e) {
			// non fatal; the data provider is still discarded below so the
			// table is fully recreated
		}
		_dataProvider = null;
        SimplePageLocator[] currentFlattenedByGroupPageLocators = getReportDataModel().getCurrentFlattendByGroupPageLocators();
		getReportDataModel().setCurrentFlattenedByGroupPageLocators(_flattenedByGroupPageLocators);        
		try {
			super.initialize();
		} finally {
			getReportDataModel().setCurrentFlattenedByGroupPageLocators(currentFlattenedByGroupPageLocators);
		}
    }

    public DataProvider getDataProvider() throws ReportRenderException
    {
    	// A proxy is built for the Graph element and the report data model, and gets exactly one
    	// ClearHtmlCacheCommand that runs when its data is refreshed.
    	if (_dataProvider == null ){
    		_dataProvider = new GraphTableModelProviderProxy((Graph)getViewElement(), getReportDataModel());
    		_dataProvider.addDataRefreshedCommand(new ClearHtmlCacheCommand(this));
    	}
    	return _dataProvider;    
    }

	/**
	 * Returns the core graph adapter.
	 * @return the core graph adapter
	 */
	public Abstract2DGraphAdapter getCoreGraphAdapter() {
		return _coreGraphAdapter;
	}
	
}
