package com.ralnoro.apps.citation.view.tbeans.html.filechooser;

/**
 * What the parts of a file chooser (its tables, toolbar) share: the names of the chooser's
 * client-side objects.
 */
public class FileChooserContext {

    private final FileChooser _fileChooser;

    public FileChooserContext(FileChooser fileChooser) {
        _fileChooser = fileChooser;
    }

    /** @return the name of the page's script object that runs the chooser's file operations */
    public String getFileActionContextJavascriptHandle() {
        // For example, a chooser handle "fc1" gives "fc1_fileActionContext".
        return _fileChooser.getJavascriptHandle() + "_fileActionContext";
    }
}
