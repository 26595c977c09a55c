// Stand-in for the platform's dataselectors.export part: the columns chosen for export.
package com.ralnoro.dataselectors.export;

public interface ExportColumnsInterface {
}
