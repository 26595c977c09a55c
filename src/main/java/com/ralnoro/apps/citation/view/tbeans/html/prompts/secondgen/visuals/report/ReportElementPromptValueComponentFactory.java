package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.util.PromptValueComponentFactory;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.OLAPMemberNameDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.storage.valueprovider.AllowUserValuesInterface;

import java.util.Locale;

/**
 * An extension of PromptValueComponentFactory used by the 
 * ReportElementPromptComponentFactory to customize various prompt value 
 * components prior to their use / rendering in this application.
 */
public  class ReportElementPromptValueComponentFactory extends 
        PromptValueComponentFactory {
    /**
     * Created eagerly on class load; the one instance is shared by all component factories.
     */
    private static final ReportElementPromptValueComponentFactory _INSTANCE = new ReportElementPromptValueComponentFactory();


    /**
     * Private constructor for singleton object.
     */
    private ReportElementPromptValueComponentFactory() {
    }

    /**
     * Gets the singleton instance of the Web Report Studio-specific PromptValue
     * component factory.
     * 
     * @return the singleton instance.
     */
    static ReportElementPromptValueComponentFactory getInstance() {
        return _INSTANCE;
    }


    /**
     * Creates a prompt value component for the specified prompt component model.
     * 
     * @param promptComponentModel
     *                the PromptComponentModelInterface object containing the
     *                definition and other metadata of the prompt.
     * @param groupModel
     *                the PromptGroupModel object containing promptComponentModel.
     * @param componentId
     *                the String containing the id to be used in the new value
     *                component when rendered.
     * @param dynamicPromptValueContext
     *                the dynamic prompt value context.
     * @param applyVisible
     *                the boolean true if visibility state will be applied.
     * @param locale
     *                the Locale to apply or null if none is to be applied.
     * @return the new TransformationInterface object that will render prompt
     *         values.
     */
    public TransformationInterface createComponent(
            PromptComponentModelInterface promptComponentModel,
            PromptGroupPanelModelInterface groupModel, String componentId,
            DynamicPromptValueContextInterface dynamicPromptValueContext,
            boolean applyVisible, Locale locale) {
        
        // The base class builds the component; only ValuePicker results are changed afterwards.
        TransformationInterface valueComponent = super.createComponent(
                promptComponentModel, groupModel, componentId,
                dynamicPromptValueContext, applyVisible, locale);

        // Any other component type, such as a text entry, is returned just as the base class built
        // it.
        _prepareValueComponent(valueComponent, promptComponentModel);

        return valueComponent;
    }


    /**
     * Prepares the value component for use in a Web Report Studio context and as
     * the value component pursuant to the specified prompt component model.
     * 
     * @param valueComponent
     *                the new TransformationInterface object that will render
     *                prompt values.
     * @param promptComponentModel
     *                the PromptComponentModelInterface object containing the
     *                definition and other metadata of the prompt.
     */
    private void _prepareValueComponent(
            TransformationInterface valueComponent,
            PromptComponentModelInterface promptComponentModel) {

        // Only ValuePicker components are adjusted; the template chosen depends on whether
        // multiple values are allowed and on the prompt's definition type.
        if (valueComponent instanceof ValuePicker) {
            PromptDefinitionInterface promptDefinition = promptComponentModel.getPromptDefinition();

            if (SASPromptUtil.isMultipleValuesAllowed(promptDefinition)) {
                // Multi-valued OLAP member prompts skip the select list template below.
                if (promptDefinition instanceof OLAPMemberNameDefinitionInterface) {

                    // nothing to do, the default template is kept for
                    // multi-valued OLAP member prompts.

                } else {
                    _prepareMultiValuedSelectList(
                            (ValuePicker) valueComponent,
                            promptComponentModel);
                }
            } else {
                _prepareSingleValuedSelectList((ValuePicker) valueComponent);
            }
        }
    }

    
    /**
     * Prepares the supplied ValuePicker instance for use in a Web Report Studio
     * context and as a multi-valued list.
     * 
     * @param responseComponent the ValuePicker object to prepare.
     * @param promptComponentModel the PromptComponentModelInterface describing
     *                             the prompt of the ValuePicker.
     */
    private void _prepareMultiValuedSelectList(
            ValuePicker responseComponent, 
            PromptComponentModelInterface promptComponentModel) {
        
        // This is the default template; it is replaced only when the definition allows user
        // values.
        String templateKey = "wrs_Prompt_Multi_Select_List";
        
        PromptDefinitionInterface promptDef = promptComponentModel.getPromptDefinition();
        // Both the interface check and the flag must hold; a definition without the interface
        // always gets the plain multi-select template.
        if(promptDef instanceof AllowUserValuesInterface && 
                ((AllowUserValuesInterface)promptDef).isAllowUserValues()) {
            /*
             * User values are allowed: use the custom values template and
             * widen its edit field.
             */
            templateKey = "wrs_Prompt_Multi_Select_List_Custom_Values";
            
            TransformationInterface customValueComponent = responseComponent.getComponent(
                    ValuePicker.VALUEPICKER_CUSTOM_VALUE);
            
            // The custom value part may be missing or of another type; only a TextEntry gets
            // widened.
            if(customValueComponent instanceof TextEntry) {
                TextEntry customValueTextEntry = (TextEntry)customValueComponent;
                
                /*
                 * Wider Edit field.
                 */
                customValueTextEntry.setSize(30);
            }
        }
        
        // The template key is set last, after the choice between the plain and custom values
        // templates is made.
        responseComponent.setTemplateKey(templateKey);
    }
    
    
    /**
     * Prepares the supplied ValuePicker instance for use in a Web Report Studio
     * context and as a single-valued list.
     * 
     * @param responseComponent the ValuePicker object to prepare.
     */
    private void _prepareSingleValuedSelectList(ValuePicker responseComponent) {
        
        // Single-valued pickers always get this template, whatever the definition type.
        responseComponent.setTemplateKey("wrs_Prompt_Single_Select_List");
    }
}
