/*
 * Renders a table column header's rich text as HTML labels, wrapped in a styled span when inline
 * styles exist, and can attach a report action to the header. createTransformationBean first
 * registers the header style class, then walks the rich text elements. Strings become Label beans,
 * and other element types go to the inherited TextAdapter helpers. applyAction expects the current
 * transformation bean to be a Label, which addText sets. writeStart and writeEnd emit the span
 * only when applyStyles produced a class name.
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
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.helpers.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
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

public class TableColumnHeaderAdapter extends TextAdapter {

  /**
   * The table view that header actions use as their context, and under which the action order list
   * is looked up.
   */
  TableView _enclosingTableView = null;

  public TableColumnHeaderAdapter(TableView tableView) {
    super();
    _enclosingTableView = tableView;
    setParent(this);
    setHasStyleClass(true);
  }

  protected void createTransformationBean() throws TransformationBeanCreationException {
    Logger.info("Entering createTransformationBean()", this.getClass().getName());

    if (_viewElement instanceof RichTextInterface) {
      // Runs before any labels are built; writeStart and writeEnd later read the class name this
      // may set.
      applyStyles();
      // Double cast through a raw List so the untyped element list can be iterated with a typed
      // loop.
      for (RichTextElementInterface element : (List<RichTextElementInterface>) (List) ((RichTextInterface) getViewElement()).getRichTextElements()) {
        if (element instanceof StringData) {
          addText((StringData) element);
        } else if (element instanceof ControlCharacter) {
          addControlCharacter((ControlCharacter) element);
        } else if (element instanceof Date) {
          addDate((Date) element);
        } else {
          // Any element type not matched above is delegated to a sub-adapter.
          addSubAdapter(element);
        }
      }
    } else {
      // Only rich text view elements can be rendered as a header; anything else fails bean
      // creation.
      throw new TransformationBeanCreationException(RenderTextResourceBundle.getStringResource("TableColumnHeaderAdapter.createTransformationBean.ViewElement.txt"));
    }
    Logger.info("Exiting createTransformationBean()", this.getClass().getName());
  }

  /**
   * Adds text to this column header
   * 
   * @param stringData the text to add
   */
  protected void addText(StringData stringData) {
    Label label = new Label(stringData.getText());
    _textObjectList.add(label);
    // Each string replaces the current transformation bean, so after several strings the bean is
    // the last label added.
    setTransformationBean(label);
  }

  protected void applyAction(String axis) throws ReportActionsHelperException {
    if (getViewElement().containsAction()) {
      // Create report action.
      AbstractAction drill = getViewElement().getAction();
      // Precondition: a header that carries an action must be a DataViewElement, or this cast
      // fails.
      HttpAction action = ReportActionsHelper.createReportAction(drill, (DataViewElement) getViewElement(), getReportDataModel());

      // Create action listener.
      HttpActionProvider actionProvider = getReportSession().getActionProvider();
      Label columnHeaderLabel = (Label) getTransformationBean();
      columnHeaderLabel.setActionProvider(actionProvider);

      // Assign action.
      String actionName = drill.getName();
      action.setActionType(actionName);
      // The action's Name is the header label's displayed text.
      action.putValue("Name", columnHeaderLabel.getText());
      Collection context = new ArrayList();
      context.add(_enclosingTableView);
      // The area ties the action to the column header area of the given axis, with the enclosing
      // table view as its only context object.
      actionProvider.setAction(action, context, new Area("COLUMN_HEADER_AREA", axis));

      // Promote actions.
      ActionOrderList actionOrderList = actionProvider.getActionOrderList("TABLEVIEW_SUPPORT", _enclosingTableView, "COLUMN_HEADER_AREA");
      // The action name is removed wherever it sits, then appended to the nested list at index 0,
      // so it appears once, at the end of that first group.
      actionOrderList.remove(actionName);
      ActionOrderList links = (ActionOrderList) actionOrderList.get(0);
      links.add(actionName);
    }
  }

  protected void applyStyles() {
    ViewElement ve = getViewElement();
    Style st = ve.getInlineStyle();
    if (st != null) {
      Properties explicitStyles = st.toProperties(null);
      // An inline style with no properties registers nothing, so the header is written without a
      // span unless a class name was already set.
      if (explicitStyles.size() > 0) {
        StyleManager sm = getReportSession().getStyleManager();
        Style styles = ve.getEffectiveStyle();
        // Each header gets its own class name, so headers with different inline styles never share
        // class content.
        _styleClassName = sm.createUniqueStyleClassName();
        sm.registerStyleClassContent(_styleClassName, filterLabelStyle(styles, explicitStyles), AbstractTransformationBeanAdapter.getTopSectionIndex(getViewElement()));
      }
    }
  }

  /**
   * Filter style properties for column header labels: the foreground styles overridden by the explicit styles,
   * without text decoration and color.
   * 
   * @param styles the effective styles
   * @param explicitStyles the inline styles
   * @return the filtered styles
   */
  private Properties filterLabelStyle(Style styles, Properties explicitStyles) {
    Properties fStyles = new Properties();

    // Explicit inline properties overwrite the effective foreground ones with the same key; for
    // example, a foreground fontSize of 10pt and an inline 12pt give 12pt.
    fStyles = StyleUtility.filterForegroundStyle(styles).toProperties(null);
    Iterator it = explicitStyles.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      fStyles.setProperty((String) entry.getKey(), (String) entry.getValue());
    }

    // Remove styles that apply to the container
    fStyles.remove("textDecoration");
    // Removal runs after the merge, so an inline color or textDecoration is dropped as well.
    fStyles.remove("color");

    return fStyles;
  }

  protected void writeStart(Writer out) throws IOException {
    // An empty class name means no style was registered, and the text is written without a span.
    if (_styleClassName.length() > 0) {
      out.write("<span class=\"");
      out.write(_styleClassName);
      out.write("\">");
    }
  }

  protected void writeEnd(Writer out) throws IOException {
    // Uses the same test as writeStart so the opening and closing tags always match.
    if (_styleClassName.length() > 0) {
      out.write("</span>");
    }
  }

}
