/*
 * Supplies export-mode table adapters. createAdapter looks up an adapter class by the visual
 * element's data type and instantiates it, returning null for non-visual elements, unmapped types
 * or any instantiation failure. The nested adapters extend the regular table adapters and call the
 * listing or MD helpers after each lifecycle step. In write they turn the table view's
 * export-to-Excel flag on only while the parent renders. The static helpers strip interactivity
 * from the built composite: they hide the menubar, stop paging and action output in the table
 * view, and deactivate the provider's default actions by area, clearing icons only for navigation
 * or drill tags.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingTableAdapterHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.table.MDEmbeddedTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExportTableAdapterCreator  extends TableAdapterFactory
{
  /**
   * Shared by all instances and filled once in the static block; the shown code only reads it
   * afterwards, so concurrent createAdapter calls see a fixed map.
   */
  private static final Map _adapterClassMap = new HashMap();
  /**
   * Action types whose icons are also cleared when OLAP actions are disabled; other OLAP actions
   * only lose their active state and descriptions.
   */
  private static final Set _OLAPdrillTags = new HashSet();
  /**
   * Row and column paging and first/last navigation types whose icons are cleared when relational
   * actions are disabled.
   */
  private static final Set _relationalTags = new HashSet();

  // Maps each table data type to the export adapter class that renders it
  static
  {
    // The map is keyed by the int from getDataType, so a type with no entry yields no adapter.
    // Both 4 and 5 share the embedded adapter.
    _adapterClassMap.put(new Integer(3), ExportOLAPTableAdapter.class);
    _adapterClassMap.put(new Integer(2), ExportROLAPTableAdapter.class);
    _adapterClassMap.put(new Integer(1), Export2DTableAdapter.class);
    _adapterClassMap.put(new Integer(4), ExportMDEmbeddedTableAdapter.class);
    _adapterClassMap.put(new Integer(5), ExportMDEmbeddedTableAdapter.class);

    _OLAPdrillTags.add("DRILL_DOWN_ACTION");
    _OLAPdrillTags.add("DRILL_DOWN_ACTION");
    _OLAPdrillTags.add("EXPAND_ACTION");
    _OLAPdrillTags.add("DRILL_UP_ACTION");
    _OLAPdrillTags.add("DRILL_UP_ACTION");
    _OLAPdrillTags.add("COLLAPSE_ACTION");
    _relationalTags.add("PAGE_FORWARD_ROWS_ACTION");
    _relationalTags.add("LAST_ROW_ACTION");
    _relationalTags.add("PAGE_BACKWARD_ROWS_ACTION");
    _relationalTags.add("FIRST_ROW_ACTION");
    _relationalTags.add("PAGE_FORWARD_COLUMNS_ACTION");
    _relationalTags.add("LAST_COLUMN_ACTION");
    _relationalTags.add("PAGE_BACKWARD_COLUMNS_ACTION");
    _relationalTags.add("FIRST_COLUMN_ACTION");
  }

  /**
   * Example: a visual element whose data type is 2 gets a new ExportROLAPTableAdapter, while an
   * unmapped type such as 6 returns null. Each call builds a fresh instance through the no-arg
   * constructor, so the nested adapters need to stay public static classes with an accessible
   * no-arg constructor, or newInstance fails and the call returns null.
   */
  public Object createAdapter(ViewElement viewElement)
  {
    Object adapter = null;
    // Any other kind of view element skips the lookup and returns null.
    if (viewElement instanceof VisualElement)
      try
      {
        // getDataType may throw MetadataException. That exception, instantiation or access errors
        // and any runtime failure, including a failed cast, are all caught below and turned into
        // null, so callers get null rather than an exception.
        Class adapterClass = (Class)_adapterClassMap.get(new Integer(getDataType((VisualElement)viewElement)));
        if (adapterClass != null)
          adapter = (VisualAdapterInterface)adapterClass.newInstance();
      }
      catch (RuntimeException e)
      {
        adapter = null;
      }
      catch (InstantiationException e)
      {
        adapter = null;
      }
      catch (IllegalAccessException e)
      {
        adapter = null;
      }
      catch (MetadataException e)
      {
        adapter = null;
      }
    return (VisualAdapterInterface)adapter;
  }

  /**
   * Used by Export2DTableAdapter after its transformation bean exists. If the adapter has no bean
   * yet, the cast yields a null composite and nothing happens.
   */
  static void disableRelationalActions(AbstractTransformationBeanAdapter adapter)
  {
    BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);
    if (composite != null)
    {
      hideComponent(composite, "TABLEVIEW_MENUBAR");
      disableTableViewActions(composite, "TABLEVIEW_TABLEDATA");
      HttpActionProvider actionProvider = composite.getActionProvider();
      if (actionProvider != null)
      {
        // Actions from the header area and the four scroll areas are deactivated and lose their
        // descriptions, but only the paging types in _relationalTags lose their icons as well.
        disableAllRelationalActions(actionProvider.listDefaultActions("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA"));
        disableAllRelationalActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA"));
        disableAllRelationalActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA"));
        disableAllRelationalActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA"));
        disableAllRelationalActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA"));
      }
    }
  }

  private static void disableAllRelationalActions(Collection actionList)
  {
    disableActions(actionList, _relationalTags);
  }

  // Deactivates every action and clears its descriptions; icons are cleared only for the given action types
  private static void disableActions(Collection actionList, Set actionTypes)
  {
    Iterator iterator = actionList.iterator();
    while (iterator.hasNext())
    {
      BaseAction action = (BaseAction)iterator.next();
      action.setActive(false);
      action.putValue("ShortDisabledDescription", null);
      action.putValue("ShortDescription", null);
      if (actionTypes.contains(action.getActionType()))
      {
        action.putValue("SmallDisabledIconName", null);
        action.putValue("SmallIconName", null);
      }
    }
  }

  /**
   * A missing component is skipped, so a composite without this menubar is left unchanged.
   */
  private static void hideComponent(BaseCompositeTransformation composite, String key)
  {
    TransformationInterface transformation = composite.getComponent(key);
    if (transformation != null)
      transformation.setVisible(false);
  }

  private static void disableTableViewActions(BaseCompositeTransformation composite, String key)
  {
    // The component is cast without a check, so the key must name a table view or be absent. A
    // null result skips both steps.
    AbstractBaseTableView tableView = (AbstractBaseTableView)composite.getComponent(key);
    if (tableView != null)
    {
      disableScrolling(tableView);
      disableJavaScriptGeneration(tableView);
    }
  }

  private static void disableJavaScriptGeneration(AbstractBaseTableView tableView)
  {
    tableView.setAllActionsVisible(false);
  }

  private static void disableScrolling(AbstractBaseTableView tableView)
  {
    // ExportMDEmbeddedTableAdapter sets the same two -1 page sizes directly in its
    // createTransformationBean instead of calling this method.
    tableView.setColumnPageSize(-1);
    tableView.setRowPageSize(-1);
  }

  /**
   * Called from setupActions of the OLAP and ROLAP export adapters. It covers more areas than the
   * relational variant: headers, titles, data cells, drill state and every listed navigation bar
   * area, including goto and edit.
   */
  static void disableOLAPActions(AbstractTransformationBeanAdapter adapter)
  {
    BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);
    if (composite != null)
    {
      hideComponent(composite, "OLAPTABLEVIEW_MENUBAR");
      disableTableViewActions(composite, "OLAPTABLEVIEW_TABLEDATA");
      HttpActionProvider actionProvider = composite.getActionProvider();
      if (actionProvider != null)
      {
        disableAllOLAPActions(actionProvider.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "ROW_HEADER_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "DATA_CELL_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "ROW_TITLE_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "COLUMN_TITLE_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "TITLE_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("OLAP_DRILLSTATE_SUPPORT", "DRILL_STATE_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_GOTO_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "EDIT_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_GOTO_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA"));
        disableAllOLAPActions(actionProvider.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA"));
      }
    }
  }

  private static void disableAllOLAPActions(Collection actionList)
  {
    disableActions(actionList, _OLAPdrillTags);
  }

  /**
   * Called first in each write except the embedded adapter's, so the image location is set before
   * the parent produces any markup.
   */
  static void prepareImageLocation(AbstractTransformationBeanAdapter adapter)
  {
    BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);
    if (composite != null)
    {
      HttpActionProvider actionProvider = composite.getActionProvider();
      if (actionProvider != null)
        actionProvider.setImageLocation("");
    }
  }

  /**
   * Throws ClassCastException if the bean is not a BaseCompositeTransformation. A null bean passes
   * through as null, which every caller checks.
   */
  private static BaseCompositeTransformation getBaseCompositeTransformation(AbstractTransformationBeanAdapter adapter)
  {
    return (BaseCompositeTransformation)adapter.getTransformationBean();
  }

  /**
   * Export form of the listing table adapter, mapped to data type 1. Its relational actions are
   * disabled as soon as the bean is built.
   */
  public static class Export2DTableAdapter extends TableAdapter
  {
    private ListingTableAdapterHelper _helper;

    public Export2DTableAdapter()
    {
      this._helper = new ListingTableAdapterHelper(this);
    }

    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException {
      super.applyStyles(viewElement);
      // Column resizing is switched off here and again in prepareData, so whichever of the two
      // steps runs last still leaves it off.
      this._helper.postApplyStyles();
      this._helper.setColumnResizingEnabled(false);
    }

    public void prepareData() throws DataException
    {
      super.prepareData();
      this._helper.postPrepareData();
      this._helper.setColumnResizingEnabled(false);
    }

    public void write(RenderingContextInterface context) throws ReportRenderException
    {
      ExportTableAdapterCreator.prepareImageLocation(this);
      // The flag is raised only around the parent's write and lowered afterwards, so outside this
      // call the same view renders in its normal mode.
      getTableView().setExportToExcel(true);
      super.write(context);
      getTableView().setExportToExcel(false);
    }

    private TableView getTableView()
    {
      return (TableView)getComposite().getComponent("TABLEVIEW_TABLEDATA");
    }

    private TableViewComposite getComposite()
    {
      return (TableViewComposite)getTransformationBean();
    }

    protected void createTransformationBean()
      throws TransformationBeanCreationException
    {
      // The parent must build the bean first, because the helper and disableRelationalActions both
      // work on that bean.
      super.createTransformationBean();
      this._helper.postCreateTransformationBean();
      ExportTableAdapterCreator.disableRelationalActions(this);
    }
  }

  /**
   * Unlike the 2D adapter, it turns column resizing off only in prepareData and disables actions
   * through setupActions rather than after bean creation.
   */
  public static class ExportOLAPTableAdapter extends MDTableAdapter
  {
    private MDTableAdapterHelper _helper;

    public ExportOLAPTableAdapter()
    {
      this._helper = new MDTableAdapterHelper(this);
    }

    public void write(RenderingContextInterface context) throws ReportRenderException
    {
      ExportTableAdapterCreator.prepareImageLocation(this);
      getTableView().setExportToExcel(true);
      super.write(context);
      getTableView().setExportToExcel(false);
    }

    protected OLAPTableViewComposite getComposite()
    {
      return (OLAPTableViewComposite)getTransformationBean();
    }

    private OLAPTableView getTableView()
    {
      return (OLAPTableView)getComposite().getComponent("OLAPTABLEVIEW_TABLEDATA");
    }

    protected void createTransformationBean()
      throws TransformationBeanCreationException
    {
      super.createTransformationBean();
      this._helper.postCreateTransformationBean();
    }

    public void applyStyles(ViewElement viewElement)
      throws TransformationBeanCreationException
    {
      super.applyStyles(viewElement);
      this._helper.postApplyStyles();
    }

    public void prepareData()
      throws DataException
    {
      super.prepareData();
      this._helper.postPrepareData();
      this._helper.setColumnResizingEnabled(false);
    }

    public void setupActions()
    {
      // Does not call the parent's setupActions; it only runs disableOLAPActions on this adapter.
      ExportTableAdapterCreator.disableOLAPActions(this);
    }
  }

  /**
   * Follows the same export steps as ExportOLAPTableAdapter but builds on the ROLAP table adapter,
   * mapped to data type 2.
   */
  public static class ExportROLAPTableAdapter extends ROLAPTableAdapter
  {
    private MDTableAdapterHelper _helper;

    public ExportROLAPTableAdapter()
    {
      this._helper = new MDTableAdapterHelper(this);
    }

    public void write(RenderingContextInterface context)
      throws ReportRenderException
    {
      ExportTableAdapterCreator.prepareImageLocation(this);
      getTableView().setExportToExcel(true);
      super.write(context);
      getTableView().setExportToExcel(false);
    }

    private OLAPTableView getTableView()
    {
      return (OLAPTableView)getComposite().getComponent("OLAPTABLEVIEW_TABLEDATA");
    }

    protected OLAPTableViewComposite getComposite()
    {
      return (OLAPTableViewComposite)getTransformationBean();
    }

    protected void createTransformationBean()
      throws TransformationBeanCreationException
    {
      super.createTransformationBean();
      this._helper.postCreateTransformationBean();
    }

    public void applyStyles(ViewElement viewElement)
      throws TransformationBeanCreationException
    {
      super.applyStyles(viewElement);
      this._helper.postApplyStyles();
    }

    public void prepareData()
      throws DataException
    {
      super.prepareData();
      this._helper.postPrepareData();
      this._helper.setColumnResizingEnabled(false);
    }

    public void setupActions()
    {
      ExportTableAdapterCreator.disableOLAPActions(this);
    }
  }

  /**
   * Turns off paging and sets the export flag, but does not hide menus, disable actions or prepare
   * the image location.
   */
  public static class ExportMDEmbeddedTableAdapter extends MDEmbeddedTableAdapter
  {
    private static final String _TABLE_VIEW_KEY = "OLAPTABLEVIEW_TABLEDATA";

    public void write(RenderingContextInterface context)
      throws ReportRenderException
    {
      getTableView().setExportToExcel(true);
      super.write(context);
      getTableView().setExportToExcel(false);
    }

    protected void createTransformationBean()
      throws TransformationBeanCreationException
    {
      super.createTransformationBean();
      // The page sizes are set right after the parent builds the bean, because getTableView reads
      // the component from that bean.
      OLAPTableView tableView = getTableView();
      tableView.setColumnPageSize(-1);
      tableView.setRowPageSize(-1);
    }

    private OLAPTableView getTableView()
    {
      return (OLAPTableView)getComposite().getComponent("OLAPTABLEVIEW_TABLEDATA");
    }

    protected OLAPTableViewComposite getComposite()
    {
      return (OLAPTableViewComposite)getTransformationBean();
    }
  }
}
