// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): a file selector (tool bar, file list, search) over a navigation model.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableModel;

import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.swing.models.SortableTableModelAdapter;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.SimpleTemplate;

public class RemoteFileSelector extends BaseCompositeTransformation implements RemoteFileSelectorInterface, PropertyChangeListener {
	private RemoteFileNavigationModelInterface _model;
	private int _mode;
	private SimpleTemplate _urlTemplate;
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

	/** A change of the model: the views are set up again from the models. */
	public void propertyChange(PropertyChangeEvent event) { setupViews(); }

	/** Sets up the file list view and the search results view from the navigation and the search model. */
	private void setupViews() {
		Object details = getComponent("RFS_FILE_DETAILVIEW");
		if (details instanceof BaseTableView && _model != null) setupView((BaseTableView) details, _model);
		Object search = getComponent("RFS_SEARCH"), results = getComponent("RFS_SEARCH_DETAILVIEW");
		if (search instanceof BaseRemoteFileSearch && results instanceof BaseTableView && ((BaseRemoteFileSearch) search).getModel() != null) setupView((BaseTableView) results, ((BaseRemoteFileSearch) search).getModel());
	}

	/** Shows the file model (a table model) in the view, sortable. */
	protected void setupView(BaseTableView view, BaseRemoteFileModelInterface model) {
		if (view.getModel() instanceof SortableTableModelAdapter && ((SortableTableModelAdapter) view.getModel()).getModel() == model) return;
		view.setModel(model instanceof TableModel ? new SortableTableModelAdapter((TableModel) model) : null);
	}
	public int getMode() { return _mode; }
	public void setMode(int mode) { _mode = mode; }
	/** The template of the URLs of the selector's actions. */
	public SimpleTemplate getURLTemplate() { return _urlTemplate; }
	public void setURLTemplate(SimpleTemplate template) { _urlTemplate = template; }

	/** Finishes setting up after construction: the parts get the selector's action provider, locale and request. */
	public void postConstructionSetup() {
		for (Object c : getComponents().values()) {
			if (c instanceof BaseActionTransformation && ((BaseActionTransformation) c).getActionProvider() == null) ((BaseActionTransformation) c).setActionProvider(getActionProvider());
			if (c instanceof BaseTransformation) {
				((BaseTransformation) c).setLocale(getLocale());
				if (getRequest() != null) ((BaseTransformation) c).setRequest(getRequest());
			}
		}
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
}
