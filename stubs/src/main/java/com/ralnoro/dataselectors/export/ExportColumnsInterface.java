// Stand-in for the platform's dataselectors part: an export selector that offers the columns of a table viewer.
package com.ralnoro.dataselectors.export;

import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

public interface ExportColumnsInterface {
	void setViewer(AbstractBaseTableView viewer);
}
