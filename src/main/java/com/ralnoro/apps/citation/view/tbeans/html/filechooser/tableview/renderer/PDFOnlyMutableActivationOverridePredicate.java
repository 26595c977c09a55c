package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * MutableActivationOverridePredicate for situations where we want the display to
 * be consistent with the specific file type.  
 * 
 * This is <em>not</em> about access control.  For that, see ActionSupportFilter/AccessControlInterface classes.
 * 
 *
 */
public class PDFOnlyMutableActivationOverridePredicate extends MutableActivationOverridePredicate {

	public PDFOnlyMutableActivationOverridePredicate(){
		super();
	}

	//
	// Only PDF file descriptions are accepted
	//
	
	public boolean accept(RemoteFileMetadataInterface file){
		// Any metadata that is not a FileDescriptionInterface, including null, is rejected.
		if(file instanceof FileDescriptionInterface){
			FileDescriptionInterface fdi = (FileDescriptionInterface)file;
			return fdi.isPDFFile();
		}
		return false;
	}
}
