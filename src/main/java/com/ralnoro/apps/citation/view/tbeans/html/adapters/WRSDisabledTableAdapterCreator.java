/*
 * Supplies table adapters whose interactive features are switched off. createAdapter looks up the
 * element's data type in a static type-to-class table and instantiates the matching nested
 * adapter. It returns null when the element is not a VisualElement, when the type has no entry, or
 * when type lookup or construction fails. Each nested adapter extends a stock table adapter and,
 * at its lifecycle hooks, calls the shared static helpers here. Those helpers reach the composite
 * transformation bean and hide its menu bar, drill-state component and table actions, set page
 * sizes to -1, and clear action descriptions and icons. The helpers act only once the
 * transformation bean exists, so they run during or after bean creation, action setup or writing.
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

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Overrides only createAdapter from the stock factory; the action helpers are package-level
 * statics so that every nested adapter can share them.
 */
public class WRSDisabledTableAdapterCreator extends TableAdapterFactory {
  /**
   * Keys are boxed Integer data types from getDataType, and values are adapter classes
   * instantiated on each call through their no-argument constructors.
   */
  private static final Map _adapterClassMap = new HashMap();
  /**
   * Action types in this set also lose their icon names when OLAP actions are disabled.
   */
  private static final Set _OLAPdrillTags = new HashSet();
  /**
   * Row and column paging action types whose icon names are also cleared when relational actions
   * are disabled; the set holds eight entries.
   */
  private static final Set _relationalTags = new HashSet();

  static {
    // data type -> adapter class
    _adapterClassMap.put(new Integer(2), 
      WRSDisabledROLAPTableAdapter.class);

    // Types 4 and 5 below both map to the same embedded adapter class.
    _adapterClassMap.put(new Integer(3), 
      WRSDisabledOLAPTableAdapter.class);

    _adapterClassMap.put(new Integer(1), 
      WRSDisabled2DTableAdapter.class);

    _adapterClassMap.put(new Integer(4), 
      WRSDisabledMDEmbeddedTableAdapter.class);

    _adapterClassMap.put(new Integer(5), 
      WRSDisabledMDEmbeddedTableAdapter.class);

    // Adding a string already present leaves a HashSet unchanged, so these six calls yield four
    // entries.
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
   * Returns a freshly instantiated adapter, or null. For example, a visual element whose data type
   * is 4 or 5 gets a new WRSDisabledMDEmbeddedTableAdapter, while a type of 6 finds no map entry
   * and returns null; any element that is not a VisualElement also yields null.
   */
  public Object createAdapter(ViewElement viewElement)
  {
    VisualAdapterInterface visualAdapterInterface = null;
    if ((viewElement instanceof VisualElement)) {
      try {
        // getDataType may throw MetadataException; its int result is boxed so it matches the
        // Integer keys in the map.
        Class adapterClass = (Class)_adapterClassMap.get(new Integer(getDataType((VisualElement)viewElement)));

        if (adapterClass != null)
          visualAdapterInterface = (VisualAdapterInterface)adapterClass.newInstance();
      }
      catch (RuntimeException re)
      {
        // Every failure is swallowed here, and the caller learns of it only through a null
        // adapter.
        visualAdapterInterface = null;
      }
      catch (InstantiationException insE)
      {
        visualAdapterInterface = null;
      }
      catch (IllegalAccessException iaE)
      {
        visualAdapterInterface = null;
      }
      catch (MetadataException me)
      {
        visualAdapterInterface = null;
      }

    }

    return visualAdapterInterface;
  }

  /**
   * Called by the 2D adapter after its bean is created. It hides the table-view menu bar, sets
   * paging and action visibility on the table data view, then deactivates the default actions of
   * the column header and the four navigation-bar scroll areas. It does nothing while the bean is
   * still null.
   */
  static void disableRelationalActions(AbstractTransformationBeanAdapter adapter)
  {
    BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);
    if (composite != null) {
      composite.setPartialRefreshActionsEnabled(false);

      disableMenuBar(composite, "TABLEVIEW_MENUBAR");
      disableTableViewActions(composite, "TABLEVIEW_TABLEDATA");

      HttpActionProvider ap = composite.getActionProvider();
      if (ap != null) {
        // Every listed action is deactivated and loses its descriptions; only the paging types in
        // _relationalTags also lose their icon names.
        disableAllRelationalActions(ap.listDefaultActions("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA"));

        disableAllRelationalActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA"));

        disableAllRelationalActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA"));

        disableAllRelationalActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA"));

        disableAllRelationalActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA"));
      }
    }
  }

  private static void disableAllRelationalActions(Collection actionList)
  {
    disableActions(actionList, _relationalTags);
  }

  /**
   * Deactivates every action in the list and clears both short descriptions; icon names are
   * cleared only when the action's type is in actionTypes. Each element must be a BaseAction or
   * the cast throws ClassCastException. An empty collection changes nothing, and a null one throws
   * NullPointerException at iterator().
   */
  private static void disableActions(Collection actionList, Set actionTypes)
  {
    Iterator iterator = actionList.iterator();
    while (iterator.hasNext()) {
      BaseAction action = (BaseAction)iterator.next();
      action.setActive(false);

      action.putValue("ShortDisabledDescription", null);
      action.putValue("ShortDescription", null);
      if (actionTypes.contains(action.getActionType())) {
        action.putValue("SmallDisabledIconName", null);
        action.putValue("SmallIconName", null);
      }
    }
  }

  /**
   * A composite with no component under key is left unchanged.
   */
  private static void disableMenuBar(BaseCompositeTransformation composite, String key)
  {
    TransformationInterface transformation = composite.getComponent(key);
    if (transformation != null)
      transformation.setVisible(false);
  }

  private static void disableTableViewActions(BaseCompositeTransformation composite, String key)
  {
    // The component under key is cast to AbstractBaseTableView, so key must name a table view or
    // be absent.
    AbstractBaseTableView tableView = (AbstractBaseTableView)composite.getComponent(key);
    if (tableView != null) {
      disableScrolling(tableView);
      disableJavaScriptGeneration(tableView);
    }
  }

  private static void disableJavaScriptGeneration(AbstractBaseTableView tableView)
  {
    tableView.setAllActionsVisible(false);
  }

  /**
   * Sets -1 on both axes, the same value WRSDisabledMDEmbeddedTableAdapter sets on its view after
   * creating its bean.
   */
  private static void disableScrolling(AbstractBaseTableView tableView)
  {
    tableView.setColumnPageSize(-1);
    tableView.setRowPageSize(-1);
  }

  /**
   * OLAP counterpart of disableRelationalActions. It also hides the drill-state component and
   * covers fourteen action areas, including data cells, titles, go-to and edit areas, while only
   * drill and expand/collapse types lose their icons. The ROLAP and OLAP adapters call it from
   * setupActions in place of the inherited action setup.
   */
  static void disableOLAPActions(AbstractTransformationBeanAdapter adapter)
  {
    BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);
    if (composite != null) {
      composite.setPartialRefreshActionsEnabled(false);

      disableMenuBar(composite, "OLAPTABLEVIEW_MENUBAR");
      disableTableViewActions(composite, "OLAPTABLEVIEW_TABLEDATA");

      // Fetched as a plain TransformationInterface, so whatever component sits under this key can
      // be hidden without a cast.
      TransformationInterface breadCrumb = composite.getComponent("OLAPTABLEVIEW_DRILLSTATE");
      if (breadCrumb != null) {
        breadCrumb.setVisible(false);
      }
      HttpActionProvider ap = composite.getActionProvider();
      if (ap != null) {
        disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "ROW_HEADER_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "DATA_CELL_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "ROW_TITLE_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "COLUMN_TITLE_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", "TITLE_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("OLAP_DRILLSTATE_SUPPORT", "DRILL_STATE_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_GOTO_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "EDIT_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_GOTO_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA"));

        disableAllOLAPActions(ap.listDefaultActions("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA"));
      }
    }
  }

  private static void disableAllOLAPActions(Collection actionList)
  {
    disableActions(actionList, _OLAPdrillTags);
  }

  /**
   * Each adapter calls this at the start of write, so the provider's image location is reset
   * before super.write renders. It does nothing when the bean or the provider is missing.
   */
  static void prepareImageLocation(AbstractTransformationBeanAdapter adapter)
  {
    BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);
    if (composite != null) {
      HttpActionProvider actionProvider = composite.getActionProvider();
      if (actionProvider != null)
        actionProvider.setImageLocation("");
    }
  }

  /**
   * Returns null before the bean is created; a bean that is not a BaseCompositeTransformation
   * makes the cast throw ClassCastException.
   */
  private static BaseCompositeTransformation getBaseCompositeTransformation(AbstractTransformationBeanAdapter adapter)
  {
    return (BaseCompositeTransformation)adapter.getTransformationBean();
  }

  /**
   * Adapter for data type 2. The helper is bound to this adapter at construction, and each of its
   * post hooks runs right after the matching superclass step.
   */
  public static class WRSDisabledROLAPTableAdapter extends ROLAPTableAdapter
  {
    private MDTableAdapterHelper _helper;

    public WRSDisabledROLAPTableAdapter()
    {
      this._helper = new MDTableAdapterHelper(this);
    }

    public void write(RenderingContextInterface context)
      throws ReportRenderException
    {
      WRSDisabledTableAdapterCreator.prepareImageLocation(this);
      super.write(context);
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

    public void prepareData() throws DataException
    {
      super.prepareData();
      this._helper.postPrepareData();
      // Column resizing is set off after postPrepareData, so no later call within this step can
      // turn it back on.
      this._helper.setColumnResizingEnabled(false);
    }

    /**
     * Does not call super.setupActions; it applies only the OLAP action-disabling pass to this
     * adapter's composite.
     */
    public void setupActions()
    {
      WRSDisabledTableAdapterCreator.disableOLAPActions(this);
    }
  }

  /**
   * Adapter for data type 3, with the same hook order as the ROLAP adapter.
   */
  public static class WRSDisabledOLAPTableAdapter extends MDTableAdapter
  {
    private MDTableAdapterHelper _helper;

    public WRSDisabledOLAPTableAdapter()
    {
      this._helper = new MDTableAdapterHelper(this);
    }

    public void write(RenderingContextInterface context) throws ReportRenderException
    {
      WRSDisabledTableAdapterCreator.prepareImageLocation(this);
      super.write(context);
    }

    protected void createTransformationBean() throws TransformationBeanCreationException
    {
      super.createTransformationBean();
      this._helper.postCreateTransformationBean();
    }

    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException
    {
      super.applyStyles(viewElement);
      this._helper.postApplyStyles();
    }

    public void prepareData() throws DataException
    {
      super.prepareData();
      this._helper.postPrepareData();
      this._helper.setColumnResizingEnabled(false);
    }

    public void setupActions()
    {
      WRSDisabledTableAdapterCreator.disableOLAPActions(this);
    }
  }

  /**
   * Adapter for data types 4 and 5. It only changes paging after bean creation and keeps the
   * inherited write, styles, data and action setup.
   */
  public static class WRSDisabledMDEmbeddedTableAdapter extends MDEmbeddedTableAdapter
  {
    private static final String _TABLE_VIEW_KEY = "OLAPTABLEVIEW_TABLEDATA";

    protected void createTransformationBean() throws TransformationBeanCreationException
    {
      super.createTransformationBean();

      // Relies on the bean being an OLAPTableViewComposite that holds an OLAPTableView under the
      // table-data key.
      OLAPTableView tableView = getTableView();
      tableView.setColumnPageSize(-1);
      tableView.setRowPageSize(-1);
    }

    private OLAPTableView getTableView() {
      return (OLAPTableView)getTableViewComposite().getComponent("OLAPTABLEVIEW_TABLEDATA");
    }

    private OLAPTableViewComposite getTableViewComposite() {
      return (OLAPTableViewComposite)getTransformationBean();
    }
  }

  /**
   * Adapter for data type 1. Unlike the others, it disables relational actions during bean
   * creation rather than in setupActions, and it sets column resizing off in both applyStyles and
   * prepareData.
   */
  public static class WRSDisabled2DTableAdapter extends TableAdapter
  {
    private ListingTableAdapterHelper _helper;

    public WRSDisabled2DTableAdapter()
    {
      this._helper = new ListingTableAdapterHelper(this);
    }

    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException
    {
      super.applyStyles(viewElement);
      this._helper.postApplyStyles();
      this._helper.setColumnResizingEnabled(false);
    }

    public void prepareData() throws DataException
    {
      super.prepareData();
      this._helper.postPrepareData();
      this._helper.setColumnResizingEnabled(false);
    }

    public void write(RenderingContextInterface context)
      throws ReportRenderException
    {
      WRSDisabledTableAdapterCreator.prepareImageLocation(this);
      super.write(context);
    }

    protected void createTransformationBean()
      throws TransformationBeanCreationException
    {
      super.createTransformationBean();
      this._helper.postCreateTransformationBean();

      // Runs after the helper's post-creation step, when getTransformationBean already returns the
      // new composite, so the helper's setup happens before the actions are cleared.
      WRSDisabledTableAdapterCreator.disableRelationalActions(this);
    }
  }
}
