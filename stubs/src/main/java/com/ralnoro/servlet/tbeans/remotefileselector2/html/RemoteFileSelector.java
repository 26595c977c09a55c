// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): a file selector (tool bar, file list, search) over a navigation model.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import javax.swing.table.TableModel;

import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.swing.models.SortableTableModelAdapter;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.SimpleTemplate;

public class RemoteFileSelector extends BaseCompositeTransformation implements RemoteFileSelectorInterface {
	private RemoteFileNavigationModelInterface _model;
	private int _mode;
	private SimpleTemplate _urlTemplate;

	public RemoteFileNavigationModelInterface getModel() { return _model; }
	public void setModel(RemoteFileNavigationModelInterface model) { _model = model; }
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
