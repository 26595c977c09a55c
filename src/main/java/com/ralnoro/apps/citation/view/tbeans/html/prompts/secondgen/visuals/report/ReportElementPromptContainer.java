package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.MultiPanelPromptContainer;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ModelFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * A prompt container that displays the prompts of a single report element
 * in a single prompt panel.
 */
public class ReportElementPromptContainer extends
        MultiPanelPromptContainer {

    /*
     * The HTTP request parameter name whose presence denotes that any request is 
     * the result of an AJAX operation.
     */
    private static final String _AJAX_REQUEST_MARKER = "wrsAJAX";
    
    /*
     * The URL snippet appended to AJAX request that names / identifies the AJAX
     * request marker parameter (_AJAX_REQUEST_MARKER).
     */
    private static final String _AJAX_REQUEST_MARKER_URL_SNIPPET = _AJAX_REQUEST_MARKER + "=on&session=required";
    
    /*
     * The request parameter name whose value in a request is the ID of the
     * prompt panel that is the target of an action.
     */
    private static final String _ACTIONED_PANEL_ID = "rsActionPanel";
    

    
    /**
     * Constructor.
     * @throws Exception if a problem is encountered.
     */
    public ReportElementPromptContainer() throws Exception {
    }

    
    /**
     * Initializes the application session for use in producing the prompts for
     * this report element.
     * 
     * @param session SASPromptSession the session to use.
     * @throws Exception in the event of a problem.
     */
    public void initialize(SASPromptSession session) throws Exception {
        // The new panel is built before the old ones are released, so a failure while building it
        // leaves the previous panels in place.
        ReportElementPromptPropertiesPanel panel = _newPromptPanel(session);
        
        /*
         * The container holds a single prompt panel, one representing a
         * single prompt set. 
         */
        List<ReportElementPromptPropertiesPanel> newPanels = ListFactory.newList(1);
        newPanels.add(panel);
        
        // Every existing panel is cleaned up before removal; calling initialize again replaces
        // panels instead of adding to them.
        int prevPanelCount = getPromptPanelCount();
        if(prevPanelCount > 0) {
            for(int i = 0; i < prevPanelCount; ++i) {
                // The cast assumes this container only ever holds panels added by initialize.
                ReportElementPromptPropertiesPanel oldPanel =
                    (ReportElementPromptPropertiesPanel)getPromptPanel(i);
                oldPanel.cleanUp();
            }
            clearPromptPanels();
        }
        
        // After this call the container holds exactly one panel.
        addPromptPanels(newPanels);
        newPanels.clear();
    }
    

    /**
     * Writes the stylesheet for this object that must be in effect for this
     * specialization of MultiPanelPromptContainer to function properly to the
     * target Writer.
     * 
     * @param out the Writer to which the stylesheet should be written.
     * @param request HttpServletRequest the current request.
     * @throws IOException if an IO exception occurs.
     */
    public void writeStyle(
            Writer out,
            HttpServletRequest request) throws IOException {
        
        // The prompt stylesheet is written before the task pane stylesheet, so equal rules in the
        // task pane sheet take precedence.
        String style = ThemeUtils.getCitationThemableStyleSheetImportHtml(request, 
                "citation_prompts.css");
        
        out.write(style);
         
        /*
         * Styles from our task pane stylesheet that we require here too.
         */
        style = ThemeUtils.getCitationThemableStyleSheetImportHtml(request,
                "citation_taskPane.css");
        
        out.write(style);
    }

    
    /**
     * Gets the prompt panel representing the single prompt set.
     * 
     * @return the prompt panel representing the prompt set.
     */
    private ReportElementPromptPropertiesPanel _getPromptPanel() {
        // Stays null when no panel has been added yet, as before initialize.
        ReportElementPromptPropertiesPanel retval = null;
        
        if(getPromptPanelCount() > 0) {
            // Index 0 is the only panel, since initialize always leaves exactly one.
            retval = (ReportElementPromptPropertiesPanel)getPromptPanel(0);
       }
   
       return retval;
    }
    
    
    /**
     * Does the work of creating a new properties panel and preparing it for 
     * addition to this container's internals.
     * 
     * @param promptSession SASPromptSession the session to use.
     * @return a new properties panel prepared for use in this container.
     * @throws Exception if an exception occurs.
     */
    private ReportElementPromptPropertiesPanel _newPromptPanel(SASPromptSession promptSession) 
        throws Exception {
        // The panel model is built from the same session passed to the panel, keeping both tied to
        // one prompt session.
        PromptPropertiesPanelModelInterface panelModel = 
            ModelFactory.getInstance().newPromptPanelModel(promptSession);
        ReportElementPromptPropertiesPanel promptPanel = new ReportElementPromptPropertiesPanel(promptSession, panelModel);
        
        /*
         * Request parameters associated with the prompt session carry this
         * panel's ID, identifying the panel that is the target of actions.
         */
        String commonQueryStringParameters =
            new StringBuffer()
                .append(_ACTIONED_PANEL_ID)
                .append('=')
                .append(promptPanel.getId())
                .toString();

        /* 
         * Update the in-effect action provider with the ID of the the panel.
         */
        String cleansedActionBase = StringUtils.removeStart(getDefaultActionPath(), "/");  
        
        // The session's action provider is changed in place, so all users of this session get the
        // panel ID parameter and controller URL.
        HttpActionProvider actionProvider = promptSession.getActionProvider();
        actionProvider.addExternalRequestParameter(null, _ACTIONED_PANEL_ID, promptPanel.getId());
        // The leading slash is stripped from the default action path, so the controller URL is
        // relative.
        actionProvider.setControllerURL(cleansedActionBase);        
        promptPanel.setActionProvider(actionProvider);        
        
        /*
         * Deal with the default AJAX action location.  This is used when the user interacts
         * with components in a prompt being displayed in-line.
         */
        String ajaxControllerPath = toHttpUrl(cleansedActionBase, commonQueryStringParameters);        
        // Parameters are appended in two steps; for base "a/b" the result is
        // "a/b?rsActionPanel=<id>&wrsAJAX=on&session=required".
        ajaxControllerPath = toHttpUrl(ajaxControllerPath, _AJAX_REQUEST_MARKER_URL_SNIPPET);        
        promptPanel.setAJAXControllerURL(ajaxControllerPath.toString());
    
        // The form posts to the same controller URL the action provider was given above.
        Form form = getForm();
        form.setAction(actionProvider.getControllerURL());
        form.setName(getFormName());
        promptPanel.setFormObject(form);
        
        /*
         * Clear the image location for images associated with a prompt or value.
         */ 
        promptPanel.setImageLocation(null);
        
        // The panel takes the session locale; the component factory later passes this same locale
        // on to every prompt component.
        promptPanel.setLocale(promptSession.getSessionLocale());
        
        return promptPanel;
    }
    
    
    /**
     * Only the presence of the marker parameter counts; its value is not checked.
     */
    public boolean isAJAXRequest(HttpServletRequest request) {
        /*
         * If present, this is an AJAX request.
         */
        boolean retval = request.getParameter(_AJAX_REQUEST_MARKER) != null;
        
        return retval;
    }

    
    /**
     * Gets the panel on which an action has been requested, which is always
     * the panel representing the single prompt set.
     * 
     * @param request HttpServletRequest the current request.
     * @return the single prompt panel, or null if there is none.
     */
    protected WRSPromptPropertiesPanel getActionedPanel(HttpServletRequest request) {
        // The request is not consulted, because this container only ever has one panel to act on.
        WRSPromptPropertiesPanel retval;
        
        /*
         * Return the single prompt set panel that this container has been established to render.
         */
        retval = _getPromptPanel();
        
        return retval;
    }

    
    /**
     * Prepares the layout template to be used in rendering the content of this 
     * container, producing and returning it.
     * If the container contains no panel, only the enclosing div is returned.
     * 
     * @return a new prepared layout template.
     *          
     * @see MultiPanelPromptContainer#prepareLayoutTemplate()
     */
    protected String prepareLayoutTemplate() {
        // The initial capacity is only a sizing hint; longer templates still grow the buffer.
        StringBuffer layoutTemplate = new StringBuffer(400);
        
        /*
         * A full-width div holding the single prompt panel.
         */
        layoutTemplate.append("\n<div style=\"width:100%;\">");
        if(getPromptPanelCount() > 0) {
            String panelLayoutKey = this.getPanelLayoutKey(0);
            // The "%" before the key marks the spot where the panel's own layout is substituted.
            layoutTemplate.append("\n\t%")
                          .append(panelLayoutKey);
        }
        layoutTemplate.append("\n</div>");

        return layoutTemplate.toString();
    }
    
    
    /**
     * Return a valid HTTP/HTTPS URL that has the specified query string 
     * parameters appended to the supplied URL.  If the specified URL unto which 
     * the additional query string parameters are to be appended already contains
     * query string parameters, the proper concatenation operator is used.
     * 
     * @param   urlStr The String containing the intended URL.
     * @param   queryStringParms The String containing a query string (e.g. 
     *          "DSPELECTED=10&CONNECT=537").
     * @return the URL with the query string parameters appended.
     * 
     * @throws IllegalArgumentException if urlStr is null or empty.
     */
    private static String toHttpUrl(String urlStr, String queryStringParms) {
        // An empty or null base URL is rejected, with no message.
        if (CommonUtils.isEmpty(urlStr)) {
            throw new IllegalArgumentException();
        }
        
        // With nothing to append, the URL comes back unchanged, with no "?" added.
        if (CommonUtils.isEmpty(queryStringParms)) {
            return urlStr;
        }

        // append
        StringBuffer rval = new StringBuffer(urlStr);
        
        // check to see if it already a query string in the url
        int lastQPos = urlStr.lastIndexOf('?');
        // A URL with no "?" gets one; a URL that already has one keeps it and gets "&" instead.
        if (lastQPos == -1) {
            // none in the URL, append
            rval.append('?');
        }
        // check for preceding ? or & and append if needed
        char lastRvalChar = rval.charAt(rval.length() - 1);
        // No separator is added after a trailing "?" or "&": "x?" gives "x?p=1", "x?a=1" gives
        // "x?a=1&p=1".
        if (lastRvalChar != '?' && lastRvalChar != '&') {
            rval.append('&');
        }
        rval.append(queryStringParms);

        // all done
        return rval.toString();
    }   
}
