package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * BuilderPropertiesDialogFormBean
 */
public class BuilderPropertiesDialogFormBean extends ActionForm {
}
