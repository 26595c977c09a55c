package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.olap.OlapGraphDataProviderProxy;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.report.render.view.adapters.graph.GraphException;
import com.ralnoro.report.render.view.adapters.graph.SupplementalActionPropertiesInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataProviderConsumer;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.ActionProviderEventCommand;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.List;

/**
 * Adapter class that is used when rendering OLAP graph to HTML.
 * 
 * OLAPGraphAdapter uses a core/content adapter pattern: the graph logic is delegated
 * to a core adapter created by the derived class, which also holds the transformation
 * bean.
 * 
 * The graph data is supplied by a lazily created data provider.
 */
public abstract class OLAPGraphAdapter extends
        AbstractDynamicTransformationBeanAdapter implements
        SupplementalActionPropertiesInterface, DataProviderConsumer {

    /**
     * The core graph adapter; holds the transformation bean.
     */
    protected AbstractMDGraphAdapter _coreGraphAdapter;

    /**
     * Lazily created data provider for the graph data.
     */
    private DataProvider _dataProvider;

    /**
     * Redefined to create the core engine. then attaches to the new TB
     * 
     * @throws TransformationBeanCreationException
     */
    protected void createTransformationBean()
            throws TransformationBeanCreationException {
        // create and initialize core graph adapter. (the TB is held within it)
        _coreGraphAdapter = createCoreAdapter();
        // The image handler, action provider and supplemental properties callback are set before
        // prepareAdapter, so the core adapter has them while it prepares.
        _coreGraphAdapter.setImageHandler(getReportSession().getImageHandler());
        _coreGraphAdapter
                .setActionProvider(getReportSession().getActionProvider());
        _coreGraphAdapter
                .setSupplementalActionPropertiesInterface(this);

        try {
            // GraphException is wrapped so callers only see TransformationBeanCreationException
            // from bean creation.
            _coreGraphAdapter.prepareAdapter(getViewElement());
        } catch (GraphException ge) {
            throw new TransformationBeanCreationException(ge, ge.getMessage());
        }

        // create the data provider now
        try {
            // Called for its side effect: it creates the data provider and registers its refresh
            // commands before the base class continues creation.
            this.getDataProvider();
        } catch (ReportRenderException rre) {
            throw new TransformationBeanCreationException(rre, rre.getMessage());
        }

        // The base class runs last, once the core adapter and data provider both exist.
        super.createTransformationBean();
    }

    /**
     * Create internal core adapter.
     * 
     * Must not return null.
     * 
     * @return the core adapter
     */
    protected abstract AbstractMDGraphAdapter createCoreAdapter();

    /**
     * apply the Applied Filters styles to the TB.
     * 
     * @param graph
     */
    protected void applyAppliedFiltersStyles(Graph graph) {
        // Every style class below is registered under the same top section index.
        int sectionIndex = AdapterUtils.getTopSectionIndex(graph);
        Style displayFilterStyle = StyleUtility.getDisplayFilterStyle(graph);
        // For embedded HTML email the filter borders are modified before the style is registered,
        // so the registered class carries the email-ready borders.
        boolean mustEmailSafe = ((HtmlViewConfiguration) getReportSession()
                .getViewConfiguration()).isEmbeddedHtmlEmail();
        if (mustEmailSafe) {
            displayFilterStyle = StyleUtil
                    .modifyBordersForEmbeddedHtmlEmail(displayFilterStyle);
        }

        StyleManager styleManager = getReportSession().getStyleManager();
        // The core adapter reads the registered class name and visibility flag directly from its
        // fields, so they must be set before it writes.
        this.getCoreAdapter()._displayFilterStyleClassName = styleManager
                .registerStyleClassContentAutoName(displayFilterStyle
                        .toProperties(null), sectionIndex);
        this.getCoreAdapter()._isDisplayFilterVisible = StyleUtility
                .isVisible(displayFilterStyle);

        // content label style
        Style displayFilterlabelStyle = StyleUtility
                .getDisplayFilterLabelStyle(graph);
        // The label style is registered as given, without the email border change applied to the
        // filter style.
        this.getCoreAdapter()._displayFilterLabelStyleClassName = styleManager
                .registerStyleClassContentAutoName(displayFilterlabelStyle
                        .toProperties(null), sectionIndex);

    }

    /**
     * Apply the graph content style of the ROM view element to the content slot of the
     * style map.
     * 
     * @param viewElement the ViewElement with style to apply.
     */
    public void applyOlapGraphContentStyles(ViewElement viewElement) {
        
        // get the corresponding HTML style class name
        String styleClassName = this.getReportSession().getStyleManager()
                .registerStyleClassContentAutoName(viewElement.getEffectiveStyle().toProperties(null),
                        AdapterUtils.getTopSectionIndex(viewElement));

        // get the core TB
        OLAPGraphComposite TB = (OLAPGraphComposite) (Object) this._coreGraphAdapter.getTransformationBean();
        // Without a bean the style is registered but never put into the style map.
        if (TB != null) {
            ImmutableStyleInfo si = new ImmutableStyleInfo(styleClassName);
            // set style for content only. not the borders
            TB.getStyleMap().put("OLAPGRAPH_CONTENT_STYLE", si);
        }


    }
    
    /**
     * The base class prepares first; the core adapter then gets the current provider and report
     * data model before it prepares its own data.
     */
    public void prepareData() throws DataException {
        super.prepareData();
        try {

            // create the TB if it does not exist yet and the data provider asks for a refresh
            if (getTransformationBean() == null && this.getDataProvider().isRefreshQuery()) {
                // The bean is built here only when none exists and the provider requests a refresh
                // query; otherwise an existing bean is reused.
                createTransformationBean();
            }

            // set the data provider on the core engine
            getCoreAdapter().setDataProvider(getDataProvider());

            // The report data model is set after the provider so the core adapter has both before
            // prepareData.
            getCoreAdapter().setReportDataModel(_reportDataModel);

            getCoreAdapter().prepareData();

        } catch (ReportRenderException rre) {
            // Render failures are rethrown as DataException with the original as cause.
            throw new DataException(rre, rre.getMessage());
        }
    }

    /**
     * Set up an OLAP graph data provider for the view if none exists yet.
     * 
     * @return the data provider
     * @throws ReportRenderException if an error occurs retrieving the data
     * provider.
     */
    public DataProvider getDataProvider() throws ReportRenderException {
        // Created once and reused until initialize clears the field.
        if (_dataProvider == null) {
            // The view element is cast to Graph, so this adapter works only for graph view
            // elements.
            _dataProvider = new OlapGraphDataProviderProxy(
                    (Graph) getViewElement(), getReportDataModel());

            // add commands that must execute on a data refresh
            _dataProvider
                    .addDataRefreshedCommand(new ActionProviderEventCommand(
                            getReportSession().getActionProvider()));
            
            // clear the HTML cache on refresh
            _dataProvider
        	.addDataRefreshedCommand(new ClearHtmlCacheCommand(this));
        }
        // The same provider instance comes back on every call until initialize.
        return _dataProvider;
    }

    /*
     * Redefined to skip if already have a writer
     */
    public void prepareActions() {
        // A graph writer already on the core adapter means the actions are set up, so setup is
        // skipped to avoid repeating it.
        if (getCoreAdapter()._graphWriter == null) {
            setupActions();
        }
    }

    /**
     * Adds the graph report link action to the base report link actions.
     */
    public List prepareReportLinkActions() {
        // The graph link is added to the list the base class returns, so that list must allow add.
        List newList = super.prepareReportLinkActions();
        try {
            // A helper failure leaves the base list unchanged instead of failing the render.
            HttpAction linkAction = ReportActionsHelper.applyGraphAction(
                    getCoreAdapter(), false);
            if (linkAction != null) {
                newList.add(linkAction);
            }
        } catch (ReportActionsHelperException rahe) {
            // ok
        }
        return newList;
    }

    /**
     * Returns the transformation bean held by the core adapter.
     */
    public BaseTransformation getTransformationBean() {
        // The bean belongs to the core adapter; this returns null if none has been created yet.
        return getCoreAdapter().getTransformationBean();
    }

    /**
     * Redefined to register the drill, filter and content styles before the core
     * adapter applies the rest.
     * 
     * @throws TransformationBeanCreationException
     */
    public void applyStyles(ViewElement viewElement)
            throws TransformationBeanCreationException {
        StyleManager styleManager = getReportSession().getStyleManager();

        // register drill style for objects that are not linked
        if (!this.isLinked()) {
            // Only unlinked objects get a drill state style.
            boolean mustEmailSafe = ((HtmlViewConfiguration) getReportSession()
                    .getViewConfiguration()).isEmbeddedHtmlEmail();
            // drill state style
            styleManager.registerDrillStateStyle(viewElement, mustEmailSafe);
        }

        // The filter and content styles are registered before the core adapter applies the
        // remaining styles.
        applyAppliedFiltersStyles((Graph) viewElement);
        applyOlapGraphContentStyles(viewElement);
        // let adapter do the rest of the styles
        try {
            // GraphException is wrapped to match this method's declared exception.
            getCoreAdapter().applyStyles(viewElement);
        } catch (GraphException ge) {
            throw new TransformationBeanCreationException(ge, ge.getMessage());
        }

    }

    /**
     * Get the core HTML chart component
     * 
     * @return the chart component
     */
    public BaseGraph getChartComponent() {
        // Delegates directly; requires the core adapter to have been created.
        return getCoreAdapter().getChartComponent();
    }

    /**
     * Get the OLAP data set from the data provider
     * 
     * @return the data model
     */
    public OLAPDataSetInterface getGraphModelAdapter() {
        try {
            // A data retrieval failure is rethrown unchecked because this method declares no
            // checked exception.
            return (OLAPDataSetInterface) (getDataProvider().getData());
        } catch (ReportRenderException rre) {
            throw new RuntimeException(rre.getMessage(), rre);
        }
    }

    /**
     * Notification from graph manager that new supplemental report action properties
     * available.
     * 
     * @param viewElementAction the view element action
     * @param newAction HTML action
     */
    public void setGraphSupplementalActionProperties(
            AbstractAction viewElementAction, HttpAction newAction) {
        // Routes the core adapter's callback into the base class handler.
        setSupplementalActionProperties(viewElementAction, newAction);
    }

    /**
     * Redefined to clear the cache
     * 
     * @throws TransformationBeanCreationException 
     */
    public void refreshStyles() throws TransformationBeanCreationException {
        // The cached HTML is cleared after the base refresh so the next write uses the new styles.
        super.refreshStyles();
        getCoreAdapter().clearHtmlCache();
    }

    /**
     * Redefined to prepare data and actions before the core adapter writes the graph.
     */
    public void write(RenderingContextInterface renderingContext)
            throws ReportRenderException {

        // Registration comes first so the adapter is known before data and actions are prepared.
        addToAdapterManager();

        // do this before prepare actions.
        prepareData();

        // Actions depend on prepared data, so this must follow prepareData.
        prepareActions();

        // Only HTML rendering contexts are accepted here.
        HtmlRenderingContext context = (HtmlRenderingContext) renderingContext;

        // The bean receives the current servlet request before the core adapter writes.
        BaseTransformation TB = getTransformationBean();
        if (TB != null) {
            TB.setRequest(context.getHttpServletRequest());
        }

        // The core adapter produces the output straight to the context writer.
        _coreGraphAdapter.write(context.getWriter());
    }

    /**
     * Return the internal core adapter.
     * 
     * @return the adapter
     */
    public AbstractMDGraphAdapter getCoreAdapter() {
        // Null until createTransformationBean has run.
        return _coreGraphAdapter;
    }

    /**
     * Clears data models.
     * 
     * @throws TransformationBeanCreationException if an error occurs re-initializing the
     * transformation bean or computing styles.
     */
    public void initialize() throws TransformationBeanCreationException {
        // close data provider and set to null
        try {
            // Calling getDataProvider here first creates a provider if none exists, then closes
            // it; a close failure is ignored.
            this.getDataProvider().close();
        } catch (ReportRenderException rre) {
            // ignore
        }
        // Clearing the field makes the next getDataProvider build a new provider with fresh
        // refresh commands.
        _dataProvider = null; // consumer wants new data provider after init

        // update the state of the object. reinitialize TB
        super.initialize();
    }

    /**
     * Get the image map info for the generated HTML.
     * 
     * @return the image map info
     */
    public abstract Object getImageMapInfo();

    /**
     * Create a report link HTTP Action using the graph action value resolver.
     * 
     * @param viewElementAction the View ELement ROM action.
     * @param row the row used to resolve action values
     * @param columnName the column name
     */
    public HttpAction createReportLink(AbstractAction viewElementAction, int row,
            String columnName) {

        // Null is returned when any helper, metadata or render error occurs.
        HttpAction action = null;
        // The resolver is given this adapter and the row so action values come from that row of
        // the OLAP data.
        try {
            // create the link
            action = ReportActionsHelper
                    .createReportLinkAction(viewElementAction);

            // apply the OLAP action parameters
            ReportActionsHelper.applyParameters(viewElementAction, action,
                    (DataViewElement) getViewElement(), getReportDataModel(),
                    new OLAPGraphActionValueResolver(this, row), getCharacterEncoding());
        } catch (ReportActionsHelperException rahe) {
            // no action
        } catch (MetadataException me) {
        } catch (ReportRenderException rre) {
        }

        return action;
    }
}
