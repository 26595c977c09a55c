// Stand-in for the platform's iom.SAS: facts about the host of a workspace server.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

public interface IHostSystem {
	void GetInfo(StringSeqHolder software, VariableArray2dOfStringHolder hardware) throws GenericError;
}
