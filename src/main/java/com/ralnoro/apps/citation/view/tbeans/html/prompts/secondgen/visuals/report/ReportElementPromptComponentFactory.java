package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.AnnotationHandler;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.ValidationMessageHandler;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.util.PromptComponentFactory;
import com.ralnoro.prompts.components.webapp.util.PromptValueComponentFactory;
import com.ralnoro.prompts.components.webapp.visuals.PromptComponent;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;

/**
 * A customizing PromptComponentFactory which variously prepares the
 * PromptComponents it creates for display in a web Task Pane.
 */
class ReportElementPromptComponentFactory extends PromptComponentFactory {
    /**
     * The panel that owns this factory; it supplies the prompt session, the locale and the
     * prepareForms step used when preparing each component.
     */
    private ReportElementPromptPropertiesPanel _propertiesPanel;

    /*
     * The style used by a prompt's optional PROMPT_HINT Label component.
     */
    private static final ImmutableStyleInfo _STYLE_PROMPT_HINT_TEXT = new ImmutableStyleInfo(
            "citationPromptHintText");

    /*
     * Key to the WRS-supplied prompt component used to display validation
     * messages to users.
     */
    private static final String WRS_PROMPT_COMPONENT_VALIDATION_MESSAGE = "WRS_PROMPT_COMPONENT_VALIDATION_MESSAGE";

    /*
     * The style for a prompt's validation message area.
     */
    private static final ImmutableStyleInfo _STYLE_VALIDATION_MESSAGE_TEXT = new ImmutableStyleInfo(
            "errorMessages");

    /*
     * Key to the WRS-supplied prompt component used to display annotation
     * messages to users.
     */
    private static final String WRS_PROMPT_COMPONENT_ANNOTATIONS = "WRS_PROMPT_COMPONENT_ANNOTATIONS";

    
    /**
     * Constructor.
     * 
     * @param propertiesPanel the properties panel in which this factory creates
     *        components.
     */
    ReportElementPromptComponentFactory(
            ReportElementPromptPropertiesPanel propertiesPanel) {

        // The panel is passed in and kept, so each panel gets its own factory rather than a shared
        // one.
        _propertiesPanel = propertiesPanel;
    }

    
    ReportElementPromptPropertiesPanel getPropertiesPanel() {
        return _propertiesPanel;
    }


    /**
     * Gets the value component factory used by this property component factory.
     * Overridden to return a specialized value component factory.
     * 
     * @return the singleton value component factory for WRS prompts.
     */
    protected PromptValueComponentFactory getValueFactory() {

        // Every value component built for prompts of this factory goes through the same shared
        // instance, so it must keep no per-panel state.
        return ReportElementPromptValueComponentFactory.getInstance();
    }    

    
    /**
     * Creates a prompt component for the specified prompt component model.
     * Overridden to customize the new PromptComponent and return it.
     * 
     * @param promptComponentModel the PromptComponentModelInterface object
     *        containing the definition and other metadata of the prompt to be
     *        created.
     * @param context the dynamic prompt value context.
     * @param parentPanel the PromptGroupPanel under which the component should
     *        be added or null.
     * @return the new PromptComponent object.
     */
    public PromptComponent createComponent(
            PromptComponentModelInterface promptComponentModel,
            DynamicPromptValueContextInterface context,
            PromptGroupPanel parentPanel) {

        // The base class builds the component first; the customizing below only overrides settings
        // on what it produced.
        PromptComponent promptComponent = super.createComponent(
                promptComponentModel, context, parentPanel);

        // Preparation runs before the component is returned, so a caller never sees an unprepared
        // component.
        _prepare(promptComponent);
        return promptComponent;
    }


    /**
     * Prepares the PromptComponent for rendering in WRS.
     * 
     * @param promptComponent the PromptComponent object to be prepared.
     */
    private void _prepare(PromptComponent promptComponent) {
        PromptComponentModelInterface pcModel = promptComponent.getPromptComponentModel();
        // The range check decides which template key is used; both branches share the same common
        // preparation.
        boolean isRangePrompt = SASPromptUtil.isRangePrompt(pcModel.getPromptDefinition());
        
        if(isRangePrompt) {
            _prepareRangePrompt(promptComponent);
            
        } else {
            _prepareDefaultPrompt(promptComponent);
        }
    }    
    
    
    /**
     * Does generic common prep common to all prompt types.
     * 
     * @param promptComponent the PromptComponent to be prepared.
     */
    private void _commonPreparePrompt(PromptComponent promptComponent) {
        
        // Only WRS models get the validation and annotation handlers; other models still get
        // locale, hint style and form preparation below.
        if (promptComponent.getPromptComponentModel() instanceof WRSPromptComponentModelInterface) {
            WRSPromptComponentModelInterface wrsPcModel = 
                (WRSPromptComponentModelInterface)promptComponent.getPromptComponentModel();
            
            /*
             * Place an instance of the ValidationMessageHandler class in the
             * specified PromptComponent under the
             * WRS_PROMPT_COMPONENT_VALIDATION_MESSAGE key.
             */
            ValidationMessageHandler validationMessageHandler = new ValidationMessageHandler(
                    wrsPcModel, getPropertiesPanel().getPromptSession());
            // The handler is stored under a fixed key, so templates must look it up by that same
            // string.
            promptComponent.setComponent(WRS_PROMPT_COMPONENT_VALIDATION_MESSAGE,
                    validationMessageHandler);
            
            /*
             * Annotations.
             * Place an instance of the AnnotationHandler class in the specified
             * PromptComponent under the WRS_PROMPT_COMPONENT_ANNOTATIONS key.
             */
            AnnotationHandler annotationHandler = new AnnotationHandler(wrsPcModel);
            promptComponent.setComponent(WRS_PROMPT_COMPONENT_ANNOTATIONS,
                    annotationHandler);            
        }

        // The locale comes from the panel, not the prompt model, so all prompts of one panel
        // render in one locale.
        promptComponent.setLocale(getPropertiesPanel().getLocale());
        
        /*
         * Prompt hint labels - style as "citationPromptHintText".
         */
        BaseLabel hintLabel = (BaseLabel)promptComponent.getComponent("PROMPT_HINT");

        // The hint label is optional; without this check a prompt lacking hint text would fail
        // here.
        if(hintLabel != null) {
            /*
             * Style the PROMPT_HINT label, which contains the optional
             * per-prompt hint text.
             */
            hintLabel.setStyleInfo(_STYLE_PROMPT_HINT_TEXT);
        }
        
        /*
         * Invoke the panel's prepareForms method.  
         */
        ReportElementPromptPropertiesPanel propertiesPanel = getPropertiesPanel();
        // This runs last, after locale, handlers and hint style are in place, so the panel sees
        // the fully prepared component.
        propertiesPanel.prepareForms(promptComponent);
    } 


    /**
     * This common routine is invoked from the
     * <code>_prepare(PromptComponent promptComponent)</code> routine when the
     * underlying prompt's definition does <i>not</i> allow ranges. (In
     * other words, the prompt allows users to specify only discrete values.)
     * 
     * The routine performs preparation logic that is common to every prompt not
     * supporting ranges, regardless of prompt type (text entry, file chooser,
     * etc.).
     * 
     * @param promptComponent The PromptComponent requiring no-range preparation.
     */
    private void _prepareDefaultPrompt(PromptComponent promptComponent) {

        // Common preparation comes first, so the template key set next is the final word on
        // rendering.
        _commonPreparePrompt(promptComponent);

        // Automatic templates can be turned back on by commenting out the
        // following line.
        _setAuthoritativeTemplateKey(promptComponent, "wrs_Prompt_Template");
    }


    /**
     * This common routine is invoked from the
     * <code>_prepare(PromptComponent promptComponent)</code> routine when the
     * underlying prompt's definition allows ranges.
     * 
     * The routine performs preparation logic that is common to every range
     * prompt, regardless of its type (text entry, file chooser, etc.).
     * 
     * @param promptComponent The PromptComponent requiring range preparation.
     */
    private void _prepareRangePrompt(PromptComponent promptComponent) {

        // Same order as for discrete prompts, differing only in the template key.
        _commonPreparePrompt(promptComponent);

        // Automatic templates can be turned back on by commenting out the
        // following line.
        _setAuthoritativeTemplateKey(promptComponent, "wrs_Prompt_Range");
    }
    
    
    /**
     * Sets the template key for use in rendering a new prompt.
     * 
     * @param promptComponent The PromptComponent to be prepared.
     * @param templateKey the Web Report Studio template key
     */
    private void _setAuthoritativeTemplateKey(
            PromptComponent promptComponent,
            String templateKey) {
        /*
         * Set the template key and clear any inline template so that the key
         * alone determines the template used.
         */
        promptComponent.setTemplateKey(templateKey);
        
        // Clearing the inline template leaves the key alone to choose the template; a leftover
        // template string would otherwise take effect.
        promptComponent.setTemplate((String)null);
    }    
}
