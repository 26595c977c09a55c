// Stand-in for the platform's dataselectors part: makes the export selector model of a table model.
package com.ralnoro.dataselectors.export;

import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

public class ExportSelectorAdapterFactory {
	/** An export selector over the table model, offering the columns of the viewer it is given. */
	public static ExportSelectorInterface getAdapter(Object tableModel) {
		return new ColumnsAdapter(tableModel);
	}

	private static class ColumnsAdapter implements ExportSelectorInterface, ExportColumnsInterface {
		private final Object tableModel;
		private AbstractBaseTableView viewer;

		ColumnsAdapter(Object tableModel) {
			this.tableModel = tableModel;
		}

		public Object getTableModel() {
			return tableModel;
		}

		public void setViewer(AbstractBaseTableView viewer) {
			this.viewer = viewer;
		}

		public AbstractBaseTableView getViewer() {
			return viewer;
		}
	}
}
