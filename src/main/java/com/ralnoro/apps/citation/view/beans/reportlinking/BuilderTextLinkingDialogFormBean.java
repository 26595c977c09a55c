/*
 * Backs the text links dialog, which reports no destination options. updateForm only records the
 * section, and updateModel writes nothing back. The OK button is rewired to call the client
 * function onLinkTextOkButtonClick with the form name.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Supports the text specific tool links dialog.
 */
public class BuilderTextLinkingDialogFormBean extends BuilderReportLinkingDialogFormBean
{
    public BuilderTextLinkingDialogFormBean()
    {
    	super();
    	this.setHelpTopic(249);    	
    }

    /**
     * Returns false for every state of the form.
     */
    public boolean isDestinationOptionsAvailable()
    {
        return false;
    }
    public void  updateForm(CitationSection citationSection)
    {   
        setSection(citationSection);       
    }
    /**
     * Left empty, so applying this dialog changes nothing in the model through this bean.
     */
    public void updateModel() throws CitationReportException
    {
    }

    /**
     * Runs the superclass setup first and then sets the OK click handler. If a button is already
     * stored under the request attribute it is reused; otherwise a standalone button is created
     * and stored so that later lookups in the same request find it. Example: formName "f" gives
     * onLinkTextOkButtonClick('f');.
     */
    public void setupOKCancelHelpButtons(PageContext pageContext, String formName, int helpTopic)
    {
        super.setupOKCancelHelpButtons(pageContext, formName, helpTopic);
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        String onClickString = new StringBuffer().append("onLinkTextOkButtonClick").append("('").append(formName).append("');").toString();
        CitationButton okButton = (CitationButton)request.getAttribute("sas_wrs_OK_dialog_button");
        if (okButton == null)
        {
            okButton = CitationButton.createStandaloneButton(request, 
                                                             "okButton", 
                                                             PagePropertyBean.getLabelWithMnemonic(pageContext, "ok.button.txt"),
                                                             onClickString);
            request.setAttribute("sas_wrs_OK_dialog_button", okButton);        
        }
        else
        {
            okButton.setOnClick(onClickString);
        }
        
    }
}
