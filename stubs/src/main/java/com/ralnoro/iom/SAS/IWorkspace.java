// Stand-in for the platform's iom.SAS: a workspace server session.
package com.ralnoro.iom.SAS;

public interface IWorkspace {
	IFileService FileService();
	ILanguageService LanguageService();
	IUtilities Utilities();
}
