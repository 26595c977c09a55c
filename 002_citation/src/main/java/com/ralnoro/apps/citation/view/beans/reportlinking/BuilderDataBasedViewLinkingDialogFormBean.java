package com.ralnoro.apps.citation.view.beans.reportlinking;

/**
 * BuilderDataBasedViewLinkingDialogFormBean
 */
public class BuilderDataBasedViewLinkingDialogFormBean extends BuilderReportLinkingDialogFormBean {
}
