// Stand-in for the platform's dataselectors.export part: makes export selectors.
package com.ralnoro.dataselectors.export;

public class ExportSelectorAdapterFactory {
}
