/*
 * Orders file chooser entries for display: values that are not file metadata sort after metadata,
 * folders come before files, and names are compared with a locale-aware string comparator chosen
 * once at construction.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser;

import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

import java.util.Comparator;

/**
 * Orders the files of a file chooser: folders before files, then by name in the user's
 * language. Values that are no file metadata go last.
 */
public class FileComparator implements Comparator {

    private final Comparator _nameComparator;

    public FileComparator(FileChooserModel model) {
        SessionScopeManager smgr = (model == null) ? null : model.getSessionManager();
        // The session's L10N comparator is used when the model has a session manager; otherwise,
        // including when the model is null, the current thread's L10N comparator is used.
        _nameComparator = (smgr == null) ? L10N.getThreadL10N().getStringComparator() : smgr.getL10N().getStringComparator();
    }

    public int compare(Object o1, Object o2) {
        boolean isFile1 = o1 instanceof RemoteFileMetadataInterface;
        boolean isFile2 = o2 instanceof RemoteFileMetadataInterface;
        if (!isFile1 || !isFile2) {
            // For example, metadata compared with a plain string gives -1, and two values that are
            // not metadata compare as equal.
            return (isFile1 == isFile2) ? 0 : (isFile1 ? -1 : 1);
        }
        RemoteFileMetadataInterface f1 = (RemoteFileMetadataInterface) o1;
        RemoteFileMetadataInterface f2 = (RemoteFileMetadataInterface) o2;
        if (f1.isFolder() != f2.isFolder()) {
            return f1.isFolder() ? -1 : 1;
        }
        // A null name is compared as an empty string.
        String n1 = (f1.getName() == null) ? "" : f1.getName();
        String n2 = (f2.getName() == null) ? "" : f2.getName();
        return _nameComparator.compare(n1, n2);
    }
}
