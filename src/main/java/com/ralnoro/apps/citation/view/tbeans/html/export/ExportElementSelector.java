/*
 * Adapts the inherited export selector for the citation application. The constructor swaps in a
 * dialog template, replaces the OK and Cancel buttons with localized CitationButton instances that
 * reuse the inherited ids, adds a help button and turns off CSS export on the panel. OK and Cancel
 * labels are reapplied whenever the locale changes. Each write call rebuilds the help label and
 * access key before rendering, and subclasses override prepareHelpButton to attach a click
 * handler.
 */
package com.ralnoro.apps.citation.view.tbeans.html.export;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelectorPanel;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Export Selector pre-configured for the citation application.
 */
public class ExportElementSelector extends ExportSelector
{
    public static final String WRS_FORM_NAME = "ExportSelectorForm";

    /**
     * Constructs an empty ExportElementSelector
     */
    public ExportElementSelector()
    {       
        super();
        
        // replace the default template
        setTemplateKey("wrs_Dialog_Body_Wrapper");
        
        // The bundle comes from the locale current at construction; setLocaleDependentProperties
        // refreshes the labels if the locale later changes.
        L10N rb =  getL10N(getLocale());
        
        BaseButton baseBtn = null;
        
        // The replacement keeps the existing button's id so references to that id still match;
        // baseBtn is dereferenced unchecked, so the superclass must already hold this component.
        baseBtn = (BaseButton)getComponent("SELECTORCONTAINER_OK_BUTTON");
        String custonLabel = rb.getString("ok.button.txt");
        CitationButton okBtn = CitationButton.createStandaloneButton(null, baseBtn.getId(), custonLabel);
        setComponent("SELECTORCONTAINER_OK_BUTTON", okBtn);

        baseBtn = (BaseButton)getComponent("SELECTORCONTAINER_CANCEL_BUTTON");
        custonLabel = rb.getString("cancel.button.txt");
        CitationButton cancelBtn = CitationButton.createStandaloneButton(null, baseBtn.getId(), custonLabel);
        setComponent("SELECTORCONTAINER_CANCEL_BUTTON", cancelBtn);
                       
        custonLabel = rb.getString("help.button.txt");
        // The help button gets a fixed id and a plain label here; prepareHelpButton later replaces
        // the label with its mnemonic form.
        CitationButton helpBtn = CitationButton.createStandaloneButton(null, "cwHelpButton", custonLabel);
        setComponent("SELECTORCONTAINER_HELP_BUTTON",  helpBtn);
        
        ExportSelectorPanel mainPanel = (ExportSelectorPanel)getDataSelectorPanel();
        mainPanel.setExportCSS(false);        
    }



    protected final L10N getL10N(Locale locale)
    {
        return L10N.getL10N(locale);
    }
 
    protected final L10N getL10N()
    {
        return getL10N(getLocale());
    }


    
    
    /**
     * Only OK and Cancel are relabeled, and only if present; the help label is rebuilt on every
     * write instead.
     */
    protected void setLocaleDependentProperties(Locale l) {
        super.setLocaleDependentProperties(l);
 
        L10N rb = getL10N(l);

        // Localize the buttons
        BaseButton btn  = (BaseButton)getComponent("SELECTORCONTAINER_OK_BUTTON");
        if (btn != null)
        {
            String okLabel  = rb.getString("ok.button.txt");            
            btn.setLabel(okLabel);
        }
        
        btn = (BaseButton)getComponent("SELECTORCONTAINER_CANCEL_BUTTON");
        if(btn != null) 
        {
            String cancelLabel  = rb.getString("cancel.button.txt");            
            btn.setLabel(cancelLabel);
        }
    }
   
    

    public void write(PrintWriter pw) throws IOException
    {
        // Running this before rendering makes the help label follow the current locale and lets
        // subclasses set the click code last.
        prepareHelpButton();
        super.write(pw);
    }
    
    
    
    protected void prepareHelpButton()
    {
        BaseButton helpButton = (BaseButton)getComponent("SELECTORCONTAINER_HELP_BUTTON");
        if(helpButton != null)
        {
            L10N rb = getL10N();
            String baseHelpLabel = rb.getString("help.button.txt");
            // One base string yields both the marked-up label and the access key, so the two
            // always agree.
            String helpLabel = PagePropertyBean.toLabelWithMnemonic(baseHelpLabel);
            helpButton.setLabel(helpLabel);
            
            String mnemonic = PagePropertyBean.toMnemonic(baseHelpLabel);
            helpButton.setAccessKey(mnemonic);                
        }
    }  
}
