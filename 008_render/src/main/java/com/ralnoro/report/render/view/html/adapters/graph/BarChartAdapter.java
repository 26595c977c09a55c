/*
 * Turns a report Graph element that holds a bar chart into an HTML bar chart composite and fills
 * in its chart and data models. createTransformationBean builds the composite, takes its
 * "GRAPH_CHART" component, runs the superclass setup, then copies the graph settings into the
 * chart's BarChartModel through the two static setBarChartModel overloads. The graph-level
 * overload handles scale, anti-aliasing, dimension, axes, walls and legends, and passes the first
 * chart, when it is a Bar, to the bar-level overload. setRole separately maps each chart-data role
 * onto a BarChartTableDataModel and installs it on the composite. The _composite field is shared
 * by every instance method, so createTransformationBean has to run before getBarChartComponent,
 * setRole or setRulesContext.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.barchart.BarChartModel;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Walls;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.BarChart;
import com.ralnoro.servlet.tbeans.graphics.html.BarChartComposite;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The BarChartAdapter transforms the graph element into a BarChartTableDataModel.
 * It gets the contents of the graph element and sets it on the
 * BarChartTableDataModel.
 */
public class BarChartAdapter extends Abstract2DGraphAdapter{

	/**
	 * Holds the named chart and menu bar components; stays null until createTransformationBean
	 * runs, and is replaced on each recreation.
	 */
	private BarChartComposite _composite = null;
	/**
	 * Gets the barChart component. This is needed when setting the Roles
	 * 
	 * @return com.ralnoro.servlet.tbeans.graphics.html.BarChart
	 */
	public BarChart getBarChartComponent()
	{
		// Casts the composite's "GRAPH_CHART" component to BarChart, so it dereferences _composite
		// and needs createTransformationBean to have run first.
		return (BarChart) _composite.getComponent("GRAPH_CHART");
	}

	protected void createTransformationBean() throws TransformationBeanCreationException {
		Logger.info("Entering createTransformationBean().", this.getClass().getName());
		_composite = (BarChartComposite) new BarChartComposite();
		// The inherited _baseGraph points at the same chart component that getBarChartComponent
		// later returns.
		_baseGraph = (BaseGraph) _composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);
		// A non-null bean skips the cleanup branch of the overridden setTransformationBean and
		// goes straight to the superclass, so the composite is registered before the superclass
		// setup below runs.
		setTransformationBean( _composite);
		_composite.setActionProvider(getReportSession().getActionProvider());
		createTransformationBeanSuper();
		// The chart model is filled only after the superclass setup, so the graph settings written
		// here are applied last.
		setBarChartModel(getBarChartComponent().getGraphModel(), getGraphElement());
		getBarChartComponent().setContentType("image/png");
		Logger.info("Exiting createTransformationBean().", this.getClass().getName());
	}

	/**
	 * Sets the BarChartModel from the given graph element.
	 * 
	 * @param model
	 *            the model to populate
	 * @param propStore
	 *            the graph model containing the graph settings
	 */
	public static void setBarChartModel(BarChartModel model, Graph propStore) {
		// Stays 0 when the "style:dpiScale" extension is absent, and is passed unchanged to the
		// axis, legend and bar label text helpers.
		double dpiScale = 0;
		if(propStore.getAttributeExtensions().containsKey("style:dpiScale") && propStore.getAttributeExtensions().getProperty("style:dpiScale")!=null)
		{
			// new Double(String) parses the text, so a non-numeric value throws
			// NumberFormatException out of this method.
			dpiScale = (new Double(propStore.getAttributeExtensions().getProperty("style:dpiScale"))).doubleValue();
		}
		// Anti-aliased text is switched off only for an explicit "false" in any letter case; any
		// other value leaves the model's default.
		if(propStore.getAttributeExtensions().containsKey("style:antiAlias") && propStore.getAttributeExtensions().getProperty("style:antiAlias") !=null
				&& propStore.getAttributeExtensions().getProperty("style:antiAlias").equalsIgnoreCase("false"))
		{
			model.setAntialiasedText(false);
		}
		// Common graph settings go first, so the bar-specific values set below overwrite any
		// shared properties.
		AbstractGraphAdapter.setGraphModel(model, propStore);

		// The view flag picks one of two dimension codes.
		if (propStore.isView2D()) {
			model.setDimension(10100);
		} else {
			model.setDimension(10101);
		}

		ChartArea chartArea = (ChartArea) propStore.getChartAreaList()
				.getChartArea();
		List charts = chartArea.getChartList().getCharts();

		// Only the first chart in the list is looked at, and orientation is applied only when that
		// chart is a Bar: "Horizontal" gives 0, any other non-null value gives 1, and null leaves
		// the default.
		if (!charts.isEmpty()) {
			ViewElement chart = (ViewElement) charts.get(0);

			if ((Object) chart instanceof Bar) {
				setBarChartModel(model, (Bar) (Object) chart,dpiScale);
				if (chartArea.getOrientation() != null) {
					if (chartArea.getOrientation().equalsIgnoreCase(
							"Horizontal")) {
						model.setOrientation(0);
					} else {
						model.setOrientation(1);
					}
				}
			}

		}

		// The chart border line is written into the model's frame line style.
		if (chartArea.getChartBorderLine() != null) {
			AbstractGraphAdapter.setLineStyle(model
					.getFrameLineStyle(), chartArea.getChartBorderLine());

		}
		Walls walls = chartArea.getWalls();
		if (walls != null) {
			setAxisWallModel(model.getAxisWallModel(), walls);
		}

		
		if (chartArea.getAxes() != null) {
			for (Iterator it = chartArea.getAxes().getAxes().iterator(); it
					.hasNext();) {
				Axis a = (Axis) it.next();

				//If the role is null assume it to be response.
				if (a.getRole() != null && !a.getRole().equalsIgnoreCase("Response")) {
					if (a.getRole().equalsIgnoreCase("Category")) {
						AbstractGraphAdapter.setAxisModel(model
								.getCategoryAxisModel(), a, dpiScale);

							AbstractGraphAdapter.setGraphMatrixAxisModel(model
									.getRowAxisModel(), a, dpiScale);
							AbstractGraphAdapter.setGraphMatrixAxisModel(model
									.getColumnAxisModel(), a, dpiScale);
					}

					// Reads as !visible || (line present && line hidden). It applies to every
					// non-response axis, not only category axes, and hides the response axis
					// baseline.
					if (!a.isVisible() || a.getLine() != null && !a.getLine().getLineVisible()) {
						model.getResponseAxisBaselineModel().setVisible(false);
					}
				} else {
					if ("Right".equalsIgnoreCase(a.getPosition())) {
						AbstractGraphAdapter.setAxisModel(
								 model.getResponse2AxisModel(), a, dpiScale);
					} else {
						AbstractGraphAdapter.setAxisModel(
								 model.getResponseAxisModel(), a, dpiScale);
					}
				}
			}
		}
		

		// Every legend is applied, in list order, to the one legend model.
		if (propStore.getLegends() != null) {
			Iterator itLegend = propStore.getLegends().getLegends().iterator();
			LegendModel legendModel = model.getLegendModel();
			while (itLegend.hasNext()) {
				AbstractGraphAdapter.setLegendModel(legendModel,
						(Legend) itLegend.next(), dpiScale);
			}
		}
		
	}
	/**
	 * Rebuilds the chart's data model from the roles of every ChartData element over tableModel,
	 * then sets status 2 and stops when no category role exists, or installs the model.
	 */
	public void setRole() throws TransformationBeanCreationException {
		BarChartTableDataModel dataModel = new BarChartTableDataModel(tableModel);
		Role frequencyRole = null;
		boolean sorted = false;
		boolean missing = false;
		boolean useStat = false;
		AnalysisVariable responseAxisVar = null;
		AnalysisVariable originalSortVariable = null;

		//
		// Get the sort order and the missing values information.
		//
		ChartArea ca = ((Graph) getGraphElement()).getChartAreaList().getChartArea();

		//Here we build the response/response2 axis role information
		HashMap positionmap = new HashMap();
		// positionmap maps each axis name to its position; rolemap maps each bar's chart-data name
		// to the position of that bar's response axis, defaulting to "Left".
		HashMap rolemap = new HashMap();

		List axes = ca.getAxes() != null ? ca.getAxes().getAxes() : Collections.EMPTY_LIST;
		Axis rightAxis = null;
		for(int i =0; i < axes.size(); i++) {
			Axis axis = (Axis)axes.get(i);
			positionmap.put(axis.getName(), axis.getPosition());

			if(rightAxis == null && (axis.getRole() == null || axis.getRole().equalsIgnoreCase("Response"))) {
				rightAxis = axis;
			}
		}
		
		List charts = ca.getChartList().getCharts();

		for (int i = 0; i < charts.size(); i++) {
			if(charts.get(i) instanceof Bar) {
				Bar b = (Bar)charts.get(i);
				String aRole = "Left";
				if(positionmap.get(b.getResponseAxis()) != null) {
					aRole = (String)positionmap.get(b.getResponseAxis());
				}
				// Keyed by b.getChartData() and read back with cd.getName(). For chart data that
				// no Bar names, aRole is null, and "Right".equalsIgnoreCase(null) is false, so its
				// responses go to the primary response variable.
				rolemap.put(b.getChartData(), aRole);
			}
		}
		
		// Row and column roles are taken only from the first ChartData element; later elements
		// skip them.
		boolean first = true;
		for (Iterator chartDataIter = ((Graph) getGraphElement())
				.getChartDataList().getChartDataElementList().iterator(); chartDataIter
				.hasNext();) {
			ChartData cd = (ChartData) chartDataIter.next();
			String aRole = (String)rolemap.get(cd.getName());
			for (Iterator roleIter = cd.getRoleList().getRoles().iterator(); roleIter
					.hasNext();) {
				Role role = (Role) roleIter.next();

				// Any role whose sort order starts with ascending or descending counts as sorted,
				// in any letter case, so "AscendingStatistic" counts too.
				if (role.getSortOrder() != null
						&& (role.getSortOrder().toLowerCase().startsWith("ascending") || role
								.getSortOrder().toLowerCase().startsWith(
										"descending"))) {
					sorted = true;
				}

				if (role.getRoleType().equalsIgnoreCase("category")) {
					if (role.getMissingEnabled()) {
						missing = true;
					}

					// A statistic sort order makes this role the category variable even when one
					// is already set; otherwise only the first category role is kept. Example:
					// category A "Ascending" then B "DescendingStatistic" leaves B as the category
					// and sets useStat.
					if (role.getSortOrder() != null
							&& (role.getSortOrder().equalsIgnoreCase(
									"AscendingStatistic") || role
									.getSortOrder().equalsIgnoreCase(
											"DescendingStatistic"))) {
						useStat = true;
						dataModel.setCategoryVariable(newClassificationVariable(role));
					} else if (dataModel.getCategoryVariable() == null) {
						dataModel.setCategoryVariable(newClassificationVariable(role));
					}

				} else if (role.getRoleType().equalsIgnoreCase("response")) {
					//
					// if role is responseAxis=Right, then response2Variable
					//
					if("Right".equalsIgnoreCase(aRole)) {
						// The current variable is passed along with the role. Afterwards
						// responseAxisVar records the last element when the result is an
						// AnalysisVariableList, or the single variable otherwise, as the candidate
						// statistic sort variable.
						dataModel.setResponse2Variable(newAnalysisVariable(dataModel.getResponse2Variable(), role));
						if (dataModel.getResponse2Variable() instanceof AnalysisVariableList) {
							AnalysisVariableList vl = (AnalysisVariableList)dataModel.getResponse2Variable();
							AnalysisVariable[] va = vl.asArray();
							if (va.length > 0) {
								responseAxisVar = va[va.length-1];
							}
						} else {
							responseAxisVar = dataModel.getResponse2Variable(); 
						}
						
					} else {
						dataModel.setResponseVariable(newAnalysisVariable(dataModel.getResponseVariable(), role));
							if (dataModel.getResponseVariable() instanceof AnalysisVariableList) {
								AnalysisVariableList vl = (AnalysisVariableList)dataModel.getResponseVariable();
								AnalysisVariable[] va = vl.asArray();
								if (va.length > 0) {
									responseAxisVar = va[va.length-1];
								}
							} else {
								responseAxisVar = dataModel.getResponseVariable(); 
							}
					}
				} else if (role.getRoleType().equalsIgnoreCase("group")) {
					// For a horizontal chart area, group roles feed the row variable; for any
					// other or null orientation they feed the column variable.
					if(((Graph) getGraphElement()).getChartAreaList().getChartArea().getOrientation() != null && ((Graph) getGraphElement()).getChartAreaList().getChartArea().getOrientation().equalsIgnoreCase("Horizontal")) {
						dataModel.setRowVariable(newClassificationVariable(dataModel.getRowVariable(), role));
					} else {
						dataModel.setColumnVariable(newClassificationVariable(dataModel.getColumnVariable(), role));
					}

				} else if (role.getRoleType().equalsIgnoreCase("subgroup")) {
					// Only the first subgroup role is used, and only that role can set the missing
					// flag.
					if (dataModel.getSubgroupVariable() == null) {
						dataModel.setSubgroupVariable(newClassificationVariable(role));
						if (role.getMissingEnabled()) {
							missing = true;
						}
					}

				} else if (role.getRoleType().equalsIgnoreCase("row")
						&& first) {
					dataModel.setRowVariable(newClassificationVariable(dataModel.getRowVariable(), role));

				} else if (role.getRoleType().equalsIgnoreCase("column")
						&& first) {
					dataModel.setColumnVariable(newClassificationVariable(dataModel.getColumnVariable(), role));

				} else if (role.getRoleType().equalsIgnoreCase("frequency")) {
					frequencyRole = role;
				}
			}

			// Checked once per ChartData after all its roles. Whatever response variable was
			// recorded last, even one from an earlier element, becomes the category sort variable.
			// Resetting useStat makes each element's statistic sort count on its own.
			if (useStat) {
				originalSortVariable = responseAxisVar;
				useStat = false;
			}

			first = false;
		}

		// Without a category role the data model is never installed on the composite.
		if (dataModel.getCategoryVariable() == null) {
			setStatus(2);
			return;
		} else {
			setStatus(0);
		}

		if (missing) {
			// The missing policy is set on the chart's graph model, not on the data model.
			this.getBarChartComponent().getGraphModel().setMissingPolicy(10201);
		}

		// The frequency role stands in as the response only when no primary response variable was
		// found; the last frequency role seen wins.
		if (frequencyRole != null && dataModel.getResponseVariable() == null) {
			dataModel.setResponseVariable(newAnalysisVariable(
					dataModel.getResponseVariable(), frequencyRole));
		}

		if (originalSortVariable != null) {
			dataModel.setCategorySortVariable(originalSortVariable);
		}

		//
		// Statistics are turned off for unsorted subgrouped responses unless
		// the query returns distinct values.
		//

		if (!sorted && dataModel.getResponseVariable() != null
				&& dataModel.getSubgroupVariable() != null
				&& 

				!this._businessQuery.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES)) {
			// _businessQuery is inherited; its RETURN_DISTINCT_VALUES property is read as a
			// boolean here.
			dataModel.setStatisticEnabled(false);
		}

		// Installed only after every role is processed, so the composite never holds a partly
		// built data model.
		_composite.setDataModel(dataModel);
	}

	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		// Builds a fresh composite that replaces _composite; the earlier composite is not cleared
		// here.
		createTransformationBean();
	}


	public void setTransformationBean(BaseTransformation tBean) {
		// Clearing the bean after a composite exists first detaches the table model from the
		// chart's data model and removes that data model, then lets the superclass drop the bean;
		// _composite itself stays set.
		if (tBean == null && _composite != null) {
			if (getBarChartComponent().getDataModel() != null) {
				((BarChartTableDataModel) getBarChartComponent().getDataModel())
						.setModel(null);
			}
			getBarChartComponent().setDataModel(null);
		}
		super.setTransformationBean(tBean);
	}

	/**
	 * Sets the barchart model's settings from the given bar settings.
	 * 
	 * @param model
	 *            the model to populate
	 * @param bar
	 *            the bar element containing the information to
	 *            use for populating the model
	 * @param dpiScale
	 *            the dpi scale applied to label text
	 */
	public static void setBarChartModel(BarChartModel model, Bar bar, double dpiScale) {

		// Shapes other than "Block" and "Cylinder" leave the model's default shape.
		if (bar.getBarShape() != null) {
			if (bar.getBarShape().equalsIgnoreCase("Block")) {
				model.setBarShape(10300);
			} else if (bar.getBarShape().equalsIgnoreCase("Cylinder")) {
				model.setBarShape(10301);
			}
		}

		if (bar.getBarSpace() != null) {
			model.setBarWidthSpace(new GraphLength(bar.getBarSpace()));
		}

		if (bar.getBarWidth() != null) {
			model.setBarWidth(new GraphLength(bar.getBarWidth()));
		}

		// Zero-height bars are hidden only when the flag is false; true leaves the default.
		if (!bar.getIncludeZeroHeightBars()) {
			model.setZeroHeightBarsVisible(false);
		}

		String barLabelPos = null;

		if (bar.getLabelPosition() != null) {
			barLabelPos = bar.getLabelPosition();
		}

		if (bar.getLabelStatistic() != null) {
			String barLabelStat = bar.getLabelStatistic();

			// A null, Top, Right or Outside position sets the outside label content, and Bottom,
			// Left or Inside sets the inside one. Any other position, or a statistic other than
			// None, Default, Sum, Mean or Percentage, sets nothing. None and Default share one
			// code.
			if (barLabelPos == null
					|| (barLabelPos.equalsIgnoreCase("Top")
							|| barLabelPos.equalsIgnoreCase("Right") || barLabelPos
							.equalsIgnoreCase("Outside"))) {
				if (barLabelStat.equalsIgnoreCase("None")
						|| barLabelStat.equalsIgnoreCase("Default")) { 
					model.setOutsideBarLabelContent(10603);
				} else if (barLabelStat.equalsIgnoreCase("Sum")) {
					model.setOutsideBarLabelContent(10614);
				} else if (barLabelStat.equalsIgnoreCase("Mean")) {
					model.setOutsideBarLabelContent(10615);
				} else if (barLabelStat.equalsIgnoreCase("Percentage")) {
					model.setOutsideBarLabelContent(10608);
				}

			} else if ((barLabelPos.equalsIgnoreCase("Bottom") || barLabelPos
							.equalsIgnoreCase("Left")) || barLabelPos.equalsIgnoreCase("Inside")) {
				if (barLabelStat.equalsIgnoreCase("None")
						|| barLabelStat.equalsIgnoreCase("Default")) { 
					model.setInsideBarLabelContent(10603);
				} else if (barLabelStat.equalsIgnoreCase("Sum")) {
					model.setInsideBarLabelContent(10614);
				} else if (barLabelStat.equalsIgnoreCase("Mean")) {
					model.setInsideBarLabelContent(10615);
				} else if (barLabelStat.equalsIgnoreCase("Percentage")) {
					model.setInsideBarLabelContent(10608);
				}

			}
		} else if (bar.getLabels()!= null && bar.getLabels().getTextVisible()) {
			// With no label statistic but visible label text, the outside label gets the same
			// content code as None/Default.
			model.setOutsideBarLabelContent(10603);
		}

		// "On" and "Off" pick their own policies; any other non-null value gives a third, and null
		// leaves the default.
		if (bar.getStack() != null) {
			if (bar.getStack().equalsIgnoreCase("On")) {
				model.setStackBarPolicy(10201);
			} else if (bar.getStack().equalsIgnoreCase("Off")) {
				model.setStackBarPolicy(10202);
			} else {
				model.setStackBarPolicy(10200);
			}
		}

		// 0.0 is treated as unset, so a threshold of exactly zero is not applied.
		if (bar.getThresholdValue() != 0.0) {
			model.setResponseAxisUpperThreshold(bar.getThresholdValue());
		}

		if (!bar.getUniform()) {
			// The uniform policy changes only when uniform is false.
			model.setUniformPolicy(10202);
		}

		if (bar.getErrorBarFill() != null) {
			AbstractGraphAdapter.setFillStyle(model.getDataElementStyles().getErrorFillStyles(), 
					bar.getErrorBarFill(),0);
		}

		if (bar.getFill() != null) {
			AbstractGraphAdapter.setFillStyle(model.getBackgroundFillStyle(), 
					bar.getFill(),0);
		}

		if (bar.getLabels() != null) {
			// The same label text style is given to both inside and outside bar labels.
			AbstractGraphAdapter.setAdvancedTextStyle(model.getInsideBarLabelTextStyle(), bar.getLabels(), dpiScale);
			AbstractGraphAdapter.setAdvancedTextStyle(model.getOutsideBarLabelTextStyle(), bar.getLabels(), dpiScale);
		}

		if (bar.getOutline() != null) {
			AbstractGraphAdapter.setLineStyle(model.getDataElementStyles().getOutlineLineStyle(), 
					bar.getOutline());
		}

		if (bar.getThresholdFill() != null) {
			// One threshold fill is applied to both the upper and lower threshold styles.
			AbstractGraphAdapter.setFillStyle(model.getDataElementStyles().getUpperThresholdFillStyle(), 
					bar.getThresholdFill(),0);
			AbstractGraphAdapter.setFillStyle(model.getDataElementStyles().getLowerThresholdFillStyle(), 
					bar.getThresholdFill(),0);
		}
	}
	
	/**
	 * Forwards the context only when the chart already has a data model, such as the one setRole
	 * installs.
	 */
	public void setRulesContext(Context context) {
		if (getBarChartComponent().getDataModel() != null) {
			getBarChartComponent().getDataModel().setRulesContext(context);
		}
	}
}
