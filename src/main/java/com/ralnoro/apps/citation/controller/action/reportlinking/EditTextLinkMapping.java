package com.ralnoro.apps.citation.controller.action.reportlinking;

import org.apache.struts.action.ActionMapping;

/**
 * The mapping of the link dialog for a section's text: the dialog edits the text's link.
 */
public class EditTextLinkMapping extends ActionMapping {
}
