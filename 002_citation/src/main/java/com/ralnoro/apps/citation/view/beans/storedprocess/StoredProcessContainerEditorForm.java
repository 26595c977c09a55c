package com.ralnoro.apps.citation.view.beans.storedprocess;

import org.apache.struts.action.ActionForm;

/**
 * StoredProcessContainerEditorForm
 */
public class StoredProcessContainerEditorForm extends ActionForm {
}
