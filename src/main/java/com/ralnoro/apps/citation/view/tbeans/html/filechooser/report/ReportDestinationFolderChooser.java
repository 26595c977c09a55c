package com.ralnoro.apps.citation.view.tbeans.html.filechooser.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSearch;

/**
 * The report chooser used to pick the folder (and name) a report is saved, moved or copied to;
 * its tables show the destination's files.
 */
public class ReportDestinationFolderChooser extends ReportChooser {

    public ReportDestinationFolderChooser(int formType, SessionScopeManager smgr) {
        // The folder view and the search results each get their own destination information table
        // of the same form type.
        super(new ReportDestinationInformationTable(formType), new RemoteFileSearch(),
              new ReportDestinationInformationTable(formType), smgr);
    }
}
