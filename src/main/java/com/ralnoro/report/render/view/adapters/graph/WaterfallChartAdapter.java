/*
 * Builds and keeps up the HTML waterfall chart composite for a report graph element.
 * createTransformationBean creates the composite, records its chart as _baseGraph, runs the
 * superclass setup and then applies Graph styles and link underlines. setRole must follow,
 * wrapping the table data in a WaterfallChartTableDataModel, or it routes to setInvalidChart,
 * which shows a role message when the element is not renderable.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.WaterfallChart;
import com.ralnoro.servlet.tbeans.graphics.html.WaterfallChartComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import javax.swing.table.TableModel;

/**
 * WaterfallChartAdapter is the transformation adapter, which converts core report
 * Waterfall graph models into WaterfallChart graphs tbeans.
 */

public class WaterfallChartAdapter extends Abstract2DGraphAdapter {
	/**
	 * Null until createTransformationBean runs; reCreateTransformationBean replaces it.
	 */
	private WaterfallChartComposite _composite = null;

	/**
	 * Marks that the composite must be given the freshly built wrapper on the current setRole
	 * call.
	 */
	private boolean _resetDataModel = false;
	
	/**
	 * Uses the superclass factory, or one that builds a new WaterfallChartComposite when none is
	 * set.
	 */
	protected TransformationBeanFactory getTransformationBeanFactory() {
		TransformationBeanFactory factory = super.getTransformationBeanFactory();
		if ( factory==null ) {
			return new TransformationBeanFactory() {
				public BaseTransformation createTransformationBean( ) {
					return new WaterfallChartComposite();
				}
			};
		}
		return factory;
	}
	
	protected void createTransformationBean() throws GraphException {
		RendererLogger.info("Entering createTransformationBean().", WaterfallChartAdapter.class);

		// The composite and _baseGraph are registered before createTransformationBeanSuper, and
		// the later styling reads the chart from this composite.
		_composite = (WaterfallChartComposite) getTransformationBeanFactory().createTransformationBean();
		_baseGraph = (BaseGraph) _composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);
		setTransformationBean(_composite);

		_composite.setActionProvider( getActionProvider() );

		// invoke super class
		createTransformationBeanSuper();

		// set graph model
		setWaterfallChartModel(getWaterfallChartComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getWaterfallChartComponent().getGraphModel(), isActiveLinkVisible());
		
		getWaterfallChartComponent().setContentType("image/png");

		RendererLogger.info("Exiting createTransformationBean().", WaterfallChartAdapter.class);
	}

	public void applyStyles( ViewElement viewElement ) throws GraphException {
		super.applyStyles(viewElement);
		// set graph model
		setWaterfallChartModel(getWaterfallChartComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getWaterfallChartComponent().getGraphModel(), isActiveLinkVisible());
	}

	public static void setWaterfallChartModel(WaterfallChartModel waterfallChartModel, Graph graph) {
		com.ralnoro.graphics.report.adapters.WaterfallChartAdapter.setWaterfallChartModel(waterfallChartModel, graph);
	}
	
	public static void applyLabelStyle(WaterfallChartModel waterfallChartModel, boolean isActiveLink) {
		// When active links are shown, the category, column and row axis labels and the legend
		// labels are underlined; otherwise nothing changes.
		if ( isActiveLink ) {
			applyTextUnderlineAttribute( waterfallChartModel.getCategoryAxisModel().getLabelTextStyle() );
			applyTextUnderlineAttribute( waterfallChartModel.getColumnAxisModel().getLabelTextStyle() );
			applyTextUnderlineAttribute( waterfallChartModel.getRowAxisModel().getLabelTextStyle() );
			applyTextUnderlineAttribute( waterfallChartModel.getLegendModel().getLabelTextStyle() );
		}
	}

	/**
	 * Set graph roles by invoking super class and setting role information into
	 * WaterfallChartTableDataModel.
	 */
	public void setRole() throws GraphException {
		TableModel tm = getGraphModelAdapter();

		// Resets when there is no cache, the TableModel instance differs by identity, or data
		// caching is off.
		if (getTableModelCache() == null || getTableModelCache() != tm || !isUseDataCache()) {
			setTableModelCache(tm);
			_resetDataModel = true;
		}
		WaterfallChartTableDataModel tmWaterfallChartDataModel = new WaterfallChartTableDataModel(tm);
		if ((_composite.getDataModel() == null) || _resetDataModel) {
			_composite.setDataModel(tmWaterfallChartDataModel);
			_resetDataModel = false;
		}

		// Even when the composite keeps its older wrapper, data is applied below to the freshly
		// built tmWaterfallChartDataModel.
		if (getGraphElement().isRenderable()) {
			com.ralnoro.graphics.report.adapters.WaterfallChartAdapter.setDataModel(tmWaterfallChartDataModel, 
					getWaterfallChartComponent().getGraphModel(), getGraphElement());
		} else {
			setInvalidChart(tmWaterfallChartDataModel, getGraphElement(), getWaterfallChartComponent().getGraphModel());
		}
		// Turning caching off makes the next call reset unless caching is re-enabled first.
		setUseDataCache(false);
	}

	private void setInvalidChart(WaterfallChartTableDataModel waterfallChartDataModel, Graph reportGraph,
			WaterfallChartModel waterfallChartModel) {

		// The inner model must be a GraphTemplateTableModel, or the casts below throw a
		// ClassCastException.
		TableModel tm = waterfallChartDataModel.getModel();

		getAppliedFilters().setModel(((GraphTemplateTableModel) tm).getBusinessQuery());
		getAppliedFilters().setDataItemRoleProvider(new QueryBasedDataItemRoleProvider(((GraphTemplateTableModel) tm).getBusinessQuery()));
		getAppliedFilters().setUseUnfilteredMetadata(true);

		MessageModel messageModel = getWaterfallChartComponent().getMessageModel();
		int currentRoles = getCurrentRoles(reportGraph);
		ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, currentRoles);

		// The category and response axis label styles are the ones marked when their roles are
		// missing.
		setMessageModelText(messageModel, currentRoles, waterfallChartModel.getCategoryAxisModel().getLabelTextStyle(), 
				waterfallChartModel.getResponseAxisModel().getLabelTextStyle());

		com.ralnoro.graphics.report.adapters.WaterfallChartAdapter.setDataModel(waterfallChartDataModel, 
				getWaterfallChartComponent().getGraphModel(), getGraphElement(), cdl.getChartDataElementList());
	}

	/*
	 * Retrieves the WaterfallChart chart component of the composite. @return
	 * WaterfallChart that is wrapped by WaterfallChartAdapter.
	 */
	public WaterfallChart getWaterfallChartComponent() {
		return (WaterfallChart) _composite.getComponent("GRAPH_CHART");
	}

	protected void reCreateTransformationBean() throws GraphException {
		// Rebuilding replaces _composite and the registered bean with new instances.
		createTransformationBean();
	}

	public void setTransformationBean(BaseTransformation transformationBean) {
		// Only a null bean on an existing composite detaches data: the inner table model is
		// unlinked from the wrapper, and the wrapper from the chart.
		if (transformationBean == null && _composite != null) {
			if (getWaterfallChartComponent().getDataModel() != null) {
				((WaterfallChartTableDataModel) getWaterfallChartComponent().getDataModel()).setModel(null);
			}
			getWaterfallChartComponent().setDataModel(null);
		}
		super.setTransformationBean(transformationBean);
	}
	
	public void setRulesContext( Context rulesContext ){
		if( this.getWaterfallChartComponent().getDataModel() != null ){
			// An empty, non-null rules collection becomes a null context, and nothing is set
			// without a data model.
			if( rulesContext == null || rulesContext.getRules() == null || rulesContext.getRules().size() != 0 ) 
				this.getWaterfallChartComponent().getDataModel().setRulesContext( rulesContext );
			else 
				this.getWaterfallChartComponent().getDataModel().setRulesContext( null );
		}
	}

}
