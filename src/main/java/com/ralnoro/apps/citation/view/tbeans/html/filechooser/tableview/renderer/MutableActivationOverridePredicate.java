package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

/**
 * An activation override whose script function is set by the user of the file chooser; the
 * subclass decides which files it applies to.
 */
public abstract class MutableActivationOverridePredicate implements FileActivationOverridePredicate {

    /**
     * Null until set, and stored exactly as given by the chooser's user.
     */
    private String _javascriptFunctionName = null;

    public String getJavascriptFunctionName() {
        return _javascriptFunctionName;
    }

    public void setJavascriptFunctionName(String javascriptFunctionName) {
        _javascriptFunctionName = javascriptFunctionName;
    }
}
