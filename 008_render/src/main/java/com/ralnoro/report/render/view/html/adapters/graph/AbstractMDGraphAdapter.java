/*
 * Adapts a multidimensional graph element to an OLAP graph transformation bean for HTML output.
 * prepareData creates the bean through a subclass hook and checks the graph's roles with setRole.
 * When the roles are valid, it builds or reuses one BusinessQueryToOLAPDataSetAdapter, refreshes
 * it on request, and passes it to the subclass through setModel. applyStyles gets or creates a
 * style class prefix from the session StyleManager and registers the graph, popup and drill state
 * styles under it, using a shared static map from popup element descriptions to CSS class names.
 * The inherited _graphWriter and _refreshBusinessQuery fields decide whether prepareData and write
 * redo their work or reuse the cached output.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLinePlot;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract adapter class for all multidimensional graphs.
 * 
 */
public  abstract class AbstractMDGraphAdapter extends AbstractGraphAdapter implements ContentsChangedListener
{

    /**
     * Stays null until prepareData reaches a valid-role graph; it is then created once, registered
     * with the report data model and reused on later calls.
     */
    private BusinessQueryToOLAPDataSetAdapter _graphModelAdapter = null;
    /**
     * Static, so all instances share it; it is filled once by the static initializer and wrapped
     * in a synchronized map. Keys are popup element descriptions and values are arrays of CSS
     * class names.
     */
    private static final Map _mappingMap = Collections.synchronizedMap(new HashMap());
    
    /**
     * Passed to createUniqueClassPrefix when the view element has no registered prefix yet. It
     * lists OLAPMainGraph plus every class name that appears as a value in _mappingMap.
     */
    private String[] _styleClassNames = {
      "OLAPMainGraph",
      "GraphTitle",
      
      "menuDisabled",
      "menuItem",
      "menuItemContainer",
      "menuItemDisabled",
      "menuItemDivider",
      "menuItemLink a:active",
      "menuItemLink a:link",
      "menuItemLink a:hover",
      "menuItemLink a:visited",
      "menuItemLinkDisabled",
      "menuLinkDisabled"
   };
    
 // translates the description to css class names to be used for the retrieved element      
    static
    {
      // Runs once, when the class loads, so the map is filled before any instance can call
      // applyStyles.
      populateMappingMap();
    }

    /**
     * Constructs the translation map
     */

    private static void populateMappingMap()
    {
      // A fresh array is built for each key because the map stores the array reference; refilling
      // one array would change the entries already stored.
      String[] itemArray;

      itemArray = new String[1];
      itemArray[0] = "menuItemContainer";
      _mappingMap.put("PopupMenu", itemArray);

      itemArray = new String[1];
      itemArray[0] = "menuItemDivider";
      _mappingMap.put("PopupMenuItemDivider", itemArray);

      // One description can map to several classes: a disabled popup item is styled through all
      // three of these names.
      itemArray = new String[3];
      itemArray[0] = "menuDisabled";
      itemArray[1] = "menuItemDisabled";
      itemArray[2] = "menuLinkDisabled";
      _mappingMap.put("PopupMenuItemDisabled", itemArray);

      itemArray = new String[1];
      itemArray[0] = "menuItem";
      _mappingMap.put("PopupMenuItemNotLink", itemArray);

      itemArray = new String[3];
      itemArray[0] = "menuItemLink a:link";
      itemArray[1] = "menuItemLink a:active";
      itemArray[2] = "menuItemLink a:visited";
      _mappingMap.put("PopupMenuItem", itemArray);

      itemArray = new String[1];
      itemArray[0] = "menuItemLink a:hover";
      _mappingMap.put("PopupMenuItemHover", itemArray);
      
      itemArray = new String[1];
      itemArray[0] = "GraphTitle";
      _mappingMap.put("GraphTitle", itemArray);
    }
    
    /**
     * constructor
     */
    public AbstractMDGraphAdapter()
    {
        // Used as the class name when applyStyles registers the graph's effective style.
        _styleClassName = "OLAPMainGraph";
        
        Logger.info("Created AbstractMDGraphAdapter()", this.getClass());   
    }


    /**
     * get bean that generate applied filters information
     * @return applied filters bean instance
     */
    private AppliedFilters getAppliedFilters()
    {
        // The cast requires the subclass-created bean to be a composite holding a component under
        // this key.
        return (AppliedFilters) ((BaseCompositeTransformation)getTransformationBean()).getComponent("OLAPGRAPH_APPLIEDFILTERS");
    }

    
    /**
     * Called by prepareData only while getTransformationBean returns null; its failure is rethrown
     * as a DataException.
     */
    abstract protected void createTransformationBean() throws TransformationBeanCreationException; 


    /**
     * prepare the data to be written into the component
     */
    public void prepareData() throws DataException
    {
        //if graph with the exact appearance doesn't exist then create new one
        if (!getImageHandler().isCacheEnabled())
            _graphWriter = null;
        // When a cached writer exists and no refresh is pending, the whole block is skipped. With
        // the image cache disabled the writer was just cleared, so the block runs on every call.
        if (_graphWriter == null || _refreshBusinessQuery == true)
        {
            if (getTransformationBean() == null)
                try
                {
                    createTransformationBean();
                }
                catch (TransformationBeanCreationException e)
                {
                  throw new DataException(e,RenderTextResourceBundle.getStringResource("AbstractMDGraphAdapter.prepareData.CreateTransformationBean.txt"));
                }
            // Must run before the status check, because setRole is what sets the status.
            setRole();
            // A nonzero status, such as 2 from setRole, clears the model, hides the drill state
            // and returns before any data adapter is built or refreshed.
            if (getStatus() != 0)
            {
                setModel(null);
                ((OLAPGraphComposite)getTransformationBean()).getComponent("OLAPGRAPH_DRILLSTATE").setVisible(false);
                return;
            }
            else
                ((OLAPGraphComposite)getTransformationBean()).getComponent("OLAPGRAPH_DRILLSTATE").setVisible(!isLinked());

            // Superclass preparation is reached only for graphs whose roles passed the check.
            super.prepareData();

            // Registers the new adapter as an open adapter of the report data model.
            if (getGraphModelAdapter() == null)
            {
                setGraphModelAdapter(new BusinessQueryToOLAPDataSetAdapter(_businessQuery, getReportDataModel()));         
                getReportDataModel().addOpenBusinessQueryAdapter(getGraphModelAdapter());

                // The data locale is applied only to non-XML queries that have a business model
                // with a data locale. An OLAPException here is caught and preparation goes on.
                if (!(_businessQuery instanceof XMLIntelligentQuery))
                    if (_businessQuery.getBusinessModel() != null && _businessQuery.getBusinessModel().getDataLocale() != null)
                        try
                        {
                            getGraphModelAdapter().setLocale(_businessQuery.getBusinessModel().getDataLocale());
                        }
                        catch (OLAPException e)
                        {
                        };
            }
            // Reruns the query on the existing adapter. Clearing the writer makes the output
            // regenerate, and clearing the flag lets a later call with a cached writer skip this
            // block.
            if (_refreshBusinessQuery)
            {
                try
                {
                    _graphModelAdapter.refreshBusinessQuery(_businessQuery);
                }
                catch (IntelligentQueryException e)
                {
                    throw new DataException(e,RenderTextResourceBundle.getStringResource("MDTableAdapter.prepareData.RefreshBusinessQuery.txt"));
                }
                _graphWriter = null;
                _refreshBusinessQuery = false;
            }
            // The model is set after any refresh so the subclass gets current data; conditions and
            // the graph action are applied after it.
            setModel(getGraphModelAdapter());
            applyConditions(getGraphElement());
            try {
            	applyGraphAction();
            } 
            catch (ReportActionsHelperException e) 
            {
            	throw new DataException(e,"TODO");
            }
        }
    }
    

    /**
     * get composite component that represents title of the graph
     * @return Label instance
     */
    protected Label getTitleComposite()
    {
        // The cast requires the transformation bean to be an OLAPGraphComposite.
        return (Label) ((OLAPGraphComposite)getTransformationBean()).getComponent("OLAPGRAPH_TITLE");
    }
    

    /**
     * check the roles of the graph object and set the status and missing values policy accordingly
     */	
    public void setRole()
    {
        // A role's missing flag counts only for category and subgroup roles; a response role just
        // marks isResponse.
        boolean isCategory = false, isResponse = false, needMissing = false;        
        List roles = ((Graph) getGraphElement()).getRoles();
        String role;
        Iterator iterator;
        for (iterator = roles.iterator(); iterator.hasNext();)
        {
            Role tempRole = ((Role) iterator.next());
            role = tempRole.getRoleType();
            // Role type names are compared without regard to case, so "Category" and "CATEGORY"
            // both match.
            if (role.equalsIgnoreCase("category"))
            {
                isCategory = true;
                if (tempRole.getMissingEnabled())
                    needMissing = true;
                continue;
            }
            if (role.equalsIgnoreCase("subgroup"))
            {
                if (tempRole.getMissingEnabled())
                    needMissing = true;
                continue;
            }
            // A response role affects the status only when the chart component is a line plot.
            if (role.equalsIgnoreCase("response"))
                isResponse = true;
        }

        // status 2: required roles are missing, status 0: ok
        if (!isCategory)
            setStatus(2);
        else
            if ((getChartComponent() instanceof OLAPLinePlot) && !isResponse)
                setStatus(2);
            else
                setStatus(0);
        // setMissingPolicy is called only when some category or subgroup role enables missing
        // values; otherwise it is not called at all.
        if (needMissing)
            setMissingPolicy(10201);
    }


    /**
     * abstract method for base chart configuration level needed for set missing values inclusion policy
     * @param policy chart creation mode
     */
    abstract void setMissingPolicy(int policy);

    /**
     * apply styles. 
     */   
    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException
    {
        Logger.info("Entering applyStyles(ViewElement viewElement)", this.getClass());
        BaseGraph transBeanGraph = (getChartComponent());
  
        StyleManager styleManager = getReportSession().getStyleManager();
        // If the view element already has a registered prefix it is reused; otherwise a unique
        // prefix is built from _styleClassNames.
        String styleClassPrefix = styleManager.findRegisteredStyleClassPrefix(getViewElement());
        if (styleClassPrefix == null)
            styleClassPrefix = styleManager.createUniqueClassPrefix(_styleClassNames, getViewElement());
        
        // The prefix is set before super.applyStyles, so the superclass styling step runs with the
        // prefix already in place.
        transBeanGraph.setStyleClassPrefix(styleClassPrefix);
        super.applyStyles(viewElement);
  
        // register set of styles
        Graph graph = (Graph) getViewElement();
        Style graphStyle = graph.getEffectiveStyle();
    
        // Registers the graph's effective style under the prefix and the main class name set in
        // the constructor.
        styleManager.registerNamedStyle(styleClassPrefix, _styleClassName, graphStyle, viewElement);
        // Uses _mappingMap to turn each popup element description into the CSS classes registered
        // under the prefix.
        applyPopupStyles(graph, styleClassPrefix, _mappingMap, styleManager);
        transBeanGraph.setStyleClassPrefix(styleClassPrefix);
        styleManager.registerDrillStateStyle(viewElement, styleClassPrefix);
        Logger.info("Exiting applyStyles(ViewElement viewElement)", this.getClass());
    }    


    /**
     * attach style for drill state text area
     */
    private void attachDrillStateStyle()
    {
        // Takes the prefix from the style manager, so the drill state matches the prefix
        // registered for this view element in applyStyles.
        OLAPDrillState state = (OLAPDrillState) ((OLAPGraphComposite)getTransformationBean()).getComponent("OLAPGRAPH_DRILLSTATE");
        state.setStyleClassPrefix(getReportSession().getStyleManager().findRegisteredStyleClassPrefix(getViewElement()));
    }


    /**
     * abstract method. Model instance can be various 
     * @param model
     */    
    abstract public void setModel(OLAPDataSetInterface model);


    /**
     * retrieve model adapter that is base for all transformation
     * @return instance of BusinessQueryToOLAPDataSetAdapter
     */	
    public BusinessQueryToOLAPDataSetAdapter getGraphModelAdapter()
    {
        return _graphModelAdapter;
    }
    

    /**
     * set model adapter for the graph
     * @param graphModelAdapter instance of BusinessQueryToOLAPDataSetAdapter   
     */	
    public void setGraphModelAdapter(BusinessQueryToOLAPDataSetAdapter graphModelAdapter)
    {
        _graphModelAdapter = graphModelAdapter;
    }


    /**
     * event generated by data model
     * @param event the object generated by data model that indicates the data has been changed
     */	
    public void contentsChanged(ContentsChangedEvent event)
    {
        // The writer is cleared only if a refresh was still pending; in either case the pending
        // refresh flag is then cleared.
        if (_refreshBusinessQuery)
            _graphWriter = null;

        _refreshBusinessQuery = false;
    }


    /**
     * write the data to the writer
     * @param writer target writer
     */
    public void write(Writer writer) throws ReportRenderException
    {

        // Styles are attached only when no cached writer exists, that is, when the output is about
        // to be regenerated.
        if (_graphWriter == null)
        {
            attachAppliedFiltersStyles(getAppliedFilters());
            attachDrillStateStyle();
        }
        super.write(writer);
    }
    

    /**
     * the rules context is not used
     */	
    public void setRulesContext(Context context){}

}
