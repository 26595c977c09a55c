package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

/**
 * Picks the files whose activation (double click, open) calls a script function instead of
 * following the file's link; the function is given the file's selection element.
 */
public interface FileActivationOverridePredicate extends FileMetadataPredicate {

    /**
     * The script function called when an accepted file is activated. It is given the file's
     * selection element.
     */
    public String getJavascriptFunctionName();
}
