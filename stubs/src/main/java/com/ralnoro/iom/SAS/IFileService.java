// Stand-in for the platform's iom.SAS: the file service of a workspace server.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import org.omg.CORBA.StringHolder;

public interface IFileService {
	IFileref AssignFileref(String name, String engine, String physicalName, String options, StringHolder assignedName) throws GenericError;
	String FullName(String name, String parent) throws GenericError;
	void SplitName(String fullName, StringHolder name, StringHolder parent) throws GenericError;
}
