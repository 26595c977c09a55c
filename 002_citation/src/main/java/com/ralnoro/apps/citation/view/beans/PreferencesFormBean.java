package com.ralnoro.apps.citation.view.beans;

import org.apache.struts.action.ActionForm;

/**
 * PreferencesFormBean
 */
public class PreferencesFormBean extends ActionForm {
}
