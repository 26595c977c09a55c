// Stand-in for the platform's iom.SAS: a workspace server session.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IWorkspace {
	IFileService FileService() throws GenericError;
	ILanguageService LanguageService() throws GenericError;
	IUtilities Utilities() throws GenericError;
}
