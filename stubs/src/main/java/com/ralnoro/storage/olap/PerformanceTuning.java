// Stand-in for the platform's storage.olap (OLAP data set model): buffer size, page size and page count per axis type.
package com.ralnoro.storage.olap;

import java.util.HashMap;
import java.util.Map;

public class PerformanceTuning {
	public static final int COLUMNS_AXIS_TYPE = 0;

	private final Map<String, Integer> _settings = new HashMap<String, Integer>();

	public void setBufferSize(int axisType, int size) {
		_settings.put("buffer" + axisType, size);
	}

	public void setPageSize(int axisType, int size) {
		_settings.put("page" + axisType, size);
	}

	public void setPageCount(int axisType, int count) {
		_settings.put("count" + axisType, count);
	}
}
