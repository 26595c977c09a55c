/*
 * Builds the search-results table for a value chooser dialog. The constructor stores the image
 * directory, id, table type and controller URL, then setupUI creates an HttpActionProvider and a
 * ValueChooserTableView over one ValueChooserModel shared with the composite, and wires the row
 * navigation bar, its message template and the styles. On each write the registered JavaScript
 * includes are emitted first. Then setupScrollMethod points the navigation actions at a script
 * function, if one was set, before the superclass renders. The search form is created lazily on
 * first request.
 */
package com.ralnoro.apps.citation.view.tbeans.html.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.model.ValueChooserModel;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarRowScrollingElement;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.SimpleTemplate;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

/**
 * 
 * This class displays the search tab of the value chooser dialog.
 * 
 */
public class SearchResultsTableViewComposite extends TableViewComposite {

	/**
	 * Filled lazily by getFormObject when nothing was set.
	 */
	private Form _formObject = null;

	/**
	 * While this is empty or whitespace, setupScrollMethod leaves the navigation actions and bar
	 * visibility untouched.
	 */
	private String _scrollMethod = "";

	private int _tableType;

	private String _controllerURL = "";

	private String _imageDir;

	static {
		// Registers the script file against this class so the writeIncludes call in write can emit
		// it.
		JavaScriptIncludeHandler.addMapping(SearchResultsTableViewComposite.class, "citation_valueChooserTable.js"); //$NON-NLS-1$
	}

	public SearchResultsTableViewComposite(String imageDir, String id, int tableType, String controllerURL) {
		_imageDir = imageDir;

		setId(id);
		_tableType = tableType;

		_controllerURL = controllerURL;
		// Runs last because setupUI reads _imageDir, _controllerURL, _tableType and getId, which
		// are all assigned above.
		setupUI();

	}

	private L10N getResourceBundle() {
		Locale locale = this.getLocale();
		// Uses the thread's bundle when this component has no locale of its own.
		return (locale == null) ? L10N.getThreadL10N() : L10N.getL10N(locale);
	}

	private void setupUI() {
		L10N resourceBundle = getResourceBundle();
		HttpActionProvider ap = null;
		Locale locale = this.getLocale();
		ap = new HttpActionProvider();
		ap.setLocale(locale);
		ap.setImageLocation(_imageDir);
		ap.setControllerURL(_controllerURL);

		// Adds the external request parameter dialogCommand=applyDialog to this provider, which
		// both the composite and the table view use.
		ap.addExternalRequestParameter(null, "dialogCommand", "applyDialog");
		this.setActionProvider(ap);

		this.setTemplateKey("wrs_Value_Chooser_Table_View_Composite");

		// One model instance is given to both the table view and the composite, so both see the
		// same rows.
		TableModel tm = this.getDefaultTableModel();
		ValueChooserTableView tv = new ValueChooserTableView(ap.getLocale(), _tableType);
		this.setComponent("TABLEVIEW_TABLEDATA", tv);
		tv.setActionProvider(ap);
		tv.setId(this.getId() + "_tableView");
		// Pages hold 50 rows, which sets the start and end row numbers shown in the navigation
		// bar.
		tv.setRowPageSize(50);
		changeTableStyle(tv);

		tv.setNoRowsRenderer(new SearchResultsNoRowsRenderer());

		tv.setModel(tm);

		this.setModel(tm);

		// adds the columns for a table
		tv.addColumns();

		// set the row selection column
		TableColumn column = tv.getColumnModel().getColumn(0);
		// The first column only exists after addColumns, so this must follow it.
		column.setIdentifier("TABLEVIEW_ROW_SELECTION");
		tv.setRowSelectionColumn(column);

		// -------Set up the element that will show how many rows are
		// returned
		TableRowNavigationBar rowNavigationBar = (TableRowNavigationBar) this
				.getComponent("TABLEVIEW_ROW_NAVIGATIONBAR");
		rowNavigationBar.setId(this.getId() + "_searchResultsNavBar");
		// The bar takes its row counts and positions from the table view.
		rowNavigationBar.setModel(tv);

		NavigationBarRowScrollingElement rowScrollElement = (NavigationBarRowScrollingElement) rowNavigationBar
				.getComponent("NAVIGATIONBAR_ROW_ELEMENT");
		SimpleTemplate navBarTextTemplate = new SimpleTemplate();
		// The localized format receives placeholder tokens that SimpleTemplate fills in at render
		// time, for example giving "1", "50" and "120" for the first page of 120 rows.
		navBarTextTemplate.setTemplate(resourceBundle
				.processFormat(
						"filter.searchResults.navbar.fmt.txt", "%STARTROW%()", "%ENDROW%()", "%ROWCOUNT%()")); //$NON-NLS-1$

		rowScrollElement.setMessageTemplate(navBarTextTemplate);

		Map styleMap = this.getStyleMap();
		styleMap.put("TABLEVIEW_TOOLBAR_STYLE", new StyleInfo("ToolBar"));

		ViewUtils.updateRowNavigationBarText(ap, locale);

	}

	/**
	 * The form to submit data for searching.
	 * 
	 * @param form
	 */
	public void setFormObject(Form form) {
		_formObject = form;
	}

	/**
	 * Returns the form to submit data for searching. If no form has been set, it returns a default form.
	 */
	public Form getFormObject() {
		// The default is made once and cached, so later calls return the same form.
		if (_formObject == null) {
			_formObject = getDefaultFormObject();
		}
		return _formObject;
	}

	/**
	 * If this tab has not been initialized with a form to submit data against, returns a default.
	 */
	public Form getDefaultFormObject() {
		// The action stays "" without a request; with a response it is passed through encodeURL,
		// which may add a session id.
		Form f = new Form(this.getId() + "_Form");
		String action = "";
		HttpServletRequest request = this.getRequest();
		if (request != null) {
			action = request.getRequestURI();
		}
		HttpServletResponse response = this.getResponse();
		if (response != null) {
			action = response.encodeURL(action);
		}
		f.setAction(action);
		return f;
	}

	private TableModel getDefaultTableModel() {
		return new ValueChooserModel();
	}

	/**
	 * Sets up the styles.
	 */
	private void changeTableStyle(TableView table) {
		table.setCellPadding(0);

		Map tableStyleMap = table.getStyleMap();
		// Expects both style keys to be present already; a space joins the classes, so "X" becomes
		// "X valueChooserCell".
		StyleInfo tableSelectionDataStyle = (StyleInfo) tableStyleMap.get("TABLEVIEW_ROW_SELECTION_STYLE");

		StyleInfo customTableSelectionStyle = new StyleInfo(tableSelectionDataStyle.getClassid() + " "
				+ "valueChooserCell");
		tableStyleMap.put("TABLEVIEW_ROW_SELECTION_STYLE", customTableSelectionStyle);

		StyleInfo mainTableStyle = (StyleInfo) tableStyleMap.get("TABLEVIEW_STYLE");

		StyleInfo custommainTableStyle = new StyleInfo(mainTableStyle.getClassid() + " " + "searchResultsTable");
		tableStyleMap.put("TABLEVIEW_STYLE", custommainTableStyle);
	}

	/**
	 * Sets up the function that will be called when the table is scrolled.
	 */
	private void setupScrollMethod() {

		// The navigation bar keeps its default visibility and URLs when no script function is set.
		if (CommonUtils.isEmptyOrWhiteSpace(getScrollMethod())) {
			return;
		}

		TableRowNavigationBar rowNavigationBar = (TableRowNavigationBar) this
				.getComponent("TABLEVIEW_ROW_NAVIGATIONBAR");
		TableView tv = (TableView) this.getComponent("TABLEVIEW_TABLEDATA");

		// An empty result hides the navigation bar entirely.
		if (tv.getRowCount() < 1) {
			rowNavigationBar.setVisible(false);
		} else {
			rowNavigationBar.setVisible(true);

			// With scroll method "scrollTo" this gives
			// javascript:void(scrollTo('%BASEURL%QUERYSTRING') ), and the actions fill in the
			// tokens.
			StringBuffer urlTemplate = new StringBuffer("javascript:void(").append(getScrollMethod()).append("('")
					.append("%").append("BASEURL").append("%").append("QUERYSTRING").append("') )");

			HttpActionProvider ap = this.getActionProvider();

			HttpAction rowForwardAction = (HttpAction) ap.getDefaultAction(
					"NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA",
					"PAGE_FORWARD_ROWS_ACTION");
			// With the URL base cleared, only the template shapes the link, so each of the four
			// scroll actions calls the script function.
			rowForwardAction.setURLBase(null);
			rowForwardAction.setURLTemplate(new SimpleTemplate(urlTemplate.toString()));

			HttpAction lastRowAction = (HttpAction) ap.getDefaultAction("NAVIGATIONBAR_SUPPORT",
					"ROW_SCROLL_FORWARD_AREA", "LAST_ROW_ACTION");
			lastRowAction.setURLBase(null);
			lastRowAction.setURLTemplate(new SimpleTemplate(urlTemplate.toString()));

			HttpAction rowBackwardAction = (HttpAction) ap.getDefaultAction("NAVIGATIONBAR_SUPPORT",
					"ROW_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_ROWS_ACTION");
			rowBackwardAction.setURLBase(null);
			rowBackwardAction.setURLTemplate(new SimpleTemplate(urlTemplate.toString()));

			HttpAction firstRowAction = (HttpAction) ap.getDefaultAction("NAVIGATIONBAR_SUPPORT",
					"ROW_SCROLL_BACKWARD_AREA", "FIRST_ROW_ACTION");
			firstRowAction.setURLBase(null);
			firstRowAction.setURLTemplate(new SimpleTemplate(urlTemplate.toString()));

		}

	}

	/**
	 * @param scrollMethod The scrollMethod to set.
	 */
	public void setScrollMethod(String scrollMethod) {
		_scrollMethod = scrollMethod;
	}

	/**
	 * @return Returns the scrollMethod.
	 */
	public String getScrollMethod() {
		return _scrollMethod;
	}

	public void write(PrintWriter out) throws IOException {

		JavaScriptIncludeHandler.writeIncludes(out, this.getClass(), this.getRequest());

		// Runs on every write, before super.write, so bar visibility and action URLs match the
		// current row count.
		setupScrollMethod();

		super.write(out);
	}

	/**
	 * Overridden class for displaying no search results.
	 */
	class SearchResultsNoRowsRenderer extends CellContentsNoRowsRenderer {
		public SearchResultsNoRowsRenderer() {
			super();
		}

		/**
		 * Get the renderer for this cell
		 */
		public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView viewer, Object value,
				ActionList actions) {
			// The base call sets up the renderer first, and the text is then replaced with the
			// localized no-results message. The renderer itself is returned.
			super.getCellContentsRendererComponent(viewer, value, actions);
			CellContentsNoRowsRenderer cellContentsNoRowsRenderer = this;
			// Reads the enclosing composite's bundle, so the locale is resolved each time a cell
			// is rendered.
			this.setText(SearchResultsTableViewComposite.this.getResourceBundle().getString("filter.searchResults.noResults.txt"));
			return cellContentsNoRowsRenderer;
		}

		public void write(PrintWriter out) throws IOException {
			super.write(out);
		}
	}
	
	
	
}
