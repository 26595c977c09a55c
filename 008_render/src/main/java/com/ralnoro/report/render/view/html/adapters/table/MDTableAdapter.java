package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.ActionProviderViewInterface;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.helpers.ReportActionsHelper;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ImageAction;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.TextAction;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableFormatArea;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The adapter for Multi-Dimensional Tables.
 */
public class MDTableAdapter extends AbstractTableAdapter implements ContentsChangedListener {

  /** The table model adapter. */
  private BusinessQueryToOLAPDataSetAdapter _tableModelAdapter = null;

  /** The popup style map. */
  private static final Map _popupStyleMap = new HashMap();

  /** The link popup style map. */
  private static final Map _linkPopupStyleMap = new HashMap();

  /**
   * The style class names that get a unique class prefix for this table.
   */
  private String[] _styleClassNames = new String[] {"OLAPMainTable",
                                                    "OLAPTableTitle",
                                                    "TH.OLAPTableColumnHeader",
                                                    "TD.OLAPTableColumnHeader",
                                                    "TH.OLAPTableColumnTitleHeader",
                                                    "TD.OLAPTableColumnTitleHeader",
                                                    "TH.OLAPTableRowHeader",
                                                    "TD.OLAPTableRowHeader",
                                                    "TH.OLAPTableRowTitleHeader",
                                                    "TD.OLAPTableRowTitleHeader",
                                                    "TH.OLAPTableEmptyRowTitleHeader",
                                                    "TD.OLAPTableEmptyRowTitleHeader",
                                                    "OLAPTable_ct_MenuDisabled",
                                                    "OLAPMenuItem",
                                                    "OLAPTable_ct_MenuItemContainer",
                                                    "OLAPTable_ct_MenuItemDisabled",
                                                    "OLAPTable_rt_MenuItemContainer",
                                                    "OLAPTable_rt_MenuItemDisabled",
                                                    "OLAPTable_ch_MenuItemContainer",
                                                    "OLAPTable_ch_MenuItemDisabled",
                                                    "OLAPTable_rh_MenuItemContainer",
                                                    "OLAPTable_rh_MenuItemDisabled",
                                                    "menuItemDisabled",
                                                    "OLAPTable_ct_MenuItemDivider",
                                                    "OLAPTable_ct_MenuItemLink a:link",
                                                    "OLAPTable_ct_MenuItemLink a::visited",
                                                    "OLAPTable_ct_MenuItemLink a:active",
                                                    "OLAPTable_ct_MenuItemLink a:hover",
                                                    "OLAPTable_rt_MenuItemDivider",
                                                    "OLAPTable_rt_MenuItemLink a:link",
                                                    "OLAPTable_rt_MenuItemLink a:visited",
                                                    "OLAPTable_rt_MenuItemLink a:active",
                                                    "OLAPTable_rt_MenuItemLink a:hover",
                                                    "OLAPTable_ch_MenuItemDivider",
                                                    "OLAPTable_ch_MenuItemLink a:link",
                                                    "OLAPTable_ch_MenuItemLink a:visited",
                                                    "OLAPTable_ch_MenuItemLink a:active",
                                                    "OLAPTable_ch_MenuItemLink a:hover",
                                                    "OLAPTable_rh_MenuItemDivider",
                                                    "OLAPTable_rh_MenuItemLink a:link",
                                                    "OLAPTable_rh_MenuItemLink a:visited",
                                                    "OLAPTable_rh_MenuItemLink a:active",
                                                    "OLAPTable_rh_MenuItemLink a:hover",
                                                    "OLAPMenuItemLinkDisabled",
                                                    "OLAPMenuLinkDisabled",
                                                    "navigationBarElement",
                                                    "navigationText",
    };

  /** The measure names. */
  private List _measureNames = null;

  /** The measure name to cell renderer mapping Map */
  private Map _measureNameToCellRenderer = new HashMap();

  /** Indicates if OLAP Table has drill to detail. */
  private boolean _hasDetails = false;

  /** Indicates if drill to detail has already been checked */
  private boolean _drillToDetailChecked = false;

  /** Static block to populate the map with static style classes */
  static {
    // Both maps are static and are filled once when the class loads. They are shared, read-only,
    // by every table adapter instance.
    populateStyleMap();
    populateLinkedStyleMap();
  }

  /** Default constructor */
  public MDTableAdapter() {
    super();
  }

  /** A list of registered action types. */
  private List _registeredActionTypes = new ArrayList();

  /**
   * Populates a Map with popup style classes names.
   * The values are indexed by the type of popup menu
   * component.
   */
  private static void populateStyleMap() {
    Object oldValue;
    // The return value of put is kept but never read. Each key is put only once here.
    oldValue = _popupStyleMap.put("NavigationText",
      new String[] {
        "navigationText"
      }
    );
    oldValue = _popupStyleMap.put("PopupMenu",
      new String[] {
        "OLAPTable_ct_MenuItemContainer",
        "OLAPTable_rt_MenuItemContainer",
        "OLAPTable_ch_MenuItemContainer",
        "OLAPTable_rh_MenuItemContainer",
        "OLAPTable_dt_menuItemContainer"
      }
    );
    oldValue = _popupStyleMap.put("PopupMenuItemDivider",
      new String[] {
        "OLAPTable_ct_MenuItemDivider",
        "OLAPTable_rt_MenuItemDivider",
        "OLAPTable_ch_MenuItemDivider",
        "OLAPTable_rh_MenuItemDivider"
      }
    );
    oldValue = _popupStyleMap.put("OLAPTableHeaderLabelDisabled",
      new String[] {
        "OLAPTable_ct_MenuDisabled",
        "OLAPTable_ct_MenuLinkDisabled",
        "OLAPTable_rt_MenuDisabled",
        "OLAPTable_rt_MenuLinkDisabled",
        "OLAPTable_ch_MenuDisabled",
        "OLAPTable_ch_MenuLinkDisabled",
        "OLAPTable_rh_MenuDisabled",
        "OLAPTable_rh_MenuLinkDisabled",
        "menuDisabled"
      }
    );
    oldValue = _popupStyleMap.put("PopupMenuItemDisabled",
      new String[] {
        "OLAPTable_ct_MenuItemDisabled",
        "OLAPTable_rt_MenuItemDisabled",
        "OLAPTable_ch_MenuItemDisabled",
        "OLAPTable_rh_MenuItemDisabled",
        "menuItemDisabled"
      }
    );
    oldValue = _popupStyleMap.put("PopupMenuItemNotLink",
      new String[] {
        "OLAPMenuItem"
      }
    );
    oldValue = _popupStyleMap.put("PopupMenuItem",
      new String[] {
        "OLAPTable_ct_MenuItemLink",
        "OLAPTable_rt_MenuItemLink",
        "OLAPTable_ch_MenuItemLink",
        "OLAPTable_rh_MenuItemLink",
        "TD.OLAPTable_dt_menuItemLink" // detail data options
      }
    );
    oldValue = _popupStyleMap.put("ToolBar",
      new String[] {
        "navigationBarElement"
      }
    );
    oldValue = _popupStyleMap.put("TableTitle",
      new String[] {
        "OLAPTableTitle"
      }
    );
  }

  /**
   * Creates a list of styles for linked OLAP tables.
   */
  private static void populateLinkedStyleMap() {
    _linkPopupStyleMap.put("PopupMenuItem",
      new String[] {
        "OLAPTable_ct_MenuItemLink",
        "OLAPTable_rt_MenuItemLink",
        "TD.OLAPTable_ch_MenuItemLink",
        "TD.OLAPTable_rh_MenuItemLink",
        "TD.OLAPTable_dt_menuItemLink",
        "OLAPTable_dt_OLAPMenuItemLink"
      }
    );
  }

  /**
   * Does master logic to create the HTML composite and level properties
   * that are needed.
   *
   * @throws TransformationBeanCreationException Thrown if the transformation beans could not be created.
   */
  protected void createTransformationBean() throws TransformationBeanCreationException {
    Logger.info("Entering createTransformationBean()", this.getClass().getName());

    // get the tableView
    Table table = (Table) getViewElement();

    // Create the main view for the table.
    setTransformationBean(new OLAPTableViewComposite());
    OLAPTableViewComposite tableComposite =
        (OLAPTableViewComposite) this.getTransformationBean();
    tableComposite.setActionProvider(getReportSession().getActionProvider());

    // If this is the root tableView set the drillstate visible.
    // If this is a linked tableView then set the drillstate to not visible.
    boolean isLinkedTableView = this.isLinked();
    OLAPDrillState drillState = (OLAPDrillState)(tableComposite.
        getComponent("OLAPTABLEVIEW_DRILLSTATE"));
    // The drill state is shown only on a root table. A linked table hides it.
    drillState.setVisible(! isLinkedTableView);

    // get the TableDataTag for this composite.
    // Most of the properties for this Table are directly set to the TableDataTag.
    OLAPTableView tableData =
        (OLAPTableView) tableComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");
    // The form is disabled on the table data component, so it does not render its own form.
    tableData.setFormEnabled(false);

    // super will take care of creating a pieces it is responsible for
    super.createTransformationBean();

    // visible rows and columns
    if (table.getVisibleRows() > 0) {
      tableData.setRowPageSize(table.getVisibleRows());
    }
    if (table.getVisibleColumns() > 0) {
      tableData.setColumnPageSize(table.getVisibleColumns());
    }

    // Create the table label.
    createTableLabel();

    Logger.info("Exiting createTransformationBean()", this.getClass().getName());
  }

  /**
   * Creates the TableModel Adapter and places it in the transformation
   * beans.
   *
   * @throws DataException Could not retrieve the data for this Table
   */
  public void prepareData() throws DataException {
    Logger.info("Entering prepareData()", this.getClass().getName());

    // super.prepareData runs first because it sets the _businessQuery and _refreshBusinessQuery
    // used below.
    super.prepareData();

    OLAPTableViewComposite tableComposite = (OLAPTableViewComposite) this.getTransformationBean();
    // Create the table model adapter, register it with the report data model
    // and listen to its content changes.
    if (tableComposite.getModel() == null) {
      _tableModelAdapter = new BusinessQueryToOLAPDataSetAdapter(_businessQuery, this.getReportDataModel());
      this.getReportDataModel().addOpenBusinessQueryAdapter(_tableModelAdapter);
      _tableModelAdapter.addContentsChangedListener(this);
      tableComposite.setModel(_tableModelAdapter);
    }

    // _refreshBusinessQuery is cleared only after a successful refresh. If the refresh throws, the
    // flag stays set, so the next prepareData tries again.
    if (_refreshBusinessQuery) {
      try {
        // Resync the TableModelAdapter with our BusinessQuery
        _tableModelAdapter.refreshBusinessQuery(_businessQuery);
      }
      catch (IntelligentQueryException e) {
        throw new DataException(e, RenderTextResourceBundle.getStringResource("MDTableAdapter.prepareData.RefreshBusinessQuery.txt"));
      }
      _refreshBusinessQuery = false;

      // Notify all listeners of the action provider about the change.
      ActionProviderEvent event = new ActionProviderEvent(_tableModelAdapter, new HashMap());
      getReportSession().getActionProvider().fireContentsChanged(event);
    }

    TextAdapter tableTitleAdapter = this.getTableTitle();
    if (tableTitleAdapter !=null) {
      tableTitleAdapter.prepareData();
    }

    Logger.info("Exiting prepareData()", this.getClass().getName());
  }

  /**
   * check for drill to detail confiuration.
   * 
   * @throws OLAPException
   *             Thrown if can not perform OLAP operation.
   */
  private void checkDrillToDetail() throws OLAPException {
    BusinessModel bm = _businessQuery.getBusinessModel();
    if (bm == null) {
      _drillToDetailChecked = true;
      return;
    }
    
    // check to see if any drill-through to detail relationship exists in
    // this business model.
    List drills = bm.getObjects(true, DrillThroughToDetail.class);
    if (drills == null || drills.isEmpty()) {
      _drillToDetailChecked = true;
      return;
    }
    
    //  at least one known drill-through to detail relationship exists,
    // now check to see if the flag dtDrillThroughAllowed flag on 
    //  this relationship is turned on.
    if (((DrillThroughToDetail) drills.get(0)).isDrillThroughAllowed()) {
      // A null cube name or an unknown cube also leaves _hasDetails false. This depends on
      // prepareData having created _tableModelAdapter first.
      String cubeName = _tableModelAdapter.getCubeName();
      if (cubeName != null) {
        Filter filter = new Filter();
        filter.setCubeName(cubeName);
        CubeInterface cube = _tableModelAdapter.getDatabaseMetadata().
          getCube(filter);
        if (cube != null) {
          // as all of our dtDrillThroughAllowed checks have been done above,
          // now we just check if the engine allows any drill-throughs (at
          // all) to occur.
          _hasDetails = cube.isDrillThroughEnabled();
        }
      }
    }
    _drillToDetailChecked = true;
  }

  /**
   * Applies style information to the HTMLRenderer object that will be used to build the DOM and render to HTML.
   *
   * @param viewElement The table Element.
   * @throws TransformationBeanCreationException A problem occurred in applying the styles to the HTMLRenderer class.
   */
  public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException {
    Logger.info("Entering applyStyles(ViewElement viewElement)", this.getClass().getName());
    // get table composite
    OLAPTableViewComposite tableComposite =
        (OLAPTableViewComposite) this.getTransformationBean();
    // get the pieces of the composite that we need to care about.
    OLAPTableView tableData =
        (OLAPTableView) tableComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");

    // Set some minimal properties on the table.
    tableData.setCellSpacing(0);
    tableData.setCellPadding(0);
    tableData.setBorderWidth(0);

    StyleManager styleManager = getReportSession().getStyleManager(); // get the StyleManager

    String classPrefix = styleManager.findRegisteredStyleClassPrefix(this.getViewElement());
    // The prefix is created once per view element and reused on later calls. That keeps the class
    // names stable across re-renders of the same table.
    if (classPrefix == null) {
      classPrefix = styleManager.createUniqueClassPrefix(this._styleClassNames, this.getViewElement());
    }

    // Top Level Table
    Table table = (Table) viewElement;
    styleManager.registerNamedStyle(classPrefix, "OLAPMainTable", table.getEffectiveStyle(), viewElement);

    applyPopupStyles(table, classPrefix, _popupStyleMap, styleManager);
    // The linked map is applied through the overload with two extra flags. Its "PopupMenuItem"
    // entries are registered in addition to the same key from _popupStyleMap.
    applyPopupStyles(table, classPrefix, _linkPopupStyleMap, styleManager, true, false);

    Style style; // alias of the style getting applied

    // Column Group Labels
    style = OLAPTableStyleUtility.getColumnGroupValuesStyle(table);
    styleManager.registerNamedStyle(classPrefix, "TH.OLAPTableColumnHeader", style, viewElement);
    // The header class is registered twice with the same foreground-only style. The second call
    // passes "true", which gives a separate variant of the same class name. The same pairing is
    // repeated for the other headers below.
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableColumnHeader",
                                    StyleUtility.filterForegroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableColumnHeader",
                                    StyleUtility.filterForegroundStyle(style), true, viewElement);

    // Column Group Titles
    style = OLAPTableStyleUtility.getColumnGroupLabelStyle(table);
    styleManager.registerNamedStyle(classPrefix, "TH.OLAPTableColumnTitleHeader",
                                    StyleUtility.filterBackgroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableColumnTitleHeader",
                                    StyleUtility.filterForegroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix,".OLAPTableColumnTitleHeader",
                                    StyleUtility.filterForegroundStyle(style), true, viewElement);

    // Row Group Labels
    style = OLAPTableStyleUtility.getRowGroupValuesStyle(table);
    styleManager.registerNamedStyle(classPrefix, "TH.OLAPTableRowHeader", style, viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableRowHeader",
                                    StyleUtility.filterForegroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableRowHeader",
                                    StyleUtility.filterForegroundStyle(style), true, viewElement);

    // Row Group Title Background and Foreground
    style = OLAPTableStyleUtility.getRowGroupLabelStyle(table);
    styleManager.registerNamedStyle(classPrefix, "TH.OLAPTableRowTitleHeader",
                                    StyleUtility.filterBackgroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableRowTitleHeader",
                                    StyleUtility.filterForegroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableRowTitleHeader",
                                    StyleUtility.filterForegroundStyle(style), true, viewElement);

    // Bottom Right
    styleManager.registerNamedStyle(classPrefix, "TH.OLAPTableEmptyRowTitleHeader",
                                    StyleUtility.filterBackgroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, "SPAN.OLAPTableEmptyRowTitleHeader",
                                    StyleUtility.filterForegroundStyle(style), viewElement);

    // Table Data based on the measure
    Role measureRole;
    try {
      // measureRole is definitely assigned here because the catch block always throws.
      measureRole = AdapterUtils.getMeasureRole(_businessQuery);
      style = OLAPTableStyleUtility.getDataStyle(measureRole, table);
    } catch (MetadataException e) {
      throw new TransformationBeanCreationException(e, RenderTextResourceBundle.getStringResource("MDTableAdapter.applyStyles.getMeasureRole.txt"));
    }
    styleManager.registerNamedStyle(classPrefix, "OLAPTableData", style, viewElement);
    styleManager.registerNamedStyle(classPrefix, "OLAPTableData",
                                    StyleUtility.filterForegroundStyle(style),
                                    true, viewElement);

    // if the table itself has conditional styles or if either of the columns or rows
    // which contain measures have them then create the conditional formatting.
    // first get the measure names for this table.

    initializeMeasureNames();

    // To create decsendents properly, we need to ensure that the rulesContext is null.
    tableData.setRulesContext(null);

    // initializeMeasureNames must run before this. Both initializeConditionRenderers and
    // registerMeasuresConditionStyle read _measureNames.
    if (AbstractTableAdapter.hasConditions(table)) {
      // Each measure gets its own renderer, keyed by its result-set ID. Renderers from a previous
      // call stay in _measureNameToCellRenderer and are replaced only when the same name comes
      // again.
      initializeConditionRenderers(tableData);
      // Conditions follow the axis holding the measures. When measures are on columns, row
      // conditions are never applied, and the reverse holds too.
      if (measureRole == Role.COLUMN) {
        applyColumnsConditionStyles(table.getColumns(), tableData, classPrefix);
        applyColumnGroupConditionStyles(table.getColumnGroups(), tableData, classPrefix);
      } else {
        applyRowsConditionStyles(table.getRows(), tableData, classPrefix);
        applyRowGroupConditionStyles(table.getRowGroups(), tableData, classPrefix);
      }
    }

    // Apply measure labels on the columns axis.
    style = OLAPTableStyleUtility.getColumnLabelStyle(table);
    styleManager.registerNamedStyle(classPrefix, "TH.OLAPTableColumnMeasureHeader",
                                    StyleUtility.filterBackgroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableColumnMeasureHeader",
                                    StyleUtility.filterForegroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableColumnMeasureHeader",
                                    StyleUtility.filterForegroundStyle(style), true, viewElement);

    // Wrapping long measure labels needs the column menu bars to wrap too. Without this, the bars
    // keep the default white-space and labels do not break.
    String white_space = style.getProperty("white-space");
    if(white_space != null && white_space.equalsIgnoreCase("normal")) {
      Properties props = new Properties();
      props.put("white-space","normal");
      styleManager.registerStyleClassContent(classPrefix+"OLAPTable_ch_menuBar", props, viewElement);
      styleManager.registerStyleClassContent(classPrefix+"OLAPTable_ct_menuBar", props, viewElement);
    }

    style = OLAPTableStyleUtility.getRowLabelStyle(table);
    styleManager.registerNamedStyle(classPrefix, "TH.OLAPTableRowMeasureHeader",
                                    StyleUtility.filterBackgroundStyle(style), viewElement);
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableRowMeasureHeader",
                                    StyleUtility.filterForegroundStyle(style), viewElement);    
    styleManager.registerNamedStyle(classPrefix, ".OLAPTableRowMeasureHeader",
                                    StyleUtility.filterForegroundStyle(style), true, viewElement);

    // white space wrapping of long row measure header labels...
    white_space = style.getProperty("white-space");
    if(white_space != null && white_space.equalsIgnoreCase("normal")) {
      Properties props = new Properties();
      props.put("white-space","normal");
      styleManager.registerStyleClassContent(classPrefix+"OLAPTable_rh_menuBar", props, viewElement);
      styleManager.registerStyleClassContent(classPrefix+"OLAPTable_rt_menuBar", props, viewElement);
    }

    // Total labels and data
    style = OLAPTableStyleUtility.getTotalStyle(table);
    styleManager.registerNamedStyle(classPrefix, "TD.OLAPTableTotalsData", style, viewElement);
    styleManager.registerNamedStyle(classPrefix, "TD.OLAPTableTotalsData",
                                    StyleUtility.filterForegroundStyle(style), true, viewElement);

    // Subtotal labels and data
    style = OLAPTableStyleUtility.getSubTotalStyle(table);
    styleManager.registerNamedStyle(classPrefix, "TD.OLAPTableSubtotalsData", style, viewElement);
    styleManager.registerNamedStyle(classPrefix, "TD.OLAPTableSubtotalsData",
                                    StyleUtility.filterForegroundStyle(style), true, viewElement);

    // Drillstate styles
    styleManager.registerDrillStateStyle(viewElement, classPrefix);
    OLAPDrillState drillState = (OLAPDrillState)(tableComposite.
        getComponent("OLAPTABLEVIEW_DRILLSTATE"));
    drillState.setStyleClassPrefix(classPrefix);

    // Apply the styles of the local filters for rendering.
    applyAppliedFiltersStyles(tableComposite, classPrefix, table);

    // attach the style to the table so that it's known how to set the styles.
    tableData.setStyleClassPrefix(classPrefix);
    Logger.info("Exiting applyStyles(ViewElement viewElement)", this.getClass().getName());
  }

  /**
   * Apply the condition styles of the rows in the given row groups and their nested groups.
   * @param rowGroupLevels List
   * @param table OLAPTableView
   * @param classPrefix String
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void applyRowGroupConditionStyles(List rowGroupLevels,
                                              OLAPTableView table,
                                              String classPrefix)
      throws TransformationBeanCreationException {
    for (Iterator it = rowGroupLevels.iterator(); it.hasNext(); ) {
      RowGroup group = (RowGroup) it.next();
      applyRowsConditionStyles(group.getRows(), table, classPrefix);
      applyRowGroupConditionStyles(group.getRowGroups(), table, classPrefix);
    }
  }

  /**
   * Apply the condition styles of the rows and of each row.
   * @param rows Rows
   * @param table OLAPTableView
   * @param classPrefix String
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void applyRowsConditionStyles(Rows rows, OLAPTableView table, String classPrefix)
      throws TransformationBeanCreationException {
    if (rows != null) {
      Condition overrideStyle = rows.getCondition();
      if (overrideStyle != null) {
        registerMeasuresConditionStyle(table, overrideStyle, "_csif", classPrefix);
      }
      applyRowConditionStyles(rows.getRowsList(), table, classPrefix);
    }
  }

  /**
   * Apply the condition style of each row if it exists.
   * @param rows List
   * @param table OLAPTableView
   * @param classPrefix String
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void applyRowConditionStyles(List rows, OLAPTableView table, String classPrefix)
      throws TransformationBeanCreationException {
    // This method assumes a non-null list. The isEmpty check only skips creating the iterator.
    if (!rows.isEmpty()) {
      for (Iterator it = rows.iterator(); it.hasNext(); ) {
        Row row = (Row) it.next();
        Condition overrideStyle = row.getCondition();

        if (overrideStyle != null) {
          registerMeasureConditionStyle(table, row.getVariable(), overrideStyle, "if", classPrefix);
        }
      }
    }
  }

  /**
   * Apply the condition styles of the columns in the given column groups and their nested groups.
   * @param columnGroups List
   * @param table OLAPTableView
   * @param classPrefix String
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void applyColumnGroupConditionStyles(List columnGroups,
                                                 OLAPTableView table,
                                                 String classPrefix)
      throws TransformationBeanCreationException {
    for (Iterator it = columnGroups.iterator(); it.hasNext(); ) {
      ColumnGroup group = (ColumnGroup) it.next();
      applyColumnsConditionStyles(group.getColumns(), table, classPrefix);
      applyColumnGroupConditionStyles(group.getColumnGroups(), table, classPrefix);
    }
  }

  /**
   * Apply the condition style of each column if it exists.
   * @param columns List
   * @param table OLAPTableView
   * @param classPrefix String
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void applyColumnConditionStyles(List columns, OLAPTableView table, String classPrefix)
      throws TransformationBeanCreationException {
    if (!columns.isEmpty()) {
      for (Iterator it = columns.iterator(); it.hasNext(); ) {
        Column column = (Column) it.next();
        Condition overrideStyle = column.getCondition();

        if (overrideStyle != null) {
          registerMeasureConditionStyle(table, column.getVariable(), overrideStyle, "if", classPrefix);
        }
      }
    }

  }

  /**
   * Register a condition style for a particular measure
   * @param table OLAPTableView
   * @param measureName String
   * @param overrideStyle Condition
   * @param styleClassIdentifier String
   * @param classPrefix String
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void registerMeasureConditionStyle( OLAPTableView table,
                                              String measureName,
                                              Condition overrideStyle,
                                              String styleClassIdentifier,
                                              String classPrefix)
      throws TransformationBeanCreationException {

    TargetInterface[] targetInterfaces = new TargetInterface[1];
    // A measure name with no renderer gives a null target in this array. That happens when the row
    // or column variable is not an aggregate result item.
    targetInterfaces[0] = (TargetInterface)_measureNameToCellRenderer.get(measureName);
    registerConditionStyle(table, overrideStyle, styleClassIdentifier, classPrefix, targetInterfaces);
  }

  /**
   * Apply the condition styles of the columns and of each column.
   * @param columns Columns
   * @param table OLAPTableView
   * @param classPrefix String
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void applyColumnsConditionStyles(Columns columns, OLAPTableView table, String classPrefix)
      throws TransformationBeanCreationException {
    if (columns != null) {
      Condition overrideStyle = columns.getCondition();
      if (overrideStyle != null) {
        registerMeasuresConditionStyle(table, overrideStyle, "_csif", classPrefix);
      }
      applyColumnConditionStyles(columns.getColumnsList(), table, classPrefix);
    }
  }

  /**
   * Register a condition style for a list of measures.
   * @param table OLAPTableView
   * @param overrideStyle Condition
   * @param styleClassIdentifier String
   * @param classPrefix String
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void registerMeasuresConditionStyle( OLAPTableView table,
                                              Condition overrideStyle,
                                              String styleClassIdentifier,
                                              String classPrefix)
  throws TransformationBeanCreationException {

    // The array is sized to the full measure list. A measure without a renderer leaves a null
    // entry, which is passed on to Rule.add.
    TargetInterface[] targetInterfaces = new TargetInterface[_measureNames.size()];
    int index = 0;
    Iterator iterator = _measureNames.iterator();
    while (iterator.hasNext()) {
      String measureName = (String)iterator.next();
      targetInterfaces[index++] =
          (TargetInterface)_measureNameToCellRenderer.get(measureName);
    }
    // register the condition rule for each measure
    registerConditionStyle(table, overrideStyle, styleClassIdentifier, classPrefix, targetInterfaces);
  }

  /**
   * Register a condition style for a table.
   * @param table OLAPTableView
   * @param overrideStyle Condition
   * @param styleClassIdentifier String
   * @param classPrefix String
   * @param targetInterfaces TargetInterface[]
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void registerConditionStyle(OLAPTableView table,
                                      Condition overrideStyle,
                                      String styleClassIdentifier,
                                      String classPrefix,
                                      TargetInterface[] targetInterfaces)
      throws TransformationBeanCreationException {
    List conditionals = overrideStyle.getIfList();
    for (int i = 0; i < conditionals.size(); ++i) { //for each if
      If conditional = (If) conditionals.get(i);
      Style inlineStyle = conditional.getInlineStyle();

      // style info for condition styles
      String tiedClassID = styleClassIdentifier + Integer.toString(i) + "_" + conditional.getName();
      StyleManager styleManager = getReportSession().getStyleManager();
      styleManager.registerNamedStyle(classPrefix, tiedClassID, inlineStyle, this.getViewElement());
      // The "TD." variant carries only the foreground part of the inline style. The flag "true"
      // marks it as a second registration of the same style.
      styleManager.registerNamedStyle(classPrefix, "TD." + tiedClassID,
                                      StyleUtility.filterForegroundStyle(inlineStyle), true, this.getViewElement());

      Rule rule;
      try {
        rule = new Rule(conditional.getTest());
      } catch (ParseException e1) {
        throw new TransformationBeanCreationException(e1, RenderTextResourceBundle.getStringResource("MDTableAdapter.registerConditionStyle.ParseException.txt"));
      }

      // create the style action
      StyleAction ifStyle = new StyleAction();
      ifStyle.setActionAttribute("CLASSID", tiedClassID);

      // we must register each action to all the controls
      for (int targetIndex = 0; targetIndex < targetInterfaces.length; ++targetIndex) {
        rule.add(targetInterfaces[targetIndex], ifStyle);
      }

      // Add a ImageAction or a TextAction for the If Condition
      VisualElement element = conditional.getVisualElement();
      if (element instanceof Image) {
        Image ifImage = (Image) element;
        ImageAction ifImageAction = new ImageAction();
        ActionLocation ifImageLoc = AbstractTableAdapter.createActionLocation(conditional);
        try {
          ifImageAction.setImage(processImageURL(ifImage), ifImageLoc);
        } catch(ReportRenderException e) {
          throw new TransformationBeanCreationException(e, RenderTextResourceBundle.getStringResource("MDTableAdapter.registerConditionStyle.imageerror.txt"));
        }
        for (int targetIndex = 0; targetIndex < targetInterfaces.length; ++targetIndex) {
          rule.add(targetInterfaces[targetIndex], ifImageAction);
        }

      } else if (element instanceof Text) {
        Text ifText = (Text) element;
        TextAction ifTextAction = new TextAction();
        Style textInlineStyle = ifText.getInlineStyle();
        // The text action's class is the If's class ID with "txt" added, e.g. "if2_hightxt". The
        // StyleInfo needs the full name, so the prefix is prepended here.
        String tiedTextClassID = tiedClassID + "txt";
        styleManager.registerNamedStyle(classPrefix, tiedTextClassID, textInlineStyle, this.getViewElement());
        StyleInfo textStyleInfo = new StyleInfo( classPrefix + tiedTextClassID);
        ifTextAction.setStyleInfo(textStyleInfo);
        ActionLocation ifTextLoc = AbstractTableAdapter.createActionLocation(conditional);
        String text = AbstractTableAdapter.extractFirstTextElement(ifText);
        // A Text element with no extractable text stops the whole render with an unchecked
        // exception, not a TransformationBeanCreationException.
        if (text == null) {
          throw new RuntimeException(RenderTextResourceBundle.getStringResource("MDTableAdapter.registerConditionStyle.RuntimeException.txt"));
        }
        ifTextAction.setText(text, ifTextLoc);
        for (int targetIndex = 0; targetIndex < targetInterfaces.length; ++targetIndex) {
          rule.add(targetInterfaces[targetIndex], ifTextAction);
        }
      }

      // attach the Rule to the table
      if (table.getRulesContext() == null) {
        table.setRulesContext(new Context());
      }
      table.getRulesContext().addRule(rule);
    }
  }

  /**
   * Collects the result set IDs of the aggregate data items of the query as measure names.
   * @throws TransformationBeanCreationException Thrown when there was a problem creating the transformation bean.
   */
  private void initializeMeasureNames() throws TransformationBeanCreationException {

    // initilize the measure info...
    this._measureNames = new ArrayList();

    IQData queryData = (IQData) ((DataViewElement) this.getViewElement()).getEffectiveData();
    //
    // Add all of the query result items.
    //
    try {
      // Only the first business query of the data element is examined. Result items that are not
      // DataItems, or whose usage is not aggregate, are skipped.
      List resultItems = queryData.getBusinessQuery(0).getResultItems();
      for (int i = 0; i < resultItems.size(); i++) {
        Object item = resultItems.get(i);

        if (item instanceof DataItem) {
          if (((DataItem) item).getUsage() == DataItemActionType.USAGE_AGGREGATE) {
            _measureNames.add(((DataItem) item).getResultSetID());
          }
        }
      }
    }
    // catch all known exception
    catch (MetadataException ee) {
      throw new TransformationBeanCreationException(ee, RenderTextResourceBundle.getStringResource("MDTableAdapter.initializeMeasureNames.MetaDataException.txt"));
    }
  }

  /**
   * Creates a condition cell renderer for each measure and sets it on the table.
   *
   * @param element The table HTML object.
   */
  private void initializeConditionRenderers(OLAPTableView element) {
    Iterator measureIter = this._measureNames.iterator();
    while (measureIter.hasNext()) {
      String measureName = (String) measureIter.next();
      ConditionTableCellRenderer renderer = new ConditionTableCellRenderer();
      OLAPTableFormatArea area = new OLAPTableFormatArea();
      area.setMeasure(measureName);
      _measureNameToCellRenderer.put(measureName, renderer);
      // Each renderer is bound to a format area restricted to one measure, so rules only fire on
      // that measure's cells.
      element.setCellRenderer(area, renderer);
    }
  }

  /**
   * Renders the given DOM object to the HTML.
   *
   * @param writer The output stream for rendering.
   * @throws ReportRenderException
   */
  public void write(Writer writer) throws ReportRenderException {
    OLAPTableViewComposite tableComposite =
        (OLAPTableViewComposite) this.getTransformationBean();
    try {
      // Actions are applied at write time, not in createTransformationBean. That way
      // drill-to-detail can be checked against a model adapter that prepareData has already
      // created.
      applyActions();
    } catch (OLAPException e) {
      throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("MDTableAdapter.write.applActions.OlapException.txt"));
    }
    
    // put the title on
    TextAdapter tableTitleAdapter = this.getTableTitle();
    if(tableTitleAdapter != null) {
      StringWriter sw = new StringWriter();
      tableTitleAdapter.write(sw);
      Label titleLabel =
          (Label) tableComposite.getComponent("OLAPTABLEVIEW_TITLE");
      // The title is HTML already rendered by the text adapter, so encoding is turned off to keep
      // it from being escaped twice.
      titleLabel.setEncodeText(false);
      titleLabel.setVisible(true);
      titleLabel.setText(sw.toString());
    }

    super.write(writer);
  }

  private void applyActions() throws ReportRenderException, OLAPException {
    Table table = (Table) this.getViewElement();

    if (table.containsAction()) {
      applyAction(table.getAction());
    }
    
    // Traverse the column side of the header
    for (Iterator iterator = table.getColumnGroups().iterator(); iterator.hasNext();) {
      ColumnGroup valueHeader = (ColumnGroup) iterator.next();
      traverseColumnGroupLookingForAction(valueHeader);
    }

    // Traverse the row side of the header
    for (Iterator iterator = table.getRowGroups().iterator(); iterator.hasNext();) {
      RowGroup valueHeader = (RowGroup) iterator.next();
      traverseRowGroupLookingForAction(valueHeader);
    }
  }

  /**
   * The recursive method used to walk the Column axis and set the actions.
   * @param valueHeader ValueHeader
   * @throws ReportRenderException Thrown if could not get the column.
   * @throws OLAPException Thrown if could not walk the tree.
   */
  private void traverseColumnGroupLookingForAction(ColumnGroup valueHeader)
      throws ReportRenderException, OLAPException {
    // If we've got nested children value headers, we want to traverse to them first.
    Iterator iterator = valueHeader.getColumnGroups().iterator();
    while (iterator.hasNext()) {
      ColumnGroup nestedValueHeader = (ColumnGroup) iterator.next();
      traverseColumnGroupLookingForAction(nestedValueHeader);
    }

    Columns columns = valueHeader.getColumns();
    // A group with no Columns still has its nested groups visited, because the nested groups run
    // before this return.
    if (columns == null) {
      return;
    }

    iterator = columns.getColumnsList().iterator();
    while (iterator.hasNext()) {
      Column column = (Column) iterator.next();
      if (column.containsAction()) {
        applyAction(column.getAction());
      }
      Cell cell = column.getCell();
      if(cell != null) {
        if (cell.containsAction()) {
          applyAction(cell.getAction());
        }
      }
    }

  }

  /**
   * The recursive method used to walk the Row axis and set the actions.
   * @param valueHeader ValueHeader
   * @throws ReportRenderException Thrown if could not get the column.
   * @throws OLAPException Thrown if could not walk the tree.
   */
  private void traverseRowGroupLookingForAction(RowGroup valueHeader)
      throws ReportRenderException, OLAPException {
    // If we've got nested children value headers, we want to traverse to them first.
    Iterator iterator = valueHeader.getRowGroups().iterator();
    while (iterator.hasNext()) {
      RowGroup nestedValueHeader = (RowGroup) iterator.next();
      traverseRowGroupLookingForAction(nestedValueHeader);
    }
    
    Rows rows = valueHeader.getRows();
    if (rows == null) {
      return;
    }

    iterator = rows.getRowsList().iterator();
    while (iterator.hasNext()) {
      Row row = (Row) iterator.next();
      if (row.containsAction()) {
        applyAction(row.getAction());
      }
      Cell cell = row.getCell();
      if(cell != null) {
        if (cell.containsAction()) {
          applyAction(cell.getAction());
        }
      }
    }

  }

  /**
   * This method set the action to the Header as well as to the Data.
   * @param action The action to set.
   * @throws ReportRenderException Thrown if could not set an action.
   * @throws OLAPException Thrown if could not set an action.
   */
  private void applyAction(AbstractAction action)
      throws ReportRenderException, OLAPException {
    // We get the action for the Header.  This is at the topmost level
    HttpAction httpAction = ReportActionsHelper.createReportAction(action,
        (Table) this.getViewElement(), this.getReportDataModel());
    String actionType = action.getName();
    // Each action type is wired to the data cells only once. Later actions with the same name,
    // whether from another column, row or cell, are ignored, so the first one met in applyActions
    // wins. The table-level action is met first, then column groups (deepest first), then row
    // groups.
    if (httpAction != null && !isActionTypeRegistered(actionType)) {
      // Use the placeholder for the area value as the action's name.
      httpAction.putValue("Name", "%areaValue");

      setSupplementalActionProperties(action, httpAction);

      // if no URL base, nothing is set.
      if (httpAction.getURLBase() == null) {
        // The return happens before the type is added to _registeredActionTypes. An action without
        // a URL base therefore leaves its type unregistered, and a later action of the same type
        // can still be set.
        return;
      }

      OLAPTableViewComposite tableComposite =
          (OLAPTableViewComposite) this.getTransformationBean();

      Collection components = new ArrayList();
      ActionProviderViewInterface tableData =
          (ActionProviderViewInterface) tableComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");
      components.add(tableData);

      httpAction.setActionType(actionType);
      HttpActionProvider provider = tableComposite.getActionProvider();

      provider.setAction(httpAction, components, new Area("DATA_CELL_AREA"));
      // keep track that we've set this type of action.
      _registeredActionTypes.add(actionType);

      // set the order list for the data cells.
      ActionOrderList actionOrderList = new ActionOrderList();
      actionOrderList.add(actionType);

      // This order list holds only the current action type. Each newly registered type sets the
      // list again, so the last type registered decides the plain data-cell order.
      provider.setActionOrderList("OLAP_TABLEVIEW_SUPPORT",
          actionOrderList,
          (ActionProviderViewInterface) tableComposite.getComponent("OLAPTABLEVIEW_TABLEDATA"),
          "DATA_CELL_AREA");

      // With detail data, the single-action order above is overridden. The data cells then get a
      // dropdown whose entries are this action followed by the detail-data action.
      if (hasDetails()) {
        ActionOrderList firchoplist = new ActionOrderList();
        ActionOrderList seclist = new ActionOrderList();

        // create the dropdown list with one element for each dropdownaction
        HttpAction dactn = new HttpAction();
        dactn.setActionType("DROPDOWN_WITH_VALUE");
        dactn.setExternal(true);
        dactn.putValue("Name", "%areaValue");
        dactn.putValue("ShortDescription", RenderTextResourceBundle.getStringResource("MDTableAdapter.applyAction.DropDown.Tooltip.txt"));

        provider.setAction(dactn, components, new Area("DATA_CELL_AREA"));

        seclist.setActionType("DROPDOWN_WITH_VALUE");

        // This nests the list: the top-level order list holds one dropdown group, and that group
        // holds the action type and "SHOW_DETAIL_DATA_ACTION", in that order.
        firchoplist.add(seclist);
        httpAction.putValue("Name", ReportActionsHelper.getActionLabel(action));
        seclist.add(actionType);
        seclist.add("SHOW_DETAIL_DATA_ACTION");

        provider.setActionOrderList("OLAP_TABLEVIEW_SUPPORT",
                                    firchoplist, tableData, "DATA_CELL_AREA");
      }
    }
  }

  /**
   * This is to return whether the ActionType has already been registered.
   *
   * @param actionType The type of the action.
   * @return Whether the action type is already registered.
   */
  private boolean isActionTypeRegistered(String actionType) {
    // This is a linear scan, which is enough because only one entry is added per distinct action
    // type.
    for (Iterator iterator = _registeredActionTypes.iterator(); iterator.hasNext(); ) {
      String registeredType = (String) iterator.next();
      if (registeredType.equals(actionType)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Answers with the Model Adapter for this Table.
   *
   * @return The Table Model Adapter.
   */
  public BusinessQueryToOLAPDataSetAdapter getTableModelAdapter() {
    return _tableModelAdapter;
  }

  /**
   * Called when the contents of the model have been changed.
   *
   * @param event Information about what changed in the model.
   */
  public void contentsChanged(ContentsChangedEvent event) {
    // Keeps prepareData from refreshing the business query.
    _refreshBusinessQuery = false;
  }

  /**
   * Checks if it has any OLAP details.
   *
   * @return true if has OLAP details, false otherwise .
   */
  private boolean hasDetails() throws OLAPException {
    // The drill-through check runs at most once per adapter, and the result is cached in
    // _hasDetails. Every exit path of checkDrillToDetail sets _drillToDetailChecked, so a business
    // model with no drill relationship is not looked up again. An OLAPException thrown mid-check
    // leaves the flag unset, so the next call retries.
    if (!_drillToDetailChecked) {
      checkDrillToDetail();
    }
    return _hasDetails;
  }

}
