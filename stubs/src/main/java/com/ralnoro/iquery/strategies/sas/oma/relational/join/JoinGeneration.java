// Stand-in for the platform's iquery.strategies.sas.oma.relational.join (query engine): JoinGeneration holds what it is given.
package com.ralnoro.iquery.strategies.sas.oma.relational.join;

import com.ralnoro.iquery.metadata.business.DataSelection;
import java.util.List;

public class JoinGeneration {
	private DataSelection _dataSelection;

	public List generateJoinPath() {
		throw new UnsupportedOperationException("generateJoinPath");
	}

	public void setDataSelection(DataSelection dataSelection) {
		_dataSelection = dataSelection;
	}
}
