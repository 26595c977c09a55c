// Stand-in for the platform's iom.SAS: the utilities of a workspace server.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IUtilities {
	IHostSystem HostSystem() throws GenericError;
}
