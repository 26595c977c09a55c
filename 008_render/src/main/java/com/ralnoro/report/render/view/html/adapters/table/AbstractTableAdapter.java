package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.RuleEngine;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;

import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for table adapters: builds the table title, detects conditional formatting and skips data
 * preparation and writing once the report session is cancelled.
 */
public abstract class AbstractTableAdapter extends AbstractDynamicTransformationBeanAdapter {

  // A prefix applied to columns conditions
  protected static final String COLUMN_CONDITION_PREFIX = "if";

  // A prefix applied to columnset conditions
  protected static final String COLUMNS_CONDITION_PREFIX = "_csif";

  // A prefix applied to text elements formatting conditions, if exist
  protected static final String TEXT_STYLE_CONDITION_PREFIX = "txt";

  /**
   * Null until createTableLabel finds at least one label; refreshStyles checks for null before
   * using it.
   */
  private TableLabelTextAdapter _tableTitle = null;

  /**
   * Create the title part that appears before the table.
   * @throws TransformationBeanCreationException
   */
  protected void createTableLabel() throws TransformationBeanCreationException {
    // Only the first label becomes the title; any further labels are ignored here.
    List labels = ((Table) getViewElement()).getLabels();
    if (labels.size() > 0) {
      Label label = (Label) labels.get(0);
      TableLabelTextAdapter tableTitleAdapter = new TableLabelTextAdapter();
      tableTitleAdapter.setAdapterFactoryMapper(getAdapterFactoryMapper());
      tableTitleAdapter.setReportDataModel(getReportDataModel());
      tableTitleAdapter.setTimeZone(getTimeZone());
      tableTitleAdapter.setLocale(getLocale());
      tableTitleAdapter.prepareAdapter(label, getReportSession());
      setTableTitle(tableTitleAdapter);
    }
  }

  /**
   * Returns true as soon as any column group, row group, top-level columns or rows carry a
   * condition, so a match found early stops the rest of the search.
   */
  public static boolean hasConditions(Table table) {
    Iterator cgit = table.getColumnGroups().iterator();
    while (cgit.hasNext()) {
      ColumnGroup nextColumnGroup = (ColumnGroup) cgit.next();
      if (hasConditions(nextColumnGroup)) {
        return true;
      }
    }
    
    Iterator rwgit = table.getRowGroups().iterator();
    while (rwgit.hasNext()) {
      RowGroup nextRowGroup = (RowGroup) rwgit.next();
      if (hasConditions(nextRowGroup)) {
        return true;
      }
    }
    
    if (hasCondition(table.getColumns())) {
      return true;
    }
    
    return hasCondition(table.getRows());
  }

  /**
   * Row sets are checked before nested row groups, and nested groups are only searched while
   * nothing has been found yet.
   */
  private static boolean hasConditions(RowGroup thisRowGroup) {
    boolean hasConditions = false;
    
    // Look at rows (updates later):
    Rows rows = thisRowGroup.getRows();
    if (rows != null) {
      hasConditions = ((rows.getCondition() != null) || hasConditionsOnRowsList(rows.getRowsList()));
    }

    List rowGroups = thisRowGroup.getRowGroups();
    if (!hasConditions && (rowGroups != null)) {
      Iterator rwgit = rowGroups.iterator();
      while (rwgit.hasNext()) {
        RowGroup nextRowGroup = (RowGroup) rwgit.next();
        if (hasConditions(nextRowGroup)) {
          hasConditions = true;
          break;
        }
      }
    }
    
    return hasConditions;
  }

  /**
   * Entries may be single rows or nested Rows sets, which recurse through hasCondition; other
   * entry types and a null list count as no condition.
   */
  private static boolean hasConditionsOnRowsList(List rowsList) {
    if (rowsList != null) {
      Iterator rrlit = rowsList.iterator();
      while (rrlit.hasNext()) {
        Object o = rrlit.next();
        if (o instanceof Row) {
          // Found real row
          if (((Row) o).getCondition() != null) {
            return true;
          }
        } else if (o instanceof Rows) {
          // Recurse
          if (hasCondition((Rows) o)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * A null Rows set counts as having no condition.
   */
  private static boolean hasCondition(Rows rows) {
    if (rows != null) {
      return ((rows.getCondition() != null) || hasConditionsOnRowsList(rows.getRowsList()));
    }
    return false;
  }

  private static boolean hasCondition(Columns columns) {
    if (columns != null) {
      return ((columns.getCondition() != null) || hasConditions(columns.getColumnsList()));
    }
    return false;
  }

  /**
   * Mirrors the row group check for columns; the local is named rows but holds Columns.
   */
  private static boolean hasConditions(ColumnGroup thisColumnGroup) {
    boolean hasConditions = false;
    
    // Look at columns (updates later):
    Columns rows = thisColumnGroup.getColumns();
    if (rows != null) {
      hasConditions = ((rows.getCondition() != null) || hasConditions(rows.getColumnsList()));
    }

    List columnGroups = thisColumnGroup.getColumnGroups();
    if (!hasConditions && (columnGroups != null)) {
      Iterator rwgit = columnGroups.iterator();
      while (rwgit.hasNext()) {
        ColumnGroup nextColumnGroup = (ColumnGroup) rwgit.next();
        if (hasConditions(nextColumnGroup)) {
          hasConditions = true;
          break;
        }
      }
    }
    
    return hasConditions;
  }

  /**
   * Entries may be single columns or nested Columns sets; other entry types and a null list count
   * as no condition.
   */
  private static boolean hasConditions(List columnsList) {
    if (columnsList != null) {
      Iterator rrlit = columnsList.iterator();
      while (rrlit.hasNext()) {
        Object o = rrlit.next();
        if (o instanceof Column) {
          // Found real column
          if (((Column) o).getCondition() != null) {
            return true;
          }
        } else if (o instanceof Columns) {
          // Recurse
          if (hasCondition((Columns) o)) {
            return true;
          }
        }
      }
    }
    return false;
  }  
  
  public TableLabelTextAdapter getTableTitle() {
    return _tableTitle;
  }

  public void setTableTitle(TableLabelTextAdapter tableTitle) {
    _tableTitle = tableTitle;
  }

  /**
   * Build a map of variables from the given context.
   * 
   * @param context the rules context
   * @return a map of variable names to variables
   */
  protected static Map buildVariableMap(Context context) {
    // Variables with the same name overwrite each other, so the last one returned by the iterator
    // wins.
    Map map = new HashMap();
    Set variables = null;
    try {
      variables = RuleEngine.extractVariables(context);
    } catch (EvaluateException e) {
      // The EvaluateException is not chained, so only the localized message reaches the caller.
      throw new RuntimeException(RenderTextResourceBundle.getStringResource("AbstractTableAdapter.buildVariableMap.EvaluateException.txt"));
    }
    Iterator it = variables.iterator();

    while (it.hasNext()) {
      Variable var = (Variable) it.next();
      map.put(var.getName(), var);
    }
    return map;
  }

  public void refreshStyles() throws TransformationBeanCreationException {
    // The title adapter is separate from this adapter, so its styles must be refreshed on their
    // own.
    super.refreshStyles();
    TableLabelTextAdapter title = getTableTitle();
    if (title != null) {
      title.refreshStyles();
    }
  }

  public void prepareData() throws DataException {
    // A cancelled session skips data preparation, and write also emits nothing.
    if (getReportSession().getCancellation().isCancelled()) {
      return;
    }
    super.prepareData();
  }

  public void write(Writer out) throws ReportRenderException {
    if (getReportSession().getCancellation().isCancelled()) {
      return;
    }
    super.write(out);
  }

  /**
   * srcId prefixes the style class names, for example srcId "t1" registers "t1df" and "t1dft", so
   * it must be unique per table.
   */
  protected void applyAppliedFiltersStyles(BaseCompositeTransformation tb, String srcId, com.ralnoro.report.models.table.Table table) {
    // Look up the display filter style of the table
    Style afs = StyleUtility.getDisplayFilterStyle(table);
    boolean vis = StyleUtility.isVisible(afs);

    // Always leave them in, but just hide them
    AppliedFilters af;
    // OLAP and relational composites register the applied filters component under different names;
    // the cast assumes it is present.
    if (tb instanceof OLAPTableViewComposite) {
      af = (AppliedFilters) tb.getComponent("OLAPTABLEVIEW_APPLIEDFILTERS");
    } else {
      af = (AppliedFilters) tb.getComponent("TABLEVIEW_APPLIEDFILTERS");
    }
    // The component is always kept but hidden when the style is not visible or the table is shown
    // inside links.
    af.setVisible(vis && !isLinked());

    // If on and not in links, then do the whole sha-bang. If off or in links
    // then don't bother
    if (vis && !isLinked()) {
      af.setParentFiltersDisplayed(true);
      af.setNoFilterTextDisplayed(true);
      af.setRelationalFilterTextTransform(new WRSAppliedFiltersTransform());
      af.setTitleDisplayed(0);
      Map afStyles = af.getStyleMap();

      StyleManager sm = getReportSession().getStyleManager();
      // Default applied filters style
      String asn = srcId + "df";
      // afs is dereferenced here, so the display filter style must be non-null whenever it is
      // visible.
      sm.registerStyleClassContent(asn, afs.toProperties(null), getViewElement());
      afStyles.put("APPLIEDFILTERS_DIV", new StyleInfo(asn));

      // Now, if there's one available, do the labels
      afs = StyleUtility.getDisplayFilterLabelStyle(table);
      if (afs != null) {
        // The label style is shared by both the title and the logical operator.
        asn = srcId + "dft";
        sm.registerStyleClassContent(asn, afs.toProperties(null), getViewElement());
        // Do title and logical operator
        afStyles.put("APPLIEDFILTERS_TITLE", new StyleInfo(asn));
        afStyles.put("APPLIEDFILTERS_LOGICAL_OPERATOR", new StyleInfo(asn));
      }
    }

  }

  /**
   * Create an action location (placement for nested images) based on the element's placement
   * 
   * @param srcElem the condition element
   * @return the action location, RIGHT by default
   */
  protected static ActionLocation createActionLocation(If srcElem) {
    // Placement is RIGHT unless alignment is exactly "yes" and the position is "left" or
    // "replace"; any other position keeps RIGHT.
    ActionLocation al = ActionLocation.RIGHT;
    // Both attributes must be non-null, since equals is called on them.
    if (srcElem.getnestedElementAlign().equals("yes")) {
      String npp = srcElem.getnestedElementPosition();
      if (npp.equals("left")) {
        al = ActionLocation.LEFT;
      }
      if (npp.equals("replace")) {
        al = ActionLocation.REPLACEMENT;
      }
    }
    return al;
  }

  /**
   * Extracts the first element from a text property, as a string.
   * <p>
   * Returns null if nothing usable was found.
   * 
   * @param txt the text to inspect
   * @return the first string data of the first span, or null
   */
  public static String extractFirstTextElement(Text txt) {
    // Only the path text, first Span, first StringData is accepted; plain StringData at the top
    // level gives null.
    List txtElements = txt.getRichTextElements();
    // Most are just formatted static text
    String rel = null;
    if (txtElements.size() > 0) {
      RichTextElementInterface txtElem = (RichTextElementInterface) txtElements.get(0);
      if (txtElem instanceof Span) {
        List nestedLst = ((Span) txtElem).getRichTextElements();
        if (nestedLst.size() > 0) {
          RichTextElementInterface nested = (RichTextElementInterface) nestedLst.get(0);
          if (nested instanceof StringData) {
            rel = ((StringData) nested).getText();
          }
        }
      }
    }

    return rel;
  }
  

  /**
   * Processes the source URL of an styledelement that represents an Image.<br>
   * Considers if the injected ImageHandler is capable of processing the URL.
   * 
   * @return the processed URL, or original if not processed
   * @param si the image whose URL is processed
   */
  protected String processImageURL(Image si) throws ReportRenderException {

    ImageHandler handler = getImageHandler();
    String sourceURL = si.getFile();

    // Check if we are capable of processing the URL
    if ((handler != null) && (handler.getImageProcessingURL() != null) && (sourceURL != null) && (sourceURL.length() > 0)) {

      // Get imageType and image's unique name.
      String imageType = handler.resolveImageTypeFromLoader(sourceURL);
      String imageName = handler.generateImageNameFromLoader(sourceURL);

      // A null generated name leaves the source URL as it is.
      if (imageName != null) {
        // Add image to image loader if not added already
        if (!handler.isAdded(sourceURL)) {
          // Get byte array of image data
          byte[] data = handler.getImageData(si);
          // If data is non empty, add it to image loader
          if (data != null && data.length > 0) {
            handler.addImage(imageName, data, imageType, sourceURL);
          }
        }

        // We can only process the URL if the source URL loaded successfully.
        if (handler.isAdded(sourceURL)) {
          // Generate a URL with the pattern specific to each ImageHandler
          sourceURL = handler.generateImageURL(imageName, imageType);
        }
      }
    }
    return sourceURL;
  }
  

}
