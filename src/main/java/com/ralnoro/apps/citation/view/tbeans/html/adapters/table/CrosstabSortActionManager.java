/*
 * Builds and hands out the HttpAction objects behind crosstab sorting: level-label sorts on the
 * row and column title areas, cell-value sorts on the row and column header areas, cell-value
 * sorts across hierarchies, and a header sort menu item. Each directional public getter takes the
 * table's action provider and picks a variant in a fixed order: disabled when
 * isRom2CompatibleAndRenderable is false, Ajax when isAjaxAction reports TYPE_DATA_ACTION as Ajax,
 * otherwise plain. A synchronized lazy getter creates each variant once per row or column
 * orientation and caches it in an instance field, so later calls get the same object. Shared
 * helpers set the action type and sort command, and for title and header sorts also the label and
 * images.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.WRSPreventLastTupleSortCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.WRSSortCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

/**
 * Holds one cached action per combination of sort kind, direction, variant and orientation, plus
 * two for the header menu item. An instance is tied to the session manager given at construction.
 * Cached actions are built from whichever action provider the first request supplied.
 */
public class CrosstabSortActionManager extends CrosstabActionManager {


	/**
	 * Only forwards the session manager to the superclass; every cache field starts as null, so no
	 * action exists until its first request.
	 */
	public CrosstabSortActionManager(SessionScopeManager sessionManager) {
		super(sessionManager);
	}

	/**
	 * Only delegates to the superclass; the cached actions held in this class's fields are not
	 * cleared here.
	 */
	public void close() {
		super.close();
	}

	/**
	 * Returns the ROW or COLUMN_TITLE_AREA sort ascending action, dependent on
	 * the forRows indicator that is passed in
	 */
	public HttpAction getTitleSortAscendingAction(MDTableAdapter tableAdapter, boolean forRows ) {
		
		// The provider is looked up on every call, but the chosen lazy getter uses it only when
		// its cache slot is still empty.
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);

		// Renderability is tested before the Ajax check, so a table that fails it gets the
		// disabled action even if it would count as Ajax. Example: forRows=false on a renderable
		// Ajax table goes to the Ajaxified getter and returns the COLUMN_TITLE_AREA instance.
		if(!isRom2CompatibleAndRenderable(tableAdapter))
			return _getTitleSortAscendingActionDisabled(ap, forRows);
		else if ( isAjaxAction(tableAdapter, "TYPE_DATA_ACTION" ) ) 
			return _getAjaxifiedTitleSortAscendingAction(ap, forRows);
		else 
			return _getTitleSortAscendingActionNonAjax(ap, forRows);
	}
	
	/**
	 * The lock on this instance makes the null check and the assignment one step, so two threads
	 * asking at once cannot build two different actions for the same slot. Package-private, so
	 * callers in this package can bypass the selection logic in the public getter.
	 */
	synchronized HttpAction _getTitleSortAscendingActionDisabled(HttpActionProvider ap,	boolean forRows  ) {
		
		if (forRows) {
			if(_titleRowSortAscendingActionDisabled == null) _titleRowSortAscendingActionDisabled = _createTitleSortAscendingActionDisabled(ap, forRows);
			return _titleRowSortAscendingActionDisabled;
		} else {
			if(_titleColumnSortAscendingActionDisabled == null) _titleColumnSortAscendingActionDisabled = _createTitleSortAscendingActionDisabled(ap, forRows);
			return _titleColumnSortAscendingActionDisabled;
		}
	}
	
	/**
	 * Cache slots for the disabled title ascending action, one per orientation; null means not
	 * built yet.
	 */
	private HttpAction _titleRowSortAscendingActionDisabled = null;
	private HttpAction _titleColumnSortAscendingActionDisabled = null;
	
	/**
	 * Builds a fresh action each call; caching is left to the synchronized getter above.
	 */
	private HttpAction _createTitleSortAscendingActionDisabled( HttpActionProvider ap, boolean forRows ) {

		// forRows selects the provider area, so row and column title areas get separately
		// configured actions.
		String apAreaId	= (forRows) ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";

		HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "LEVEL_LABEL_ASCENDING_SORT_ACTION");

		// Ascending title sorts pass sort type 2 and category 200; the descending title sort
		// passes 3 with the same category, and header sorts use category 100 instead.
		_prepareCommonSortAscendingActionProperties
				(sortAscendingAction, "LEVEL_LABEL_ASCENDING_SORT_ACTION", 2, 200);
		
		// Disable the action
		prepareCommonDisabledActionProperties( sortAscendingAction );
		
		return sortAscendingAction;
	}

	/**
	 * Same lazy pattern as the disabled getter, feeding a separate pair of slots so plain and
	 * disabled actions never replace each other.
	 */
	synchronized HttpAction _getTitleSortAscendingActionNonAjax( HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_titleRowSortAscendingActionNonAjax == null) _titleRowSortAscendingActionNonAjax = _createTitleSortAscendingActionNonAjax(ap, forRows);
			return _titleRowSortAscendingActionNonAjax;
		} else {
			if(_titleColumnSortAscendingActionNonAjax == null) _titleColumnSortAscendingActionNonAjax = _createTitleSortAscendingActionNonAjax(ap, forRows);
			return _titleColumnSortAscendingActionNonAjax;
		}
	}
	
	/**
	 * Cache slots for the plain title ascending action; filled only through the synchronized
	 * getter above.
	 */
	private HttpAction _titleRowSortAscendingActionNonAjax = null;
	private HttpAction _titleColumnSortAscendingActionNonAjax = null;

	/**
	 * Identical to the disabled builder except that no disabled properties are applied, so the
	 * action keeps the enabled state set by the common helper.
	 */
	private HttpAction _createTitleSortAscendingActionNonAjax( HttpActionProvider ap, boolean forRows ) {

		String	apAreaId = (forRows) ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";

		HttpAction olapSortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "LEVEL_LABEL_ASCENDING_SORT_ACTION");

		_prepareCommonSortAscendingActionProperties
				(olapSortAscendingAction, "LEVEL_LABEL_ASCENDING_SORT_ACTION", 2, 200);
		
		return olapSortAscendingAction;
	}

	/**
	 * Third variant for title ascending sorts; its slots are separate from the plain ones because
	 * the URL template differs.
	 */
	synchronized HttpAction _getAjaxifiedTitleSortAscendingAction( HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_titleRowSortAscendingActionAjaxified == null) _titleRowSortAscendingActionAjaxified = _createAjaxifiedTitleSortAscendingAction(ap, forRows);
			return _titleRowSortAscendingActionAjaxified;
		} else {
			if(_titleColumnSortAscendingActionAjaxified == null) _titleColumnSortAscendingActionAjaxified = _createAjaxifiedTitleSortAscendingAction(ap, forRows);
			return _titleColumnSortAscendingActionAjaxified;
		}
	}
	
	/**
	 * Cache slots for the Ajax title ascending action, keyed by orientation.
	 */
	private HttpAction _titleRowSortAscendingActionAjaxified = null;
	private HttpAction _titleColumnSortAscendingActionAjaxified = null;

	/**
	 * Produces the plain configuration first and then swaps in an Ajax URL template.
	 */
	private HttpAction _createAjaxifiedTitleSortAscendingAction( HttpActionProvider ap, boolean forRows ) {

		String	apAreaId = (forRows) ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";

		HttpAction olapSortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "LEVEL_LABEL_ASCENDING_SORT_ACTION");

		_prepareCommonSortAscendingActionProperties
				(olapSortAscendingAction, "LEVEL_LABEL_ASCENDING_SORT_ACTION", 2, 200);
		// Runs after the common helper, so this template is the one the action ends up with; a new
		// template object is made for each created action.
		olapSortAscendingAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());

		return olapSortAscendingAction;
	}

	/**
	 * Mirrors the ascending title getter: disabled, then Ajax, then plain, each cached per
	 * orientation.
	 */
	public HttpAction getTitleSortDescendingAction(MDTableAdapter tableAdapter, boolean forRows ) {

		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);

		// As with ascending, an unrenderable table gets the disabled action regardless of its Ajax
		// setting.
		if(!isRom2CompatibleAndRenderable(tableAdapter))
			return _getTitleSortDescendingActionDisabled(ap, forRows);
		else if ( isAjaxAction(tableAdapter, "TYPE_DATA_ACTION" ) ) 
			return _getAjaxifiedTitleSortDescendingAction(ap, forRows);
		else 
			return _getTitleSortDescendingActionNonAjax(ap, forRows);
	}

	/**
	 * Lazily builds and caches the disabled descending title action under the instance lock.
	 */
	synchronized HttpAction _getTitleSortDescendingActionDisabled( HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_titleRowSortDescendingActionDisabled == null) _titleRowSortDescendingActionDisabled = _createTitleSortDescendingActionDisabled(ap, forRows);
			return _titleRowSortDescendingActionDisabled;
		} else {
			if(_titleColumnSortDescendingActionDisabled == null) _titleColumnSortDescendingActionDisabled = _createTitleSortDescendingActionDisabled(ap, forRows);
			return _titleColumnSortDescendingActionDisabled;
		}
	}
	
	/**
	 * Cache slots for the disabled title descending action; null until first requested.
	 */
	private HttpAction _titleRowSortDescendingActionDisabled = null;
	private HttpAction _titleColumnSortDescendingActionDisabled = null;
	
	/**
	 * Same area choice and action id pattern as the ascending builder, using the descending action
	 * id.
	 */
	private HttpAction _createTitleSortDescendingActionDisabled( HttpActionProvider ap, boolean forRows ) {

		String apAreaId	= (forRows) ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";

		HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "LEVEL_LABEL_DESCENDING_SORT_ACTION");

		// Sort type 3 distinguishes this from the ascending title sort, which passes 2; category
		// 200 is shared by both title sorts.
		_prepareCommonSortDescendingActionProperties
				(sortDescendingAction, "LEVEL_LABEL_DESCENDING_SORT_ACTION", 3, 200);

		// Disable the action
		prepareCommonDisabledActionProperties( sortDescendingAction );

		return sortDescendingAction;
	}

	/**
	 * Plain variant getter; its slots are separate from the disabled and Ajax ones.
	 */
	synchronized HttpAction _getTitleSortDescendingActionNonAjax( HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_titleRowSortDescendingActionNonAjax == null) _titleRowSortDescendingActionNonAjax = _createTitleSortDescendingActionNonAjax(ap, forRows);
			return _titleRowSortDescendingActionNonAjax;
		} else {
			if(_titleColumnSortDescendingActionNonAjax == null) _titleColumnSortDescendingActionNonAjax = _createTitleSortDescendingActionNonAjax(ap, forRows);
			return _titleColumnSortDescendingActionNonAjax;
		}
	}
	
	private HttpAction _titleRowSortDescendingActionNonAjax = null;
	private HttpAction _titleColumnSortDescendingActionNonAjax = null;

	/**
	 * Identical to the disabled descending builder except that the disabled properties are never
	 * applied.
	 */
	private HttpAction _createTitleSortDescendingActionNonAjax( HttpActionProvider ap, boolean forRows ) {

		String apAreaId = (forRows) ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";

		HttpAction olapSortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "LEVEL_LABEL_DESCENDING_SORT_ACTION");

		_prepareCommonSortDescendingActionProperties
				(olapSortDescendingAction, "LEVEL_LABEL_DESCENDING_SORT_ACTION", 3, 200);

		return olapSortDescendingAction;
	}

	/**
	 * Ajax variant getter for descending title sorts, cached per orientation.
	 */
	synchronized HttpAction _getAjaxifiedTitleSortDescendingAction( HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_titleRowSortDescendingActionAjaxified == null) _titleRowSortDescendingActionAjaxified = _createAjaxifiedTitleSortDescendingAction(ap, forRows);
			return _titleRowSortDescendingActionAjaxified;
		} else {
			if(_titleColumnSortDescendingActionAjaxified == null) _titleColumnSortDescendingActionAjaxified = _createAjaxifiedTitleSortDescendingAction(ap, forRows);
			return _titleColumnSortDescendingActionAjaxified;
		}
	}
	
	private HttpAction _titleRowSortDescendingActionAjaxified = null;
	private HttpAction _titleColumnSortDescendingActionAjaxified = null;

	/**
	 * Builds the plain descending configuration, then replaces the URL template with the Ajax one.
	 */
	private HttpAction _createAjaxifiedTitleSortDescendingAction( HttpActionProvider ap, boolean forRows ) {

		String apAreaId	= (forRows) ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";

		HttpAction olapSortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "LEVEL_LABEL_DESCENDING_SORT_ACTION");

		_prepareCommonSortDescendingActionProperties
				(olapSortDescendingAction, "LEVEL_LABEL_DESCENDING_SORT_ACTION", 3, 200);
		// Must follow the common helper so the Ajax template is the final one on the action.
		olapSortDescendingAction.setURLTemplate	( newVisualAdapterAjaxActionTemplate() );

		return olapSortDescendingAction;
	}

	/**
	 * The whole method is synchronized, unlike the directional getters, because its private
	 * helpers below do their lazy creation without a lock of their own. It has no Ajax variant;
	 * only renderability decides between the two cached actions.
	 */
	public synchronized HttpAction getHeaderSortMenuItemAction( MDTableAdapter tableAdapter ) {
		
		// A table failing the check gets the disabled menu item; all others share one enabled
		// instance no matter which adapter asks.
		if(!isRom2CompatibleAndRenderable(tableAdapter))
			return _getHeaderSortMenuItemActionDisabled(tableAdapter);
	    else
	    	return _getHeaderSortMenuItemAction(tableAdapter);
	}

	/**
	 * Single cache slot for the enabled menu item; there is no row or column split for this
	 * action.
	 */
	private HttpAction _headerSortMenuItemAction = null;

	/**
	 * Fetches the provider only on first use, so later calls with other adapters return the action
	 * built from the first adapter's provider.
	 */
	private HttpAction _getHeaderSortMenuItemAction( MDTableAdapter tableAdapter ) {
		
		if ( _headerSortMenuItemAction == null ) {
			HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
			HttpAction action = (HttpAction) ap.newActionInstance( "OLAP_TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "SORT_LABEL_ACTION" );
			// Enabled path uses prepareCommonProperties, whereas the disabled path calls
			// prepareCommonDisabledActionProperties instead, and the two actions get the same
			// label afterwards.
			prepareCommonProperties( action );
			_prepareCommonHeaderSortMenuItemActionProperties(action);
			_headerSortMenuItemAction = action;
		}
		return _headerSortMenuItemAction;		
	}

	/**
	 * Shared by the enabled and disabled menu items so both show the same localized name and no
	 * tooltip text.
	 */
	private void _prepareCommonHeaderSortMenuItemActionProperties( HttpAction action ) {
	
		// Sets ShortDescription to null so the item has no short description; the visible text
		// comes from the Name key set next.
		action.putValue( "ShortDescription", null );
		action.putValue( "Name", getResourceBundle().getString("view.report.sort.txt") );
	}
	
	/**
	 * Single cache slot for the disabled menu item, filled on the first request for an
	 * unrenderable table.
	 */
	private HttpAction _headerSortMenuItemActionDisabled = null;
	
	/**
	 * Same lazy pattern as the enabled helper; relies on the caller's lock because it has none
	 * itself.
	 */
	private HttpAction _getHeaderSortMenuItemActionDisabled( MDTableAdapter tableAdapter ) {
		
		if ( _headerSortMenuItemActionDisabled == null ) {

			HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
			HttpAction action = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "SORT_LABEL_ACTION");

			// do common properties if we just created action
			prepareCommonDisabledActionProperties( action );

			// The label is applied after the disabled properties, so the disabled item still shows
			// the same localized text as the enabled one.
			_prepareCommonHeaderSortMenuItemActionProperties(action);
						
			_headerSortMenuItemActionDisabled = action;
		}
		return _headerSortMenuItemActionDisabled;
	}
	
	/**
	 * Returns the ROW or COLUMN_HEADER_AREA sort ascending action, dependent on
	 * the forRows indicator that is passed in
	 */
	public HttpAction getHeaderSortAscendingAction(MDTableAdapter tableAdapter, boolean forRows ) {
		
		// Same selection flow as the title getters, but the actions target header areas and sort
		// by cell value.
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);

		// Disabled wins over Ajax: renderability is checked first, then the Ajax flag for
		// TYPE_DATA_ACTION.
		if(!isRom2CompatibleAndRenderable(tableAdapter))
			return _getHeaderSortAscendingActionDisabled(ap, forRows);
		else if ( isAjaxAction(tableAdapter, "TYPE_DATA_ACTION" ) ) 
			return _getAjaxifiedHeaderSortAscendingAction(ap, forRows);
		else
			return _getHeaderSortAscendingActionNonAjax(ap, forRows);
	}

	/**
	 * Caches the disabled header ascending action per orientation under the instance lock.
	 */
	synchronized HttpAction _getHeaderSortAscendingActionDisabled(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowHeaderSortAscendingActionDisabled == null) _rowHeaderSortAscendingActionDisabled = _createHeaderSortAscendingActionDisabled(ap, forRows);
			return _rowHeaderSortAscendingActionDisabled;
		} else {
			if(_colHeaderSortAscendingActionDisabled == null) _colHeaderSortAscendingActionDisabled = _createHeaderSortAscendingActionDisabled(ap, forRows);
			return _colHeaderSortAscendingActionDisabled;
		}
	}
	
	/**
	 * Cache slots for the disabled header ascending action, row and column.
	 */
	private HttpAction _rowHeaderSortAscendingActionDisabled = null;
	private HttpAction _colHeaderSortAscendingActionDisabled = null;
	
	/**
	 * forRows picks ROW_HEADER_AREA or COLUMN_HEADER_AREA; the action id is the cell-value
	 * ascending sort.
	 */
	private HttpAction _createHeaderSortAscendingActionDisabled(HttpActionProvider ap, boolean forRows ) {

		String apAreaId	= (forRows) ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_ASCENDING_SORT_ACTION");

		// Header sorts pass category 100, not the 200 used by title sorts; ascending passes sort
		// type 2 as in the title case.
		_prepareCommonSortAscendingActionProperties 
				(sortAscendingAction, "CELL_VALUE_ASCENDING_SORT_ACTION", 2, 100);
		
		// Disable the action
		prepareCommonDisabledActionProperties( sortAscendingAction );

		return sortAscendingAction;
	}

	/**
	 * Plain variant getter for header ascending sorts; creation happens only on an empty slot.
	 */
	synchronized HttpAction _getHeaderSortAscendingActionNonAjax(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowHeaderSortAscendingActionNonAjax == null) _rowHeaderSortAscendingActionNonAjax = _createHeaderSortAscendingActionNonAjax(ap, forRows);
			return _rowHeaderSortAscendingActionNonAjax;
		} else {
			if(_colHeaderSortAscendingActionNonAjax == null) _colHeaderSortAscendingActionNonAjax = _createHeaderSortAscendingActionNonAjax(ap, forRows);
			return _colHeaderSortAscendingActionNonAjax;
		}
	}
	
	private HttpAction _rowHeaderSortAscendingActionNonAjax = null;
	private HttpAction _colHeaderSortAscendingActionNonAjax = null;

	/**
	 * Same as the disabled header builder minus the disabled properties.
	 */
	private HttpAction _createHeaderSortAscendingActionNonAjax(HttpActionProvider ap, boolean forRows ) {

		String	apAreaId = (forRows) ?"ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction olapSortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_ASCENDING_SORT_ACTION");

		_prepareCommonSortAscendingActionProperties 
				(olapSortAscendingAction, "CELL_VALUE_ASCENDING_SORT_ACTION", 2, 100);

		return olapSortAscendingAction;
	}

	/**
	 * Ajax variant getter for header ascending sorts, cached per orientation.
	 */
	synchronized HttpAction _getAjaxifiedHeaderSortAscendingAction(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowHeaderSortAscendingActionAjaxified == null) _rowHeaderSortAscendingActionAjaxified = _createAjaxifiedHeaderSortAscendingAction(ap, forRows);
			return _rowHeaderSortAscendingActionAjaxified;
		} else {
			if(_colHeaderSortAscendingActionAjaxified == null) _colHeaderSortAscendingActionAjaxified = _createAjaxifiedHeaderSortAscendingAction(ap, forRows);
			return _colHeaderSortAscendingActionAjaxified;
		}
	}
	
	private HttpAction _rowHeaderSortAscendingActionAjaxified = null;
	private HttpAction _colHeaderSortAscendingActionAjaxified = null;

	/**
	 * Plain header ascending configuration followed by the Ajax URL template.
	 */
	private HttpAction _createAjaxifiedHeaderSortAscendingAction(HttpActionProvider ap, boolean forRows ) {

		String	apAreaId = (forRows) ?"ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction olapSortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_ASCENDING_SORT_ACTION");

		_prepareCommonSortAscendingActionProperties 
				(olapSortAscendingAction, "CELL_VALUE_ASCENDING_SORT_ACTION", 2, 100);
		// Applied last so the Ajax template replaces whatever the common setup left on the action.
		olapSortAscendingAction.setURLTemplate	( newVisualAdapterAjaxActionTemplate() );

		return olapSortAscendingAction;
	}

	/**
	 * Shared by title and header ascending builders; callers choose the action type, sort type and
	 * category, while label and images are always the ascending ones.
	 */
	private void _prepareCommonSortAscendingActionProperties
	(HttpAction sortAscendingAction, String actionType, int sortType, int sortCategory ) { 

		// Runs first so the sort-specific settings below are applied on top of the superclass
		// defaults.
		prepareCustomActionCommonProperties( sortAscendingAction );

		sortAscendingAction.setActionType( actionType );

		// Every ascending sort action carries TYPE_DATA_ACTION as its Ajax action type, the same
		// type the public getters test with isAjaxAction.
		ActionUtil.assignConstantCustomAttribute
		( sortAscendingAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION" );

		// Set the command
		WRSSortCommand sortCommand = new WRSSortCommand();
		// Each action gets its own new WRSSortCommand, so actions never share a command object.
		// Example: a header ascending action ends with sort type 2 and category 100.
		sortCommand.setSortType(sortType);
		sortCommand.setSortCategory(sortCategory);
		sortAscendingAction.setCommand( sortCommand );

		// Set the display label
		L10N resourceBundle = getResourceBundle();
		// The label is looked up once, when the action is created; the cached action keeps that
		// text afterwards.
		String label = resourceBundle.getString("view.report.sortAscending.txt");
		setDisplayLabel( sortAscendingAction, label );

		// Set the images
		setImage( sortAscendingAction, "wrs_SortAlphaAscendingWRS" );
		// A separate disabled image is set so the disabled variant can show a distinct icon.
		setDisabledImage( sortAscendingAction, "wrs_SortAlphaAscendingWRS_dis" );
	}

	/**
	 * Returns the ROW or COLUMN_HEADER_AREA sort descending action, dependent on
	 * the forRows indicator that is passed in
	 */
	public HttpAction getHeaderSortDescendingAction(MDTableAdapter tableAdapter, boolean forRows ) {
		
		// Same selection flow as the header ascending getter, returning descending actions.
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);

		// An unrenderable table gets the disabled descending action even if the Ajax check would
		// pass.
		if(!isRom2CompatibleAndRenderable(tableAdapter))
			return _getHeaderSortDescendingActionDisabled(ap, forRows);
		else if ( isAjaxAction(tableAdapter, "TYPE_DATA_ACTION" ) ) 
			return _getAjaxifiedHeaderSortDescendingAction(ap, forRows);
		else
			return _getHeaderSortDescendingActionNonAjax(ap, forRows);
	}
	
	/**
	 * Caches the disabled header descending action per orientation under the instance lock.
	 */
	synchronized HttpAction _getHeaderSortDescendingActionDisabled(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowHeaderSortDescendingActionDisabled == null) _rowHeaderSortDescendingActionDisabled = _createHeaderSortDescendingActionDisabled(ap, forRows);
			return _rowHeaderSortDescendingActionDisabled;
		} else {
			if(_colHeaderSortDescendingActionDisabled == null) _colHeaderSortDescendingActionDisabled = _createHeaderSortDescendingActionDisabled(ap, forRows);
			return _colHeaderSortDescendingActionDisabled;
		}
	}
	
	private HttpAction _rowHeaderSortDescendingActionDisabled = null;
	private HttpAction _colHeaderSortDescendingActionDisabled = null;
	
	/**
	 * Builds a new disabled header descending action; caching is handled by the getter above.
	 */
	private HttpAction _createHeaderSortDescendingActionDisabled(HttpActionProvider ap, boolean forRows ) {

		String apAreaId	= (forRows) ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_DESCENDING_SORT_ACTION");

		// Header descending passes sort type 3 and category 100, versus 2 and 100 for header
		// ascending.
		_prepareCommonSortDescendingActionProperties 
				(sortDescendingAction, "CELL_VALUE_DESCENDING_SORT_ACTION", 3, 100);

		// Disable the action
		prepareCommonDisabledActionProperties( sortDescendingAction );

		return sortDescendingAction;
	}

	/**
	 * Plain variant getter for header descending sorts, cached per orientation.
	 */
	synchronized HttpAction _getHeaderSortDescendingActionNonAjax(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowHeaderSortDescendingActionNonAjax == null) _rowHeaderSortDescendingActionNonAjax = _createHeaderSortDescendingActionNonAjax(ap, forRows);
			return _rowHeaderSortDescendingActionNonAjax;
		} else {
			if(_colHeaderSortDescendingActionNonAjax == null) _colHeaderSortDescendingActionNonAjax = _createHeaderSortDescendingActionNonAjax(ap, forRows);
			return _colHeaderSortDescendingActionNonAjax;
		}
	}
	
	private HttpAction _rowHeaderSortDescendingActionNonAjax = null;
	private HttpAction _colHeaderSortDescendingActionNonAjax = null;

	/**
	 * Same as the disabled builder for this sort but without the disabled properties.
	 */
	private HttpAction _createHeaderSortDescendingActionNonAjax(HttpActionProvider ap, boolean forRows ) {

		String apAreaId = (forRows) ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction olapSortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_DESCENDING_SORT_ACTION");

		_prepareCommonSortDescendingActionProperties 
				(olapSortDescendingAction, "CELL_VALUE_DESCENDING_SORT_ACTION", 3, 100);

		return olapSortDescendingAction;
	}

	/**
	 * Ajax variant getter for header descending sorts.
	 */
	synchronized HttpAction _getAjaxifiedHeaderSortDescendingAction(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowHeaderSortDescendingActionAjaxified == null) _rowHeaderSortDescendingActionAjaxified = _createAjaxifiedHeaderSortDescendingAction(ap, forRows);
			return _rowHeaderSortDescendingActionAjaxified;
		} else {
			if(_colHeaderSortDescendingActionAjaxified == null) _colHeaderSortDescendingActionAjaxified = _createAjaxifiedHeaderSortDescendingAction(ap, forRows);
			return _colHeaderSortDescendingActionAjaxified;
		}
	}
	
	private HttpAction _rowHeaderSortDescendingActionAjaxified = null;
	private HttpAction _colHeaderSortDescendingActionAjaxified = null;

	/**
	 * Plain header descending configuration plus an Ajax URL template.
	 */
	private HttpAction _createAjaxifiedHeaderSortDescendingAction(HttpActionProvider ap, boolean forRows ) {

		String apAreaId = (forRows) ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction olapSortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_DESCENDING_SORT_ACTION");

		_prepareCommonSortDescendingActionProperties 
				(olapSortDescendingAction, "CELL_VALUE_DESCENDING_SORT_ACTION", 3, 100);
		olapSortDescendingAction.setURLTemplate	( newVisualAdapterAjaxActionTemplate() );

		return olapSortDescendingAction;
	}

	/**
	 * Counterpart of the ascending helper for title and header descending sorts; it differs in the
	 * label key and images it applies.
	 */
	private void _prepareCommonSortDescendingActionProperties
	(HttpAction sortDescendingAction, String actionType, int sortType, int sortCategory ) {

		prepareCustomActionCommonProperties( sortDescendingAction );

		sortDescendingAction.setActionType( actionType );

		ActionUtil.assignConstantCustomAttribute
		( sortDescendingAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION" );

		// Set the command
		WRSSortCommand sortCommand = new WRSSortCommand();
		// Values come from the caller: 3 for both descending kinds, with category 200 for title
		// areas and 100 for header areas.
		sortCommand.setSortType(sortType);
		sortCommand.setSortCategory(sortCategory);
		sortDescendingAction.setCommand( sortCommand );

		// Set the display label
		L10N resourceBundle = getResourceBundle();
		// Uses the descending label key; like the ascending label it is fixed at creation time.
		String label = resourceBundle.getString("view.report.sortDescending.txt");
		setDisplayLabel( sortDescendingAction, label );
		
		// Set the images
		setImage( sortDescendingAction, "wrs_SortAlphaDescendingWRS" );
		setDisabledImage( sortDescendingAction, "wrs_SortAlphaDescendingWRS_dis" );		
	}

	/**
	 * Returns the ROW or COLUMN_HEADER_AREA sort across hierarchy ascending action, dependent on
	 * the forRows indicator that is passed in
	 */
	public HttpAction getSortAcrossHierarchyAscendingAction(MDTableAdapter tableAdapter, boolean forRows ) {

		// Selects among disabled, Ajax and plain actions for ascending sorts across hierarchies,
		// each cached per orientation.
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);

		// Renderability is checked before the Ajax flag, as in the other directional getters.
		if(!isRom2CompatibleAndRenderable(tableAdapter))
			return _getSortAcrossHierarchyAscendingActionDisabled(ap, forRows);
		else if ( isAjaxAction(tableAdapter, "TYPE_DATA_ACTION" ) ) 
			return _getAjaxifiedSortAcrossHierarchyAscendingAction(ap, forRows);
		else
			return _getSortAcrossHierarchyAscendingActionNonAjax(ap, forRows);
	}
	
	/**
	 * Caches the disabled across-hierarchy ascending action per orientation under the instance
	 * lock.
	 */
	synchronized HttpAction _getSortAcrossHierarchyAscendingActionDisabled(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowSortAcrossHierarchyAscendingActionDisabled == null) _rowSortAcrossHierarchyAscendingActionDisabled = _createSortAcrossHierarchyAscendingActionDisabled(ap, forRows);
			return _rowSortAcrossHierarchyAscendingActionDisabled;
		} else {
			if(_columnSortAcrossHierarchyAscendingActionDisabled == null) _columnSortAcrossHierarchyAscendingActionDisabled = _createSortAcrossHierarchyAscendingActionDisabled(ap, forRows);
			return _columnSortAcrossHierarchyAscendingActionDisabled;
		}
	}
	
	private HttpAction _rowSortAcrossHierarchyAscendingActionDisabled = null;
	private HttpAction _columnSortAcrossHierarchyAscendingActionDisabled = null;
	
	/**
	 * Uses the header areas like the cell-value sorts, but a separate across-hierarchies action
	 * id.
	 */
	private HttpAction _createSortAcrossHierarchyAscendingActionDisabled(HttpActionProvider ap, boolean forRows ) {

		String apAreaId	= (forRows) ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION");

		// Across-hierarchy ascending passes sort type 0 and descending passes 1; the category is
		// not a parameter here.
		_prepareCommonSortAcrossHierarchyActionProperties 
				(sortAscendingAction, "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION", 0);
		
		// Disable the action
		prepareCommonDisabledActionProperties( sortAscendingAction );
	
		return sortAscendingAction;
	}

	/**
	 * Plain variant getter for across-hierarchy ascending sorts.
	 */
	synchronized HttpAction _getSortAcrossHierarchyAscendingActionNonAjax(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowSortAcrossHierarchyAscendingActionNonAjax == null) _rowSortAcrossHierarchyAscendingActionNonAjax = _createSortAcrossHierarchyAscendingActionNonAjax(ap, forRows);
			return _rowSortAcrossHierarchyAscendingActionNonAjax;
		} else {
			if(_columnSortAcrossHierarchyAscendingActionNonAjax == null) _columnSortAcrossHierarchyAscendingActionNonAjax = _createSortAcrossHierarchyAscendingActionNonAjax(ap, forRows);
			return _columnSortAcrossHierarchyAscendingActionNonAjax;
		}
	}
	
	private HttpAction _rowSortAcrossHierarchyAscendingActionNonAjax = null;
	private HttpAction _columnSortAcrossHierarchyAscendingActionNonAjax = null;

	/**
	 * Same as the disabled builder for this sort, without the disabled properties.
	 */
	private HttpAction _createSortAcrossHierarchyAscendingActionNonAjax(HttpActionProvider ap, boolean forRows ) {

		String	apAreaId = (forRows) ?"ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION");

		_prepareCommonSortAcrossHierarchyActionProperties 
				(sortAscendingAction, "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION", 0);

		return sortAscendingAction;
	}

	/**
	 * Ajax variant getter for across-hierarchy ascending sorts.
	 */
	synchronized HttpAction _getAjaxifiedSortAcrossHierarchyAscendingAction(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowSortAcrossHierarchyAscendingActionAjaxified == null) _rowSortAcrossHierarchyAscendingActionAjaxified = _createAjaxifiedSortAcrossHierarchyAscendingAction(ap, forRows);
			return _rowSortAcrossHierarchyAscendingActionAjaxified;
		} else {
			if(_columnSortAcrossHierarchyAscendingActionAjaxified == null) _columnSortAcrossHierarchyAscendingActionAjaxified = _createAjaxifiedSortAcrossHierarchyAscendingAction(ap, forRows);
			return _columnSortAcrossHierarchyAscendingActionAjaxified;
		}
	}
	
	private HttpAction _rowSortAcrossHierarchyAscendingActionAjaxified = null;
	private HttpAction _columnSortAcrossHierarchyAscendingActionAjaxified = null;

	/**
	 * Plain across-hierarchy ascending configuration followed by the Ajax URL template.
	 */
	private HttpAction _createAjaxifiedSortAcrossHierarchyAscendingAction(HttpActionProvider ap, boolean forRows ) {

		String	apAreaId = (forRows) ?"ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION");

		_prepareCommonSortAcrossHierarchyActionProperties 
				(sortAscendingAction, "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION", 0);
		// Applied after the common helper so the Ajax template is the one left on the action.
		sortAscendingAction.setURLTemplate	( newVisualAdapterAjaxActionTemplate() );

		return sortAscendingAction;
	}
	/**
	 * Returns the ROW or COLUMN_HEADER_AREA sort across hierarchy descending action, dependent on
	 * the forRows indicator that is passed in
	 */
	public HttpAction getSortAcrossHierarchyDescendingAction(MDTableAdapter tableAdapter, boolean forRows ) {

		// Descending counterpart of the across-hierarchy ascending getter, with the same three-way
		// choice.
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);

		if(!isRom2CompatibleAndRenderable(tableAdapter))
			return _getSortAcrossHierarchyDescendingActionDisabled(ap, forRows);
		else if ( isAjaxAction(tableAdapter, "TYPE_DATA_ACTION" ) ) 
			return _getAjaxifiedSortAcrossHierarchyDescendingAction(ap, forRows);
		else
			return _getSortAcrossHierarchyDescendingActionNonAjax(ap, forRows);
	}
	
	/**
	 * Caches the disabled across-hierarchy descending action per orientation.
	 */
	synchronized HttpAction _getSortAcrossHierarchyDescendingActionDisabled(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowSortAcrossHierarchyDescendingActionDisabled == null) _rowSortAcrossHierarchyDescendingActionDisabled = _createSortAcrossHierarchyDescendingActionDisabled(ap, forRows);
			return _rowSortAcrossHierarchyDescendingActionDisabled;
		} else {
			if(_columnSortAcrossHierarchyDescendingActionDisabled == null) _columnSortAcrossHierarchyDescendingActionDisabled = _createSortAcrossHierarchyDescendingActionDisabled(ap, forRows);
			return _columnSortAcrossHierarchyDescendingActionDisabled;
		}
	}
	
	private HttpAction _rowSortAcrossHierarchyDescendingActionDisabled = null;
	private HttpAction _columnSortAcrossHierarchyDescendingActionDisabled = null;
	
	/**
	 * Builds a new disabled across-hierarchy descending action on the header area chosen by
	 * forRows.
	 */
	private HttpAction _createSortAcrossHierarchyDescendingActionDisabled(HttpActionProvider ap, boolean forRows ) {

		String apAreaId	= (forRows) ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION");

		// Sort type 1 marks the descending direction for this command; ascending passes 0.
		_prepareCommonSortAcrossHierarchyActionProperties 
				(sortDescendingAction, "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION", 1);

		// Disable the action
		prepareCommonDisabledActionProperties( sortDescendingAction );

		return sortDescendingAction;
	}

	/**
	 * Plain variant getter for across-hierarchy descending sorts.
	 */
	synchronized HttpAction _getSortAcrossHierarchyDescendingActionNonAjax(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowSortAcrossHierarchyDescendingActionNonAjax == null) _rowSortAcrossHierarchyDescendingActionNonAjax = _createSortAcrossHierarchyDescendingActionNonAjax(ap, forRows);
			return _rowSortAcrossHierarchyDescendingActionNonAjax;
		} else {
			if(_columnSortAcrossHierarchyDescendingActionNonAjax == null) _columnSortAcrossHierarchyDescendingActionNonAjax = _createSortAcrossHierarchyDescendingActionNonAjax(ap, forRows);
			return _columnSortAcrossHierarchyDescendingActionNonAjax;
		}
	}
	
	private HttpAction _rowSortAcrossHierarchyDescendingActionNonAjax = null;
	private HttpAction _columnSortAcrossHierarchyDescendingActionNonAjax = null;

	/**
	 * Same as the disabled builder for this sort, without the disabled properties.
	 */
	private HttpAction _createSortAcrossHierarchyDescendingActionNonAjax(HttpActionProvider ap, boolean forRows ) {

		String apAreaId = (forRows) ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION");

		_prepareCommonSortAcrossHierarchyActionProperties 
				(sortDescendingAction, "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION", 1);

		return sortDescendingAction;
	}

	/**
	 * Ajax variant getter for across-hierarchy descending sorts.
	 */
	synchronized HttpAction _getAjaxifiedSortAcrossHierarchyDescendingAction(HttpActionProvider ap, boolean forRows ) {
		
		if (forRows) {
			if(_rowSortAcrossHierarchyDescendingActionAjaxified == null) _rowSortAcrossHierarchyDescendingActionAjaxified = _createAjaxifiedSortAcrossHierarchyDescendingAction(ap, forRows);
			return _rowSortAcrossHierarchyDescendingActionAjaxified;
		} else {
			if(_columnSortAcrossHierarchyDescendingActionAjaxified == null) _columnSortAcrossHierarchyDescendingActionAjaxified = _createAjaxifiedSortAcrossHierarchyDescendingAction(ap, forRows);
			return _columnSortAcrossHierarchyDescendingActionAjaxified;
		}
	}
	
	private HttpAction _rowSortAcrossHierarchyDescendingActionAjaxified = null;
	private HttpAction _columnSortAcrossHierarchyDescendingActionAjaxified = null;

	/**
	 * Plain across-hierarchy descending configuration followed by the Ajax URL template.
	 */
	private HttpAction _createAjaxifiedSortAcrossHierarchyDescendingAction(HttpActionProvider ap, boolean forRows ) {

		String apAreaId = (forRows) ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

		HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance
				("OLAP_TABLEVIEW_SUPPORT", apAreaId, "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION");

		_prepareCommonSortAcrossHierarchyActionProperties 
				(sortDescendingAction, "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION", 1);
		sortDescendingAction.setURLTemplate	( newVisualAdapterAjaxActionTemplate() );

		return sortDescendingAction;
	}	

	/**
	 * Serves both directions despite the parameter name. Unlike the other two helpers, it sets no
	 * display label or images, and it uses WRSPreventLastTupleSortCommand instead of
	 * WRSSortCommand.
	 */
	private void _prepareCommonSortAcrossHierarchyActionProperties
	(HttpAction sortAscendingAction, String actionType, int sortType ) { 

		prepareCustomActionCommonProperties( sortAscendingAction );

		sortAscendingAction.setActionType( actionType );

		ActionUtil.assignConstantCustomAttribute
		( sortAscendingAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION" );
		
		// A new command per action, as in the other helpers, so cached actions do not share
		// command state.
		WRSPreventLastTupleSortCommand sortCommand = new WRSPreventLastTupleSortCommand();
		sortCommand.setSortType(sortType);
		// The category is fixed at 100 here, the same value the header cell-value sorts pass,
		// rather than taken from the caller.
		sortCommand.setSortCategory(100);
		sortAscendingAction.setCommand( sortCommand );
	}

} // end of class
