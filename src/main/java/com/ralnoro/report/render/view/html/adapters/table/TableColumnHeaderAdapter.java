/*
 * Renders a table column header from a rich-text view element, where each string part becomes its
 * own Label bean and control characters, dates and other parts go to the inherited text handling.
 * The inline style is merged into a style class before the parts are added, and
 * writeStart/writeEnd wrap the output in a span only when that class name is non-empty.
 * applyAction registers the view element's action on the column header area of the enclosing
 * TableView. It then moves the action's name from the top-level action order list into that list's
 * first entry.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Adapter used to display column title headers.  Text parts of the header
 * are displayed using Label transformation beans.
 */
public class TableColumnHeaderAdapter extends TextAdapter
{
	/**
	 * the TableView we are enclosed within
	 */
	private final TableView _enclosingTableView;

	/**
	 * The table view is kept for applyAction, where it is the only viewer of the action and the
	 * key for looking up the column header action order list.
	 */
	public TableColumnHeaderAdapter(final TableView tableView)
	{
		_enclosingTableView = tableView;
		setParent(this);
		setHasStyleClass(true);
	}

	/**
	 * Styles are applied before any part is added, so the style class name is already set when the
	 * parts are written. Elements that are not string data, control characters or dates fall
	 * through to addSubAdapter, and a view element that is not rich text fails with an exception.
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException {

		if (_viewElement instanceof RichTextInterface) {
			applyStyles();
			final List textElements = ((RichTextInterface)getViewElement()).getRichTextElements();
			final Iterator it = textElements.iterator();
			while (it.hasNext()) {
				final RichTextElementInterface element = (RichTextElementInterface)it.next();
				if (element instanceof StringData) {
					addText((StringData)element);
				} else if (element instanceof ControlCharacter) {
					addControlCharacter((ControlCharacter)element);
				} else if (element instanceof Date) {
					addDate((Date)element);
				} else {
					addSubAdapter(element);
				}
			}
		} else {
			throw new TransformationBeanCreationException(RB.getStringResource("TableColumnHeaderAdapter.createTransformationBean.ViewElement.txt"));
		}
	}

	/**
	 * Each string part gets its own Label, appended to the text object list. The transformation
	 * bean is replaced each time, so after createTransformationBean it is the Label of the last
	 * string part, or whatever a later part sets. applyAction casts it to Label and takes the
	 * action name value from its text.
	 */
	protected void addText(final StringData stringData) {
		final Label tBean = new Label(stringData.getText());
		_textObjectList.add(tBean);
		setTransformationBean(tBean);
	}

	/**
	 * Applies the action specification associated with the view element
	 * to the column header area of the enclosing TableView.
	 */
	protected void applyAction(final String headerValue) throws ReportActionsHelperException
	{
		final ViewElement viewElement = getViewElement();
		// When the view element carries no action, nothing is registered and the order lists are
		// left untouched.
		if (viewElement.containsAction())
		{
		final AbstractAction reportAction = viewElement.getAction();
		// The view element is cast to DataViewElement here, so an element with an action must be
		// one, or the cast fails.
		final HttpAction action = ReportActionsHelper.createReportAction(reportAction, (DataViewElement)getViewElement(), getReportDataModel());
		final HttpActionProvider actionProvider =
			getReportSession().getActionProvider();

		final Label label = (Label)getTransformationBean();
		label.setActionProvider(actionProvider);

		final String actionName = reportAction.getName();
		action.putValue("Name", label.getText());
		final Collection viewers = new ArrayList();
		viewers.add(_enclosingTableView);
		// The action is bound only to the enclosing table view, and only within the column header
		// area identified by headerValue.
		actionProvider.setAction(
			action,
			viewers,
			new Area("COLUMN_HEADER_AREA", headerValue));

		final ActionOrderList topActionOrderList =
			actionProvider.getActionOrderList(
				"TABLEVIEW_SUPPORT",
				_enclosingTableView,
				"COLUMN_HEADER_AREA");

		// The name is removed from the top-level order list and added to the first nested order
		// list, so the action is listed in that first group instead of at the top level.
		topActionOrderList.remove(actionName);
		final ActionOrderList aol = (ActionOrderList)topActionOrderList.get(0);
		aol.add(actionName);
		}
	}

	/**
	 * A style class is registered only when the inline style exists and yields at least one
	 * property. Otherwise _styleClassName keeps its earlier value, and when that is null or empty
	 * no span is written.
	 */
	protected void applyStyles() {
		final ViewElement viewElement = getViewElement();

		// use the inline style to create the span element's class
		final Style inlineStyle = viewElement.getInlineStyle();

		if (inlineStyle != null) {
			Properties inlineStyleProperties = inlineStyle.toProperties(null);
			if (!inlineStyleProperties.isEmpty()) {
				final StyleManager styleManager = getReportSession().getStyleManager();

				Properties cellStyle = filterLabelStyle(viewElement.getEffectiveStyle(), inlineStyleProperties);

				_styleClassName = styleManager.registerStyleClassContentAutoName(cellStyle, AdapterUtils.getTopSectionIndex(getViewElement()));
			}
		}
	}

	/**
	 * Inline values overwrite the foreground values of the cell style, then textDecoration and
	 * color are dropped. For example, cell fontWeight=bold and color=red plus inline color=blue
	 * and fontSize=10pt give fontWeight=bold and fontSize=10pt, with no color at all.
	 */
	private static Properties filterLabelStyle(final Style cellStyle, final Properties inlineStyleProperties) {
		// start from the foreground part of the cell style, overlay the inline
		// properties, then drop textDecoration and color
		Properties foregroundStyle = StyleUtility.filterForegroundStyle(cellStyle).toProperties(null);

		Iterator entries = inlineStyleProperties.entrySet().iterator();
		while (entries.hasNext())
		{
			Map.Entry entry = (Map.Entry) entries.next();
			final String property = (String) entry.getKey();
			final String value = (String) entry.getValue();
			foregroundStyle.setProperty(property, value);
		}

		foregroundStyle.remove("textDecoration");
		foregroundStyle.remove("color");
		return foregroundStyle;
	}

	protected void writeStart(final Writer out) throws IOException {

		// writeEnd checks the same condition, so the closing span is written exactly when this
		// opening span is.
		if (_styleClassName != null && _styleClassName.length() > 0) {
			out.write("<span class=\"");
			out.write(_styleClassName);
			out.write("\">");
		}
	}

	protected void writeEnd(final Writer out) throws IOException {

		if (_styleClassName != null && _styleClassName.length() > 0) {
			out.write("</span>");
		}
	}
}
