/*
 * Drives the dialog that picks a data source location for a data source client kept in the
 * session. openDialog fetches the client, builds a form bean whose tree is expanded to the
 * client's location, and stores the bean under the mapping's name. applyDialog handles tree events
 * and repository root switches against that same session bean. closeDialog loads the chosen
 * location into the client when it differs. prepareForm is public and static, so the tree set-up
 * needs only a session scope manager.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.ChangeDataSourcePropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.report.DataSourceClientInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.InfoMapFolderNode;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ChangeDataSourcePropertiesDialogAction extends CitationDialogAction {

    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        HttpSession session = request.getSession();
        String dataSourceClientKey = mapping.getParameter();
        // The mapping parameter names the session attribute holding the client; if nothing is
        // stored there, the client is null and initialize dereferences it.
        DataSourceClientInterface dataSourceClient = (DataSourceClientInterface) session.getAttribute(dataSourceClientKey);
        ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = new ChangeDataSourcePropertiesFormBean();

        // A non-null message means the tree could not be built, and the bean is then never stored
        // in the session.
        ActionMessage initError = initialize(changeDataSourcePropertiesForm, dataSourceClient, request);
        if (initError != null) {
            return sendToErrorPage(initError, getServlet().getServletContext(), mapping, request);
        }

        session.setAttribute(mapping.getName(), changeDataSourcePropertiesForm);

        return mapping.getInputForward();
    }

    private ActionMessage initialize(ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, DataSourceClientInterface dataSourceClient, HttpServletRequest request) {
        SessionScopeManager smgr = this.getSessionScopeManager(request);

        changeDataSourcePropertiesForm.setDataSourceClient(dataSourceClient);
        String infoMapUrl = dataSourceClient.getEffectiveDataSourceLocation();
        // A blank effective location falls back to the default data source URL from
        // DataSourceAcquisitionModel.
        if (CommonUtils.isEmptyOrWhiteSpace(infoMapUrl)) {
            infoMapUrl = (new DataSourceAcquisitionModel(smgr)).getDefaultDataSourceUrl();
        }

        return prepareForm(changeDataSourcePropertiesForm, infoMapUrl, smgr);
    }

    /**
     * Returns null on success, or an error message when the tree cannot be built. A failure only
     * in expanding the tree to the selected location is logged at INFO and not returned, so the
     * dialog still opens.
     */
    public static ActionMessage prepareForm(ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, String selectedInfoMap, SessionScopeManager sessionScopeManager) {

        ActionMessage error = null;

        changeDataSourcePropertiesForm.setDataSourceLocation(selectedInfoMap);
        String initialReposRoot = null;
        // This root lookup tests isEmpty while the expansion below tests isEmptyOrWhiteSpace, so a
        // whitespace-only location gets a root key but no expansion.
        if (!CommonUtils.isEmpty(selectedInfoMap)) {
            initialReposRoot = ChangeDataSourcePropertiesFormBean.getRepositoryRootForDataSource(selectedInfoMap, sessionScopeManager);
        }
        changeDataSourcePropertiesForm.setCurrentRepositoryRootKey(initialReposRoot);

        try {
            TreeModel treeModel = ChangeDataSourcePropertiesFormBean.newDataSourceTree(sessionScopeManager);
            TreeView tv = new TreeView();
            tv.setModel(treeModel);
            changeDataSourcePropertiesForm.setDataSourceSelectionTree(tv);

            if (!CommonUtils.isEmptyOrWhiteSpace(selectedInfoMap)) {
                try {
                    // Assumes the model's root is an InfoMapFolderNode; a ClassCastException here
                    // is caught as an expansion failure.
                    InfoMapFolderNode rootNode = (InfoMapFolderNode) treeModel.getRoot();
                    InfoMapFolderNode.ensureNodePopulatedToSBIPLocation(rootNode, selectedInfoMap);
                } catch (Exception treePopExc) {
                    sessionScopeManager.getLog(ChangeDataSourcePropertiesFormBean.class).log(
                            Log.INFO,
                            sessionScopeManager.getL10N().processFormat(
                                    "error.data.source.selection.target.data.source.not.found.fmt.txt",
                                    selectedInfoMap));
                }
            }
        } catch (Exception exc) {
            // Reached when creating the model or view fails; the tree is then not set on the form,
            // and the failure is logged at WARN under the form bean's class.
            sessionScopeManager.getLog(ChangeDataSourcePropertiesFormBean.class).log(Log.WARN, exc);
            error = new ActionMessage("error.data.source.selection.dialog.map.tree.could.not.be.loaded.txt");
        }
        return error;
    }

    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        HttpSession session = request.getSession();
        ActionForward outForward = mapping.getInputForward();

        ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = (ChangeDataSourcePropertiesFormBean) form;
        String infoMapUrl = changeDataSourcePropertiesForm.getDataSourceLocation();
        DataSourceClientInterface dataSourceClient = changeDataSourcePropertiesForm.getDataSourceClient();
        ActionMessage error = null;
        // Only a changed location reloads. If the form still holds the client's effective
        // location, no load runs, error stays null and the dialog closes with success.
        // getDataSourceLocation must not be null, since equals is called on it.
        if (!infoMapUrl.equals(dataSourceClient.getEffectiveDataSourceLocation())) {
            // The client is unhooked from its visual elements first and stays so even if the load
            // then fails.
            dataSourceClient.setConnectedToVisualElements(false);
            error = dataSourceClient.loadDataSource(infoMapUrl, true);
        }

        // On failure the session bean is kept and the message is added to errors, which also stops
        // doPerform from returning the OK to the opener.
        if (error == null) {
            session.removeAttribute(mapping.getName());
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        } else {
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }

        return outForward;
    }

    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Switch root folder if it changed
        ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = (ChangeDataSourcePropertiesFormBean) form;
        // A non-null key means another repository root was picked; that case rebuilds through the
        // form and redraws the dialog page instead of passing the request to the tree.
        String newRepositoryRootKey = changeDataSourcePropertiesForm.switchToNewRepositoryRootKeyIfChanged();
        if (null != newRepositoryRootKey) {
            return processRootFolderSelectionChange(mapping, changeDataSourcePropertiesForm, request, newRepositoryRootKey);
        }

        // Handle the tree selection / expansion events
        synchronized (changeDataSourcePropertiesForm) {
            TreeView dataSourceTree = changeDataSourcePropertiesForm.getDataSourceSelectionTree();
            TreeView.servletInvocationMethod(request, response, dataSourceTree);
        }

        // the tree view has produced the response, so there is nothing to forward to
        return null;
    }

    /**
     * Hands the rebuild to the form with the session scope manager and returns the input forward,
     * so the dialog page is shown again.
     */
    private ActionForward processRootFolderSelectionChange(ActionMapping mapping, ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, HttpServletRequest request, String folderUrlStr) {
        ActionForward outForward = mapping.getInputForward();
        SessionScopeManager smgr = this.getSessionScopeManager(request);
        changeDataSourcePropertiesForm.processRootFolderSelectionChange(smgr, folderUrlStr);
        return outForward;
    }

}
