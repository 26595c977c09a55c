package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * A test on a file (or folder) of a file chooser.
 */
public interface FileMetadataPredicate {

    /**
     * Returns true when the file or folder passes the test.
     */
    public boolean accept(RemoteFileMetadataInterface file);
}
