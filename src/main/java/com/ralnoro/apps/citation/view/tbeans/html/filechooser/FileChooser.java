/*
 * HTML file chooser that lets a user browse repository folders and, optionally, search them,
 * holding its parts as components under fixed keys such as "RFS_FILE_DETAILVIEW", "RFS_SEARCH" and
 * "RFS_TOOLBAR". Both constructors go through _init, which installs a new action provider, the
 * model, the views and the toolbar, then gives the tables a shared context. processActions handles
 * the extended commands (location change, refresh, redraw) itself and passes all other commands to
 * the action provider. write() reloads browse-mode data when the model asks for it, lets the
 * superclass render, then appends a script that builds the client-side chooser and wires the
 * redraw callback URL. One action provider is pushed into sub-components through setComponent, and
 * installing a different provider registers the redraw callback action on it.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderInterface;
import com.ralnoro.actionprovider.support.HttpViewerSupport;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.FileChooserSearchModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.toolbar.WRSRemoteFileToolbar;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.SortableTableModelAdapter;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.Strings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

public class FileChooser extends RemoteFileSelector implements PropertyChangeListener
{
    /** Create a filechooser that supports repository browsing and file search.
     */
    public FileChooser( FileInformationTable fileDetailsView, BaseRemoteFileSearch searchFacility, FileInformationTable searchResultsView  )
    {
        // No search model is passed, so the facility keeps whatever model it already has; _init
        // then rejects it unless it is null or a FileChooserSearchModel.
        _init(null,fileDetailsView,null,searchFacility,searchResultsView);
    }

    /** Create a filechooser that only supports repository folder browsing.
     */
    public FileChooser( FileChooserModel model, FileInformationTable fileDetailsView )
    {
        // With no search facility, _init removes both search components and needs no results view.
        _init(model,fileDetailsView,null,null,null);
    }
    
    private void _init( FileChooserModel model, FileInformationTable fileDetailsView,
            FileChooserSearchModel searchModel, BaseRemoteFileSearch searchFacility,
            FileInformationTable searchResultsView )
    {
        // The context is created first so that initialize(), run at the end of _init, can hand the
        // same instance to both tables.
        _context = new FileChooserContext(this);
        // The provider is installed before any component is set, so setComponent can copy it into
        // each sub-component; setActionProvider also registers the redraw callback on it.
        setActionProvider(new HttpActionProvider());
        setPartialRefreshActionsEnabled(false);
        // setModel rejects a non-null model that is not a FileChooserModel; null is accepted, as
        // the browse-and-search constructor passes it.
        setModel(model);
        if(fileDetailsView != null)
        {
            setComponent("RFS_FILE_DETAILVIEW",fileDetailsView);
        } else {
            removeComponent("RFS_FILE_DETAILVIEW");
        }
        // A search model, when given, is pushed into the facility before the facility's model type
        // is checked below.
        if (null != searchModel)
        {
            if (null == searchFacility)
            {
                throw new IllegalArgumentException("Search facility must be non-null if search model is non-null.");
            }
            searchFacility.setModel(searchModel);
        }
        if(null != searchFacility)
        {
            // A facility with a null model passes this check; only a non-null model of another
            // type is rejected.
            if((searchFacility.getModel() != null) && (!(searchFacility.getModel() instanceof FileChooserSearchModel)))
            {
                throw new IllegalArgumentException("Invalid model type detected for search facility. Model must be of type FileChooserSearchModel");
            }
            if( searchResultsView == null )
            {
            	throw new IllegalArgumentException("Search Results tableview required when search facility non-null.");
            }
            // The same results table is registered inside the facility and on the chooser, so
            // initialize() and getActiveDetailsTable() can reach it directly.
            searchFacility.setComponent("RFS_SEARCHRESULTS_DETAILVIEW",searchResultsView);
            setComponent("RFS_SEARCH",searchFacility);
            setComponent("RFS_SEARCH_DETAILVIEW",searchResultsView);          
        } else {
            // Without a facility, both search keys are cleared so that no search components
            // previously registered under them stay in place.
            removeComponent("RFS_SEARCH");
            removeComponent("RFS_SEARCH_DETAILVIEW");
        }
        
        // Install the WRS toolbar unless one is already set
        BaseRemoteFileToolBar toolbar = (BaseRemoteFileToolBar)getComponent("RFS_TOOLBAR");
        // The toolbar is replaced when it is missing or is another BaseRemoteFileToolBar; a
        // registered component that is not a BaseRemoteFileToolBar at all fails the cast above
        // first.
        if (toolbar == null || ! (toolbar instanceof WRSRemoteFileToolbar))
            setComponent("RFS_TOOLBAR", new WRSRemoteFileToolbar(this));
        
        // Listener setup and table initialization run last, after every component is in place.
        _internalConstructorSetup();
        initialize();
    }

    private void _internalConstructorSetup(  )
    {
        // Any earlier support object is detached first, so repeated setup leaves this chooser
        // registered on only the newest one.
        if (_propertySupport != null)
        {
            _propertySupport.removePropertyChangeListener(this);
        }
        _propertySupport = new PropertyChangeSupport(this);
        _propertySupport.addPropertyChangeListener(this);
    }

    /** Initialize view after construction.
     */
    protected void initialize(  )
    {
        // Both tables receive the chooser's context and action-support type; a table that is
        // absent, as when no search facility exists, is skipped.
        String actionSupportType = getActionSupportType();
        FileInformationTable detailsComponent = (FileInformationTable)getComponent("RFS_FILE_DETAILVIEW");
        if (detailsComponent != null)
        {
            detailsComponent.setFileChooserContext(getContext());
            detailsComponent.setActionSupportType(actionSupportType);
        }
        FileInformationTable searchResultsComponent = (FileInformationTable)getComponent("RFS_SEARCH_DETAILVIEW");
        if (searchResultsComponent != null)
        {
            searchResultsComponent.setFileChooserContext(getContext());
            searchResultsComponent.setActionSupportType(actionSupportType);
        }
    }

    public FileChooserContext getContext( )
    {
        return _context;
    }

    /** Set component. We need to ensure all HttpActionProvider-based components use the same action provider as the selector. 
     */
    public TransformationInterface setComponent( String componentKey, TransformationInterface tbean )
    {
        // The provider sync below runs after the superclass has stored the component, and the
        // stored result is what this method returns.
        TransformationInterface rval = super.setComponent(componentKey, tbean);
        _ensureSubComponentActionProviderSet(tbean,rval);
        return rval;
    }

    private void _ensureSubComponentActionProviderSet( TransformationInterface tbean, TransformationInterface rval )
    {
        if (rval instanceof HttpActionProviderInterface)
        {
            HttpActionProviderInterface subAPBasedComponent = (HttpActionProviderInterface)tbean;
            HttpActionProvider actionProvider = this.getActionProvider();
            // The provider is replaced only when it differs by identity, so a component already
            // sharing it is left untouched.
            if (actionProvider != subAPBasedComponent.getActionProvider())
            {
                subAPBasedComponent.setActionProvider(actionProvider);
            }
        }
    }

    public void setupShowDescription( BaseCheckBox showDescComponent, BaseFieldRenderer descColumnCellRenderer )
    {
        String descriptionArray = descColumnCellRenderer.getArrayName();
        // The handler first checks that the renderer's client-side array exists, then passes the
        // checkbox state and the array to the script function. Example: for the array name descs
        // it reads if(window.descs != (void 0))
        // {sas_RemoteFileSelector_updateDescriptionDisplayStatus(this.checked,descs);}.
        showDescComponent.setOnClick(new StringBuffer("if(window.").append(descriptionArray)
                                        .append(" != (void 0)) {sas_RemoteFileSelector_updateDescriptionDisplayStatus(this.checked,")
                                        .append(descriptionArray).append(");}").toString());
    }

    public boolean isInitialized(  )
    {
        return _initialized;
    }

    public void setInitialized( boolean initialized )
    {
        _initialized = initialized;
    }

    public boolean hasBeenRendered(  )
    {
        // Set only by write(), and only after a visible render has written its script.
        return _hasBeenRendered;
    }

    public BaseRemoteFileToolBar getToolbar(  )
    {
        return (BaseRemoteFileToolBar)getComponent("RFS_TOOLBAR");
    }

    public BaseRemoteFileSearch getSearchFacility(  )
    {
        return (BaseRemoteFileSearch)getComponent("RFS_SEARCH");
    }

    public FileInformationTable getFileDetailsTable(  )
    {
        return (FileInformationTable)getComponent("RFS_FILE_DETAILVIEW");
    }

    public FileInformationTable getSearchDetailsTable(  )
    {
        return (FileInformationTable)getComponent("RFS_SEARCH_DETAILVIEW");
    }

    public FileInformationTable getActiveDetailsTable(  )
    {
        // mode 1 is search mode
        if (1 == getMode())
        {
            return getSearchDetailsTable();
        }
        return getFileDetailsTable();
    }

    public void setLocale( Locale loc )
    {
        super.setLocale(loc);
        // We need to reset the locale of our action provider to ensure that the action provider is
        // given the correct locale.
        HttpActionProvider ap = getActionProvider();
        if ( ap != null )
        {
            ap.setLocale(loc);
        }
        // Runs after the provider's locale update, so the locale-dependent properties are set with
        // the new locale.
        setLocaleDependentProperties(loc);
    }

    /** Set the repository model.
    */
    public void setModel( RemoteFileNavigationModelInterface model )
    {
        if ((model != null) && (!(model instanceof FileChooserModel)))
        {
            throw new IllegalArgumentException("Illegal FileChooser model type. Model must be of type com.ralnoro.apps.citation.view.tbeans.model.ReportSelectorTableModel");
        }
        FileChooserModel fcModel = (FileChooserModel)model;
        FileChooserModel prevModel = (FileChooserModel)getModel();
        // Passing the model already held does nothing, so the superclass setter does not run again
        // for the same instance.
        if( fcModel != prevModel )
        {
            super.setModel(fcModel);
        }
    }

    /** Get the repository model.
    */
    public RemoteFileNavigationModelInterface getModel(  )
    {
        RemoteFileNavigationModelInterface outModel = super.getModel();
        // A null model is returned as is, so getFileChooserModel() can return null; a model of any
        // other type raises IllegalStateException.
        if ((outModel != null) && (!(outModel instanceof FileChooserModel)))
        {
            throw new IllegalStateException("Detected model of illegal type. Models must be of type "+ "\"com.ralnoro.apps.citation.model.filechooser.FileChooserModel\".");
        }
        return outModel;
    }

    public FileChooserModel getFileChooserModel(  )
    {
        return (FileChooserModel)getModel();
    }

    public synchronized void setResponse( HttpServletResponse response )
    {
        super.setResponse(response);
    }

    public String getJavascriptHandle(  )
    {
        // Example: a chooser with id fc1 gets the handle fc1_jsWRSFileChooser, the script variable
        // that write() creates and initializes.
        return new StringBuilder(getId()).append("_jsWRSFileChooser").toString();
    }

    public synchronized void write( PrintWriter out ) throws IOException
    {
        HttpServletRequest request = getRequest();
        // A request must be set before writing; without one, the error text comes from the
        // localization bundle looked up with a null locale.
        if (request == null)
        {
            L10N l10n = L10N.getL10N((Locale)null);
            throw new IllegalStateException(l10n.getString("wrs.view.tbeans.filechooser.NoRequestSet.txt"));
        }
        if (isVisible())
        {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            Log logger = smgr.getLog(this);

            // Writes the script include mapped to this class in the static block.
            JavaScriptIncludeHandler.writeIncludes(out,FileChooser.class,request);

            // mode 0 is browse mode
            if ( 0 == getMode() )
            {
                FileChooserModel fcModel = getFileChooserModel();
                try
                {
                    // In browse mode only, a full load runs when a refresh is flagged, otherwise a
                    // cache reload when that is flagged, otherwise nothing.
                    if ( fcModel.isRefreshNeeded() )
                    {
                        fcModel.loadFileInfo();
                    }
                    else if (fcModel.isReloadFromCacheNeeded())
                    {
                        fcModel.loadFilesFromCache();
                    }
                }
                catch (Exception exc)
                {
                    // Load failures do not stop rendering: they are logged and stored on the
                    // request under LOAD_FILE_INFO_ERROR_KEY for the rest of the page to read.
                    logger.log(Log.WARN,exc);
                    request.setAttribute(LOAD_FILE_INFO_ERROR_KEY, exc);
                }
            }
        }
        // The superclass renders even when the chooser is not visible; the script trailer is
        // written only for a visible chooser, after the markup it refers to.
        super.write(out);
        if (isVisible())
        {
            StringBuilder trailerScript = new StringBuilder();
            trailerScript.append("\n").append(JavaScriptIncludeHandler.getStartScript())
            .append("\n\tvar ").append(getJavascriptHandle()).append(" = new WRSFileChooser();");

            String fileActionContextJSHandle = getContext().getFileActionContextJavascriptHandle();
            String redrawActionUrl = getRedrawFileChooserActionUrl();
            // The file action context gets the escaped redraw URL for use after file operations,
            // and a handler path made of the request context path plus a slash.
            trailerScript.append("\n\t").append(fileActionContextJSHandle).append(" = new WRSFileActionContext();")
            .append("\n\t").append(fileActionContextJSHandle).append("._postFileOperationActionUrl = \"")
            .append(Strings.escapeForJavaScript(redrawActionUrl)).append("\";")
            .append("\n\t").append(fileActionContextJSHandle).append(".setApplyActionHandlerPath(\"").append(request.getContextPath()).append("/\");");

            // Links the client-side chooser to the resizer of the table shown in the current mode,
            // when that table exists.
            FileInformationTable activeDetailsTable = getActiveDetailsTable();
            if (activeDetailsTable != null)
            {
                trailerScript.append("\n\t").append(getJavascriptHandle())
                             .append("._resizer = ").append(activeDetailsTable.getTableResizerJavascriptHandle()).append(";");
            }
            BaseRemoteFileToolBar toolbar = getToolbar();
            if (toolbar != null)
            {
                // The show-description checkbox is looked up in the toolbar and found on the page
                // by its element id.
                BaseCheckBox showDescCB = (BaseCheckBox)toolbar.getComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT");
                if (showDescCB != null)
                {
                    trailerScript.append("\n\t").append(getJavascriptHandle())
                                 .append("._showDescriptionControl = document.getElementById('")
                                 .append(showDescCB.getId()).append("');");
                }
            }
            // initialize() is called last, after every property of the client object has been
            // assigned.
            trailerScript.append("\n\t").append(getJavascriptHandle()).append(".initialize();");
            trailerScript.append("\n").append(JavaScriptIncludeHandler.getEndScript());
            out.print(trailerScript);
            _hasBeenRendered = true;
        }
    }

    public void processActions( HttpServletRequest request, HttpServletResponse response ) throws Exception
    {
        // A non-empty EXTENDED_CMDID takes precedence; otherwise the request goes to the action
        // provider.
        String extendedCmdid = request.getParameter(EXTENDED_CMDID);
        if (!CommonUtils.isEmpty(extendedCmdid))
        {
            _processExtendedAction(extendedCmdid,request,response);
        }
        else
        {
            _processActionProviderBasedAction(request,response);
        }
    }

    private void _processExtendedAction( String extendedCmdId, HttpServletRequest request, HttpServletResponse response ) throws Exception
    {
        // A location change switches to browse mode and moves the model without forcing a data
        // refresh.
        if(CMD_CHANGE_LOCATION_DROP_DOWN.equals(extendedCmdId))
        {
            String targetLocation = request.getParameter(TARGET_LOCATION);
            setMode(0);
            FileChooserModel fcModel = getFileChooserModel();
            fcModel.setLocation(targetLocation);
            
        }
        else if (CMD_REFRESH_FOLDER_CONTENTS.equals(extendedCmdId))
        {
            String targetLocation = request.getParameter(TARGET_LOCATION);
            // A refresh tells the repository first, then switches to browse mode, moves to the
            // location and refreshes the model's data.
            notifyRepositoryOfRefresh(request,targetLocation);
            setMode(0);
            FileChooserModel fcModel = getFileChooserModel();
            fcModel.setLocation(targetLocation);
            fcModel.refreshData();
        }
        else if (CMD_REDRAW_FOLDER_CONTENTS.equals(extendedCmdId))
        {
            // We don't do anything, simple reload call will redraw contents.
        }
    }

    protected void notifyRepositoryOfRefresh( HttpServletRequest request, String targetLocation )
    {
        try
        {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            // Any exception from the repository notification is swallowed, so the local refresh in
            // _processExtendedAction still runs.
            AdapterFactory.getRepository(smgr).userInitiatedRefresh(targetLocation);
        }
        catch ( Exception ex )
        {
        }
    }

    private void _processActionProviderBasedAction( HttpServletRequest request, HttpServletResponse response ) throws IOException
    {
        HttpActionProvider ap = getActionProvider();
        // synchronize the HttpActionProvider.
        synchronized ( ap )
        {
            // Commands are run one at a time per provider instance, and that provider is shared
            // with sub-components through setComponent.
            ap.executeCommand(request,response,null);
        }
    }

    public static boolean canProcessRequest( HttpServletRequest request )
    {
        // Matches the same parameter names that processActions and the action provider read, so a
        // request with neither is not for this chooser.
        return (CommonUtils.isNotEmpty(request.getParameter("CMDID")) ||
                CommonUtils.isNotEmpty(request.getParameter("EXTENDED_CMDID")));
    }

    public void setActionProvider( HttpActionProvider provider )
    {
        HttpActionProvider prevAP = getActionProvider();
        super.setActionProvider(provider);
        // The redraw action is registered only when the provider instance changes, which includes
        // the first install in _init.
        if (prevAP != provider)
        {
            _registerRedrawCallbackAction();
        }
    }

    /** Get the URL of the redraw callback action, or null if none is available.
     */
    String getRedrawFileChooserActionUrl(  )
    {
        HttpActionProvider actionProvider = getActionProvider();
        if (actionProvider != null)
        {
            HttpViewerSupport internalSupport = _getInternalActionSupport();
            // The filter mirrors how the redraw action was registered: the internal support's
            // type, the "CUSTOM_AREA" area, non-Swing, with the current locale.
            ActionSupportFilter actionSupportFilter = new ActionSupportFilter();
            actionSupportFilter.setActionSupportType(internalSupport.getActionSupportType());
            actionSupportFilter.setAreaType("CUSTOM_AREA");
            actionSupportFilter.setLocale(getLocale());
            actionSupportFilter.setSwing(false);
            actionSupportFilter.setViewer(internalSupport);
            HttpAction action = (HttpAction)actionProvider.getAction(WRS_ACTION_REDRAW_CALLBACk,actionSupportFilter);
            if (action != null)
            {
                // The action's URL carries EXTENDED_CMDID set to the redraw command, so following
                // it comes back through processActions.
                return (String)action.getValue("URL");
            }
        }
        return null;
    }

    private HttpViewerSupport _getInternalActionSupport(  )
    {
        // The support object is created once, but its provider and URL template are refreshed on
        // every call so they follow the current ones.
        if (_internalActionSupport == null)
        {
            _internalActionSupport = new HttpViewerSupport(this);
            _internalActionSupport.setActionSupportType("CUSTOM_SUPPORT");
        }
        _internalActionSupport.setActionProvider(getActionProvider());
        _internalActionSupport.setURLTemplate(this.getURLTemplate());
        return _internalActionSupport;
    }

    private void _registerRedrawCallbackAction(  )
    {
        HttpActionProvider actionProvider = getActionProvider();

        HttpAction refreshAction = new HttpAction();
        refreshAction.setCustom(true);
        // The action is marked custom and external and tagged with EXTENDED_CMDID set to
        // CMD_REDRAW_FOLDER_CONTENTS, which routes it to the redraw branch of
        // _processExtendedAction.
        refreshAction.setExternal(true);
        refreshAction.setActionType(WRS_ACTION_REDRAW_CALLBACk);
        ActionUtil.assignConstantCustomAttribute(refreshAction,EXTENDED_CMDID,CMD_REDRAW_FOLDER_CONTENTS);
        ActionUtil.addActionToViewer(refreshAction,"CUSTOM_AREA",
                                    _getInternalActionSupport(),actionProvider);
    }

    protected void setupView( BaseTableView view, BaseRemoteFileModelInterface model )
    {
    	
        super.setupView(view,model);
        TableModel tm = view.getModel();
        // Only sortable table models get the FileComparator for the "FILE_METADATA_COLUMN" column;
        // other table models keep the sorting set up by the superclass.
        if (tm instanceof SortableTableModelAdapter)
		{
            SortableTableModelAdapter sortModel = (SortableTableModelAdapter)tm;
            Comparator fmComparator = new FileComparator(this.getFileChooserModel());
            sortModel.setColumnComparator("FILE_METADATA_COLUMN",fmComparator);      
       }
    }

    /**
     * The action type used both to register the redraw callback and to look it up again.
     */
    private static final String WRS_ACTION_REDRAW_CALLBACk = "WRS_ACTION_REDRAW_CALLBACk";
    private HttpViewerSupport _internalActionSupport;
    private PropertyChangeSupport _propertySupport = null;
    private boolean _hasBeenRendered = false;

    public static final String EXTENDED_CMDID = "EXTENDED_CMDID";
    public static final String TARGET_LOCATION = "TARGET_LOCATION";
    public static final String CMD_REFRESH_FOLDER_CONTENTS = "CMD_REFRESH_FOLDER_CONTENTS";
    public static final String CMD_REDRAW_FOLDER_CONTENTS = "CMD_REDRAW_FOLDER_CONTENTS";
    public static final String CMD_CHANGE_LOCATION_DROP_DOWN = "CMD_CHANGE_LOCATION_DROP_DOWN";

    static
    {
        // Maps this class to its script file so that writeIncludes in write() emits it.
        JavaScriptIncludeHandler.addMapping(FileChooser.class,"citation_remoteFileSelector.js");
    }

    /**
     * Request attribute under which write() stores the exception from a failed file load.
     */
    public static final String LOAD_FILE_INFO_ERROR_KEY = "com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooser.LOAD_FILE_INFO_ERROR_KEY";
    private boolean _initialized = false;
    private FileChooserContext _context;
    
}
