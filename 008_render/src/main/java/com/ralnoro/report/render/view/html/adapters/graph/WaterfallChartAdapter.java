/*
 * Turns a report graph element into a waterfall chart transformation bean.
 * createTransformationBean builds the composite, points the inherited base graph at its chart
 * component, and copies the graph's styling into the chart model through the two static
 * setWaterfallChartModel overloads. setRole then walks the chart data roles to build a table data
 * model and attaches it to the composite. Every instance method except setTransformationBean
 * reaches the chart through _composite, so createTransformationBean must run first.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Walls;
import com.ralnoro.report.models.graph.Waterfall;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.WaterfallChart;
import com.ralnoro.servlet.tbeans.graphics.html.WaterfallChartComposite;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WaterfallChartAdapter extends Abstract2DGraphAdapter {

	/**
	 * Holds the chart and menubar components. It is null until createTransformationBean runs, and
	 * each call to that method, including through reCreateTransformationBean, replaces it.
	 */
	private WaterfallChartComposite _composite = null;

	/**
	 * Implementation for creating the Composite.
	 * 
	 * @throws TransformationBeanCreationException
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException {

		Logger.info("Entering createTransformationBean().", getClass().getName()); //$NON-NLS-1$
		// Create the composite
		_composite = new WaterfallChartComposite();
		// Obtain reference to the base graph
		_baseGraph = (BaseGraph) _composite.getComponent("GRAPH_CHART"); //$NON-NLS-1$
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true); //$NON-NLS-1$
		// The bean passed here is non-null, so the override's cleanup branch is skipped and the
		// new composite is registered before the superclass setup runs.
		setTransformationBean(_composite);
		_composite.setActionProvider(getReportSession().getActionProvider());
		// The superclass setup runs before the model is filled, so the graph's own values below
		// are applied after it.
		createTransformationBeanSuper();
		// Set model
		WaterfallChartAdapter.setWaterfallChartModel(this.getWaterfallChartComponent().getGraphModel(), getGraphElement());
		// Set content-type
		this.getWaterfallChartComponent().setContentType("image/png"); //$NON-NLS-1$
		Logger.info("Exiting createTransformationBean().", getClass().getName()); //$NON-NLS-1$
	}

	/**
	 * Copies graph-level settings into the chart model. dpi stays 0 unless the "style:dpiScale"
	 * extension is present; a value such as "1.5" is parsed to 1.5 and handed to the axis, legend
	 * and label-text setters. A non-numeric value makes the Double constructor throw
	 * NumberFormatException.
	 */
	public static void setWaterfallChartModel(WaterfallChartModel waterfallModel, Graph graph) {
		double dpi = 0;
		if (graph.getAttributeExtensions().containsKey("style:dpiScale") && graph.getAttributeExtensions().getProperty("style:dpiScale") != null)
			dpi = new Double(graph.getAttributeExtensions().getProperty("style:dpiScale")).doubleValue(); //$NON-NLS-1$ 
		// Anti-aliased text is turned off only for the value "false" in any case. Any other value,
		// or no value, leaves the model's default.
		if (graph.getAttributeExtensions().containsKey("style:antiAlias") && graph.getAttributeExtensions().getProperty("style:antiAlias") != null && graph.getAttributeExtensions().getProperty("style:antiAlias").equalsIgnoreCase("false")) {
			waterfallModel.setAntialiasedText(false);
		}
		// The palette type is set before the shared AbstractGraphAdapter.setGraphModel call, which
		// then runs its common graph setup on the same model.
		waterfallModel.setColorPaletteType(11802);
		AbstractGraphAdapter.setGraphModel(waterfallModel, graph);
		// The dimension code is 10100 for a 2D view and 10101 otherwise.
		if (graph.isView2D()) {
			waterfallModel.setDimension(10100);
		} else {
			waterfallModel.setDimension(10101);
		}
		// Set the view axes
		ChartArea chtArea = graph.getChartAreaList().getChartArea();
		@SuppressWarnings("unchecked")
		List<ViewElement> charts = chtArea.getChartList().getCharts();
		// Only the first chart in the list is read, and only when it is a Waterfall; its bar,
		// label, trendline and fill settings come from the overload below.
		if (!charts.isEmpty()) {
			ViewElement child0 = charts.iterator().next();
			if ((Object) child0 instanceof Waterfall) {
				WaterfallChartAdapter.setWaterfallChartModel(waterfallModel, (Waterfall) (Object) child0, dpi);
			}
		}
		if (chtArea.getChartBorderLine() != null) {
			AbstractGraphAdapter.setLineStyle(waterfallModel.getFrameLineStyle(), chtArea.getChartBorderLine());
		}
		Walls walls = chtArea.getWalls();
		if (walls != null) {
			AbstractGraphAdapter.setAxisWallModel(waterfallModel.getAxisWallModel(), walls);
		}
		// An axis with no role, or with role "Response", configures the response axis. A
		// "Category" axis configures the category, row and column axis models. Any other axis that
		// is hidden, or whose line is hidden, hides the response-axis baseline. For example, a
		// category axis with visible=false turns that baseline off.
		if (chtArea.getAxes() != null) {
			// Loop through all the axes
			for (Axis axis: (List<Axis>) (List) chtArea.getAxes().getAxes()) {
				if (axis.getRole() == null || axis.getRole().equalsIgnoreCase("Response")) { //$NON-NLS-1$
					AbstractGraphAdapter.setAxisModel(waterfallModel.getResponseAxisModel(), axis, dpi);
				} else {
					if (axis.getRole().equalsIgnoreCase("Category")) { //$NON-NLS-1$
						AbstractGraphAdapter.setAxisModel(waterfallModel.getCategoryAxisModel(), axis, dpi);
						AbstractGraphAdapter.setGraphMatrixAxisModel(waterfallModel.getRowAxisModel(), axis, dpi);
						AbstractGraphAdapter.setGraphMatrixAxisModel(waterfallModel.getColumnAxisModel(), axis, dpi);
					}
					if (!axis.isVisible() || (axis.getLine() != null && !axis.getLine().getLineVisible())) {
						waterfallModel.getResponseAxisBaselineModel().setVisible(false);
					}
				}
			}
		}
		// Every legend writes into the same single legend model, in list order.
		if (graph.getLegends() != null) {
			@SuppressWarnings("unchecked")
			Iterator<Legend> legends = graph.getLegends().getLegends().iterator();
			LegendModel legendModel = waterfallModel.getLegendModel();
			while (legends.hasNext()) {
				AbstractGraphAdapter.setLegendModel(legendModel, legends.next(), dpi);
			}
		}
	}

	/**
	 * Places the roles defined in the graph element into the data model of the graph bean.
	 * 
	 * @throws TransformationBeanCreationException
	 */
	public void setRole() throws TransformationBeanCreationException {
		// Wraps the inherited tableModel and fills its variables from the roles. Status becomes 2
		// when no category role exists, and the method then returns without attaching the model.
		// Otherwise status becomes 0.
		WaterfallChartTableDataModel model = new WaterfallChartTableDataModel(tableModel);
		Role orderVar = null;
		boolean sortByRScat = false;
		boolean missingPolicy = false;
		boolean sortByOrder = false;
		AnalysisVariable sortby = null;
		AnalysisVariable respvar = null;
		ChartArea chtArea = getGraphElement().getChartAreaList().getChartArea();

		Vector<String> layout = new Vector<String>();
		// Go through the response axes and put their positions into a list
		if (chtArea.getAxes() != null) {
			for (Axis axis: (List<Axis>) (List) chtArea.getAxes().getAxes()) {
				if (axis.getRole() == null || axis.getRole().equalsIgnoreCase("Response")) { //$NON-NLS-1$
					if (layout == null) {
						layout = new Vector<String>();
					}
					layout.add(axis.getPosition());
				}
			}
		}
		// Waterfall chart only styleby parameter
		String wfStyle = null;
		@SuppressWarnings("unchecked")
		List<ViewElement> charts = chtArea.getChartList().getCharts();
		if (!charts.isEmpty()) {
			ViewElement child0 = charts.iterator().next();
			if ((Object) child0 instanceof Waterfall) {
				wfStyle = ((Waterfall) (Object) child0).getStyleBy();
			}
		}
		// Row and column roles are honoured only in the first ChartData element. Category,
		// response, group and frequency roles are read from every element.
		boolean firstpass = true;
		AnalysisVariable catSortStatVar = null;
		for (Object chartElementObj: getGraphElement().getChartDataList().getChartDataElementList()) {
			ChartData chartelement = (ChartData) chartElementObj;
			for (Role role: (List<Role>) (List) chartelement.getRoleList().getRoles()) {
				if (role.getSortOrder() != null) {
					if (role.getSortOrder().toLowerCase().startsWith("ascending") || role.getSortOrder().toLowerCase().startsWith("descending")) { //$NON-NLS-1$ //$NON-NLS-2$
						sortByOrder = true;
					}
				}
				if (role.getRoleType().equalsIgnoreCase("category")) { //$NON-NLS-1$
					if (role.getMissingEnabled()) {
						missingPolicy = true;
					}
					// Any category role with missing values enabled turns on the missing policy. A
					// category role with a statistic sort order always replaces the category
					// variable; otherwise only the first category role found is kept.
					if (role.getSortOrder() != null && (role.getSortOrder().equalsIgnoreCase("AscendingStatistic") || role.getSortOrder().equalsIgnoreCase("DescendingStatistic"))) { //$NON-NLS-1$ //$NON-NLS-2$
						sortByRScat = true;
						model.setCategoryVariable(newClassificationVariable(role));
					} else if (model.getCategoryVariable() == null) {
						model.setCategoryVariable(newClassificationVariable(role));
					}
				} else if (role.getRoleType().equalsIgnoreCase("response")) { //$NON-NLS-1$
					// Response roles are merged into the current response variable. respvar tracks
					// the newest one: with two response roles the result is a list of two, and
					// respvar is the second.
					model.setResponseVariable(newAnalysisVariable(model.getResponseVariable(), role));
					if (model.getResponseVariable() instanceof AnalysisVariableList) {
						AnalysisVariableList al = (AnalysisVariableList)model.getResponseVariable();
						AnalysisVariable[] array = al.asArray();
						if (array.length > 0) {
							respvar = array[array.length - 1];
						}
					} else {
						respvar = model.getResponseVariable();
					}
				} else if (role.getRoleType().equalsIgnoreCase("group")) { //$NON-NLS-1$
					// A group role goes to the column variable unless the orientation is
					// "Horizontal"; a null orientation also counts as vertical.
					if (chtArea.getOrientation() != null && chtArea.getOrientation().equalsIgnoreCase("Horizontal")) { //$NON-NLS-1$
						// In horizontal orientation the group role goes to the row variable and
						// is merged with the current row variable.
						model.setRowVariable(newClassificationVariable(model.getRowVariable(), role));
					} else {
						model.setColumnVariable(newClassificationVariable(model.getColumnVariable(), role));
					}
				} else if (role.getRoleType().equalsIgnoreCase("row") && firstpass) { //$NON-NLS-1$
					model.setRowVariable(newClassificationVariable(model.getRowVariable(), role));
				} else if (role.getRoleType().equalsIgnoreCase("column") && firstpass) { //$NON-NLS-1$
					model.setColumnVariable(newClassificationVariable(model.getColumnVariable(), role));
				} else if (role.getRoleType().equalsIgnoreCase("frequency")) { //$NON-NLS-1$
					// When several frequency roles appear, the last one is kept.
					orderVar = role;
				}
			}

			// If RS Scat then set the CategorySortVariable and reset the
			// sortByRScat var
			if (sortByRScat) {
				catSortStatVar = respvar;
				sortByRScat = false;
			}
			firstpass = false;
		}
		// Stop here if there is no defined Category Variable
		if (model.getCategoryVariable() == null) {
			setStatus(2);
			return;
		}
		// If everything is good then give the Role to the model
		setStatus(0);
		// Styling by "RESPONSE" uses the newest response variable and hides the chart legend. It
		// applies only when a response role was found.
		if (wfStyle != null && wfStyle.equalsIgnoreCase("RESPONSE") && respvar != null) { //$NON-NLS-1$
			model.setStyleByVariable(respvar);
			this.getWaterfallChartComponent().getGraphModel().getLegendModel().setVisible(false);
		}
		// Include missing category values
		if (missingPolicy) {
			// The missing-policy code 10201 is set only when some category role enabled missing
			// values.
			this.getWaterfallChartComponent().getGraphModel().setMissingPolicy(10201);
		}
		// Fall back to the frequency role as response
		if (orderVar != null && model.getResponseVariable() == null) {
			model.setResponseVariable(newAnalysisVariable(model.getResponseVariable(), orderVar));
		}
		if (catSortStatVar != null) {
			model.setCategorySortVariable(catSortStatVar);
		}
		// The model is attached only on this success path; the early return above leaves the
		// composite's data model unchanged.
		_composite.setDataModel(model);
	}

	/**
	 * Casts the "GRAPH_CHART" component. This throws NullPointerException while _composite is
	 * still null.
	 */
	public WaterfallChart getWaterfallChartComponent() {
		return (WaterfallChart) _composite.getComponent("GRAPH_CHART"); //$NON-NLS-1$
	}

	/**
	 * Builds a fresh composite and replaces _composite. Because the new bean is non-null, the old
	 * composite's data model is not detached here.
	 */
	@Override
	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		createTransformationBean();
	}

	/*
	 * When the bean is cleared, detach the table from the old data model before dropping it.
	 */
	public void setTransformationBean(BaseTransformation bean) {
		// The cast assumes the data model is the WaterfallChartTableDataModel that setRole
		// installs. _composite itself stays assigned after the cleanup, so
		// getWaterfallChartComponent still works afterwards.
		if (bean == null) {
			if (_composite != null) {
				if (this.getWaterfallChartComponent().getDataModel() != null) {
					((WaterfallChartTableDataModel) (Object) this.getWaterfallChartComponent().getDataModel()).setModel(null);
				}
				this.getWaterfallChartComponent().setDataModel(null);
			}
		}
		super.setTransformationBean(bean);
	}

	/**
	 * Copies Waterfall-specific settings, and calls each setter only when its source value is set.
	 * Unrecognised strings, such as a bar shape other than "Block" or "Cylinder", leave the model
	 * unchanged. The boolean flags can only switch features off, never on.
	 */
	public static void setWaterfallChartModel(WaterfallChartModel model, Waterfall wf, double dpi) {
    	if (wf.getBarShape() != null) {
    		if (wf.getBarShape().equalsIgnoreCase("Block"))
    			model.setBarShape(10300);
    		else if (wf.getBarShape().equalsIgnoreCase("Cylinder"))
    			model.setBarShape(10301);
    	}
    	
    	if (wf.getBarSpace() != null)
    		model.setBarWidthSpace(new GraphLength(wf.getBarSpace()));
    	
    	if (wf.getBarWidth() != null) 
    		model.setBarWidth(new GraphLength(wf.getBarWidth()));
    	
    	if (!wf.getIncludeZeroHeightBars())
    		model.setZeroHeightBarsVisible(false);
    	
		String pos = null;
		
		if (wf.getLabelPosition() != null)
			pos = wf.getLabelPosition();

		// The label content is chosen from the statistic only when the position is unset, "Top",
		// "Right" or "Outside". For example, statistic "Mean" with no position gives 10615.
		// Without a statistic, visible label text gives the same 10603 code as "None" or
		// "Default".
		if (wf.getLabelStatistic() != null) {
    		String stat = wf.getLabelStatistic();
			if (pos == null || pos.equalsIgnoreCase("Top") || pos.equalsIgnoreCase("Right") || pos.equalsIgnoreCase("Outside")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (stat.equalsIgnoreCase("None") || stat.equalsIgnoreCase("Default")) { //$NON-NLS-1$ //$NON-NLS-2$
					model.setOutsideBarLabelContent(10603);
				} else if (stat.equalsIgnoreCase("Sum")) { //$NON-NLS-1$
					model.setOutsideBarLabelContent(10614);
				} else if (stat.equalsIgnoreCase("Mean")) { //$NON-NLS-1$
					model.setOutsideBarLabelContent(10615);
				} else if (stat.equalsIgnoreCase("Percentage")) { //$NON-NLS-1$
					model.setOutsideBarLabelContent(10608);
				}

			} else if (pos.equalsIgnoreCase("Bottom") || pos.equalsIgnoreCase("Left")) { //$NON-NLS-1$ //$NON-NLS-2$
			} else if (pos.equalsIgnoreCase("Inside")) { //$NON-NLS-1$ 
			}
    	} else if (wf.getLabels() != null && wf.getLabels().getTextVisible()) {
    		model.setOutsideBarLabelContent(10603);
    	}
    	
    	// Trendline names map to codes: "None" to 11900, "Value" to 11901, "Base" to 11902.
    	if (wf.getTrendlineType() != null) {
    		if (wf.getTrendlineType().equalsIgnoreCase("None")) 
    			model.setTrendlineType(11900); 
    		else if (wf.getTrendlineType().equalsIgnoreCase("Base"))
    			model.setTrendlineType(11902);
    		else if (wf.getTrendlineType().equalsIgnoreCase("Value"))
    			model.setTrendlineType(11901);
    	}
    	
    	if (!wf.isShowFinalBar()) 
    		model.setFinalBarEnabled(false);
    	
    	// NaN marks an unset initial value, so the model keeps its own initial bar height in that
    	// case.
    	if (!Double.isNaN(wf.getInitialBarValue())) 
    		model.setInitialBarHeight(wf.getInitialBarValue());
    	
    	// All three fill styles, for the background, initial bar and final bar, are applied with
    	// the same third argument, 0, while the label text uses the caller's dpi.
    	if (wf.getFill() != null) 
    		AbstractGraphAdapter.setFillStyle(model.getBackgroundFillStyle(), wf.getFill(), 0);
    	
    	if (wf.getLabels() != null) 
    		AbstractGraphAdapter.setAdvancedTextStyle(model.getOutsideBarLabelTextStyle(), wf.getLabels(), dpi);
    	
    	if (wf.getOutline() != null)
    		AbstractGraphAdapter.setLineStyle(model.getDataElementStyles().getOutlineLineStyle(), wf.getOutline());
    	
    	if (wf.getInitialBarFill() != null) 
    		AbstractGraphAdapter.setFillStyle(model.getInitialBarFillStyle(), wf.getInitialBarFill(), 0);
    	
    	if (wf.getFinalBarFill() != null) 
    		AbstractGraphAdapter.setFillStyle(model.getFinalBarFillStyle(), wf.getFinalBarFill(), 0);

    	// The initial and final bars take their IDs from the label strings.
    	if (wf.getInitialBarLabel() != null)
    		model.setInitialBarID(wf.getInitialBarLabel().getString());

    	if (wf.getFinalBarLabel() != null)
    		model.setFinalBarID(wf.getFinalBarLabel().getString());
    }
	
	/**
	 * Passes the context to the chart's data model. When no model has been attached yet, the
	 * context is dropped.
	 */
	public void setRulesContext(Context ctx) {
		if (this.getWaterfallChartComponent().getDataModel() != null) {
			this.getWaterfallChartComponent().getDataModel().setRulesContext(ctx);
		}
	}
}
