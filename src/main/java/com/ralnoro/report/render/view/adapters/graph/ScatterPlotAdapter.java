/*
 * Builds and keeps up the HTML scatter plot composite for a report graph element. It turns the
 * Graph model into chart styling and the table data into a ScatterPlotTableDataModel.
 * createTransformationBean creates the composite, records its "GRAPH_CHART" component as
 * _baseGraph, runs the shared superclass setup and then copies styles from the Graph; applyStyles
 * repeats that styling later. setRole binds data and must run after createTransformationBean,
 * because it and every component lookup read _composite. When the graph element is not renderable,
 * setInvalidChart fills the chart's message model instead of normal data and highlights the labels
 * of missing roles.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.TextStyle;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.ScatterPlot;
import com.ralnoro.servlet.tbeans.graphics.html.ScatterPlotComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * ScatterPlotAdapter is the transformation adapter, which converts core report
 * Scatter Plot graph models into ScatterPlot graphs tbeans.
 */

public class ScatterPlotAdapter extends Abstract2DGraphAdapter {
	/**
	 * Created by createTransformationBean and null until then; each later call replaces it with a
	 * new composite.
	 */
	private ScatterPlotComposite _composite = null;

	/**
	 * Raised by setRole when the cached table model is stale, and lowered once the composite has
	 * been handed a fresh wrapper.
	 */
	private boolean _resetDataModel = false;
	
	/**
	 * Uses the superclass factory when one is set; otherwise it falls back to a factory that
	 * builds a new ScatterPlotComposite on every call.
	 */
	protected TransformationBeanFactory getTransformationBeanFactory() {
		TransformationBeanFactory factory = super.getTransformationBeanFactory();
		if ( factory==null ) {
			return new TransformationBeanFactory() {
				public BaseTransformation createTransformationBean( ) {
					return new ScatterPlotComposite();
				}
			};
		}
		return factory;
	}
	/**
	 * Prepare ScatterPlotAdapter by invoking the super class and adding Scatter
	 * Plot specific information to the ScatterPlotAdapter.
	 */
	protected void createTransformationBean() throws GraphException {
		RendererLogger.info("Entering createTransformationBean().", ScatterPlotAdapter.class);

		// The composite, _baseGraph and the registered transformation bean are all in place before
		// createTransformationBeanSuper runs, and the styling calls after it read the chart
		// component out of this composite.
		_composite = (ScatterPlotComposite) getTransformationBeanFactory().createTransformationBean();
		_baseGraph = (BaseGraph) _composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);
		setTransformationBean(_composite);

		_composite.setActionProvider( getActionProvider() );

		// invoke super class
		createTransformationBeanSuper();

		// set graph model
		setScatterPlotModel(getScatterPlotComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getScatterPlotComponent().getGraphModel(), isActiveLinkVisible());
		
		getScatterPlotComponent().setContentType("image/png");

		RendererLogger.info("Exiting createTransformationBean().", ScatterPlotAdapter.class);
	}

	public void applyStyles( ViewElement viewElement ) throws GraphException {
		// Superclass styling runs first, and the scatter-specific model settings and link
		// underlines are then applied on top of it.
		super.applyStyles(viewElement);
		// set graph model
		setScatterPlotModel(getScatterPlotComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getScatterPlotComponent().getGraphModel(), isActiveLinkVisible());
	}

	public static void setScatterPlotModel(ScatterPlotModel scatterPlotModel, Graph graph) {
		com.ralnoro.graphics.report.adapters.ScatterPlotAdapter.setScatterPlotModel(scatterPlotModel, graph);
	}
	
	public static void applyLabelStyle(ScatterPlotModel scatterPlotModel, boolean isActiveLink) {
		// Underlines the label text of both axes and both legends only when active links are
		// shown; otherwise the styles are left as they are.
		if ( isActiveLink ) {
			applyTextUnderlineAttribute( scatterPlotModel.getColumnAxisModel().getLabelTextStyle() );
			applyTextUnderlineAttribute( scatterPlotModel.getRowAxisModel().getLabelTextStyle() );
			applyTextUnderlineAttribute( scatterPlotModel.getColorLegendModel().getLabelTextStyle() );
			applyTextUnderlineAttribute( scatterPlotModel.getShapeLegendModel().getLabelTextStyle() );
		}
	}

	/**
	 * Set graph roles by invoking super class and setting role information into
	 * ScatterPlotTableDataModel.
	 */
	public void setRole() throws GraphException {
		TableModel tm = getGraphModelAdapter();

		// A reset happens in three cases: there is no cache, the adapter returns a different
		// TableModel instance (compared by identity, not content), or data caching is off.
		if (getTableModelCache() == null || getTableModelCache() != tm || !isUseDataCache()) {
			setTableModelCache(tm);
			_resetDataModel = true;
		}
		// A wrapper is built on every call, but the composite only receives it on a reset or when
		// it has no model yet. Otherwise the composite's existing model has roles or the error
		// state applied below.
		ScatterPlotTableDataModel tmScatterPlotDataModel = new ScatterPlotTableDataModel(tm);
		// On the non-reset path the fresh wrapper is dropped and the composite's existing wrapper
		// receives the data below.
		if ((_composite.getDataModel() == null) || _resetDataModel) {
			_composite.setDataModel(tmScatterPlotDataModel);
			_resetDataModel = false;
		} else {
			tmScatterPlotDataModel = (ScatterPlotTableDataModel) _composite.getDataModel();
		}

		if (getGraphElement().isRenderable()) {
			com.ralnoro.graphics.report.adapters.ScatterPlotAdapter.setDataModel(tmScatterPlotDataModel, getGraphElement());
		} else {
			setInvalidChart(tmScatterPlotDataModel, getGraphElement(), getScatterPlotComponent().getGraphModel());
		}
		// Caching is switched off after every call, so the next setRole takes the reset path
		// unless caching is turned back on in between.
		setUseDataCache(false);
	}

	private void setInvalidChart(ScatterPlotTableDataModel scatterPlotDataModel, Graph reportGraph,
			ScatterPlotModel scatterPlotModel) {

		// The wrapped TableModel must be a GraphTemplateTableModel; anything else fails with a
		// ClassCastException at the casts below.
		TableModel tm = scatterPlotDataModel.getModel();

		// The filters are tied to the business query and told to use unfiltered metadata.
		getAppliedFilters().setModel(((GraphTemplateTableModel) tm).getBusinessQuery());
		getAppliedFilters().setDataItemRoleProvider(new QueryBasedDataItemRoleProvider(((GraphTemplateTableModel) tm).getBusinessQuery()));
		getAppliedFilters().setUseUnfilteredMetadata(true);

		MessageModel messageModel = getScatterPlotComponent().getMessageModel();
		int currentRoles = getCurrentRoles(reportGraph);
		// A template chart data list is built from the roles currently assigned and passed to the
		// delegate in place of real chart data.
		ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, currentRoles);

		setMessageModelText(messageModel, currentRoles, scatterPlotModel.getXAxisModel().getLabelTextStyle(), 
				scatterPlotModel.getYAxisModel().getLabelTextStyle(),
				scatterPlotModel.getShapeLegendModel().getLabelTextStyle()
                );

		com.ralnoro.graphics.report.adapters.ScatterPlotAdapter.setDataModel(scatterPlotDataModel, getGraphElement(), cdl.getChartDataElementList());
	}

	/**
	 * Sets the message shown when the chart is missing required roles or its
	 * data type is not supported.
	 */
	protected void setMessageModelText(MessageModel messageModel, int hasRole, TextStyle categoryTextStyle,
			TextStyle responseTextStyle, TextStyle subgroupTextStyle) {

		// Each failing check below overwrites the title and message set before it, so the last
		// failing check decides the text, while label highlighting builds up for every missing
		// role.
		messageModel.setMessageType(2);
		Locale locale = getReportLocale();

		int dataType = getGraphDataType();

		// When getGraphDataType returns 4 or 5, only the not-supported text is set and all role
		// checks are skipped.
		if (dataType == 4 || dataType == 5) {
			messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.notsupported.title.txt", locale));
			messageModel.setMessage(new String[] { RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.notsupported.txt",
					locale) });
		} else {

			// cat
			if (!isRoleSet(hasRole, X_AXIS_RESPONSE_ROLE)) {
				messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.title.txt", locale));
				messageModel.setMessage(new String[] { RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.message.txt",
						locale) });
				applyInvalidLabelTextStyle(categoryTextStyle);

			}
			// resp
			if (!isRoleSet(hasRole, RESPONSE_ROLE)) {
				messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.title.txt", locale));
				messageModel.setMessage(new String[] { RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.message.txt",
						locale) });
				applyInvalidLabelTextStyle(responseTextStyle);
			}
			// subgroup is not required

			// size roles for bubble
			if (isBubble() && !isRoleSet(hasRole, 32)) {
				messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.title.txt", locale));
				messageModel.setMessage(new String[] { RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.message.txt",
						locale) });
			}
		}
	}

	private boolean isBubble() {
		boolean isBubble = false;
		Graph graph = getGraphElement();
		// A null graph element counts as not a bubble chart.
		if (graph != null && (graph.getChartType() == 99)) {
			isBubble = true;
		}

		return isBubble;
	}

	/*
	 * Retrieves the ScatterPlot chart component of the composite. @return
	 * ScatterPlot that is wrapped by ScatterPlotAdapter.
	 */
	public ScatterPlot getScatterPlotComponent() {
		// Looks the chart up by the same "GRAPH_CHART" key used for _baseGraph, so _composite must
		// already exist.
		return (ScatterPlot) _composite.getComponent("GRAPH_CHART");
	}

	public void setTransformationBean(BaseTransformation transformationBean) {
		// Data is detached only when the bean is cleared with null on an existing composite. The
		// wrapper first drops its inner table model, then the chart drops the wrapper, and only
		// then does the superclass record the null.
		if (transformationBean == null && _composite != null) {
			if (getScatterPlotComponent().getDataModel() != null) {
				((ScatterPlotTableDataModel) getScatterPlotComponent().getDataModel()).setModel(null);
			}
			getScatterPlotComponent().setDataModel(null);
		}
		super.setTransformationBean(transformationBean);
	}
	
	public void setRulesContext( Context rulesContext ){
		if( this.getScatterPlotComponent().getDataModel() != null ){
			// A context whose rules collection is non-null but empty is passed on as null, while a
			// null context or a null rules list is passed as given; for example, getRules().size()
			// == 0 leads to setRulesContext(null). Nothing happens while the chart has no data
			// model.
			if( rulesContext == null || rulesContext.getRules() == null || rulesContext.getRules().size() != 0 ) 
				this.getScatterPlotComponent().getDataModel().setRulesContext( rulesContext );
			else 
				this.getScatterPlotComponent().getDataModel().setRulesContext( null );
		}
	}

}
