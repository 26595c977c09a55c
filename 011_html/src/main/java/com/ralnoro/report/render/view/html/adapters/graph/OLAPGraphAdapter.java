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
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.report.render.view.adapters.graph.GraphException;
import com.ralnoro.report.render.view.adapters.graph.SupplementalActionPropertiesInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataProviderConsumer;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.ActionProviderEventCommand;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.List;

/**
 *    Base class for handling graph adaptation for both MD and QRY edit modes.
 *
 */

public abstract class OLAPGraphAdapter extends
		AbstractDynamicTransformationBeanAdapter implements
		SupplementalActionPropertiesInterface, DataProviderConsumer {

	/**
	 * Does the real graph work; created in createTransformationBean and null before it, so methods
	 * that call getCoreAdapter fail until then.
	 */
	protected AbstractMDGraphAdapter _coreGraphAdapter;
	private DataProvider _dataProvider;

	/**
	 * Creates the graph adapter. This is a wrapper around the graph MD Edit
	 * Graph adapter.
	 * 
	 * @throws TransformationBeanCreationException
	 *             See superclass.
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException {

		// The core adapter needs the image handler, action provider and this object as
		// supplemental-properties source before prepareAdapter runs.
		_coreGraphAdapter = this.createCoreAdapter();
		_coreGraphAdapter
				.setImageHandler(getReportSession().getImageHandler());
		_coreGraphAdapter.setActionProvider(getReportSession()
				.getActionProvider());
		_coreGraphAdapter.setSupplementalActionPropertiesInterface(this);
		try {
			_coreGraphAdapter.prepareAdapter(getViewElement());
		} catch (GraphException e) {
			throw new TransformationBeanCreationException(e, e.getMessage());
		}
		try {
			// Called for its side effect of creating and caching the data provider before the
			// superclass builds the bean.
			getDataProvider();
		} catch (ReportRenderException e) {
			throw new TransformationBeanCreationException(e, e.getMessage());
		}

		super.createTransformationBean();
	}

	/**
	 * Allows the subclass to create a specific version of the olap graph
	 * adapter.
	 * 
	 * @return The subclass specific olap graph adapter.
	 */
	protected abstract AbstractMDGraphAdapter createCoreAdapter();

	/**
	 * Applies the style associated with the applied filters.
	 * 
	 * @param graph
	 *            Graph view element.
	 */
	protected void applyAppliedFiltersStyles(Graph graph) {
		int sectionIndex = AdapterUtils.getTopSectionIndex(graph);

		Style displayFilterStyle = StyleUtility.getDisplayFilterStyle(graph);
		StyleManager styleManager = getReportSession().getStyleManager();
		getCoreAdapter()._displayFilterStyleClassName = styleManager
				.registerStyleClassContentAutoName(displayFilterStyle
						.toProperties(null), sectionIndex);
		getCoreAdapter()._isDisplayFilterVisible = StyleUtility.isVisible(displayFilterStyle);

		Style displayFilterlabelStyle = StyleUtility
				.getDisplayFilterLabelStyle(graph);
		getCoreAdapter()._displayFilterLabelStyleClassName = styleManager
				.registerStyleClassContentAutoName(displayFilterlabelStyle.toProperties(null),
						sectionIndex);
	}

	public void applyOlapGraphContentStyles(ViewElement viewElement){
		//register HTML style
		String styleClassName= this.getReportSession().getStyleManager()
				.registerStyleClassContentAutoName(viewElement.getEffectiveStyle().toProperties(null),
						AdapterUtils.getTopSectionIndex(viewElement));

		//apply style to transformation bean
		OLAPGraphComposite composite= (OLAPGraphComposite)(Object)_coreGraphAdapter.getTransformationBean();
		if (composite != null){
			composite.getStyleMap().put("OLAPGRAPH_CONTENT_STYLE", new ImmutableStyleInfo(styleClassName));
		}
	}



	/**
	 * Refreshes the data of the graph.
	 * 
	 * @throws DataException
	 *             See superclass.
	 */
	public void prepareData() throws DataException {
		super.prepareData();

		try {
            // If the query is to be refreshed but the transformation bean
            // has not been recreated, recreate it now.
            if ((getTransformationBean() == null) && (getDataProvider().isRefreshQuery())) {
                createTransformationBean();
            }

			// The core adapter gets the current provider and report data model on every call,
			// since initialize can replace the provider.
			getCoreAdapter().setDataProvider(getDataProvider());
			getCoreAdapter().setReportDataModel(_reportDataModel);
			getCoreAdapter().prepareData();
		} catch (ReportRenderException e) {
			throw new DataException(e, e.getMessage());
		}
	}

	/**
	 * Returns the data provider for the OLAP data set.
	 * 
	 * @return The OLAP data set data provider.
	 * @throws ReportRenderException
	 *             See superclass.
	 */
	public DataProvider getDataProvider() throws ReportRenderException {
		// Lazily created and cached; the two refresh commands are registered only once, when the
		// provider is made.
		if (_dataProvider == null) {
			_dataProvider = new OlapGraphDataProviderProxy((Graph)getViewElement(), getReportDataModel());

			_dataProvider.addDataRefreshedCommand(new ActionProviderEventCommand(getReportSession().getActionProvider()));
			_dataProvider.addDataRefreshedCommand(new ClearHtmlCacheCommand(this));
		}
		return _dataProvider;
	}

	/**
	 * Overrides the base class implementation. Sets up the actions if the
	 * core adapter has no graph writer.
	 */
	public void prepareActions() {
		// With a graph writer present the core adapter handles actions itself, so set-up here
		// would duplicate them.
		if (getCoreAdapter()._graphWriter == null) {
			setupActions();
		}
	}

	/**
	 * Adds the graph action of the core adapter to the report link actions
	 * of the superclass.
	 * 
	 * @return The report link actions.
	 */
	public List prepareReportLinkActions() {
		List reportLinkActions = super.prepareReportLinkActions();
		try {				
			// Failure to build the graph action is ignored; the superclass links are still
			// returned.
			HttpAction action = ReportActionsHelper.applyGraphAction(getCoreAdapter(), false);
			if (action != null) {
				reportLinkActions.add(action);
			}
		} catch (ReportActionsHelperException e) {			
		}

		return reportLinkActions;
	}

	/**
	 * Returns the transformation bean that represents the graph.
	 * 
	 * @return The graph transformation bean.
	 */
	public BaseTransformation getTransformationBean() {
		BaseTransformation bean = getCoreAdapter().getTransformationBean();
		return bean;
	}

	/**
	 * Overrides base class implementation. In addition to the default
	 * functionality, handles custom handling for the applied filters.
	 * 
	 * @param viewElement
	 *            See base class.
	 * @throws TransformationBeanCreationException
	 *             See base class.
	 */

	public void applyStyles(ViewElement viewElement)
			throws TransformationBeanCreationException {
		StyleManager styleManager = getReportSession().getStyleManager();

		// If we are not in linked mode then compute style
		// properties for each section index of the body that is the first layout parent
		// of
		// the drill state view element. Report Links/Drill Links can be
		// specified for various drill states. These URLs must specify an index
		// for the selected drill state. This API calculates those indexes for
		// each valid section index.
		if (!isLinked()) {
			// Drill-state styles are registered only when not linked.
			styleManager.registerDrillStateStyle(viewElement);
		}

		// Apply applied filters style
		applyAppliedFiltersStyles((Graph) viewElement);
		applyOlapGraphContentStyles(viewElement);

		try {
			getCoreAdapter().applyStyles(viewElement);
		} catch (GraphException e) {
			throw new TransformationBeanCreationException(e, e.getMessage());
		}
	}

	/**
	 * Returns the chart component of the core graph adapter.
	 * 
	 * @return The chart component.
	 */
	public BaseGraph getChartComponent() {
		return getCoreAdapter().getChartComponent();
	}

	/**
	 * Returns the data of the data provider as an OLAP data set.
	 * 
	 * @return The OLAP data set of the graph.
	 */
	public OLAPDataSetInterface getGraphModelAdapter() {
		try {
			// The data is assumed to be an OLAP data set; a render failure is rethrown unchecked
			// because the signature allows no checked exception.
			return (OLAPDataSetInterface) getDataProvider().getData();
		} catch (ReportRenderException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Sets the supplemental action properties.
	 * 
	 * @param romAction
	 *            ROM action to which to set the properties.
	 * @param httpAction
	 *            HTTP action containing the properties.
	 */
	public void setGraphSupplementalActionProperties(AbstractAction romAction,
			HttpAction httpAction) {
		setSupplementalActionProperties(romAction, httpAction);
	}

	/**
	 * Overrides base class implementation.
	 * 
	 * @throws TransformationBeanCreationException
	 *             See base class.
	 */
	public void refreshStyles() throws TransformationBeanCreationException {
		// clear cached data
		super.refreshStyles();
		// Cached HTML must be dropped after styles change or stale markup would be written.
		getCoreAdapter().clearHtmlCache();
	}

	/**
	 * Invoked by report rendering to write out the graph.
	 * 
	 * @param context
	 *            Rendering context.
	 * @throws ReportRenderException
	 *             See superclass.
	 */
	public void write(RenderingContextInterface context)
			throws ReportRenderException {
		// Data must be prepared before actions, since action set-up and the core writer read the
		// prepared data.
		addToAdapterManager();
		prepareData();
		prepareActions();

		HtmlRenderingContext htmlRenderingContext = (HtmlRenderingContext) context;

		BaseTransformation transformationBean = getTransformationBean();
		if (transformationBean != null) {
			transformationBean.setRequest(htmlRenderingContext
					.getHttpServletRequest());
		}

		// Uses the field directly; it must already be set by createTransformationBean.
		_coreGraphAdapter.write(htmlRenderingContext.getWriter());
	}

	/**
	 * Returns the underlying core graph adapter.
	 * 
	 * @return The underlying core graph adapter.
	 */
	public AbstractMDGraphAdapter getCoreAdapter() {
		return _coreGraphAdapter;
	}

	/**
	 * Overrides the base class implementation.
	 * 
	 * @throws TransformationBeanCreationException
	 *             See base class.
	 */
	public void initialize() throws TransformationBeanCreationException {
		try {
			// Closing can fail; the error is ignored so the provider is still cleared and a fresh
			// one built on next use.
			getDataProvider().close();
		} catch (ReportRenderException e) {
			// ignore error
		}
		_dataProvider = null;
		super.initialize();
	}

	public abstract Object getImageMapInfo();

	/**
	 * Create a report link action for a row in the graph.
	 * 
	 * @param romAction
	 *            ROM action to which to add parameters.
	 * @param row
	 *            Row index for which to create the action.
	 * @param columnName
	 *            Column name of the row for which to create the action (not
	 *            used).
	 * @return The action image map action.
	 */
	public HttpAction createReportLink(AbstractAction romAction, int row,
			String columnName) {
		// Returns null if any step fails, or a partly configured action if parameter application
		// fails after creation.
		HttpAction action = null;
		try {
			action = ReportActionsHelper.createReportLinkAction(romAction);

			OLAPGraphActionValueResolver resolver = new OLAPGraphActionValueResolver(
					this, row);
			ReportActionsHelper.applyParameters(romAction, action,
					(DataViewElement) getViewElement(), getReportDataModel(),
					resolver, getCharacterEncoding());
		} catch (ReportActionsHelperException e) {
		} catch (MetadataException e) {
		} catch (ReportRenderException e) {
		}
		return action;
	}
}
