// Stand-in for the platform's detail data viewer (web component library, servlet.tbeans.olaptableview.html): the controller
// of the dialog that a crosstab data cell's show-detail action opens (its "cwDlgUrl"; the link carries the action's provider
// APNAME, its CMDID and the cell's rowIndex and columnIndex). It fills the table of the action's ShowDetailDataComposite
// ("showDetailDataViewer") with the detail rows of the cell of the crosstab the action is bound to, keeps the composite in
// the session as SAS_SHOW_DETAIL_TABLE and writes it as a page, with a link to the export of those rows (the application's
// exportTableGraphData.do, which exports the session's composite); its AJAX controller URL (a path ending in PPR) writes the
// session's composite again, without the page around it. A request that names no action of a provider in the session or
// no cell of the crosstab is refused (400).
package com.ralnoro.servlet.tbeans.olaptableview.html;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

public class ShowDetailDataAction extends Action {
	/** The session attribute the composite of the last detail shown is kept under. */
	public static final String SESSION_KEY = "SAS_SHOW_DETAIL_TABLE";

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession();
		boolean partial = mapping.getPath().endsWith("PPR");
		ShowDetailDataComposite viewer;
		String title = null;
		if (partial) {
			viewer = (ShowDetailDataComposite) session.getAttribute(SESSION_KEY);
			if (viewer == null) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No detail data is shown.");
				return null;
			}
		} else {
			Object provider = request.getParameter("APNAME") == null ? null : session.getAttribute(request.getParameter("APNAME"));
			HttpAction action = provider instanceof HttpActionProvider ? action((HttpActionProvider) provider, request.getParameter("CMDID")) : null;
			Object table = action == null ? null : ((HttpActionProvider) provider).viewerOf(action);
			if (!(action != null && action.getValue("showDetailDataViewer") instanceof ShowDetailDataComposite && table instanceof OLAPTableView
					&& ((OLAPTableView) table).getModel() instanceof BusinessQueryToOLAPDataSetAdapter)) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "The request names no detail data action of a table.");
				return null;
			}
			BusinessQueryToOLAPDataSetAdapter data = (BusinessQueryToOLAPDataSetAdapter) ((OLAPTableView) table).getModel();
			AxisInterface[] axes = data.getResultSetMetadata().getAxes(0, -1);
			int columns = axes.length > 0 ? axes[0].getTupleCount() : 1, rows = axes.length > 1 ? axes[1].getTupleCount() : 1;
			int row = index(request.getParameter("rowIndex")), column = index(request.getParameter("columnIndex"));
			if (row < 0 || row >= rows || column < 0 || column >= columns) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "The table has no cell at row " + request.getParameter("rowIndex") + ", column "
						+ request.getParameter("columnIndex") + " (" + rows + " rows, " + columns + " columns).");
				return null;
			}
			viewer = (ShowDetailDataComposite) action.getValue("showDetailDataViewer");
			TableViewComposite detail = (TableViewComposite) viewer.getComponent("SHOWDETAIL_TABLEVIEW_COMPOSITE");
			detail.setModel(data.getDetailData((long) row * columns + column));
			String cell = (label(axes.length > 1 ? axes[1].getTuple(row) : null) + " " + label(axes.length > 0 ? axes[0].getTuple(column) : null)).trim();
			if (detail.getComponent("TABLEVIEW_TITLE") instanceof Label) ((Label) detail.getComponent("TABLEVIEW_TITLE")).setText(cell);
			session.setAttribute(SESSION_KEY, viewer);
			title = action.getValue("Label") != null ? String.valueOf(action.getValue("Label")) : cell;
		}
		viewer.setRequest(request);
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		if (!partial) out.print("<html><head><title>" + BaseTransformation.escape(title) + "</title></head><body>");
		viewer.write(out);
		if (!partial) out.print("<p><a href=\"" + request.getContextPath() + "/exportTableGraphData.do\">"
				+ BaseTransformation.escape(ResourceBundle.getBundle("com.ralnoro.actionprovider.Resources", request.getLocale()).getString("EXPORT_TO_EXCEL_ACTION")) + "</a></p></body></html>");
		out.flush();
		return null;
	}

	/** The provider's action of the id, or null. */
	private static HttpAction action(HttpActionProvider provider, String id) {
		for (Iterator it = provider.getActionList(false).getActions().iterator(); id != null && it.hasNext();) {
			Object a = it.next();
			if (a instanceof HttpAction && id.equals(((HttpAction) a).getId())) return (HttpAction) a;
		}
		return null;
	}

	/** The index the parameter gives, or -1. */
	private static int index(String value) {
		try {
			return value == null ? -1 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The labels of the tuple's elements, joined by blanks. */
	private static String label(TupleInterface tuple) throws OLAPException {
		StringBuilder sb = new StringBuilder();
		TupleElementInterface[] e = tuple == null ? null : tuple.getElements(0, -1);
		for (int i = 0; e != null && i < e.length; i++) sb.append(i > 0 ? " " : "").append(e[i].getLabel());
		return sb.toString();
	}
}
