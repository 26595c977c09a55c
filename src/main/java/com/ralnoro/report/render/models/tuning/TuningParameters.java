/*
 * Holds two mutable int settings, table rows per page and offline page count, which start at 40
 * and 5 until their setters replace them.
 */
package com.ralnoro.report.render.models.tuning;

public class TuningParameters implements TuningParametersInterface {
	// default values
	private int _tableRowsPerPage = 40;
	private int _offlinePageCount = 5;

	/*
	 * TuningParametersInterface implementation
	 */
	public void setTableRowsPerPage(int rows) {
		// Any int is stored as given, zero or negative included, since no range check happens
		// here.
		_tableRowsPerPage = rows;
	}

	public int getTableRowsPerPage() {
		return _tableRowsPerPage;
	}

	public void setOfflinePageCount(int offlinePageCount) {
		_offlinePageCount = offlinePageCount;
	}

	public int getOfflinePageCount() {
		return _offlinePageCount;
	}

}
