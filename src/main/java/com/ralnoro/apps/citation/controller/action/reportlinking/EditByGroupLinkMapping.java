package com.ralnoro.apps.citation.controller.action.reportlinking;

import org.apache.struts.action.ActionMapping;

/**
 * The mapping of the link dialog for a section's group breaks: the dialog edits the by-group link.
 */
public class EditByGroupLinkMapping extends ActionMapping {
}
