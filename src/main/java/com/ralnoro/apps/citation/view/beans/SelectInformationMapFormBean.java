package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.servlet.tbeans.html.TreeView;

import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionForm;

/**
 * Form of the dialog in which the user selects an information map (data source) from the tree
 * of information map folders.
 */
public class SelectInformationMapFormBean extends ActionForm {

    private String _dataSource = null;
    /**
     * Transient, so null after deserialization until set again.
     */
    private transient TreeView _infoMapTreeView = null;

    /** @return the tree of the information map folders, from the repository's root folder. */
    public static TreeModel newDataSourceTree(SessionScopeManager smgr) throws Exception {
        // Built by ChangeDataSourcePropertiesFormBean, so this dialog and that one show the same
        // tree.
        return ChangeDataSourcePropertiesFormBean.newDataSourceTree(smgr);
    }

    /** @return the location of the selected information map */
    public String getDataSource() {
        return _dataSource;
    }

    public void setDataSource(String dataSource) {
        _dataSource = dataSource;
    }

    /**
     * As a bean property this is infoMapTreeView, from the accessor spelling. Renaming the
     * accessor changes the property name pages use.
     */
    public TreeView getinfoMapTreeView() {
        return _infoMapTreeView;
    }

    public void setinfoMapTreeView(TreeView infoMapTreeView) {
        _infoMapTreeView = infoMapTreeView;
    }
}
