// Stand-in for the platform's iom.SAS: the physical name of a file reference.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IFileInfo {
	String PhysicalName() throws GenericError;
}
