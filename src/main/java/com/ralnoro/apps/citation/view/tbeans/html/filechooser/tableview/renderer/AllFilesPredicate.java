/*
 * A single shared predicate that accepts every file chooser entry, folders included; the private
 * constructor leaves getInstance as the only way to obtain it.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Accepts every file and folder.
 */
public final class AllFilesPredicate implements FileMetadataPredicate {

    private static final AllFilesPredicate _INSTANCE = new AllFilesPredicate();

    private AllFilesPredicate() {
    }

    public static AllFilesPredicate getInstance() {
        return _INSTANCE;
    }

    public boolean accept(RemoteFileMetadataInterface file) {
        return true;
    }
}
