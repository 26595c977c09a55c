package com.ralnoro.apps.citation.view.beans.reportbuilder;

/**
 * BuilderGraphPropertiesDialogFormBean
 */
public class BuilderGraphPropertiesDialogFormBean extends BuilderPropertiesDialogFormBean {
}
