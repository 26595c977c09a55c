// Stand-in for the platform's dataselectors.export part: the export selector.
package com.ralnoro.dataselectors.export;

public interface ExportSelectorInterface {
}
