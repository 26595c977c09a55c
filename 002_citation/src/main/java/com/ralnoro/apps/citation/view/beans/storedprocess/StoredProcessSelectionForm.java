package com.ralnoro.apps.citation.view.beans.storedprocess;

import org.apache.struts.action.ActionForm;

/**
 * StoredProcessSelectionForm
 */
public class StoredProcessSelectionForm extends ActionForm {
}
