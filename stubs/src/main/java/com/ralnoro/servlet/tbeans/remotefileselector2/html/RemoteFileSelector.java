// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): a file selector (tool bar, file list, search) over a navigation model; a folder of its file list has the action that opens it, and its search the action that runs it.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.TableModel;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.swing.models.SortableTableModelAdapter;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.SimpleTemplate;

public class RemoteFileSelector extends BaseCompositeTransformation implements RemoteFileSelectorInterface, PropertyChangeListener {
	private RemoteFileNavigationModelInterface _model;
	private int _mode;
	private SimpleTemplate _urlTemplate;
	private HttpAction _openFolderAction;
	private HttpAction _searchAction;
	private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();

	/** A selector has an id of its own from the start (its script names are made from it). */
	public RemoteFileSelector() { setId("RemoteFileSelector" + NEXT_ID.incrementAndGet()); }

	public RemoteFileNavigationModelInterface getModel() { return _model; }
	public void setModel(RemoteFileNavigationModelInterface model) {
		_model = model;
		setupViews();
	}

	/** A view set under RFS_FILE_DETAILVIEW or RFS_SEARCH_DETAILVIEW is set up to show its model. */
	public TransformationInterface setComponent(String key, TransformationInterface component) {
		TransformationInterface old = super.setComponent(key, component);
		if ("RFS_FILE_DETAILVIEW".equals(key) || "RFS_SEARCH_DETAILVIEW".equals(key) || "RFS_SEARCH".equals(key)) setupViews();
		return old;
	}

	/** The template's RFS_DETAILVIEW slot shows the file list view (RFS_FILE_DETAILVIEW). */
	protected String resolveTemplate() { return super.resolveTemplate().replace("%RFS_DETAILVIEW", "%RFS_FILE_DETAILVIEW"); }

	/** A change of the model: the views are set up again from the models. */
	public void propertyChange(PropertyChangeEvent event) { setupViews(); }

	/** Sets up the file list view and the search results view from the navigation and the search model. */
	private void setupViews() {
		Object details = getComponent("RFS_FILE_DETAILVIEW");
		if (details instanceof BaseTableView && _model != null) setupView((BaseTableView) details, _model);
		Object search = getComponent("RFS_SEARCH"), results = getComponent("RFS_SEARCH_DETAILVIEW");
		if (search instanceof BaseRemoteFileSearch && results instanceof BaseTableView && ((BaseRemoteFileSearch) search).getModel() != null) setupView((BaseTableView) results, ((BaseRemoteFileSearch) search).getModel());
	}

	/** Shows the file model (a table model) in the view, sortable; a folder's cell has the action that opens it. */
	protected void setupView(BaseTableView view, BaseRemoteFileModelInterface model) {
		if (view instanceof TableView) ((TableView) view).setCellActions((row, column) -> folderActions(view, (Integer) row, (Integer) column));
		if (view.getModel() instanceof SortableTableModelAdapter && ((SortableTableModelAdapter) view.getModel()).getModel() == model) return;
		view.setModel(model instanceof TableModel ? new SortableTableModelAdapter((TableModel) model) : null);
	}
	public int getMode() { return _mode; }
	public void setMode(int mode) { _mode = mode; }
	/** The template of the URLs of the selector's actions. */
	public SimpleTemplate getURLTemplate() { return _urlTemplate; }
	public void setURLTemplate(SimpleTemplate template) { _urlTemplate = template; }

	/** Finishes setting up after construction: the parts get the selector's action provider, locale and request, and the selector its texts of that locale. */
	public void postConstructionSetup() {
		for (Object c : getComponents().values()) {
			if (c instanceof BaseActionTransformation && ((BaseActionTransformation) c).getActionProvider() == null) ((BaseActionTransformation) c).setActionProvider(getActionProvider());
			if (c instanceof BaseTransformation) {
				((BaseTransformation) c).setLocale(getLocale());
				if (getRequest() != null) ((BaseTransformation) c).setRequest(getRequest());
			}
		}
		setLocaleDependentProperties(getLocale());
	}

	/** Writes the selector; a search that has a model is set up first to post its fields to the selector's search action. */
	public void write(PrintWriter out) throws IOException {
		Object search = getComponent("RFS_SEARCH");
		if (search instanceof RemoteFileSearch && ((RemoteFileSearch) search).getModel() != null && getActionProvider() != null && _model != null) {
			if (_searchAction == null || _searchAction.getActionProvider() != getActionProvider()) {
				_searchAction = new HttpAction();
				_searchAction.setActionType("RFS_SEARCH");
				_searchAction.setCommand(new SearchCommand());
				getActionProvider().setAction(_searchAction, Collections.singletonList(this), new Area("CUSTOM_AREA"));
			}
			((RemoteFileSearch) search).prepare(actionURL(_searchAction, Collections.emptyMap()), _model.getLocation());
		}
		super.write(out);
	}

	/** Sorts the table's rows by the named column of the model (direction 0: ascending, else descending). */
	public void sort(BaseTableView table, TableModel model, String columnName, int direction) {
		SortableTableModelAdapter sorted = model instanceof SortableTableModelAdapter ? (SortableTableModelAdapter) model : new SortableTableModelAdapter(model);
		for (int i = 0; i < sorted.getColumnCount(); i++) {
			if (sorted.getColumnName(i).equals(columnName)) {
				sorted.sort(i, direction == 0);
				table.setModel(sorted);
				return;
			}
		}
		throw new IllegalArgumentException("no column " + columnName);
	}

	/**
	 * The actions of a file list's cell: the name (first column) of a folder (the row's file, a value of the row) has
	 * the one that opens it (its "URL" value: the selector's URL template, else the provider's controller URL, with
	 * the action's id and the folder as RFS_FOLDER); other cells have none.
	 */
	private ActionList folderActions(BaseTableView view, int row, int column) {
		HttpActionProvider ap = getActionProvider();
		TableModel model = view.getModel();
		Object value = null;
		for (int c = 0; ap != null && column == 0 && model != null && c < model.getColumnCount() && !(value instanceof RemoteFileMetadataInterface); c++) value = model.getValueAt(row, c);
		if (!(value instanceof RemoteFileMetadataInterface) || !((RemoteFileMetadataInterface) value).isFolder()) return null;
		if (_openFolderAction == null) {
			_openFolderAction = new HttpAction();
			_openFolderAction.setActionType("RFS_OPEN_FOLDER");
			_openFolderAction.setCommand(new OpenFolderCommand());
			ap.setAction(_openFolderAction, Collections.singletonList(this), new Area("CUSTOM_AREA"));
		}
		HttpAction open = new HttpAction();
		open.setActionType("RFS_OPEN_FOLDER");
		open.setActionProvider(ap);
		open.putValue("URL", actionURL(_openFolderAction, Collections.singletonMap("RFS_FOLDER", ((RemoteFileMetadataInterface) value).getLocation())));
		ActionList list = new ActionList();
		list.getActions().add(open);
		return list;
	}

	/** The URL of the action with the values: the selector's URL template, else the provider's controller URL, with the action's id. */
	private String actionURL(HttpAction action, Map values) {
		HttpActionProvider ap = getActionProvider();
		String url;
		if (_urlTemplate == null) url = Util.generateURL(action, values);
		else {
			Map params = new LinkedHashMap(ap.getExternalRequestParameters(this));
			params.putAll(values);
			StringBuilder dyn = new StringBuilder();
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				if (dyn.length() > 0) dyn.append('&');
				dyn.append(enc(String.valueOf(e.getKey()))).append('=').append(enc(String.valueOf(e.getValue())));
			}
			Map templateValues = new HashMap();
			templateValues.put("CMDID", action.getId());
			templateValues.put("APNAME", ap.getName());
			templateValues.put("DYNAMICATTRS", dyn.toString());
			url = _urlTemplate.format(templateValues);
		}
		return url;
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the search of the posted fields (the command's values by field name); the selector then shows its results (mode 1) in its search results view. */
	class SearchCommand extends BaseCommand {
		public void execute(Object target) {
			super.execute(target);
			try {
				((RemoteFileSearch) getComponent("RFS_SEARCH")).search(name -> getAttribute(name) == null ? null : String.valueOf(getAttribute(name)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			setupViews();
			setMode(1);
		}
	}

	/** Opens the folder that comes back as RFS_FOLDER: the selector's model goes there. */
	static class OpenFolderCommand extends BaseCommand {
		public void execute(Object target) {
			super.execute(target);
			Object model = getAttribute("model"), folder = getAttribute("RFS_FOLDER");
			if (model instanceof RemoteFileNavigationModelInterface && folder != null) ((RemoteFileNavigationModelInterface) model).setLocation(String.valueOf(folder));
		}
	}
}
