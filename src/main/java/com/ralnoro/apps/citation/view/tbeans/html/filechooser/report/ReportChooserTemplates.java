package com.ralnoro.apps.citation.view.tbeans.html.filechooser.report;

/**
 * The layout templates of the report chooser and its parts; "%KEY" places the component set
 * under KEY.
 */
public final class ReportChooserTemplates {

    /**
     * Holds only constants and is never instantiated. Each %KEY marker in the templates must match
     * the key its component is set under. In the toolbar, the show-description component and its
     * label share one cell with nothing between them.
     */
    private ReportChooserTemplates() {
    }

    /** The chooser: toolbar, search facility, the folder's files and the search results. */
    public static final String REPORT_CHOOSER_TEMPLATE =
        "\n<table id=\"chooseReport\" width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">" +
        "\n    <tr><td id=\"chooseReport_ToolbarSectionContentCell\">%RFS_TOOLBAR</td></tr>" +
        "\n    <tr><td id=\"chooseReport_SearchSectionContentCell\">%RFS_SEARCH</td></tr>" +
        "\n    <tr><td id=\"chooseReport_DetailsViewSectionContentCell\">%RFS_FILE_DETAILVIEW</td></tr>" +
        "\n    <tr><td id=\"chooseReport_SearchResultsSectionContentCell\">%RFS_SEARCH_DETAILVIEW</td></tr>" +
        "\n</table>";

    /** The toolbar: location, up one level, new folder, refresh and the show-description option. */
    public static final String REPORT_CHOOSER_TOOLBAR_TEMPLATE =
        "\n<table id=\"chooseReport_toolbar\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">" +
        "\n    <tr>" +
        "\n        <td style=\"white-space:nowrap\">%RFS_TOOLBAR_LOCATION_LABEL</td>" +
        "\n        <td style=\"white-space:nowrap\">%WRS_LOCATION_DROP_DOWN</td>" +
        "\n        <td class=\"chooseReport_toolbar_component_spacer\">&nbsp;</td>" +
        "\n        <td style=\"white-space:nowrap\">%RFS_UPONELEVEL_ACTION</td>" +
        "\n        <td class=\"chooseReport_RFSToolbar_newFolder\">%COMPONENT_NEW_FOLDER</td>" +
        "\n        <td class=\"chooseReport_RFSToolbar_refresh\">%COMPONENT_REFRESH_FOLDER_DATA</td>" +
        "\n        <td class=\"chooseReport_toolbar_component_spacer\">&nbsp;</td>" +
        "\n        <td style=\"white-space:nowrap\">%RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT%COMPONENT_SHOW_DESCRIPTION_LABEL</td>" +
        "\n    </tr>" +
        "\n</table>";

    /** The search facility: what to search for, where and when, and the search button. */
    public static final String REPORT_CHOOSER_SEARCH_FACILITY_TEMPLATE =
        "\n<table id=\"chooseReport_RFSSearch\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\" summary=\"\">" +
        "\n    <tr><td>%RFS_SEARCHTEXT_LABEL</td><td>%RFS_SEARCHTEXT_ENTRYFIELD</td></tr>" +
        "\n    <tr><td>%RFS_SEARCHWHAT_LABEL</td><td>%RFS_SEARCHWHAT_CHOICE</td></tr>" +
        "\n    <tr><td>%RFS_SEARCHWHERE_LABEL</td><td>%RFS_SEARCHWHERE_CHOICE %RFS_SEARCHSUBFOLDERS_SELECT</td></tr>" +
        "\n    <tr><td>%RFS_SEARCHDATETIMELIMITS_LABEL</td><td>%RFS_SEARCHDATETIMELIMITS_CHOICE</td></tr>" +
        "\n    <tr><td>%RFS_SEARCHINTHELAST_LABEL</td><td>%RFS_SEARCHINTHELASTVALUE_ENTRYFIELD %RFS_SEARCHINTHELASTUNIT_CHOICE</td></tr>" +
        "\n    <tr><td colspan=\"2\">%RFS_SEARCHSTART_BUTTON</td></tr>" +
        "\n</table>";

    /** The button that shows or hides the search facility. */
    public static final String REPORT_CHOOSER_EXPAND_COLLAPSE_TEMPLATE =
        "\n<span class=\"chooseReport_ExpandCollapse\">%EXPCOL_BUTTON</span>";
}
