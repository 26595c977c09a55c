// Stand-in for the platform's dataselectors part: the model of the export selector.
package com.ralnoro.dataselectors.export;

public interface ExportSelectorInterface {
}
