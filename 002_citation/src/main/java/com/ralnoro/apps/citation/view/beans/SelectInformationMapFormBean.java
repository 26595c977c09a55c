package com.ralnoro.apps.citation.view.beans;

import org.apache.struts.action.ActionForm;

/**
 * SelectInformationMapFormBean
 */
public class SelectInformationMapFormBean extends ActionForm {
}
