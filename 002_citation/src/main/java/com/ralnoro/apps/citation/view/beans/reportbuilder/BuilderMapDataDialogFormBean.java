package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * BuilderMapDataDialogFormBean
 */
public class BuilderMapDataDialogFormBean extends ActionForm {
}
