// Stand-in for the platform's graphics.report.adapters (chart library): what the chart adapters share: lengths, styles and the kind of a report graph.
package com.ralnoro.graphics.report.adapters;

import java.util.Iterator;
import java.util.List;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.ImageMapInfo;
import com.ralnoro.measures.BaseLength;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.graph.Categorization;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;

public class GraphAdapter {
	private ImageMapInfo _imageMapInfo;

	/** A length written with a unit suffix, for example "6in" or "400px" (no suffix: pixels). */
	public static class GraphLength extends BaseLength {
		public GraphLength(String length) {
			super(magnitude(length), unit(length));
		}

		private static int split(String s) {
			int i = s.length();
			while (i > 0 && !Character.isDigit(s.charAt(i - 1)) && s.charAt(i - 1) != '.') i--;
			return i;
		}

		private static double magnitude(String s) {
			s = s.trim();
			return Double.parseDouble(s.substring(0, split(s)));
		}

		private static String unit(String s) {
			s = s.trim();
			String u = s.substring(split(s));
			return u.length() == 0 ? "px" : u;
		}
	}

	/** The zones of the chart image this adapter drew, or null. */
	public ImageMapInfo getImageMapInfo() { return _imageMapInfo; }
	protected void setImageMapInfo(ImageMapInfo info) { _imageMapInfo = info; }

	/** Gives the style the report graph and scheme it is to be taken from. */
	public static void applyStyles(Graph graph, GraphStyle style, Scheme scheme) { style.setSource(graph, scheme); }

	/** Gives the style the chart and the report graph it is to be taken from. */
	public static void applyStyles(GraphModel chart, Graph graph, GraphStyle style) {
		chart.setReportGraph(graph);
		style.setSource(graph, null);
	}

	/** Gives the data model and the chart model the report graph whose data roles and settings they show. */
	public static void setDataModel(GraphDataModel dataModel, GraphModel model, Graph graph) {
		dataModel.setReportGraph(graph, null);
		model.setReportGraph(graph);
	}

	/** Gives the data model the report graph and its data elements, and the chart model both. */
	public static void setDataModel(GraphDataModel dataModel, GraphModel model, Graph graph, List dataElements) {
		dataModel.setReportGraph(graph, dataElements);
		model.setReportGraph(graph);
		model.setDataElements(dataElements);
	}

	/** Whether the graph's first chart data element has a category role that is not categorized ("None"). */
	public static boolean isRelationalDateGraph(Graph graph) {
		ChartDataList dataList = graph.getChartDataList();
		List data = dataList == null ? null : dataList.getChartDataElementList();
		if (data == null || data.isEmpty()) return false;
		ChartData cd = (ChartData) data.get(0);
		for (Iterator it = cd.getRoleList().getRoles().iterator(); it.hasNext();) {
			Role role = (Role) it.next();
			if ("CATEGORY".equals(role.getRoleType())) {
				Categorization cat = role.getCategorization();
				return cat != null && "None".equalsIgnoreCase(cat.getCategorizationType());
			}
		}
		return false;
	}
}
