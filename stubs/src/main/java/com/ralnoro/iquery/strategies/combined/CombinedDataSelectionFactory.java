// Stand-in for the platform's iquery.strategies.combined (query engine): CombinedDataSelectionFactory helpers.
package com.ralnoro.iquery.strategies.combined;

import com.ralnoro.iquery.metadata.business.DataSelection;

public class CombinedDataSelectionFactory {
	public static DataSelection newLookThroughDataSelection(DataSelection dataSelection) {
		throw new UnsupportedOperationException("newLookThroughDataSelection");
	}
}
