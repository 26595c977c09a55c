package com.ralnoro.apps.citation.view.beans.storedprocess;

import org.apache.struts.action.ActionForm;

/**
 * AssignGroupBreaksToStoredProcessForm
 */
public class AssignGroupBreaksToStoredProcessForm extends ActionForm {
}
